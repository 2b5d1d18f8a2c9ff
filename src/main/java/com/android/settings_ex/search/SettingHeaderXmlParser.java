/*
 * Builds the settings search database from this package's XML resources. initSearchDB loads menu
 * info records, sorts their resource file ids into header files (parentType 0) and
 * preference-screen files (any other type), and parses each file into SearchItem records. It adds
 * the items defined in code and writes everything through SettingSearchManager. A parsed element
 * is kept only when a menu info record has the same key and file id, and that record supplies its
 * parent key. initTitleDB later reads the stored items back and resolves their title and summary
 * text for the current default locale.
 */
package com.android.settings_ex.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.secutil.Debug;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import com.android.settings.search.SearchItem;
import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Locale;

public class SettingHeaderXmlParser {
    /**
     * Header ids that get menuType 1 (switch) when Utils.isSettingsUI2013Supported() returns
     * false.
     */
    private final int[] headerSwitchMenu = {
            com.android.settings_ex.R.id.wifi_settings,
            com.android.settings_ex.R.id.bluetooth_settings,
            com.android.settings_ex.R.id.data_usage_summary,
            com.android.settings_ex.R.id.airplane_mode,
            com.android.settings_ex.R.id.profile_category_general,
            com.android.settings_ex.R.id.other_settings,
            com.android.settings_ex.R.id.manufacturer_feature,
            com.android.settings_ex.R.id.user_settings,
            com.android.settings_ex.R.id.notifications_settings };

    /**
     * Used instead of headerSwitchMenu when Utils.isSettingsUI2013Supported() returns true; a
     * header whose id is listed here gets menuType 1.
     */
    private final int[] headerSwitchMenu2013 = {
            R.id.wifi_settings,
            R.id.bluetooth_settings,
            R.id.data_usage_summary,
            R.id.airplane_mode,
            R.id.notifications_settings,
            R.id.other_settings,
            R.id.device_info_settings,
            R.id.status_settings,
            R.id.backup_reset_settings,
            R.id.user_settings,
            R.id.profile_category_general,
            R.id.manufacturer_feature,
            R.id.developer_settings,
            R.id.location_settings,
            R.id.battery_settings };
    /**
     * Header ids that get menuType 2. This list is checked after the switch list, so an id in both
     * lists would end up as 2.
     */
    private final int[] headerCheckMenu2013 = {
            R.id.sec_personal_safety_settings,
            };



    /**
     * True whenever Debug.isProductShip() returns any value other than 1.
     */
    private static final boolean DBG = (Debug.isProductShip() != 1) ? true : false;

    private final String TAG = "SettingHeaderXmlParser";

    /**
     * Static, so each constructor call replaces the context for every instance of this class.
     */
    private static Context mContext;

    /**
     * Replaced by the records from SettingsSearchUtils on each initSearchDB call. Both parsers
     * scan it to decide which elements to keep and to fill parentsKey, so they return nothing
     * before it is loaded.
     */
    ArrayList<SearchItem.MenuInfoItem> mMenuInfoItem = new ArrayList<SearchItem.MenuInfoItem>();

    /**
     * Distinct file ids of header XML resources. The list is never cleared, so a second
     * initSearchDB call keeps the earlier ids, and contains() stops duplicates.
     */
    ArrayList<Integer> xmlParserHeadFile = new ArrayList<Integer>();

    /**
     * Distinct file ids of preference-screen XML resources, filled and deduplicated the same way
     * as xmlParserHeadFile.
     */
    ArrayList<Integer> xmlParserPreferenceFile = new ArrayList<Integer>();

    public SettingSearchManager mSearchManager;

    /**
     * Both counts are reported in the log line at the end of initSearchDB.
     */
    private int mExceptionCount = 0;
    private int mCheckingExceptionCount = 0;

    /**
     * Stores the context in the static field before building the search manager, which is given
     * the same context.
     */
    public SettingHeaderXmlParser(Context context) {
        mContext = context;
        mSearchManager = new SettingSearchManager(mContext);
    }

