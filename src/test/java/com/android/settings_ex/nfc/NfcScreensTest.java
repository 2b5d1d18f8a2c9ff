/*
 * Opens the SBeam and NFC settings screens in a SubSettings host and drives the switch each host
 * places as its action bar's custom view. Each click is followed by idling the main looper, so the
 * resulting work runs before the stored setting, text or adapter state is checked.
 */
package com.android.settings_ex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SubSettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NfcScreensTest {
    @Test
    public void sBeamSwitchTurnsSBeamOnAndTheScreenExplainsTheMissingMemoApp() {
        Activity activity = SubSettingsHost.open(SBeam.class);
        ((Switch) activity.getActionBar().getCustomView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "sbeam_mode", 0));
        // With no memo app installed in the test environment, the explanation text must show the
        // install prompt string.
        assertEquals(activity.getString(R.string.sbeam_title_install_s_pen_memo),
                ((TextView) activity.findViewById(R.id.sbeam_explain_textview)).getText().toString());
    }

    @Test
    public void nfcSwitchTurnsTheAdapterOnThenOff() {
        // The NFC feature is declared so that the default adapter lookup below returns an adapter
        // instead of null.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity activity = SubSettingsHost.open(NfcSettings.class);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        assertTrue(!adapter.isEnabled());
        Switch nfc = (Switch) activity.getActionBar().getCustomView();
        nfc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isEnabled());
        nfc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!adapter.isEnabled());
    }
}
