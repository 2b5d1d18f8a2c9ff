/*
 * Settings page that turns the remote controls feature on and off with a switch placed in the
 * action bar. Flipping the switch sets a flag through native methods from the "terrier" library.
 * Only when that call returns 0 is the state copied into Settings.System "remote_control" and a
 * remotecontrol_on or remotecontrol_off broadcast sent. Between onResume and onPause, a content
 * observer and, on China models, a shared-preference listener keep the switch's enabled state
 * current. The nested fragments show the account entry and a network-location checkbox, and some
 * sales codes get a data-charge dialog before the feature is switched on.
 */
package com.android.settings_ex.fmm;

import com.sec.android.fmm.Terrier;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

public class RemoteControls extends SettingsPreferenceFragment implements CompoundButton.OnCheckedChangeListener{
    private PreferenceListener mPrefListener;
    /**
     * Static, so once the dialog checkbox is ticked, every later switch-on skips the dialog in any
     * instance for the rest of the process's life.
     */
    public static boolean chkboxFlag = false;
    private View mActionBarLayout;
    private Switch mActionBarSwitch;
    private SharedPreferences mSharedPreferences;

    /**
     * These bind only after System.loadLibrary("terrier") succeeds. Every caller loads the library
     * first and catches UnsatisfiedLinkError, so if the library is missing, only a log line
     * results and the setting is left as it was.
     */
    private int setServiceFlagOn() { return Terrier.setServiceFlagOn(); }
    private int setServiceFlagOff() { return Terrier.setServiceFlagOff(); }
    private int getServiceFlag() { return Terrier.getServiceFlag(); }

    /**
     * The Handler binds to the looper of the thread that constructs this fragment, and onChange is
     * delivered there.
     */
    private ContentObserver mRemoteControlsObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {

            boolean Enabled = (Settings.System.getInt(getContentResolver(),
                                "remote_control", 0) != 0);

            // It only ever enables the switch: a change back to 0 leaves both the enabled state
            // and the checked state as they were.
            if (Enabled == true) {
                Log.secD("RemoteControls", "remote_control value is changed to : " +Enabled);
                mActionBarSwitch.setEnabled(true);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = getActivity();

        mActionBarSwitch = new Switch(activity);
        // The switch goes into the action bar only under a PreferenceActivity host; otherwise
        // mActionBarLayout stays null, and onResume and onStop skip showing and hiding it.
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            final int padding = activity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = activity.getActionBar().getCustomView();
        }
        // This fragment is the switch's only listener, so every change to the checked state,
        // including those made in code other than the sync in onResume, passes through
        // onCheckedChanged.
        mActionBarSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // These are the same preferences later watched by PreferenceListener; they are fetched
        // again on each resume.
        mSharedPreferences = getActivity().getSharedPreferences("FMMPreferences",0);

        // The switch can be used if "pref_fmm" is true in "FMMPreferences" or the sign-in setting
        // equals 1; otherwise it is greyed out but still shows its state.
        if(mSharedPreferences.getBoolean("pref_fmm",false) ||
                        Settings.System.getInt(getContentResolver(),
                                        "samsung_signin", 0) == 1){
            mActionBarSwitch.setEnabled(true);
        }
        else{
            mActionBarSwitch.setEnabled(false);
        }

        // The listener is detached for this call, so syncing the switch to the stored value does
        // not run onCheckedChanged or call the native methods.
        mActionBarSwitch.setOnCheckedChangeListener(null);
        mActionBarSwitch.setChecked((Settings.System.getInt(getActivity()
              .getContentResolver(),
              "remote_control", 0) == 1));
        mActionBarSwitch.setOnCheckedChangeListener(this);

        // It is registered on every resume and removed in onPause, so it only runs while the page
        // is in the foreground.
        getContentResolver().registerContentObserver(
                Settings.System . getUriFor("remote_control"), false,
                mRemoteControlsObserver);

        // Only China models track "pref_fmm" live. Elsewhere the enabled state is refreshed only
        // on resume, or when remote_control becomes nonzero.
        if (Utils.isChinaModel()) {
            mPrefListener = new PreferenceListener();
            mSharedPreferences.registerOnSharedPreferenceChangeListener(mPrefListener);
        }

        // Hides the account fragment when its onCreateView found no authenticator of type
        // com.osp.app.signin. The commit is guarded because committing after the state has been
        // saved throws IllegalStateException.
        SamsungAccount SA = (SamsungAccount)getFragmentManager().findFragmentById(R.id.SamsungAccount);
        if(SA.mSamsungDescription == null){
            FragmentTransaction Transaction = getFragmentManager().beginTransaction();
            if(SA.mSamsungDescription == null){
                Transaction.hide(getFragmentManager().findFragmentById(R.id.SamsungAccount));
            }
            try{
                Transaction.commit();
            }catch(Exception e){
                Log.secE("RemoteControls", "can't perform transaction.commit()", e);
            }
        }
    }

