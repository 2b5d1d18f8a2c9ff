/*
 * Answers two questions about a settings-search key: whether the setting is currently on, and
 * whether the setting it depends on lets it be changed. getCurrentState scans the mKeyMatchDBInfo
 * table, whose entries are built by setDirectDBInfo, to find a settings name and a table type.
 * Types 1, 2 and 3 read an int from the System, Global or Secure settings table. Any other type
 * goes to getCurrentStateNoneType, which queries system services, system properties or shared
 * preferences. getDependecyState looks up the entry's dependency key and either evaluates it
 * through getCurrentState or applies a per-key rule in getDependecyExceptionState. Every read goes
 * through the nested class's own mContext, so that field must be set before any call.
 */
package com.android.settings_ex.settingssearch;
import android.app.ActivityThread;
import android.app.backup.IBackupManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.internal.view.RotationPolicy;
import com.android.internal.widget.LockPatternUtils;
import com.android.settings_ex.bluetooth.LocalBluetoothAdapter;
import com.android.settings_ex.bluetooth.LocalBluetoothManager;
import java.util.ArrayList;
import java.util.List;

public class SettingsSearchUtils {
    /**
     * The nested class never reads this field; all of its lookups use its own instance field of
     * the same name.
     */
    static Context mContext;

    public static class SettingsSearchCurrentStatus {
        /**
         * Every lookup scans this list from the start and stops at the first entry whose keyName
         * equals the key, so a later duplicate key is never seen. Each entry's keyName must be
         * non-null, because equals is called on it.
         */
        private ArrayList<SearchDirectDBInfo> mKeyMatchDBInfo;
        private Context mContext;
        /**
         * Keys that are available only while developer options are enabled; they are checked only
         * when an entry's dependency key is "exception" and no named rule matches.
         */
        private final String[] devOptionKey;

        /**
         * DBType 1, 2 and 3 select the System, Global and Secure tables, and any other value,
         * including the default -1, is computed by getCurrentStateNoneType. A null dependencyKey
         * means no dependency, "exception" means a hard-coded rule, and any other value names
         * another key.
         */
        class SearchDirectDBInfo {
            String keyName = null;
            String DBName = null;
            int DBType = -1;
            String dependencyKey = null;
        }

        /**
         * Only builds the entry; the caller must add it to mKeyMatchDBInfo before lookups can find
         * it.
         */
        private SearchDirectDBInfo setDirectDBInfo(String key, String DBName, int DBType,
                String dependencyKey) {
            SearchDirectDBInfo directDBinfoItem = new SearchDirectDBInfo();
            directDBinfoItem.keyName = key;
            directDBinfoItem.DBName = DBName;
            directDBinfoItem.DBType = DBType;
            directDBinfoItem.dependencyKey = dependencyKey;

            return directDBinfoItem;
        }

        /**
         * If the key is not in the table, DBType stays -1 and the key is handled by
         * getCurrentStateNoneType, so unknown keys are still answered. Settings are read with a
         * default of 0, so a setting that was never written reports off.
         */
        public boolean getCurrentState(String key) {
            int DBType = -1;
            String DBName = null;
            int retValue = 0;
            boolean retResultValue;

            for (int i = 0; i < mKeyMatchDBInfo.size(); i++) {
                if (mKeyMatchDBInfo.get(i).keyName.equals(key)) {
                    DBName = mKeyMatchDBInfo.get(i).DBName;
                    DBType = mKeyMatchDBInfo.get(i).DBType;
                    break;
                }
            }

            if (DBType == 1) {
                retValue = Settings.System.getInt(mContext.getContentResolver(), DBName, 0);
            } else if (DBType == 2) {
                retValue = Settings.Global.getInt(mContext.getContentResolver(), DBName, 0);
            } else if (DBType == 3) {
                // This key alone defaults to 1, so a missing auto_restore value reports on.
                if ("auto_restore".equals(key)) {
                    retValue = Settings.Secure.getInt(mContext.getContentResolver(), DBName, 1);
                } else {
                    retValue = Settings.Secure.getInt(mContext.getContentResolver(), DBName, 0);
                }
            } else {
                retValue = getCurrentStateNoneType(key);
            }

            // The clock setting stores an hour format, not a flag: a stored 24 gives true, while
            // 12 gives false even though it is non-zero.
            if ("24 hour".equals(key)) {
                if (retValue == 24) {
                    retResultValue = true;
                } else {
                    retResultValue = false;
                }
            } else if (retValue != 0) {
                retResultValue = true;
            } else {
                retResultValue = false;
            }

            return retResultValue;
        }

