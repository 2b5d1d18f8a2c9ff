/*
 * Keeps the nearby-sharing preferences and the system download-path setting consistent with device
 * events: boot, shutdown, media removal, Wi-Fi/P2P/hotspot changes and a carrier soft reset. Each
 * onReceive starts its own HandlerThread, and a Handler on it applies every preference change as a
 * separate commit. The broadcast thread picks the changes and queues them as messages; it writes
 * the Settings.System path itself. Before returning, it waits briefly and then quits the thread.
 */
package com.android.settings_ex.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MountReceiver extends BroadcastReceiver {
    /**
     * Value of the download-to preference for the phone's own storage; the unmount branch compares
     * against the same literal "0".
     */
    private static final String DOWNLOAD_TO_PHONE = "0";
    private static final String KEY_ALLSHARE_ACCEPTED_DEVICE = "allshare_accept_device";
    private static final String KEY_ALLSHARE_DEVICE_NAME = "allshare_device_name";
    private static final String KEY_ALLSHARE_DOWNLOAD_FROME = "allshare_download_from";
    private static final String KEY_ALLSHARE_DOWNLOAD_TO = "allshare_download_to";
    private static final String KEY_ALLSHARE_ONOFF = "allshare_onoff";
    private static final String KEY_ALLSHARE_REJECTED_DEVICE = "allshare_reject_device";
    private static final String KEY_ALLSHARE_SHARED_CONTENTS = "allshare_shared_contents";
    private static final String KEY_ALLSHARE_WELCOME_POPUP = "allshare_welcome_popup";
    private static final String PATH_DOWNLOAD_FOLDER_NAME = "/Nearby";
    private static final String PREFERENCE_NAME = "pref_allshare";
    /**
     * These three values together make up the shared-contents set written by the soft-reset
     * message.
     */
    private static final String SHARE_VALUE_MUSIC = "2";
    private static final String SHARE_VALUE_PHOTOS = "1";
    private static final String SHARE_VALUE_VIDEOS = "0";
    /**
     * Written to the download-from key when preferences are reset.
     */
    private static final String UPLOAD_ALWAYS_ASK = "1";

    private final String TAGClass = "MountReceiver";

    /**
     * Set on ACTION_SHUTDOWN and cleared at boot, so media events that arrive during power-off
     * leave the download path alone.
     */
    private final String KEY_ALLSHARE_IS_SHUTDOWN = "isShutdowned";

    /**
     * Settings.System key that holds the absolute download directory; it is kept in step with the
     * download-to preference.
     */
    private final String SETTINGS_SYSTEM_DOWNLOAD_PATH = "NearbyDownloadTo";

    /**
     * Both fields are replaced on every onReceive call, so each broadcast gets a fresh thread and
     * handler.
     */
    HandlerThread mHandlerThread = null;
    private Handler mPrefHandler = null;

    public void onReceive(Context context, Intent intent) {
        SharedPreferences preference = null;
        String preferenceValue = "0";

        final int HANDLER_MSG_ONOFF_TRUE = 7001;
        final int HANDLER_MSG_ONOFF_FALSE = 7002;
        final int HANDLER_MSG_DOWNLOAD_TO_INTERNAL = 7003;
        final int HANDLER_MSG_IS_SHUTDOWN_TRUE = 7005;
        final int HANDLER_MSG_IS_SHUTDOWN_FALSE = 7006;
        final int HANDLER_MSG_INIT_PREF = 7010;

        final Context mContext = context;

        mHandlerThread = new HandlerThread("Preference Handler Thread");
        mHandlerThread.start();
        // The handler runs on the new thread's looper, so writes happen off the broadcast thread
        // and in send order; for example, boot sends ONOFF_FALSE, then IS_SHUTDOWN_FALSE, then
        // possibly DOWNLOAD_TO_INTERNAL, and they are applied in that order.
        mPrefHandler = new Handler(mHandlerThread.getLooper()) {
            public void handleMessage(Message msg) {
                DLog.v(TAGClass, "mPrefHandler", "" + msg.what);

                // Preferences are fetched again for each message, and each message commits only
                // its own edit.
                final SharedPreferences prefAllshare = mContext.getSharedPreferences(PREFERENCE_NAME, 0);
                final SharedPreferences.Editor editor = prefAllshare.edit();

                switch (msg.what) {
                // Full reset: sharing off, all three content types shared, welcome popup flag
                // false, download target set to phone. The null puts remove the device name and
                // the accepted and rejected device sets.
                case HANDLER_MSG_INIT_PREF:
                    editor.putBoolean(KEY_ALLSHARE_ONOFF, false);
                    Set<String> share_contents = new HashSet<String>(Arrays.asList(SHARE_VALUE_MUSIC, SHARE_VALUE_VIDEOS, SHARE_VALUE_PHOTOS));
                    editor.putStringSet(KEY_ALLSHARE_SHARED_CONTENTS, share_contents);
                    editor.putString(KEY_ALLSHARE_DEVICE_NAME, null);
                    editor.putString(KEY_ALLSHARE_DOWNLOAD_TO, DOWNLOAD_TO_PHONE);
                    editor.putString(KEY_ALLSHARE_DOWNLOAD_FROME, UPLOAD_ALWAYS_ASK);
                    editor.putStringSet(KEY_ALLSHARE_ACCEPTED_DEVICE, null);
                    editor.putStringSet(KEY_ALLSHARE_REJECTED_DEVICE, null);
                    editor.putBoolean(KEY_ALLSHARE_WELCOME_POPUP, false);
                    break;

                case HANDLER_MSG_ONOFF_TRUE:
                    editor.putBoolean(KEY_ALLSHARE_ONOFF, true);
                    break;

                case HANDLER_MSG_ONOFF_FALSE:
                    editor.putBoolean(KEY_ALLSHARE_ONOFF, false);
                    break;

                case HANDLER_MSG_DOWNLOAD_TO_INTERNAL:
                    editor.putString(KEY_ALLSHARE_DOWNLOAD_TO, DOWNLOAD_TO_PHONE);
                    break;

                case HANDLER_MSG_IS_SHUTDOWN_TRUE:
                    editor.putBoolean(KEY_ALLSHARE_IS_SHUTDOWN, true);
                    break;
                case HANDLER_MSG_IS_SHUTDOWN_FALSE:
                    editor.putBoolean(KEY_ALLSHARE_IS_SHUTDOWN, false);
                    break;
                default:
                    break;
                }
                // The commit is synchronous on the handler thread, so one message's write is
                // stored before the next message is handled.
                editor.commit();
            }
        };

        String action = intent.getAction();
        if (action != null) {
            DLog.d(TAGClass, "onReceive", "ACTION: " + action);

            // Media removed: fall back to the internal download path
            if(android.content.Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || android.content.Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)){
                preference = context.getSharedPreferences(PREFERENCE_NAME, 0);
                // Null if the preference was never written; then the "0" check below fails and the
                // path is rewritten.
                preferenceValue = preference.getString(KEY_ALLSHARE_DOWNLOAD_TO, null);

                // A shutdown is in progress, so removal of media is expected and the path is left
                // unchanged.
                if(preference.getBoolean(KEY_ALLSHARE_IS_SHUTDOWN, false)) {
                    mHandlerThread.quitSafely();
                    return;
                }

                String systemPath = Settings.System.getString(context.getContentResolver(), SETTINGS_SYSTEM_DOWNLOAD_PATH);
                // Built from the primary external storage directory plus "/Nearby", not from the
                // removable card's path.
                String sdcardPath = Environment.getExternalStorageDirectory().getPath() + PATH_DOWNLOAD_FOLDER_NAME;

                if (sdcardPath != null) {
                    // Nothing changes only when the preference is already "0" and the setting
                    // already equals this path. Any other preference value, or a different stored
                    // path, triggers the reset.
                    if (("0".equals(preferenceValue)) && (sdcardPath.equals(systemPath))) {
                        DLog.i(TAGClass, "onReceive", "there is no need to change download path.");
                    } else {
                        DLog.i(TAGClass, "onReceive", "change path: " + sdcardPath);
                        // The preference update is queued to the handler, while the Settings write
                        // below happens right away on this thread.
                        mPrefHandler.sendEmptyMessage(HANDLER_MSG_DOWNLOAD_TO_INTERNAL);
                        Settings.System.putString(context.getContentResolver(), SETTINGS_SYSTEM_DOWNLOAD_PATH, sdcardPath);
                    }
                } else {
                    DLog.i(TAGClass, "onReceive", "there is no need to change download path.");
                }
            }
            else if (android.content.Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // At every boot, sharing starts off and the shutdown flag is cleared.
                mPrefHandler.sendEmptyMessage(HANDLER_MSG_ONOFF_FALSE);
                mPrefHandler.sendEmptyMessage(HANDLER_MSG_IS_SHUTDOWN_FALSE);

                String internalSDPath = Environment.getExternalStorageDirectory().getPath() + PATH_DOWNLOAD_FOLDER_NAME;
                String externalSDPath = null;

                String systemPath = null;

                StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                StorageVolume[] volumes = mStorageManager.getVolumeList();

                StorageVolume externalVolume = null;

                // Looks for a removable card by its "sd" subsystem; if several match, the last one
                // wins. If none match, externalSDPath stays null.
                for (StorageVolume vol : volumes) {
                    if (vol.isRemovable()) { // the SD card
                        DLog.i(TAGClass, "getExernalSdPath", "ExternalSD path:" + vol.getPath());
                        externalSDPath = vol.getPath() + PATH_DOWNLOAD_FOLDER_NAME;
                        externalVolume = vol;
                    }
                }

                systemPath = Settings.System.getString(context.getContentResolver(), SETTINGS_SYSTEM_DOWNLOAD_PATH);
                // The setting does not exist yet, so it is seeded with the internal path and that
                // value is used for the checks below.
                if(systemPath == null) {
                    DLog.w(TAGClass, "onReceive", "DOWNLOAD systemPath  is NULL");
                    Settings.System.putString(context.getContentResolver(), SETTINGS_SYSTEM_DOWNLOAD_PATH, internalSDPath);
                    systemPath = internalSDPath;
                }

                DLog.i(TAGClass, "onReceive", "Path: (systemPath)" + systemPath + ", (internalPath)" + internalSDPath + ", (externalPath)" + externalSDPath);

                // Three cases. Internal path: kept. Card path: kept only while the card is
                // mounted. Anything else is reset to internal, which includes a stored card path
                // when no "sd" volume was found, because equals(null) is false.
                if(systemPath.equals(internalSDPath)) {
                    DLog.i(TAGClass, "onReceive", "Internal Path");
                } else if (systemPath.equals(externalSDPath)){
                    // The volume state string must be exactly "mounted"; any other state moves
                    // downloads back to internal storage.
                    if (!mStorageManager.getVolumeState(externalVolume.getPath()).equals("mounted")) {
                        DLog.w(TAGClass, "onReceive", "External Unmounted: Fix to Internal");
                        mPrefHandler.sendEmptyMessage(HANDLER_MSG_DOWNLOAD_TO_INTERNAL);
                        Settings.System.putString(context.getContentResolver(), SETTINGS_SYSTEM_DOWNLOAD_PATH, internalSDPath);
                    } else {
                        DLog.i(TAGClass, "onReceive", "External Path");
                    }
                } else {
                    DLog.w(TAGClass, "onReceive", "Wrong Path: Fix to Internal Default path");
                    mPrefHandler.sendEmptyMessage(HANDLER_MSG_DOWNLOAD_TO_INTERNAL);
                    Settings.System.putString(context.getContentResolver(), SETTINGS_SYSTEM_DOWNLOAD_PATH, internalSDPath);
                }
            } else if ((WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                            || WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)
                            || WifiManager.WIFI_AP_STATE_CHANGED_ACTION.equals(action))
                        ) {
                // A replayed sticky broadcast reports an earlier state rather than a new change,
                // so it is ignored.
                if(isInitialStickyBroadcast()) {
                    DLog.w(TAGClass, "onReceive", "isInitialStickyBroadcast: " + action);
                    mHandlerThread.quitSafely();
                    return;
                }

                // Present on Wi-Fi network-state broadcasts; when the extra is absent, only the
                // general connectivity check below decides.
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if(networkInfo != null) {
                    // Sharing is turned off only when the link is neither CONNECTED nor
                    // VERIFYING_POOR_LINK and DMSUtil.isNetworkConnected also reports no
                    // connection. Otherwise the stored on/off value stays as it is.
                    if(!NetworkInfo.DetailedState.CONNECTED.equals(networkInfo.getDetailedState())
                            && !NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(networkInfo.getDetailedState())
                            && !DMSUtil.isNetworkConnected(mContext)) {
                        DLog.i(TAGClass, "onReceive", "Set preference state off");
                        mPrefHandler.sendEmptyMessage(HANDLER_MSG_ONOFF_FALSE);
                    } else
                        DLog.i(TAGClass, "onReceive", "Keep current state");
                } else {
                    if(!DMSUtil.isNetworkConnected(mContext)) {
                        DLog.i(TAGClass, "onReceive", "Set preference state off");
                        mPrefHandler.sendEmptyMessage(HANDLER_MSG_ONOFF_FALSE);
                    } else
                        DLog.i(TAGClass, "onReceive", "Keep current state");
                }
            } else if (android.content.Intent.ACTION_SHUTDOWN.equals(action)) {
                // Recorded so that the unmount broadcasts sent during power-off return early.
                mPrefHandler.sendEmptyMessage(HANDLER_MSG_IS_SHUTDOWN_TRUE);
            } else if (DMSUtil.isVZWFeature() && "android.intent.action.SETTINGS_SOFT_RESET".equals(action)) {
                mPrefHandler.sendEmptyMessage(HANDLER_MSG_INIT_PREF);
            }

            // Give the handler thread a moment to commit before quitting it
            if(mHandlerThread != null && mHandlerThread.isAlive()) {
                try {
                    // Nothing in this receiver calls notify on the context, so the wait lasts up
                    // to the full 100 ms unless the thread is interrupted. quitSafely() then stops
                    // the looper once the queued messages are handled.
                    synchronized (mContext) {
                        mContext.wait(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandlerThread.quitSafely();
            }
        }
    }
}
