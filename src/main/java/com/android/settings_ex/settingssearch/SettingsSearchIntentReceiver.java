/*
 * Handles broadcasts that rebuild the settings search database or act on a search result, and only
 * when Utils.isSearchVerTwoEnable is true. A boot or RESTORE_SEARCH_DB starts a full rebuild
 * thread that fills search info, then titles, then asks other apps to insert their entries; a
 * locale change, or FINISH_SEARCHDB_EXTRA_APPS, starts a title-only rebuild. The static flags
 * SearchinfoThread and TitleinfoThread stop a new rebuild while one is pending, and
 * mDoingInitTitleDB makes title threads run one after another. Before a rebuild starts,
 * restoredb(true) tells an open SettingsSearchActivity to show its progress dialog. Result actions
 * load the item by rowId and pass it to SettingsSearchUtils.callMenu.
 */
package com.android.settings_ex.settingssearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.android.settings_ex.Utils;

public class SettingsSearchIntentReceiver extends BroadcastReceiver {

	public static SettingsSearchUtils searchUtils;
	/**
	 * Volatile so a title thread waiting in its loop sees the clear written by the thread that
	 * finishes.
	 */
	private static volatile boolean mDoingInitTitleDB = false;
	private static boolean SearchinfoThread = false;
	private static boolean TitleinfoThread = false;
	private Context mContext = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		mContext = context;

