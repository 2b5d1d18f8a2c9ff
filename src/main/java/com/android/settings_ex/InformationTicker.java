/*
 * Runs the settings screen for the lock-screen information ticker. An action-bar switch turns it
 * on or off, and list preferences choose the content type (0 news, 1 stock, 2 social feed), the
 * sliding speed and the social-feed auto-refresh rate. Each choice is written to a Settings.System
 * key and then broadcast to the daemon for the device's region, which Utils.isChinaModel and
 * Utils.isDomesticModel select. onResume calls updateState, which reads those keys back into the
 * preferences and the switch. The mOldValue field is shared with dialog callbacks and
 * onActivityResult, so a rejected switch to type 2 can be reverted.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.sec.android.app.CscFeature;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

/**
 * One object handles two kinds of input: the list preferences report through onPreferenceChange,
 * and the action-bar switch reports through onCheckedChanged.
 */
public class InformationTicker extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onActivityCreated, which runs before onResume, so updateState can always call
     * setChecked on it.
     */
    private Switch mActionBarSwitch;

    private ListPreference mContentsType;
    private ListPreference mSlidingSpeed;
    private PreferenceScreen mTickerSetting;

    private ListPreference mFacebookAutoRefresh;
    /**
     * Holds the contents_type value from before the last change in onPreferenceChange. The cancel
     * listeners and onActivityResult write it back when the user rejects type 2.
     */
    private int mOldValue;

    /**
     * Keeps at most one charges dialog alive; showNotiOfChargesDialog dismisses the previous one
     * before it builds a new one.
     */
    private AlertDialog     mNotiOfChargeDialog = null;

    /**
     * Stays null when the feature string is empty, which means no content type is restricted.
     * Otherwise it holds the entry values that the feature string did not remove.
     */
    private ArrayList<CharSequence> mContentsTypeList = null;
    /*
     * CONTENTS_TYPE
     *     0 : NEWS
     *     1 : STOCK
     *     2 : FACEBOOK
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.information_ticker);

        mContentsType = (ListPreference)findPreference("contents_type");
        mContentsType.setOnPreferenceChangeListener(this);
        // Removing the chooser only detaches it from the screen. The field keeps its reference, so
        // the later setValue and setEnabled calls still run on the detached preference.
        if ("CHM".equals(SystemProperties.get("ro.csc.sales_code")) || "CMCC".equals("OPEN")) {
            getPreferenceScreen().removePreference(mContentsType);
        }

        mSlidingSpeed = (ListPreference)findPreference("sliding_speed");
        mSlidingSpeed.setOnPreferenceChangeListener(this);
        mTickerSetting = (PreferenceScreen)findPreference("ticker_settings");
        mFacebookAutoRefresh = (ListPreference)findPreference("facebook_auto_refresh");
        mFacebookAutoRefresh.setOnPreferenceChangeListener(this);

        // Only the visible labels change here; the entry values still come from the XML, so the
        // numeric types 0 to 2 keep their meaning.
        if (Utils.isChinaModel() && mContentsType != null) {
            mContentsType.setEntries(R.array.information_ticker_contents_type_china);
        }

        /* Collect the contents types not removed by CSC feature : Setting_RemoveMenuInLockScreenTicker */
        getEnableContentsType();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Activity activity = getActivity();

        // The switch is always created and gets the listener, even when it is not placed in the
        // action bar, because updateState and onCheckedChanged use it in every layout.
        mActionBarSwitch = new Switch(activity);

        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // The switch goes into the action bar only when the headers pane is hidden or the
            // screen is single-pane. In a multi-pane layout the switch exists but is not shown.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);

                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));

                activity.getActionBar().setTitle(R.string.information_ticker_title);
            }
        }

        // The listener is attached before onResume runs. The setChecked call in updateState
        // therefore reaches onCheckedChanged whenever the stored state differs from the switch's
        // current state.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        super.onActivityCreated(savedInstanceState);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        Log.secD("InformationTicker", "onCheckChanged");

        // All three region branches follow the same pattern. Each sets or changes bit 0 of its
        // news daemon's status key and of the shared stock status key, then broadcasts to the news
        // daemon and the stock daemon.
        if (Utils.isChinaModel()) {
            /* AppServiceOn */
            int mAppServiceStatus;
            if (desiredState) {
                // A status key that was never written reads as 1, so AppServiceOn leaves it at 1.
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "sn_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "sn_daemon_service_key_app_service_status", 1));
            }
            // The status value is stored before the broadcasts below are sent, so a receiver that
            // reads the key on arrival sees the new state.
            android.provider.Settings.System.putInt(getContentResolver(), "sn_daemon_service_key_app_service_status", mAppServiceStatus);
            if (desiredState) {
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", 1));
            }
            android.provider.Settings.System.putInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", mAppServiceStatus);

            /* NEWS */
            Intent intent_nw = new Intent("com.sec.android.daemonapp.ap.sinanews.intent.action.SERVICE_ON_OFF");
            getActivity().sendBroadcast(intent_nw);

            /* STOCK */
            Intent intent_st = new Intent("com.sec.android.daemonapp.stockclock.action.CURRENT_STOCK_DATA");
            getActivity().sendBroadcast(intent_st);
        } else if (Utils.isDomesticModel()) {
            /* AppServiceOn */
            int mAppServiceStatus;
            if (desiredState) {
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "yonhap_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "yonhap_daemon_service_key_app_service_status", 1));
            }
            android.provider.Settings.System.putInt(getContentResolver(), "yonhap_daemon_service_key_app_service_status", mAppServiceStatus);
            if (desiredState) {
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", 1));
            }
            android.provider.Settings.System.putInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", mAppServiceStatus);

            /* NEWS */
            Intent intent_nw = new Intent("com.sec.android.daemonapp.ap.yonhapnews.intent.action.SERVICE_ON_OFF");
            // The explicit component sends this broadcast only to that package's receiver, unlike
            // the other branches, which send by action alone.
            ComponentName component = new ComponentName("com.sec.android.daemonapp.ap.yonhapnews", "com.sec.android.daemonapp.ap.yonhapnews.DaemonReceiver");
            intent_nw.setComponent(component);
            getActivity().sendBroadcast(intent_nw);

            /* STOCK */
            Intent intent_st = new Intent("com.sec.android.daemonapp.stockclock.action.CURRENT_STOCK_DATA");
            getActivity().sendBroadcast(intent_st);
        } else {
            /* AppServiceOn */
            int mAppServiceStatus;
            if (desiredState) {
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "yh_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "yh_daemon_service_key_app_service_status", 1));
            }
            android.provider.Settings.System.putInt(getContentResolver(), "yh_daemon_service_key_app_service_status", mAppServiceStatus);
            if (desiredState) {
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", 1));
            }
            android.provider.Settings.System.putInt(getContentResolver(), "stockclock_daemon_service_key_app_service_status", mAppServiceStatus);

            /* NEWS */
            Intent intent_nw = new Intent("com.sec.android.daemonapp.ap.yahoonews.intent.action.SERVICE_ON_OFF");
            SystemProperties.get("ro.csc.sales_code");
            getActivity().sendBroadcast(intent_nw);

            /* STOCK */
            Intent intent_st = new Intent("com.sec.android.daemonapp.stockclock.action.CURRENT_STOCK_DATA");
            getActivity().sendBroadcast(intent_st);
        }

        // The social-feed daemon gets the same status update and broadcast for the region, through
        // sendInfoTickerNotiToFacebook.
        sendInfoTickerNotiToFacebook(desiredState);

        // Stores the master state that updateState later reads back into the switch: 1 for on, 0
        // for off.
        android.provider.Settings.System.putInt(getContentResolver(),
                                    "information_ticker", desiredState ? 1 : 0);

        // Dependent preferences follow the switch. The null checks cover preferences that
        // findPreference did not find in the XML.
        if (desiredState) {
            if (mContentsType != null) {
                mContentsType.setEnabled(true);
            }
            mSlidingSpeed.setEnabled(true);
            mTickerSetting.setEnabled(true);
            if (mFacebookAutoRefresh != null) {
                mFacebookAutoRefresh.setEnabled(true);
            }
            
        } else {
            if (mContentsType != null) {
                mContentsType.setEnabled(false);
            }
            mSlidingSpeed.setEnabled(false);
            mTickerSetting.setEnabled(false);
            if (mFacebookAutoRefresh != null) {
                mFacebookAutoRefresh.setEnabled(false);
            }
        }
        // If the feature string left exactly one content type, there is nothing to choose, so the
        // chooser stays disabled even when the switch is on. This overrides the setEnabled(true)
        // above.
        if (mContentsType != null && mContentsTypeList != null) {
            if (desiredState && mContentsTypeList.size() == 1) {
                mContentsType.setEnabled(false);

                // The value "2" is the social-feed type. The app is looked up only in this case,
                // and only when the switch turns on.
                if (mContentsTypeList.contains("2")) {
                    PackageManager packageManager = getPackageManager();
                    try {
                        // getApplicationInfo throws NameNotFoundException when the package is
                        // absent. That exception is the only path that leads to the dialog.
                        packageManager.getApplicationInfo("com.facebook.katana", PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.secD("InformationTicker", "[NameNotFoundException] facebook was not installed !!!!!");
                        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                        mAlertDialog.setTitle(R.string.facebook_not_installed);
                        mAlertDialog.setMessage(R.string.information_ticker_move_to_facebook);

                        mAlertDialog.setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("market://details?id=com.facebook.katana");
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        // This opens the store page without a request code, so
                                        // onActivityResult never checks this path and no setting
                                        // is reverted.
                                        startActivity(goToMarket);
                                    }
                                }
                        );

                        mAlertDialog.setNegativeButton(android.R.string.cancel, null);
                        mAlertDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made elsewhere to the Settings.System
        // keys show up here.
        updateState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void updateState() {

        ContentResolver cr = getActivity().getContentResolver();
        boolean saved_value;

        // An unset key reads as 0, which is the news type.
        int contentstype = android.provider.Settings.System.getInt(cr, "contents_type", 0);

        if (mContentsType != null) {
            mContentsType.setValue(String.valueOf(contentstype));
            // getEntry returns the label whose entry value equals the value just set. If the
            // stored number has no matching entry value, the summary becomes null.
            mContentsType.setSummary(mContentsType.getEntry());
        }

        int slidingspeed = android.provider.Settings.System.getInt(cr, "sliding_speed", 0);

        mSlidingSpeed.setValue(String.valueOf(slidingspeed));
        mSlidingSpeed.setSummary(mSlidingSpeed.getEntry());

        String tickerSettingText = null;


        // Any value outside 0 to 2 leaves tickerSettingText null, which clears the ticker-settings
        // summary.
        if (contentstype == 0) { // news
            tickerSettingText = getString(R.string.information_ticker_contents_type_news);
        } else if (contentstype == 1) { // stock
            tickerSettingText = getString(R.string.information_ticker_contents_type_stock);    
        } else if (contentstype == 2) { // facebook
            if( Utils.isChinaModel() ) {
                tickerSettingText = getString(R.string.information_ticker_contents_type_facebook_china);
            } else {
                tickerSettingText = getString(R.string.information_ticker_contents_type_facebook);
            }
        } else {
            Log.secD("InformationTicker", "contentsType is out of bound");
        }

        mTickerSetting.setSummary(tickerSettingText);
        // Swaps ticker_settings and the auto-refresh list on the screen to match the stored
        // content type, and refreshes the auto-refresh summary.
        updateFacebookState();
        saved_value = android.provider.Settings.System.getInt(
                getContentResolver(), "information_ticker", 0) != 0;
        // Setting the switch here also fires onCheckedChanged when the value changes. For example,
        // a stored 1 with a fresh unchecked switch resends the on broadcasts.
        mActionBarSwitch.setChecked(saved_value);

        if (saved_value) {
            if (mContentsType != null) {
                mContentsType.setEnabled(true);
            }
            mSlidingSpeed.setEnabled(true);
            if (mTickerSetting != null) {
                mTickerSetting.setEnabled(true);
            }
            if (mFacebookAutoRefresh != null) {
                mFacebookAutoRefresh.setEnabled(true);
            }
        } else {
            if (mContentsType != null) {
                mContentsType.setEnabled(false);
            }
            mSlidingSpeed.setEnabled(false);
            if (mTickerSetting != null) {
                mTickerSetting.setEnabled(false);
            }
            if (mFacebookAutoRefresh != null) {
                mFacebookAutoRefresh.setEnabled(false);
            }
        }
    	 // This is the same single-type override as in onCheckedChanged. It is applied after the
    	 // general enabling so that it wins.
    	 if (saved_value && mContentsType != null) {
       		 if (mContentsTypeList != null && mContentsTypeList.size() == 1) {
           		 mContentsType.setEnabled(false);
          	 }
    	 }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getKey().equals("ticker_settings")) {

            // The stored key is read, not the preference value, so the target is the last
            // committed type even after a revert.
            int contentType = android.provider.Settings.System.getInt(
                    getActivity().getContentResolver(), "contents_type",
                    0);
            if (contentType == 0) { // News

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The same intent is reused for every region; only the component set below
                // differs.
                intent.putExtra("SETTING_MODE",2);

                PackageManager pm = getPackageManager();

                // Each getApplicationInfo call throws when the region's news package is missing.
                // That skips startActivity and only logs.
                try {
                        ComponentName cn = null;
                        SystemProperties.get("ro.csc.sales_code");

                        if (Utils.isChinaModel()) {
                            pm.getApplicationInfo("com.sec.android.daemonapp.ap.sinanews", PackageManager.GET_META_DATA);
                            cn = new ComponentName("com.sec.android.daemonapp.ap.sinanews", "com.sec.android.daemonapp.ap.sinanews.DaemonConfigure");

                        } else if (Utils.isDomesticModel()) {
                            pm.getApplicationInfo("com.sec.android.daemonapp.ap.yonhapnews", PackageManager.GET_META_DATA);
                            cn = new ComponentName("com.sec.android.daemonapp.ap.yonhapnews", "com.sec.android.daemonapp.ap.yonhapnews.activity.SettingsNews");
                        } else {
                            pm.getApplicationInfo("com.sec.android.daemonapp.ap.yahoonews", PackageManager.GET_META_DATA);
                            cn = new ComponentName("com.sec.android.daemonapp.ap.yahoonews" ,"com.sec.android.daemonapp.ap.yahoonews.activity.SettingsNews");
                        }

                        intent.setComponent(cn);

                    startActivity(intent);

                } catch (PackageManager.NameNotFoundException e) {
                    Log.secD("InformationTicker", "[NameNotFoundException] news daemon not installed !!!!!");
                }

            } else if (contentType == 1) { // Stock

                Intent intent = null;

                if (Utils.isChinaModel()) {
                    // The stock settings are reached by an action string alone, chosen by region;
                    // no package check is done first.
                    intent = new Intent("com.sec.android.daemonapp.ap.sinastock.stockclock.MENUSETTING");    
                } else if (Utils.isDomesticModel()) {
                    intent = new Intent("com.sec.android.daemonapp.ap.edaily.stockclock.MENUSETTING");  
                } else {
                    intent = new Intent("com.sec.android.daemonapp.ap.yahoostock.stockclock.MENUSETTING");     
                }

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.secD("InformationTicker", "[ActivityNotFoundException] stock daemon not installed !!!!!");
                }
            } else if (contentType == 2) { // FB

                // For type 2 there is no settings activity; only a short-duration toast is shown.
                android.widget.Toast.makeText(getActivity(), "goto facebook settings", android.widget.Toast.LENGTH_LONG).show();

            } else {
                Log.secD("InformationTicker", "contentsType is out of bound");
            }
        }
        // Every click, including ticker_settings, still goes to the superclass so its default
        // handling runs.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public boolean onPreferenceChange(Preference preference, Object objValue) {
        //set ContentsType,SlidingSpeed,Information Ticker Settings
        String key = preference.getKey();

        if ("contents_type".equals(key)) {
            // objValue is the chosen entry value as a String, for example "2" for the social-feed
            // type.
            int selectedContentsType = Integer.parseInt((String) objValue);
            String tickerSettingText = null;
            // The previous type is captured before it is overwritten, so the dialog paths and
            // onActivityResult can restore it.
            mOldValue = android.provider.Settings.System.getInt(getActivity().getContentResolver(), "contents_type",
                    0);
            android.provider.Settings.System.putInt(getActivity().getContentResolver(), "contents_type",
                    selectedContentsType);

            // send intent for FB/SinaWeibo
            sendContentsType(selectedContentsType);

            // The value and summary are set directly, because this method may return false for
            // type 2. In that case the ListPreference would not apply the new value itself.
            mContentsType.setValue(String.valueOf(selectedContentsType));

            Log.secD("InformationTicker", "mContentsType.getEntry() : " + mContentsType.getEntry());
            mContentsType.setSummary(mContentsType.getEntry());

            if (selectedContentsType == 0) { // news
                tickerSettingText = getString(R.string.information_ticker_contents_type_news);
            } else if (selectedContentsType == 1) { // stock
                tickerSettingText = getString(R.string.information_ticker_contents_type_stock); 
            } else if (selectedContentsType == 2) { // facebook
                if( Utils.isChinaModel() ) {
                    tickerSettingText = getString(R.string.information_ticker_contents_type_facebook_china);
                } else {
                    tickerSettingText = getString(R.string.information_ticker_contents_type_facebook);
                }
            } else {
                Log.secD("InformationTicker", "objValue is out of bound");
            }

            mTickerSetting.setSummary(tickerSettingText);
            // Switches the screen between ticker_settings and the auto-refresh list for the new
            // type, before the install check below.
            updateFacebookState();

            if (selectedContentsType == 2) {
                PackageManager pm = getPackageManager();
                try {
                    // On China models nothing in the try can throw, so the missing-app dialog
                    // never appears there.
                    if (!Utils.isChinaModel())
                        pm.getApplicationInfo("com.facebook.katana", PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.secD("InformationTicker", "[NameNotFoundException] facebook was not installed !!!!!");
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                    mAlertDialog.setTitle(R.string.facebook_not_installed);
                    mAlertDialog.setMessage(R.string.information_ticker_move_to_facebook);

                    mAlertDialog.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse("market://details?id=com.facebook.katana");
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    // Request code 101 is the one onActivityResult checks. When
                                    // the store activity returns, the type is reverted if the app
                                    // is still missing.
                                    startActivityForResult(goToMarket, 101);
                                }
                            }
                    );

                    mAlertDialog.setNegativeButton(android.R.string.cancel, 
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel restores the previous type in the setting, tells the
                                    // daemons, and rereads everything through updateState.
                                    android.provider.Settings.System.putInt(getActivity().getContentResolver(), "contents_type",
                                            mOldValue);
                                    // send intent for FB/SinaWeibo
                                    sendContentsType(mOldValue);
                                    updateState();
                                }
                            });
                    // Dismissing with back or an outside touch reverts the same way as the Cancel
                    // button.
                    mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                android.provider.Settings.System.putInt(getActivity().getContentResolver(), "contents_type",
                                        mOldValue);
                                // send intent for FB/SinaWeibo
                                sendContentsType(mOldValue);     
                                updateState();
                            }
                        });
                    mAlertDialog.show();
                    // Returning false stops the ListPreference from applying type 2 on its own.
                    // The stored setting stays at 2 until the user cancels or onActivityResult
                    // reverts it.
                    return false;
                }
            }
        } else if ("sliding_speed".equals(key)) {
            int slidingspeed = Integer.parseInt((String) objValue);
            android.provider.Settings.System.putInt(getActivity().getContentResolver(), "sliding_speed",
                    slidingspeed);

            // This mirrors contents_type: the Settings.System key is the value of record, and the
            // preference only displays it.
            mSlidingSpeed.setValue(String.valueOf(slidingspeed));

            Log.secD("InformationTicker", "mSlidingSpeed.getEntry() : " + mSlidingSpeed.getEntry());
            mSlidingSpeed.setSummary(mSlidingSpeed.getEntry());
        } else if ("facebook_auto_refresh".equals(key)) {

            // These shared preferences hold only the do-not-show flag, written by the charges
            // dialog's dismiss listener.
            SharedPreferences fbNotiChargesPrefs = getActivity().getSharedPreferences("com.android.settings_ex.fb_noti_of_charges",Context.MODE_WORLD_READABLE);
            if (fbNotiChargesPrefs != null) {
                int refreshRate = Integer.parseInt((String) objValue);

                // The charges dialog is considered when the SIM state is neither absent nor
                // unknown, or when Utils.isWifiOnly is true. For example, an absent SIM on a
                // device that is not wifi-only skips the dialog and saves at once.
                if(!(( TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_ABSENT||
                       TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)) ||
                       Utils.isWifiOnly(getActivity())) {

                    boolean isDoNotShowDialog = fbNotiChargesPrefs.getBoolean("FBDoNotShowDialog",false);
                    if( isDoNotShowDialog ) {
                        saveFBAutoRefreshRate(refreshRate);
                    } else {
                        // The rate is saved only when OK is pressed. Cancel calls
                        // updateFacebookState, which rereads information_ticker_auto_refresh and
                        // puts the shown value back.
                        showNotiOfChargesDialog(refreshRate);
                    }
                } else {
                    saveFBAutoRefreshRate(refreshRate);
                }
            }
        }
 
        // Returning true lets the ListPreference take the new value right away, even while the
        // charges dialog is still open.
        return true;
    }

    /**
     * Sets bit 0 and keeps the other bits. For example, 2 becomes 3 and 1 stays 1.
     */
    private static int AppServiceOn(int EnableValue) {
        return EnableValue | 0x1;
    }

    private static int AppServiceOff(int EnableValue) {
        return EnableValue & ~0x1;
    }

    /**
     * Exactly one of ticker_settings and the auto-refresh list is kept on the screen, depending on
     * whether the stored type is 2.
     */
    private void updateFacebookState() {
        ContentResolver cr = getActivity().getContentResolver();
        int contentsType = android.provider.Settings.System.getInt(cr, "contents_type", 0);
        if (contentsType == 2) {

            // remove Setting Preference, Add auto refresh
            getPreferenceScreen().removePreference(mTickerSetting);
            getPreferenceScreen().addPreference(mFacebookAutoRefresh);

            // An unset refresh rate reads as 0, and the list shows whichever entry has value "0".
            int autoFreshVal = android.provider.Settings.System.getInt(cr, "information_ticker_auto_refresh", 0);
            Log.secD("InformationTicker", "updateFacebookState() : contentsType is facebook. mFacebookAutoRefresh is removed");
            mFacebookAutoRefresh.setValue(String.valueOf(autoFreshVal));

            mFacebookAutoRefresh.setSummary(mFacebookAutoRefresh.getEntry());
        } else {
            // remove auto refresh, Add Setting Preference
            getPreferenceScreen().removePreference(mFacebookAutoRefresh);
            getPreferenceScreen().addPreference(mTickerSetting);
        }
    }

    /**
     * The region picks the broadcast action; the receiver gets the rate as the int extra
     * "RefreshRate".
     */
    private void sendAutoRefreshRate(int autoRefreshRate) {
        Intent intent;
        if (Utils.isChinaModel()) {
            intent = new Intent("com.android.settings_ex.SinaweiboRefreshRateChanged");
        } else {
            intent = new Intent("com.android.settings_ex.FacebookRefreshRateChanged");
        }
        intent.putExtra("RefreshRate", autoRefreshRate);
        android.util.secutil.Log.d("InformationTicker","Broadcast auto refresh rate about information ticker for FB : " + autoRefreshRate);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Called on every content-type change and on every revert, so the daemons always hear the type
     * that is finally stored.
     */
    private void sendContentsType(int contentsType) {
        Intent intent;
        if (Utils.isChinaModel()) {
            intent = new Intent("com.android.settings_ex.SinaweiboContentsTypeChanged");
        } else {
            intent = new Intent("com.android.settings_ex.FacebookContentsTypeChanged");
        }

        intent.putExtra("ContentsType", contentsType);
        android.util.secutil.Log.d("InformationTicker","Broadcast contents type for information ticker for FB : " + contentsType);
        getActivity().sendBroadcast(intent);
    }

    /**
     * The Boolean is unboxed in the if tests, so a null argument would throw. The only caller
     * passes a primitive boolean.
     */
    private void sendInfoTickerNotiToFacebook(Boolean desiredState) {
        Intent intent_fb;

        if (Utils.isChinaModel()) {
            /* AppServiceOn */
            int mAppServiceStatus;
            if (desiredState) {
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "weibo_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "weibo_daemon_service_key_app_service_status", 1));
            }
            android.provider.Settings.System.putInt(getContentResolver(), "weibo_daemon_service_key_app_service_status", mAppServiceStatus);
            /* WEIBO */
            intent_fb = new Intent("com.sec.android.daemonapp.sinaweibo.action.SERVICE_ON_OFF");

        } else {
            /* AppServiceOn */
            int mAppServiceStatus;
            if (desiredState) {
                mAppServiceStatus = AppServiceOn(android.provider.Settings.System.getInt(getContentResolver(), "facebook_daemon_service_key_app_service_status", 1));
            } else {
                mAppServiceStatus = AppServiceOff(android.provider.Settings.System.getInt(getContentResolver(), "facebook_daemon_service_key_app_service_status", 1));
            }
            android.provider.Settings.System.putInt(getContentResolver(), "facebook_daemon_service_key_app_service_status", mAppServiceStatus);
            /* FACEBOOK */
            intent_fb = new Intent("com.sec.android.daemonapp.facebook.action.SERVICE_ON_OFF");

        }
        // Exactly one of the two intents is built, so this single send covers both region
        // branches.
        getActivity().sendBroadcast(intent_fb);
    }

    /**
     * Builds mContentsTypeList from the feature string, a comma-separated list of entry values to
     * drop. For example, with entry values 0,1,2 and feature "0,1", the list becomes ["2"].
     */
    private void getEnableContentsType() {
        String ContentsTypeFeature;
        ContentsTypeFeature = CscFeature.getInstance().getString("CscFeature_Setting_RemoveMenuInLockScreenTicker");
        if (!TextUtils.isEmpty(ContentsTypeFeature)) {
            mContentsTypeList = new ArrayList<CharSequence>();
            String[] Contents_Type = ContentsTypeFeature.split(",");

            if (mContentsType != null ) {
                CharSequence[] contentsSequence = mContentsType.getEntryValues();
                for(int charindex = 0; charindex < contentsSequence.length; ++charindex) {
                    boolean isFound = false;
                    for(int index = 0; index < Contents_Type.length; ++index) {
                        // Values must match exactly. split does not trim, so a feature of "0, 1"
                        // would not remove type 1.
                        if(Contents_Type[index].equals(contentsSequence[charindex].toString())) {
                            isFound = true;
                            break;
                        }
                    }
                    if(isFound == false) {
                        mContentsTypeList.add(contentsSequence[charindex]);
                    }
                }
            }
        }
    }

    private void showNotiOfChargesDialog(final int refreshRate) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A dialog from an earlier selection is closed first, so two charges dialogs never stack.
        if (mNotiOfChargeDialog != null) {
            mNotiOfChargeDialog.dismiss();
            mNotiOfChargeDialog = null;
        }

        LayoutInflater inflater =
            (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because the dialog owns the view. The same view is captured
        // for the dismiss listener below.
        final View layout = inflater.inflate(R.layout.error_dialog_layout, null);
        builder.setView(layout);
        builder.setTitle(R.string.fb_noti_of_charges_title);
        builder.setPositiveButton(R.string.ok, null); // replaced by the listener set below
        // Pressing OK is the only way this dialog saves the rate.
        builder.setPositiveButton(R.string.ok,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int which) {
                                          saveFBAutoRefreshRate(refreshRate);
                                      }
                                  }
                                  );

        builder.setNegativeButton(R.string.cancel,
                                  new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int which) {
                                          // Restores the shown refresh value from the stored
                                          // setting, which undoes the value the ListPreference
                                          // took on its own.
                                          updateFacebookState();
                                      }
                                  }
                                  );


        mNotiOfChargeDialog = builder.create();
        mNotiOfChargeDialog.show();

        // The dismiss listener runs after OK, after Cancel and after a back press. The checkbox is
        // recorded however the dialog closes.
        mNotiOfChargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TwCheckBox check = (TwCheckBox)layout.findViewById(R.id.errorDialogCheckBox);
                    // Only a checked box writes the flag. Once it is true, onPreferenceChange
                    // saves later rates without asking.
                    if(check.isChecked()) {

                        //  use SharedPreferences for background settings
                        SharedPreferences fbNotiChargesPrefs = getActivity().getSharedPreferences("com.android.settings_ex.fb_noti_of_charges",Context.MODE_WORLD_READABLE);
                        SharedPreferences.Editor ed = fbNotiChargesPrefs.edit();
                        ed.putBoolean("FBDoNotShowDialog",true);
                        ed.commit();
                        
                    }
                }
            }
        );
    }

    /**
     * Stores the rate, updates the list's value and summary, and then broadcasts it. The daemon
     * therefore hears only rates that are already saved.
     */
    private void saveFBAutoRefreshRate(int refreshRate) {
        android.provider.Settings.System.putInt(getActivity().getContentResolver(), "information_ticker_auto_refresh",
                refreshRate);

        mFacebookAutoRefresh.setValue(String.valueOf(refreshRate));

        Log.secD("InformationTicker", "mFacebookAutoRefresh.getEntry() : " + mFacebookAutoRefresh.getEntry());
        mFacebookAutoRefresh.setSummary(mFacebookAutoRefresh.getEntry());

        sendAutoRefreshRate(refreshRate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.secD("InformationTicker", "onActivityResult : requestCode : "+requestCode + " resultCode : " + resultCode);
        
        // Only the store visit from the contents_type dialog uses request code 101.
        if (requestCode == 101) {
            PackageManager packageManager = getPackageManager();
            try {
                // If the app was installed during the store visit, the lookup succeeds and type 2
                // stays selected.
                packageManager.getApplicationInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                // The app is still missing, so the type saved in mOldValue is restored, broadcast
                // and shown again.
                android.provider.Settings.System.putInt(getActivity().getContentResolver(), "contents_type", mOldValue);
                sendContentsType(mOldValue);
                updateState();
            }
        }
    }
}
