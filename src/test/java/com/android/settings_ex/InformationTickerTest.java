/*
 * Checks the ticker settings fragment opened in SubSettings through FragmentHost. It covers the
 * preference-change handler, the on/off control in the action bar's custom view, and the dialog
 * that refuses one contents type. Each result is read back from Settings.System.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InformationTickerTest {
    @Test
    public void choosingStockStoresItAndNamesItOnTickerSettings() {
        InformationTicker f = FragmentHost.open(InformationTicker.class);
        // Passing "1" must store integer 1 under contents_type and set the ticker_settings summary
        // to "Stock".
        f.onPreferenceChange(f.findPreference("contents_type"), "1");
        ContentResolver cr = f.getActivity().getContentResolver();
        assertEquals(1, Settings.System.getInt(cr, "contents_type", -1));
        assertEquals("Stock", f.findPreference("ticker_settings").getSummary().toString());
    }

    @Test
    public void turningTheTickerOffLeavesAnAlreadyStoppedDaemonOff() {
        ContentResolver cr = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        // The ticker is stored as on before the screen opens, so the action bar click turns it
        // off.
        Settings.System.putInt(cr, "information_ticker", 1);
        InformationTicker f = FragmentHost.open(InformationTicker.class);
        // The daemon status is set to 0 after the screen opens, so the click meets an already
        // stopped daemon; both values must read 0 afterwards.
        Settings.System.putInt(cr, "yh_daemon_service_key_app_service_status", 0);
        f.getActivity().getActionBar().getCustomView().performClick();
        assertEquals(0, Settings.System.getInt(cr, "information_ticker", -1));
        assertEquals(0, Settings.System.getInt(cr, "yh_daemon_service_key_app_service_status", -1));
    }

    @Test
    public void facebookWithoutTheAppIsRefusedAndCancelRestoresTheOldType() {
        InformationTicker f = FragmentHost.open(InformationTicker.class);
        Preference type = f.findPreference("contents_type");
        // Value "2" is refused by returning false, and a dialog is shown. Its negative button must
        // leave contents_type at 0 and no auto-refresh preference added.
        assertFalse(f.onPreferenceChange(type, "2"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains the main looper so anything the button click posts runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.System.getInt(f.getActivity().getContentResolver(), "contents_type", -1));
        assertNull(f.findPreference("facebook_auto_refresh"));
    }
}