		if (Utils.isSearchVerTwoEnable()) {
			Log.i("SearchIntentReceiver", "SearchIntentReceiver action : "+action);

			// A full rebuild starts only when the device is not encrypting or decrypting and
			// neither rebuild flag is set, so repeated boot or restore broadcasts do not start
			// overlapping rebuilds.
			if (("android.intent.action.RESTORE_SEARCH_DB".equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) 
					&& !isEncryptMode()
					&& SearchinfoThread == false 
					&& TitleinfoThread == false) {
				// Boot or DB restore
				Log.i("SearchIntentReceiver", "RESTORE_SEARCH_DB call search setting db init!!");
				// Stays true until a FINISH_SEARCHDB_EXTRA_APPS broadcast clears it, which also
				// blocks locale-driven title rebuilds in the meantime.
				SearchinfoThread = true;
				restoredb(true);
				
				InitSerachDBThread thread = new InitSerachDBThread();
				thread.setDaemon(true);
				thread.start();
			} else if (Intent.ACTION_LOCALE_CHANGED.equals(action) 
					&& SearchinfoThread == false) {
				// Skipped while a full rebuild is pending, since that path runs initTitleDB too.
				Log.i("SearchIntentReceiver", "LOCALE_CHANGED call search setting db init!!");
				TitleinfoThread = true;
				restoredb(true);
				
				InitTitleDBThread thread = new InitTitleDBThread(true);
				thread.setDaemon(true);
				thread.start();
			} else if ("android.settings.REQUEST_FINDO_SEARCH_CHANGE_SETTING_VALUE".equals(action)) {
				// Changed value
				Bundle extra = intent.getExtras();
				int rowId = extra.getInt("rowId");
				Boolean setValue = extra.getBoolean("value");

				SettingsSearchManager mSearchManger = new SettingsSearchManager(
						mContext);
				SettingsSearchItem item = mSearchManger.getPreInfo(rowId);
				// The boolean extra becomes the item's value: false gives 0, true gives 1.
				item.value = (setValue == false) ? 0 : 1;
				SettingsSearchUtils.callMenu(item, mContext);

			} else if ("android.settings.REQUEST_FINDO_SEARCH_CALL_SETTING_MENU".equals(action)) {
				// Call menu
				SettingsSearchManager mSearchManger = new SettingsSearchManager(mContext);
				int rowId = intent.getExtras().getInt("rowId");
				SettingsSearchItem item = mSearchManger.getPreInfo(rowId);

				SettingsSearchUtils.callMenu(item, mContext);
			} else if ("android.settings.FINISH_SEARCHDB_EXTRA_APPS".equals(action)) { 
				Log.i("SearchIntentReceiver", "FINISH_SEARCHDB_EXTRA_APPS call search titleinfo db init!!");
				TitleinfoThread = true;
				SearchinfoThread = false;
				
				InitTitleDBThread thread = new InitTitleDBThread();
				thread.setDaemon(true);
				thread.start();
			} else if ("android.settings.CHANGED_ICC_LOCK_ENABLE".equals(action)) {
				// A missing icc_lock_state extra is stored as 0 in Settings.System
				// icc_lock_enable.
				int enable = intent.getIntExtra("icc_lock_state", 0);
				Log.i("SearchIntentReceiver", "android.settings.CHANGED_ICC_LOCK_ENABLE : "+enable);
				Settings.System.putInt(context.getContentResolver(), "icc_lock_enable", enable);
			}
		}
	}

	/**
	 * Sent as an ordered broadcast; SettingsSearchActivity copies the lock extra into RESTORE_DB
	 * and shows or removes its progress dialog.
	 */
	public void restoredb(boolean value) {
		Intent intent = new Intent("android.settings.SETTING_SEARCH_DB_UPDATE");
		intent.putExtra("lock", value);
		mContext.sendOrderedBroadcast(intent, null);
	}

	class InitTitleDBThread extends Thread {

		private boolean locale_change = false;
		private SettingsSearchManager mSearchManager;

		public InitTitleDBThread() {
			mSearchManager = new SettingsSearchManager(mContext);
			locale_change = false;
		}
		
		/**
		 * true comes from a locale change and is passed to initTitleDB; the no-argument
		 * constructor passes false.
		 */
		public InitTitleDBThread(boolean value) {
			mSearchManager = new SettingsSearchManager(mContext);
			locale_change = value;
		}

		@Override
		public void run() {

			// Waits in steps of 100 ms while another title build holds mDoingInitTitleDB, then
			// claims it. Waiting inside the class lock makes any further title thread block at
			// this lock until the claim is made.
			synchronized (SettingsSearchIntentReceiver.class) {
				while (mDoingInitTitleDB == true) {
					TitleinfoThread = true;
					SearchinfoThread = false;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.e("SearchIntentReceiver", "InterruptedException!");
					}
				}
				mDoingInitTitleDB = TitleinfoThread = true;
			}
			Log.i("SearchIntentReceiver", "InitTitleDBThread start --> mDoingInitTitleDB : "+mDoingInitTitleDB);
			// The titles are rebuilt only when changed_language reports true; otherwise the thread
			// just clears its flags.
			if (mSearchManager.changed_language()) {
				searchUtils = new SettingsSearchUtils(mContext);
				searchUtils.initTitleDB(locale_change);
			}
			// Clearing both flags lets the next title thread proceed and opens the boot or restore
			// path again.
			mDoingInitTitleDB = false;
			Log.i("SearchIntentReceiver", "InitTitleDBThread end --> mDoingInitTitleDB : "+mDoingInitTitleDB);
			Log.i("SearchIntentReceiver", "LOCALE_CHANGED call search setting db finish!!");
			TitleinfoThread = false;
		}
	}

	class InitSerachDBThread extends Thread {

		@Override
		public void run() {
			Log.i("SearchIntentReceiver", "BOOT_COMPLETED call InitSerachDBThread thread start!");
			// Fills search info, then titles, then asks other apps, under the WRITE permission, to
			// add their entries; their FINISH_SEARCHDB_EXTRA_APPS reply starts a title rebuild and
			// clears SearchinfoThread.
			searchUtils = new SettingsSearchUtils(mContext);
			searchUtils.initSearchDB();
			searchUtils.initTitleDB(true);
			mContext.sendOrderedBroadcast(new Intent("android.settings.INSERT_SEARCHDB_EXTRA_APPS"), "provider.settingsearch.permission.WRITE");
			Log.i("SearchIntentReceiver", "BOOT_COMPLETED call InitSerachDBThread thread end!");
		}
	}

	private boolean isEncryptMode() {
		// Treated as encrypting when vold.encrypt_progress is non-empty, or vold.decrypt equals
		// "1" or "trigger_restart_min_framework".
		return (SystemProperties.get("vold.encrypt_progress").length() != 0) ||
				"1".equals(SystemProperties.get("vold.decrypt")) ||
				"trigger_restart_min_framework".equals(SystemProperties.get("vold.decrypt"));
	}
}
