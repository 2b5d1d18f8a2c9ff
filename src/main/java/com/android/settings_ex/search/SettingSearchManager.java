/*
 * Wraps a settings-search content provider that holds a searchinfo table and a titleinfo table,
 * and counts, inserts, reads and deletes their rows. Most calls go through ContentResolver.call,
 * with a Bundle whose "data" entry carries the argument or the result. titleinfo is filled from
 * searchinfo in steps: changed_language decides whether titleinfo must be rebuilt,
 * refer_settinginfo_db_for_titleinfo returns the searchinfo rows not yet copied, and addTextInfoDB
 * stores them. getTitleInfoDB runs a word search, and getPath builds a breadcrumb by following
 * parentskey links up to one of four tab roots. The Context and the tab-root map are static, so
 * each new instance replaces them for all instances.
 */
package com.android.settings_ex.search;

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

import com.android.settings.search.SearchItem;
import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SettingSearchManager {
    // Table selectors for Delete()
    private final int DATA_EMPTY = -1;
    /**
     * Selectors for Delete: TABLE_ALL clears everything under the provider's root URI, and the
     * *_ITEM_ID_KEY values delete only the rows whose id_key equals the key argument.
     */
    public final int TABLE_ALL = 0;
    public final int TABLE_SETTINGINFO = 1000;
    public final int TABLE_SETTINGINFO_ITEM_ID_KEY = 1100;
    public final int TABLE_TEXTINFO = 2000;
    public final int TABLE_TEXTINFO_ITEM_ID_KEY = 2100;

    /**
     * Static, so every instance uses the Context passed to the most recent constructor call.
     */
    private static Context mContext = null;

    public static final Uri SETTINGSEARCH_URI = Uri.parse("content://com.sec.providers.settingsearch");

    public static final Uri SETTINGINFO_URI = Uri.parse("content://com.sec.providers.settingsearch/searchinfo");

    public static final Uri TITLEINFO_URI = Uri.parse("content://com.sec.providers.settingsearch/titleinfo");

    /**
     * Keys are the parentskey values at which getPath stops climbing, and values are the string
     * resource ids of those tabs' titles.
     */
    private static HashMap<String, Integer> mtab_root = null;

    public static String mParents_name = "";

    /**
     * Renames table columns to suggestion-style aliases; menu_type is aliased to
     * suggest_extra_flags and menu_path to suggest_group, and each trailing number is the entry's
     * position in the array.
     */
    static final String[] TEXTINFO_PROJECTION = new String[]{"suggest_intent_data_id", // 0
                                                               "id_key", // 1
                                                               "title" + " AS " +
                                                               "suggest_text_1", // 2
                                                               "summary" + " AS " +
                                                               "suggest_text_2", // 3
                                                               "icon" + " AS " +
                                                               "suggest_icon_1", // 4
                                                               "menu_type" + " AS " +
                                                               "suggest_extra_flags", // 5
                                                               "menu_path" + " AS " +
                                                               "suggest_group", // 6
                                                               };

    /**
     * Stores the context and rebuilds the shared tab-root map; getPath needs this map, so an
     * instance must be constructed before paths are built.
     */
    public SettingSearchManager(Context context) {
        mContext = context;
        mtab_root = new HashMap<String, Integer>();
        mtab_root.put("Connections", R.string.connect_title);
        mtab_root.put("My device", R.string.my_device_title);
        mtab_root.put("Accounts", R.string.personalize_title);
        mtab_root.put("More", R.string.apps_more_title);
    }

    /**
     * Returns true (rebuild needed) whenever the two tables have different row counts. Only when
     * the counts match is the stored language compared with Locale.getDefault().toString():
     * "en_US" against "en_US" gives false. A null Bundle leaves db_language empty, so any
     * non-empty current locale gives true.
     */
    public boolean changed_language() {
        boolean update = true;
        if (getCount_searchinfo() == getCount_titleinfo()) {

            Locale current= java.util.Locale.getDefault();
            String current_language = current.toString();
            // The provider's "getLanguage" method returns the stored locale string under the
            // "data" key.
            Bundle nameData = mContext.getContentResolver().call(SETTINGINFO_URI, "getLanguage", null, null);
            String db_language = "";
            if(nameData!=null){
                db_language = nameData.getString("data");
            }
            if (current_language.equals(db_language)) {
                update = false;
            }else{
                update = true;
            }
        }
        return update;
    }

    public int getCount_titleinfo() {
        Bundle countData = mContext.getContentResolver().call(SETTINGINFO_URI, "getCount_titleinfo", null, null);
        // A null Bundle counts as zero, and a negative count is clamped to zero.
        int count = (countData != null) ? countData.getInt("data") : 0;
        return count > 0 ? count : 0;
    }

    public int getCount_searchinfo() {
        Bundle countData = mContext.getContentResolver().call(SETTINGINFO_URI, "getCount_searchinfo", null, null);
        int count = (countData != null) ? countData.getInt("data") : 0;
        // Same clamping as getCount_titleinfo; at zero, ">=" and ">" give the same result.
        return count >= 0 ? count : 0;
    }

    public void addSearchInfoDB(ArrayList<SearchItem> addItem) {
        Bundle bd = new Bundle();
        // The provider reads the list under "data"; putParcelableArrayList requires SearchItem to
        // be Parcelable.
        bd.putParcelableArrayList("data", addItem);
        mContext.getContentResolver().call(SETTINGINFO_URI, "addSearchInfoDB", null, bd);
    }

    public void addTextInfoDB(ArrayList<SearchItem> addItem) {
        Bundle bd = new Bundle();
        bd.putParcelableArrayList("data", addItem);
        mContext.getContentResolver().call(SETTINGINFO_URI, "addTextInfoDB", null, bd);
    }

    /**
     * Returns the searchinfo rows whose rowid runs from the titleinfo count plus one up to the
     * searchinfo count, which are the rows not yet mirrored. For example, with 120 searchinfo rows
     * and 100 titleinfo rows it returns rows 101 to 120. If the counts are equal and there is no
     * locale change, it returns an empty list without querying.
     */
    public ArrayList<SearchItem> refer_settinginfo_db_for_titleinfo(boolean locale_change) {
        ArrayList<SearchItem> getItem = new ArrayList<SearchItem>();
        int numSearchinfo = getCount_searchinfo();
        int numtitleinfo = getCount_titleinfo();

        if (locale_change) {
            // Emptying titleinfo and then treating its count as zero makes the range start at
            // rowid 1, so every row is read again for the new language.
            Delete(TABLE_TEXTINFO, null);
            numtitleinfo = 0;
        } else if (numSearchinfo == numtitleinfo) {
            return getItem;
        }
        Log.i("SettingSearchManager", " SEARCH MANAGER --> numtitleinfo : " + numtitleinfo +
                  " numSearchinfo : " + numSearchinfo);

        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(SETTINGINFO_URI, null,
                    "rowid between + " + (numtitleinfo + 1) + " and " + numSearchinfo, null, null);
            // A null cursor gives an empty list; the finally block still runs but has nothing to
            // close.
            if (c == null)
                return getItem;
            int cID_KEY = c.getColumnIndex("id_key");
            int cTITLE = c.getColumnIndex("title");
            int cTITLE_RES_ID = c.getColumnIndex("title_res_id");
            int cSUMMARY = c.getColumnIndex("summary");
            int cSUMMARY_RES_ID = c.getColumnIndex("summary_res_id");
            int cICON_RES_ID = c.getColumnIndex("icon_res_id");
            int cMENU_TYPE = c.getColumnIndex("menu_type");
            int cPARENTSKEY = c.getColumnIndex("parentskey");
            int cPakage_NAME = c.getColumnIndex("package_name");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                SearchItem addItem = new SearchItem();
                addItem.id_key = c.getString(cID_KEY);
                addItem.title = c.getString(cTITLE);
                addItem.titleResId = c.getInt(cTITLE_RES_ID);
                addItem.summary = c.getString(cSUMMARY);
                addItem.summaryResId = c.getInt(cSUMMARY_RES_ID);
                addItem.iconResId = c.getInt(cICON_RES_ID);
                addItem.menuType = c.getInt(cMENU_TYPE);
                addItem.parentsKey = c.getString(cPARENTSKEY);
                addItem.pakageName = c.getString(cPakage_NAME);
                getItem.add(addItem);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Log.i("SettingSearchManager", " SEARCH MANAGER --> getItem size : " + getItem.size());
        return getItem;
    }

    /**
     * Matches id_key through a bound argument and copies the first matching row; if nothing
     * matches, the item keeps SearchItem's default field values.
     */
    public SearchItem getPreInfo(String key) {
        SearchItem addItem = new SearchItem();
        String select = "id_key = ?";
        Cursor c = mContext.getContentResolver().query(SETTINGINFO_URI, null, select, new String[]{key}, null);
        int cROWID = c.getColumnIndex("rowid");
        int cID_KEY = c.getColumnIndex("id_key");
        int cTITLE = c.getColumnIndex("title");
        int cTITLE_RES_ID = c.getColumnIndex("title_res_id");
        int cSUMMARY = c.getColumnIndex("summary");
        int cSUMMARYE_RES_ID = c.getColumnIndex("summary_res_id");
        int cICON_RES_ID = c.getColumnIndex("icon_res_id");
        int cPARENTSKEY = c.getColumnIndex("parentskey");
        int cMENU_TYPE = c.getColumnIndex("menu_type");
        int cPakage_NAME = c.getColumnIndex("package_name");
        if (c.moveToFirst()) {
            // rowId comes from the cursor's "rowid" column here, while the rowid overload takes it
            // from its argument.
            addItem.rowId = c.getInt(cROWID);
            addItem.id_key = c.getString(cID_KEY);
            addItem.title = c.getString(cTITLE);
            addItem.titleResId = c.getInt(cTITLE_RES_ID);
            addItem.summary = c.getString(cSUMMARY);
            addItem.summaryResId = c.getInt(cSUMMARYE_RES_ID);
            addItem.iconResId = c.getInt(cICON_RES_ID);
            addItem.parentsKey = c.getString(cPARENTSKEY);
            addItem.menuType = c.getInt(cMENU_TYPE);
            addItem.pakageName = c.getString(cPakage_NAME);

        }
        c.close();
        return addItem;
    }

    /**
     * Same lookup as the key overload but selects by rowid, which is concatenated into the
     * selection as a number.
     */
    public SearchItem getPreInfo(int rowid) {
        SearchItem addItem = new SearchItem();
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
        if (c.moveToFirst()) {
            addItem.rowId = rowid;
            addItem.id_key = c.getString(cID_KEY);
            addItem.title = c.getString(cTITLE);
            addItem.titleResId = c.getInt(cTITLE_RES_ID);
            addItem.summary = c.getString(cSUMMARY);
            addItem.summaryResId = c.getInt(cSUMMARYE_RES_ID);
            addItem.iconResId = c.getInt(cICON_RES_ID);
            addItem.parentsKey = c.getString(cPARENTSKEY);
            addItem.menuType = c.getInt(cMENU_TYPE);
            addItem.pakageName = c.getString(cPakage_NAME);

        }
        c.close();
        return addItem;
    }

    /**
     * A word that is empty or only whitespace returns an empty list without querying. Otherwise
     * the trimmed word goes to the provider's "search" path as the only selection argument, with
     * no selection string, and results are sorted by title.
     */
    public ArrayList<SearchItem> getTitleInfoDB(String word) {
        ArrayList<SearchItem> getItem = new ArrayList<SearchItem>();
        word = word.trim();
        if (word.equals(""))
            return getItem;

        Cursor c = null;
        try {
            c = mContext.getContentResolver()
                    .query(TITLEINFO_URI.buildUpon().appendPath("search").build(), null, null,
                            new String[]{word}, "title");

            if (c == null)
                return getItem;
            int cROWID = c.getColumnIndex("suggest_intent_data_id");
            int cID_KEY = c.getColumnIndex("id_key");
            int cTITLE = c.getColumnIndex("suggest_text_1");
            int cICON = c.getColumnIndex("suggest_icon_1");
            int cSUMMARY = c.getColumnIndex("suggest_text_2");
            // menuType is read from suggest_target_type, while suggest_extra_flags is parsed into
            // value below.
            int cMENU_TYPE = c.getColumnIndex("suggest_target_type");
            int cMENU_PATH = c.getColumnIndex("suggest_group");
            int cMENU_STATE = c.getColumnIndex("suggest_extra_flags");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                SearchItem addItem = new SearchItem();
                addItem.rowId = c.getInt(cROWID);
                addItem.id_key = c.getString(cID_KEY);
                addItem.title = c.getString(cTITLE);
                addItem.iconResId = c.getInt(cICON);
                addItem.summary = c.getString(cSUMMARY);
                addItem.menuType = c.getInt(cMENU_TYPE);
                addItem.menuPath = c.getString(cMENU_PATH);
                // The flags column must hold a decimal integer string, or Integer.parseInt throws
                // NumberFormatException.
                addItem.value = Integer.parseInt(c.getString(cMENU_STATE));
                getItem.add(addItem);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return getItem;
    }

    /**
     * A selector matching no case does nothing. key is used only by the two *_ITEM_ID_KEY cases,
     * where it is bound to "id_key = ?".
     */
    public void Delete(int delet, String key) {
        String select = "id_key = ?";
        switch (delet) {
            case TABLE_ALL:
                mContext.getContentResolver().delete(SETTINGSEARCH_URI, null, null);
                break;
            case TABLE_SETTINGINFO_ITEM_ID_KEY:
                mContext.getContentResolver().delete(SETTINGINFO_URI.buildUpon().appendPath("id_key").build(), select,
                        new String[]{key});
                break;
            case TABLE_SETTINGINFO:
                mContext.getContentResolver().delete(SETTINGINFO_URI, null, null);
                break;
            case TABLE_TEXTINFO:
                mContext.getContentResolver().delete(TITLEINFO_URI, null, null);
                break;
            case TABLE_TEXTINFO_ITEM_ID_KEY:
                mContext.getContentResolver().delete(TITLEINFO_URI.buildUpon().appendPath("id_key").build(), select,
                        new String[]{key});
                break;
        }
    }

    /**
     * Builds a path that starts with the search title. If id_key is itself a tab root, one segment
     * is added and the method returns. Otherwise each pass fetches the current key's row, prepends
     * its title and moves to its parentskey. For an item whose parent is "Connections", the first
     * pass gives " > <item title>", the loop ends because "Connections" is a root, and the root's
     * title is prepended, giving "<search> > <Connections title> > <item title>".
     */
    public String getPath(String id_key) {
        Cursor cSearchinfo = null;
        String root_path = mContext.getResources().getString(R.string.menu_key_search_title);
        String sub_path = "";
        if (mtab_root.containsKey(id_key)) {
            root_path += " > " + getResourceString(mtab_root.get(id_key));
            return root_path;
        }
        // Walk up the parent keys, prepending each title, until a tab root is reached
        do {
            try {
                cSearchinfo = mContext.getContentResolver()
                                    .query(SETTINGINFO_URI.buildUpon().appendPath("id_key").appendPath(id_key).build(),
                                            null, null, null, null);
                if (cSearchinfo == null) {
                    break;
                }
                int cTITLE = cSearchinfo.getColumnIndex("title");
                int cTITLE_RES_ID = cSearchinfo.getColumnIndex("title_res_id");
                int cPARENTSKEY = cSearchinfo.getColumnIndex("parentskey");
                int cPACKAGE = cSearchinfo.getColumnIndex("package_name");
                // When no row exists for the current key, the walk stops with the segments
                // collected so far.
                if (!cSearchinfo.moveToFirst()) {
                    break;
                }
                String title = cSearchinfo.getString(cTITLE);
                int title_res_id = cSearchinfo.getInt(cTITLE_RES_ID);
                id_key = cSearchinfo.getString(cPARENTSKEY);
                String mPackage = cSearchinfo.getString(cPACKAGE);
                // A title id owned by another package must be resolved against that package's
                // resource table, so only this app's own rows use the local lookup.
                if (mPackage != null && !mPackage.equalsIgnoreCase("com.android.settings_ex")) {
                    String res_title = getResourceString(mPackage, title_res_id);
                    sub_path = " > " + (res_title != null ? res_title : title) + sub_path;
                } else {
                    sub_path = " > " + getResourceString(title_res_id) + sub_path;
                }
            } catch (NullPointerException e) {
                // A NullPointerException is logged, and the loop condition is then checked
                // against whatever id_key currently holds.
                Log.secE("SettingSearchManager", "path : searchinfo NullPointerException");
            } finally {
                if (cSearchinfo != null) {
                    cSearchinfo.close();
                }
            }
        } while (!mtab_root.containsKey(id_key));
        // Adds the tab title only if the walk ended on a root key; a walk that broke off on a
        // missing row gets no tab segment.
        if (mtab_root.containsKey(id_key))
            sub_path = " > " + getResourceString(mtab_root.get(id_key)) + sub_path;
        root_path += sub_path;
        return root_path;
    }
    
    /**
     * First builds a Resources object over this app's assets with the default locale as a
     * fallback. It then replaces this with the named package's resources. If that package is not
     * found, null is returned.
     */
    private String getResourceString(String package_name, int title_res_id) {
        Locale defaultLocale=Locale.getDefault();

        Resources resource=mContext.getResources();
		AssetManager assets=resource.getAssets();  
		DisplayMetrics dm= resource.getDisplayMetrics();  
		Configuration config=new Configuration(resource.getConfiguration());  
		config.locale=defaultLocale;  
		Resources defaultResources=new Resources(assets, dm, config);
		
		PackageManager pm = mContext.getPackageManager();
		      try {
				defaultResources = pm.getResourcesForApplication(package_name);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		      String mPackageName = defaultResources.getString(title_res_id);
		      return mPackageName;    
    }
    
    /**
     * Resolves the id against this app's resources in the current configuration.
     */
    private String getResourceString(int resource_id) {
        
		      String mPackageName = mContext.getResources().getString(resource_id);
		      return mPackageName;    
    }
}
