/*
 * Drives the display, wallpaper, font, brightness, notification panel, LED, multi-window and power
 * screens under Robolectric, checking that each user action ends up in the right Settings table
 * value or started activity. Each test seeds Settings values or package manager entries first,
 * then opens a screen through the Screens helper and acts on it, so the seeding must come before
 * the open call. The tests share only the content resolver field. Dialog and looper-driven steps
 * are followed by an idle of the main looper so that posted work has run before any assertion
 * reads a setting.
 */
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
    /**
     * Settings values written through this resolver are what the screens read at open time and
     * what the assertions read back afterwards.
     */
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void wallpaperHomeScreenOpensWallpaperChooser() throws Exception {
        // With nothing seeded in the package manager, the screen must not offer the
        // download_wallpaper row.
        WallpaperSettings f = Screens.open(WallpaperSettings.class, null);
        assertNull(f.findPreference("download_wallpaper"));
        Screens.click(f, "homescreen_wallpaper");
        // The home screen row starts a chooser, so the real target intent sits inside it as
        // EXTRA_INTENT and is unwrapped before its action is checked.
        Intent chooser = shadowOf(f.getActivity()).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SET_WALLPAPER, target.getAction());
    }

    @Test
    public void wallpaperLockAndBothRowsOpenLockScreenChooser() throws Exception {
        // A resolvable activity for ACTION_SET_WALLPAPER with this package must be registered
        // before the screen opens, so the lock and both rows are set up to lead into
        // LockScreenWallpaper.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "com.sec.android.app.wallpaperchooser";
        chooser.activityInfo.name = "com.sec.android.app.wallpaperchooser.Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), chooser);
        WallpaperSettings f = Screens.open(WallpaperSettings.class, null);
        Screens.click(f, "lockscreen_wallpaper");
        assertEquals(LockScreenWallpaper.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
        Screens.click(f, "both_wallpaper");
        // The intent started by the both row is fed into a freshly built LockScreenWallpaper, so
        // the grid it shows belongs to the both mode rather than the lock-only one.
        LockScreenWallpaper a = Robolectric.buildActivity(LockScreenWallpaper.class, shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        android.widget.GridView g = a.getWindow().getDecorView().findViewById(R.id.grid);
        // Asking the adapter for row 0 makes sure a view exists for it before the click at
        // position 0 is sent.
        g.getAdapter().getView(0, null, g);
        g.performItemClick(null, 0, 0);
        // After the both row and the first grid item, the next started activity must carry
        // SET_WALLPAPER_MODE 2; -1 is returned only if the extra is absent.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("SET_WALLPAPER_MODE", -1));
    }

    @Test
    public void wallpaperOfAnotherUserInEasyModeLocksTheHomeScreenRow() throws Exception {
        // Registering a home activity under this package, with easy_mode_switch at 0, sets up the
        // case the test name calls easy mode for another user.
        ResolveInfo easy = new ResolveInfo();
        easy.activityInfo = new ActivityInfo();
        easy.activityInfo.packageName = "com.sec.android.app.easylauncher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), easy);
        Settings.System.putInt(cr, "easy_mode_switch", 0);
        // UserHandle.getUid combines user 10 with the current app id, so the process runs as a
        // user other than the primary user 0.
        org.robolectric.shadows.ShadowProcess.setUid(android.os.UserHandle.getUid(10, android.os.Process.myUid()));

        WallpaperSettings f = Screens.open(WallpaperSettings.class, null);

        // For that user the home screen row stays but is disabled, and the both row is removed
        // entirely.
        assertFalse(f.findPreference("homescreen_wallpaper").isEnabled());
        assertNull(f.findPreference("both_wallpaper"));
    }

    @Test
    public void displayAdvanceStoresTouchKeyLightAndScreenSaver() throws Exception {
        DisplayAdvanceMenu f = Screens.open(DisplayAdvanceMenu.class, null);
        // The touch key light list starts at 1500 when nothing is stored.
        assertEquals("1500", ((ListPreference) f.findPreference("touch_key_light")).getValue());
        // The preference key touch_key_light and the stored key button_key_light differ; choosing
        // "6000" must store the integer 6000 under the latter.
        Screens.change(f, "touch_key_light", "6000");
        assertEquals(6000, Settings.System.getInt(cr, "button_key_light", 0));
        Screens.change(f, "screensaver", Boolean.FALSE);
        // A new DreamBackend reads the state back from the system, so the check does not rely on
        // the fragment's own cached value.
        assertFalse(new DreamBackend(f.getActivity()).isEnabled());
        assertEquals("Off", f.findPreference("screensaver").getSummary());
    }

    @Test
    public void phoneScreenModeRowOpensModePreviewThatSavesCheckedMode() throws Exception {
        DisplayAdvanceMenu f = Screens.open(DisplayAdvanceMenu.class, null);
        Screens.click(f, "screen_mode");
        Intent started = shadowOf(f.getActivity()).getNextStartedActivity();
        // The started intent is resolved through the package manager because it names an alias,
        // and the alias must point at ModePreviewTablet as its target activity.
        ResolveInfo r = f.getActivity().getPackageManager().resolveActivity(started, 0);
        assertEquals(ModePreviewTablet.class.getName(), r.activityInfo.targetActivity);
        ModePreviewTablet a = Robolectric.buildActivity(ModePreviewTablet.class, started).setup().get();
        ListView list = a.findViewById(R.id.listView);
        // Checking list row 2 and pressing button1 must store 2 in screen_mode_setting; the looper
        // is idled first because the write and finish follow the click asynchronously.
        list.setItemChecked(2, true);
        a.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Settings.System.getInt(cr, "screen_mode_setting", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void readingModeRowOpensReadingModeWhoseSwitchWritesSetting() throws Exception {
        DisplayAdvanceMenu menu = Screens.open(DisplayAdvanceMenu.class, null);
        Screens.click(menu, "reading_mode");
        // The reading_mode row replaces the menu in its own container, so the new fragment is
        // found by the menu's container id.
        ReadingMode f = (ReadingMode) menu.getFragmentManager().findFragmentById(menu.getId());
        // The action bar switch is private, so it is read by reflection under the field name
        // mActionBarSwitch.
        Switch s = ReflectionHelpers.getField(f, "mActionBarSwitch");
        s.setChecked(!s.isChecked());
        // Flipping the switch either way must write 1 for checked and 0 for unchecked to
        // e_reading_display_mode.
        assertEquals(s.isChecked() ? 1 : 0, Settings.System.getInt(cr, "e_reading_display_mode", -1));
    }

    @Test
    public void readingModeSettingsAppliesCheckedApps() throws Exception {
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The reader activity needs both an activity entry and a MAIN/LAUNCHER filter to be listed
        // as an app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(reader, filter);
        // Entries are stored as package/class pairs, each ending with a semicolon; the reader is
        // seeded as already chosen.
        Settings.System.putString(cr, "reading_mode_app_list", "com.example.reader/com.example.reader.Main;");
        ReadingModeSettings f = Screens.open(ReadingModeSettings.class, null);
        // Menu item 1 applies the checked apps, so the stored list must come back unchanged and
        // the screen must finish.
        f.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertEquals("com.example.reader/com.example.reader.Main;", Settings.System.getString(cr, "reading_mode_app_list"));
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void fontSizeChoiceWritesIndexAndScale() throws Exception {
        FontMenu f = Screens.open(FontMenu.class, null);
        // The change call is expected to return false, yet the list value still reads 1.30
        // afterwards, so the screen sets the value itself; choosing "1.30" stores index 3 in the
        // global font_size and sets the configuration fontScale to 1.30.
        assertFalse(Screens.change(f, "font_size", "1.30"));
        assertEquals(3, Settings.Global.getInt(cr, "font_size", -1));
        assertEquals(1.30f, android.app.ActivityManagerConfiguration.getDefault().getConfiguration().fontScale, 0.001f);
        assertEquals("1.30", ((ListPreference) f.findPreference("font_size")).getValue());
    }

    @Test
    public void easyDisplayStartedForSizeListStoresPickedScaleAndCloses() throws Exception {
        // The target screen is named by class name and carries a data URI of "4", and it is hosted
        // inside SubSettings.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.android.settings_ex.EasyDisplaySettings")
                .setData(android.net.Uri.parse("4"));
        Activity a = Robolectric.buildActivity(SubSettings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The size choices appear as the list of the latest AlertDialog once the looper has run.
        ListView sizes = ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        sizes.performItemClick(sizes.getAdapter().getView(0, null, sizes), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected scale is taken from a fresh adapter's first value instead of a fixed
        // number, so the test follows whatever list the adapter holds.
        float first = Float.parseFloat((String) new FontSizeListAdapter(a).mFontSizeValues.get(0));
        assertEquals(first, android.app.ActivityManagerConfiguration.getDefault().getConfiguration().fontScale, 0.001f);
        assertTrue(a.isFinishing());
    }

    @Test
    public void displayBrightnessRowDialogOkStoresSliderBrightness() throws Exception {
        // Mode 0 is manual brightness, so the dialog shows the slider that sets an absolute level.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        DisplaySettings display = Screens.open(DisplaySettings.class, null);
        Screens.click(display, "brightness");
        BrightnessFragment f = (BrightnessFragment) display.getFragmentManager().findFragmentByTag("brightness");
        AlertDialog d = (AlertDialog) f.getDialog();
        SeekBar bar = d.findViewById(R.id.seekbar);
        // Moving the slider to its maximum and pressing OK must store 255 as SCREEN_BRIGHTNESS.
        bar.setProgress(bar.getMax());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void brightnessDialogCancelKeepsTheAutomaticAdjustment() throws Exception {
        // A light sensor is registered so that automatic brightness is available to the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.hardware.SensorManager.class))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_LIGHT));
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // The automatic adjustment is seeded at 0.5; pressing Cancel must leave it within 0.01 of
        // that value.
        Settings.System.putFloat(cr, "screen_auto_brightness_adj", 0.5f);
        DisplaySettings display = Screens.open(DisplaySettings.class, null);
        Screens.click(display, "brightness");
        BrightnessFragment f = (BrightnessFragment) display.getFragmentManager().findFragmentByTag("brightness");
        ((AlertDialog) f.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, Settings.System.getFloat(cr, "screen_auto_brightness_adj", 0), 0.01f);
    }

    @Test
    public void notificationPanelStoresBrightnessBarChoice() throws Exception {
        NotificationPanelMenu f = Screens.open(NotificationPanelMenu.class, null);
        // The value the checkbox holds after the click decides the expected stored 1 or 0.
        boolean on = ((android.preference.CheckBoxPreference) Screens.click(f, "brightness_adjustment")).isChecked();
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "notification_panel_brightness_adjustment", -1));
    }

    @Test
    public void notificationPanelFillsGridsSwapsDroppedPanelAndResets() throws Exception {
        android.app.VendorDevice.setUp();
        String defaults = Settings.System.getString(cr, "notification_panel_active_app_list");
        NotificationPanelMenu f = Screens.open(NotificationPanelMenu.class, null);
        // The footer view is private, so it is read by reflection as mCurrentFooterView.
        android.view.View footer = ReflectionHelpers.getField(f, "mCurrentFooterView");
        android.view.ViewGroup active = footer.findViewById(R.id.notification_panel_active_area);
        // Before any drag, the first panel in the active area is described as Wi-Fi.
        assertEquals("Wi-Fi", ((android.widget.TextView) active.findViewById(R.id.panel_description)).getText().toString());
        // The tile tagged 0 is the Wi-Fi tile; a long click starts its drag.
        android.view.View wifi = active.findViewWithTag(0);
        wifi.performLongClick();
        // The drop target is the fake panel inside the second child of the first row's bar layout.
        android.view.View secondSlot = ((android.view.ViewGroup) active.getChildAt(0).findViewById(R.id.notification_panel_bar_layout))
                .getChildAt(1).findViewById(R.id.fake_panel);
        secondSlot.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(android.view.DragEvent.ACTION_DROP).build());
        // After dropping on the second slot, Location comes first and Wifi second in the stored
        // list.
        assertTrue(Settings.System.getString(cr, "notification_panel_active_app_list").startsWith("Location;Wifi;SilentMode;"));
        // Reset shows a confirmation dialog, and only its positive button restores the list read
        // before the screen opened.
        footer.findViewById(R.id.notification_panel_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(defaults, Settings.System.getString(cr, "notification_panel_active_app_list"));
    }

    @Test
    public void ledIndicatorStoresCharging() throws Exception {
        LedIndicatorSettings f = Screens.open(LedIndicatorSettings.class, null);
        boolean on = ((android.preference.CheckBoxPreference) Screens.click(f, "led_indicator_charging_key")).isChecked();
        // The checkbox key and the stored key differ; the stored key is used as spelled.
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "led_indicator_charing", -1));
    }

    @Test
    public void multiWindowStoresOpenInView() throws Exception {
        // Multi-window is switched on first so that the open_multi_window_view row acts on clicks.
        Settings.System.putInt(cr, "multi_window_enabled", 1);
        MultiWindowSettings f = Screens.open(MultiWindowSettings.class, null);
        boolean on = ((android.preference.CheckBoxPreference) Screens.click(f, "open_multi_window_view")).isChecked();
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "open_multi_window_view", -1));
    }

    @Test
    public void multiWindowSwitchTurnsOffWhileTheScreenReaderRuns() throws Exception {
        Settings.System.putInt(cr, "multi_window_enabled", 1);
        // A screen reader is listed as an enabled accessibility service before the screen opens.
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/.TalkBackService");
        MultiWindowSettings f = Screens.open(MultiWindowSettings.class, null);
        // The master switch lives as the action bar's custom view.
        Switch master = (Switch) f.getActivity().getActionBar().getCustomView();
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Even after the click, the stored value must be 0 and the switch unchecked while the
        // screen reader runs.
        assertEquals(0, Settings.System.getInt(cr, "multi_window_enabled", -1));
        assertFalse(master.isChecked());
    }

    @Test
    public void powerSettingsStoresAutoPowerOff() throws Exception {
        PowerSettings f = Screens.open(PowerSettings.class, null);
        // Choosing "3" stores 3 in auto_power_off and shows "After 3 hours" as the summary.
        Screens.change(f, "auto_power_off", "3");
        assertEquals(3, Settings.System.getInt(cr, "auto_power_off", -1));
        assertEquals("After 3 hours", f.findPreference("auto_power_off").getSummary());
    }
}
