/*
 * Tests the Wi-Fi network list in each screen that hosts it (the setup wizard, SubSettings, the
 * picker shell and the picker dialog), plus the links on the advanced screen. Every test starts
 * from the state built in networksInRange: Wi-Fi on, one saved network, and three scan results
 * with different security and strength. The expected order puts the saved network first and the
 * rest by signal strength, and titles reads that order back from the first fragment's preference
 * screen. Hidden SSIDs from WifiSettings.HIDDEN_AP_FILE must be left out, and with Wi-Fi off the
 * list holds a single message entry.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.android.settings_ex.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest {
    private WifiManager wm;
    private int homeId;

    @Before
    public void networksInRange() {
        wm = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        wm.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        homeId = wm.addNetwork(home);
        // Cafe is open and strongest at -50 dBm, Home is the saved PSK network at -70 dBm, and
        // Office is EAP and weakest at -88 dBm on 5 GHz.
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Cafe", "00:00:00:00:00:01", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -70, 2437),
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:03", "[WPA2-EAP-CCMP][ESS]", -88, 5180)));
    }

    /**
     * Reads the titles of the top-level preferences in the activity's first fragment, in screen
     * order; nested screens are not entered.
     */
    private static List<String> titles(Activity a) {
        PreferenceScreen screen = ((PreferenceFragment) a.getFragmentManager().getFragments().get(0)).getPreferenceScreen();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) titles.add(screen.getPreference(i).getTitle().toString());
        return titles;
    }

    @Test
    public void setupWizardListsSavedThenStrongestAndConnectsToAnOpenNetwork() {
        SetupWizardWifiScreen a = Robolectric.buildActivity(SetupWizardWifiScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Home comes first although Cafe is stronger, because saved networks lead; then Cafe at
        // -50 dBm comes before Office at -88 dBm.
        assertEquals(Arrays.asList("Home", "Cafe", "Office"), titles(a));
        WifiSettings list = (WifiSettings) a.getFragmentManager().getFragments().get(0);
        // Row 1 is Cafe, an open network. The click must enable it, which the id of the last
        // enabled network shows.
        list.onPreferenceTreeClick(list.getPreferenceScreen(), list.getPreferenceScreen().getPreference(1));
        WifiConfiguration cafe = shadowOf(wm).getWifiConfiguration(shadowOf(wm).getLastEnabledNetwork().first);
        assertEquals("\"Cafe\"", cafe.SSID);
        a.findViewById(R.id.next_layout1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void wifiHeaderScreenInSubSettingsListsTheNetworks() {
        // EXTRA_SHOW_FRAGMENT makes SubSettings host the named fragment as its first fragment,
        // which titles then reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.android.settings_ex.SubSettings.class)
                .putExtra(android.preference.PreferenceActivity.EXTRA_SHOW_FRAGMENT, WifiSettings.class.getName());
        Activity a = Robolectric.buildActivity(com.android.settings_ex.SubSettings.class, intent).setup().get();
        assertEquals(Arrays.asList("Home", "Cafe", "Office"), titles(a));
    }

    @Test
    public void advancedScreenLeadsToConnectionModeAndHiddenNetworks() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.android.settings_ex.SubSettings.class)
                .putExtra(android.preference.PreferenceActivity.EXTRA_SHOW_FRAGMENT, AdvancedWifiSettings.class.getName());
        Activity a = Robolectric.buildActivity(com.android.settings_ex.SubSettings.class, intent).setup().get();
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().getFragments().get(0);
        // The connection-mode and hidden-network entries launch activities, while the Wi-Fi timer
        // entry opens a fragment instead.
        assertEquals(WifiConnectionSettings.class.getName(),
                f.findPreference("wifi_connection_mode").getIntent().getComponent().getClassName());
        assertEquals(WifiHiddenApListActivity.class.getName(),
                f.findPreference("wifi_hidden_networks").getIntent().getComponent().getClassName());
        assertEquals(WifiTimer.class.getName(), f.findPreference("wifitimer_enabled").getFragment());
    }

    @Test
    public void setupWizardSaysWhenTheScanFoundNothing() {
        SetupWizardWifiScreen a = Robolectric.buildActivity(SetupWizardWifiScreen.class).setup().get();
        // Cleared after setup, so the empty result arrives only with the broadcast below.
        shadowOf(wm).setScanResults(Collections.<ScanResult>emptyList());
        a.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_network_found_scan_result),
                ((TextView) a.findViewById(R.id.wifi_screen_subtext)).getText().toString());
        // Besides the subtext, an empty scan must also show an alert dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pickerShellShowsTheNetworkList() {
        Activity a = Robolectric.buildActivity(WifiDummyPickerActivity.class).setup().get();
        // Three entries, one per scan result, with nothing hidden.
        assertEquals(3, titles(a).size());
    }

    @Test
    public void pickerDialogOffersOnlyTheFoundNetworks() {
        // found_ssid_list limits the dialog to the listed SSIDs.
        Intent intent = new Intent().putExtra("found_ssid_list", new String[] {"Cafe"});
        Activity a = Robolectric.buildActivity(WifiPickerDialog.class, intent).setup().get();
        assertEquals(Collections.singletonList("Cafe"), titles(a));
    }

    @Test
    public void hiddenNetworksAreLeftOutAndWifiOffIsSaid() throws Exception {
        File file = new File(WifiSettings.HIDDEN_AP_FILE);
        // Skipped when the hidden-list directory cannot be created.
        Assume.assumeTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        Files.write(file.toPath(), "Office\r\n".getBytes());
        // The file is removed and the hidden state reloaded in finally, so a failed assert does
        // not leave Office hidden for the Wi-Fi-off check or for other tests.
        try {
            Activity a = Robolectric.buildActivity(WifiDummyPickerActivity.class).setup().get();
            assertEquals(Arrays.asList("Home", "Cafe"), titles(a));
        } finally {
            file.delete();
            WifiSettings.updateHiddenAccessPoint();
        }
        // The scan results are still set with Wi-Fi off, yet the list must show only the Wi-Fi-off
        // message.
        wm.setWifiEnabled(false);
        Activity off = Robolectric.buildActivity(WifiDummyPickerActivity.class).setup().get();
        assertEquals(Collections.singletonList(off.getString(R.string.wifi_empty_list_wifi_off)), titles(off));
    }
}
