/*
 * Builds the NFC settings screen. It loads the preference XML, puts an on/off switch in the action
 * bar, removes categories the device or model does not use, and hands the switch and the remaining
 * toggles to an NfcEnabler that drives them. When the screen is opened from help, it also gives
 * the enabler a controller that shows one of two guide dialogs, depending on whether NFC turned
 * on. onResume and onPause forward to the enabler and, on domestic models, also register and
 * unregister a receiver that rewrites the Android Beam help text as the adapter state changes. The
 * static block_HelpStep2 flag stops the second guide step from appearing until the activity
 * finishes.
 */
package com.android.settings_ex.nfc;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog;

public class NfcSettings extends SettingsPreferenceFragment {

    public static final String TAG = "NfcSettings" ;

    /**
     * Created once in onCreate with whichever toggles survive the removals below; resume and pause
     * are forwarded to it.
     */
    private NfcEnabler mNfcEnabler;
    private PreferenceScreen mNfcWallet;
    private PreferenceScreen mNfcDefaultTransaction;
    private TwHelpAnimatedDialog mHelpStep1Dialog = null;
    private TwHelpDialog mHelpStep2Dialog = null;
    /**
     * Non-null only when the launching intent sets fromHelp. The enabler calls show with the new
     * on/off state, and calls dismiss to close both guide dialogs.
     */
    private NfcEnabler.INfcHelpController mHelpCtrl = null;
    private boolean bTabStyle = true;
    /**
     * Static, so it outlives this fragment instance. It is set true when step 1 appears or when
     * step 2 is closed, and cleared only in onDestroy once the activity is finishing.
     */
    static boolean block_HelpStep2 = false;

