/*
 * Installed applications: one row per app the package manager lists, titled with its label, in
 * label order. Opened from its header and as the Apps tab of device health.
 */
package com.android.settings_ex.applications;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceScreen;

import com.android.settings_ex.SettingsPreferenceFragment;

import java.util.Collections;
import java.util.List;

public class ManageApplications extends SettingsPreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getActivity().getPackageManager();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(pm));
        for (ApplicationInfo app : apps) {
            addRow(screen, app.packageName, app.loadLabel(pm));
        }
        setPreferenceScreen(screen);
    }
}
