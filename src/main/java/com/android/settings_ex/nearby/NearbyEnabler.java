/*
 * Connects the Nearby media-sharing settings UI (an on/off switch or switch preference, plus
 * optional name, content, access and download preferences) to a bound remote media server reached
 * through IMediaServer. resume() starts and binds the service, attaches listeners and registers a
 * broadcast receiver; pause() detaches them all and unbinds. When the binding completes, the
 * connection callback syncs the switch with the server's running state and pushes stored settings
 * to the server. User changes are routed by preference key through mPreferenceChangeMap to small
 * handler classes, which are posted to a background HandlerThread so the remote calls run off the
 * caller's thread. A server-state broadcast re-enables the switch that a change disabled.
 */
package com.android.settings_ex.nearby;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NearbyEnabler implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAGClass = "NearbyEnabler";

	/**
	 * Preference keys; each one except the accepted/rejected pair's UI fields is also a key in
	 * mPreferenceChangeMap, so a preference only reaches a server handler if its key matches one
	 * of these strings.
	 */
	private static final String KEY_ALLSHARE_ONOFF = "nearby_settings";
	private static final String KEY_ALLSHARE_SHARED_CONTENTS = "allshare_shared_contents";
	private static final String KEY_ALLSHARE_DEVICE_NAME = "allshare_device_name";
	private static final String KEY_ALLSHARE_DOWNLOAD_OPTION = "allshare_download_from";
	private static final String KEY_ALLSHARE_DOWNLOAD_TO = "allshare_download_to";
	private static final String KEY_ALLSHARE_ACCEPTED_DEVICE = "allshare_accept_device";
	private static final String KEY_ALLSHARE_REJECTED_DEVICE = "allshare_reject_device";

	/**
	 * Appended after every entry by getListString, so a joined list always ends with this
	 * separator.
	 */
	private static final String KEY_SEPARATOR = "*--*";
	private static final String TEXT_DEVICE_TYPE_CAMERA = "[Camera]";
	private static final String TEXT_DEVICE_TYPE_HOMESYNC = "[HomeSync]";
	private static final String TEXT_DEVICE_TYPE_MOBILE = "[Mobile]";
	private static final String TEXT_DEVICE_TYPE_TABLET = "[Tablet]";
	private static final String TEXT_SHOW_ACCESS_CONTROL = "*#@&*#";
	private static final String TYPE_SETTINGS = "TYPE_SETTINGS";
	private static final String TYPE_NEARBY = "TYPE_NEARBY";

	/**
	 * Bit masks within the shared-media-type value exchanged with the server; each content kind
	 * owns one byte, so setting or clearing one leaves the other two bytes untouched.
	 */
	public static final int SHARE_VIDEO_FLAG = 0x0000FF00;
	public static final int SHARE_IMAGE_FLAG = 0x00FF0000;
	public static final int SHARE_AUDIO_FLAG = 0x000000FF;

	private final static int LENGTH_DEVICE_NAME_MAX = 55;
	private final static int LENGTH_DEVICE_NAME_MAX_HOMESYNC = 53;

	/**
	 * Entry values used in the shared-contents multi-select set; each maps to one of the masks
	 * above.
	 */
	private static final String SHARE_VALUE_VIDEOS = "0";
	private static final String SHARE_VALUE_PHOTOS = "1";
	private static final String SHARE_VALUE_MUSIC = "2";

	/********************************UPLOAD***************************************************/
	private static final String UPLOAD_ALWAYS_ASK = "1";
	/********************************DOWNLOAD*************************************************/
	private static final String DOWNLOAD_TO_PHONE = "0";
	private static final String DOWNLAOD_TO_MEMORY = "1";

	private static final String PATH_DOWNLOAD_FOLDER_NAME = "/Nearby";
	private static final String PREFERENCE_NAME = "pref_allshare";

	private static final String ACCESS_ACCEPT_ALL = "0";
	private static final String ACCESS_ONLY_ALLOWED_DEVICES = "1";

	/**
	 * True between resume() and pause(); setSwitch uses it to decide whether a newly supplied
	 * switch gets a listener now or waits for resume().
	 */
	private boolean isResumeState = false;
	/**
	 * Tracks whether bindService has been called without a matching unbindService, so
	 * startDmsService binds once and pause() only unbinds a live binding.
	 */
	private boolean isBound = false;
	/**
	 * Stays TYPE_SETTINGS except for the full-screen constructor; only written to log lines.
	 */
	private String enablerType = TYPE_SETTINGS;

	private Context mContext;

	//For Access control preference, Shared contents, Download, Upload
	private final PreferenceScreen mNearbyDeviceName;
	private final MultiSelectListPreference mNearbySharedContents;
	private final MultiSelectListPreference mNearbyAcceptList;
	private final DownloadListPreference mNearbyDownloadTo;
	private final ListPreference mNearbyDownloadOption;

	/** For Switch widget */
	private SwitchPreferenceScreen mNearbySwitchPref;
	private Switch mNearbySwitch;

	/**
	 * Background thread and handler on which the per-key preference handlers run; both stay null
	 * if the thread cannot be started.
	 */
	private HandlerThread mPreferenceChangeThread = null;
	private Handler mPreferenceChangeWorker = null;
	/**
	 * Maps a preference key to the handler that forwards its new value to the server; filled once
	 * by initChangePreferenceHandler.
	 */
	private HashMap<String, Preference.OnPreferenceChangeListener> mPreferenceChangeMap = new HashMap<String, Preference.OnPreferenceChangeListener>();

	/**
	 * Set when the binding connects and cleared on disconnect; most methods check it for null
	 * because no server calls are possible before the connection arrives.
	 */
	private IMediaServer mIMediaServer = null;
	private ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			DLog.v(TAGClass, "onServiceDisconnected", name.toString());
			mIMediaServer = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// On connect the server is resumed, the switch is brought in line with the server's
			// real state, and the stored settings are pushed to it; the order lets the UI reflect
			// the server before defaults are applied.
			mIMediaServer = IMediaServer.Stub.asInterface(service);
			DLog.v(TAGClass, "onServiceConnected", "");
			if (mIMediaServer == null) {
				DLog.v(TAGClass, "onServiceConnected", "mIMediaServer == null");
			} else {

				try {
					mIMediaServer.resume();
				} catch (RemoteException e) {
					DLog.w(TAGClass, "onServiceConnected", "RemoteException: " + e);
					e.printStackTrace();
				}
				// setCheckedState must see a non-null mIMediaServer, which is why it runs only
				// after the null check above.
				setCheckedState();
				setDefaultValues();
				if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
					// Announces the connection to other components only when one of the search
					// features is enabled.
					Intent i=new Intent("com.android.settings_ex.connected_mediaServer");
					mContext.sendBroadcast(i);
				}
			}
		}
	};


	/**
	 * Creates an enabler with no controls attached; a switch can be supplied later with setSwitch.
	 */
	public NearbyEnabler(Context context) {
		DLog.i(TAGClass, "NearbyEnabler", "");
		mContext = context;
		mNearbySwitchPref = null;
		mNearbySwitch = null;
		mNearbyDeviceName = null;
		mNearbySharedContents = null;
		mNearbyAcceptList = null;
		mNearbyDownloadTo = null;
		mNearbyDownloadOption = null;

		initEnabler();
	}

	/** For a switch preference screen only */
	public NearbyEnabler(Context context,
			SwitchPreferenceScreen nearbyScreen) {
		DLog.i(TAGClass, "NearbyEnabler", "");
		mContext = context;
		mNearbySwitchPref = nearbyScreen;
		mNearbySwitch = null;
		mNearbyDeviceName = null;
		mNearbySharedContents = null;
		mNearbyAcceptList = null;
		mNearbyDownloadTo = null;
		mNearbyDownloadOption = null;

		initEnabler();
	}

	/** For a switch widget only */
	public NearbyEnabler(Context context, Switch nearbySwitch) {
		DLog.i(TAGClass, "NearbyEnabler", "");
		mContext = context;
		mNearbySwitchPref = null;
		mNearbySwitch = nearbySwitch;
		mNearbyDeviceName = null;
		mNearbySharedContents = null;
		mNearbyAcceptList = null;
		mNearbyDownloadTo = null;
		mNearbyDownloadOption = null;

		initEnabler();
	}

	/** For the Nearby settings screen with all of its preferences */
	public NearbyEnabler(Context context, Switch nearbySwitch,
			PreferenceScreen deviceName,
			MultiSelectListPreference sharedContents,
			MultiSelectListPreference acceptList,
			MultiSelectListPreference rejectList,
			DownloadListPreference downloadTo, ListPreference downloadOption) {

		DLog.i(TAGClass, "NearbyEnabler", "");
		mContext = context;
		mNearbySwitchPref = null;
		mNearbySwitch = nearbySwitch;
		mNearbyDeviceName = deviceName;
		mNearbySharedContents = sharedContents;
		mNearbyAcceptList = acceptList;
		mNearbyDownloadTo = downloadTo;
		mNearbyDownloadOption = downloadOption;
		enablerType = TYPE_NEARBY;

		initEnabler();
	}

	/**
	 * The worker thread must exist before any change is posted, so it is started here in every
	 * constructor before the handler map is filled.
	 */
	private void initEnabler() {
		try {
			mPreferenceChangeThread = new HandlerThread(
					"Preference Change Worker");
			mPreferenceChangeThread.start();
			mPreferenceChangeWorker = new Handler(mPreferenceChangeThread.getLooper());
		} catch (Exception e) {
			DLog.w(TAGClass, "InitEnabler", "Exception on Thread :" + e);
			e.printStackTrace();
		}
		initChangePreferenceHandler();
	}

	/**
	 * Reads the stored download location, upload option, device name and shared-content set and
	 * sends each to the server; it dereferences mIMediaServer directly, so it is only called from
	 * onServiceConnected after a non-null check.
	 */
	private void setDefaultValues() {
		DLog.v(TAGClass, "setDefaultValues", "");
		String downloadPath = getDownloadPath();
		String downloadOption = getDownloadOption();
		String deviceName = getDeviceName();
		int SharedContent = getSharedContent();
		try {
			mIMediaServer.setSharedMediaType(SharedContent);
			mIMediaServer.setMediaServerName(deviceName);
			mIMediaServer.setUploadPath(downloadPath);
			mIMediaServer.setContentUploadAllowed(downloadOption);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables the control and sets its checked state from isServerStarted(); a switch preference
	 * takes precedence over a switch widget, and nothing happens while the server is unbound.
	 */
	private void setCheckedState() {
		DLog.v(TAGClass, "setCheckedState", enablerType);
		if(mIMediaServer!=null){
			if (mNearbySwitchPref != null){
				if(!mNearbySwitchPref.isEnabled()) {
					mNearbySwitchPref.setEnabled(true);
				}
				// Only calls setChecked when the state differs, so a matching control does not
				// fire its change listener again.
				if(isServerStarted()!=mNearbySwitchPref.isChecked()){
					mNearbySwitchPref.setChecked(isServerStarted());
				}
			} else if (mNearbySwitch != null) {
				if (!mNearbySwitch.isEnabled()) {
					mNearbySwitch.setEnabled(true);
				}
				if(isServerStarted()!=mNearbySwitch.isChecked()){
					mNearbySwitch.setChecked(isServerStarted());
				}
			}
		}
	}

	/**
	 * Replaces the switch widget; a null argument is ignored. While paused the listener is left
	 * off and resume() attaches it later.
	 */
	public void setSwitch(Switch value) {
		DLog.v(TAGClass, "setSwitch", (value != null ? value.getId() : null) + ", " + enablerType);
		if (value != null) {
			mNearbySwitch = value;
			if (isResumeState) {
				mNearbySwitch.setOnCheckedChangeListener(this);
				setCheckedState();
			}
		}
	}


	/**
	 * Resumes the server if already bound, then starts and binds the service if needed; the switch
	 * state is finalised here when bound, or later in onServiceConnected when the binding arrives.
	 */
	public void resume() {
		DLog.v(TAGClass, "resume", enablerType);
		isResumeState = true;
		if (mPreferenceChangeThread == null) {
			initEnabler();
		}
		try {
			if(mIMediaServer != null) {
				mIMediaServer.resume();
			}
		} catch (RemoteException e) {
			DLog.w(TAGClass, "resume", "RemoteException: " + e);
			e.printStackTrace();
		}
		startDmsService();
		if (mNearbySwitchPref != null) {
			mNearbySwitchPref.setOnPreferenceChangeListener(this);
		}
		if (mNearbySwitch != null) {
			mNearbySwitch.setOnCheckedChangeListener(this);
		}
		if (mNearbySharedContents != null) {
			mNearbySharedContents.setOnPreferenceChangeListener(this);
		}
		if (mNearbyDownloadTo != null) {
			mNearbyDownloadTo.setOnPreferenceChangeListener(this);
		}
		if (mNearbyDownloadOption != null) {
			mNearbyDownloadOption.setOnPreferenceChangeListener(this);
		}
		registerBroadcastReceiver();
		setCheckedState();
	}

	/**
	 * Mirrors resume(): listeners are removed before unbinding so no user change is dispatched to
	 * a server that is going away.
	 */
	public void pause() {
		DLog.v(TAGClass, "pause", enablerType);
		isResumeState = false;
		try {
			if(mIMediaServer != null) {
				mIMediaServer.pause();
			}
		} catch (RemoteException e) {
			DLog.w(TAGClass, "pause", "RemoteException: " + e);
			e.printStackTrace();
		}
		if (mNearbySwitchPref != null) {
			mNearbySwitchPref.setOnPreferenceChangeListener(null);
		}
		if (mNearbySwitch != null) {
			mNearbySwitch.setOnCheckedChangeListener(null);
		}
		if (mNearbySharedContents != null) {
			mNearbySharedContents.setOnPreferenceChangeListener(null);
		}
		if (mNearbyDownloadTo != null) {
			mNearbyDownloadTo.setOnPreferenceChangeListener(null);
		}
		if (mNearbyDownloadOption != null) {
			mNearbyDownloadOption.setOnPreferenceChangeListener(null);
		}
		unregisterBroadcastReceiver();
		if (mPreferenceChangeThread != null) {
			mPreferenceChangeThread.quitSafely();
			mPreferenceChangeThread = null;
		}
		if ("ALL".equals("ALL") && isBound) {
			DLog.v(TAGClass, "pause", "isBound: " + isBound);
			mContext.unbindService(mServiceConn);
			isBound = false;
		}
	}

	/*****Change Preference Listener accordingly ****/
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		DLog.v(TAGClass, "onCheckedChanged", buttonView.getId() +", "+ isChecked + ", " + enablerType);
		if (isChecked) {
			if (!DMSUtil.isNetworkConnected(mContext)) {
				requestWifiSettingPopup();
				buttonView.setChecked(false);
				return;
			}
		}
		if (buttonView.equals(mNearbySwitch)) {
			try{
			if (mIMediaServer == null) {
				DLog.i(TAGClass, "onCheckedChanged","Start new DMS Serivce");
				startDmsService();
				mNearbySwitch.setChecked(!isChecked);
			} else {
				if (mIMediaServer.isServerStarted() != isChecked) {

					DLog.i(TAGClass, "onCheckedChanged","Change State to:");

					mNearbySwitch.setEnabled(false);
					final Preference.OnPreferenceChangeListener handler = mPreferenceChangeMap.get(KEY_ALLSHARE_ONOFF);
					if (handler != null) {
						mPreferenceChangeWorker.post(new Runnable() {
							@Override
							public void run() {
								// HandleServerStart ignores the preference argument, so passing
								// null is enough here.
								handler.onPreferenceChange(null, isChecked);
							}
						});
					}
				} else {
					DLog.w(TAGClass, "onCheckedChanged","Change check state");
				}
			}
			} catch (RemoteException e) {
				DLog.w(TAGClass, "onCheckedChanged", "RemoteException: ", e);
				e.printStackTrace();
			}catch (Exception e) {
				DLog.e(TAGClass, "onCheckedChanged", "Exception on run: " + e);
				e.printStackTrace();
			}
		}
	}

	/*****Change Preference Listener accordingly ****/
	public boolean onPreferenceChange(final Preference preference, final Object value) {
		DLog.v(TAGClass, "onPreferenceChange", preference +", "+ value + ", " + enablerType);

		// The switch preference is disabled while its change is applied; the server-state
		// broadcast re-enables it.
		if (preference.equals(mNearbySwitchPref)
				&& value instanceof Boolean) {

			if (!DMSUtil.isNetworkConnected(mContext)) {
				requestWifiSettingPopup();
				((TwoStatePreference) mNearbySwitchPref).setChecked(false);
				return false;
			} else {
				mNearbySwitchPref.setEnabled(false);
			}
		}
		else if (preference.equals(mNearbyAcceptList)) {
			if (isServerStarted()) {
				requestRestartServerPopup();
			}
		}
		else if (preference.equals(mNearbyDownloadTo)) {
			DLog.i(TAGClass, "onPreferenceChange",
					"mNearbyDownloadTo: " + value);
			// The value is an index into the entries as a string: for example value "1" selects
			// getEntries()[1] as the new summary.
			String summary = (String) mNearbyDownloadTo.getEntries()[Integer
					.parseInt(value.toString())];
			mNearbyDownloadTo.setSummary(summary);
		}
		else if (preference.equals(mNearbyDownloadOption)) {
			DLog.i(TAGClass, "onPreferenceChange",
					"mNearbyDownloadOption: " + value);
			String summary = (String) mNearbyDownloadOption.getEntries()[Integer
					.parseInt(value.toString())];
			mNearbyDownloadOption.setSummary(summary);
		}
		String key = preference.getKey();
		final Preference.OnPreferenceChangeListener handler = mPreferenceChangeMap
				.get(key);
		boolean result = false;
		if (handler != null) {
			try {
				mPreferenceChangeWorker.post(new Runnable() {
					@Override
					public void run() {
						handler.onPreferenceChange(preference, value);
					}
				});
				result = true;
			} catch (Exception e) {
				DLog.e(TAGClass, "onPreferenceChange", "Exception run: " + e);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Keys must match the preference keys exactly; a preference whose key is absent here is never
	 * forwarded to the server.
	 */
	private void initChangePreferenceHandler() {
		DLog.v(TAGClass, "initChangePreferenceHandler", "");

		try {
			mPreferenceChangeMap.put(KEY_ALLSHARE_ONOFF, new HandleServerStart());
			mPreferenceChangeMap.put(KEY_ALLSHARE_SHARED_CONTENTS, new HandleShareContentType());
			mPreferenceChangeMap.put(KEY_ALLSHARE_DEVICE_NAME, new HandleServerName());
			mPreferenceChangeMap.put(KEY_ALLSHARE_DOWNLOAD_OPTION, new HandleAllowUpload());
			mPreferenceChangeMap.put(KEY_ALLSHARE_DOWNLOAD_TO, new HandleSetUploadPath());
			mPreferenceChangeMap.put(KEY_ALLSHARE_ACCEPTED_DEVICE, new HandleAcceptDevice());
			mPreferenceChangeMap.put(KEY_ALLSHARE_REJECTED_DEVICE, new HandleRejectDevice());
		} catch (Exception e) {
			DLog.e(TAGClass, "initChangePreferenceHandler", "Exception: " + e);
			e.printStackTrace();
		}

	}

	public void reannounceServer(){
		if(mIMediaServer != null){
			try {
				mIMediaServer.reannounceServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The service is started first and then bound with flags 0, so binding does not create the
	 * service itself and relies on startService having started it. A bind is made once per
	 * binding, and again only when the flag says bound but no interface has arrived yet.
	 */
	private void startDmsService() {
		try {
			Intent intent = new Intent("com.sec.android.nearby.MediaServer.START").setPackage("com.sec.android.nearby");
			if ("ALL".equals("ALL")) {

				if (mContext.startService(intent) != null && !isBound) {
					DLog.v(TAGClass, "startDmsService", "isBound: " + isBound);
					mContext.bindService(intent, mServiceConn, 0);
					isBound = true;
				} else if (isBound && mIMediaServer == null) {
					DLog.v(TAGClass, "startDmsService", "bind service:" + isBound);
					mContext.bindService(intent, mServiceConn, 0);
				}
			}
		} catch (Exception e) {
			DLog.w(TAGClass, "startDmsService", "Exception on bind service:" + e);
			e.printStackTrace();
		}
	}


	/**
	 * Returns the path of the first storage volume whose subsystem is "sd", or null when none
	 * exists or the lookup throws.
	 */
	private String getExernalSdPath() {
		try {
			StorageManager mStorageManager = (StorageManager) mContext
					.getSystemService(Context.STORAGE_SERVICE);
			StorageVolume[] volumes = mStorageManager.getVolumeList();
			for (StorageVolume volume : volumes) {
				if (volume.isRemovable()) { // the SD card
					DLog.i(TAGClass, "getExernalSdPath", "ExternalSD path:" + volume.getPath());
					return volume.getPath();
				}
			}
		} catch (Exception e) {
			DLog.w(TAGClass, "getExernalSdPath", "Exception: " + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns the stored download-location value into a directory ending in "/Nearby" and writes it
	 * to the "NearbyDownloadTo" system setting. "0" uses primary external storage; "1" uses the SD
	 * card when mounted, otherwise falls back to primary storage and resets the preference to "0";
	 * any other value also falls back to primary storage.
	 */
	private String getDownloadPath() {
		String result = null;
		String downloadTo = getDownloadTo();

		if (downloadTo.equals(DOWNLOAD_TO_PHONE)) {
			result = Environment.getExternalStorageDirectory().getPath()
					+ PATH_DOWNLOAD_FOLDER_NAME;
			Settings.System.putString(mContext.getContentResolver(),
					"NearbyDownloadTo", result);
		} else if (downloadTo.equals(DOWNLAOD_TO_MEMORY)) {
			StorageManager mStorageManager = (StorageManager) mContext
					.getSystemService(Context.STORAGE_SERVICE);

			String ExternalSdPath = getExernalSdPath();

			if (Environment.MEDIA_MOUNTED.equals(mStorageManager
					.getVolumeState(ExternalSdPath))) {
				result = getExernalSdPath() + PATH_DOWNLOAD_FOLDER_NAME;
				Settings.System.putString(mContext.getContentResolver(),
						"NearbyDownloadTo", result);
			} else {
				DLog.w(TAGClass, "getDownloadPath", "No External Volume: Change to Internal");
				result = Environment.getExternalStorageDirectory().getPath() + PATH_DOWNLOAD_FOLDER_NAME;
				Settings.System.putString(mContext.getContentResolver(),
						"NearbyDownloadTo", result);
				if (mNearbyDownloadTo != null) {
					// Routing the reset through onPreferenceChange updates the summary and queues
					// HandleSetUploadPath, so the server also receives the fallback path.
					onPreferenceChange(mNearbyDownloadTo, DOWNLOAD_TO_PHONE);
					mNearbyDownloadTo.setValue(DOWNLOAD_TO_PHONE);
				}
			}
		} else {
			DLog.w(TAGClass, "getDownloadPath", "HandleSetUploadPath has incorrect value - Init to Default");
			result = Environment.getExternalStorageDirectory().getPath() + PATH_DOWNLOAD_FOLDER_NAME;
			Settings.System.putString(mContext.getContentResolver(),
					"NearbyDownloadTo", result);
		}
		return result;
	}

	// ALLSHARE DOWNLOAD TO (PHONE: 0 / DOWNLOAD TO MEMORY: 1)
	private String getDownloadTo() {
		String result = mContext.getSharedPreferences(PREFERENCE_NAME, 0)
				.getString(KEY_ALLSHARE_DOWNLOAD_TO, DOWNLOAD_TO_PHONE);
		if (mNearbyDownloadTo != null)
			mNearbyDownloadTo.setValue(result);
		return result;
	}

	/**
	 * Reads the stored upload option, defaulting to UPLOAD_ALWAYS_ASK, and mirrors it into the
	 * preference when present.
	 */
	private String getDownloadOption() {
		String result = mContext.getSharedPreferences(PREFERENCE_NAME, 0)
				.getString(KEY_ALLSHARE_DOWNLOAD_OPTION, UPLOAD_ALWAYS_ASK);
		if (mNearbyDownloadOption != null)
			mNearbyDownloadOption.setValue(result);
		return result;
	}

	/**
	 * Starts from the server's current mask and sets or clears each content byte according to the
	 * stored set; when nothing is stored yet, all three kinds are shared. For example a stored set
	 * of {"0","2"} with a server value of 0 gives 0x0000FF00 | 0x000000FF = 0x0000FFFF.
	 */
	private int getSharedContent() {
		int result = 0;
		try {
			result = mIMediaServer.getSharedMediaType();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		Set<String> SharedContent = mContext.getSharedPreferences(
				PREFERENCE_NAME, 0).getStringSet(
						KEY_ALLSHARE_SHARED_CONTENTS, null);
		if (SharedContent == null) {
			DLog.e(TAGClass, "getSharedContent", "Init SharedContent Value");
			HashSet<String> initAs = new HashSet<String>();
			initAs.add(SHARE_VALUE_VIDEOS);
			initAs.add(SHARE_VALUE_PHOTOS);
			initAs.add(SHARE_VALUE_MUSIC);

			SharedContent = initAs;
		}
		if (mNearbySharedContents != null) {
			mNearbySharedContents.setValues(SharedContent);
		}
		if(SharedContent != null) {
			if (SharedContent.contains(SHARE_VALUE_VIDEOS)) {
				result |= SHARE_VIDEO_FLAG;
			} else {
				int mask = ~SHARE_VIDEO_FLAG;
				result &= mask;
			}
			if (SharedContent.contains(SHARE_VALUE_PHOTOS)) {
				result |= SHARE_IMAGE_FLAG;
			} else {
				int mask = ~SHARE_IMAGE_FLAG;
				result &= mask;
			}

			if (SharedContent.contains(SHARE_VALUE_MUSIC)) {
				result |= SHARE_AUDIO_FLAG;
			} else {
				int mask = ~SHARE_AUDIO_FLAG;
				result &= mask;
			}
		}
		return result;

	}

	/**
	 * Reads the system "device_name" setting and normalises it with checkDeviceName.
	 */
	public String getDeviceName() {
		DLog.v(TAGClass, "getDeviceName", "");
		String initName = Settings.System.getString(mContext.getContentResolver(),
				"device_name");

		String deviceName = checkDeviceName(initName);

		return deviceName;
	}

	/**
	 * Normalises a name for the server: removes every '/', cuts names of 55 or more characters to
	 * their first 54, then prefixes a device-type tag. For example "My/Phone" on a phone becomes
	 * "[Mobile]MyPhone". When the name is null or already starts with the tag, it is replaced by
	 * the tag plus Build.MODEL, or the tag plus the nearby_device_title string when Build.MODEL is
	 * null.
	 */
	private String checkDeviceName(String initName){
		DLog.v(TAGClass, "checkDeviceName", initName);
		String deviceName = initName;
		if(initName != null && initName.contains("/")){
			initName = initName.replaceAll("/", "");
			DLog.i(TAGClass, "checkDeviceName", "Remove all '/': "+initName.toString());
		}

		//Next step, check it length
		if ((initName != null) && (initName.length() >= LENGTH_DEVICE_NAME_MAX)) {
			initName = initName.substring(0, LENGTH_DEVICE_NAME_MAX - 1);
			DLog.i(TAGClass, "checkDeviceName", "substring for MAX length: "+initName.toString());
		}
		try {
			String deviceType = TEXT_DEVICE_TYPE_MOBILE;
			if (!"NONE".equals("NONE")) {
				DLog.i(TAGClass, "checkDeviceName", "Featured device: NONE");
				deviceType = "[NONE]";
			} else {

				// A smallest screen width of 600dp or more selects the tablet tag; below that the
				// mobile tag stays.
				if (mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
					DLog.i(TAGClass, "checkDeviceName", "TABLET Device");
					deviceType = TEXT_DEVICE_TYPE_TABLET;
				}
			}

			if ((initName != null) && !(initName.startsWith(deviceType))) {
				deviceName = deviceType + initName;
			} else {
				if (Build.MODEL != null) {
					deviceName = deviceType + Build.MODEL;
				} else {
					deviceName = deviceType + mContext.getString(R.string.nearby_device_title);
				}
			}
		} catch (Exception e) {
			DLog.w(TAGClass, "checkDeviceName", "Exception: " + e);
			e.printStackTrace();
		}
		return deviceName;
	}


	/**
	 * A server state change syncs whichever switch is present and re-enables it, completing the
	 * disable done when a change was requested. A device-name change recomputes the normalised
	 * name and shows it as the title of the name preference.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			DLog.i(TAGClass, "BroadcastReceiver"," onReceive(): " + action);
			if (action.equals("com.android.settings_ex.allshare.SERVER_STATE_CHANGED")) {
				boolean isServerStarted = intent.getBooleanExtra("START", false);

				DLog.i(TAGClass, "mBroadcastReceiver", "" +isServerStarted);

				if(mNearbySwitch!=null){
					if (mNearbySwitch.isChecked() !=isServerStarted){
						DLog.w(TAGClass, "mBroadcastReceiver", "INVALID ONOFF VALUE"+isServerStarted);
						mNearbySwitch.setChecked(isServerStarted);
					}

					mNearbySwitch.setEnabled(true);
				}
				if(mNearbySwitchPref!=null){
					if (((TwoStatePreference) mNearbySwitchPref).isChecked() !=isServerStarted){
						DLog.w(TAGClass, "mBroadcastReceiver", "INVALID ONOFF VALUE"+isServerStarted);
						((TwoStatePreference) mNearbySwitchPref).setChecked(isServerStarted);
					}
					mNearbySwitchPref.setEnabled(true);
				}
			} else if(intent.getAction().equals("com.android.settings_ex.DEVICE_NAME_CHANGED")){
				String name = Settings.System.getString(mContext.getContentResolver(), "device_name");
				name = checkDeviceName(name);
				if(name != null && mNearbyDeviceName != null){
					mNearbyDeviceName.setTitle(name);
				}
			}
		}
	};

	/**
	 * Guards against registering twice when resume() runs again without an intervening pause().
	 */
	private boolean isBroadcastRegistered = false;

	/**
	 * The same receiver is registered under two filters, one per action; the single
	 * unregisterReceiver call in unregisterBroadcastReceiver removes both registrations.
	 */
	private void registerBroadcastReceiver() {
		DLog.v(TAGClass, "", "setBroadcastReceiver()");
		try {
			if (!isBroadcastRegistered) {
				IntentFilter filter = new IntentFilter("com.android.settings_ex.allshare.SERVER_STATE_CHANGED");
				mContext.registerReceiver(mBroadcastReceiver, filter);

				filter = new IntentFilter("com.android.settings_ex.DEVICE_NAME_CHANGED");
				mContext.registerReceiver(mBroadcastReceiver, filter);
				isBroadcastRegistered = true;
			}
		} catch (Exception e) {
			DLog.w(TAGClass,"registerBroadcastReceiver", "Exception: "+e);
		}
	}

	private void unregisterBroadcastReceiver() {
		DLog.v(TAGClass, "unregisterBroadcastReceiver","");
		try {
			if (isBroadcastRegistered) {
				mContext.unregisterReceiver(mBroadcastReceiver);
				isBroadcastRegistered = false;
			}
		} catch (Exception e) {
			DLog.w(TAGClass, "unregisterBroadcastReceiver", "Exception: "+e);
		}
	}

	/**
	 * Reports false both when no server is bound and when the remote call fails.
	 */
	private boolean isServerStarted(){
		try {
			if(mIMediaServer!=null){
				return mIMediaServer.isServerStarted();
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Informs the user that a network is needed; both buttons and cancel only log, so the caller
	 * is responsible for reverting the switch.
	 */
	private void requestWifiSettingPopup() {
		DLog.v(TAGClass, "requestWifiSettingPopup", "");
		try {
			new AlertDialog.Builder(mContext)
			.setTitle(mContext.getString(R.string.nearby_device_title))
			.setMessage(mContext.getString(R.string.tab_wifi_switch))
			.setPositiveButton(R.string.device_list_yes,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					DLog.w(TAGClass, "requestWifiSettingPopup", "Wifi AlertDialog Select : Positive");
				}
			})
			.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							DLog.w(TAGClass, "requestWifiSettingPopup", "Wifi AlertDialog Select : cancel");
						}
					}).show();
		} catch (Exception e) {
			DLog.w(TAGClass, "requestWifiSettingPopup", "Exception: " + e);
			e.printStackTrace();
		}
	}


	/**
	 * Offers to re-announce the server after the access list changed; only the positive button
	 * contacts the server, and only if it is still bound.
	 */
	private void requestRestartServerPopup() {
		DLog.v(TAGClass, "requestRestartServerPopup", "");
		try {
			new AlertDialog.Builder(mContext)
			.setTitle(mContext.getString(R.string.nearby_device_title))
			.setMessage(mContext.getString(R.string.device_list_restart))
			.setPositiveButton(R.string.device_list_yes,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					DLog.w(TAGClass, "requestRestartServerPopup", "Restart AlertDialog Select : Positive" +" - reannounceDMS");
					if(mIMediaServer != null){
						try {
							mIMediaServer.reannounceServer();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			})
			.setNegativeButton(R.string.device_list_no,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					DLog.w(TAGClass, "requestRestartServerPopup", "Restart AlertDialog Select : Negative"+" - do nothing");
				}
			})
			.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							DLog.w(TAGClass, "requestRestartServerPopup", "Restart AlertDialog Select : cancel"+" - do nothing");
						}
					}).show();
		} catch (Exception e) {
			DLog.w(TAGClass, "requestRestartServerPopup", "Exception: " + e);
			e.printStackTrace();
		}
	}
	/**
	 * Joins the set into one string with KEY_SEPARATOR after each entry, for example {"A","B"}
	 * gives "A*--*B*--*" in the set's iteration order; returns null when no server is bound or the
	 * set is null.
	 */
	private String getListString(HashSet<String> in) {
		if(mIMediaServer==null || in==null || !(in instanceof HashSet<?>)){
			return null;
		}

		Iterator<String> itr=in.iterator();
		StringBuffer sb = new StringBuffer();
		while(itr.hasNext()){
			sb.append(itr.next().toString());
			sb.append(KEY_SEPARATOR);
		}
		return sb.toString();
	}

	/**
	 * These list getters return null when no server is bound or the remote call fails, since both
	 * exceptions are caught and the local stays null.
	 */
	public String[] getAcceptEntry() {
		String[] mAccepedList=null;
		try {
			mAccepedList = mIMediaServer.getAcceptEntry();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAccepedList;
	}

	public String[] getAcceptEntryValue() {
		String[] mAccepedListValue=null;
		try {
			mAccepedListValue = mIMediaServer.getAcceptEntryValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAccepedListValue;
	}

	public String[] getRejectList() {
		String[] mRejectedList=null;
		try {
			mRejectedList = mIMediaServer.getRejectList();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRejectedList;
	}

	public String[] getRejectListValue() {
		String[] mRejectedListValue=null;
		try {
			mRejectedListValue = mIMediaServer.getRejectListValue();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRejectedListValue;
	}

	/**
	 * Removes the selected devices from the server's reject list, passing them as one
	 * separator-joined string, and re-announces a running server so other devices see the change.
	 */
	private class HandleRejectDevice implements Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			boolean result = false;
			if(mIMediaServer!=null && value!=null &&value instanceof HashSet){
				try {
					DLog.i(TAGClass, "HandleRejectDevice", "HandleRejectDevice"+value.toString());
					mIMediaServer.removeRejectList(getListString((HashSet<String>) value));
					if (mIMediaServer.isServerStarted()) {
						mIMediaServer.announceServer();
					}
					result = true;
				} catch (Exception e) {
					DLog.w(TAGClass, "HandleRejectDevice", "Exception: "+e);
				}
			}
			return result;
		}
	}

	/**
	 * Removes the selected devices from the server's accept list; unlike the reject handler it
	 * does not re-announce.
	 */
	private class HandleAcceptDevice implements Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			boolean result = false;
			if(mIMediaServer!=null && value!=null &&value instanceof HashSet){
				try {
					DLog.i(TAGClass, "HandleAcceptDevice", "HandleAcceptDevice"+value.toString());
					mIMediaServer.removeAcceptList(getListString((HashSet<String>) value));
					result = true;
				} catch (Exception e) {
					DLog.w(TAGClass, "HandleAcceptDevice", "Exception: "+e);
				}
			}
			return result;
		}
	}

	/**
	 * Forwards the chosen upload option string to the server unchanged.
	 */
	private class HandleAllowUpload implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			boolean result = false;
			if(mIMediaServer!=null && value!=null &&value instanceof String) {
				try {
					mIMediaServer.setContentUploadAllowed(value.toString());
					result = true;
				} catch (Exception e) {
					DLog.w(TAGClass, "HandleAllowUpload", "Exception: "+e);
				}
			}
			return result;
		}

	}

	/**
	 * Same byte-mask update as getSharedContent but driven by the set the user just picked; the
	 * resulting mask is sent to the server and also stored under "TEMP_NEW" in the same
	 * preferences file.
	 */
	private class HandleShareContentType implements Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			boolean result=false;
			if(mIMediaServer!=null && value!=null &&value instanceof HashSet){
				try {
					int SharedContent=mIMediaServer.getSharedMediaType();
					if(((HashSet<String>) value).contains(SHARE_VALUE_VIDEOS)) {
						SharedContent |= SHARE_VIDEO_FLAG;
					} else {
						int mask = ~SHARE_VIDEO_FLAG;
						SharedContent &= mask;
					}
					if(((HashSet<String>) value).contains(SHARE_VALUE_PHOTOS)) {
						SharedContent |= SHARE_IMAGE_FLAG;
					} else {
						int mask = ~SHARE_IMAGE_FLAG;
						SharedContent &= mask;
					}
					if(((HashSet<String>) value).contains(SHARE_VALUE_MUSIC)) {
						SharedContent |= SHARE_AUDIO_FLAG;
					} else {
						int mask = ~SHARE_AUDIO_FLAG;
						SharedContent &= mask;
					}
					mIMediaServer.setSharedMediaType(SharedContent);
					DLog.i(TAGClass, "HandleShareContentType", "Photos/Videos/Music: "+Integer.toHexString(SharedContent));


					SharedPreferences pref = mContext.getSharedPreferences(PREFERENCE_NAME, 0);
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("TEMP_NEW", SharedContent);
					edit.commit();
					result=true;
				} catch (RemoteException e) {
					DLog.w(TAGClass, "HandleShareContentType", "Exception: "+e);
				}
			}
			return result;
		}
	}

	/**
	 * Normalises the name with checkDeviceName before sending it, then sets access to accept all
	 * when the name contains TEXT_SHOW_ACCESS_CONTROL and to allowed devices only otherwise.
	 */
	private class HandleServerName implements Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			boolean result = false;
			if(mIMediaServer!=null && value!=null &&value instanceof String){
				try {
					String deviceName = checkDeviceName((String) value);
					mIMediaServer.setMediaServerName(deviceName);

					if (deviceName.contains(TEXT_SHOW_ACCESS_CONTROL)) {
						DLog.i(TAGClass, "HandleServerName", "ACCESS_CONTROL: allow all");
						mIMediaServer.setContentAccessAllowed(ACCESS_ACCEPT_ALL);
					} else {
						DLog.i(TAGClass, "HandleServerName", "ACCESS_CONTROL: only allowed device");
						mIMediaServer.setContentAccessAllowed(ACCESS_ONLY_ALLOWED_DEVICES);
					}
					result=true;
				} catch (RemoteException e) {
					DLog.w(TAGClass, "HandleServerName", "Exception: "+e);
				}
			}
			return result;
		}
	}

	/**
	 * Starts or stops the server according to the Boolean value; the resulting
	 * SERVER_STATE_CHANGED broadcast is what re-enables the switch.
	 */
	private class HandleServerStart implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			boolean result = false;
			if(mIMediaServer!=null && value!=null &&value instanceof Boolean){
				try {
					if((Boolean)value){
						mIMediaServer.startMediaServer();
					}else{
						mIMediaServer.stopMediaServer();
					}
					result = true;
				} catch (RemoteException e) {
					DLog.w(TAGClass, "HandleServerStart", "Exception: " + e);
				}
			}
			return result;
		}
	}

	/**
	 * Resolves the chosen location to a directory and sends it to the server: "0" uses primary
	 * storage plus "/Nearby", "1" uses the SD card plus "/Nearby" when it is mounted. Any other
	 * value returns false without contacting the server.
	 */
	private class HandleSetUploadPath implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			boolean result = false;
			String downloadPath;
			try {
				if (mIMediaServer != null && value != null
						&& value instanceof String) {
					if (value.toString().equals(DOWNLOAD_TO_PHONE)) {
						downloadPath = Environment.getExternalStorageDirectory().getPath()
								+ PATH_DOWNLOAD_FOLDER_NAME;
						Settings.System.putString(mContext.getContentResolver(),
								"NearbyDownloadTo", downloadPath);
					} else if (value.toString().equals(DOWNLAOD_TO_MEMORY)) {
						StorageManager mStorageManager = (StorageManager) mContext
								.getSystemService(Context.STORAGE_SERVICE);

						downloadPath = getExernalSdPath();

						if (Environment.MEDIA_MOUNTED.equals(mStorageManager
								.getVolumeState(getExernalSdPath()))) {
							downloadPath = getExernalSdPath()
									+ PATH_DOWNLOAD_FOLDER_NAME;
							Settings.System.putString(
									mContext.getContentResolver(),
									"NearbyDownloadTo",
									downloadPath);
						} else {
							downloadPath = Environment.getExternalStorageDirectory().getPath()
									+ PATH_DOWNLOAD_FOLDER_NAME;
							Settings.System.putString(mContext.getContentResolver(),
									"NearbyDownloadTo", downloadPath);
						}
					} else {
						DLog.w(TAGClass, "HandleSetUploadPath", "incorrect value");
						return result;
					}

					mIMediaServer.setUploadPath(downloadPath);
					result = true;
				}
			} catch (RemoteException e) {
				DLog.w(TAGClass, "HandleSetUploadPath", "Exception: "
						+ e);
			}
			return result;
		}

	}
}