    @Override
    public void onPause() {
        // Both listeners are removed before super.onPause; clearing mPrefListener makes the next
        // resume register a new one.
        getContentResolver().unregisterContentObserver(mRemoteControlsObserver);

        if (mPrefListener != null) {
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mPrefListener);
            mPrefListener = null;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes what onResume did, so the custom switch doesn't stay visible on other pages
        // hosted by the same activity.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fmm_remote_controls, container, false);
        return view;
    }

    // On tablets the child fragments are removed along with this view.
    @Override
    public void onDestroyView(){

        // Uses the same "tablet" test as the intro screen. On such builds it removes the three
        // fragments found by their layout ids in one transaction, before the view is torn down.
        String deviceType = SystemProperties.get("ro.build.characteristics");
        if (deviceType != null && deviceType.contains("tablet")) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(getFragmentManager().findFragmentById(R.id.phone_number_edit_text));
            transaction.remove(getFragmentManager().findFragmentById(R.id.SamsungAccount));
            transaction.remove(getFragmentManager().findFragmentById(R.id.LocationServices));
            try{
                transaction.commit();
            }catch(Exception e){
                Log.secE("RemoteControls", "can't perform transaction.commit()", e);
            }

        }
        super.onDestroyView();

    }

    /**
     * To turn on, the sales codes CHM, CHU and CTC go through the data-charge dialog until
     * chkboxFlag is set; other codes call setServiceFlagOn directly. To turn off,
     * setServiceFlagOff is always called directly. Example: with sales code "CHU" and chkboxFlag
     * false, checking the switch only opens the dialog, and nothing is written until one of its
     * buttons is pressed.
     */
    public void onCheckedChanged(CompoundButton CB, boolean isChecked) {
        if (isChecked) {
            if( ("CHM".equals((android.os.SystemProperties.get("ro.csc.sales_code"))))||
                ("CHU".equals((android.os.SystemProperties.get("ro.csc.sales_code"))))||
                ("CMCC".equals("OPEN"))||
                ("CU".equals("OPEN"))||
                ("CTC".equals((android.os.SystemProperties.get("ro.csc.sales_code"))))
                ) {

                // At this point the switch already shows checked, even though remote_control is
                // still unchanged.
                if (chkboxFlag == false) {
                    showNotificationChargeDialog();
                } else {
                    try {
                        Terrier.loadLibrary();
                        // A return of 0 counts as success; any other result writes no setting and
                        // sends no broadcast, but the switch keeps its new position.
                        if(setServiceFlagOn() == 0) {
                            Settings.System.putInt(getContentResolver(), "remote_control",1);

                            Intent intentTel = new Intent("android.settings.remotecontrol_on");
                            Log.secD("RemoteControls" , " onCheckedChanged[remotecontrol_on]");
                            getActivity().sendBroadcast(intentTel);
                        }
                          // The native flag is read back and logged after every attempt, whether
                          // it succeeded or not.
                          Log.secE("RemoteControls", "onCheckedChanged [ServiceFlag] = "+getServiceFlag());
                    } catch (UnsatisfiedLinkError ule) {
                    Log.secE("RemoteControls", "WARNING: Could not load /system/lib/libterrier.so");
                    }
                }
            } else {
                try {
                    Terrier.loadLibrary();
                    // Same sequence as the dialog-free branch above: load, set the native flag,
                    // and only on 0 write the setting and broadcast.
                    if(setServiceFlagOn() == 0) {
                        Settings.System.putInt(getContentResolver(), "remote_control", 1);

                        Intent intentTel = new Intent("android.settings.remotecontrol_on");
                        Log.secD("RemoteControls" , " onCheckedChanged[remotecontrol_on]");
                        getActivity().sendBroadcast(intentTel);
                    }
                    Log.secE("RemoteControls", "onCheckedChanged [ServiceFlag] = "+getServiceFlag());
                } catch (UnsatisfiedLinkError ule) {
                Log.secE("RemoteControls", "WARNING: Could not load /system/lib/libterrier.so");
                }
            }
        } else {
            try {
                Terrier.loadLibrary();
                // Turning off mirrors turning on: the setting is written as 0, and
                // remotecontrol_off is sent only when setServiceFlagOff returns 0.
                if(setServiceFlagOff() == 0) {
                    Settings.System.putInt(getContentResolver(), "remote_control", 0);

                    Intent intentTel = new Intent("android.settings.remotecontrol_off");
                    Log.secD("RemoteControls" , " onCheckedChanged[remotecontrol_off]");
                    getActivity().sendBroadcast(intentTel);
                }
                Log.secE("RemoteControls", "onCheckedChanged LMM[ServiceFlag] = "+getServiceFlag());
            } catch (UnsatisfiedLinkError ule) {
            Log.secE("RemoteControls", "WARNING: Could not load /system/lib/libterrier.so");
            }
        }
    }

    /**
     * Reacts only to the "pref_fmm" key, and reads the value from mSharedPreferences rather than
     * from the argument.
     */
    private class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("pref_fmm")) {
                if(mSharedPreferences.getBoolean("pref_fmm",false)) {
                    mActionBarSwitch.setEnabled(true);
                } else{
                    mActionBarSwitch.setEnabled(false);
                }
            }
        }
    }

    /**
     * Inflated with a null parent because the AlertDialog supplies its own container. OK runs the
     * same native switch-on as onCheckedChanged; both buttons set chkboxFlag if the box is ticked.
     */
    public void showNotificationChargeDialog() {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View mDialogLayout = inflater.inflate(R.layout.fmm_remote_controls_data_charge_notify, null);

        // The checkbox state is read when a dialog button is pressed, not through this click
        // listener.
        TwCheckBox chkbox = (TwCheckBox) mDialogLayout.findViewById(R.id.data_charge_notify_checkbox);
        chkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });

        new AlertDialog.Builder(getActivity())
        .setTitle(R.string.fmm_accounttile)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setView(mDialogLayout)

        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Terrier.loadLibrary();
                    if(setServiceFlagOn() == 0) {
                        Settings.System.putInt(getContentResolver(), "remote_control", 1);

                        Intent intentTel = new Intent("android.settings.remotecontrol_on");
                        Log.secD("RemoteControls" , " showNotificationChargeDialog[remotecontrol_on]");
                        getActivity().sendBroadcast(intentTel);
                    }
                    Log.secE("RemoteControls", "showNotificationChargeDialog[ServiceFlag] = "+getServiceFlag());
                } catch (UnsatisfiedLinkError ule) {
                Log.secE("RemoteControls", "WARNING: Could not load /system/lib/libterrier.so");
                }
                // Only a ticked box sets the flag; an unticked box leaves chkboxFlag as it was, so
                // the dialog appears again next time.
                if(chkbox.isChecked() == true) {
                    chkboxFlag = true;
                }
            }
        })

        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            // Cancel turns the feature off only if remote_control is 1, then re-syncs the switch
            // to the stored value. Example: stored 0 with the switch checked, so setChecked(false)
            // runs onCheckedChanged(false), which calls setServiceFlagOff once more.
            public void onClick(DialogInterface dialog, int which) {

                    if (Settings.System.getInt(getContentResolver(), "remote_control",0) == 1) {
                        try {
                            Terrier.loadLibrary();

                            if(setServiceFlagOff() == 0) {
                                Settings.System.putInt(getContentResolver(), "remote_control", 0);

                                Intent intentTel = new Intent("android.settings.remotecontrol_off");
                                Log.secD("RemoteControls" , " showNotificationChargeDialog[remotecontrol_off]");
                                getActivity().sendBroadcast(intentTel);
                            }
                            Log.secE("RemoteControls", "showNotificationChargeDialog[ServiceFlag] = "+getServiceFlag());
                        } catch (UnsatisfiedLinkError ule) {
                        Log.secE("RemoteControls", "WARNING: Could not load /system/lib/libterrier.so");
                        }
                    }

                mActionBarSwitch.setChecked((Settings.System.getInt(getContentResolver(),
                      "remote_control",0) != 0));

                // Ticking the box and then cancelling also stops the dialog from appearing on
                // later switch-ons.
                if(chkbox.isChecked() == true){
                    chkboxFlag = true;
                }
            }
        })
        .show();

    }

    /**
     * Each resume clears the screen and loads R.xml.remote_control again before adding the account
     * category. Without removeAll, every resume would add a second copy of the preferences.
     */
    public static class FragmentAccount extends PreferenceFragment{

        @Override
        public void onResume() {
            super.onResume();
            PreferenceScreen root = getPreferenceScreen();
            if (root != null) {
                root.removeAll();
            }
            addPreferencesFromResource(R.xml.remote_control);

            root = getPreferenceScreen();

            PreferenceCategory AccountRegist = new PreferenceCategory(getActivity());
            AccountRegist.setTitle(R.string.fmm_accountlocation);
            root.addPreference(AccountRegist);
        }
    }

    public static class SamsungAccount extends PreferenceFragment{
        /**
         * Stays null when no authenticator of type com.osp.app.signin is installed.
         * RemoteControls.onResume reads it to hide this fragment, and onResume here returns early
         * in that case.
         */
        private AuthenticatorDescription mSamsungDescription;

        private TextView mSamsungTitle;
        private TextView mSamsungSummary;
        private ImageView mSamsungAdd;
        /**
         * Number of accounts found at the last resume. It is 0 before the first resume, and a
         * click opens the account view only while it is 0.
         */
        private int returnvalue_sa;
        private Context authContext;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            AuthenticatorDescription[] types = AccountManager.get(getActivity()).getAuthenticatorTypes();
            for (int i = 0; i < types.length; i++) {
                if(types[i].type.equalsIgnoreCase("com.osp.app.signin")){
                    mSamsungDescription = types[i];
                    break;
                }
            }

            if (mSamsungDescription != null) {
                try {
                    // authContext gives access to the authenticator package's own resources, where
                    // its icon and label ids live.
                    authContext = getActivity().createPackageContext(mSamsungDescription.packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.secW("RemoteControls", "No Package name for account type com.osp.app.signin");
                }
            }

            View view = inflater.inflate(R.layout.samsung_account_entry, container, false);
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(returnvalue_sa == 0){
                        Intent mIntent=new Intent();
                        mIntent.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView");
                        mIntent.putExtra("MODE", "REMOTE_CONTROLS");
                        startActivity(mIntent);
                    }
                }
            });

            // The views below are looked up only when the authenticator exists, and onResume
            // touches them only in that same case.
            if (mSamsungDescription != null) {
                ImageView mSamsungIcon = (ImageView)view.findViewById(R.id.icon);
                mSamsungIcon.setImageDrawable(authContext.getResources().getDrawable(mSamsungDescription.iconId));
                mSamsungTitle = (TextView)view.findViewById(R.id.title);
                mSamsungSummary = (TextView)view.findViewById(R.id.summary);
                mSamsungAdd = (ImageView)view.findViewById(R.id.AddButton);
                mSamsungAdd.setImageResource(R.drawable.add_account_button);
            }
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();

            if (mSamsungDescription == null) {
                Log.secE("RemoteControls", "No Instance for account type com.osp.app.signin");
                return;
            }

            Account[] Samsung = AccountManager.get(getActivity()).getAccountsByType("com.osp.app.signin");
            returnvalue_sa = Samsung.length;
            // With one or more accounts, it shows the first account's name and the authenticator's
            // label and hides the add icon. With none, it shows the add-account title and summary
            // and shows the add icon.
            if(returnvalue_sa != 0){
                mSamsungTitle.setText(Samsung[0].name);
                mSamsungSummary.setText(authContext.getResources().getText(mSamsungDescription.labelId));
                mSamsungAdd.setVisibility(View.GONE);
            }else{
                mSamsungTitle.setText(R.string.vpn_add_account);
                mSamsungSummary.setText(R.string.fmm_accountsummary);
                mSamsungAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class FragmentLocation extends PreferenceFragment{
        private CheckBoxPreference mNetwork;
        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen();

            // mNetwork is null only before the first resume, so the XML is added once; later
            // resumes only look the checkbox up again and refresh it.
            if(mNetwork == null){
                addPreferencesFromResource(R.xml.fmm_remote_controls_location);
            }

            mNetwork = (CheckBoxPreference) getPreferenceScreen().findPreference("location_network");
            if(Utils.isWifiOnly(getActivity())){
                mNetwork.setSummaryOn(R.string.fmm_location_wifionly);
            }

            // The checked state is read from the LocationManager on every resume, so changes made
            // on other screens show up here.
            mNetwork.setChecked(((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
            // The CheckBoxPreference has already flipped itself when the click reaches this
            // method, so isChecked is the new value written for the network provider.
            if (preference == mNetwork) {
                ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabledForUser(mNetwork.isChecked(), android.os.Process.myUserHandle());
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

    }
}
