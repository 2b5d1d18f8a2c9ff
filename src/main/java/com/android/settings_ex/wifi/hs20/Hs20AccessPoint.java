/*
 * Wraps one Hotspot 2.0 scan result as a settings list entry that shows the network name, operator
 * and signal icon. The constructor copies the scan fields through loadResult, which sorts security
 * out of the capabilities string. refresh then builds the title and summary from that data and the
 * connection state. Callers push connection changes through the update methods, which store the
 * WifiInfo and state, refresh the text and ask the hierarchy to re-sort when the entry's active
 * status changes. compareTo sets that sort order, and onBindView draws the signal icon from
 * getLevel when the row is shown.
 */
package com.android.settings_ex.wifi.hs20;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.NetworkInfo;
import android.net.wifi.Hs20ScanResult;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.secutil.Debug;
import android.preference.Preference;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings_ex.R;

import java.util.ArrayList;

public class Hs20AccessPoint extends Preference {
    static final boolean DBG = Debug.isProductShip() != 1;

    private TextView mTitleText;
    private TextView mSummaryText;

    enum PskType {
        UNKNOWN,
        WPA,
        WPA2,
        WPA_WPA2
    }

    /**
     * Drawable state given to the signal icon when security is anything but SECURITY_NONE;
     * STATE_NONE clears it.
     */
    private static final int[] STATE_SECURED = {
        com.android.settings_ex.R.attr.state_encrypted
    };
    private static final int[] STATE_NONE = {};

    /** These values are used in the security field. */
    static final int SECURITY_NONE = 0;
    static final int SECURITY_WEP = 1;
    static final int SECURITY_PSK = 2;
    static final int SECURITY_EAP = 3;

    String operatorName;
    String hessid;
    ArrayList<Integer> keyMgmts;
    String ssid;
    String bssid;
    int security;
    boolean wpsAvailable = false;
    boolean Hotspot20Available = false;
    PskType pskType = PskType.UNKNOWN;
    /**
     * Signal level copied from the scan; Integer.MAX_VALUE is treated throughout as out of range.
     */
    private int mRssi;
    private WifiInfo mInfo;
    /**
     * Connection state, null until an update call; refresh reads it to pick the title color and to
     * decide whether to rewrite the summary.
     */
    private NetworkInfo.DetailedState mState;
    private WifiConfiguration mConfig;
    ScanResult mScanResult;
    private int mCWState = -1;
    private int mCWErrorReason = -1;

    /**
     * Set to -1 on load; compareTo treats -1 as unconfigured.
     */
    int networkId;

    private int isHS20AP;


    int frequency;


    /**
     * loadResult must run before refresh, because refresh reads ssid, mRssi and the security flags
     * that it fills.
     */
    Hs20AccessPoint(Context context, Hs20ScanResult r) {
        super(context);
        setWidgetLayoutResource(com.android.settings_ex.R.layout.preference_lockscreen_mode_widget);
        loadResult(r);
        refresh();
    } 

