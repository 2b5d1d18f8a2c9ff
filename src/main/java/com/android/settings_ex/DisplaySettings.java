package com.android.settings_ex;

/**
 * The display screen of the older settings UI. Its font rows are served by FontSizeListPreference
 * and FontListPreference, which EasyDisplaySettings hands this screen as their owner.
 */
public class DisplaySettings extends SettingsPreferenceFragment {
}