    /**
     * Rebuilds the search-info table from scratch. For example, records with file ids A (type 0),
     * A (type 0) and B (type 2) give a header list of [A] and a preference list of [B]. Each file
     * is parsed once, and the parser then matches each element against all records.
     */
    public void initSearchDB(){
        SettingsSearchUtils searchManager = new SettingsSearchUtils(mContext);

        mMenuInfoItem.clear();
        mMenuInfoItem = searchManager.getSearchMenuInfo();

        // The table is cleared before any parsing, so it ends up holding only the items inserted
        // by this run.
        mSearchManager.Delete(0, null);

        // parentType 0 marks a record from a preference-headers file. Any other value sends its
        // file to the PreferenceScreen parser.
        for (int i = 0; i < mMenuInfoItem.size() ; i++) {
            if (mMenuInfoItem.get(i).parentType == 0) {
                if (!xmlParserHeadFile.contains(mMenuInfoItem.get(i).fileId)) {
                    xmlParserHeadFile.add(mMenuInfoItem.get(i).fileId);
                }
            } else {
                if (!xmlParserPreferenceFile.contains(mMenuInfoItem.get(i).fileId)) {
                    xmlParserPreferenceFile.add(mMenuInfoItem.get(i).fileId);
                }
            }
        }

        ArrayList<SearchItem> resultTblItem = null;
        ArrayList<ArrayList<SearchItem>> searchItemList = new ArrayList<ArrayList<SearchItem>>();

        // Header files go first, then preference screens, then code-defined items. The combined
        // list is inserted in that order.
        for (int i = 0; i < xmlParserHeadFile.size(); i++) {
            resultTblItem = addHeaderPreferencesFromRes(xmlParserHeadFile.get(i));
            searchItemList.add(resultTblItem);
        }

        for (int i = 0; i < xmlParserPreferenceFile.size(); i++) {
            resultTblItem = addPreferencesScreenFromRes(xmlParserPreferenceFile.get(i));
            searchItemList.add(resultTblItem);
        }

        // items defined in code rather than in xml
        searchItemList.add(searchManager.getAddSearchMenuInCode());

        // Flattens the per-file lists into one list so the database write happens in a single
        // addSearchInfoDB call.
        ArrayList<SearchItem> addItemList = new ArrayList<SearchItem>();
        for (ArrayList<SearchItem> itemList : searchItemList) {
            for (SearchItem item : itemList) {
                addItemList.add(item);
            }
        }
        mSearchManager.addSearchInfoDB(addItemList);
        Log.i(TAG, "xml Preference exception count : " + mExceptionCount
        		+ " and Checking exception count : " + mCheckingExceptionCount);
    }

