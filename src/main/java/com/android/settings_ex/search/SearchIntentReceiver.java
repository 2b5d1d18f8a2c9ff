/*
 * Handles broadcasts that keep the settings search database current. On boot or a restore request,
 * when storage is not being encrypted, a daemon thread builds the search and title tables and then
 * broadcasts an insert request for extra apps. When that finishes, or when the locale changes, a
 * title thread rebuilds the titles. Other actions open a menu or set a value for a stored search
 * row, and mirror the ICC lock state into a system setting. The static flags SearchinfoThread and
 * TitleinfoThread block a new boot rebuild while either phase is marked running.
 * mDoingInitTitleDB, guarded by the synchronized helpers, lets only one title rebuild run at a
 * time.
 */
package com.android.settings_ex.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.android.settings.search.SearchItem;
import com.android.settings_ex.Utils;

public class SearchIntentReceiver extends BroadcastReceiver {
    /**
     * Static and replaced by each rebuild thread, so it refers to the parser from the most recent
     * rebuild.
     */
    public static SettingHeaderXmlParser xmlParser = null;
    /**
     * Set on every onReceive; the inner threads read the receiver's field when they run.
     */
    private Context mContext = null;

    private static boolean mDoingInitTitleDB = false;
    private static boolean SearchinfoThread = false;
    private static boolean TitleinfoThread = false;

    /**
     * Check-and-set under the class lock. It returns false while another title rebuild holds the
     * slot and marks both flags when it wins.
     */
    private static synchronized boolean tryStartInitTitleDB() {
        if (mDoingInitTitleDB) {
            return false;
        }
        TitleinfoThread = mDoingInitTitleDB = true;
        return true;
    }

    /**
     * Clears both title flags, which lets the boot and restore path start a rebuild again.
     */
    private static synchronized void finishInitTitleDB() {
        TitleinfoThread = false;
        mDoingInitTitleDB = false;
    }

