/*
 * Static helpers that check whether the current Wi-Fi network reaches the Internet. They first do
 * a DNS lookup of a fixed host, then send an HTTP request to /generate_204 on the resolved IPv4
 * address; any answer other than 204 is read as a captive portal. The resolved address is kept in
 * the static mServer, so isCaptivePortalNetwork depends on a prior isWiFiConnAvailable call and
 * returns false if none succeeded.
 */
package com.android.settings_ex.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

public class WifiConnectivityUtils {
  /**
   * Both fields are shared across calls; isWiFiConnAvailable overwrites mServer every time,
   * setting it to null when the lookup fails.
   */
  private static String mUrl;
  private static InetAddress mServer;

    /**
     * Method to check for the net work connection availibilty.
     * as, our use is for checking whether internet avaliable at the end of 
     * wirless connection establishment.
     * @return
     */
    public static boolean isWiFiConnAvailable(){
        boolean status = false;
        Log.v("SetupWizard --> WifiConnectivityUtils" ," checking the Internet connection Availibility");
        // Only name resolution is tested here; a host that resolves only to IPv6 addresses counts
        // as unavailable, because lookupHost keeps IPv4 alone.
        mServer = lookupHost("clients3.google.com");
       if(mServer!= null){
           
           String hostaddress = mServer.getHostAddress();
           if (hostaddress == null) {
               Log.i("SetupWizard --> WifiConnectivityUtils", "hostaddress lookup failed, so network has no Internet access");
               status = false;
           } else {
                status = true;
            }
        }
        else{
            Log.v("SetupWizard --> WifiConnectivityUtils" ,"  Lookup host failed, so network has no Internet access");
            status = false;
        }
        return status;
    }


    /**
     * Returns the first IPv4 address in resolver order, or null when the name does not resolve or
     * has no IPv4 address.
     */
    private static InetAddress lookupHost(String hostname) {
        InetAddress[] inetAddress = null;
        try {
            inetAddress = InetAddress.getAllByName(hostname);
        } catch (UnknownHostException e) {
            return null;
        }
        for (InetAddress address : inetAddress) {
            if (address instanceof Inet4Address) {
                return address;
            }
        }
            return null;
    }

    public  static boolean isCaptivePortalNetwork() {
        HttpURLConnection urlConnection = null;
        boolean isPortal = false;
        Log.v("SetupWizard --> WifiConnectivityUtils", " Checking whther connected Wi-Fi needs Authentication for using Internet");
        String hostaddress;
        if (mServer !=null) {
            hostaddress = mServer.getHostAddress();
            if (hostaddress == null) {
                return false;
            } else {

                // The request goes to the IP literal rather than the host name, reusing the
                // address from the earlier lookup.
                mUrl = "http://" + hostaddress + "/generate_204";
                Log.i("SetupWizard --> WifiConnectivityUtils", "Checking Connection : " + mUrl);
            }
        }
        else{
           return false;
        }

        try {
            URL urlObj = new URL(mUrl);
            urlConnection = (HttpURLConnection)urlObj.openConnection();
            // Redirects are followed, so a portal that redirects ends on a page other than 204.
            // Ten-second connect and read timeouts bound the wait, and caching is off so a stored
            // reply cannot stand in for the network.
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setUseCaches(false);
            urlConnection.getResponseCode();
            Log.v("SetupWizard --> WifiConnectivityUtils", "Url connection response code :"+ urlConnection.getResponseCode());
            // 204 means open access; any other code, such as 200 from a login page, counts as a
            // portal.
            isPortal = urlConnection.getResponseCode() != 204;
        } catch (IOException e) {
            if (hostaddress != null) {
                Log.i("SetupWizard --> WifiConnectivityUtils", "Seems to be portal, with exception "+e);
            }
            Log.i("SetupWizard --> WifiConnectivityUtils", "Probably not a portal: exception "+e);
            // Any I/O failure, including a timeout, is reported as not a portal.
            isPortal = false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return isPortal;
    }
    
    /**
     * Returns -1 when no manager is given; otherwise returns the network id from the current
     * connection info.
     */
    public static int getWifiNetworkID(WifiManager wifiMgr) {
        int id = -1;
        WifiInfo connInfo = null;
        if (wifiMgr != null) {
            connInfo = wifiMgr.getConnectionInfo();
            id = connInfo.getNetworkId();            
        }
        return id;
    }

}