    /**
     * Checks are ordered and the first match wins, so a capabilities string containing both PSK
     * and EAP is classified as SECURITY_PSK, and CCKM alone counts as EAP.
     */
    private static int getSecurity(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (result.capabilities.contains("EAP")
                || result.capabilities.contains("CCKM")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    /**
     * The two tokens are tested separately, so "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives WPA_WPA2;
     * "WPA2-PSK" does not contain "WPA-PSK", so a WPA2-only network stays WPA2.
     */
    private static PskType getPskType(ScanResult result) {
        boolean wpa = result.capabilities.contains("WPA-PSK");
        boolean wpa2 = result.capabilities.contains("WPA2-PSK");
        if (wpa2 && wpa) {
            return PskType.WPA_WPA2;
        } else if (wpa2) {
            return PskType.WPA2;
        } else if (wpa) {
            return PskType.WPA;
        } else {
            Log.w("Settings.AccessPoint", "Received abnormal flag string: " + result.capabilities);
            return PskType.UNKNOWN;
        }
    }

    private void loadResult(Hs20ScanResult result) {

        ssid = result.SSID;
        bssid = result.BSSID;
        hessid = result.HESSID;
        frequency = result.frequency;
	    security = getSecurity(result.toScanResult());
        // WPS is reported only for non-EAP networks, even when the capabilities advertise it.
        wpsAvailable = security != SECURITY_EAP && result.capabilities.contains("WPS");
        Hotspot20Available = result.capabilities.contains("HS20");

        // pskType stays UNKNOWN for every non-PSK security type.
        if (security == SECURITY_PSK)
            pskType = getPskType(result.toScanResult());

        networkId = -1;
        mRssi = result.level;
        mScanResult = result.toScanResult();
        operatorName = result.operatorName;
        keyMgmts = new ArrayList<Integer>();

        // The key-management list is rebuilt on each load; EAP and CCKM entries are added
        // independently, so one result may carry both.
        if (result.capabilities.contains("EAP"))
            keyMgmts.add(WifiConfiguration.KeyMgmt.WPA_EAP);
        // CCKM key management
        if (result.capabilities.contains("CCKM"))
            keyMgmts.add(7);
    }

    @Override
    protected void onBindView(View view) {
        mTitleText = (TextView) view.findViewById(android.R.id.title);
        mSummaryText = (TextView) view.findViewById(android.R.id.summary);

        //change color of connected AP title
        if (mState == NetworkInfo.DetailedState.CONNECTED && mTitleText != null) {                 
          // Connected titles get a color state list parsed from XML; any parse error is logged and
          // the title keeps its current color.
          Resources res = getContext().getResources();
          try {
            XmlResourceParser   xpp = res.getXml(R.color.connected_ap_title);
            ColorStateList      csl = ColorStateList.createFromXml(res, xpp);
            mTitleText.setTextColor(csl);                
          }
          catch(Exception e) {
            Log.e("Settings.AccessPoint", "onBindView(), XmlResourceParser exception");
          }
        }
        //change color end

        super.onBindView(view);

        final Context context = getContext();
        final String[] wifi_signal_NLevel = context.getResources().getStringArray(
                R.array.wifi_signal_NLevel);
        final ImageView signal = (ImageView) view.findViewById(com.android.settings_ex.R.id.signal);
        // Out-of-range entries get no signal icon; otherwise getLevel returns 0 to 4 here, so the
        // signal-level string array needs at least five entries.
        if (mRssi == Integer.MAX_VALUE) {
            signal.setImageDrawable(null);
        } else {
            signal.setImageLevel(getLevel());
            signal.setContentDescription(context.getString(R.string.accessibility_wifi_signal)
                    + wifi_signal_NLevel[getLevel()]);
            signal.setImageResource(com.android.settings_ex.R.drawable.ic_wifi_signal);
            signal.setImageState(security != SECURITY_NONE ? STATE_SECURED : STATE_NONE, true);
        }
    }

    @Override
    public int compareTo(Preference preference) {
        // Preferences that are not access points always sort after this one.
        if (!(preference instanceof Hs20AccessPoint)) {
            return 1;
        }
        Hs20AccessPoint other = (Hs20AccessPoint) preference;
        // Active one goes first.
        if (mInfo != other.mInfo) {
            return (mInfo != null) ? -1 : 1;
        }
        // Reachable one goes before unreachable one.
        if ((mRssi ^ other.mRssi) < 0) {
            // The XOR is negative only when exactly one value is negative, e.g. -60 against
            // Integer.MAX_VALUE; the one that is not MAX_VALUE then sorts first, while two
            // negative levels fall through to the next key.
            return (mRssi != Integer.MAX_VALUE) ? -1 : 1;
        }
        // Configured one goes before unconfigured one.
        if ((networkId ^ other.networkId) < 0) {
            // Same sign test on networkId: -1 against 3 differs in sign, so the configured entry
            // with id 3 sorts first.
            return (networkId != -1) ? -1 : 1;
        }
        // Sort by signal strength, bsses with higher signal goes first.
        if ("rssi".equals("ssid")) {
            int diff = WifiManager.compareSignalLevel(other.mRssi, mRssi);
            if (diff != 0) {
                return diff;
            }
        }
        // Sort by ssid.
        return ssid.compareToIgnoreCase(other.ssid);
    }
 

    /**
     * Marks the entry CONNECTED whatever its previous state, and requests a re-sort only when it
     * had no WifiInfo before, since compareTo ranks entries holding one first.
     */
    public void update(WifiInfo info) {
        boolean reorder = mInfo == null;
        mInfo = info;
        mState = NetworkInfo.DetailedState.CONNECTED;
        refresh();
        if (reorder) {
            notifyHierarchyChanged();
        }

    }

    void update(WifiInfo info, NetworkInfo.DetailedState state) {
        boolean reorder = false;
        // Re-sort only when the WifiInfo flips between null and non-null, the one change that
        // moves the entry's first sort key.
        if (mInfo == null ^ info == null) {
            reorder = true;
        }
        mInfo = info;
        mState = state;
        refresh();
        if (reorder) {
            notifyHierarchyChanged();
        }
    }

    int getLevel() {
        // calculateSignalLevel with 5 levels yields 0 to 4; the out-of-range sentinel overrides
        // that with -1.
        int level = WifiManager.calculateSignalLevel(mRssi, 5);
 

        if (mRssi == Integer.MAX_VALUE) {
                level = -1;
        }

        return level;
    }

    private void refresh() {

        final Context context = getContext();

        if (mState == NetworkInfo.DetailedState.CONNECTING ||
            mState == NetworkInfo.DetailedState.OBTAINING_IPADDR || 
            mState == NetworkInfo.DetailedState.AUTHENTICATING) {
            // The "#ff" prefix of the resource color is cut to "#" so the font tag gets six hex
            // digits, e.g. "#ffAABBCC" becomes "#AABBCC"; the SSID is escaped so its characters
            // are not parsed as markup.
            String color = context.getResources()
                    .getString(R.string.color_orange_ff)
                    .replaceAll("#ff", "#");
            this.setTitle(Html.fromHtml("<font color=" + color + ">"
                + Html.escapeHtml(ssid) + "</font>"));
        } else if (mState == NetworkInfo.DetailedState.CONNECTED) {
            String color = context.getResources()
                    .getString(R.string.color_blue_ff)
                    .replaceAll("#ff", "#");
            this.setTitle(Html.fromHtml("<font color=" + color + ">"
                + Html.escapeHtml(ssid) + "</font>"));
        } else {
            // Any other state shows the plain SSID.
            this.setTitle(ssid);
        }

        // The summary is rewritten only while no connection state is known.
        if (mState == null) {
            if (mRssi == Integer.MAX_VALUE) {
                setSummary(context.getString(R.string.wifi_not_in_range));
            } else {
                if (mConfig != null && mConfig.status == WifiConfiguration.Status.DISABLED) {
                    // Summary depends on the reason the network was disabled.
                    switch (mConfig.getNetworkSelectionStatus().getNetworkSelectionDisableReason()) {
                        // Disable reasons are grouped onto four messages; any other reason leaves
                        // the previous summary in place.
                        case 0:
                        case 10:
                            setSummary(context.getString(R.string.wifi_no_internet));
                            break;

                        case 1:
                        case 2:
                            setSummary(context.getString(R.string.wifi_generic_failure));
                            break;
                         case 3:
                         case 4:
                              setSummary(context.getString(R.string.wifi_disabled_generic));
                              break;
                         case 5:
                              setSummary(context.getString(R.string.wifi_disabled_password_failure));
                             break;
                         case 6:
                         case 7:
                         case 8:
                         case 9:
                              setSummary(context.getString(R.string.wifi_generic_failure));
                              break;
                        default:
                            break;
                    }
                } else {
                    StringBuilder summary = new StringBuilder();
                    // Hotspot 2.0 networks without a saved configuration show the operator name;
                    // every other case gets an empty summary.
                    if (mConfig == null && Hotspot20Available) {
                            summary.append(operatorName);
                    }

                    setSummary(summary.toString());
                }
            }

        } else if (isHS20AP == 1 && mState == NetworkInfo.DetailedState.CONNECTED) {

        }
    }

}
