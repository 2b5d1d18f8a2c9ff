/*
 * Checks the connection-mode screen. Picking a mode must store its index in the system setting
 * wifi_connection_monitor_settings and leave only that preference checked, and an index that is
 * already stored must show as checked when the screen opens. From the asserts, normal is checked
 * when nothing is stored, downtown matches 1 and home matches 2.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectionSettingsTest {
    @Test
    public void choosingAModeStoresItsIndexAndChecksOnlyIt() {
        WifiConnectionSettings a = Robolectric.buildActivity(WifiConnectionSettings.class).setup().get();
        WifiConnectionPreference home = (WifiConnectionPreference) a.findPreference("wifi_connection_home");
        WifiConnectionPreference normal = (WifiConnectionPreference) a.findPreference("wifi_connection_normal");
        assertTrue(normal.isChecked());
        // The position must be the row in the root adapter, so indexOf looks it up rather than
        // relying on XML order.
        a.getPreferenceScreen().onItemClick(null, null, indexOf(a, home), 0);
        assertEquals(2, Settings.System.getInt(a.getContentResolver(), "wifi_connection_monitor_settings", -1));
        assertTrue(home.isChecked());
        assertFalse(normal.isChecked());
    }

    @Test
    public void storedModeIsCheckedWhenTheScreenOpens() {
        // Built but not created, only to reach a content resolver for writing the mode before the
        // screen under test is set up.
        WifiConnectionSettings a = Robolectric.buildActivity(WifiConnectionSettings.class).get();
        Settings.System.putInt(a.getContentResolver(), "wifi_connection_monitor_settings", 1);
        Robolectric.buildActivity(WifiConnectionSettings.class).setup();
        WifiConnectionSettings b = Robolectric.buildActivity(WifiConnectionSettings.class).setup().get();
        assertTrue(((WifiConnectionPreference) b.findPreference("wifi_connection_downtown")).isChecked());
    }

    /**
     * Scans the root adapter for the row whose item is the same object as p, and returns -1 when
     * the preference is not there.
     */
    private static int indexOf(WifiConnectionSettings a, Preference p) {
        android.widget.ListAdapter adapter = a.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == p) return i;
        }
        return -1;
    }
}
