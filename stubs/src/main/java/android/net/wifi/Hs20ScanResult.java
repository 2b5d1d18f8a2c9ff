/*
 * Stand-in for the vendor android.net.wifi.Hs20ScanResult: a scan result of a Hotspot 2.0 access
 * point with its HESSID and operator name. The vendor class extends ScanResult, which is final in
 * android-all 15, so it holds the fields and converts with toScanResult().
 */
package android.net.wifi;

public class Hs20ScanResult {
    public String SSID;
    public String BSSID;
    public String HESSID;
    public String capabilities;
    public int level;
    public int frequency;
    public String operatorName;

    public Hs20ScanResult(String ssid, String bssid, String hessid, String caps, int level,
            int frequency, String operatorName) {
        SSID = ssid;
        BSSID = bssid;
        HESSID = hessid;
        capabilities = caps;
        this.level = level;
        this.frequency = frequency;
        this.operatorName = operatorName;
    }

    public ScanResult toScanResult() {
        ScanResult r = new ScanResult();
        r.SSID = SSID;
        r.BSSID = BSSID;
        r.capabilities = capabilities;
        r.level = level;
        r.frequency = frequency;
        return r;
    }

    /** The HESSID of a plain scan result as "xx:xx:xx:xx:xx:xx", or null when it has none. */
    public static String getHESSID(ScanResult r) {
        if (r.hessid == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int shift = 40; shift >= 0; shift -= 8) {
            sb.append(String.format("%02x", (r.hessid >> shift) & 0xff));
            if (shift > 0) sb.append(':');
        }
        return sb.toString();
    }
}