    /**
     * Rebuilds the text table for the current default locale. Items from this package resolve
     * strings through a Resources built for that locale. Items from other packages use that
     * package's own resources, obtained from PackageManager. A titleResId of -1 means the stored
     * title string is used unchanged, and a summaryResId of -1 means the stored summary, which may
     * be null, is used. The locale_change flag is only forwarded to
     * refer_settinginfo_db_for_titleinfo.
     */
    public void initTitleDB(boolean locale_change) {
        ArrayList<SearchItem> ItemList = new ArrayList<SearchItem>();
        Locale sanClocale = Locale.getDefault();

        Resources resource = mContext.getResources();

        Resources n_resource = null;

        AssetManager assets = resource.getAssets();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        // The configuration is copied so that setting the locale does not change the context's own
        // Resources configuration.
        Configuration config = new Configuration(resource.getConfiguration());
        config.locale = sanClocale;

        Resources React_res = new Resources(assets, metrics, config);
        // Locale.toString gives forms such as "en_US". Every row written in this call gets the
        // same language value.
        String language =sanClocale.toString();

        ArrayList<SearchItem> searchItem = mSearchManager.refer_settinginfo_db_for_titleinfo(locale_change);
        Log.i(TAG, " SEARCH MANAGER --> getItem size : " + searchItem.size());
        SearchItem textInfoItem;
        for (int i = 0; i < searchItem.size(); i++) {
            textInfoItem = new SearchItem();
            // search res for third party setting item
            if (!searchItem.get(i).pakageName.equalsIgnoreCase("com.android.settings_ex")) {
                PackageManager pm = mContext.getPackageManager();
                try {
                    n_resource = pm.getResourcesForApplication(searchItem.get(i).pakageName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.i(TAG, "initTitleDB pakageName" + searchItem.get(i).pakageName);
                    e.printStackTrace();
                    continue;
                }
            } else {
                // search Settings's Res
                n_resource = React_res;
            }

            // INSERT ID_KEY, PAKAGENAME
            textInfoItem.id_key = searchItem.get(i).id_key;

            // INSERT TITLE
            int resId_title = (int) (searchItem.get(i).titleResId);
            if (resId_title == -1) {
                textInfoItem.title = searchItem.get(i).title;
            } else {
                try {
                    textInfoItem.title = n_resource
                            .getString((int) (searchItem.get(i).titleResId));
                } catch (Resources.NotFoundException e) {
                    if (searchItem.get(i).title != null) {
                        textInfoItem.title = searchItem.get(i).title;
                    } else {
                        textInfoItem.title = "";
                    }
                    Log.d(TAG, "NotFoundException #1 : i = " + i
                            + ", searchItem.get(i).titleResId = " + searchItem.get(i).titleResId);
                    e.printStackTrace();
                }
            }

            // INSERT Icon
            textInfoItem.iconResId = searchItem.get(i).iconResId;

            // INSERT SUMMARY
            int resId_summ = (int) (searchItem.get(i).summaryResId);
            // A summary resource id is resolved in the target locale. Without one, the stored
            // literal summary is kept, or null if none was stored.
            if (resId_summ != -1) {
                try {
                    textInfoItem.summary = n_resource
                            .getString((int) (searchItem.get(i).summaryResId));
                } catch (Resources.NotFoundException e) {
                    Log.d(TAG, "NotFoundException #2 : i = " + i
                            + ", searchItem.get(i).summaryResId = " + searchItem.get(i).summaryResId);
                    e.printStackTrace();
                    textInfoItem.summary = null;
                }

            } else {
                // no summary
                if(searchItem.get(i).summary != null) {
                    textInfoItem.summary = searchItem.get(i).summary;
                }else {
                    textInfoItem.summary = null;
                }
            }

            // INSERT menu_type
            textInfoItem.menuType = searchItem.get(i).menuType;
            // Insert menuPath
            textInfoItem.menuPath = mSearchManager.getPath(searchItem.get(i).parentsKey);
            // INSERT pakageName
            textInfoItem.pakageName = searchItem.get(i).pakageName;
            // INSERT language
            textInfoItem.language = language;
            ItemList.add(textInfoItem);
        }
        // WRITE TextINFO DB
        mSearchManager.addTextInfoDB(ItemList);
        Log.i(TAG, " SEARCH MANAGER --> finish text write");
    }

    /**
     * Parses a <preference-headers> resource into items owned by this package. Any exception is
     * caught and logged, and the items collected up to that point are returned. The parser is
     * always closed in finally.
     */
    private ArrayList<SearchItem> addHeaderPreferencesFromRes(int resid) {

        XmlResourceParser parser = null;
        ArrayList<SearchItem> addItemList = new ArrayList<SearchItem>();

        try {
            parser = mContext.getResources().getXml(resid);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Skips the prolog and any leading text until the first start tag, which must be the
            // root element.
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && type != XmlPullParser.START_TAG) {
                // Parse next until start tag found
            }

            String nodeName = parser.getName();
            if (!"preference-headers".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                                + nodeName + " at " + parser.getPositionDescription());
            }

            // The loop ends at the root's END_TAG. Nested end tags are deeper than outerDepth and
            // do not stop it.
            final int outerDepth = parser.getDepth();

            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }

                nodeName = parser.getName();
                if ("header".equals(nodeName)) {
                    SearchItem searchItem = new SearchItem();

                    // Attribute indices are read from the PreferenceHeader styleable as icon (0),
                    // id (1), title (2) and summary (3).
                    TypedArray sa = mContext.getResources().obtainAttributes(attrs,
                            com.android.internal.R.styleable.PreferenceHeader);

                    // header id
                    int id_key_num = sa.getResourceId(1, -1);
                    // id_key is the header's android:id as a decimal string. For example, id 42
                    // gives "42", and a header with no id gives "-1".
                    searchItem.id_key = String.valueOf(id_key_num);
                    // These two headers are keyed by fixed strings instead of numbers, so their
                    // menu info records must use the same strings to match.
                    if(id_key_num == com.android.settings_ex.R.id.sec_emergencyalert_settings) {
                        searchItem.id_key = "Safety assistance";
                    } else if(id_key_num == com.android.settings_ex.R.id.sec_calling_settings) {
                        searchItem.id_key = "Call settings";
                    }


                    // menuType starts at 0 (plain entry). Headers in the switch list become 1, and
                    // headers in the check list become 2.
                    if ( Utils.isSettingsUI2013Supported() ) {
                    searchItem.menuType = 0;
                    for (int i = 0; i < headerSwitchMenu2013.length; i++) {
                        if (headerSwitchMenu2013[i] == id_key_num) {
                            searchItem.menuType = 1;
                            break;
                        }
                    }
                    for (int i = 0; i < headerCheckMenu2013.length; i++) {
                        if (headerCheckMenu2013[i] == id_key_num) {
                            searchItem.menuType = 2;
                            break;
                        }
                    }
                    } else {
                        // This loop writes 0 on each miss and stops at the first hit.
                        for (int i = 0; i < headerSwitchMenu.length; i++) {
                            if (headerSwitchMenu[i] == id_key_num) {
                                searchItem.menuType = 1;
                                break;
                            } else {
                                searchItem.menuType = 0;
                            }
                        }
                    }


                    // header title
                    TypedValue tv = sa.peekValue(2);

                    // A referenced title also stores its resource id so that initTitleDB can
                    // resolve it again in another locale. A literal string is stored without an
                    // id.
                    if ( tv != null && (tv.type == TypedValue.TYPE_STRING || tv.type == TypedValue.TYPE_REFERENCE ))
                    {
                        if( tv.resourceId != 0 )
                        {
                                searchItem.titleResId = tv.resourceId;
                                searchItem.title = mContext.getResources().getString(tv.resourceId);
                        }
                        else {
                            searchItem.title = (String) tv.string;
                        }
                    }

                    // header summary
                    if ( isBlockSummaryMenu( searchItem.id_key) )
                    {
                        searchItem.summaryResId = -1;
                        searchItem.summary = "";
                    }else
                    {
                        tv = sa.peekValue(3);
                        if( tv != null && (tv.type == TypedValue.TYPE_STRING || tv.type == TypedValue.TYPE_REFERENCE)) {
                            if( tv.resourceId != 0 )
                            {
                                    searchItem.summaryResId = tv.resourceId;
                                    searchItem.summary = mContext.getResources().getString(tv.resourceId);
                            }
                            else
                            {
                                searchItem.summary = (String) tv.string;
                            }
                            // Replaces a null summary with an empty string.
                            if( searchItem.summary == null ) {
                                searchItem.summary = "";
                            }
                        }
                    }

                    // Tethering header takes its title and summary from Utils
                    if ( id_key_num == com.android.settings_ex.R.id.tethering_settings ) {
                        ConnectivityManager cm = (ConnectivityManager) mContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        searchItem.titleResId = Utils.getTetheringLabel(cm);
                        searchItem.title = mContext.getResources().getString(Utils.getTetheringLabel(cm));
                        searchItem.summaryResId = Utils.getTetheringSummary(cm);
                        searchItem.summary = mContext.getResources().getString(Utils.getTetheringSummary(cm));
                    }

                    // header icon
                    searchItem.iconResId = sa.getResourceId(0, -1);
                    searchItem.pakageName = "com.android.settings_ex";

                    // Headers without an icon are never added. A header with an icon is kept only
                    // if a menu info record matches both its id_key and this file, and the first
                    // such record supplies parentsKey.
                    if (searchItem.iconResId != -1) {
                        for( int i = 0; i < mMenuInfoItem.size(); i++ ) {
                            if( mMenuInfoItem.get(i).id_key.equals(searchItem.id_key)
                                    && mMenuInfoItem.get(i).fileId == resid){
                                searchItem.parentsKey = mMenuInfoItem.get(i).parentKey;
                                addItemList.add(searchItem);
                                break;
                            }
                        }
                    }

                    // Each header's TypedArray is recycled before the next element is read.
                    sa.recycle();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + " xml id : " + resid);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return addItemList;
    }

    /**
     * Parses a <PreferenceScreen> resource into items owned by this package. Every element except
     * PreferenceCategory is a candidate, including nested screens. The tag name sets menuType:
     * CheckBoxPreference gives 2, the two switch tags give 1, and anything else gives 0.
     * Exceptions are logged with a stack trace, and the items collected so far are returned.
     */
    private ArrayList<SearchItem> addPreferencesScreenFromRes(int resid) {

        XmlResourceParser parser = null;
        ArrayList<SearchItem> addItemList = new ArrayList<SearchItem>();

        SearchItem searchItem;

        try {
            parser = mContext.getResources().getXml(resid);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && type != XmlPullParser.START_TAG) {
                // Parse next until start tag found
            }

            String nodeName = parser.getName();
            if (!"PreferenceScreen".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                                + nodeName + " at " + parser.getPositionDescription());
            }

            Bundle curBundle = null;

            // As in the header parser, only the root's END_TAG ends the loop, so elements at every
            // depth are visited.
            final int outerDepth = parser.getDepth();

            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT) {
                    continue;
                }

                nodeName = parser.getName();
                // The category element itself is skipped, but its children are still visited on
                // later iterations.
                if (nodeName.equals("PreferenceCategory")) {
                    continue;
                } else {

                    searchItem = new SearchItem();
                    if (nodeName.equals("CheckBoxPreference")) {
                        searchItem.menuType = 2;
                    }else if (nodeName.equals("SwitchPreferenceScreen")
                            || nodeName.equals("com.android.settings_ex.SettingsSwitchPreference")) {
                        searchItem.menuType = 1;
                    } else { // treat as default menu type
                        searchItem.menuType = 0;
                    }
                    // Attributes are resolved through the context's theme using the Preference
                    // styleable.
                    TypedArray sa = mContext.obtainStyledAttributes(attrs,
                            com.android.internal.R.styleable.Preference);
                    final int N = sa.getIndexCount();
                    for (int i = N - 1; i >= 0; i--) {

                        int attr = sa.getIndex(i);
                        // The case labels are Preference styleable indices as read here: 0 icon, 4
                        // title, 6 key, 7 summary and 9 layout.
                        switch (attr) {
                            case 0: // icon
                                searchItem.iconResId = (sa.getResourceId(attr, -1));
                                break;
                            case 4: // title
                                // A referenced title is resolved now and its id is kept for locale
                                // changes. With no reference, the id stays -1 and the raw string
                                // is stored.
                                searchItem.titleResId = (sa.getResourceId(attr, -1));
                                if (searchItem.titleResId != -1) {
                                    searchItem.title = mContext.getResources().getString(
                                            (int)searchItem.titleResId);
                                } else {
                                    searchItem.title = sa.getString(attr);
                                }
                                break;
                            case 6: // key
                                searchItem.id_key = sa.getString(attr);
                                break;
                            case 7: // summary
                                searchItem.summaryResId = (sa.getResourceId(attr, -1));
                                if (searchItem.summaryResId != -1) {
                                    searchItem.summary = mContext.getResources()
                                            .getString((int) searchItem.summaryResId);
                                } else {
                                    searchItem.summary = sa.getString(attr);
                                }
                                // Replaces a null summary with an empty string, as the header
                                // parser does.
                                if( searchItem.summary == null ) {
                                    searchItem.summary = "";
                                }
                                break;
                            case 9: // layout
                                int layoutResId = (sa.getResourceId(attr, 0));
                                // The shortcut layout overrides the tag-based type with 3. The tag
                                // type was set before this loop, so this setting wins.
                                if (layoutResId == com.android.settings_ex.R.layout.shortcut_preference_layout) {
                                    searchItem.menuType = 3;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // These three keys are forced to 2 after the attribute loop, overriding any
                    // earlier type, including 3.
                    if("location_network".equals(searchItem.id_key)) {
                        searchItem.menuType = 2;
                    } else if("location_vzw_gps".equals(searchItem.id_key)) {
                        searchItem.menuType = 2;
                    } else if( "location_vzw_network".equals(searchItem.id_key)) {
                        searchItem.menuType = 2;
                    }


                    // Change menu name
                    if( "lock_after_timeout".equals(searchItem.id_key)
                            && "DeviceLockTime".equals(CscFeature.getInstance().getString("CscFeature_Setting_ReplaceMenuLockAutoAs")) ) {
                                searchItem.titleResId = com.android.settings_ex.R.string.lockscreen_lock_after_device_lock_time_title_vzw;
                                searchItem.title = mContext.getResources().getString(com.android.settings_ex.R.string.lockscreen_lock_after_device_lock_time_title_vzw);
                    }
                        // Change menu name
                    if("usb_tether_settings".equals(searchItem.id_key) && "VZW"
                                .equals(Utils.readSalesCode())) {
                        searchItem.titleResId = com.android.settings_ex.R.string.usb_tether_settings_title_vzw;
                        searchItem.title = mContext.getResources().getString(com.android.settings_ex.R.string.usb_tether_settings_title_vzw);
                    }

                    // This check runs after the renames, so a listed key always ends with an empty
                    // summary and id -1.
                    if (isBlockSummaryMenu(searchItem.id_key)) {
                        searchItem.summaryResId = -1;
                        searchItem.summary = "";
                    }

                    if (curBundle == null) {
                        curBundle = new Bundle();
                    }
                    searchItem.pakageName = "com.android.settings_ex";

                    // Items are matched the same way as headers, but no icon is required. An
                    // element with no key has a null id_key, which equals() never matches, so it
                    // is dropped.
                    FOR_LOOP: for (int i = 0; i < mMenuInfoItem.size(); i++) {
                        if (mMenuInfoItem.get(i).id_key.equals(searchItem.id_key)
                                && mMenuInfoItem.get(i).fileId == resid) {
                            searchItem.parentsKey = mMenuInfoItem.get(i).parentKey;
                            addItemList.add(searchItem);
                            break FOR_LOOP;
                        }
                    }

                    sa.recycle();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception!!!!!!!!!!!!!!!!!!!!!! xml id : " + resid);
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return addItemList;
    }


    // Menus whose summary is not stored in the search DB
    private boolean isBlockSummaryMenu(String key) {

        boolean result = false;
        // Header keys appear here as decimal id strings, the same form addHeaderPreferencesFromRes
        // builds. The other entries are android:key values from preference screens. The array is
        // rebuilt on every call and scanned in order. A null key matches nothing and returns
        // false.
        String[] blockSummaryMenuKey = new String[] {
                String.valueOf(com.android.settings_ex.R.id.wifi_settings),
                String.valueOf(com.android.settings_ex.R.id.bluetooth_settings),
                String.valueOf(com.android.settings_ex.R.id.battery_settings),
                "unlock_set_or_change",
                "screen_timeout",
                "touch_key_light",
                "MONOTYPE",
                "font_size",
                "tts_settings_preference",
                "air_view_mode",
                "date",
                "time",
                "timezone",
                "date_format",
                "device_name",
                "device_model",
                "firmware_version",
                "baseband_version",
                "kernel_version",
                "build_number",
                "selinux_status",
                "lock_after_timeout",
                "voice_input_control_incomming_calls",
                "voice_input_control_chatonv",
                "voice_input_control_alarm",
                "voice_input_control_camera",
                "voice_input_control_music",
                "phone_vibration",
                "signature_verification_level",
                "power_saving_auto_turn_on"};

        for (int i = 0; i < blockSummaryMenuKey.length; i++) {
            if (blockSummaryMenuKey[i].equals(key)) {
                result = true;
                return result;
            }
        }
        return result;
    }
}
