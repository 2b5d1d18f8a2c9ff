/*
 * Tests the hidden-network screens against the file at WifiSettings.HIDDEN_AP_FILE, which holds
 * one SSID per line, each ended by CRLF. Adding an SSID through the list screen's dialog must
 * append it to the file, disable a saved network with that SSID, make
 * WifiSettings.isHiddenAccessPoint report it and show it in the list. The delete screen must
 * rewrite the file without the checked entries and then finish. Each test starts and ends with no
 * file present.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.android.settings_ex.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WifiHiddenApListActivityTest {
    private final File file = new File(WifiSettings.HIDDEN_AP_FILE);

    @Before
    public void hiddenApFileCanBeWritten() {
        File dir = file.getParentFile();
        // Skips the test rather than failing it when the file's directory is missing and cannot be
        // created on this machine.
        Assume.assumeTrue("needs " + dir, dir.isDirectory() || dir.mkdirs());
        file.delete();
    }

    @After
    public void cleanUp() {
        file.delete();
        // Reloads the WifiSettings hidden-network state after the file is gone, so entries added
        // here do not reach other tests.
        WifiSettings.updateHiddenAccessPoint();
    }

    @Test
    public void addedSsidIsStoredAndItsSavedNetworkDisabled() throws Exception {
        ActivityController<WifiHiddenApListActivity> c = Robolectric.buildActivity(WifiHiddenApListActivity.class).setup();
        WifiHiddenApListActivity a = c.get();
        WifiManager wm = a.getSystemService(WifiManager.class);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Secret\"";
        int id = wm.addNetwork(config);
        // The network is enabled first, so the later assert shows that adding the SSID disabled
        // it.
        wm.enableNetwork(id, false);

        // Menu item id 1 opens the add dialog.
        a.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ssid)).setText("Secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Secret\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertFalse(shadowOf(wm).isNetworkEnabled(id));
        assertTrue(WifiSettings.isHiddenAccessPoint("Secret"));
        // One row, for the SSID just added.
        assertEquals(1, ((ListView) a.findViewById(R.id.listAp)).getAdapter().getCount());
    }

    @Test
    public void deleteScreenRemovesTheCheckedSsids() throws Exception {
        Files.write(file.toPath(), "One\r\nTwo\r\n".getBytes(StandardCharsets.UTF_8));
        WifiHiddenApDeleteActivity a = Robolectric.buildActivity(WifiHiddenApDeleteActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listAp);
        // Checks the first row, "One"; "Two" stays unchecked and must remain in the file.
        shadowOf(list).performItemClick(0);
        a.getActionBar().getCustomView().findViewById(R.id.btnRemove).performClick();
        assertEquals("Two\r\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptySsidCannotBeAdded() {
        WifiHiddenApListActivity a = Robolectric.buildActivity(WifiHiddenApListActivity.class).setup().get();
        a.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // While the SSID field is still empty, the OK button starts out disabled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
