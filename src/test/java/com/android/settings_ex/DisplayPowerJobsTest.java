/*
 * Runs the context contents, blocking mode, flip font, glance, power saving, smart screen and
 * tap-and-hold screens and receivers under Robolectric, checking stored settings, notifications,
 * files and started activities. Tests seed Settings values, contacts rows, packages or shared
 * preferences before opening a screen, because the screens read them when they open. Work loaded
 * on background threads is awaited by polling helpers that sleep and idle the main looper until
 * the expected count or activity shows up. The context and resolver fields are shared by all
 * tests.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.DVFSHelper;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.android.settings_ex.contextualcontents.ContextualContentsSettings;
import com.android.settings_ex.dormantmode.DormantModeCustomList;
import com.android.settings_ex.dormantmode.DormantModeCustomListDel;
import com.android.settings_ex.dormantmode.DormantModeNotiReceiver;
import com.android.settings_ex.dormantmode.DormantmodeSettings;
import com.android.settings_ex.flipfont.FontListActivity;
import com.android.settings_ex.flipfont.FontListProgressActivity;
import com.android.settings_ex.glance.GlanceSettings;
import com.android.settings_ex.powersavingmode.MenuPowerSavingModeSettings;
import com.android.settings_ex.powersavingmode.PowerNotiReceiver;
import com.android.settings_ex.powersavingmode.PowerSavingModeTips;
import com.android.settings_ex.smartscreen.SmartScreenSettings;
import com.android.settings_ex.smartscreen.SmartScrollAdvancedSettings;
import com.android.settings_ex.touchsensibility.TapAndHoldDelayCustomFragment;
import com.android.settings_ex.touchsensibility.TapAndHoldDelayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class DisplayPowerJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    /**
     * Screens.click returns the clicked preference; the checkbox state after the click is the
     * value the test expects to find stored.
     */
    private boolean clickCheckbox(android.preference.PreferenceFragment f, String key) throws Exception {
        return ((CheckBoxPreference) Screens.click(f, key)).isChecked();
    }

    @Test
    public void contextualContentsStoresMessageToggle() throws Exception {
        // The message toggle is checked only with context contents switched on.
        Settings.System.putInt(cr, "contextual_contents_enabled", 1);
        ContextualContentsSettings f = Screens.open(ContextualContentsSettings.class, null);
        boolean on = clickCheckbox(f, "contextual_contents_settings_message_enabled");
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "contextual_contents_message_enabled", -1));
    }

    @Test
    public void blockingModeStoresWhatToBlock() throws Exception {
        // Only with the allow list set to Custom and blocking mode on is the allowed_list row
        // enabled.
        Settings.System.putString(cr, "dormant_allow_list", "Custom");
        Settings.System.putInt(cr, "dormant_switch_onoff", 1);
        DormantmodeSettings f = Screens.open(DormantmodeSettings.class, null);
        assertTrue(f.findPreference("allowed_list").isEnabled());
        boolean on = clickCheckbox(f, "disable_notifications");
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "dormant_disable_notifications", -1));
    }

    /**
     * Polls up to 100 times with 20 ms sleeps, about two seconds in all, stopping once the list
     * has the wanted row count; if the count never arrives the list is still returned, so the
     * caller's assertion reports the real count.
     */
    private ListView loaded(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && list.getCount() != rows; i++) { // the list's loader queries on a background thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** The on-screen row at this position, after layout. */
    private static TextView shown(ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) list.getChildAt(row);
    }

    @Test
    public void allowedContactsAddsPickedContactsAndDeleteModeRemovesOne() throws Exception {
        android.app.VendorDevice.setUp();
        Uri raw = ContactsContract.RawContacts.CONTENT_URI;
        // Three raw contacts are inserted, but only the first two are picked later, so Cy must
        // never reach the allowed list.
        long[] ids = new long[3];
        String[] names = {"Ann", "Bob", "Cy"};
        for (int i = 0; i < 3; i++) {
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("display_name", names[i]);
            ids[i] = android.content.ContentUris.parseId(cr.insert(raw, v));
        }
        // An enabled contacts package is installed so that the add button can hand off to it for
        // picking.
        android.content.pm.PackageInfo contacts = new android.content.pm.PackageInfo();
        contacts.packageName = "com.android.contacts";
        contacts.applicationInfo = new android.content.pm.ApplicationInfo();
        contacts.applicationInfo.packageName = contacts.packageName;
        contacts.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(contacts);
        Settings.System.putString(cr, "dormant_allow_list", "Custom");
        Settings.System.putInt(cr, "dormant_switch_onoff", 1);
        DormantmodeSettings settings = Screens.open(DormantmodeSettings.class, null);
        Activity a = settings.getActivity();
        Screens.click(settings, "allowed_list");
        DormantModeCustomList f = (DormantModeCustomList) a.getFragmentManager().findFragmentById(settings.getId());
        f.getView().findViewById(R.id.dormant_custom_list_add).performClick();
        // The add button starts the picker for a result, and its additional extra asks for
        // multiple phone contacts.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("settings-phone-multi", pick.getStringExtra("additional"));
        // Each picked entry is an id and a name joined by a semicolon; Ann and Bob are returned as
        // the result.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new java.util.ArrayList<>(java.util.Arrays.asList(ids[0] + ";Ann", ids[1] + ";Bob"))));
        assertEquals(2, loaded(f.getListView(), 2).getCount());
        assertEquals("Ann", shown(f.getListView(), 0).getText().toString());
        assertEquals("Bob", shown(f.getListView(), 1).getText().toString());

        // Menu item 1 switches the list into delete mode, which replaces the fragment in the same
        // container.
        shadowOf(a).clickMenuItem(1); // delete
        shadowOf(Looper.getMainLooper()).idle();
        DormantModeCustomListDel del = (DormantModeCustomListDel) a.getFragmentManager().findFragmentById(settings.getId());
        ListView rows = loaded(del.getListView(), 2);
        // Clicking row 0 with its adapter id checks Ann and leaves Bob unchecked.
        rows.performItemClick(shown(rows, 0), 0, rows.getAdapter().getItemId(0));
        assertEquals("Ann", shown(rows, 0).getText().toString());
        assertTrue(((android.widget.Checkable) shown(rows, 0)).isChecked());
        assertEquals("Bob", shown(rows, 1).getText().toString());
        assertFalse(((android.widget.Checkable) shown(rows, 1)).isChecked());
        // Done removes the checked rows, so the list reloads to one row.
        shadowOf(a).clickMenuItem(R.id.selection_menu_done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded(f.getListView(), 1).getCount());
        // The stored custom list is read back through its own URI under raw contacts, and only Bob
        // remains.
        try (Cursor c = cr.query(raw.buildUpon().appendPath("dormant").appendPath("custom_list").build(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Bob", c.getString(c.getColumnIndex("display_name")));
        }
    }

    @Test
    public void blockingModeReceiverKeepsOngoingNotificationAndOpensSettings() {
        Settings.System.putInt(cr, "dormant_switch_onoff", 1);
        Settings.System.putInt(cr, "dormant_disable_notifications", 1);
        Settings.System.putInt(cr, "dormant_always", 1);
        // With blocking mode on, notifications disabled and always on, the switch-changed
        // broadcast must leave exactly one notification posted.
        new DormantModeNotiReceiver().onReceive(app, new Intent("android.settings.DORMANTMODE_SWITCH_CHANGED"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        Settings.System.putInt(cr, "dormant_disable_notifications", 0);
        // Once notifications are no longer blocked, the changed broadcast removes it.
        new DormantModeNotiReceiver().onReceive(app, new Intent("android.settings.DORMANTMODE_CHANGED"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // The launch broadcast starts the blocking mode settings activity from the application
        // context, so the check reads the application's started activities.
        new DormantModeNotiReceiver().onReceive(app, new Intent("android.settings.DORMANTMODE_ACTIVITY_LAUNCH"));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.settings_ex.Settings$DormantmodeSettingsActivity", open.getComponent().getClassName());
    }

    @Test
    public void fontListDefaultFontIsWrittenOnOk() throws Exception {
        // A font other than default is seeded as selected, so choosing the only listed row is a
        // change that needs confirmation.
        app.getSharedPreferences("prefs", 0).edit().putString("selectedFont", "other.xml").commit();
        FontListActivity a = Robolectric.buildActivity(FontListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.flipfontlist);
        assertEquals(1, list.getCount());
        a.onItemClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming writes "default#default" in UTF-8 to sans.loc in the app files and records
        // "default" as the selected font.
        assertEquals("default#default", new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("sans.loc").toPath()), "UTF-8"));
        assertEquals("default", a.getSharedPreferences("prefs", 0).getString("selectedFont", null));
    }

    @Test
    public void fontListProgressLoadsThenOpensList() throws Exception {
        FontListProgressActivity a = Robolectric.buildActivity(FontListProgressActivity.class).setup().get();
        Intent next = null;
        // The progress screen loads on another thread, so it polls up to about two seconds for the
        // started activity.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(FontListActivity.class.getName(), next.getComponent().getClassName());
        // The forwarded bundle must mark the list as opened from easy settings.
        assertTrue(next.getBundleExtra("EasySettingsBundle").getBoolean("EasySettings"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void glanceSwitchStoresOnOff() throws Exception {
        GlanceSettings f = Screens.open(GlanceSettings.class, null);
        // The app_name_phone row must be absent from this screen.
        assertFalse(f.findPreference("app_name_phone") != null);
        android.widget.Switch s = org.robolectric.util.ReflectionHelpers.getField(f, "mActionBarSwitch");
        // Checking the private action bar switch, read by reflection, must store 1 in
        // glance_switch_onoff.
        s.setChecked(true);
        assertEquals(1, Settings.System.getInt(cr, "glance_switch_onoff", -1));
    }

    @Test
    public void powerSavingStoresCpuLimit() throws Exception {
        // Power saving is switched on first so that its option rows act on clicks.
        Settings.System.putInt(cr, "psm_switch", 1);
        MenuPowerSavingModeSettings f = Screens.open(MenuPowerSavingModeSettings.class, null);
        boolean on = clickCheckbox(f, "power_saving_cpu");
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "psm_cpu_clock", -1));
        // Without the extra system property and search arguments, the enable_settings row is
        // absent.
        assertEquals(null, f.findPreference("enable_settings"));
    }

    @Test
    public void powerSavingAutoEnableListOpensOnAScreenOpenedFromSearch() throws Exception {
        // Overriding ro.csc.sales_code together with search arguments naming enable_settings makes
        // that row present.
        org.robolectric.shadows.ShadowSystemProperties.override("ro.csc.sales_code", "ATT");
        Settings.System.putInt(cr, "psm_switch", 1);
        android.os.Bundle args = new android.os.Bundle();
        args.putString("extra_parent_preference_key", "enable_settings");
        args.putInt("extra_setting_value", 1);
        MenuPowerSavingModeSettings f = Screens.open(MenuPowerSavingModeSettings.class, args);
        Screens.click(f, "enable_settings");
        // Clicking it must show a dialog, checked as the latest dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void powerSavingTipsAreNumbered() throws Exception {
        PowerSavingModeTips f = Screens.open(PowerSavingModeTips.class, null);
        // The second display tip text must begin with "2. ".
        TextView tip = f.getView().findViewById(R.id.power_saving_Display_tips2);
        assertTrue(tip.getText().toString().startsWith("2. "));
    }

    @Test
    public void powerNotiReceiverAppliesAndUndoesLimits() {
        // The switch, CPU and display limits are all on before the broadcast, and the PowerManager
        // must then report power save mode.
        Settings.System.putInt(cr, "psm_switch", 1);
        Settings.System.putInt(cr, "psm_cpu_clock", 1);
        Settings.System.putInt(cr, "psm_display", 1);
        new PowerNotiReceiver().onReceive(app, new Intent("android.settings.POWERSAVING_CHANGED"));
        PowerManager pm = app.getSystemService(PowerManager.class);
        assertTrue(pm.isPowerSaveMode());

        // With the switch turned off, the same broadcast must undo it.
        Settings.System.putInt(cr, "psm_switch", 0);
        new PowerNotiReceiver().onReceive(app, new Intent("android.settings.POWERSAVING_CHANGED"));
        assertFalse(pm.isPowerSaveMode());
    }

    @Test
    public void smartScreenStoresSmartStay() throws Exception {
        SmartScreenSettings f = Screens.open(SmartScreenSettings.class, null);
        boolean on = clickCheckbox(f, "smartscreen_stay");
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "intelligent_sleep_mode", -1));
    }

    @Test
    public void smartScrollRowSwitchesOnShowsHelpAndOpensPerAppChoices() throws Exception {
        SmartScreenSettings screen = Screens.open(SmartScreenSettings.class, null);
        // Flipping the scroll row's switch stores 1 in smart_scroll and shows a help dialog whose
        // image is an animation.
        MotionPenHost.flip(screen, "smartscreen_scroll");
        assertEquals(1, Settings.System.getInt(cr, "smart_scroll", -1));
        android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        android.widget.ImageView image = help.findViewById(R.id.contents_image);
        assertTrue(image.getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
        // Clicking the row itself opens the advanced screen in the same container.
        Screens.click(screen, "smartscreen_scroll");
        SmartScrollAdvancedSettings f = (SmartScrollAdvancedSettings) screen.getFragmentManager().findFragmentById(screen.getId());
        boolean on = clickCheckbox(f, "smart_scroll_visual_feedback_icon");
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "smart_scroll_visual_feedback_icon", -1));
    }

    @Test
    public void smartScrollStaysOnAfterOkInItsAllOptionsOffDialog() throws Exception {
        SmartScrollAdvancedSettings f = Screens.open(SmartScrollAdvancedSettings.class, null);
        // Clicking the master switch shows two dialogs in turn: the guide, then the warning that
        // all options are off.
        MotionPenHost.master(f).performClick();
        MotionPenHost.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // the guide
        MotionPenHost.idle();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // all options off
        MotionPenHost.idle();
        // Pressing OK on both must still leave smart_scroll at 1.
        assertEquals(1, Settings.System.getInt(cr, "smart_scroll", -1));
    }

    @Test
    public void tapAndHoldDelayStoresChosenTimeout() throws Exception {
        TapAndHoldDelayFragment f = Screens.open(TapAndHoldDelayFragment.class, null);
        ListView list = f.getView().findViewById(R.id.tap_and_hold_delay_list);
        // The stored timeout starts at 1000 ms, and row 2 stores 1500 ms.
        assertEquals(1000, Settings.Secure.getInt(cr, Settings.Secure.LONG_PRESS_TIMEOUT));
        list.performItemClick(null, 2, 2);
        assertEquals(1500, Settings.Secure.getInt(cr, Settings.Secure.LONG_PRESS_TIMEOUT));
    }

    @Test
    public void tapAndHoldCustomMeasuresHold() throws Exception {
        TapAndHoldDelayCustomFragment f = Screens.open(TapAndHoldDelayCustomFragment.class, null);
        android.view.View target = f.getView().findViewById(R.id.tap_and_hold_delay_custom_view);
        long down = android.os.SystemClock.uptimeMillis();
        // The up event keeps the down time, and the clock moves 1200 ms between the two events, so
        // the measured hold is 1200 ms.
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1200));
        long up = android.os.SystemClock.uptimeMillis();
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        // Saving stores the measured hold as the long press timeout.
        f.getView().findViewById(R.id.save_bttn).performClick();
        assertEquals(1200, Settings.Secure.getInt(cr, Settings.Secure.LONG_PRESS_TIMEOUT));
    }
}
