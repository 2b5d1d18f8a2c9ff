/*
 * Unit-checks plain rules used by the Wi-Fi screens: proxy field validation, how an access point's
 * security is derived from scan capabilities or saved key management, and the quoting of SSIDs.
 */
package com.android.settings_ex.wifi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.android.settings_ex.ProxySelector;
import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class WifiRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void proxyFieldsAreChecked() {
        // validate returns 0 when the fields pass, and otherwise the string resource naming the
        // error. All three fields empty is accepted.
        assertEquals(0, ProxySelector.validate("proxy.example.com", "8080", "*.local,intranet"));
        assertEquals(0, ProxySelector.validate("", "", ""));
        assertEquals(R.string.proxy_error_invalid_host, ProxySelector.validate("bad host", "80", ""));
        assertEquals(R.string.proxy_error_empty_port, ProxySelector.validate("proxy", "", ""));
        assertEquals(R.string.proxy_error_empty_host_set_port, ProxySelector.validate("", "80", ""));
        // 70000 is above 65535, the largest TCP port.
        assertEquals(R.string.proxy_error_invalid_port, ProxySelector.validate("proxy", "70000", ""));
        // An empty entry between two commas makes the exclusion list invalid.
        assertEquals(R.string.proxy_error_invalid_exclusion_list, ProxySelector.validate("proxy", "80", "a,,b"));
    }

    @Test
    public void securityComesFromCapabilitiesOrKeyManagement() {
        assertEquals(AccessPoint.SECURITY_WEP, point("[WEP][ESS]").security);
        assertEquals(AccessPoint.SECURITY_PSK, point("[WPA2-PSK-CCMP][ESS]").security);
        assertEquals(AccessPoint.SECURITY_EAP, point("[WPA2-EAP-CCMP][ESS]").security);
        assertEquals(AccessPoint.SECURITY_NONE, point("[ESS]").security);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Saved\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        AccessPoint saved = new AccessPoint(context, config);
        assertEquals("Saved", saved.ssid);
        assertEquals(AccessPoint.SECURITY_EAP, saved.security);
        // -1 because a saved configuration on its own carries no signal level.
        assertEquals(-1, saved.getLevel());
    }

    @Test
    public void quotesAreRemovedOnlyWhenTheyWrapTheName() {
        assertEquals("Net", AccessPoint.removeDoubleQuotes("\"Net\""));
        assertEquals("Net\"", AccessPoint.removeDoubleQuotes("Net\""));
        // A lone quote is kept, so one character cannot count as both wrapping quotes.
        assertEquals("\"", AccessPoint.removeDoubleQuotes("\""));
        assertEquals("\"Net\"", AccessPoint.convertToQuotedString("Net"));
    }

    /**
     * Every test scan result has the same SSID and BSSID, -60 dBm and 2412 MHz; only the
     * capabilities vary.
     */
    private AccessPoint point(String caps) {
        return new AccessPoint(context, ShadowScanResult.newInstance("Net", "00:00:00:00:00:01", caps, -60, 2412));
    }
}
