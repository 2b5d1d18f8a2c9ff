/*
 * Static helpers for the nearby settings: broadcast action names shared by its classes, a
 * screen-size test, a fixed theme answer, a test of two system properties, and a check of whether
 * any local network path is up. isNetworkConnected reads Wi-Fi and Wi-Fi Direct state from
 * ConnectivityManager and hotspot state from WifiManager. A caller holding a freshly received
 * state string can pass it with an interface flag, so that interface is judged from the string
 * instead of the queried state.
 */
package com.android.settings_ex.nearby;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.SystemProperties;

public class DMSUtil {
	private static final String TAGClass = "DMSUtil";
	public static final String UPLOAD_ASK_OK 					= "com.sec.android.nearby.mediaserver.UPLOAD_ASK_OK";
	public static final String UPLOAD_ASK_CANCEL 				= "com.sec.android.nearby.mediaserver.UPLOAD_ASK_CANCEL";
	public static final String UPLOAD_ASK_REMOVE_POPUP 		= "com.sec.android.nearby.mediaserver.REMOVE_UPLOAD_ASK_POPUP";
	public static final String UPLOAD_ASK_TIME_OVER 			= "com.sec.android.nearby.mediaserver.UPLOAD_ASK_TIME_OVER";
	public static final String UPLOAD_ALLOWED_ALL 				= "com.sec.android.nearby.mediaserver.changeto.UPLOAD_ALLOWED_ALL";
	public static final String ACCESS_ASK_OK 					= "com.sec.android.nearby.mediaserver.ACCESS_ASK_OK";
	public static final String ACCESS_ASK_AGAIN 					= "com.sec.android.nearby.mediaserver.ACCESS_ASK_AGAIN";
	public static final String ACCESS_ASK_CANCEL 				= "com.sec.android.nearby.mediaserver.ACCESS_ASK_CANCEL";
	public static final String ACCESS_ALLOWED_ALL 				= "com.sec.android.nearby.mediaserver.changeto.ACCESS_ALLOWED_ALL";
	public static final String DELETE_ITEMS 						= "com.sec.android.nearby.mediaserver.DELETE_ITEMS";

	/**
	 * Broadcast by DeleteButtonListener with the boolean extra ACCEPTLIST and the int array extra
	 * INDEX holding the rows to delete.
	 */
	public static final String UPDATE_LIST 						= "com.android.settings_ex.allshare.UPDATE_LIST";

	public static final String START_NEARBY_SETTINGS 			= "com.sec.android.nearby.mediaserver.START_NEARBY_SETTINGS";
	public static final String DEVICE_NAME_CHANGED 				= "com.android.settings_ex.DEVICE_NAME_CHANGED";

	public static final String SERVER_STATE_CHANGED 				= "com.android.settings_ex.allshare.SERVER_STATE_CHANGED";

	/**
	 * Values for the iface argument of isNetworkConnected, naming which interface the flag
	 * argument describes.
	 */
	public static final String FLAG_INTERFACE_WIFI = "FLAG_INTERFACE_WIFI";
	public static final String FLAG_INTERFACE_P2P = "FLAG_INTERFACE_P2P";

	public static boolean isTablet(Context context){
        Configuration config = context.getResources().getConfiguration();
        // 600 dp of smallest width is the cut-off; e.g. a screen 411 dp on its short side is not a
        // tablet, one of 600 dp is.
        return config.smallestScreenWidthDp >= 600;
	}
	
	public static boolean isLightTheme() {
        // Always false in this code.
        return false;
	}
	
	public static boolean isVZWFeature() {
		// The result goes by property key, not local name: true only when ro.csc.country_code
		// reads "USA" and ro.csc.sales_code equals the other literal below.
		String countryCode = SystemProperties.get("ro.csc.sales_code");
		String salesCode = SystemProperties.get("ro.csc.country_code");
		
		if ("USA".equals(salesCode) && "VZW".equals(countryCode)) {
			return true;
		}
		else {
			return false;
		}
	}
		
	public static boolean isNetworkConnected(Context context){
		// Passes no interface and no state, so every interface is judged from the live system
		// state.
		return isNetworkConnected(context, null, null);
	}
	
	public static boolean isNetworkConnected(Context context, String iface, String flag){
		boolean wifiConnected = false;
		boolean hotspotEnabled = false;
		boolean p2pConnected = false;
		boolean ethernetConnected = false;
		DLog.v(TAGClass, "isNetworkConnected", "flag-"+ iface +", state-"+ flag);
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo netInfo = null;
		netInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);	
		// A supplied flag overrides the queried Wi-Fi state: e.g. iface FLAG_INTERFACE_WIFI with
		// flag "CONNECTED" counts Wi-Fi as up even if ConnectivityManager still reports it down,
		// while "DISCONNECTED" counts it down. The flag must be a DetailedState name as text.
		if (FLAG_INTERFACE_WIFI.equals(iface) && flag != null) {
			// CONNECTED, VERIFYING_POOR_LINK and CAPTIVE_PORTAL_CHECK all count as connected, here
			// and in the queried and P2P branches alike.
			if (NetworkInfo.DetailedState.CONNECTED.toString().equals(flag) || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.toString().equals(flag) || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.toString().equals(flag)) wifiConnected = true;
			DLog.i(TAGClass, "isNetworkConnected", "WIFI(Recv): " + flag +", "+ wifiConnected);
		}
		else if (netInfo != null) {
			DLog.i(TAGClass, "isNetworkConnected", "WIFI: "+ netInfo.getDetailedState());
			if (NetworkInfo.DetailedState.CONNECTED.equals(netInfo.getDetailedState()) || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfo.getDetailedState()) || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(netInfo.getDetailedState())) wifiConnected = true;
		}
		
		{
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager != null) {
				// An enabled hotspot counts as a network by itself, whatever the Wi-Fi client
				// state; the enabling and disabling states do not count.
				if(WifiManagerSec.getWifiApState(wifiManager) == WifiManager.WIFI_AP_STATE_ENABLED) {
					hotspotEnabled = true;
				}
			}
		}

		netInfo = null;
		netInfo = connMgr.getNetworkInfo(13);	//ConnectivityManager.TYPE_WIFI_P2P = 13
		// Same override rule as Wi-Fi; a flag sent with FLAG_INTERFACE_WIFI does not reach this
		// branch, which then reads the queried P2P state.
		if (FLAG_INTERFACE_P2P.equals(iface) && flag != null) {
			if (NetworkInfo.DetailedState.CONNECTED.toString().equals(flag) || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.toString().equals(flag) || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.toString().equals(flag)) p2pConnected = true;
			DLog.i(TAGClass, "isNetworkConnected(Recv)", "P2P: " + flag +", "+ p2pConnected);
		}
		else if (netInfo != null) {
			DLog.i(TAGClass, "isNetworkConnected", "P2P: "+ netInfo.getDetailedState());
			if (NetworkInfo.DetailedState.CONNECTED.equals(netInfo.getDetailedState()) || NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfo.getDetailedState()) || NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK.equals(netInfo.getDetailedState())) p2pConnected = true;
		}

		DLog.i(TAGClass, "isNetworkConnected", "WIFI-"+ wifiConnected +", Hotspot-"+ hotspotEnabled +", P2P-"+ p2pConnected +", Eth-"+ ethernetConnected);

		// True if any one source is up; e.g. Wi-Fi off with the hotspot enabled still returns
		// true.
		return wifiConnected || p2pConnected || ethernetConnected || hotspotEnabled;
	}
}