    /**
     * Sent as an ordered broadcast with no required permission, before each boot, restore or
     * locale rebuild starts.
     */
    public void restoredb(boolean lock) {
        Intent intent = new Intent("android.settings.SETTING_SEARCH_DB_UPDATE");
        intent.putExtra("lock", lock);
        mContext.sendOrderedBroadcast(intent,null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        mContext = context;
        if (Utils.isSearchEnable()) {
            Log.i("SearchIntentReceiver", "SearchIntentReceiver action : " + action);
            // Boot and restore rebuilds start only outside encrypt mode and only when neither
            // phase flag is set, so a repeated boot or restore broadcast during a rebuild is
            // ignored.
            if ((("android.intent.action.RESTORE_SEARCH_DB".equals(action)) || (Intent.ACTION_BOOT_COMPLETED.equals(action))) && (!isEncryptMode()) ) {
                if (!SearchinfoThread && !TitleinfoThread) {
                    Log.i("SearchIntentReceiver","RESTORE_SEARCH_DB call search setting db init!!");
                    SearchinfoThread = true;
                    restoredb(true);
                    InitSerachDBThread mSerachDBThread = new InitSerachDBThread();
                    mSerachDBThread.setDaemon(true);
                    mSerachDBThread.start();
                }
            } else if ((Intent.ACTION_LOCALE_CHANGED.equals(action)) && !SearchinfoThread) {
                Log.i("SearchIntentReceiver", "LOCALE_CHANGED call search setting db init!!");
                TitleinfoThread = true;
                restoredb(true);
                InitTitleDBThread mTitleDBThread = new InitTitleDBThread(true);
                mTitleDBThread.setDaemon(true);
                mTitleDBThread.start();
            } else if ("android.settings.REQUEST_FINDO_SEARCH_CHANGE_SETTING_VALUE".equals(action)) {
                // The intent must carry extras. A missing rowId reads as 0, and the boolean
                // becomes 1 or 0 on the item before the menu is called.
                Bundle mExtras = intent.getExtras();
                int rowId = mExtras.getInt("rowId");
                Boolean value = mExtras.getBoolean("value");
                SettingSearchManager mSearchManger = new SettingSearchManager(mContext);
                SearchItem mInfo = mSearchManger.getPreInfo(rowId);
                mInfo.value = (value)?1:0;
                SettingsSearchUtils.callMenu(mInfo, mContext);
            }else if ("android.settings.REQUEST_FINDO_SEARCH_CALL_SETTING_MENU".equals(action)) {
                SettingSearchManager mSearchManger = new SettingSearchManager(mContext);
                Bundle mExtras = intent.getExtras();
                int rowId = mExtras.getInt("rowId");
                SearchItem mInfo = mSearchManger.getPreInfo(rowId);
                SettingsSearchUtils.callMenu(mInfo, mContext);
            }else if ("android.settings.FINISH_SEARCHDB_EXTRA_APPS".equals(action)) {
                Log.i("SearchIntentReceiver", "FINISH_SEARCHDB_EXTRA_APPS call search titleinfo db init!!");
                // Hands over from the search phase to the title phase. TitleinfoThread is set
                // before SearchinfoThread is cleared, so the boot path stays blocked during the
                // switch.
                TitleinfoThread = true;
                SearchinfoThread = false;
                InitTitleDBThread mTitleDBThread = new InitTitleDBThread();
                mTitleDBThread.setDaemon(true);
                mTitleDBThread.start();
            } else if ("android.settings.CHANGED_ICC_LOCK_ENABLE".equals(action)) {
                // Defaults to 0 when the extra is missing, and that value is still written to the
                // setting.
                int Enable = intent.getIntExtra("icc_lock_state", 0);
                Log.i("SearchIntentReceiver", "android.settings.CHANGED_ICC_LOCK_ENABLE : " + Enable);
                Settings.System.putInt(context.getContentResolver(), "icc_lock_enable", Enable);
            }
        }
    }

    /**
     * Builds the search table and then the title table, then asks for extra apps under the write
     * permission. SearchinfoThread stays set after run() ends until FINISH_SEARCHDB_EXTRA_APPS
     * clears it.
     */
    class InitSerachDBThread extends Thread{
        public void run() {
            Intent insertIntent = null;
            Log.i("SearchIntentReceiver","BOOT_COMPLETED call InitSerachDBThread thread start!");
            xmlParser = new SettingHeaderXmlParser(mContext);
            xmlParser.initSearchDB();
            xmlParser.initTitleDB(true);
            insertIntent = new Intent("android.settings.INSERT_SEARCHDB_EXTRA_APPS");
            mContext.sendOrderedBroadcast(insertIntent,"provider.settingsearch.permission.WRITE");
            Log.i("SearchIntentReceiver","BOOT_COMPLETED call InitSerachDBThread thread end!");
        }
    }

    class InitTitleDBThread extends Thread{
        private boolean locale_change = false;
        /**
         * Created when the thread object is built on the receiver's thread, using mContext as it
         * is at that moment.
         */
        private SettingSearchManager mSearchManager = new SettingSearchManager(mContext);

        public InitTitleDBThread (boolean change) {
            locale_change = change;
        }

        public InitTitleDBThread() {
            locale_change = false;
        }

        public void run() {
            // Polls every 100 ms until it wins the title slot. While waiting, it keeps
            // TitleinfoThread set so the boot path stays blocked. An interrupt is only logged, and
            // the loop keeps retrying.
            while (true) {
                if (!tryStartInitTitleDB()) {
                    TitleinfoThread = true;
                    SearchinfoThread = false;
                    try{
                        Thread.sleep(100);
                    }catch(InterruptedException e) {
                        Log.e("SearchIntentReceiver", "InterruptedException!");
                    }
                } else {

                    Log.i("SearchIntentReceiver", "InitTitleDBThread start --> mDoingInitTitleDB : " + mDoingInitTitleDB);
                    // Rebuilds titles only when changed_language reports true; otherwise it just
                    // releases the slot.
                    if(mSearchManager.changed_language()) {
                        xmlParser = new SettingHeaderXmlParser(mContext);
                        xmlParser.initTitleDB(locale_change);
                    }
                    finishInitTitleDB();
                    Log.i("SearchIntentReceiver", "InitTitleDBThread end --> mDoingInitTitleDB : " + mDoingInitTitleDB);
                    Log.i("SearchIntentReceiver","LOCALE_CHANGED call search setting db finish!!");
                    break;
                }
            }
        }
    }

    private boolean isEncryptMode()
    {
        // Encrypt mode is reported when the encrypt-progress property is non-empty or the decrypt
        // property holds either listed value.
        if(SystemProperties.get("vold.encrypt_progress").length() != 0||
        "1".equals(SystemProperties.get("vold.decrypt"))||
        "trigger_restart_min_framework".equals(SystemProperties.get("vold.decrypt")))
        {
            return true;
        }
        return false;
    }
}
