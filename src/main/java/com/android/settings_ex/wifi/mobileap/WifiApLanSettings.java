/*
 * Lets the user edit the hotspot's LAN and DHCP server settings (local IP, subnet mask, DHCP
 * on/off, address range, lease time, client limit) and applies them. readServerSettings loads the
 * current DhcpServerConfiguration into the m* fields, which serve as the working copy. setLayout
 * binds the preferences and fillLayout shows those fields. Every edit passes through
 * onPreferenceChange, which validates it, updates field and preference by hand, and keeps the
 * local IP and range in one subnet, asking by dialog when a range edit would move the others. Save
 * or Back builds a configuration with getLocalServerConfig and compares it with the loaded one; if
 * it changed, it is saved and the access point is restarted, with a prompt first when clients are
 * connected.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.ConnectivityManagerDhcp;
import android.net.DhcpServerConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

import java.util.regex.Pattern;

public class WifiApLanSettings extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    /**
     * Dialog ids for showDialog/onCreateDialog. START_IP and END_IP confirm moving the other
     * addresses into a new subnet. The two RESET ids confirm applying changes while clients are
     * connected; they differ in how the access point is restarted.
     */
    private static final int DIALOG_WIFI_CHANGE_WARNING_FOR_START_IP = 1;
	private static final int DIALOG_WIFI_CHANGE_WARNING_FOR_END_IP = 2;
	private static final int DIALOG_WIFI_CHANGE_WARNING_FOR_RESET = 3;
    private static final int DIALOG_WIFI_CHANGE_WARNING_FOR_RESET_AND_FINISH_ACTIVITY = 4;

    /**
     * Menu item ids, returned by getItemId() and dispatched in onOptionsItemSelected.
     */
    private static final int MENU_SAVE    = Menu.FIRST;
    private static final int MENU_CANCEL  = Menu.FIRST + 1;
    
    /**
     * Must hold exactly the keys looked up in setLayout, because setLayout registers this fragment
     * as change listener on each one. A key missing from the XML makes findPreference return null,
     * and the loop then throws.
     */
    private String[] mPreferenceKeys = {
            "wifiap_local_ip_addrs",
            "wifiap_local_subnetmask" ,
            "wifiap_dhcp_enable",
            "wifiap_dhcp_start_ip",
            "wifiap_dhcp_end_ip",
            "wifiap_dhcp_lease_time",
            "wifiap_dhcp_max_user"
    };

    private EditTextPreference mLocalIpETPref;
    /**
     * Each m* value field is the working copy of one setting, seeded from mServerConfig. It is
     * read back by getLocalServerConfig when saving.
     */
    private String mLocalIp;
    private EditTextPreference mSubnetmaskETPref;
    private String mSubnetmask;
    private CheckBoxPreference mDhcpEnableCBPref;
    private boolean mDhcpEnable;
    private EditTextPreference mDhcpStartIpETPref;
    private String mDhcpStartIp;
    private EditTextPreference mDhcpEndIpETPref;
    private String mDhcpEndIp;
    private EditTextPreference mDhcpLeaseTimeETPref;
    private int mDhcpLeaseTime;
    private EditTextPreference mDhcpMaxUserETPref;
    private int mDhcpMaxUser;

    private Context mContext;
    /**
     * Last configuration read from ConnectivityManager. It is the baseline for deciding whether
     * anything changed, and the fallback value when an edit is rejected.
     */
    private DhcpServerConfiguration mServerConfig;
    private WifiManager mWifiManager;
    /**
     * Access point configuration captured when the activity is created. It is passed back when the
     * access point is re-enabled or reset after a save.
     */
    private WifiConfiguration mWifiConfig = null;
    private ConnectivityManager mConnectivityManager;
    
    private MenuItem mMenuItemSave;
    private MenuItem mMenuItemCancel;
    private boolean mIsTablet;
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.mobile_ap_settings_1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// readServerSettings must run before fillLayout, which displays the fields it fills.
    	// mConnectivityManager must be set before readServerSettings uses it.
    	mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        mWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);

        mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        
        readServerSettings();
        setLayout();
        fillLayout();
        
        setHasOptionsMenu(true);
        mContext = getActivity();
        mIsTablet = Utils.isTablet(mContext);
        // Back key presses on the fragment view are consumed and routed to
        // saveAndFinishServerSettings. Leaving with Back therefore saves edits instead of
        // discarding them; only Cancel discards them.
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {            	
            	if(keyCode == KeyEvent.KEYCODE_BACK) {
            		saveAndFinishServerSettings();
            		return true;
            	}
            	else
            		return false;
            }
        });
        
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Caches typed references to each preference. The casts assume the XML types match:
     * EditTextPreference for text fields and CheckBoxPreference for the DHCP switch.
     */
    private void setLayout() {

        mLocalIpETPref = (EditTextPreference)findPreference("wifiap_local_ip_addrs");
        mSubnetmaskETPref = (EditTextPreference)findPreference("wifiap_local_subnetmask");
        mDhcpEnableCBPref = (CheckBoxPreference)findPreference("wifiap_dhcp_enable");
        mDhcpStartIpETPref = (EditTextPreference)findPreference("wifiap_dhcp_start_ip");
        mDhcpEndIpETPref = (EditTextPreference)findPreference("wifiap_dhcp_end_ip");
        mDhcpLeaseTimeETPref = (EditTextPreference)findPreference("wifiap_dhcp_lease_time");
        mDhcpMaxUserETPref = (EditTextPreference)findPreference("wifiap_dhcp_max_user");

        int count = mPreferenceKeys.length;
        
        for (int i = 0; i < count; ++i) {
            Preference pref = findPreference(mPreferenceKeys[i]);
            pref.setOnPreferenceChangeListener(this);
        }

    }
    
    /**
     * Copies the working fields into the preferences' text and summary, so it must run after
     * readServerSettings. It also runs again when the reset dialog is declined.
     */
    private void fillLayout() {
        mLocalIpETPref.setText(mLocalIp);
        mLocalIpETPref.setSummary(mLocalIp);
        
        mSubnetmaskETPref.setText(mSubnetmask);
        mSubnetmaskETPref.setSummary(mSubnetmask);
        
        mDhcpEnableCBPref.setChecked(mDhcpEnable);
        mDhcpEnableCBPref.setSummary(R.string.wifiap_lan_dhcp_enable_summary);        
        
        mDhcpStartIpETPref.setText(mDhcpStartIp);
        mDhcpStartIpETPref.setSummary(mDhcpStartIp);
        
        if(mDhcpEnable) {
            mDhcpEndIpETPref.setText(mDhcpEndIp);
            mDhcpEndIpETPref.setSummary(mDhcpEndIp);
        } else {
            String endIP = getLastNetworkAddress(mDhcpStartIp, mSubnetmask);
            mDhcpEndIpETPref.setText(endIP);
            mDhcpEndIpETPref.setSummary(endIP);
        }
        
        mDhcpLeaseTimeETPref.setText(Integer.toString(mDhcpLeaseTime));
        mDhcpLeaseTimeETPref.setSummary(getString(R.string.wifi_ap_lan_dhcp_hours, mDhcpLeaseTime));
        
        mDhcpMaxUserETPref.setText(Integer.toString(mDhcpMaxUser));
        mDhcpMaxUserETPref.setSummary(Integer.toString(mDhcpMaxUser));
    }	
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both items use order 0, so they keep insertion order, Cancel then Save. On tablets they
        // get icons and text from the start; phones get icons only later, through
        // onConfigurationChanged.
        mMenuItemCancel = menu.add(0, MENU_CANCEL, 0, R.string.action_bar_cancel);
        mMenuItemSave   = menu.add(0, MENU_SAVE, 0, R.string.action_bar_save);
        if(mIsTablet) {
            mMenuItemCancel.setIcon(R.drawable.ic_menu_cancel_holo_light);
            mMenuItemCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            mMenuItemSave.setIcon(R.drawable.ic_menu_save_holo_light);
            mMenuItemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            mMenuItemCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            mMenuItemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Phones only: landscape shows icon plus text, other orientations remove the icons.
        // Tablets keep what onCreateOptionsMenu set.
        if(!mIsTablet) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mMenuItemCancel.setIcon(R.drawable.ic_menu_cancel_holo_light);
                mMenuItemCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                mMenuItemSave.setIcon(R.drawable.ic_menu_save_holo_light);
                mMenuItemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                mMenuItemCancel.setIcon(null);
                mMenuItemSave.setIcon(null);
            }
        }
        super.onConfigurationChanged(newConfig);
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                // saveServerSettings finishes the screen itself, except when it shows the reset
                // dialog.
                saveServerSettings();
                break;
            case MENU_CANCEL:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    /**
     * Every branch validates the new value and, if it is accepted, writes both field and
     * preference. If it is rejected, the field falls back to the value its preference shows.
     * Returning false keeps the framework from overwriting what was set here.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        
        if(key == null) return true;
        
        if(key.equals("wifiap_local_ip_addrs")) {
            mLocalIp = (String)newValue;
            if(isIpAddress(mLocalIp)) {
                mLocalIpETPref.setSummary(mLocalIp);
                mLocalIpETPref.setText(mLocalIp);
                Toast.makeText(mContext, R.string.wifiap_lan_ip_info, Toast.LENGTH_SHORT).show();
                if(!isSameNetwork(mLocalIp, mDhcpStartIp, mSubnetmask)){
                    mDhcpStartIp = convertToSameNetwork(mLocalIp, mDhcpStartIp, mSubnetmask);
                    mDhcpStartIpETPref.setSummary(mDhcpStartIp);
                    mDhcpStartIpETPref.setText(mDhcpStartIp);
                }
                if(!isSameNetwork(mLocalIp, mDhcpEndIp, mSubnetmask)){
                    mDhcpEndIp = convertToSameNetwork(mLocalIp, mDhcpEndIp, mSubnetmask);
                    mDhcpEndIpETPref.setSummary(mDhcpEndIp);
                    mDhcpEndIpETPref.setText(mDhcpEndIp);
                }
            } else {
                Log.e("WifiApLanSettings", "Not a valid IP");
                Toast.makeText(mContext, R.string.wifiap_lan_ip_address_error, Toast.LENGTH_LONG).show();
                // The preference was never updated, so it still shows the old text, and the field
                // falls back to that text.
                mLocalIp = mLocalIpETPref.getText();
            }
        } else if(key.equals("wifiap_local_subnetmask")) {
            mSubnetmask = (String)newValue;
            // The new mask is applied to the existing local IP, and the range ends are moved into
            // the network that results. Narrowing the mask can therefore rewrite the start and end
            // addresses.
            if(isValidSubnetMask(mSubnetmask)){
                mSubnetmaskETPref.setSummary(mSubnetmask);
                mSubnetmaskETPref.setText(mSubnetmask);
                Toast.makeText(mContext, R.string.wifiap_lan_ip_info, Toast.LENGTH_SHORT).show();
                if(!isSameNetwork(mLocalIp, mDhcpStartIp, mSubnetmask)){
                    mDhcpStartIp = convertToSameNetwork(mLocalIp, mDhcpStartIp, mSubnetmask);
                    mDhcpStartIpETPref.setSummary(mDhcpStartIp);
                    mDhcpStartIpETPref.setText(mDhcpStartIp);
                }
                if(!isSameNetwork(mLocalIp, mDhcpEndIp, mSubnetmask)){
                    mDhcpEndIp = convertToSameNetwork(mLocalIp, mDhcpEndIp, mSubnetmask);
                    mDhcpEndIpETPref.setSummary(mDhcpEndIp);
                    mDhcpEndIpETPref.setText(mDhcpEndIp);
                }
            } else {
                Log.e("WifiApLanSettings", "Not a valid Subnet");
                Toast.makeText(mContext, R.string.wifiap_lan_ip_address_error, Toast.LENGTH_LONG).show();
                mSubnetmask = mSubnetmaskETPref.getText();
            }
        } else if(key.equals("wifiap_dhcp_enable")) {
            mDhcpEnable = (Boolean)newValue;
            mDhcpEnableCBPref.setChecked(mDhcpEnable);
            // Turning DHCP on recomputes the range end as the last host before the broadcast
            // address. Only the summary is set here, and the text is left as it was.
            if(mDhcpEnable){
                mDhcpEndIp = getLastNetworkAddress(mDhcpStartIp, mSubnetmask);
                mDhcpEndIpETPref.setSummary(mDhcpEndIp);
            }
        } else if(key.equals("wifiap_dhcp_start_ip")) {
            mDhcpStartIp = (String)newValue;
            if(isIpAddress(mDhcpStartIp)) {
                // A start address outside the local network is not applied at once. The
                // confirmation dialog decides whether the local IP and range end follow it or
                // whether it reverts.
                if(isSameNetwork(mLocalIp, mDhcpStartIp, mSubnetmask)){
                    mDhcpStartIpETPref.setSummary(mDhcpStartIp);
                    mDhcpStartIpETPref.setText(mDhcpStartIp);
                } else {
                    showDialog(DIALOG_WIFI_CHANGE_WARNING_FOR_START_IP);
                }
            } else {
                Log.e("WifiApLanSettings", "Not a valid IP");
                Toast.makeText(mContext, R.string.wifiap_lan_ip_address_error, Toast.LENGTH_LONG).show();
                mDhcpStartIp = mDhcpStartIpETPref.getText();
            }
        } else if(key.equals("wifiap_dhcp_end_ip")) {
        	mDhcpEndIp = (String)newValue;
            if(isIpAddress(mDhcpEndIp)) {
                if(isSameNetwork(mLocalIp, mDhcpEndIp, mSubnetmask)){
                    mDhcpEndIpETPref.setSummary(mDhcpEndIp);
                    mDhcpEndIpETPref.setText(mDhcpEndIp);
                } else {
                    showDialog(DIALOG_WIFI_CHANGE_WARNING_FOR_END_IP);
                }
            } else {
                Log.e("WifiApLanSettings", "Not a valid IP");
                Toast.makeText(mContext, R.string.wifiap_lan_ip_address_error, Toast.LENGTH_LONG).show();
                mDhcpEndIp = mDhcpEndIpETPref.getText();
            }
        } else if(key.equals("wifiap_dhcp_lease_time")) {
            try {
                mDhcpLeaseTime = Integer.parseInt((String)newValue);
                // Lease times below 2 are refused and the field reverts to the shown value. A
                // non-numeric entry returns false, but the field keeps whatever parseInt last
                // assigned, since the exception comes before assignment.
                if (mDhcpLeaseTime < 2) {
                    mDhcpLeaseTime = Integer.parseInt(mDhcpLeaseTimeETPref.getText());
                    return false;
                }
                mDhcpLeaseTimeETPref.setText(Integer.toString(mDhcpLeaseTime));
                mDhcpLeaseTimeETPref.setSummary(getString(R.string.wifi_ap_lan_dhcp_hours, mDhcpLeaseTime));
            } catch (NumberFormatException e) {
                return false;
            }
        } else if(key.equals("wifiap_dhcp_max_user")) {
        	try{
        	    mDhcpMaxUser = Integer.parseInt((String)newValue);
        	    // Zero and negative client limits are refused and the field reverts to the shown
        	    // value.
        	    if(mDhcpMaxUser > 0){
        	        mDhcpMaxUserETPref.setSummary(Integer.toString(mDhcpMaxUser));
        	        mDhcpMaxUserETPref.setText(Integer.toString(mDhcpMaxUser));
        	    } else {
        	        mDhcpMaxUser = Integer.parseInt(mDhcpMaxUserETPref.getText());
        	        return false;
        	    }
        	} catch (NumberFormatException e) {
                return false;
            }
        }
        // The preferences are updated manually above, so the change is never persisted here.
        return false;
    }
    
    /**
     * Called through showDialog with one of the DIALOG_* ids. Unknown ids return null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
            case DIALOG_WIFI_CHANGE_WARNING_FOR_START_IP:
                dialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.wifi_ap_lan_warning_title)
                        .setMessage(R.string.wifi_ap_lan_dhcp_start_ip_warning_msg)
                        .setPositiveButton(R.string.wifi_ap_lan_yes,
                            new DialogInterface.OnClickListener() {
                                // Yes applies the start address and moves the local IP and range
                                // end into its network. Both moves re-base onto the new start,
                                // keeping each address's host part.
                                public void onClick(DialogInterface dialog, int whichButton) { 
                                    mDhcpStartIpETPref.setSummary(mDhcpStartIp);
                                    mDhcpStartIpETPref.setText(mDhcpStartIp);
                                    if(!isSameNetwork(mDhcpStartIp, mLocalIp, mSubnetmask)){
                                        mLocalIp = convertToSameNetwork(mDhcpStartIp, mLocalIp, mSubnetmask);
                                        mLocalIpETPref.setSummary(mLocalIp);
                                        mLocalIpETPref.setText(mLocalIp);
                                    }
                                    if(!isSameNetwork(mDhcpStartIp, mDhcpEndIp, mSubnetmask)){
                                        mDhcpEndIp = convertToSameNetwork(mDhcpStartIp, mDhcpEndIp, mSubnetmask);
                                        mDhcpEndIpETPref.setSummary(mDhcpEndIp);
                                        mDhcpEndIpETPref.setText(mDhcpEndIp);
                                    }
                                }
                            }
                        )
                        .setNegativeButton(R.string.wifi_ap_lan_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // No leaves the preference untouched, since it never showed
                                    // the new value, and only restores the field.
                                    mDhcpStartIp = mDhcpStartIpETPref.getText();
                                }
                            }
                        )
                        .create();
                    break;
            case DIALOG_WIFI_CHANGE_WARNING_FOR_END_IP:
                dialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.wifi_ap_lan_warning_title)
                        .setMessage(R.string.wifi_ap_lan_dhcp_start_ip_warning_msg)
                        .setPositiveButton(R.string.wifi_ap_lan_yes,
                            new DialogInterface.OnClickListener() {
                                // Mirrors the start-IP dialog with the roles swapped: the new end
                                // address decides the network for the local IP and range start.
                                public void onClick(DialogInterface dialog, int whichButton) { 
                                    mDhcpEndIpETPref.setSummary(mDhcpEndIp);
                                    mDhcpEndIpETPref.setText(mDhcpEndIp);
                                    if(!isSameNetwork(mDhcpEndIp, mLocalIp, mSubnetmask)){
                                        mLocalIp = convertToSameNetwork(mDhcpEndIp, mLocalIp, mSubnetmask);
                                        mLocalIpETPref.setSummary(mLocalIp);
                                        mLocalIpETPref.setText(mLocalIp);
                                    }
                                    if(!isSameNetwork(mDhcpStartIp, mDhcpEndIp, mSubnetmask)){
                                        mDhcpStartIp = convertToSameNetwork(mDhcpEndIp, mDhcpStartIp, mSubnetmask);
                                        mDhcpStartIpETPref.setSummary(mDhcpStartIp);
                                        mDhcpStartIpETPref.setText(mDhcpStartIp);
                                    }
                                }
                            }
                        )
                        .setNegativeButton(R.string.wifi_ap_lan_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mDhcpEndIp = mDhcpEndIpETPref.getText();
                                }
                            }
                         )
                        .create();
                    break;
            case DIALOG_WIFI_CHANGE_WARNING_FOR_RESET:
                dialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.wifi_ap_lan_warning_title2)
                        .setMessage(R.string.wifi_ap_lan_change_soon_msg2)
                        .setPositiveButton(R.string.wifi_ap_lan_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // OK saves the edited configuration, sets a DHCP_CHANGE
                                        // flag in shared preferences, marks the provisioning
                                        // result, and restarts the access point through
                                        // resetWifiAp before closing.
                                        ConnectivityManagerDhcp.saveDhcpServerConfiguration(mConnectivityManager, getLocalServerConfig());
                                        prefs = mContext.getSharedPreferences("SAMSUNG_HOTSPOT",
                                                Context.MODE_WORLD_READABLE); 
                                           SharedPreferences.Editor ed = prefs.edit();
                                           ed.putBoolean("DHCP_CHANGE", true);
                                        ed.commit(); 
                                        WifiApBroadcastReceiver.mIsProvisioningResultOk = true;
                                        resetWifiAp(mWifiConfig);
                                        finish();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.wifi_ap_lan_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // No discards every edit by reloading from
                                        // ConnectivityManager and redrawing. The screen stays
                                        // open, since saveServerSettings returned without
                                        // finishing.
                                        readServerSettings();
                                        fillLayout();
                                    }
                                }
                         )
                        .create();
                    break;
            case DIALOG_WIFI_CHANGE_WARNING_FOR_RESET_AND_FINISH_ACTIVITY:
                dialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.wifi_ap_lan_warning_title2)
                        .setMessage(R.string.wifi_ap_lan_change_soon_msg2)
                        .setPositiveButton(R.string.wifi_ap_lan_ok,
                                new DialogInterface.OnClickListener() {
                                    // Same save as the RESET dialog, but the access point is
                                    // restarted by turning it off, waiting 600 ms, and turning it
                                    // back on with mWifiConfig. No here closes the screen without
                                    // saving, because this dialog is reached from the Back key.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ConnectivityManagerDhcp.saveDhcpServerConfiguration(mConnectivityManager, getLocalServerConfig());
                                        prefs = mContext.getSharedPreferences("SAMSUNG_HOTSPOT",
                                               Context.MODE_WORLD_READABLE); 
                                        SharedPreferences.Editor ed = prefs.edit();
                                           ed.putBoolean("DHCP_CHANGE", true);
                                        ed.commit(); 
                                        WifiManagerSec.setWifiApEnabled(mWifiManager, null, false);
                                        try {
                                            Thread.sleep(600);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        WifiApBroadcastReceiver.mIsProvisioningResultOk = true;
                                        WifiManagerSec.setWifiApEnabled(mWifiManager, mWifiConfig, true);
                                        finish();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.wifi_ap_lan_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        finish();
                                    }
                                }
                         )
                        .create();
                    break;
        }
        return dialog;
    }
    
    public void onDestroy() {
    	super.onDestroy();
    }
    
    private boolean isIpAddress(String testIp) {
        if(testIp.length() == 0) return false;
    	Pattern validIp = Pattern.compile("(([2][5][0-5]|[2][0-4][0-9]|[0-1][0-9][0-9]|[0-9][0-9]|[0-9])\\.){3}([2][5][0-5]|[2][0-4][0-9]|[0-1][0-9][0-9]|[0-9][0-9]|[0-9])");
        return validIp.matcher(testIp).matches();
    }

    /**
     * An unparsable mask makes ipToInt return -1, which is all ones, so the all-ones test rejects
     * it as well.
     */
    private boolean isValidSubnetMask(String subnet) {
        int intsubnet = ipToInt(subnet);

        // All-zeros, all-ones and non-left-contiguous subnet masks are invalid.
        if (intsubnet == 0 || ~intsubnet == 0) {
            return false;
        }
        
        // Right shift intsubnet until its lowest bit is 1. The remaining bits must then all be 1,
        // otherwise this subnet is invalid.
        int testSubnet = 0x7FFFFFFF;
        for (int i = 0; i < 31; i++) {
            intsubnet >>>= 1;
            if ((intsubnet & 0x1) == 0x1) {
                boolean isValid = ((intsubnet ^ testSubnet) == 0);
                return isValid;
            }
            testSubnet >>>= 1;
        }
        return false;
    }

    private boolean isSameNetwork(String FirstIp, String SecondIp, String SubnetMask){
        int intFirstIp = ipToInt(FirstIp);
        int intSecondIp = ipToInt(SecondIp);
        int intSubnetMask = ipToInt(SubnetMask);
        
        return (intFirstIp & intSubnetMask) == (intSecondIp & intSubnetMask);
    }
    
    private String convertToSameNetwork(String referenceIP, String targetIP, String subnetMask){
        int intReferenceIP = ipToInt(referenceIP);
        int intTargetIP = ipToInt(targetIP);
        int intSubnetMask = ipToInt(subnetMask);
        
        int networkAddress = intReferenceIP & intSubnetMask;
        intTargetIP = (intTargetIP & (~intSubnetMask)) | networkAddress;
        return intToIp(intTargetIP);
    }
    
    private String getLastNetworkAddress(String anyIP, String subnetMask){
        int intanyIP = ipToInt(anyIP);
        int intSubnetMask = ipToInt(subnetMask);

        return intToIp((intanyIP | (~intSubnetMask)) - 1);
    }

    private int ipToInt(String addr) {
        if (addr != null) {
            String str[] = addr.split("\\.");
            if (str.length == 4) {
                int arr[] = new int[4];
                for (int i = 0; i < 4; i++) {
                    try {
                        arr[i] = Integer.parseInt(str[i]);
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
                return (arr[0] << 24) + (arr[1] << 16) + (arr[2] << 8) + arr[3];
            }        
        }
        return -1;
    }
    
    /**
     * Masks each octet with 0xFF after shifting, so sign-extension from the arithmetic shift of
     * negative ints does not leak into the printed octets.
     */
    private String intToIp(int ip) {
        return ((ip >> 24 ) & 0xFF) + "." + 
               ((ip >> 16 ) & 0xFF) + "." + 
               ((ip >> 8 )  & 0xFF) + "." + 
               ( ip         & 0xFF);
     }

    
    /**
     * Snapshot of the working fields in the form that is saved and compared with mServerConfig.
     */
    private DhcpServerConfiguration getLocalServerConfig() {
        Log.e("WifiApLanSettings", "getServerConfig");
        
        DhcpServerConfiguration mCurrentServerConfig = new DhcpServerConfiguration();
        
        mCurrentServerConfig.localIp = mLocalIp;
        mCurrentServerConfig.subnetmask = mSubnetmask;
        mCurrentServerConfig.dhcpEnable = mDhcpEnable;
        mCurrentServerConfig.ipRangeStart = mDhcpStartIp;
        if(mDhcpEnable){
            mCurrentServerConfig.ipRangeEnd = mDhcpEndIp;
        }else{
            // With DHCP off the end address is stored as the word "static", and fillLayout
            // recomputes a displayable end from it.
            mCurrentServerConfig.ipRangeEnd = "static";
        }
        mCurrentServerConfig.leaseTime = mDhcpLeaseTime;
        mCurrentServerConfig.maxClient = mDhcpMaxUser;

        return mCurrentServerConfig;
    }

    private void readServerSettings() {
        Log.e("WifiApLanSettings", "readServerSettings 2");
        // If no configuration exists yet, defaults are created and saved at once, so mServerConfig
        // is never null afterwards.
        mServerConfig = ConnectivityManagerDhcp.getDhcpServerConfiguration(mConnectivityManager);
        
        if (mServerConfig == null) {
            mServerConfig = new DhcpServerConfiguration();
            mServerConfig.localIp = "192.168.1.1";
            mServerConfig.subnetmask = "255.255.255.0";
            mServerConfig.dhcpEnable = true;
            mServerConfig.ipRangeStart = "192.168.1.100";
            mServerConfig.ipRangeEnd = "192.168.1.254";
            mServerConfig.leaseTime = 90;
            mServerConfig.maxClient = 100;
            ConnectivityManagerDhcp.saveDhcpServerConfiguration(mConnectivityManager, mServerConfig);
        }
        
        mLocalIp = mServerConfig.localIp;
        mSubnetmask = mServerConfig.subnetmask;
        mDhcpEnable = mServerConfig.dhcpEnable;
        mDhcpStartIp = mServerConfig.ipRangeStart;
        mDhcpEndIp = mServerConfig.ipRangeEnd;
        mDhcpLeaseTime = mServerConfig.leaseTime;
        mDhcpMaxUser = mServerConfig.maxClient;
    }
    
    /**
     * Does nothing but finish when the edits equal the loaded configuration, according to
     * DhcpServerConfiguration.equals.
     */
    private void saveServerSettings() {
        Log.i("WifiApLanSettings", "saveServerSettings");
        if(!mServerConfig.equals(getLocalServerConfig())) {
            int ClientNum = 0;
            Message msg = new Message();
            
            // The connected-client count is queried only in AP state 13. In any other state
            // ClientNum stays 0, so the branch below never shows the dialog.
            if(WifiManagerSec.getWifiApState(mWifiManager) == 13) {
                msg.what = 3;
                ClientNum = WifiManagerSec.callSECApi(mWifiManager, msg);
            }
            
            // When the AP state is not 11 and getRvfMode returns 0, the new settings need a
            // restart. With clients connected the user is asked first, and the method returns
            // without finishing so the dialog can handle it.
            if (WifiManagerSec.getWifiApState(mWifiManager) != 11 && getRvfMode() == 0) {
                if(ClientNum > 0) {
                    Log.i("WifiApLanSettings", "saveServerSettings : WifiAP enabled");
                    showDialog(DIALOG_WIFI_CHANGE_WARNING_FOR_RESET);
                    return;
                } else {
                    // Without clients the settings are saved and the access point is cycled off,
                    // then on after a 600 ms pause. The provisioning flag is set just before it is
                    // re-enabled.
                    ConnectivityManagerDhcp.saveDhcpServerConfiguration(mConnectivityManager, getLocalServerConfig());
                    prefs = mContext.getSharedPreferences("SAMSUNG_HOTSPOT",
                             Context.MODE_WORLD_READABLE); 
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("DHCP_CHANGE", true);
                    ed.commit();
                    WifiManagerSec.setWifiApEnabled(mWifiManager, null, false);
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    WifiApBroadcastReceiver.mIsProvisioningResultOk = true;
                    WifiManagerSec.setWifiApEnabled(mWifiManager, mWifiConfig, true);
                }
            } else {
                Log.i("WifiApLanSettings", "saveServerSettings : Just saveDhcpServerConfiguration");
                // In state 11, or when getRvfMode is non-zero, the configuration is only saved and
                // nothing is restarted.
                ConnectivityManagerDhcp.saveDhcpServerConfiguration(mConnectivityManager, getLocalServerConfig());
            }
        }
        finish();
    }
    
    /**
     * Back-key version of saveServerSettings. It decides the same way, but it also finishes when
     * nothing changed. When clients are connected it leaves finishing to the dialog, whose No
     * closes without saving.
     */
    private void saveAndFinishServerSettings() {
        Log.i("WifiApLanSettings", "saveAndFinishServerSettings");
    	if(!mServerConfig.equals(getLocalServerConfig())) {
            int ClientNum = 0;
            Message msg = new Message();
            
            if(WifiManagerSec.getWifiApState(mWifiManager) == 13) {
            	msg.what = 3;
            	ClientNum = WifiManagerSec.callSECApi(mWifiManager, msg);
            }
                
            if(WifiManagerSec.getWifiApState(mWifiManager) != 11 && getRvfMode() == 0) {
                if(ClientNum > 0) {
                    Log.i("WifiApLanSettings", "saveAndFinishServerSettings : WifiAP enabled");
                    showDialog(DIALOG_WIFI_CHANGE_WARNING_FOR_RESET_AND_FINISH_ACTIVITY);
                } else {
                    ConnectivityManagerDhcp.saveDhcpServerConfiguration(mConnectivityManager, getLocalServerConfig());
                    prefs = mContext.getSharedPreferences("SAMSUNG_HOTSPOT",
                            Context.MODE_WORLD_READABLE); 
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("DHCP_CHANGE", true);
                    ed.commit(); 
                    WifiManagerSec.setWifiApEnabled(mWifiManager, null, false);
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    WifiApBroadcastReceiver.mIsProvisioningResultOk = true;
                    WifiManagerSec.setWifiApEnabled(mWifiManager, mWifiConfig, true);
                    finish();
                }
            } else {
            	ConnectivityManagerDhcp.saveDhcpServerConfiguration(mConnectivityManager, getLocalServerConfig());
                finish();
            }
        } else {
            finish();
        }
    }
       
    /**
     * Callers go on with the restart logic only when this returns 0.
     */
    private int getRvfMode() {
        Message msg = new Message();
        msg.what = 28;
        int mRvfMode = WifiManagerSec.callSECApi(mWifiManager, msg);
        return mRvfMode;
    }
   
    /**
     * Asks WifiManager to reset the access point with the given configuration in a single call.
     * The RESET dialog uses it instead of the off/on cycle that the other paths use.
     */
    private void resetWifiAp(WifiConfiguration wifiConfig) {
        Message msg = new Message();
        msg.what = 197;
        msg.obj = wifiConfig;
        WifiManagerSec.callSECApi(mWifiManager, msg);
    }
}
