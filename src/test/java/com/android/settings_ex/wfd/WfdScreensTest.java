/*
 * Checks the Wi-Fi display help screens, the device picker and the switch enabler. Help text sits
 * in an IndexedTextLayout whose children are TextViews. Numbered help puts an "n. " prefix on each
 * step, while the plain write-tag help shows one unnumbered text. Each screen is chosen by the
 * action of the intent that starts it, and the picker's extras decide whether its main dialog
 * appears.
 */
package com.android.settings_ex.wfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Process;
import android.os.UserManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WfdScreensTest {
    /**
     * Reads the text of child i of the layout, which must be a TextView.
     */
    private static String line(IndexedTextLayout layout, int i) {
        return ((TextView) layout.getChildAt(i)).getText().toString();
    }

    @Test
    public void helpListsNumberedStepsWithTheirFormattedTimes() {
        WfdHelpActivity help = Robolectric.buildActivity(WfdHelpActivity.class,
                new Intent("com.samsung.wfd.DP_HELP")).setup().get();
        IndexedTextLayout steps = help.findViewById(R.id.IndexedTextLayout);
        assertEquals(4, steps.getChildCount());
        // Step 2 is the direct connection text with its %1$d placeholder filled in as 30. The
        // expected line is built the same way.
        assertEquals("2. " + help.getString(R.string.wfd_help_dp_direct_text).replace("%1$d", "30"), line(steps, 1));
    }

    @Test
    public void helpScreenInSettingsShowsTheSameSteps() {
        SubSettings activity = SubSettingsHost.open(WfdHelpFragment.class);
        IndexedTextLayout steps = activity.findViewById(R.id.IndexedTextLayout);
        assertEquals(4, steps.getChildCount());
        // The fragment form inside SubSettings shows the same four steps, checked here on the
        // third one with its "3. " prefix.
        assertEquals("3. " + activity.getString(R.string.wfd_help_dp_nfc_connect), line(steps, 2));
    }

    @Test
    public void writeTagHelpFromNfcHasTwoStepsOtherwiseOneUnnumberedText() {
        WfdHelpActivity fromNfc = Robolectric.buildActivity(WfdHelpActivity.class,
                new Intent("com.samsung.wfd.WRITE_NFC").putExtra("called_by_nfc", true)).setup().get();
        // Started with called_by_nfc set to true, the write help has two steps. Without that
        // extra, its first line is the bare text with no number.
        assertEquals(2, ((IndexedTextLayout) fromNfc.findViewById(R.id.IndexedTextLayout)).getChildCount());

        WfdHelpActivity plain = Robolectric.buildActivity(WfdHelpActivity.class,
                new Intent("com.samsung.wfd.WRITE_NFC")).setup().get();
        IndexedTextLayout steps = plain.findViewById(R.id.IndexedTextLayout);
        assertEquals(plain.getString(R.string.wfd_help_write_tag1_new), line(steps, 0));
    }

    @Test
    public void pickerScanButtonStartsAndStopsScanning() {
        WfdPickerDialog picker = Robolectric.buildActivity(WfdPickerDialog.class,
                new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG")).setup().get();
        Button scan = picker.findViewById(R.id.btn_scan);
        scan.performClick();
        // Each click toggles scanning, and the button text follows: it offers stop while scanning
        // and search again after the second click.
        assertEquals(picker.getString(R.string.wifi_display_stop_for_devices), scan.getText());
        scan.performClick();
        assertEquals(picker.getString(R.string.wifi_display_search_for_devices), scan.getText());
    }

    @Test
    public void pickerWithoutMainDialogGoesStraightToThePopup() {
        WfdPickerDialog picker = Robolectric.buildActivity(WfdPickerDialog.class,
                new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG").putExtra("tag_write_if_success", false)
                        .putExtra("show_main_dialog", false)).setup().get();
        // The popup is started through the main looper, so the looper is idled before the next
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.samsung.wfd.LAUNCH_WFD_POPUP", popup.getAction());
    }

    @Test
    public void tagTappedOnTheWriteScreenWhileNoDisplayIsActiveIsRefused() {
        org.robolectric.android.controller.ActivityController<WfdHelpActivity> write = Robolectric.buildActivity(
                WfdHelpActivity.class, new Intent("com.samsung.wfd.WRITE_NFC")).setup();
        // A discovered tag, delivered as a new intent while no display is active, must produce the
        // write-failure toast.
        write.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertEquals(write.get().getString(R.string.wfd_help_write_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchTurnsOnAndOffButFallsBackOffWhilePolicyForbidsWifi() {
        Context context = RuntimeEnvironment.getApplication();
        Switch wfd = new Switch(context);
        // The enabler is given the switch and is not kept, so the test checks only the switch's
        // checked and enabled state.
        new WfdSwitchEnabler(context, wfd);

        wfd.performClick();
        assertTrue(wfd.isChecked());
        wfd.performClick();
        assertFalse(wfd.isChecked());
        assertTrue(wfd.isEnabled());

        // Once Wi-Fi state changes are disallowed for this user, a click must leave the switch
        // unchecked.
        shadowOf(context.getSystemService(UserManager.class)).setUserRestriction(
                Process.myUserHandle(), UserManager.DISALLOW_CHANGE_WIFI_STATE, true);
        wfd.performClick();
        assertFalse(wfd.isChecked());
    }
}