    private Preference mNfcHelpText;
    private IntentFilter mIntentFilter;

    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.nfc_settings);
        setHasOptionsMenu(true);
        mActivity = getActivity();

        // The switch always goes to NfcEnabler, but it is placed in the action bar only when
        // headers are hidden or the activity is single-pane.
        Switch actionBarSwitch = new Switch(mActivity);

        if (mActivity instanceof PreferenceActivity) {
            final PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = mActivity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                actionBarSwitch.setPadding(0, 0, padding, 0);
                mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                mActivity.getActionBar().setCustomView(actionBarSwitch, new ActionBar.LayoutParams(
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                ActionBar.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            }
        }

        Intent intent = mActivity.getIntent();
        if (intent != null) {
            boolean isFromHelp = intent.getBooleanExtra("fromHelp", false);
            if (isFromHelp) {
                    mHelpCtrl = new NfcEnabler.INfcHelpController() {
                    public void show(boolean bOn) {
                        if (bOn) {
                            Log.d(TAG, "NfcAdapter.STATE_ON, createHelpStep2Dialog() ");
                            createHelpStep2Dialog();
                        } else {
                            createHelpStep1Dialog();
                        }
                    }
                    public void dismiss() {
                        if (mHelpStep2Dialog != null) {
                            mHelpStep2Dialog.dismiss();
                            mHelpStep2Dialog = null;
                        }
                        if (mHelpStep1Dialog != null) {
                            mHelpStep1Dialog.dismiss();
                            mHelpStep1Dialog = null;
                        }
                    }
                };

                // While the guide flow runs, the options menu and its help entry are hidden.
                setHasOptionsMenu(false);
            }
        }

        bTabStyle = getResources().getBoolean(R.bool.tabPhone);
        PreferenceScreen mTapPay = (PreferenceScreen) findPreference("click_tap_pay");
        // Without host card emulation, the tap-and-pay category is removed and mTapPay becomes
        // null, so the enabler gets no tap-and-pay preference.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION) !=
                true ) {
            PreferenceGroup hostCat = (PreferenceGroup)
                    findPreference("nfc_tap_pay");
            if (hostCat != null) {
                getPreferenceScreen().removePreference(hostCat);
            }
            mTapPay = null;
        }
        mNfcWallet = ((PreferenceScreen) findPreference("nfc_wallet_manager_sub"));
        // If the wallet entry exists, it and its whole category are removed from the screen. The
        // field keeps a reference to the detached preference.
        if (mNfcWallet != null) {
            PreferenceCategory walletCat = (PreferenceCategory) findPreference("nfc_wallet");
            walletCat.removePreference(mNfcWallet);
            getPreferenceScreen().removePreference(walletCat);
        }

        // The default transaction entry and its category are removed the same way, then the field
        // is nulled, so NfcEnabler always receives null for it.
        mNfcDefaultTransaction = ((PreferenceScreen) findPreference("nfc_default_transaction_sub"));
        if (mNfcDefaultTransaction != null) {
            PreferenceCategory defaultTransactionsCat = (PreferenceCategory)
                    findPreference("nfc_default_transaction");
            defaultTransactionsCat.removePreference(mNfcDefaultTransaction);
            getPreferenceScreen().removePreference(defaultTransactionsCat);
        }
        mNfcDefaultTransaction = null;

        SwitchPreferenceScreen androidBeam = (SwitchPreferenceScreen)
                findPreference("toggle_android_beam");
        PreferenceGroup rwP2pCat = (PreferenceGroup) findPreference("cat_rw_p2p");
        // When this condition holds, the read/write peer-to-peer toggle is kept and passed to the
        // enabler, and domestic models retitle it as reader mode. Otherwise its category is
        // removed and the enabler gets null for it.
        if (Utils.isDomesticModel() == true || "CMCC".equals("OPEN") == true) {
            SwitchPreferenceScreen rwP2p = (SwitchPreferenceScreen)
                findPreference("toggle_rw_p2p");
            if (Utils.isDomesticModel() == true) {
                rwP2pCat.setTitle(R.string.nfc_reader_mode_title);
                rwP2p.setTitle(R.string.nfc_reader_mode_title);
            }
            mNfcEnabler = new NfcEnabler(mActivity, actionBarSwitch, androidBeam, rwP2p, null, mNfcDefaultTransaction,
                    mHelpCtrl, mTapPay);
        } else{
            if (rwP2pCat != null) {
                getPreferenceScreen().removePreference(rwP2pCat);
            }
            mNfcEnabler = new NfcEnabler(mActivity, actionBarSwitch, androidBeam, null, null, mNfcDefaultTransaction,
                    mHelpCtrl, mTapPay);
        }

        // Apply the value passed from the search detail menu to the Android Beam switch
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            // mOpenDetailMenu and mSettingValue come from the superclass, and a value of -1 skips
            // this step. For example, 1 turns Beam on through the enabler's change handler and 0
            // turns it off.
            if (mOpenDetailMenu && mSettingValue != -1) {
                Bundle extra_bundle = getArguments();
                String targetKey = extra_bundle.getString("extra_parent_preference_key");
                if ("toggle_android_beam".equals(targetKey)) {
                    boolean value = (mSettingValue == 1) ? true : false;
                    mNfcEnabler.onPreferenceChange(androidBeam, value);
                }
            }
        }
        mNfcHelpText = findPreference("nfc_android_beam_help");

        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mActivity);

        // Covers the standard adapter state action plus the reader action. onResume registers it
        // only on domestic models.
        mIntentFilter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        mIntentFilter.addAction("android.nfc.action.ADAPTER_STATE_CHANGE_READER");
        if (Utils.isDomesticModel() == true) {
            // Sets the initial summary: on gives the Beam summary, reader mode gives empty text,
            // and off gives the off summary. Any other state leaves the summary from XML.
            if(adapter.getAdapterState() == NfcAdapter.STATE_ON) {
                mNfcHelpText.setSummary(R.string.nfc_android_beam_summary);
            }
            else if(adapter.getAdapterState() == 5) { // reader mode
                mNfcHelpText.setSummary(R.string.empty_string);
            }
            else if(adapter.getAdapterState() == NfcAdapter.STATE_OFF) {
                mNfcHelpText.setSummary(R.string.nfc_android_beam_off_summary);
            }
        }
    }

    @Override
    public void onPause() {
        // The enabler is paused before super.onPause. The receiver is unregistered under the same
        // domestic-model check that registered it, so the two calls stay paired.
        if (mNfcEnabler != null) {
            mNfcEnabler.pause();
        }
        super.onPause();
        if (Utils.isDomesticModel() == true) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onResume() {
        // mOpenDetailMenu is held false across super.onResume and the enabler's resume, then
        // restored before openSearchDetailMenu, so the detail menu opens only after both have run.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())){
            boolean tmp = mOpenDetailMenu;
            mOpenDetailMenu = false;
            super.onResume();
            if (mNfcEnabler != null) {
                mNfcEnabler.resume();
            }
            mOpenDetailMenu = tmp;
            super.openSearchDetailMenu();
        } else {
            super.onResume();
            if (mNfcEnabler != null) {
                mNfcEnabler.resume();
            }
        }
        if (Utils.isDomesticModel() == true) {
            mActivity.registerReceiver(mReceiver, mIntentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both guide dialogs are dismissed and dropped, so neither is left showing after the
        // fragment is destroyed.
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }
        // The block is lifted only when the activity itself is finishing; a destroy without
        // finishing keeps step 2 suppressed.
        if (true == block_HelpStep2) {
            if (true == mActivity.isFinishing()) {
                Log.d(TAG, "onDestroy called!!finish");
                block_HelpStep2 = false;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The help entry is added only when isPackageExists returns true. Its item id is
        // Menu.NONE, which onOptionsItemSelected matches.
        if(isPackageExists("com.samsung.helphub")) {
            menu.add(Menu.NONE, Menu.NONE, 1, R.string.helpHub_title)
                .setIcon(R.drawable.ic_menu_samsung_help)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch(item.getItemId()) {
            // When a downloadable help plugin is supported but not installed, a download is
            // requested instead of starting the help activity. Either way this item returns true.
            case Menu.NONE:
            {
                if (Utils.isHelpHubDownloadableSupported() &&
                        !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                    Utils.requestDownloadingResource("default", getActivity());
                } else {
                    Intent intent = new Intent("com.samsung.helphub.HELP");
                    intent.putExtra("helphub:section", "nfc");
                    startActivity (intent);
                }
                break;
            }
            default:
            {
                retValue = super.onOptionsItemSelected(item);
                break;
            }
        }
        return retValue;
    }

    /**
     * Used when NFC is off. It closes any step 2 dialog, blocks step 2, and builds the animated
     * dialog only if none is already held.
     */
    private void createHelpStep1Dialog() {
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }

        if (mHelpStep1Dialog == null) {
            Log.d(TAG, "createHelpStep1Dialog() ");
            block_HelpStep2  = true;

            mHelpStep1Dialog = new TwHelpAnimatedDialog(mActivity);
            View v = mActivity.getLayoutInflater().inflate(R.layout.nfc_helpstep1_dialog, null);
            mHelpStep1Dialog.setContentView(v);
            mHelpStep1Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.OPAQUE_NO_MOVE);
            mHelpStep1Dialog.setShowWrongInputToast(true);
            mHelpStep1Dialog.setOwnerActivity(mActivity);
            mHelpStep1Dialog.show();
        }
    }

    /**
     * Used when NFC is on. It always closes step 1, but shows nothing while block_HelpStep2 is
     * true, and step 1 sets that flag. A step 2 dialog already held is not rebuilt.
     */
    private void createHelpStep2Dialog() {
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        if (block_HelpStep2 == false) {
            Log.d(TAG, "createHelpStep2Dialog() ");

            if (mHelpStep2Dialog == null) {
                View v = mActivity.getLayoutInflater().inflate(R.layout.nfc_helpstep2_dialog, null);
                ImageView close = (ImageView)v.findViewById(R.id.close_btn);
                // Closing by this button also sets the block, so step 2 does not reappear.
                close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mHelpStep2Dialog.dismiss();
                        mHelpStep2Dialog = null;
                        block_HelpStep2  = true;
                    }
                });

                mHelpStep2Dialog = new TwHelpDialog(getActivity());
                mHelpStep2Dialog.setContentView(v);
                // Unlike step 1, which is opaque and immovable and shows a wrong-input toast, step
                // 2 uses the transparent touch mode and no toast.
                mHelpStep2Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.TRANSPARENT);
                mHelpStep2Dialog.setShowWrongInputToast(false);
                mHelpStep2Dialog.setOwnerActivity(mActivity);
                mHelpStep2Dialog.show();
            }
        }
    }

    /**
     * Returns true only when the easy_mode_switch system setting is non-zero and the package is
     * installed with version code 2 or more. If the setting is 0 or missing, it returns false
     * without looking up the package. A package that is not found also gives false.
     */
    public boolean isPackageExists(String pkg) {
        Context context = mActivity.getApplicationContext();

        boolean baseConfig = Settings.System.getInt(
                                context.getContentResolver(), 
                                "easy_mode_switch", 0) == 0 ? true : false;

        if (baseConfig == false) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(pkg, 0);
                return pi.versionCode >= 2 ? true : false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Registered only on domestic models, between onResume and onPause. It looks up the help
     * preference again and sets its summary from the adapter state read when the broadcast
     * arrives, not from the intent's extras.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mActivity);
            mNfcHelpText = findPreference("nfc_android_beam_help");

            if(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
                if(adapter.getAdapterState() == NfcAdapter.STATE_ON) {
                    if(adapter.getAdapterState() == 5) { // reader mode
                        mNfcHelpText.setSummary(R.string.nfc_android_beam_summary);
                    }
                    else {
                        mNfcHelpText.setSummary(R.string.empty_string);
                    }
                }
                else if(adapter.getAdapterState() == NfcAdapter.STATE_OFF) {
                    mNfcHelpText.setSummary(R.string.nfc_android_beam_off_summary);
                }
            }
            else if("android.nfc.action.ADAPTER_STATE_CHANGE_READER".equals(action)) {
                if(adapter.getAdapterState() == NfcAdapter.STATE_ON) {
                    mNfcHelpText.setSummary(R.string.nfc_android_beam_summary);
                }
                else if(adapter.getAdapterState() == 5) { // reader mode
                    mNfcHelpText.setSummary(R.string.empty_string);
                }
            }
        }
    };
}
