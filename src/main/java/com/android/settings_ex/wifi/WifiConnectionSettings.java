/*
 * Settings screen that lists the three Wi-Fi connection modes and stores the chosen mode's index
 * in the system setting that WifiConnectionMonitorService observes to pick its signal threshold.
 * onCreate rebuilds the list in code and marks the stored mode. onPreferenceChange maps the chosen
 * key back to an index and writes it, so the service reacts through its observer without any
 * direct call.
 */
package com.android.settings_ex.wifi;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.view.MenuItem;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

/**
 * Shows details about Wi-Fi connection options.
 */
public class WifiConnectionSettings extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {

    /**
     * Must stay equal to the setting key that the monitoring service reads.
     */
    static final String WIFI_CONNECTION_MONITOR_SETTINGS = "wifi_connection_monitor_settings";

    /**
     * Array position is the stored index, so this order must match the service's normal, downtown
     * and home indexes 0, 1 and 2.
     */
    private String[] mPreferenceKeys = {
            "wifi_connection_normal",
            "wifi_connection_downtown",
            "wifi_connection_home",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wifi_connection_settings);

        // Any preferences declared in the XML group are removed, leaving only the ones built
        // below.
        PreferenceGroup screen = (PreferenceGroup) findPreference("mode_list");
        screen.removeAll();

        // Defaults to 0 (normal) when unset; an index outside 0 to 2 leaves every entry unchecked.
        int index = Settings.System.getInt(
                getContentResolver(),
                WIFI_CONNECTION_MONITOR_SETTINGS,
                0);
        // Titles and summaries are read by position, so both arrays need at least as many entries
        // as mPreferenceKeys.
        String[] modeTitles = getResources().getStringArray(
                R.array.wifi_connection_mode_titles);
        String[] modeSummaries = getResources().getStringArray(
                R.array.wifi_connection_mode_summaries);
        for (int i = 0; i < mPreferenceKeys.length; i++) {
            WifiConnectionPreference pref = new WifiConnectionPreference(this);
            pref.setKey(mPreferenceKeys[i]);
            pref.setTitle(modeTitles[i]);
            pref.setSummary(modeSummaries[i]);
            pref.setSelectable(true);
            // The preference does not persist itself; the choice lives only in the system setting
            // written in onPreferenceChange.
            pref.setPersistent(false);
            pref.setOnPreferenceChangeListener(this);
            if (i == index) {
                pref.setChecked();
            }
            screen.addPreference(pref);
        }
        if (!Utils.isTablet(this)) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        final String key = preference.getKey();
        if (key != null) {
            int index = 0;
            // The new value is expected to be one of the mode keys, and an unmatched value leaves
            // index 0, which stores normal. For example, wifi_connection_home matches position 2,
            // so the summary at position 2 is shown and 2 is written.
            String value = (String) objValue;
            for (int i = 0; i < mPreferenceKeys.length; i++) {
                if (value.equals(mPreferenceKeys[i])) {
                    String[] modeSummaries = getResources().getStringArray(
                            R.array.wifi_connection_mode_summaries);
                    preference.setSummary(modeSummaries[i]);
                    index = i;
                    break;
                }
            }
            Settings.System.putInt(getContentResolver(),
                    WIFI_CONNECTION_MONITOR_SETTINGS,
                    index);
        }
        // Always accepts the change.
        return true;
    }
}
