// Stand-in for the home-hub backup service interface (AIDL com.sec.android.spc.service.ISpcBackupService):
// file facts about paths on the hub. Stub answers them from the local file system.
package com.sec.android.spc.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.io.File;

public interface ISpcBackupService extends IInterface {
    boolean doesFileExist(String path) throws RemoteException;
    long getDirectorySize(String path) throws RemoteException;
    long getFileSize(String path) throws RemoteException;
    long getModifiedTime(String path) throws RemoteException;

    class Stub extends Binder implements ISpcBackupService {
        private static final String DESCRIPTOR = "com.sec.android.spc.service.ISpcBackupService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISpcBackupService asInterface(IBinder obj) {
            // A generated AIDL Stub wraps a binder from another process in a Proxy; this one
            // returns null for it and leaves onTransact unoverridden, so only in-process callers
            // reach it.
            return obj == null ? null : (ISpcBackupService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean doesFileExist(String path) {
            return new File(path).exists();
        }

        @Override
        public long getDirectorySize(String path) {
            File file = new File(path);
            long size = file.isFile() ? file.length() : 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getDirectorySize(child.getPath());
                }
            }
            return size;
        }

        @Override
        public long getFileSize(String path) {
            return new File(path).length();
        }

        @Override
        public long getModifiedTime(String path) {
            return new File(path).lastModified();
        }
    }
}
