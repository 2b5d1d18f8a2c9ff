/*
 * Handles place broadcasts in three ways: it opens the place settings screen, it applies a place's
 * stored profile to the device, or it checks again whether the device still matches that profile
 * after a Wi-Fi, Bluetooth, ringer, blocking-mode or mobile-data change. Each place has its own
 * shared preference file (home, work, car), written by PlaceSettings. applyPlaceSettings pushes
 * the stored values to the device, and checkPlaceSettings compares them with live state. Each
 * outcome is announced by a PLACE_SETTINGS_CHANGED broadcast whose result extra says whether the
 * profile is in force, and a deactivated_noti flag stops the mismatch toast from repeating.
 */
package com.android.settings_ex.placesettings;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.Toast;

import com.android.settings_ex.R;

public class PlaceReceiver extends BroadcastReceiver {
    
    /**
     * Set again at the start of each onReceive; every helper below reads these fields, so they
     * only hold valid values during that call.
     */
    private Context mContext;
    private ContentResolver mContentResolver;
    private WifiManager mWifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    private AudioManager mAudioManager;
    private ConnectivityManager mConnectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.secD("PlaceReceiver", "action=" + action);

        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The three launch actions differ only in place_id (0 home, 1 work, 2 car), which the
        // settings screen uses to pick its preference file.
        if (action.equals("com.sec.android.intent.action.PLACE_HOME")) {

            Intent LaunchIntent = new Intent();
            LaunchIntent.setAction("android.settings.PLACE_SETTINGS");
            // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK
            // replaces any task the settings activity already has.
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            LaunchIntent.putExtra("place_id", 0); // Home : 0, Work : 1, Car : 2
            context.startActivity(LaunchIntent);
        } else if (action.equals("com.sec.android.intent.action.PLACE_WORK")) {

            Intent LaunchIntent = new Intent();
            LaunchIntent.setAction("android.settings.PLACE_SETTINGS");
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            LaunchIntent.putExtra("place_id", 1); // Home : 0, Work : 1, Car : 2
            context.startActivity(LaunchIntent);
        } else if (action.equals("com.sec.android.intent.action.PLACE_CAR")) {

            Intent LaunchIntent = new Intent();
            LaunchIntent.setAction("android.settings.PLACE_SETTINGS");
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            LaunchIntent.putExtra("place_id", 2); // Home : 0, Work : 1, Car : 2
            context.startActivity(LaunchIntent);
        } else if (action.equals("com.sec.android.intent.action.APPLY_PLACE_SETTINGS")) {
            
            // getExtras() must be non-null here; if place_id is missing it reads as 0, which maps
            // to the home profile.
            int placeId = intent.getExtras().getInt("place_id");
            Log.d("PlaceReceiver","APPLY_PLACE_SETTINGS, place id : " + placeId);
            applyPlaceSettings(placeId);
        } else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            
            // Every tracked state change leads to the same check, so a change to any one of the
            // five settings can deactivate the profile.
            Log.d("PlaceReceiver","WIFI_STATE_CHANGED, " + " : ");
            checkCurrentPlaceSettings();
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            
            Log.d("PlaceReceiver","BT STATE_CHANGED, " + " : ");
            checkCurrentPlaceSettings();
        } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {

            Log.d("PlaceReceiver","RINGER_MODE_CHANGED, " + " : ");
            checkCurrentPlaceSettings();
        } else if (action.equals("android.settings.DORMANTMODE_SWITCH_CHANGED")) {

            Log.d("PlaceReceiver","DORMANTMODE_SWITCH_CHANGED, " + " : ");
            checkCurrentPlaceSettings();
        } else if (action.equals("android.systemui.statusbar.MOBILE_DATA_CHANGED")) {

            Log.d("PlaceReceiver","MOBILE_DATA_CHANGED, " + " : ");
            checkCurrentPlaceSettings();
        }
    }

    private void checkCurrentPlaceSettings() {
        // getCurrentPlaceId returns 0, so this check always reads the home preference file. A
        // disabled profile returns early with no broadcast.
        SharedPreferences getPrefs = mContext.getSharedPreferences(getPlaceSharedPreferenceKey(getCurrentPlaceId()), Context.MODE_WORLD_READABLE);
        boolean enableStatus = getPrefs.getBoolean("enable", false);
        if (!enableStatus) {
            Log.d("PlaceReceiver", "custome settings is disabled");
            return;
        }
        SharedPreferences.Editor ed = getPrefs.edit();
        
        boolean result = checkPlaceSettings(getCurrentPlaceId());
        // A mismatch toasts and broadcasts false only the first time, because deactivated_noti is
        // then set. Example: Wi-Fi goes off while the profile wants it on, so the flag goes from
        // false to true and the toast and broadcast fire. If Bluetooth changes next, the flag is
        // already true and nothing is shown.
        if (!result) {
            boolean isDeactivatedNoti = getPrefs.getBoolean("deactivated_noti", false);
            if (!isDeactivatedNoti) {
                ed.putBoolean("deactivated_noti", true);
                ed.commit();
                Toast.makeText(mContext, mContext.getString(R.string.setting_deactivated), Toast.LENGTH_SHORT).show();
                sendPlaceSettingsBroadcast(result);
                Log.d("PlaceReceiver", "checkCurrentPlaceSettings() send broadcast, result : " + result);
            }
        } else {
            // A match clears the flag and broadcasts true on every matching event, not only when
            // the state moves from mismatch to match.
            ed.putBoolean("deactivated_noti", false);
            ed.commit();
            sendPlaceSettingsBroadcast(result);
            Log.d("PlaceReceiver", "checkCurrentPlaceSettings() send broadcast, result : " + result);
        }
    }
    
    private void sendPlaceSettingsBroadcast(boolean value) {
        Intent intent = new Intent("com.sec.android.intent.action.PLACE_SETTINGS_CHANGED");
        intent.putExtra("result" , value);
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns true only when the profile is enabled and all five stored values equal live state.
     * The else-if chain stops at the first difference, so the remaining getters are not called.
     * Switches default to false and sound mode defaults to 2 when not stored.
     */
    private boolean checkPlaceSettings(int placeId) {
        boolean result = false;
        SharedPreferences getPrefs = mContext.getSharedPreferences(getPlaceSharedPreferenceKey(placeId), Context.MODE_WORLD_READABLE);
        boolean enableStatus = getPrefs.getBoolean("enable", false);
        if (enableStatus) {
            boolean wifiStatus = getPrefs.getBoolean("wifi_settings", false);
            boolean btStatus = getPrefs.getBoolean("bluetooth_settings", false);
            boolean blockingModeStatus = getPrefs.getBoolean("blocking_mode", false);
            boolean mobileDataStatus = getPrefs.getBoolean("data_network", false);
            // Compared with AudioManager.getRingerMode, so the stored int uses AudioManager
            // ringer-mode numbering; the default of 2 is RINGER_MODE_NORMAL.
            int soundModeValue = getPrefs.getInt("sound_mode", 2);

            result = true;

            if (wifiStatus != getCurrentWiFiStatus()) {
                result = false;
            } else if (btStatus != getCurrentBluetoothStatus()) {
                result = false;
            } else if (blockingModeStatus != getCurrentBlockingMode()) {
                result = false;
            } else if (soundModeValue != getCurrentSoundMode()) {
                result = false;
            } else if (mobileDataStatus != getCurrentMobileData()) {
                result = false;
            }

            Log.d("PlaceReceiver", "checkPlaceSettings(), id : " + placeId + ", result : " + result);
        }
        return result;
    }

    private boolean getCurrentWiFiStatus() {
        boolean result = mWifiManager.isWifiEnabled();
        Log.d("PlaceReceiver", "getCurrentWiFiStatus() : " + result);
        return result;
    }
    
    private boolean getCurrentBluetoothStatus() {
        // A device without Bluetooth has a null default adapter, which counts as off.
        boolean result = (mBluetoothAdapter != null) && mBluetoothAdapter.isEnabled();
        Log.d("PlaceReceiver", "getCurrentBluetoothStatus() : " + result);
        return result;
    }

    private boolean getCurrentBlockingMode() {
        // Reads the same dormant_switch_onoff system setting that handleBlockingMode writes; only
        // 1 counts as on, and a missing setting reads as 0.
        boolean result = (Settings.System.getInt(mContext.getContentResolver(), "dormant_switch_onoff", 0) == 1);
        Log.d("PlaceReceiver", "getCurrentBlockingMode() : " + result);
        return result;
    }

    private boolean getCurrentMobileData() {
        boolean result = ((android.telephony.TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
        Log.d("PlaceReceiver", "getCurrentMobileData() : " + result);
        return result;
    }

    private int getCurrentSoundMode() {
        int result = mAudioManager.getRingerMode();
        Log.d("PlaceReceiver", "getCurrentSoundMode() : " + result);
        return result;
    }
    
    private void applyPlaceSettings(int placeId) {
        // Writes every stored value to the device without checking the enable flag; PlaceSettings
        // sends this action only when its enable box is checked.
        SharedPreferences getPrefs = mContext.getSharedPreferences(getPlaceSharedPreferenceKey(placeId), Context.MODE_WORLD_READABLE);
        boolean wifiStatus = getPrefs.getBoolean("wifi_settings", false);
        boolean btStatus = getPrefs.getBoolean("bluetooth_settings", false);
        boolean blockingModeStatus = getPrefs.getBoolean("blocking_mode", false);
        boolean mobileDataStatus = getPrefs.getBoolean("data_network", false);
        int soundModeValue = getPrefs.getInt("sound_mode", 2);

        handleWifi(wifiStatus);
        handleBluetooth(btStatus);
        handleBlockingMode(blockingModeStatus);
        setMobileDataEnabled(mobileDataStatus);
        handleSoundMode(soundModeValue);

        // Resets deactivated_noti so that the next mismatch will toast again, then broadcasts true
        // without checking live state again.
        SharedPreferences.Editor ed = getPrefs.edit();
        ed.putBoolean("deactivated_noti", false);
        ed.commit();
        Toast.makeText(mContext, mContext.getString(R.string.setting_activated), Toast.LENGTH_SHORT).show();
        
        sendPlaceSettingsBroadcast(true);
    }
    
    
    /**
     * Calls setWifiEnabled even when Wi-Fi is already in the requested state.
     */
    private void handleWifi(boolean value) {
        if (mWifiManager != null) {
            if (value) {
                mWifiManager.setWifiEnabled(true);
            } else {
                mWifiManager.setWifiEnabled(false);
            }
        }

    }
    
    private void handleBluetooth(boolean value) {

        if (mBluetoothAdapter != null) {
            if (value) {
                // BluetoothAdapter enable and disable return before the radio changes state; the
                // state-change broadcast arrives later.
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }
    }
    
    private void handleSoundMode(int value) {

        if (mAudioManager != null) {
            // Skips the call when the ringer is already in the target mode.
            if (mAudioManager.getRingerMode() == value) {
                Log.d("PlaceReceiver", "handleSoundMode : not need to change");
            } else {
                mAudioManager.setRingerMode(value);
            }
        }
    }
    
    private void handleBlockingMode(boolean value) {

        boolean isBlockingModeEnable;
        isBlockingModeEnable = (Settings.System.getInt(mContext.getContentResolver(), "dormant_switch_onoff", 0) == 1);
       
        // Writes only on an actual change. Both branches send DORMANTMODE_SWITCH_CHANGED, which is
        // also one of the actions onReceive checks on.
        if (value != isBlockingModeEnable) {
            if (value) {
                Settings.System.putInt(mContext.getContentResolver(), "dormant_switch_onoff", 1);
                Log.secD("PlaceReceiver", "Blocking mode is on");
                Intent intent = new Intent("android.settings.DORMANTMODE_SWITCH_CHANGED");
                mContext.sendBroadcast(intent);
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "dormant_switch_onoff", 0);
                Log.secD("PlaceReceiver", "Blocking mode is off");
                Intent intent = new Intent("android.settings.DORMANTMODE_SWITCH_CHANGED");
                mContext.sendBroadcast(intent);
            }
        }
    }
    
    private void setMobileDataEnabled(boolean value) {

        ConnectivityManager mConnectivityManager;
        // The ConnectivityManager only serves as a presence check; the current value is read, and
        // changed, through TelephonyManager.
        mConnectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mConnectivityManager != null) {
            boolean isMobileDataEnabled = ((android.telephony.TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
            if (isMobileDataEnabled == value) {
                Log.d("PlaceReceiver", "setMobileDataEnabled : not need to change");
            } else {
                Log.d("PlaceReceiver", "setMobileDataEnabled : set to  = " + value);
                ((android.telephony.TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(value);
            }
        } else {
            Log.d("PlaceReceiver", "setMobileDataEnabled : connectivityManager = null");
        }
    }


    /**
     * Maps 0, 1 and 2 to the home, work and car files, and any other id to home. This mapping must
     * stay the same as the one in PlaceSettings, or the two classes will read different files.
     */
    private String getPlaceSharedPreferenceKey(int placeId) {
        String prefKey;
        switch(placeId) {
            case 0:
                prefKey = "place_settings_home";
            break;  
        case 1:
                prefKey = "place_settings_work";
            break;  
        case 2:
                prefKey = "place_settings_car";
            break;  
        default:
                prefKey = "place_settings_home";
            break;  
        }
        return prefKey;
    }

    private int getCurrentPlaceId() {
        // Fixed at 0, so current-place checks always use the home profile.
        int result = 0;
        return result;
    }
}
