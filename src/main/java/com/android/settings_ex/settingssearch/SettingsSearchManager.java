/*
 * Wraps a settings-search content provider that keeps Settings entries in a searchinfo table and
 * mirrors them into a titleinfo table used for word lookup. Writers send whole item lists through
 * provider call methods. Readers query by id_key or rowid, run word searches, or follow parentskey
 * links upward to build a breadcrumb path. changed_language and refer_settinginfo_db_for_titleinfo
 * work as a pair: a caller checks whether the title table must be rebuilt, then receives the
 * search rows that still lack title entries. The context and the root-category map are static, so
 * each new instance replaces them for every instance.
 */
package com.android.settings_ex.settingssearch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.secutil.Log;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SettingsSearchManager {
    public static final Uri SETTINGSEARCH_URI = Uri.parse("content://com.sec.providers.settingsearch");
    public static final Uri SETTINGINFO_URI = Uri.parse("content://com.sec.providers.settingsearch/searchinfo");
    public static final Uri TITLEINFO_URI = Uri.parse("content://com.sec.providers.settingsearch/titleinfo");
    /**
     * Static and replaced by every constructor call, so all instances use the context passed most
     * recently.
     */
    private static Context mContext = null;

    private final int DATA_EMPTY = -1;

    /**
     * Selector codes for Delete; any value not listed there deletes nothing.
     */
    public final int TABLE_ALL = 0;
    public final int TABLE_SETTINGINFO = 1000;
    public final int TABLE_SETTINGINFO_ITEM_ID_KEY = 1100;
    public final int TABLE_TEXTINFO = 2000;
    public final int TABLE_TEXTINFO_ITEM_ID_KEY = 2100;

    /**
     * Maps root parentskey values to string resources; getPath stops climbing when it reaches one
     * of these keys and uses the mapped label as the first path segment.
     */
    private static HashMap<String, Integer> mtab_root = null;
    public static String mParents_name = "";

    /**
     * Renames table columns to search-suggestion column names, the same aliased names that
     * getTitleInfoDB reads back.
     */
    static final String[] TEXTINFO_PROJECTION = {
        "suggest_intent_data_id",
        "id_key",
        "title AS suggest_text_1",
        "summary AS suggest_text_2",
        "icon AS suggest_icon_1",
        "menu_type AS suggest_extra_flags",
        "menu_path AS suggest_group"
    };

    /**
     * Rebuilding the static root map on every construction keeps it non-null for getPath once any
     * instance exists.
     */
    public SettingsSearchManager(Context context) {
        mContext = context;
        mtab_root=new HashMap<String, Integer>();
        mtab_root.put("Connections", R.string.header_category_connections);
        mtab_root.put("My device", R.string.header_category_device);
        mtab_root.put("Accounts", R.string.header_category_accounts);
        mtab_root.put("More", R.string.header_category_more);
        mtab_root.put("Settings", R.string.app_name);
    }

    /**
     * Returns true unless both tables hold the same number of rows and the stored language equals
     * Locale.toString(), e.g. a stored "en_US" with the device on "ko_KR" gives true. When the
     * counts differ it returns true without asking the provider for the language, so a partly
     * filled title table is also treated as needing work.
     */
    public boolean changed_language(){
        boolean change = true;

        if(getCount_searchinfo() == getCount_titleinfo()){
            Locale locale = Locale.getDefault();
            String current_language = locale.toString();
            Bundle RunRes = mContext.getContentResolver().call(SETTINGINFO_URI, "getLanguage", null, null);
            String db_language = "";
            // A missing result bundle leaves db_language empty, which never equals a real locale
            // string, so the answer stays true.
            if(RunRes != null)
            db_language = RunRes.getString("data");
            if(current_language.equals(db_language))
                change = false;
            else
                change = true;
        }

        return change;
    }

    /**
     * Asks the provider for the row count; a missing bundle or a count of zero or less both give
     * 0.
     */
    public int getCount_titleinfo(){
        Bundle RunRes = mContext.getContentResolver().call(SETTINGINFO_URI, "getCount_titleinfo", null, null);
        int count = 0;
        if(RunRes != null)
            count  = RunRes.getInt("data");
        if(count <= 0)
            count = 0;

        return count;
    }

    public int getCount_searchinfo(){
        Bundle RunRes = mContext.getContentResolver().call(SETTINGINFO_URI, "getCount_searchinfo", null, null);
        int count = 0;
        if(RunRes != null)
            count  = RunRes.getInt("data");
        if(count < 0)
            count = 0;

        return count;
    }

    /**
     * Sends the whole list in one provider call under the "data" key; the provider performs the
     * inserts.
     */
    public void addSearchInfoDB(ArrayList<SettingsSearchItem> addItem) {
        Bundle ex = new Bundle();
        ex.putParcelableArrayList("data", addItem);

        mContext.getContentResolver().call(SETTINGINFO_URI, "addSearchInfoDB", null, ex);
    }

    public void addTextInfoDB(ArrayList<SettingsSearchItem> addItem) {
        Bundle ex = new Bundle();
        ex.putParcelableArrayList("data", addItem);

        mContext.getContentResolver().call(SETTINGINFO_URI, "addTextInfoDB", null, ex);
    }

    /**
     * Without a locale change, fetches only the search rows after the last title row, e.g. 40
     * search rows and 30 title rows select rowid 31 through 40, and equal counts return an empty
     * list at once. With a locale change, the title table is cleared first so every row from 1 to
     * numSearchinfo is returned. This relies on rowids running from 1 in the same order as the
     * title rows.
     */
    public ArrayList<SettingsSearchItem> refer_settinginfo_db_for_titleinfo(boolean locale_change){
        ArrayList<SettingsSearchItem> getItem = new ArrayList<SettingsSearchItem>();
        int numSearchinfo = getCount_searchinfo();
        int numtitleinfo = getCount_titleinfo();

        if (locale_change) {
            Delete(TABLE_TEXTINFO, null);
            numtitleinfo = 0;
        }
        else {
            if(numSearchinfo == numtitleinfo)
                return getItem;
        }

        Log.i("SettingSearchManager", " SEARCH MANAGER --> numtitleinfo : " + numtitleinfo + " numSearchinfo : " + numSearchinfo);

        Cursor c = null;
        try {
            // The range bounds are int values concatenated into the selection rather than passed
            // as arguments.
            c = mContext.getContentResolver().query(SETTINGINFO_URI, null, "rowid between + " + (numtitleinfo + 1) + " and " + numSearchinfo, null, null);
            if(c == null)
                return getItem;

            int cID_KEY = c.getColumnIndex("id_key");
            int cTITLE = c.getColumnIndex("title");
            int cTITLE_RES_ID= c.getColumnIndex("title_res_id");
            int cSUMMARY = c.getColumnIndex("summary");
            int cSUMMARY_RES_ID= c.getColumnIndex("summary_res_id");
            int cICON_RES_ID = c.getColumnIndex("icon_res_id");
            int cMENU_TYPE= c.getColumnIndex("menu_type");
            int cPARENTSKEY = c.getColumnIndex("parentskey");
            int cPakage_NAME = c.getColumnIndex("package_name");
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                SettingsSearchItem addItem = new SettingsSearchItem();
                addItem.id_key = c.getString(cID_KEY);
                addItem.title = c.getString(cTITLE);
                addItem.titleResId  = c.getInt(cTITLE_RES_ID);
                addItem.summary = c.getString(cSUMMARY);
                addItem.summaryResId= c.getInt(cSUMMARY_RES_ID);
                addItem.iconResId  = c.getInt(cICON_RES_ID);
                addItem.menuType = c.getInt(cMENU_TYPE);
                addItem.parentsKey = c.getString(cPARENTSKEY);
                addItem.packageName = c.getString(cPakage_NAME);
                getItem.add(addItem);
                c.moveToNext();
            }
        } finally {
	   if (c != null)
            c.close();
        }
        Log.i("SettingSearchManager", " SEARCH MANAGER --> getItem size : " + getItem.size());
        return getItem;
    }

    /**
     * Never returns null: when no row has this id_key the item comes back with its default field
     * values. The key goes in as a selection argument, and only the first matching row is read.
     */
    public SettingsSearchItem getPreInfo(String key) {
        SettingsSearchItem addItem = new SettingsSearchItem();

        String select = "id_key = ?";
        Cursor c = mContext.getContentResolver().query(SETTINGINFO_URI, null, select, new String[] {key}, null);

        int cROWID= c.getColumnIndex("rowid");
        int cID_KEY = c.getColumnIndex("id_key");
        int cTITLE = c.getColumnIndex("title");
        int cTITLE_RES_ID = c.getColumnIndex("title_res_id");
        int cSUMMARY = c.getColumnIndex("summary");
        int cSUMMARYE_RES_ID = c.getColumnIndex("summary_res_id"); 
        int cICON_RES_ID = c.getColumnIndex("icon_res_id");
        int cPARENTSKEY = c.getColumnIndex("parentskey");
        int cMENU_TYPE = c.getColumnIndex("menu_type");
        int cPakage_NAME = c.getColumnIndex("package_name");

        if (c.moveToFirst() ) {
            addItem.rowId = c.getInt(cROWID);
            addItem.id_key = c.getString(cID_KEY);
            addItem.title = c.getString(cTITLE);
            addItem.titleResId = c.getInt(cTITLE_RES_ID);
            addItem.summary = c.getString(cSUMMARY);
            addItem.summaryResId = c.getInt(cSUMMARYE_RES_ID);
            addItem.iconResId = c.getInt(cICON_RES_ID);
            addItem.parentsKey = c.getString(cPARENTSKEY);
            addItem.menuType = c.getInt(cMENU_TYPE);
            addItem.packageName = c.getString(cPakage_NAME);
        }
	c.close();
        return addItem;
    }

    /**
     * Same as the id_key lookup, but rowId is taken from the argument instead of a column, and the
     * rowid is concatenated into the selection.
     */
    public SettingsSearchItem getPreInfo(int rowid) {
        SettingsSearchItem addItem = new SettingsSearchItem();

        String select = "rowid = " + rowid;
        Cursor c = mContext.getContentResolver().query(SETTINGINFO_URI, null, select, null, null);

        int cID_KEY = c.getColumnIndex("id_key");
        int cTITLE = c.getColumnIndex("title");
        int cTITLE_RES_ID = c.getColumnIndex("title_res_id");
        int cSUMMARY = c.getColumnIndex("summary");
        int cSUMMARYE_RES_ID = c.getColumnIndex("summary_res_id");
        int cICON_RES_ID = c.getColumnIndex("icon_res_id");
        int cPARENTSKEY = c.getColumnIndex("parentskey");
        int cMENU_TYPE = c.getColumnIndex("menu_type");
        int cPakage_NAME = c.getColumnIndex("package_name");

        if (c.moveToFirst() ) {
            addItem.rowId = rowid;
            addItem.id_key = c.getString(cID_KEY);
            addItem.title = c.getString(cTITLE);
            addItem.titleResId = c.getInt(cTITLE_RES_ID);
            addItem.summary = c.getString(cSUMMARY);
            addItem.summaryResId = c.getInt(cSUMMARYE_RES_ID);
            addItem.iconResId = c.getInt(cICON_RES_ID);
            addItem.parentsKey = c.getString(cPARENTSKEY);
            addItem.menuType = c.getInt(cMENU_TYPE);
            addItem.packageName = c.getString(cPakage_NAME);
        }
	c.close();
        return addItem;
    }

    /**
     * A word that is blank after trimming returns an empty list without querying. Otherwise the
     * word is passed as the selection argument on the "search" sub-path, with results sorted by
     * title.
     */
    public ArrayList<SettingsSearchItem> getTitleInfoDB(String word){
        ArrayList<SettingsSearchItem> getItem = new ArrayList<SettingsSearchItem>();
        word = word.trim();

        if(!word.equals("")){
            Cursor c = null;

            try {
                c = mContext.getContentResolver().query(TITLEINFO_URI.buildUpon().appendPath("search").build(), null, null, new String[] { word }, "title");

                if(c == null)
                    return getItem;

                int cROWID= c.getColumnIndex("suggest_intent_data_id");
                int cID_KEY = c.getColumnIndex("id_key");
                int cTITLE = c.getColumnIndex("suggest_text_1");
                int cICON = c.getColumnIndex("suggest_icon_1");
                int cSUMMARY = c.getColumnIndex("suggest_text_2");
                int cMENU_TYPE= c.getColumnIndex("suggest_target_type");
                int cMENU_PATH = c.getColumnIndex("suggest_group");
                int cMENU_STATE = c.getColumnIndex("suggest_extra_flags");

                c.moveToFirst();
                while (!c.isAfterLast()) {
                    SettingsSearchItem addItem = new SettingsSearchItem();
                    addItem.rowId =  c.getInt(cROWID);
                    addItem.id_key = c.getString(cID_KEY);
                    addItem.title = c.getString(cTITLE);
                    addItem.iconResId = c.getInt(cICON);
                    addItem.summary = c.getString(cSUMMARY);
                    addItem.menuType = c.getInt(cMENU_TYPE);
                    addItem.menuPath = c.getString(cMENU_PATH);
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // flag; the finally block still closes the cursor before it propagates.
                    addItem.value = Integer.parseInt(c.getString(cMENU_STATE));
                    getItem.add(addItem);
                    c.moveToNext();
                }
            } finally {
	       if (c != null)
                c.close();
            }
        }
        return getItem;
    }

    /**
     * key is used only by the two ID_KEY cases, as the argument of "id_key = ?"; the whole-table
     * cases ignore it.
     */
    public void Delete(int delet, String key) {
        String select = "id_key = ?";
        switch (delet) {
            case TABLE_ALL:
                mContext.getContentResolver().delete(SETTINGSEARCH_URI, null, null);
                break;
            case TABLE_SETTINGINFO:
                mContext.getContentResolver().delete(SETTINGINFO_URI, null, null);
                break;
            case TABLE_SETTINGINFO_ITEM_ID_KEY:
                mContext.getContentResolver().delete(SETTINGINFO_URI.buildUpon().appendPath("id_key").build(), select, new String[] {key});
                break;
            case TABLE_TEXTINFO:
                mContext.getContentResolver().delete(TITLEINFO_URI, null, null);
                break;
            case TABLE_TEXTINFO_ITEM_ID_KEY:
                mContext.getContentResolver().delete(TITLEINFO_URI.buildUpon().appendPath("id_key").build(), select, new String[] {key});
                break;
        }
    }

    /**
     * Builds "app label > root > ... > item". Starting from the item, each pass reads its row,
     * prepends " > title" and moves id_key to its parent until a root key is reached, whose label
     * goes in front. For example, item A under B under "Connections" yields app label, then the
     * Connections label, then B, then A. A key that is already a root gives just the app label and
     * that root's label.
     */
    public String getPath(String id_key) {
        Cursor cSearchinfo = null;
        String root_path = mContext.getResources().getString(R.string.app_name);
        String sub_path = "";

        if(!mtab_root.containsKey(id_key)){
            do {
                try {
                    cSearchinfo = mContext.getContentResolver().query(SETTINGINFO_URI.buildUpon().appendPath("id_key").appendPath(id_key).build(), null, null, null, null);
                    if (cSearchinfo == null)
                        break;
                    int cTITLE = cSearchinfo.getColumnIndex("title");
                    int cTITLE_RES_ID = cSearchinfo.getColumnIndex("title_res_id");
                    int cPARENTSKEY = cSearchinfo.getColumnIndex("parentskey");
                    int cPACKAGE= cSearchinfo.getColumnIndex("package_name");

                    // A missing row ends the climb early; the root test below then fails, so the
                    // path is the app label plus the segments gathered so far.
                    if (!cSearchinfo.moveToFirst())
                        break;

                    String title = cSearchinfo.getString(cTITLE);
                    int title_res_id = cSearchinfo.getInt(cTITLE_RES_ID);
                    id_key = cSearchinfo.getString(cPARENTSKEY);
                    String mPackageName = cSearchinfo.getString(cPACKAGE);

                    // Titles of rows owned by another package are resolved through that package's
                    // resources, because the stored title_res_id belongs to it.
                    if(mPackageName != null && !mPackageName.equalsIgnoreCase("com.android.settings_ex")) {
                        String resTitle = getResourceString(mPackageName, title_res_id);
                        sub_path = " > " + (resTitle != null ? resTitle : title) + sub_path;
                    } else
                        sub_path = " > " + getResourceString(title_res_id) + sub_path;
                }catch(NullPointerException e){
                    Log.secE("SettingSearchManager", "path : searchinfo NullPointerException");
                }finally{
                    if(cSearchinfo != null)
                        cSearchinfo.close();
                }
            } while(!mtab_root.containsKey(id_key));

            if(mtab_root.containsKey(id_key))
                sub_path = " > " + getResourceString(mtab_root.get(id_key)) + sub_path;

            root_path = root_path + sub_path;
        } else
            root_path = root_path + " > " + getResourceString(mtab_root.get(id_key));

        return root_path;
    }

    /**
     * Loads the resources of the named package through PackageManager so its resource id resolves
     * against the right table. If the package is not found, null is returned. An id that is
     * missing from the package's resources makes getString throw Resources.NotFoundException.
     */
    private String getResourceString(String package_name, int title_res_id){
        Locale locale = Locale.getDefault();
        Resources res = mContext.getResources();
        AssetManager am = res.getAssets();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = locale;
        Resources r= new Resources(am, dm, conf);

        PackageManager pm = mContext.getPackageManager();
        try {
            r = pm.getResourcesForApplication(package_name);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }

        return r.getString(title_res_id);
    }

    /**
     * Resolves the id against this app's own resources in the current configuration.
     */
    private String getResourceString(int resource_id){
        String string = mContext.getResources().getString(resource_id);
        return string;
    }
}
