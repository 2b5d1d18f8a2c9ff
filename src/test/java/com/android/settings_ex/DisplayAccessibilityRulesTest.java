/*
 * Exercises the rules behind font, accessibility, screen saver and ringtone features with
 * Robolectric. Each test sets system settings or files, drives a screen, receiver or helper, and
 * checks the settings, broadcasts, dialogs or callbacks that result. The tests share only the
 * application context and its ContentResolver. idle() runs work posted to the main looper, so
 * dialog button handlers take effect before the checks.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.Settings;

import com.android.settings_ex.accessibility.ToggleAccessControlPreferenceFragment;
import com.android.settings_ex.accessibility.ToggleSwitch;
import com.android.settings_ex.accessibility.directaccess.DirectAccessReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Rules and error paths the display and accessibility jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAccessibilityRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hugeFontIsStoredAsLargeScaleButShownAsHuge() throws Exception {
        FontMenu f = Screens.open(FontMenu.class, null);
        Screens.change(f, "font_size", "1.80");
        // Choosing 1.80 stores index 4 in the global font_size setting and applies a configuration
        // scale of 1.30, yet the list value still reads 1.80.
        assertEquals(4, Settings.Global.getInt(cr, "font_size", -1));
        assertEquals(1.30f, android.app.ActivityManagerConfiguration.getDefault().getConfiguration().fontScale, 0.001f);
        assertEquals("1.80", ((ListPreference) f.findPreference("font_size")).getValue());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so FONT_SIZE_CHANGED must be the final intent sent
        // after each change. Its large_font extra is 1 for the huge size and 0 after returning to
        // 1.0.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.settings.FONT_SIZE_CHANGED", last.getAction());
        assertEquals(1, last.getIntExtra("large_font", -1));
        // Picking the huge size also leaves a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Screens.change(f, "font_size", "1.0");
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        last = sent.get(sent.size() - 1);
        assertEquals(0, last.getIntExtra("large_font", -1));
    }

    @Test
    public void fontSizeListOpensAtOnceOnlyWithoutClickListener() throws Exception {
        EasyDisplaySettings easy = Screens.open(EasyDisplaySettings.class, null);
        // Without a click listener, clicking font_size opens its dialog at once. Once a listener
        // returns true, the click opens nothing, and the dialog appears only when click() is
        // called on the preference.
        FontSizeListPreference size = (FontSizeListPreference) Screens.click(easy, "font_size");
        assertNotNull(size.getDialog());
        size.getDialog().dismiss();

        size.setOnPreferenceClickListener(p -> true);
        Screens.click(easy, "font_size");
        assertNull(size.getDialog());
        size.click();
        assertTrue(size.getDialog().isShowing());
    }

    @Test
    public void fontStyleOpensLoaderOnTapAndListDirectly() throws Exception {
        FontMenu f = Screens.open(FontMenu.class, null);
        // A tap on the font style row starts the progress activity, while directFontList() goes
        // straight to the list activity. Each start is read back from the application's
        // started-activity queue.
        Screens.click(f, "MONOTYPE");
        assertEquals(com.android.settings_ex.flipfont.FontListProgressActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ((com.android.settings_ex.flipfont.FontListPreference) f.findPreference("MONOTYPE")).directFontList();
        assertEquals(com.android.settings_ex.flipfont.FontListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interactionControlCancelledTurnOffStaysOn() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("checked", true);
        Settings.System.putInt(cr, "access_control_enabled", 1);
        ToggleAccessControlPreferenceFragment f = Screens.open(ToggleAccessControlPreferenceFragment.class, args);
        ToggleSwitch s = ReflectionHelpers.getField(f, "mToggleSwitch");
        assertTrue(s.isChecked());
        // Turning the switch off asks for confirmation. The negative button is expected to restore
        // the switch, keep access_control_use at 1 and keep checked true in the fragment
        // arguments.
        s.setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(s.isChecked());
        assertEquals(1, Settings.System.getInt(cr, "access_control_use", -1));
        assertTrue(f.getArguments().getBoolean("checked"));
    }

    @Test
    public void interactionControlOverAssistantMenuAsksFirst() throws Exception {
        Settings.System.putInt(cr, "assistant_menu", 1);
        ToggleAccessControlPreferenceFragment f = Screens.open(ToggleAccessControlPreferenceFragment.class, new Bundle());
        ToggleSwitch s = ReflectionHelpers.getField(f, "mToggleSwitch");
        // While assistant_menu is on, turning the switch on is held back until the dialog is
        // confirmed. The positive button then turns the switch on, sets assistant_menu to 0 and
        // access_control_use to 1.
        s.setChecked(true);
        assertFalse(s.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(s.isChecked());
        assertEquals(0, Settings.System.getInt(cr, "assistant_menu", -1));
        assertEquals(1, Settings.System.getInt(cr, "access_control_use", -1));
    }

    @Test
    public void tripleClickWithSeveralActionsOffersChooserOnceSetUp() {
        Settings.System.putInt(cr, "direct_access", 1);
        Settings.System.putInt(cr, "direct_talkback", 1);
        Settings.System.putInt(cr, "direct_negative", 1);
        new DirectAccessReceiver().onReceive(app, new Intent("com.samsung.action.HOME_TRIPLE_CLICK"));
        // Before the device is marked provisioned, a triple click with several actions enabled
        // shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        Settings.Global.putInt(cr, Settings.Global.DEVICE_PROVISIONED, 1);
        new DirectAccessReceiver().onReceive(app, new Intent("com.samsung.action.HOME_TRIPLE_CLICK"));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // direct_talkback and direct_negative are both on, so the chooser lists two entries.
        // Picking entry 0 adds the talkback service to the enabled services and leaves
        // high_contrast unset, which getInt reports as the default -1.
        assertEquals(2, chooser.getListView().getCount());
        shadowOf(chooser.getListView()).performItemClick(0);
        assertTrue(Settings.Secure.getString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES).contains("TalkBackService"));
        assertEquals(-1, Settings.System.getInt(cr, "high_contrast", -1));
    }

    @Test
    public void tripleClickDoesNothingWhileDirectAccessIsOff() {
        Settings.System.putInt(cr, "direct_negative", 1);
        new DirectAccessReceiver().onReceive(app, new Intent("com.samsung.action.HOME_TRIPLE_CLICK"));
        // With direct_access unset, the receiver leaves high_contrast untouched even though an
        // action is enabled.
        assertEquals(-1, Settings.System.getInt(cr, "high_contrast", -1));
    }

    @Test
    public void typefaceDescriptionGivesSansFiles() throws Exception {
        String xml = "<font displayname=\"Choco cooky\"><sans><file><filename>Choco.ttf</filename>"
                + "<droidname>DroidSans.ttf</droidname></file><file><filename>ChocoBold.ttf</filename>"
                + "<droidname>DroidSans-Bold.ttf</droidname></file></sans></font>";
        // parse is called by reflection with the XML as a UTF-8 stream. The two file entries under
        // sans keep their order, so index 1 is the bold file.
        com.android.settings_ex.flipfont.Typeface t = ReflectionHelpers.callStaticMethod(
                com.android.settings_ex.flipfont.TypefaceFinder.class, "parse",
                ReflectionHelpers.ClassParameter.from(java.io.InputStream.class, new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        assertEquals("Choco cooky", t.mName);
        assertEquals(2, t.mSansFonts.size());
        assertEquals("DroidSans-Bold.ttf", t.mSansFonts.get(1).getDroidName());
    }

    @Test
    public void screenSaverSummaryNamesChosenDream() {
        assertEquals(app.getString(R.string.screensaver_settings_summary_off), DreamSettings.getSummaryTextWithDreamName(app));
        new DreamBackend(app).setEnabled(true);
        Settings.Secure.putString(cr, "screensaver_components", "com.example/.Gone");
        // The summary falls back to the plain "on" text when the stored component names no
        // installed dream.
        assertEquals(app.getString(R.string.screensaver_settings_summary_on), DreamSettings.getSummaryTextWithDreamName(app));
    }

    @Test
    public void ringtoneHighlightIsReportedAndStreamClosed() throws Exception {
        RingtoneRecommender r = new RingtoneRecommender();
        // open returns -1 for a missing file and 0 for an existing one, even though the three
        // bytes written are not real audio.
        assertEquals(-1, r.open(new File(app.getFilesDir(), "missing.ogg").getPath()));
        File tone = new File(app.getFilesDir(), "tone.ogg");
        try (FileOutputStream out = new FileOutputStream(tone)) {
            out.write(new byte[] {1, 2, 3});
        }
        assertEquals(0, r.open(tone.getPath()));
        assertTrue(r.is_extractable());
        final int[] result = {-1, -1};
        // The callback may arrive after doExtract returns, so the test polls up to 50 times at 20
        // ms intervals, about one second, for status 5 and position 0. It then waits the same way
        // for mIsOpen to turn false.
        assertTrue(r.doExtract((status, position) -> { result[0] = status; result[1] = position; }));
        for (int i = 0; i < 50 && result[0] < 0; i++) Thread.sleep(20);
        assertEquals(5, result[0]);
        assertEquals(0, result[1]);
        for (int i = 0; i < 50 && r.mIsOpen; i++) Thread.sleep(20);
        assertFalse(r.mIsOpen);
    }
}
