/*
 * Puts an on/off switch in the action bar that turns the "remote_control" system setting on or off
 * through native calls from the "terrier" library, and lists account and network-location
 * preferences under it. onCreate builds the switch, loads the preferences and takes icons from the
 * authenticators for "com.osp.app.signin" and "com.google". onResume refreshes the switch's
 * enabled and checked state and the account rows, and registers an observer that onPause
 * unregisters. onStop hides the custom action bar view that onResume shows again. Flipping the
 * switch runs onCheckedChanged, which writes the setting and sends a broadcast only when the
 * native call returns 0.
 */
package com.android.settings_ex.fmm;

import com.sec.android.fmm.Terrier;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class TabletRemoteControls extends SettingsPreferenceFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The switch goes into the action bar only when the host is a PreferenceActivity; in any other
     * host it is created and gets its listener but is never attached.
     */
    private Switch mActionBarSwitch;

    /**
     * True when at least one "com.osp.app.signin" account exists, recomputed by
     * updateAccountInformation on every resume; it decides whether the switch can be enabled and
     * whether a click on the row opens sign-in.
     */
    private boolean mHasSamsungAccount = false;

    private boolean mHasGoogleAccount = false;

    /**
     * Set only when an authenticator of type "com.google" is registered; without it
     * mGoogleAccountDescription stays null, so the icon lookup in onCreate is skipped.
     */
    private boolean mHasGoogleDescription = false;

    private CheckBoxPreference mNetworkPref;

    private Preference mSamsungAccountPref;

    private Preference mGoogleAccountPref;

    /**
     * The authenticator's iconId and labelId are resource ids in the authenticator's own package,
     * so they are resolved through the matching package context below.
     */
    private AuthenticatorDescription mSamsungAccountDescription;

    private AuthenticatorDescription mGoogleAccountDescription;

    private Context mSamsungAccountContext;

    private Context mGoogleAccountContext;

    /**
     * Captured right after setCustomView and null for a host that is not a PreferenceActivity, in
     * which case onResume and onStop leave the action bar alone.
     */
    private View mActionBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.secD("TabletRemoteControls", "TabletRemoteControls");
        Activity activity = getActivity();
        mActionBarSwitch = new Switch(activity);
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // The switch gets right padding from a dimension and sits right-aligned and vertically
            // centred in the custom area.
            final int padding = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = activity.getActionBar().getCustomView();
        }

        // The listener is attached here; onResume detaches it around its own setChecked so that
        // restoring the stored "remote_control" value does not run onCheckedChanged.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        addPreferencesFromResource(R.xml.tablet_remote_controls);
        mSamsungAccountPref = findPreference("samsung_account");
        mGoogleAccountPref = findPreference("google_account");
        mNetworkPref = (CheckBoxPreference) findPreference("location_network");

        // getAuthenticatorTypes lists every registered authenticator; each loop below keeps the
        // first entry whose type matches case-insensitively.
        AuthenticatorDescription[] descs =
                AccountManager.get(getActivity()).getAuthenticatorTypes();

        for (int i = 0; i < descs.length; ++i) {
            if (descs[i].type.equalsIgnoreCase("com.osp.app.signin")) {
                mSamsungAccountDescription = descs[i];
                break;
            }
        }

        // A package context with flags 0 gives access to the authenticator's resources; a
        // NameNotFoundException only logs a warning.
        if (mSamsungAccountDescription != null) {
            try {
                mSamsungAccountContext = getActivity().createPackageContext(
                        mSamsungAccountDescription.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.secW("TabletRemoteControls",
                        "No Package name for account type com.osp.app.signin");
            }
            mSamsungAccountPref.setIcon(mSamsungAccountContext.getResources().getDrawable(
                    mSamsungAccountDescription.iconId));
        }
        
        // A second scan looks for the "com.google" authenticator and records whether it was found.
        for (int i = 0; i < descs.length; ++i) {
            if (descs[i].type.equalsIgnoreCase("com.google")) {
                mGoogleAccountDescription = descs[i];
                mHasGoogleDescription = true;
                break;
            }
        }
        
        if (mHasGoogleDescription) {
            try {
                mGoogleAccountContext = getActivity().createPackageContext(
                        mGoogleAccountDescription.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.secW("TabletRemoteControls",
                        "No Package name for account type com.google");
            }
            mGoogleAccountPref.setIcon(mGoogleAccountContext.getResources().getDrawable(
                    mGoogleAccountDescription.iconId));
        }
        
        // Wi-Fi-only devices get their own summary for the checked state of the network-location
        // box.
        if (Utils.isWifiOnly(getActivity())) {
            mNetworkPref.setSummaryOn(R.string.fmm_summary_on_wifionly);
        }
        
        // The checkbox mirrors whether the network location provider is enabled, and onResume
        // reads it again in case it changed while the screen was away.
        mNetworkPref.setChecked(((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the custom view again after onStop hid it.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }
        // The switch starts enabled only if the boolean "pref_fmm" in the private "FMMPreferences"
        // file is true, and the default is false.
        if (getActivity().getSharedPreferences("FMMPreferences", Context.MODE_PRIVATE)
                        .getBoolean("pref_fmm", false) == true) {
            mActionBarSwitch.setEnabled(true);
        } else { 
            mActionBarSwitch.setEnabled(false);
        }
        // Only a stored value of exactly 1 checks the switch; 0, an unset value (default 0) or any
        // other number leaves it unchecked.
        mActionBarSwitch.setOnCheckedChangeListener(null);
        mActionBarSwitch.setChecked(Settings.System.getInt(getActivity().getContentResolver(),
                "remote_control", 0) == 1 ? true : false);
        mActionBarSwitch.setOnCheckedChangeListener(this);
        // With notifyForDescendants false, only changes to this exact URI are reported; onPause
        // unregisters, so each resume and pause pair stays balanced.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("remote_control"),
                false, mRemoteControlsObserver);

        // This must run before the check below, which reads the mHasSamsungAccount it refreshes.
        updateAccountInformation();

        // A signed-in "com.osp.app.signin" account can enable a switch that "pref_fmm" left
        // disabled, but never disables one.
        if (mActionBarSwitch.isEnabled() == false) {
            if (mHasSamsungAccount) {
                mActionBarSwitch.setEnabled(true);
            }
        }
        
        mNetworkPref.setChecked(((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops setting callbacks while the screen is paused.
        getContentResolver().unregisterContentObserver(mRemoteControlsObserver);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the switch and turns off the custom display so the action bar no longer shows it
        // once the fragment stops.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * The Handler is created while the fragment is constructed, so onChange runs on that thread's
     * looper, which is where the switch is touched.
     */
    private ContentObserver mRemoteControlsObserver = new ContentObserver(
            new Handler()) {        
        public void onChange(boolean selfChange) {

            boolean tempRemoteControlsEnabled = Settings.System.getInt(
                    getContentResolver(),
                    "remote_control", 0) != 0;
            // Only a nonzero value acts: it enables the switch. A change back to 0 changes neither
            // the enabled nor the checked state.
            if (tempRemoteControlsEnabled) {
                Log.secD("TabletRemoteControls", "remote_control"
                        + " value is changed to : "
                        + tempRemoteControlsEnabled);
                mActionBarSwitch.setEnabled(true);
            }
        }
    };

    /**
     * Each toggle loads "terrier" and calls the matching native setter. Only a 0 return writes
     * "remote_control" and broadcasts, and the flag is logged either way. If loading fails, the
     * UnsatisfiedLinkError is caught and nothing is written, while the switch keeps its new
     * position.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {	
               // Within one class loader the library is loaded only once, and later calls for the
               // same library return without reloading it.
               Terrier.loadLibrary();
               if(setServiceFlagOn() == 0) {
                  // The setting is written before the broadcast so receivers read the new value;
                  // this write also fires mRemoteControlsObserver, which enables the switch for a
                  // value of 1.
                  Settings.System.putInt(
                    getContentResolver(),
                    "remote_control", 1);
                  final Intent intent = new Intent(
                    "android.settings.remotecontrol_on");
                  Log.secD("TabletRemoteControls",
                    " onCheckedChanged[remotecontrol_on]");
                  getActivity().sendBroadcast(intent);  
                }
                Log.secE("TabletRemoteControls", "onCheckedChanged [ServiceFlag] = " + getServiceFlag());
            } else {
                Terrier.loadLibrary();
                if(setServiceFlagOff() == 0) {
                  // Writing 0 still fires the observer, which leaves the switch's enabled state
                  // alone.
                  Settings.System.putInt(
                  getContentResolver(),
                    "remote_control", 0);
                  final Intent intent = new Intent(
                    "android.settings.remotecontrol_off");
                  Log.secD("TabletRemoteControls", " onCheckedChanged[remotecontrol_off]");
                  getActivity().sendBroadcast(intent);  
                }
                Log.secE("TabletRemoteControls", "onCheckedChanged LMM[ServiceFlag] = " + getServiceFlag());
            }
        } catch (UnsatisfiedLinkError ule) {
            Log.secE("TabletRemoteControls", "WARNING: Could not load /system/lib/libterrier.so");
        }
    }

    /**
     * For each account type, the first account's name becomes the row title, the authenticator
     * label the summary, and the signed-in widget is shown; with no accounts the row gets
     * placeholder strings and the no-account widget. The "com.google" row is then removed from the
     * screen.
     */
    private void updateAccountInformation() {

        final AccountManager accountManager = AccountManager.get(getActivity());

        final Account[] samsungAccounts = accountManager
                .getAccountsByType("com.osp.app.signin");
        // With two accounts, for example, samsungAccounts[0], the first one returned, supplies the
        // title.
        mHasSamsungAccount = (samsungAccounts.length > 0);
        
        if (mHasSamsungAccount) {
            mSamsungAccountPref.setTitle(samsungAccounts[0].name);
            mSamsungAccountPref.setSummary(mSamsungAccountContext.getResources().getText(
                    mSamsungAccountDescription.labelId));
            mSamsungAccountPref.setWidgetLayoutResource(R.layout.account_signed_in);
        } else {
            mSamsungAccountPref.setTitle(R.string.preference_list_empty);
            mSamsungAccountPref.setSummary(R.string.preference_list_samsung_account_add);
            mSamsungAccountPref.setWidgetLayoutResource(R.layout.account_dialog_no_account);
        }

        final Account[] googleAccounts = accountManager.getAccountsByType("com.google");
        mHasGoogleAccount = (googleAccounts.length > 0);

        if (mHasGoogleAccount) {
            mGoogleAccountPref.setTitle(googleAccounts[0].name);
            mGoogleAccountPref.setSummary(mGoogleAccountContext.getResources().getText(
                    mGoogleAccountDescription.labelId));
            mGoogleAccountPref.setWidgetLayoutResource(R.layout.account_signed_in);
        } else {
            mGoogleAccountPref.setTitle(R.string.preference_list_empty);
            mGoogleAccountPref.setSummary(R.string.preference_list_google_account_add);
            mGoogleAccountPref.setWidgetLayoutResource(R.layout.account_dialog_no_account);
        }
        if (mGoogleAccountPref != null) {
            getPreferenceScreen().removePreference(mGoogleAccountPref);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The CheckBoxPreference has already toggled itself when the click arrives, so isChecked()
        // is the new state given to the LocationManager.
        if (preference == mNetworkPref) {
            ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabledForUser(
                    mNetworkPref.isChecked(), android.os.Process.myUserHandle());
        } else if (preference == mSamsungAccountPref) {
            // A click while signed in does nothing here; otherwise it opens the
            // "com.osp.app.signin" AccountView with MODE set to "REMOTE_CONTROLS".
            if (!mHasSamsungAccount) {
                Intent mIntent = new Intent();
                mIntent.setClassName("com.osp.app.signin",
                        "com.osp.app.signin.AccountView");
                mIntent.putExtra("MODE", "REMOTE_CONTROLS");
                startActivity(mIntent);
            }
        } else if (preference == mGoogleAccountPref) {
            if (!mHasGoogleAccount) {
                // Passing the activity lets AccountManager start the authenticator's add-account
                // screen. No callback is given, so the new account shows up at the next resume
                // through updateAccountInformation.
                AccountManager.get(getActivity()).addAccount(
                        mGoogleAccountDescription.type, null, null, null, getActivity(), null,
                        null);
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * These natives resolve only after onCheckedChanged has loaded "terrier"; a call before that
     * throws UnsatisfiedLinkError.
     */
    private int setServiceFlagOn() { return Terrier.setServiceFlagOn(); }

    private int setServiceFlagOff() { return Terrier.setServiceFlagOff(); }

    private int getServiceFlag() { return Terrier.getServiceFlag(); }
}
