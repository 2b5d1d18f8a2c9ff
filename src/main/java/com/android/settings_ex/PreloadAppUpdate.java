/*
 * Settings screen for preloaded app updates. An auto-update list mirrors the
 * "sautoupdate_auto_update" system setting and shows as its summary the string-array entry at that
 * integer index. Tapping the update item runs PreloadUpdate straight away on connected Wi-Fi;
 * otherwise a dialog lets the user open Wi-Fi settings, continue anyway or cancel. The detail item
 * opens a further panel when hosted in a PreferenceActivity. The updater's result listener
 * releases it after each result.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;

import com.sec.android.samsungapps.util.PreloadUpdate;

/*
 * Displays preferences for Application Preloading & Update.
 */

public class PreloadAppUpdate extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener {

    private PreloadUpdate preloadUpdater;

    private ListPreference mAutoUpdatePreload;
    private PreferenceScreen mUpdatePrealod;
    private PreferenceScreen mAutoUpdatePreload_detail;
    /**
     * Indexed directly by the stored setting, so the value must be a valid index into
     * always_ask_mode_entries; for example, 1 selects the second entry and an out-of-range value
     * throws.
     */
    private String[] mSummary = null;

    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preload_apps);

        mUpdatePrealod = (PreferenceScreen) findPreference("update_preaload");

        mSummary = getActivity().getResources().getStringArray(R.array.always_ask_mode_entries);

        mAutoUpdatePreload = (ListPreference) findPreference("auto_update_preload");
        mAutoUpdatePreload.setValue(String.valueOf(Settings.System.getInt(getContentResolver(),
                "sautoupdate_auto_update", 0)));
        mAutoUpdatePreload.setSummary(mSummary[Settings.System.getInt(getContentResolver(),
                "sautoupdate_auto_update", 0)]);
        mAutoUpdatePreload.setOnPreferenceChangeListener(this);

        mAutoUpdatePreload_detail = (PreferenceScreen) findPreference("auto_update_preload_detail");

        preloadUpdater = new PreloadUpdate(getActivity());
        // The listener releases the updater on every result, whatever the result code.
        preloadUpdater.setListener(new PreloadUpdate.IPreloadUpdateResultListener() {
            @Override
            public void notifyResult(int resultCode) {
                preloadUpdater.release();
                if (getActivity() != null) {
                    preloadUpdater = new PreloadUpdate(getActivity());
                    preloadUpdater.setListener(this);
                }
            }

        });

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {

        if (mUpdatePrealod == preference) {

            ConnectivityManager cManager = (ConnectivityManager) getSystemService(getActivity().CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only Wi-Fi is checked; any other connection, or none, goes through the confirmation
            // dialog.
            if (wifi.isConnected()) {
                preloadUpdater.execute();
            } else {
                builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.preload_app_update_summary);
                builder.setMessage(R.string.preload_wifi_check_message);
                // Opens the Wi-Fi settings fragment without starting the update.
                builder.setNeutralButton(R.string.wifi_menu_advanced, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startFragment(null, "com.android.settings_ex.wifi.WifiSettings", 0, null);
                        dialog.dismiss();
                    }
                });
                // Runs the same update as the Wi-Fi path despite the missing Wi-Fi connection.
                builder.setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        preloadUpdater.execute();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            }
        } else if (mAutoUpdatePreload_detail == preference) {
            Bundle bundle = new Bundle();
            // With any other host activity the click does nothing, yet it still counts as handled
            // below.
            if (getActivity() instanceof PreferenceActivity) {
                PreferenceActivity preferenceActivity = (PreferenceActivity) getActivity();
                preferenceActivity
                        .startPreferencePanel("com.android.settings_ex.PreloadAppUpdateList",
                                bundle, 0, "", this, 0);
            }
        }
        // Returning true for every preference means super.onPreferenceTreeClick is never
        // consulted.
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        final String key = preference.getKey();
        if ("auto_update_preload".equals(key)) {
            // Stored first, then the summary is looked up from the stored value, so the label
            // always matches what the setting holds.
            int chosen = Integer.parseInt((String) objValue);
            Settings.System.putInt(getContentResolver(), "sautoupdate_auto_update", chosen);
            mAutoUpdatePreload.setValue(String.valueOf(chosen));
            mAutoUpdatePreload.setSummary(mSummary[Settings.System.getInt(getContentResolver(),
                    "sautoupdate_auto_update", 0)]);
            Log.secD("PreloadAppUpdate",
                    String.valueOf(Settings.System.getInt(getContentResolver(),
                            "sautoupdate_auto_update", 0)));
        }
        // Returning true lets the list keep the chosen value.
        return true;
    }
}
