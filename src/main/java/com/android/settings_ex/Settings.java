package com.android.settings_ex;

/**
 * The main settings activity, the program's start (launcher entry). Its body is
 * SettingsEmergencyActivity. The nested classes are further manifest components of the same
 * activity: the tab aliases select a tab, and the others open one screen, named by their
 * FRAGMENT_CLASS meta-data.
 */
public class Settings extends SettingsEmergencyActivity {
    public static class DisplaySettingsTab extends Settings { /* tab: display_headers */ }
    public static class InputAndControlSettingsTab extends Settings { /* tab: input_headers */ }
    public static class GeneralSettingsTab extends Settings { /* tab: general_headers */ }
    public static class EasyModeLauncherActivity extends Settings { /* EasyModeSettings */ }
    public static class DormantmodeSettingsActivity extends Settings { /* DormantmodeSettings */ }
    public static class DrivingModeSettingsActivity extends Settings { /* DrivingModeSettings */ }
    public static class DataUsageSummaryActivity extends Settings { /* DataUsageSummary */ }
    public static class DualClockSettingActivity extends Settings { /* dual clock */ }
}
