/*
 * Settings screen for the customizable key. It shows which app is assigned to short and long
 * press, opens AppList to pick one, and offers a reset dialog. Assignments live in Settings.System
 * as "package/activity" strings. updateUI() turns them into app labels through
 * getApplicationName() each time the fragment resumes, so a choice made in AppList shows up when
 * the user returns. The short-press entry is removed from the screen, but its field is still kept
 * and updated.
 */
package com.android.settings_ex.customizablekey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class CustomizableKeySettings extends SettingsPreferenceFragment {
    private Preference mShortPress, mLongPress, mResetSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.customizable_key_settings);

        mShortPress = findPreference("short_press_key");
        mLongPress = findPreference("long_press_key");
        mResetSettings = findPreference("reset_key");

        // mShortPress stays referenced after removal, so updateUI() can still set its summary
        // without a null check.
        getPreferenceScreen().removePreference(mShortPress);
    }

    @Override
    public void onResume() {
        super.onResume();

        // AppList writes the setting directly and finishes, so this refresh is what shows the new
        // choice.
        updateUI();

        Log.d("CustomizableKeySettings", "onResume() ");
    }

    @Override
    public void onPause() {

        super.onPause();

        Log.d("CustomizableKeySettings", "onPause() ");
    }

    @Override
    public void onStop() {

        super.onStop();

        Log.d("CustomizableKeySettings", "onStop() ");
    }

    private void updateUI() {
        String short_app = getApplicationName(Settings.System.getString(getContentResolver(),
                "short_press_app"));
        String long_app = getApplicationName(Settings.System.getString(getContentResolver(),
                "long_press_app"));

        // An empty name covers both "nothing assigned" (including after reset) and "stored
        // component no longer found", and both show the same default summary resource.
        if (short_app == null || "".equals(short_app)) {
            mShortPress.setSummary(R.string.customizable_key_not_assigned);
        } else {
            mShortPress.setSummary(short_app);
        }
        if (long_app == null || "".equals(long_app)) {
            mLongPress.setSummary(R.string.customizable_key_not_assigned);
        } else {
            mLongPress.setSummary(long_app);
        }
    }

    /**
     * Splits the stored value at the first '/' into package and activity, then asks PackageManager
     * for that activity's label. Null or empty input, or a component that cannot be found, returns
     * "" instead of null.
     */
    public String getApplicationName(String db) {
        String appName = "";
        String app = db;

        Log.d("CustomizableKeySettings", "db: " + app);

        if (app != null && !"".equals(app)) {
            // stored as "package/activity"
            int package_index = app.indexOf('/', 0);
            String package_name = app.substring(0, package_index);

            String activity_name = app.substring(package_index + 1, app.length());

            ActivityInfo info;

            try {
                info = getPackageManager().getActivityInfo(
                        new ComponentName(package_name, activity_name), PackageManager.GET_META_DATA);
                appName = info.loadLabel(getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("CustomizableKeySettings", "cannot find app name !");
            }
        }

        return appName;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean ret = true;

        // Short and long press open the same AppList activity and differ only in the
        // "pressed_type" extra. startActivity is used, not startActivityForResult, because the
        // pick comes back through Settings.System rather than a result.
        if (preference.equals(mShortPress)) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings_ex",
                    "com.android.settings_ex.customizablekey.AppList");
            intent.putExtra("pressed_type", "short");
            startActivity(intent);
        } else if (preference.equals(mLongPress)) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings_ex",
                    "com.android.settings_ex.customizablekey.AppList");
            intent.putExtra("pressed_type", "long");
            startActivity(intent);
        } else if (preference.equals(mResetSettings)) {
            // Id 1 matches the only case handled in onCreateDialog.
            showDialog(1);
        } else {
            ret = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return ret;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog alertdialog = null;
        Context context = getActivity().getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.customizable_key_reset_dialog, null);

        switch (id) {
        case 1: {
            // OK clears both assignments and then refreshes the summaries; Cancel only refreshes.
            alertdialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.customizable_key_reset).setCancelable(true)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resetCustomizableKey();
                            updateUI();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            updateUI();
                        }
                    }).create();
            break;
        }

        // Any id other than 1 returns a null dialog.
        default:
            break;
        }

        return alertdialog;
    }

    /**
     * Stores empty strings rather than deleting the keys; getApplicationName treats "" as
     * unassigned, so updateUI() falls back to the default summary.
     */
    private void resetCustomizableKey() {
        Log.d("CustomizableKeySettings", "resetCustomizableKey() ");

        Settings.System.putString(getContentResolver(), "short_press_app",
                "");
        Settings.System.putString(getContentResolver(), "long_press_app", "");
    }
}
