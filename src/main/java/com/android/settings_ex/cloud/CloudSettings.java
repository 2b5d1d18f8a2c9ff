/*
 * Keeps the cloud agent's settings in one shared in-memory object that the dialog and the sync
 * fragments read and modify. getInstance(Bundle) creates the object or re-parses new data into it,
 * and getInstance() hands out that object or a blank one. A packed integer in the bundle supplies
 * four groups of per-content flags, and methods taking a type code of 1 to 4 select one flag from
 * a group. Setters change only memory; sending changes elsewhere is left to the callers.
 */
package com.android.settings_ex.cloud;

import android.os.Bundle;

public class CloudSettings{

	private int venderId;

	private String accountName;

	private boolean photoSync;

	private boolean videoSync;

	private boolean musicSync;

	private boolean documentSync;

	private String storageUsage;

	private String documentSyncFolderName;

	private int numberOfDisplayingPhotos;

	private boolean mSupportPhotoSync;
	private boolean mSupportVideoSync;
	private boolean mSupportMusicSync;
	private boolean mSupportDocumentSync;
	private boolean mIsWifiOnlyPhoto;
	private boolean mIsWifiOnlyVideo;
	private boolean mIsWifiOnlyMusic;
	private boolean mIsWifiOnlyDoc;
	
	
	/**
	 * Assigned only by getInstance(Bundle); getInstance() reads it but never stores a blank object
	 * in it.
	 */
	private static CloudSettings mInstance;

	// type: 1 photo, 2 video, 3 music, 4 document
	public boolean isWifiOnly(int type) {
		boolean ret = false;
		// Types outside 1 to 4 match no case and yield false.
		switch (type) {
		case 1:
			ret = mIsWifiOnlyPhoto;
			break;
		case 2:
			ret = mIsWifiOnlyVideo;
			break;
		case 3:
			ret = mIsWifiOnlyMusic;
			break;
		case 4:
			ret = mIsWifiOnlyDoc;
			break;
		}
		return ret;
	}

	public void setWifiOnly(int type, boolean status) {
		// Types outside 1 to 4 match no case and change nothing.
		switch (type) {
		case 1:
			mIsWifiOnlyPhoto = status;
			break;
		case 2:
			mIsWifiOnlyVideo = status;
			break;
		case 3:
			mIsWifiOnlyMusic = status;
			break;
		case 4:
			mIsWifiOnlyDoc = status;
			break;
		}
	}

	public boolean isSupportSync(int type) {
		boolean ret = false;
		// Answers from the support bits of the last parsed bundle; unknown types give false.
		switch (type) {
		case 1:
			ret = mSupportPhotoSync;
			break;
		case 2:
			ret = mSupportVideoSync;
			break;
		case 3:
			ret = mSupportMusicSync;
			break;
		case 4:
			ret = mSupportDocumentSync;
			break;
		}
		return ret;
	}

	public int getVenderId() {
		return venderId;
	}

	public String getAccountName() {
		return accountName;
	}

	public boolean isPhotoSync() {
		return photoSync;
	}

	public boolean isVideoSync() {
		return videoSync;
	}

	public boolean isMusicSync() {
		return musicSync;
	}

	public boolean isDocumentSync() {
		return documentSync;
	}

	public void setPhotoSync(boolean photoSync) {
		this.photoSync = photoSync;
	}

	public void setVideoSync(boolean videoSync) {
		this.videoSync = videoSync;
	}

	public void setMusicSync(boolean musicSync) {
		this.musicSync = musicSync;
	}

	public void setDocumentSync(boolean documentSync) {
		this.documentSync = documentSync;
	}

	public String getStorageUsage() {
		return storageUsage;
	}

	public String getDocumentSyncFolderName() {
		return documentSyncFolderName;
	}

	private void parceCloudSettings(Bundle bundle) {
		// A null bundle leaves every field unchanged, so an object built from null has vendor id
		// 0, null strings and all flags false. A missing int key reads as 0 and a missing string
		// as null, so a bundle without accountName makes isAccountSet return false.
		if (bundle != null) {
			venderId = bundle
					.getInt("storageVender");
			accountName = bundle
					.getString("accountName");
			documentSyncFolderName = bundle
					.getString("documentSyncFolderName");
			numberOfDisplayingPhotos = bundle
					.getInt("numberOfDisplayingPhotos");

			// For example, a value of 273 (256 + 16 + 1) marks photos as supported, photo sync on
			// and photo Wi-Fi only, and leaves the other nine flags false. A missing key reads as
			// 0 and clears all twelve flags.
			int settings = bundle
					.getInt("caToSettingsValues");

			// bits 0-3: supported types, 4-7: sync enabled, 8-11: Wi-Fi only
			mSupportPhotoSync = (settings & 1) != 0;
			mSupportVideoSync = (settings & 2) != 0;
			mSupportMusicSync = (settings & 4) != 0;
			mSupportDocumentSync = (settings & 8) != 0;

			photoSync = (settings & 16) != 0;
			videoSync = (settings & 32) != 0;
			musicSync = (settings & 64) != 0;
			documentSync = (settings & 128) != 0;

			mIsWifiOnlyPhoto = (settings & 256) != 0;
			mIsWifiOnlyVideo = (settings & 512) != 0;
			mIsWifiOnlyMusic = (settings & 1024) != 0;
			mIsWifiOnlyDoc = (settings & 2048) != 0;

		}
	}

	public void setStorageUsage(Bundle bundle) {
		// Refreshes only the vendor id and the usage text; a null bundle changes nothing.
		if (bundle != null) {
			venderId = bundle
					.getInt("storageVender");
			storageUsage = bundle
					.getString("storageUsage");
		}
	}

	// until settings have been received, a fresh empty instance is returned
	public static synchronized CloudSettings getInstance() {
		if (mInstance == null) {
			return new CloudSettings(null);
		}
		return mInstance;
	}

	public static synchronized CloudSettings getInstance(Bundle bundle) {
		// The first call builds the singleton from the bundle, and later calls re-parse into the
		// same object, so references obtained earlier see the new values.
		if (mInstance == null) {
			mInstance = new CloudSettings(bundle);
		} else {
			mInstance.parceCloudSettings(bundle);
		}
		return mInstance;
	}

	private CloudSettings() {
	}

	private CloudSettings(Bundle bundle) {
		parceCloudSettings(bundle);
	}

	public boolean isAccountSet() {
		// True once a bundle has supplied a non-null accountName.
		return accountName != null;
	}

	public String toString() {
		// The entries are joined with no separator between one value and the next label.
		String currentSettings = "";
		currentSettings += "storageVender--" + venderId;
		currentSettings += "accountName--" + accountName;
		currentSettings += "documentSyncFolderName--" + documentSyncFolderName;
		currentSettings += "photoSync--" + photoSync;
		currentSettings += "videoSync--" + videoSync;
		currentSettings += "musicSync--" + musicSync;
		currentSettings += "docSync--" + documentSync;
		currentSettings += "numberOfDisplayingPhotos--"
				+ numberOfDisplayingPhotos;
		currentSettings += "storageUsage--" + storageUsage;
		currentSettings += "photo  --" + mIsWifiOnlyPhoto;
		currentSettings += "video  --" + mIsWifiOnlyVideo;
		currentSettings += "music  --" + mIsWifiOnlyMusic;
		currentSettings += "doc  --" + mIsWifiOnlyDoc;
		return currentSettings;
	}

}
