/*
 * Builds a settings screen of entries for sharing accessibility settings, each of which opens a
 * separate activity in an external package when tapped. onCreate inflates the preference
 * hierarchy, looks up each entry by key and registers this fragment as its click listener.
 * onPreferenceClick then matches the tapped entry by identity against the stored fields and starts
 * the matching activity with an explicit ACTION_MAIN intent. The lookups must succeed before any
 * click arrives, because the click handler compares against these fields.
 */
package com.android.settings_ex.sharedaccessibility;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

/**
 * UI class for Accessibility setting Share feature
 */
public class SharedAccessibilityFragment extends SettingsPreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * These keys must match the keys in the inflated preference XML; findPreference returns null
     * for a key it cannot find.
     */
    private static final String KEY_SHARED_ACCESSIBILITY_MENUS = "shared_accessibility_menus";
    private static final String KEY_SHARED_ACCESSIBILITY_EXPORT = "shared_accessibility_export";
    private static final String KEY_SHARED_ACCESSIBILITY_IMPORT = "shared_accessibility_import";
    private static final String KEY_SHARED_ACCESSIBILITY_SHARE = "shared_accessibility_share";
    private static final String KEY_SHARED_ACCESSIBILITY_ANDROID_BEAM = "shared_accessibility_android_beam";
    private static final String KEY_SHARED_ACCESSIBILITY_EXPORT_IMPORT = "shared_accessibility_export_import";

    private PreferenceScreen sharedAccessibilityMenus;

    private Preference importexportAccessibility;
    private Preference exportAccessibility;
    private Preference importAccessibility;
    private Preference shareAccessibility;
    private Preference androidBeam;


	private String path = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Log.secD("SharedAccessibilityFragment",
            "SharedAccessibilityFragment Loaded");

	    // The preferences have to be inflated before the findPreference calls below, otherwise
	    // every lookup returns null.
	    addPreferencesFromResource(R.xml.shared_accessibility_fragment);

        sharedAccessibilityMenus = (PreferenceScreen)
                findPreference(KEY_SHARED_ACCESSIBILITY_MENUS);
        importexportAccessibility = findPreference(KEY_SHARED_ACCESSIBILITY_EXPORT_IMPORT);
        // Every entry shares this fragment as its listener, so onPreferenceClick tells them apart
        // only by comparing references with these fields.
        importexportAccessibility.setOnPreferenceClickListener(this);
        exportAccessibility = findPreference(KEY_SHARED_ACCESSIBILITY_EXPORT);
        exportAccessibility.setOnPreferenceClickListener(this);
        importAccessibility = findPreference(KEY_SHARED_ACCESSIBILITY_IMPORT);
        importAccessibility.setOnPreferenceClickListener(this);
        shareAccessibility = findPreference(KEY_SHARED_ACCESSIBILITY_SHARE);
        shareAccessibility.setOnPreferenceClickListener(this);
        androidBeam = findPreference(KEY_SHARED_ACCESSIBILITY_ANDROID_BEAM);
        androidBeam.setOnPreferenceClickListener(this);
        // The combined export/import entry gets its listener first and is then removed from the
        // visible menu, so the screen shows only the separate export, import, share and beam
        // entries.
        sharedAccessibilityMenus.removePreference(importexportAccessibility);
	}

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Each branch targets one fixed activity class by explicit component name; if that package
        // is not installed, startActivity throws ActivityNotFoundException, which nothing here
        // catches.
        if (preference == exportAccessibility) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.samsung.android.app.shareaccessibilitysettings",
                    "com.samsung.android.app.shareaccessibilitysettings.ShareAccessibilityExport"));
            startActivity(intent);
        } else if (preference == importAccessibility) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.samsung.android.app.shareaccessibilitysettings",
                    "com.samsung.android.app.shareaccessibilitysettings.ShareAccessibilityImport"));
            startActivity(intent);

        } else if (preference == shareAccessibility) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.samsung.android.app.shareaccessibilitysettings",
                    "com.samsung.android.app.shareaccessibilitysettings.ShareAccessibilityShareVia"));
            startActivity(intent);
        } else if (preference == androidBeam) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.samsung.android.app.shareaccessibilitysettings",
                    "com.samsung.android.app.shareaccessibilitysettings.ShareAccessibilitySettingsNFCSend"));
            startActivity(intent);

        } else if (preference == importexportAccessibility) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.samsung.android.app.shareaccessibilitysettings",
                    "com.samsung.android.app.shareaccessibilitysettings.ShareAccessibilityExportImport"));
            startActivity(intent);
        } else {
            // Returning false hands clicks on any other preference to default handling; true,
            // below, marks the click as consumed.
            return false;
        }

        return true;
    }
}
