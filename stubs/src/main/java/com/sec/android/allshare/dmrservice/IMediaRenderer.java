/*
 * Stands in for the AIDL interface of the AllShare media-renderer (DMR) service
 * (action asfdmr.intent.action.bindDMRService); Stub.asInterface returns the service's local
 * implementation, as AIDL does for an in-process binder.
 */
package com.sec.android.allshare.dmrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMediaRenderer extends IInterface {
    boolean isMediaRendererStarted() throws RemoteException;
    void startMediaRenderer() throws RemoteException;
    void stopMediaRenderer() throws RemoteException;
    String getMediaRendererName() throws RemoteException;
    void setMediaRendererName(String name) throws RemoteException;
    void setDeviceAccessMode(String mode) throws RemoteException;
    DeviceList getAllowedDevices() throws RemoteException;
    DeviceList getDeniedDevices() throws RemoteException;
    void removeDevice(String listType, String deviceId) throws RemoteException;

    /** Base of a service-side implementation. */
    abstract class Stub extends Binder implements IMediaRenderer {
        static final String DESCRIPTOR = "com.sec.android.allshare.dmrservice.IMediaRenderer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaRenderer asInterface(IBinder obj) {
            return obj == null ? null : (IMediaRenderer) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
