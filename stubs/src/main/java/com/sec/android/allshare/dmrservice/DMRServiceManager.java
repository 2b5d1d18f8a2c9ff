/*
 * Stand-in for the AllShare media-renderer app's service (component
 * com.sec.android.allshare.dmrservice/.DMRServiceManager, action asfdmr.intent.action.bindDMRService):
 * the renderer's on/off state, its name, its access mode and its allowed and denied device lists,
 * kept while the service lives and served through IMediaRenderer.
 */
package com.sec.android.allshare.dmrservice;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class DMRServiceManager extends Service {
    private boolean mStarted;
    private String mName = Build.MODEL;
    private String mAccessMode;
    private final DeviceList mAllowed = new DeviceList();
    private final DeviceList mDenied = new DeviceList();

    private final IMediaRenderer.Stub mBinder = new IMediaRenderer.Stub() {
        public boolean isMediaRendererStarted() {
            return mStarted;
        }

        public void startMediaRenderer() {
            mStarted = true;
        }

        public void stopMediaRenderer() {
            mStarted = false;
        }

        public String getMediaRendererName() {
            return mName;
        }

        public void setMediaRendererName(String name) {
            mName = name;
        }

        public void setDeviceAccessMode(String mode) {
            mAccessMode = mode;
        }

        public DeviceList getAllowedDevices() {
            return mAllowed;
        }

        public DeviceList getDeniedDevices() {
            return mDenied;
        }

        /** listType is "ALLOWED_LIST" or "DENIED_LIST". */
        public void removeDevice(String listType, String deviceId) {
            DeviceList list = "ALLOWED_LIST".equals(listType) ? mAllowed : mDenied;
            list.getDeviceList().removeIf(device -> device.deviceID.equals(deviceId));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
