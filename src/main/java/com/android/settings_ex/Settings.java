package com.android.settings_ex;

import android.preference.PreferenceActivity;

/**
 * The main settings activity, the program's start (launcher entry). Its body is
 * SettingsEmergencyActivity. The nested classes are further manifest components of the same
 * activity: the tab aliases select a tab, and the others open one screen, named by their
 * FRAGMENT_CLASS meta-data.
 */
public class Settings extends SettingsEmergencyActivity {
    /**
     * Single pane: a tapped header opens its screen as a new activity (SubSettings, through
     * onBuildStartFragmentIntent), as PreferenceActivity did on the platform this code was written
     * for; later platforms show it in place instead. False when the header is shown in place.
     */
    static boolean startHeaderActivity(PreferenceActivity activity, Header header) {
        if (header.fragment == null || activity.isMultiPane() || activity.onIsHidingHeaders()) {
            return false;
        }
        activity.startWithFragment(header.fragment, header.fragmentArguments, null, 0,
                header.breadCrumbTitleRes, header.breadCrumbShortTitleRes);
        return true;
    }

    @Override
    public void switchToHeader(Header header) {
        if (!startHeaderActivity(this, header)) {
            super.switchToHeader(header);
        }
    }

    public static class DisplaySettingsTab extends Settings { /* tab: display_headers */ }
    public static class InputAndControlSettingsTab extends Settings { /* tab: input_headers */ }
    public static class GeneralSettingsTab extends Settings { /* tab: general_headers */ }
    public static class EasyModeLauncherActivity extends Settings { /* EasyModeSettings */ }
    public static class DormantmodeSettingsActivity extends Settings { /* DormantmodeSettings */ }
    public static class DrivingModeSettingsActivity extends Settings { /* DrivingModeSettings */ }
    public static class DataUsageSummaryActivity extends Settings { /* DataUsageSummary */ }
    public static class DualClockSettingActivity extends Settings { /* dual clock */ }
}
