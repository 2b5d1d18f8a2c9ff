/*
 * Declares the calls made on the media server, each able to throw RemoteException. The Stub's
 * constructor registers the stub under DESCRIPTOR, which is what lets asInterface find it later
 * through queryLocalInterface. Implementations extend Stub and supply the methods.
 */
package com.android.settings_ex.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * AIDL-style interface of the nearby-sharing media server (bound with action
 * com.sec.android.nearby.MediaServer.START). Stub.asInterface returns the service's local
 * implementation, as AIDL does for an in-process binder.
 */
public interface IMediaServer extends IInterface {
	boolean isServerStarted() throws RemoteException;
	void startMediaServer() throws RemoteException;
	void stopMediaServer() throws RemoteException;
	void pause() throws RemoteException;
	void resume() throws RemoteException;
	void announceServer() throws RemoteException;
	void reannounceServer() throws RemoteException;
	void setMediaServerName(String name) throws RemoteException;
	void setSharedMediaType(int type) throws RemoteException;
	int getSharedMediaType() throws RemoteException;
	void setUploadPath(String path) throws RemoteException;
	void setContentUploadAllowed(String value) throws RemoteException;
	void setContentAccessAllowed(String value) throws RemoteException;
	String[] getAcceptEntry() throws RemoteException;
	String[] getAcceptEntryValue() throws RemoteException;
	String[] getRejectList() throws RemoteException;
	String[] getRejectListValue() throws RemoteException;
	void removeAcceptList(String list) throws RemoteException;
	void removeRejectList(String list) throws RemoteException;

	/** Base of a service-side implementation. */
	abstract class Stub extends Binder implements IMediaServer {
		/**
		 * The same constant is used for registering and for looking up, so both sides always
		 * agree.
		 */
		static final String DESCRIPTOR = "com.android.settings_ex.nearby.IMediaServer";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMediaServer asInterface(IBinder obj) {
			// A null binder gives null. Otherwise the result is whatever queryLocalInterface
			// returns; Binder returns null when nothing is registered under DESCRIPTOR.
			return obj == null ? null : (IMediaServer) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			// The stub is its own binder, so it can be handed back directly when the service is
			// bound.
			return this;
		}
	}
}
