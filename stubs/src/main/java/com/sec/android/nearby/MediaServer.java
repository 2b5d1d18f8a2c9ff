/*
 * Stand-in for the nearby-devices media server app's service (package com.sec.android.nearby, action
 * com.sec.android.nearby.MediaServer.START): whether the server runs (announced with
 * com.android.settings_ex.allshare.SERVER_STATE_CHANGED, extra START) and the devices it accepted
 * or rejected (id to name) while the service lives; its name, shared media types, upload folder
 * and permissions in its preferences file "media_server". Served through IMediaServer.
 */
package com.sec.android.nearby;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.settings_ex.nearby.IMediaServer;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaServer extends Service {
    private boolean mStarted;
    private final Map<String, String> mAccepted = new LinkedHashMap<String, String>();
    private final Map<String, String> mRejected = new LinkedHashMap<String, String>();

    private final IMediaServer.Stub mBinder = new IMediaServer.Stub() {
        public boolean isServerStarted() {
            return mStarted;
        }

        public void startMediaServer() {
            setStarted(true);
        }

        public void stopMediaServer() {
            setStarted(false);
        }

        public void pause() {
        }

        public void resume() {
        }

        /** Announcing goes to the network, which the host has not got. */
        public void announceServer() {
        }

        public void reannounceServer() {
        }

        public void setMediaServerName(String name) {
            prefs().edit().putString("name", name).apply();
        }

        public void setSharedMediaType(int type) {
            prefs().edit().putInt("shared_media_type", type).apply();
        }

        public int getSharedMediaType() {
            return prefs().getInt("shared_media_type", 0);
        }

        public void setUploadPath(String path) {
            prefs().edit().putString("upload_path", path).apply();
        }

        public void setContentUploadAllowed(String value) {
            prefs().edit().putString("upload_allowed", value).apply();
        }

        public void setContentAccessAllowed(String value) {
            prefs().edit().putString("access_allowed", value).apply();
        }

        public String[] getAcceptEntry() {
            return mAccepted.values().toArray(new String[0]);
        }

        public String[] getAcceptEntryValue() {
            return mAccepted.keySet().toArray(new String[0]);
        }

        public String[] getRejectList() {
            return mRejected.values().toArray(new String[0]);
        }

        public String[] getRejectListValue() {
            return mRejected.keySet().toArray(new String[0]);
        }

        /** list: device ids, each followed by "*--*". */
        public void removeAcceptList(String list) {
            mAccepted.keySet().removeAll(Arrays.asList(list.split("\\*--\\*")));
        }

        public void removeRejectList(String list) {
            mRejected.keySet().removeAll(Arrays.asList(list.split("\\*--\\*")));
        }
    };

    private SharedPreferences prefs() {
        return getSharedPreferences("media_server", MODE_PRIVATE);
    }

    private void setStarted(boolean started) {
        mStarted = started;
        sendBroadcast(new Intent("com.android.settings_ex.allshare.SERVER_STATE_CHANGED").putExtra("START", started));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
