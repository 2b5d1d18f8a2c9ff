/*
 * Gives static helpers to choose the backup volume and to compare or check files. Paths under
 * "/secdata" are read through ISpcBackupService, and all other paths are read through
 * java.io.File.
 */
package com.android.settings_ex.homesync;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.StorageVolumeSec;

import com.sec.android.spc.service.ISpcBackupService;

import java.io.File;

class StorageUtil {
	/**
	 * Picks the mounted volume whose subsystem is "usb" and whose path sorts first, so /mnt/usb1
	 * wins over /mnt/usb2. Returns null when there is no storage service or no matching volume.
	 */
	static StorageVolume getBackupVolume(Context context) {
		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		if (mStorageManager == null) {
			return null;
		}

		StorageVolume[] volumes = mStorageManager
				.getVolumeList();
		int len = volumes.length;
		int best = -1;
		String bestName = null;
		for (int i = 0; i < len; i++) {
			StorageVolume vol = volumes[i];
			String subsys = StorageVolumeSec.getSubSystem(vol);
			if (subsys != null) {
				String path = vol.getPath();
				String storageState = mStorageManager.getVolumeState(path);
				if (subsys.equals("usb")
						&& Environment.MEDIA_MOUNTED
								.equals(storageState)) {
					if (best == -1 || bestName.compareTo(path) > 0) {
						best = i;
						bestName = path;
					}
				}
			}
		}
		if (best < 0) {
			return null;
		}
		return volumes[best];
	}
	
	//data access by spc
	static boolean isNewerFile(ISpcBackupService mService, File file1, File file2) {
		boolean result = true;
		try {
			long last1;
			long last2;
			
			if(file1.getAbsolutePath().startsWith("/secdata")){
				last1 = mService.getModifiedTime(file1.getAbsolutePath());
			} else {
				last1 = file1.lastModified();
			}	
			
			if(file2.getAbsolutePath().startsWith("/secdata")) {
				last2 = mService.getModifiedTime(file2.getAbsolutePath());
			} else {	
				last2 = file2.lastModified();
			}
			
			result = last1 > last2;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Treats files as the same only when both their modification times and sizes match; if a
	 * RemoteException occurs it returns false.
	 */
	static boolean isSameFile(ISpcBackupService mService, File file1, File file2) {
		boolean result = false;
		try {
			long last1, size1, last2, size2;
			
			if(file1.getAbsolutePath().startsWith("/secdata")){
				last1 = mService.getModifiedTime(file1.getAbsolutePath());
				size1 = mService.getFileSize(file1.getAbsolutePath());	
			} else {
				last1 = file1.lastModified();
				size1 = file1.length();
			}
			if(file2.getAbsolutePath().startsWith("/secdata")){
				last2 = mService.getModifiedTime(file2.getAbsolutePath());
				size2 = mService.getFileSize(file2.getAbsolutePath());	
			} else {
				last2 = file2.lastModified();
				size2 = file2.length();
			}

			if (last1 == last2) {
				result = size1 == size2;
			} else {
				result = false;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * If a RemoteException occurs the file is reported as not existing.
	 */
	static boolean doesFileExist(ISpcBackupService mService, File f) {
		boolean ret = false;
		try {
			if(f.getAbsolutePath().startsWith("/secdata")){
				ret = mService.doesFileExist(f.getAbsolutePath());
			} else {
				ret = f.exists();	
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}	

}
