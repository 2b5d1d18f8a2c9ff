package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DisplayJobsTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void wallpaperHomeScreenOpensWallpaperChooser() throws Exception {
        WallpaperSettings f = DAScreens.open(WallpaperSettings.class, null);
        assertNull(f.findPreference("download_wallpaper"));
        DAScreens.click(f, "homescreen_wallpaper");
        Intent chooser = shadowOf(f.getActivity()).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SET_WALLPAPER, target.getAction());
    }

    @Test
    public void displayAdvanceStoresTouchKeyLightAndScreenSaver() throws Exception {
        DisplayAdvanceMenu f = DAScreens.open(DisplayAdvanceMenu.class, null);
        assertEquals("1500", ((ListPreference) f.findPreference("touch_key_light")).getValue());
        DAScreens.change(f, "touch_key_light", "6000");
        assertEquals(6000, Settings.System.getInt(cr, "button_key_light", 0));
        DAScreens.change(f, "screensaver", Boolean.FALSE);
        assertFalse(new DreamBackend(f.getActivity()).isEnabled());
        assertEquals("Off", f.findPreference("screensaver").getSummary());
    }

    @Test
    public void modePreviewSavesCheckedMode() {
        ModePreviewTablet a = Robolectric.buildActivity(ModePreviewTablet.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        list.setItemChecked(2, true);
        a.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Settings.System.getInt(cr, "screen_mode_setting", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void readingModeSwitchWritesSetting() throws Exception {
        ReadingMode f = DAScreens.open(ReadingMode.class, null);
        Switch s = ReflectionHelpers.getField(f, "mActionBarSwitch");
        s.setChecked(!s.isChecked());
        assertEquals(s.isChecked() ? 1 : 0, Settings.System.getInt(cr, "e_reading_display_mode", -1));
    }

    @Test
    public void readingModeSettingsAppliesCheckedApps() throws Exception {
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(reader, filter);
        Settings.System.putString(cr, "reading_mode_app_list", "com.example.reader/com.example.reader.Main;");
        ReadingModeSettings f = DAScreens.open(ReadingModeSettings.class, null);
        f.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertEquals("com.example.reader/com.example.reader.Main;", Settings.System.getString(cr, "reading_mode_app_list"));
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void fontSizeChoiceWritesIndexAndScale() throws Exception {
        FontMenu f = DAScreens.open(FontMenu.class, null);
        assertFalse(DAScreens.change(f, "font_size", "1.30"));
        assertEquals(3, Settings.Global.getInt(cr, "font_size", -1));
        assertEquals(1.30f, android.app.ActivityManagerConfiguration.getDefault().getConfiguration().fontScale, 0.001f);
        assertEquals("1.30", ((ListPreference) f.findPreference("font_size")).getValue());
    }

    @Test
    public void easyDisplayFontSizeChoiceWritesScale() throws Exception {
        EasyDisplaySettings f = DAScreens.open(EasyDisplaySettings.class, null);
        DAScreens.change(f, "font_size", "0.85");
        assertEquals(0.85f, android.app.ActivityManagerConfiguration.getDefault().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void brightnessDialogOkStoresSliderBrightness() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        BrightnessFragment f = new BrightnessFragment();
        f.show(a.getFragmentManager(), "brightness");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) f.getDialog();
        SeekBar bar = d.findViewById(R.id.seekbar);
        bar.setProgress(bar.getMax());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void notificationPanelStoresBrightnessBarChoice() throws Exception {
        NotificationPanelMenu f = DAScreens.open(NotificationPanelMenu.class, null);
        boolean on = ((android.preference.CheckBoxPreference) DAScreens.click(f, "brightness_adjustment")).isChecked();
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "notification_panel_brightness_adjustment", -1));
    }

    @Test
    public void ledIndicatorStoresCharging() throws Exception {
        LedIndicatorSettings f = DAScreens.open(LedIndicatorSettings.class, null);
        boolean on = ((android.preference.CheckBoxPreference) DAScreens.click(f, "led_indicator_charging_key")).isChecked();
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "led_indicator_charing", -1));
    }

    @Test
    public void multiWindowStoresOpenInView() throws Exception {
        Settings.System.putInt(cr, "multi_window_enabled", 1);
        MultiWindowSettings f = DAScreens.open(MultiWindowSettings.class, null);
        boolean on = ((android.preference.CheckBoxPreference) DAScreens.click(f, "open_multi_window_view")).isChecked();
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "open_multi_window_view", -1));
    }

    @Test
    public void powerSettingsStoresAutoPowerOff() throws Exception {
        PowerSettings f = DAScreens.open(PowerSettings.class, null);
        DAScreens.change(f, "auto_power_off", "3");
        assertEquals(3, Settings.System.getInt(cr, "auto_power_off", -1));
        assertEquals("After 3 hours", f.findPreference("auto_power_off").getSummary());
    }
}
