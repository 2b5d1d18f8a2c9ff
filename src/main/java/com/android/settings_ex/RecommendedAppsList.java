/*
 * Builds a screen with one checkbox per launcher activity and saves the checked ones to a System
 * setting on every tap. onCreate reads the saved list once to set each row's check.
 * onPreferenceTreeClick then rebuilds the whole string from every row, so the stored order follows
 * the row order from the package manager, not the order of taps. mSettingKey, fixed in onCreate,
 * ties both methods to the same setting.
 */
package com.android.settings_ex;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

/**
 * Edits one list of recommended apps (opened from RecommendedAppsMenu with "edit_value" earphones, docking or
 * roaming): every launcher app is a row, and checking or unchecking one rewrites
 * "recommended_apps_list_<earphones|dockings|roaming>" as "package/activity;package/activity". Also named by
 * the start (whitelist, tab lists).
 */
public class RecommendedAppsList extends PreferenceFragment {
    private String mSettingKey;

    /** The setting holding the list for an "edit_value" (the docking list is stored as "dockings"). */
    static String settingFor(String editValue) {
        // For example "roaming" becomes "recommended_apps_list_roaming" and "docking" becomes
        // "recommended_apps_list_dockings".
        return "recommended_apps_list_" + ("docking".equals(editValue) ? "dockings" : editValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // If the arguments or the key are missing, the earphones list is used.
        String editValue = args != null ? args.getString("edit_value", "earphones") : "earphones";
        mSettingKey = settingFor(editValue);
        String saved = Settings.System.getString(getActivity().getContentResolver(), mSettingKey);
        // Used only for contains. A missing setting leaves every row unchecked.
        List<String> chosen = Arrays.asList(saved == null ? new String[0] : saved.split(";"));

        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
        PackageManager pm = getActivity().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : pm.queryIntentActivities(launcher, 0)) {
            // The key has the same "package/activity" form as the stored entries, so contains
            // matches whole entries only.
            String key = app.activityInfo.packageName + "/" + app.activityInfo.name;
            CheckBoxPreference row = new CheckBoxPreference(getActivity());
            // Not persistent, so the check state is not written to shared preferences; the System
            // setting is the only place it is stored.
            row.setPersistent(false);
            row.setKey(key);
            row.setTitle(app.loadLabel(pm));
            row.setIcon(app.loadIcon(pm));
            row.setChecked(chosen.contains(key));
            root.addPreference(row);
        }
        setPreferenceScreen(root);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        StringBuilder list = new StringBuilder();
        // The cast holds because onCreate adds only CheckBoxPreference rows. Each tap rewrites the
        // full list; for example rows A and C checked give "A;C", and with none checked an empty
        // string is stored.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            CheckBoxPreference row = (CheckBoxPreference) screen.getPreference(i);
            if (row.isChecked()) {
                if (list.length() > 0) {
                    list.append(';');
                }
                list.append(row.getKey());
            }
        }
        ContentResolver cr = getActivity().getContentResolver();
        Settings.System.putString(cr, mSettingKey, list.toString());
        // True marks the click as handled.
        return true;
    }
}
