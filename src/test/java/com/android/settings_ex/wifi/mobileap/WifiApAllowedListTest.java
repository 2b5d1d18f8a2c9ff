/*
 * Tests the hotspot allowed-devices screen and its whitelist dialog. It covers adding a device,
 * keeping save disabled until every MAC octet is complete, refusing a MAC already listed, keeping
 * a device when an edit would not fit, and removing checked devices in delete mode. The whitelist
 * is a process-wide singleton, so setUp empties it before each test. A MAC added in lower case is
 * found by an upper-case lookup.
 */
package com.android.settings_ex.wifi.mobileap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.net.wifi.WifiApWhiteList;
import android.os.Looper;
import android.widget.EditText;

import com.android.settings_ex.R;

import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiApAllowedListTest {
    private Activity host;
    private WifiApAllowedList screen;

    @Before
    public void setUp() {
        WifiApWhiteList list = WifiApWhiteList.getInstance();
        while (list.getSize() > 0) list.removeWhiteList(list.getIterator().next().getMac());
        // The screen is opened only after the list is emptied, so it starts with no rows.
        host = SubSettingsHost.open(WifiApAllowedList.class);
        screen = SubSettingsHost.screen((SubSettings) host, WifiApAllowedList.class);
    }

    /**
     * Clicks add in the action bar, idles so the dialog shows, then fills the name and the six
     * octet fields. It does not save, so a test can inspect the save button first.
     */
    private WifiApWhitelistDialog openAddDialog(String name, String mac) {
        host.getActionBar().getCustomView().findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiApWhitelistDialog dialog = (WifiApWhitelistDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDeviceName)).setText(name);
        int[] ids = {R.id.etMac00, R.id.etMac01, R.id.etMac02, R.id.etMac03, R.id.etMac04, R.id.etMac05};
        // The MAC must split into exactly six colon-separated parts, or the loop indexes past the
        // array.
        String[] octets = mac.split(":");
        for (int i = 0; i < 6; i++) ((EditText) dialog.findViewById(ids[i])).setText(octets[i]);
        return dialog;
    }

    @Test
    public void addedDeviceIsStoredAndListed() {
        WifiApWhitelistDialog dialog = openAddDialog("Tablet", "00:1a:2b:3c:4d:5e");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Tablet", WifiApWhiteList.getInstance().getDeviceName("00:1a:2b:3c:4d:5e"));
        // Each whitelisted device gets one row, titled with its name.
        assertEquals(1, screen.getPreferenceScreen().getPreferenceCount());
        assertEquals("Tablet", screen.getPreferenceScreen().getPreference(0).getTitle());
    }

    @Test
    public void saveStaysOffUntilAllSixOctetsAreComplete() {
        // The third octet "2" is a single character, so save stays off. Typing "2b" turns it on
        // with no other action, so the button tracks the text as it changes.
        WifiApWhitelistDialog dialog = openAddDialog("Tablet", "00:1a:2:3c:4d:5e");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.etMac02)).setText("2b");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void aDeviceAlreadyListedIsNotAddedTwice() {
        // "Phone" is stored first. Adding the same MAC as "Tablet" leaves one entry still named
        // "Phone".
        WifiApWhiteList.getInstance().addWhiteList("00:1a:2b:3c:4d:5e", "Phone");
        WifiApWhitelistDialog dialog = openAddDialog("Tablet", "00:1a:2b:3c:4d:5e");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WifiApWhiteList.getInstance().getSize());
        assertEquals("Phone", WifiApWhiteList.getInstance().getDeviceName("00:1A:2B:3C:4D:5E"));
    }

    @Test
    public void editingAMacTheFullListRefusesKeepsTheDevice() {
        openAddDialog("Phone", "00:1a:2b:3c:4d:5e").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nine more entries, "…4d:60" to "…4d:68", make ten in all. The edit below then changes
        // the MAC without growing that count.
        for (int i = 0; i < 9; i++) WifiApWhiteList.getInstance().addWhiteList("00:1a:2b:3c:4d:6" + i, "Other");
        WifiApAllowedDevice row = (WifiApAllowedDevice) screen.getPreferenceScreen().getPreference(0);
        // The row's view is built with the screen's list as its parent, and clicking its
        // R.id.layout opens the edit dialog for that device.
        row.getView(null, (android.view.ViewGroup) screen.getView().findViewById(android.R.id.list))
                .findViewById(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WifiApWhitelistDialog dialog = (WifiApWhitelistDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etMac05)).setText("5f");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, WifiApWhiteList.getInstance().getSize());
        assertEquals("Phone", WifiApWhiteList.getInstance().getDeviceName("00:1a:2b:3c:4d:5e"));
    }

    @Test
    public void deleteModeRemovesTheCheckedDevices() {
        WifiApWhiteList.getInstance().addWhiteList("00:1a:2b:3c:4d:5e", "Phone");
        WifiApWhiteList.getInstance().addWhiteList("00:1a:2b:3c:4d:5f", "Tablet");
        host.getActionBar().getCustomView().findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete mode opens as a panel of the settings activity (in place, or in a new SubSettings).
        Intent next = shadowOf(host).getNextStartedActivity();
        SubSettings deleting = next == null ? (SubSettings) host
                : Robolectric.buildActivity(SubSettings.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WifiApAllowedListDelete screen = SubSettingsHost.screen(deleting, WifiApAllowedListDelete.class);

        ((CheckBoxPreference) screen.getPreferenceScreen().getPreference(1)).setChecked(true);
        // The remove control is the right-hand view in the delete screen's action bar.
        View remove = deleting.getActionBar().getCustomView().findViewById(R.id.full_module_right_view);
        remove.setEnabled(true);
        remove.performClick();
        assertEquals(1, WifiApWhiteList.getInstance().getSize());
        assertEquals("Phone", WifiApWhiteList.getInstance().getDeviceName("00:1a:2b:3c:4d:5e"));
    }
}
