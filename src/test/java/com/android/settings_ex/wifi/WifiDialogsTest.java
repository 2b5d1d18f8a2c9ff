/*
 * Drives the warning and offload dialog activities by clicking their buttons, and checks what each
 * choice leaves behind. For the enable warning, OK must turn Wi-Fi on and finish, while Cancel and
 * a touch outside must both broadcast the cancel action. Any other dialog_type shows no dialog at
 * all. For the offload dialog, do-not-disturb must reach the offload service's state, and
 * do-not-notify must write 0 to the notify setting.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiOffloadManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WifiDialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void enableWarningOkTurnsWifiOn() {
        WifiManager wm = app.getSystemService(WifiManager.class);
        // Starts from Wi-Fi off, so the later assert shows that the OK button turned it on.
        wm.setWifiEnabled(false);
        Intent intent = new Intent().putExtra("dialog_type", "wlan_enable_warning");
        WifiWarningDialog a = Robolectric.buildActivity(WifiWarningDialog.class, intent).create().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wm.isWifiEnabled());
        assertTrue(a.isFinishing());
    }

    @Test
    public void enableWarningCancelIsBroadcast() {
        Intent intent = new Intent().putExtra("dialog_type", "wlan_enable_warning");
        Robolectric.buildActivity(WifiWarningDialog.class, intent).create();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first broadcast recorded in this test must be the cancel notice.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.net.wifi.WIFI_DIALOG_CANCEL_ACTION", sent.getAction());
        // The enable warning's cancel carries called_dialog set to 1; the fallback of 0 would mean
        // the extra is missing.
        assertEquals(1, sent.getIntExtra("called_dialog", 0));
    }

    @Test
    public void enableWarningTouchOutsideIsBroadcastAsCancel() {
        Intent intent = new Intent().putExtra("dialog_type", "wlan_enable_warning");
        WifiWarningDialog a = Robolectric.buildActivity(WifiWarningDialog.class, intent).create().get();
        // An ACTION_OUTSIDE event stands for a tap outside the dialog. It must end the activity
        // and be reported the same way as Cancel.
        ShadowAlertDialog.getLatestAlertDialog().dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.net.wifi.WIFI_DIALOG_CANCEL_ACTION", sent.getAction());
    }

    @Test
    public void otherDialogTypesShowNothing() {
        Robolectric.buildActivity(WifiWarningDialog.class, new Intent().putExtra("dialog_type", "other")).create();
        // Null means no alert dialog was shown, since Robolectric starts each test with no
        // recorded dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offloadDoNotDisturbIsPassedToTheOffloadService() {
        android.app.VendorDevice.setUp(); // the device's offload service
        WifiOffloadDialog a = Robolectric.buildActivity(WifiOffloadDialog.class).setup().get();
        a.findViewById(R.id.do_not_disturb).performClick();
        // The manager is looked up by the service name "wifioffload" and then read through
        // reflection, because the checks inspect its private fields.
        WifiOffloadManager manager = (WifiOffloadManager) app.getSystemService("wifioffload");
        assertTrue(ReflectionHelpers.<Boolean>getField(manager, "mDontUseWifiPressed")); // the answer the service keeps
        // A start time above zero shows that the do-not-disturb timer was started.
        assertTrue(ReflectionHelpers.<Long>getField(manager, "mDontUseWifiTimerStart") > 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void offloadDoNotNotifyTurnsTheOfferOff() {
        WifiOffloadDialog a = Robolectric.buildActivity(WifiOffloadDialog.class).setup().get();
        a.findViewById(R.id.do_not_notify).performClick();
        // getInt falls back to 1, so reading 0 proves the click wrote the setting.
        assertEquals(0, Settings.System.getInt(a.getContentResolver(), "wifi_offload_network_notify", 1));
    }
}
