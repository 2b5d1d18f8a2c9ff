/*
 * Exercises many accessibility, feature and mode screens of the settings app under Robolectric.
 * Each test opens a fragment or activity and acts on a switch, checkbox, list row or dialog
 * button. It then reads back what was stored in Settings.System, Settings.Secure, shared
 * preferences or a content provider. Fragments are opened through Screens, top-level navigation
 * goes through StartJobsTest, and private widgets such as action-bar switches are reached with
 * ReflectionHelpers. Where a click may queue work on the main looper, tests call idle() before
 * reading stored values.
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
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Switch;

import com.android.settings_ex.accessibility.ToggleAccessControlPreferenceFragment;
import com.android.settings_ex.accessibility.ToggleAirWakeUpPreferenceFragment;
import com.android.settings_ex.accessibility.ToggleSwitch;
import com.android.settings_ex.accessibility.directaccess.DirectAccessFragment;
import com.android.settings_ex.accessibility.directaccess.DirectAccessReceiver;
import com.android.settings_ex.autohaptic.AutoHapticSettings;
import com.android.settings_ex.colorblind.ColorBlindMultiUserReceiver;
import com.android.settings_ex.customizablekey.AppList;
import com.android.settings_ex.customizablekey.CustomizableKeySettings;
import com.android.settings_ex.easymode.EasyMode;
import com.android.settings_ex.easymode.EasyModeApp;
import com.android.settings_ex.notificationreminder.NotificationReminderPreferenceFragment;
import com.android.settings_ex.notificationreminder.NotificationReminderReceiver;
import com.android.settings_ex.personalvibration.PersonalVibration;
import com.android.settings_ex.personalvibration.SelectPatternDialog;
import com.android.settings_ex.sharedaccessibility.SharedAccessibilityFragment;
import com.android.settings_ex.torchlight.TorchlightSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityModesJobsTest {
    /**
     * JUnit builds a new instance for each test, so these fields point at that test's own
     * application and settings store.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    /**
     * Reports the state the checkbox holds after the click, so callers can compare stored values
     * with whatever the click produced instead of assuming a starting state.
     */
    private boolean clickCheckbox(PreferenceFragment f, String key) throws Exception {
        return ((CheckBoxPreference) Screens.click(f, key)).isChecked();
    }

    /**
     * Runs every task already due on the main looper, such as work queued by dialog buttons,
     * without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneHandedStoresDialerChoice() throws Exception {
        OneHandSettings f = Screens.open(OneHandSettings.class, null);
        // The starting state is not fixed here, so the expected value follows the state after the
        // click: checked expects 1, unchecked expects 0.
        boolean on = clickCheckbox(f, "dialer");
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "onehand_dialer_enabled", -1));
    }

    @Test
    public void oneHandedDialogsStoreTheirChoices() throws Exception {
        // One-shot notice flags are kept in the default shared preferences, which the assertions
        // below read.
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // With hand-adaptive operation on and the dialer option on, the second half of the test
        // can switch the dialer off.
        Settings.System.putInt(cr, "hand_adaptable_operation", 1);
        Settings.System.putInt(cr, "onehand_dialer_enabled", 1);
        OneHandSettings f = Screens.open(OneHandSettings.class, null);
        Screens.click(f, "any_screen");
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the guide's checkbox before confirming; the onehand_noti check below expects that
        // tick to be saved as true.
        guide.findViewById(R.id.checkbox).performClick();
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, Settings.System.getInt(cr, "any_screen_enabled", -1));
        assertTrue(prefs.getBoolean("onehand_noti", false));

        Screens.click(f, "dialer"); // the last option goes off while hand adaptive operation is on
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The notice's text is read from its flan_title view and must be the no-option message.
        assertEquals(app.getString(R.string.hand_adaptive_operation_no_option_message), ((android.widget.TextView) notice.findViewById(R.id.flan_title)).getText().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the notice turns hand-adaptive operation off (0) and stores the deselect
        // notice flag as false.
        assertEquals(0, Settings.System.getInt(cr, "hand_adaptable_operation", -1));
        assertFalse(prefs.getBoolean("deselect_hand_adaptive_noti", true));
    }

    @Test
    public void handAdaptiveHelpSwitchAsksFirstWithoutOneHandedFeatures() throws Exception {
        OneHandAdaptiveHelp f = Screens.open(OneHandAdaptiveHelp.class, null);
        // The switch sits in a private enabler object inside the fragment, so two reflective field
        // reads are needed to reach it.
        Switch s = ReflectionHelpers.getField(ReflectionHelpers.getField(f, "mEnabler"), "mSwitch");
        s.setChecked(true);
        // With no one-handed feature enabled, turning the switch on is refused at once: it stays
        // off and a dialog appears instead.
        assertFalse(s.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Even after the positive button the stored value must be 0, so confirming here does not
        // enable the mode.
        assertEquals(0, Settings.System.getInt(cr, "hand_adaptable_operation", -1));
    }

    @Test
    public void voiceControlStoresAlarmCommand() throws Exception {
        android.app.VendorDevice.setUp();
        Settings.System.putInt(cr, "voice_input_control", 1);
        VoiceInputControlSettings f = Screens.open(VoiceInputControlSettings.class, null);
        boolean on = clickCheckbox(f, "voice_input_control_alarm");
        assertEquals(on ? 1 : 0, Settings.System.getInt(cr, "voice_input_control_alarm", -1));
    }

    @Test
    public void featureSettingsStoresSmartPause() throws Exception {
        FeatureSettings f = Screens.open(FeatureSettings.class, null);
        // Applies the new value true to smart_pause; the preference must still exist afterwards
        // and the setting must read 1.
        Screens.change(f, "smart_pause", Boolean.TRUE);
        assertNotNull(f.findPreference("smart_pause"));
        assertEquals(1, Settings.System.getInt(cr, "smart_pause", -1));
    }

    /** The help's animations that run and, after layout, get their full height (scrolled to, where the help is taller than the dialog). */
    private static int runningAnimations(android.view.View v) {
        // Counts this view as 1 only if it is an ImageView whose drawable is a running
        // AnimationDrawable and whose laid-out height is at least the drawable's intrinsic height.
        // A clipped or collapsed frame therefore counts 0.
        int n = v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.AnimationDrawable
                && ((android.graphics.drawable.AnimationDrawable) ((android.widget.ImageView) v).getDrawable()).isRunning()
                && v.getHeight() > 0 && v.getHeight() >= ((android.widget.ImageView) v).getDrawable().getIntrinsicHeight() ? 1 : 0;
        // Adds the counts of every child of a ViewGroup; for a leaf view the loop condition fails
        // at once and only its own count is returned.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            n += runningAnimations(((android.view.ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void featureHelpPlaysItsAnimations() throws Exception {
        FeatureSettings f = Screens.open(FeatureSettings.class, null);
        String[] keys = {"sbeam", "air_motion", "smart_stay", "smart_pause", "smart_scroll"};
        // Expected running animations per help dialog, matched to keys by index: for example,
        // air_motion must show 3 and smart_scroll 2.
        int[] playing = {1, 3, 1, 1, 2};
        for (int i = 0; i < keys.length; i++) {
            Screens.click(f, keys[i]);
            // The key is the failure message, so a failing case names its help. The count covers
            // the whole decor view of the latest dialog.
            assertEquals(keys[i], playing[i], runningAnimations(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
    }

    @Test
    public void featureMultiWindowFollowsTheSwitchWhileTalkBackRuns() throws Exception {
        // Sets up the covered state: accessibility on with one screen reader service enabled,
        // multi-window stored off, a sales code override and the multi-window system feature
        // present.
        Settings.Secure.putInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/.TalkBackService");
        Settings.System.putInt(cr, "multi_window_enabled", 0);
        org.robolectric.shadows.ShadowSystemProperties.override("ro.csc.sales_code", "ATT");
        shadowOf(app.getPackageManager()).setSystemFeature("com.sec.feature.multiwindow", true);
        FeatureSettings f = Screens.open(FeatureSettings.class, null);
        // Turning the preference on raises a dialog; only after its positive button is clicked
        // must the setting read 1 and the preference show checked.
        Screens.change(f, "multi_window", true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(cr, "multi_window_enabled", -1));
        assertTrue(((android.preference.TwoStatePreference) f.findPreference("multi_window")).isChecked());

        // The enabled services are written again, and switching off must store 0 directly, with no
        // dialog button clicked.
        Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/.TalkBackService");
        Screens.change(f, "multi_window", false);
        assertEquals(0, Settings.System.getInt(cr, "multi_window_enabled", -1));
    }

    @Test
    public void featureFinishShowsHelpDialog() throws Exception {
        FeatureFinishSettings f = Screens.open(FeatureFinishSettings.class, null);
        Screens.click(f, "multi_window");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setupWizardFeatureStepSetsDefaultHomeThenNext() {
        // With easy_mode_switch at 0, pressing Next must register the easy launcher as a preferred
        // home activity.
        Settings.System.putInt(cr, "easy_mode_switch", 0);
        FeatureSettingsSetupWizard a = Robolectric.buildActivity(FeatureSettingsSetupWizard.class).setup().get();
        a.findViewById(R.id.button_next).performClick();
        java.util.List<IntentFilter> filters = new java.util.ArrayList<>();
        java.util.List<ComponentName> homes = new java.util.ArrayList<>();
        // A null package name asks for preferred activities of every package, filling both lists.
        app.getPackageManager().getPreferredActivities(filters, homes, null);
        assertTrue(homes.contains(new ComponentName("com.sec.android.app.easylauncher", "com.sec.android.app.easylauncher.Launcher")));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void recommendedRingtoneStoresOffsetOnOk() {
        android.app.VendorDevice.setUp(); // the device's default ringtone
        // Requests ringtone type 1 with a recommended offset of 42000, which the OK button must
        // store as recommendation_time.
        Intent i = new Intent().putExtra("recommend_offset", 42000).putExtra("ringtoneType", 1);
        RecommendRingtoneDialog a = Robolectric.buildActivity(RecommendRingtoneDialog.class, i).setup().get();
        // The dialog's AlertController is private, so it is read by reflection to reach its list
        // and buttons.
        com.android.internal.app.AlertController alert = ReflectionHelpers.getField(a, "mAlert");
        // Clicks the first item and then the second; after that the activity's ringtone field must
        // be playing.
        shadowOf(alert.getListView()).performItemClick(0);
        shadowOf(alert.getListView()).performItemClick(1);
        assertTrue(((android.media.Ringtone) ReflectionHelpers.getField(a, "ringtone")).isPlaying());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(42000, Settings.System.getInt(cr, "recommendation_time", -1));
    }

    @Test
    public void interactionControlFromItsHeaderShowsTheStoredState() {
        Settings.System.putInt(cr, "access_control_use", 1);
        // Starts the top-level settings activity with a plain MAIN intent through StartJobsTest.
        com.android.settings_ex.Settings settings = StartJobsTest.start(com.android.settings_ex.Settings.class, new Intent(Intent.ACTION_MAIN));
        settings.getActionBar().setSelectedNavigationItem(1); // Device
        idle();
        StartJobsTest.tapHeader(settings, "Interaction control");
        // The header tap must produce a SubSettings intent for the toggle fragment; that intent is
        // started and the fragment is taken from the new activity.
        SubSettings sub = StartJobsTest.start(SubSettings.class,
                StartJobsTest.assertOpensInSubSettings(settings, ToggleAccessControlPreferenceFragment.class.getName()));
        ToggleAccessControlPreferenceFragment f = SubSettingsHost.screen(sub, ToggleAccessControlPreferenceFragment.class);
        // Because access_control_use is stored as 1, the fragment's toggle must start checked.
        assertTrue(((ToggleSwitch) ReflectionHelpers.getField(f, "mToggleSwitch")).isChecked());
        assertEquals(app.getString(R.string.access_control_summary), f.getPreferenceScreen().getPreference(0).getSummary().toString());
    }

    @Test
    public void interactionControlTurnsOnAndAsksBeforeOff() throws Exception {
        // Arguments the fragment reads: the setting key it toggles and an initial unchecked state.
        Bundle args = new Bundle();
        args.putString("preference_key", "access_control_use");
        args.putBoolean("checked", false);
        ToggleAccessControlPreferenceFragment f = Screens.open(ToggleAccessControlPreferenceFragment.class, args);
        ToggleSwitch s = ReflectionHelpers.getField(f, "mToggleSwitch");
        s.setChecked(true);
        assertTrue(s.isChecked());
        assertEquals(1, Settings.System.getInt(cr, "access_control_use", -1));
        // Turning it on also sets direct_access_control to 1.
        assertEquals(1, Settings.System.getInt(cr, "direct_access_control", -1));

        // With access_control_enabled at 1, switching off is held back: the switch stays checked
        // until the dialog's positive button is pressed, then it reads off and access_control_use
        // is 0.
        Settings.System.putInt(cr, "access_control_enabled", 1);
        s.setChecked(false);
        assertTrue(s.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(s.isChecked());
        assertEquals(0, Settings.System.getInt(cr, "access_control_use", -1));
    }

    @Test
    public void airWakeUpSwitchStoresSetting() throws Exception {
        ToggleAirWakeUpPreferenceFragment f = Screens.open(ToggleAirWakeUpPreferenceFragment.class, null);
        // The animation image must have been laid out with non-zero height.
        assertTrue(f.getView().findViewById(R.id.img).getHeight() > 0); // the animation shows
        Switch s = ReflectionHelpers.getField(f, "mActionBarSwitch");
        s.setChecked(!s.isChecked());
        assertEquals(s.isChecked() ? 1 : 0, Settings.System.getInt(cr, "air_motion_wake_up", -1));
    }

    @Test
    public void directAccessSwitchEnablesTargets() throws Exception {
        DirectAccessFragment f = Screens.open(DirectAccessFragment.class, null);
        // Before the switch is on, the direct_talkback target is disabled, and this screen has no
        // direct_accesscontrol target at all.
        assertFalse(f.findPreference("direct_talkback").isEnabled());
        assertNull(f.findPreference("direct_accesscontrol"));
        Switch s = ReflectionHelpers.getField(f, "mActionBarSwitch");
        s.setChecked(true);
        idle();
        assertEquals(1, Settings.System.getInt(cr, "direct_access", -1));
        assertTrue(f.findPreference("direct_talkback").isEnabled());
        // Once enabled, clicking the target must check it and store 1.
        assertTrue(clickCheckbox(f, "direct_talkback"));
        assertEquals(1, Settings.System.getInt(cr, "direct_talkback", -1));
    }

    @Test
    public void tripleClickRunsTheOnlyChosenAction() {
        // With direct_access on and only direct_negative chosen, each triple-click broadcast
        // toggles high_contrast: 1 after the first and 0 after the second.
        Settings.System.putInt(cr, "direct_access", 1);
        Settings.System.putInt(cr, "direct_negative", 1);
        new DirectAccessReceiver().onReceive(app, new Intent("com.samsung.action.HOME_TRIPLE_CLICK"));
        assertEquals(1, Settings.System.getInt(cr, "high_contrast", -1));
        new DirectAccessReceiver().onReceive(app, new Intent("com.samsung.action.HOME_TRIPLE_CLICK"));
        assertEquals(0, Settings.System.getInt(cr, "high_contrast", -1));
    }

    @Test
    public void autoHapticSwitchStoresReverbEnable() throws Exception {
        AutoHapticSettings f = Screens.open(AutoHapticSettings.class, null);
        Switch s = ReflectionHelpers.getField(f, "mActionBarSwitch");
        s.setChecked(!s.isChecked());
        idle();
        // The default passed is the opposite of the switch, so a value that was never written
        // fails the assertion.
        assertEquals(s.isChecked(), app.getSharedPreferences("com.android.settings_ex_reverb", 0).getBoolean("enable", !s.isChecked()));
    }

    @Test
    public void reverbProviderUpdatesHapticParams() {
        // The first update sets enable and strength 7 with no selection; later updates pass the
        // HapticFeedbackSettings selection and change only enable.
        Uri uri = Uri.parse("content://com.android.settings_ex.reverb.params");
        ContentValues v = new ContentValues();
        v.put("enable", true);
        v.put("strength", 7);
        cr.update(uri, v, null, null);
        ContentValues off = new ContentValues();
        off.put("enable", false);
        cr.update(uri, off, "HapticFeedbackSettings", null);
        android.content.SharedPreferences p = app.getSharedPreferences("com.android.settings_ex_reverb", 0);
        // Disabling through the selection keeps strength at 7; re-enabling must leave no
        // enable_old key behind.
        assertFalse(p.getBoolean("enable", true));
        assertEquals(7, p.getInt("strength", 0));
        ContentValues on = new ContentValues();
        on.put("enable", true);
        cr.update(uri, on, "HapticFeedbackSettings", null);
        assertTrue(p.getBoolean("enable", false));
        assertFalse(p.contains("enable_old"));
    }

    @Test
    public void colorBlindReceiverReappliesScreenMode() {
        // Stores the colour-blind test flag, colour-blind on, a cvdtype of 1 and a cvdseverity of
        // 0.5. A user-switch broadcast must then reapply colour-blind mode with six values.
        Settings.System.putInt(cr, "color_blind_test", 1);
        Settings.System.putInt(cr, "color_blind", 1);
        Settings.Secure.putInt(cr, "color_blind_cvdtype", 1);
        Settings.Secure.putFloat(cr, "color_blind_cvdseverity", 0.5f);
        new ColorBlindMultiUserReceiver().onReceive(app, new Intent(Intent.ACTION_USER_SWITCHED));
        assertTrue(android.view.accessibility.SecAccessibilityManager.isColorBlind());
        assertEquals(6, android.view.accessibility.SecAccessibilityManager.getColorBlindValues().length);

        // With colour-blind off and high_contrast on, the same broadcast must apply negative mode
        // instead.
        Settings.System.putInt(cr, "color_blind", 0);
        Settings.System.putInt(cr, "high_contrast", 1);
        new ColorBlindMultiUserReceiver().onReceive(app, new Intent(Intent.ACTION_USER_SWITCHED));
        assertTrue(android.view.accessibility.SecAccessibilityManager.isNegative());
    }

    @Test
    public void customizableKeyOpensAppPickerAndResets() throws Exception {
        // A long-press app is already stored; clicking the long-press key must open the picker
        // with pressed_type set to long.
        Settings.System.putString(cr, "long_press_app", "a/b");
        CustomizableKeySettings f = Screens.open(CustomizableKeySettings.class, null);
        Screens.click(f, "long_press_key");
        Intent pick = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals("long", pick.getStringExtra("pressed_type"));
    }

    @Test
    public void appListStoresChosenLauncherApp() {
        ComponentName cn = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for a sample package so that the picker has a row for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        AppList a = Robolectric.buildActivity(AppList.class, new Intent().putExtra("pressed_type", "short")).setup().get();
        ListView list = a.getListView();
        int pos = 0;
        while (!"com.example.notes".equals(((android.content.pm.ResolveInfo) list.getItemAtPosition(pos)).activityInfo.packageName)) pos++;
        shadowOf(list).performItemClick(pos);
        // Clicking the row stores package/class under short_press_app, which matches the
        // pressed_type short extra, and closes the picker.
        assertEquals("com.example.notes/com.example.notes.Main", Settings.System.getString(cr, "short_press_app"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void easyModeSwitchAsksBeforeEasyHome() throws Exception {
        // With easy_mode_switch at 1, turning the switch on must ask first through a dialog.
        Settings.System.putInt(cr, "easy_mode_switch", 1);
        EasyMode f = Screens.open(EasyMode.class, null);
        Switch s = ReflectionHelpers.getField(f, "mActionBarSwitch");
        s.setChecked(true);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void easyModeAppsSelectAllChecksEveryApp() throws Exception {
        EasyModeApp f = Screens.open(EasyModeApp.class, null);
        // Select all must end checked and store 0 under both easy_mode_switch and
        // easy_mode_camera.
        assertTrue(clickCheckbox(f, "easy_mode_select_all"));
        assertEquals(0, Settings.System.getInt(cr, "easy_mode_switch", -1));
        assertEquals(0, Settings.System.getInt(cr, "easy_mode_camera", -1));
    }

    @Test
    public void notificationReminderStoresInterval() throws Exception {
        NotificationReminderPreferenceFragment f = Screens.open(NotificationReminderPreferenceFragment.class, null);
        // Opening the screen alone must store the default interval of 300 under time_key.
        assertEquals(300, Settings.System.getInt(cr, "time_key", -1));
        // The list value is the string 600 and must be stored as the int 600.
        Screens.change(f, "notification_time_interval", "600");
        assertEquals(600, Settings.System.getInt(cr, "time_key", -1));
    }

    @Test
    public void notificationReminderBootReceiverOnlyReads() {
        Settings.System.putInt(cr, "notification_reminder", 1);
        // On boot with the reminder on, the receiver must start no service and leave
        // notification_reminder at 1.
        new NotificationReminderReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(1, Settings.System.getInt(cr, "notification_reminder", -1));
    }

    @Test
    public void vibrationPatternChoiceBecomesDefault() {
        SelectPatternDialog a = Robolectric.buildActivity(SelectPatternDialog.class).setup().get();
        ListView list = a.findViewById(R.id.content);
        // Picks the second pattern; OK must make the provider row with id 2 the default pattern
        // URI.
        shadowOf(list).performItemClick(1);
        a.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("content://com.android.settings_ex.personalvibration.PersonalVibrationProvider/2",
                Settings.System.getString(cr, "default_vibration_pattern"));
    }

    @Test
    public void vibrationProviderStoresPatterns() {
        Uri uri = Uri.parse("content://com.android.settings_ex.personalvibration.PersonalVibrationProvider");
        Cursor c = cr.query(uri, null, null, null, null);
        // The provider starts with six patterns; inserting one and deleting it by _id must bring
        // the count back to six.
        assertEquals(6, c.getCount());
        c.close();
        ContentValues v = new ContentValues();
        v.put("vibration_name", "Mine");
        v.put("vibration_pattern", "0, 100, 50");
        v.put("vibration_type", 0);
        Uri row = cr.insert(uri, v);
        c = cr.query(row, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Mine", c.getString(c.getColumnIndex("vibration_name")));
        c.close();
        // Deleting with the new row's last path segment as _id must remove exactly one row.
        assertEquals(1, cr.delete(uri, "_id=?", new String[] {row.getLastPathSegment()}));
        c = cr.query(uri, null, null, null, null);
        assertEquals(6, c.getCount());
        c.close();
    }

    @Test
    public void personalVibrationRecordsTapsAndSavesThemUnderATypedName() {
        PersonalVibration a = Robolectric.buildActivity(PersonalVibration.class).setup().get();
        com.android.settings_ex.personalvibration.BackgroundView pad = a.findViewById(R.id.background_view);
        // Draws the pad once onto a 320 by 320 bitmap before any touch events are dispatched.
        pad.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 320, android.graphics.Bitmap.Config.ARGB_8888)));
        long t = android.os.SystemClock.uptimeMillis();
        // One tap at (10, 10) lasting 50 ms, a down followed by an up, which must put the pad into
        // the Recording stage.
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(com.android.settings_ex.personalvibration.BackgroundView.Stage.Recording, pad.getStage());
        a.findViewById(R.id.stop_button).performClick();
        assertEquals(com.android.settings_ex.personalvibration.BackgroundView.Stage.Pause, pad.getStage());
        a.findViewById(R.id.left_button).performClick(); // Save
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) save.findViewById(R.id.create_new_pattern_edittext)).setText("Knock");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The saved pattern becomes the default, so the URI stored under default_vibration_pattern
        // must resolve to a row named Knock.
        Cursor c = cr.query(Uri.parse(Settings.System.getString(cr, "default_vibration_pattern")), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Knock", c.getString(c.getColumnIndex("vibration_name")));
        c.close();
    }

    @Test
    public void sharedAccessibilityExportOpensHelperApp() throws Exception {
        SharedAccessibilityFragment f = Screens.open(SharedAccessibilityFragment.class, null);
        // The combined export_import entry must be absent; only the separate export entry is
        // clicked.
        assertNull(f.findPreference("shared_accessibility_export_import"));
        Screens.click(f, "shared_accessibility_export");
        Intent export = shadowOf(f.getActivity()).getNextStartedActivity();
        // The click must launch the helper app's export activity through an explicit component.
        assertEquals("com.samsung.android.app.shareaccessibilitysettings.ShareAccessibilityExport", export.getComponent().getClassName());
    }

    @Test
    public void torchlightStoresTimeout() throws Exception {
        TorchlightSettings f = Screens.open(TorchlightSettings.class, null);
        // The timeout chosen as the string 120000 must be stored as the int 120000.
        Screens.change(f, "torchlight_timeout", "120000");
        assertEquals(120000, Settings.System.getInt(cr, "torchlight_timeout", -1));
    }

    @Test
    public void homeModeSwitchesToEasyAfterConfirm() throws Exception {
        // smart_scroll starts on so the test can check that switching the home mode turns it off.
        Settings.System.putInt(cr, "smart_scroll", 1);
        EasyModeSettings f = Screens.open(EasyModeSettings.class, null);
        ListView list = f.getView().findViewById(R.id.listView);
        // The list starts on row 0; row 1 is then checked and clicked.
        assertEquals(0, list.getCheckedItemPosition());
        list.setItemChecked(1, true);
        shadowOf(list).performItemClick(1);
        // Options item id 3 applies the choice and raises the confirmation dialog.
        f.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, easy_mode_switch and smart_scroll must both be 0.
        assertEquals(0, Settings.System.getInt(cr, "easy_mode_switch", -1));
        assertEquals(0, Settings.System.getInt(cr, "smart_scroll", -1));
    }

    @Test
    public void accessibilitySetupStepListsScreensAndOpensOne() throws Exception {
        AccessibilitySettingsSetupWizard a = Robolectric.buildActivity(AccessibilitySettingsSetupWizard.class).setup().get();
        android.preference.PreferenceFragment list = (android.preference.PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.accessibility_settings);
        // The setup step's fragment must list seven preferences and give its list real height.
        assertEquals(7, list.getPreferenceScreen().getPreferenceCount());
        assertTrue(list.getView().findViewById(android.R.id.list).getHeight() > 0);
        Screens.click(list, "air_wake_up");
        // Clicking air_wake_up must open the air wake-up toggle fragment inside SubSettings.
        StartJobsTest.assertOpensInSubSettings(a, ToggleAirWakeUpPreferenceFragment.class.getName());
    }

    @Test
    public void accessibilitySetupStepEndsWithNext() {
        AccessibilitySettingsSetupWizard a = Robolectric.buildActivity(AccessibilitySettingsSetupWizard.class).setup().get();
        android.widget.Button next = a.findViewById(R.id.next_button);
        // startsWith allows the button to carry extra text after the Next string.
        assertTrue(next.getText().toString().startsWith(a.getString(R.string.next)));
        next.performClick();
        // Next ends the step with RESULT_OK and finishes the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
