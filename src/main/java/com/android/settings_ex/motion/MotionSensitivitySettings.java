/*
 * Builds a screen of motion sensitivity preferences from XML. It gives each preference a fixed
 * motion id and a reference back to this fragment. The gyro calibration screen and the
 * tilt-to-scroll-list entry are removed. On every resume each entry is enabled from its own system
 * setting. The key of the last clicked preference is kept so that a tutorial result can reopen
 * that preference's tutorial dialog.
 */
package com.android.settings_ex.motion;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class MotionSensitivitySettings extends SettingsPreferenceFragment {


    private Preference mGlanceView;
    private PreferenceCategory mSensitivitySettingCategory;
    private SensitivityPreference mTiltSensitivity;
    private SensitivityPreference mTiltToScrollListSensitivity;
    private SensitivityPreference mPanSensitivity;
    private SensitivityPreference mPanToBrowseImageSensitivity;

    private boolean mSupportBrowser;

    /**
     * Stays null until the first click. onActivityResult() ignores any key that matches none of
     * the four preferences.
     */
    private String mKeyOfLatestClickedMenu = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used only to change the tilt entry's summary when the browser package is absent.
        mSupportBrowser = Utils.hasPackage(getActivity(), "com.android.browser");


        addPreferencesFromResource(R.xml.motion_sensitivity_setting);

        // The casts that follow require the XML to declare these keys as SensitivityPreference, or
        // the category type for the category key. A missing key gives null, which fails at the
        // setMotion calls below.
        mGlanceView = findPreference("glance_view");
        mSensitivitySettingCategory = (PreferenceCategory)findPreference("category_sensitivity_setting");
        mTiltSensitivity = (SensitivityPreference) findPreference("tilt_sensitivity");
        mTiltToScrollListSensitivity = (SensitivityPreference) findPreference("tilt_to_scroll_list_sensitivity");
        mPanSensitivity = (SensitivityPreference) findPreference("pan_sensitivity");
        mPanToBrowseImageSensitivity= (SensitivityPreference) findPreference("pan_to_browse_image_sensitivity");

        // Each preference gets a fixed motion id, and setInformation(this) hands it this fragment.
        mTiltSensitivity.setMotion(1101);
        mTiltToScrollListSensitivity.setMotion(1102);
        mPanSensitivity.setMotion(1201);
        mPanToBrowseImageSensitivity.setMotion(1202);

        mTiltSensitivity.setInformation(this);
        mTiltToScrollListSensitivity.setInformation(this);
        mPanSensitivity.setInformation(this);
        mPanToBrowseImageSensitivity.setInformation(this);

        PreferenceScreen ps = getPreferenceScreen();
        Utils.isTablet(null);
        // Gyro Sensor
        getPreferenceScreen().removePreference((PreferenceScreen) findPreference("g_sensor"));
        Log.secD("MotionsSettings", "remove Gyro calibration");
        // The entry leaves the screen but stays referenced, so onResume() still updates its
        // enabled state. It can no longer be clicked here, so its tutorial branch is not reached
        // from this screen.
        ps.removePreference(mTiltToScrollListSensitivity);

        if(!(mSupportBrowser)){
            // Replaces the tilt entry's summary when no browser package is found.
            mTiltSensitivity.setSummary(R.string.motion_scrolling_web);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.secD("MotionsSettings", "onResume()");

        ContentResolver mResolver = getContentResolver();

        // Each entry is enabled only while its own motion setting is nonzero. An unset setting
        // reads 0, so the entry is disabled. Rereading on every resume picks up changes made
        // elsewhere.
        mTiltSensitivity.setEnabled(Settings.System.getInt(
                mResolver, "motion_zooming", 0)
                != 0);
        mTiltToScrollListSensitivity.setEnabled(Settings.System.getInt(
                mResolver, "motion_tilt_to_list_scrolling", 0)
                != 0);
        mPanSensitivity.setEnabled(Settings.System.getInt(
                mResolver, "motion_panning", 0)
                != 0);
        mPanToBrowseImageSensitivity
                .setEnabled(Settings.System.getInt(mResolver,
                        "motion_pan_to_browse_image", 0)
                        != 0);
    }

    /*
     * Overrides the behavior of the parent class
     *
     * Keeps track of the latest clicked preference so that a tutorial result
     * received in onActivityResult() can be passed back to it.
     *
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The key is stored before delegating, so it is already set when a tutorial started by the
        // click returns a result.
        mKeyOfLatestClickedMenu = preference.getKey();
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.secD("MotionsSettings", "request code : " + requestCode + " , resultCode" + resultCode);

        // Only request code 12 with result code 101 has an effect: it reopens the tutorial dialog
        // of the last clicked preference. Every other pair is ignored.
        switch (requestCode) {

        case 12:

            if (resultCode == 101) {

                if ("tilt_sensitivity".equals(mKeyOfLatestClickedMenu)) {
                    mTiltSensitivity.showTutorialDialog();
                } else if ("tilt_to_scroll_list_sensitivity".equals(mKeyOfLatestClickedMenu)) {
                    mTiltToScrollListSensitivity.showTutorialDialog();
                } else if ("pan_sensitivity".equals(mKeyOfLatestClickedMenu)) {
                    mPanSensitivity.showTutorialDialog();
                } else if ("pan_to_browse_image_sensitivity".equals(mKeyOfLatestClickedMenu)) {
                    mPanToBrowseImageSensitivity.showTutorialDialog();
                }
            }
            break;
        }
    }

}