        /**
         * Works in two passes. The first if-chain sets the result from the key. The second chain
         * then handles keys that matched nothing in the first chain, which left the result false,
         * and can only raise it to true. The boolean is returned as 1 or 0 so that getCurrentState
         * can treat it like a settings int.
         */
        private int getCurrentStateNoneType(String key) {
            boolean retValue = false;
            retValue = false;
            // Shared by the lock-related branches below.
            LockPatternUtils utils = new LockPatternUtils(mContext);
            if ("biometric_weak_liveliness".equals(key)) {
                retValue = utils.isBiometricWeakLivelinessEnabled();
            } else if ("allshare_onoff".equals(key)) {
                SharedPreferences settings = mContext.getSharedPreferences("pref_allshare",
                        Context.MODE_PRIVATE);
                retValue = settings.getBoolean("allshare_onoff", false);
            } else if ("power_button_instantly_locks".equals(key)) {
                retValue = utils.getPowerButtonInstantlyLocks();
            } else if ("visiblepattern".equals(key)) {
                retValue = utils.isVisiblePatternEnabled();
            } else if ("clear_font".equals(key)) {
                // True only when the property is exactly "1"; an unset property reads as an empty
                // string, and any other text such as "true" gives false.
                String strFM = SystemProperties.get("persist.sys.font_clarity");
                if (strFM.equals("1")) {
                    retValue = true;
                } else {
                    retValue = false;
                }
            } else if ("toggle_lock_screen_rotation_preference".equals(key)) {
                // Inverted because the toggle means auto-rotate, which is on when rotation is not
                // locked.
                retValue = !RotationPolicy.isRotationLocked(mContext);
            } else if ("backup_data".equals(key)) {
                IBackupManager backupManager = IBackupManager.Stub.asInterface(ServiceManager
                        .getService(Context.BACKUP_SERVICE));
                // If the backup service call fails remotely, the setting is reported as off
                // instead of failing the lookup.
                try {
                    retValue = backupManager.isBackupEnabled();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                    retValue = false;
                }
            } else if ("data_transfer_mode".equals(key)) {
                UsbManager usbMgr = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
                retValue = usbMgr.isFunctionEnabled("dtf");
            } else if ("location_gps".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.GPS_PROVIDER);
            } else if ("location_vzw_gps".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), "vzw_lbs");
            } else if ("enforce_read_external".equals(key)) {
                // Unlike the backup branch, a failure here is not absorbed: isPermissionEnforced
                // rethrows it as a RuntimeException, which leaves getCurrentState.
                retValue = isPermissionEnforced(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if ("debug_layout".equals(key)) {
                retValue = SystemProperties.getBoolean("debug.layout", false);
            } else if ("show_hw_screen_udpates".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.hwui.show_dirty_regions", false);
            } else if ("show_hw_layers_udpates".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.hwui.show_layers_updates", false);
            } else if ("show_hw_overdraw".equals(key)) {
                retValue = false;
            } else if ("show_screen_updates".equals(key)) {
                retValue = false;
                try {
                    IBinder flinger = ServiceManager.getService("SurfaceFlinger");
                    if (flinger != null) {
                        // Read SurfaceFlinger's debug flags; the third value is the show-updates flag
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        data.writeInterfaceToken("android.ui.ISurfaceComposer");
                        flinger.transact(1010, data, reply, 0);
                        // The two leading ints are read only to advance the reply to the flag that
                        // follows.
                        reply.readInt();
                        reply.readInt();
                        int show = reply.readInt();
                        retValue = (show != 0);
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            } else if ("disable_overlays".equals(key)) {
                retValue = false;
                try {
                    IBinder flinger = ServiceManager.getService("SurfaceFlinger");
                    if (flinger != null) {
                        // Read SurfaceFlinger's debug flags; the fifth value is the disable-overlays flag
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        data.writeInterfaceToken("android.ui.ISurfaceComposer");
                        flinger.transact(1010, data, reply, 0);
                        // The four leading ints are read only to advance the reply to the flag
                        // that follows.
                        reply.readInt();
                        reply.readInt();
                        reply.readInt();
                        reply.readInt();
                        int disableOverlays = reply.readInt();
                        retValue = (disableOverlays != 0);
                        reply.recycle();
                        data.recycle();
                    }
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            } else if ("force_hw_ui".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "persist.sys.ui.hw", false);
            } else if ("force_msaa".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.egl.force_msaa", false);
            } else if ("strict_mode".equals(key)) {
                // An empty property is handled first and gives false; otherwise the value is
                // parsed as a boolean, with false if it cannot be parsed.
                if (TextUtils.isEmpty((SystemProperties.get("persist.sys.strictmode.visual")))) {
                    retValue = false;
                } else {
                    retValue = SystemProperties.getBoolean(
                            "persist.sys.strictmode.visual", false);
                }
            } else if ("track_frame_time".equals(key)) {
                retValue = SystemProperties.getBoolean(
                        "debug.hwui.profile", false);
            } else if ("backup_data".equals(key)) {
                IBackupManager backupManager = IBackupManager.Stub.asInterface(ServiceManager.getService(Context.BACKUP_SERVICE));
                try {
                    retValue = backupManager.isBackupEnabled();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    retValue = false;
                }
            } else if ("visiblesignature".equals(key)) {
                retValue = false;
            } else if ("location_network".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.NETWORK_PROVIDER);
            } else if ("location_vzw_network".equals(key)) {
                retValue = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.NETWORK_PROVIDER);
            } else {
                retValue = false;
            }

            // These keys are compared with the decimal text of a number. Wi-Fi that is still
            // enabling already counts as on.
            if (String.valueOf(2131428829).equals(key)) {
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
                        wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    retValue = true;
                }
            } else if (String.valueOf(2131428831).equals(key)) {
                LocalBluetoothAdapter mLocalAdapter = LocalBluetoothManager.getInstance(mContext).getBluetoothAdapter();
                // Bluetooth that is turning on already counts as on, like the Wi-Fi branch.
                if (mLocalAdapter.getBluetoothState() == BluetoothAdapter.STATE_ON ||
                        mLocalAdapter.getBluetoothState() == BluetoothAdapter.STATE_TURNING_ON) {
                    retValue = true;
                }
            } else if (String.valueOf(2131428845).equals(key)) {
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
                // Only the fully on NFC state counts; an adapter that is turning on reports off.
                if (mNfcAdapter.getAdapterState() == NfcAdapter.STATE_ON) {
                    retValue = true;
                }
            } else if ("toggle_android_beam".equals(key)) {
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
                if (mNfcAdapter.isNdefPushEnabled()) {
                    retValue = true;
                }
            } else if ("location_toggle".equals(key)) {
                boolean gps_enabled = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.GPS_PROVIDER);
                boolean network_enabled = Settings.Secure.isLocationProviderEnabled(
                        mContext.getContentResolver(), LocationManager.NETWORK_PROVIDER);
                // The location master toggle reads as on if either the GPS or the network provider
                // is enabled.
                if (gps_enabled || network_enabled) {
                    retValue = true;
                }
            } else if ("enable_switch_wifi_ap".equals(key)) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                // Only a fully enabled hotspot counts; one that is still enabling reports off.
                retValue = (wifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED);
            }
            // Encodes the boolean as 1 or 0 for getCurrentState.
            return retValue ? 1 : 0;
        }

        /**
         * Returns true when the key is not in the table or has no dependency. A named dependency
         * is evaluated with getCurrentState, so only that key's own state counts, not its own
         * dependency: if A depends on B and B is off, A reports false whatever B depends on.
         */
        public boolean getDependecyState(String key) {
            boolean bState = true;
            String dependencyKey = null;

            for (int i = 0; i < mKeyMatchDBInfo.size(); i++) {
                if (mKeyMatchDBInfo.get(i).keyName.equals(key)) {
                    dependencyKey = mKeyMatchDBInfo.get(i).dependencyKey;
                    break;
                }
            }

            if ("exception".equals(dependencyKey)) {
                bState = getDependecyExceptionState(key);
            } else if (dependencyKey != null) {
                bState = getCurrentState(dependencyKey);
            }

            return bState;
        }

        private boolean getDependecyExceptionState(String key) {
            boolean bState = true;

            // The option is unavailable while the ringer is in vibrate or silent mode, and
            // available in normal mode.
            if ("vibrate_when_ringing".equals(key)) {
                if ((getPhoneSilentModeSettingValue() == "vibrate")
                        || (getPhoneSilentModeSettingValue() == "mute")) {
                    bState = false;
                } else {
                    bState = true;
                }
            } else if ("lock_screen_short_or_camera_widget".equals(key)) {
                // The multiple-lockscreen setting defaults to enabled. The item is available only
                // when that setting is on and the lock screen is not secure.
                boolean isLockScreenSettingsEnabled =
                        Settings.System.getInt(mContext.getContentResolver(),
                                "kg_multiple_lockscreen", 1) == 1;
                LockPatternUtils lockPatternUtils = new LockPatternUtils(mContext);
                if (isLockScreenSettingsEnabled && !lockPatternUtils.isSecure()) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if ("wait_for_debugger".equals(key)) {
                String debugApp = Settings.Global.getString(mContext.getContentResolver(),
                        Settings.Global.DEBUG_APP);
                // A debugger can only be waited for once a debug app is chosen; a null or empty
                // value disables the item.
                if (debugApp == null || debugApp.length() <= 0) {
                    bState = false;
                }
            } else if ("verify_apps_over_usb".equals(key)) {
                // Available only when ADB and package verification are both on and some receiver
                // handles verification requests.
                boolean enableVerifier = enableVerifierSetting();
                if (enableVerifier) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if ("multiple_lock_screenswitch".equals(key)
                    || "lock_screen_myprofile_settings".equals(key)
                    || "lock_screen_wakeup_settings".equals(key)
                    || "lock_screen_shortcut_menu".equals(key)) {
                // easy_mode_switch defaults to 1, so these lock-screen items are available when
                // that setting has never been written.
                boolean isEasyMode =
                        Settings.System.getInt(mContext.getContentResolver(), "easy_mode_switch", 1)
                                == 1;
                if (isEasyMode) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if (String.valueOf(2131428887).equals(key)) {
                // Requires access_control_enabled to be 0 (default 0) and easy mode to be on
                // (default 1).
                boolean isPreventKeyMenu =
                        Settings.System.getInt(mContext.getContentResolver(),
                                "access_control_enabled", 0) == 0;
                boolean isEasyMode =
                        Settings.System.getInt(mContext.getContentResolver(), "easy_mode_switch", 1)
                                == 1;

                if (isPreventKeyMenu && isEasyMode) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else if ("send_dual_captured_image_key".equals(key)) {
                // Available when either emergency-message setting is turned on.
                if ((Settings.System.getInt(mContext.getContentResolver(), "send_emergency_message", 0) == 1)
                        || (Settings.System.getInt(mContext.getContentResolver(), "send_b_emergency_message", 0) == 1)) {
                    bState = true;
                } else {
                    bState = false;
                }
            } else {
                // A key that is neither named above nor listed in devOptionKey keeps the default
                // of true.
                for (int i = 0; i < devOptionKey.length; i++) {
                    if (devOptionKey[i].equals(key)) {
                        int value = Settings.Global.getInt(mContext.getContentResolver(),
                                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
                        if (value != 0) {
                            bState = true;
                        } else {
                            bState = false;
                        }
                        break;
                    }
                }
            }

            return bState;
        }

        /**
         * A remote failure is turned into an unchecked exception, so callers of getCurrentState
         * see it as a crash rather than a false value.
         */
        private boolean isPermissionEnforced(String permission) {
            try {
                return ActivityThread.getPackageManager().isPermissionEnforced(permission);
            } catch (RemoteException e) {
                throw new RuntimeException("Problem talking with PackageManager", e);
            }
        }

        /**
         * Maps the ringer mode to "off", "mute" or "vibrate"; a ringer mode not listed in the
         * switch keeps the initial "off".
         */
        private String getPhoneSilentModeSettingValue() {
            String strRingerMode = "off";
            AudioManager audioManager = (AudioManager) mContext.getSystemService(
                    Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();

            switch (ringerMode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    strRingerMode = "off";
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    strRingerMode = "mute";
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    strRingerMode = "vibrate";
                    break;
            }

            return strRingerMode;
        }

        /**
         * Both the ADB flag (default 0) and the package verifier flag (default 1) must be
         * non-zero, otherwise the result is false before the package manager is queried. After
         * that, the result is true only when at least one broadcast receiver matches a
         * verification intent for the APK MIME type.
         */
        private boolean enableVerifierSetting() {
            final ContentResolver cr = mContext.getContentResolver();
            final boolean isDeveloper =
                    Settings.Global.getInt(cr, Settings.Global.ADB_ENABLED, 0) != 0;
            final boolean verifyAppsEnabled =
                    Settings.Global.getInt(cr, Settings.Global.PACKAGE_VERIFIER_ENABLE, 1) != 0;

            final PackageManager pm = mContext.getPackageManager();
            if (!isDeveloper || !verifyAppsEnabled) {
                return false;
            }
            final Intent verification = new Intent(Intent.ACTION_PACKAGE_NEEDS_VERIFICATION);
            verification.setType("application/vnd.android.package-archive");
            verification.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> receivers =
                    pm.queryBroadcastReceivers(verification, 0);

            // An empty receiver list means no verifier is installed, so the setting reports
            // unavailable.
            if (receivers.size() != 0) {
                return true;
            } else {
                return false;
            }
        }
    }
}
