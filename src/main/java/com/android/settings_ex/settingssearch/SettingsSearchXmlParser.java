/*
 * Reads Settings XML resources and turns their entries into SettingsSearchItem objects for
 * SettingsSearchManager to store. A file rooted at preference-headers yields one item for each
 * header that has an icon. A file rooted at PreferenceScreen yields one item for each non-category
 * element, nested ones included. Each item keeps its title and summary text in the current locale
 * along with their resource ids, plus the caller's parentsKey, which links it to its parent in the
 * path tree. Any exception ends the parse, is logged, and the items gathered so far are returned.
 */
package com.android.settings_ex.settingssearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.secutil.Debug;
import com.android.settings.search.SearchItem;
import com.android.settings_ex.R;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class SettingsSearchXmlParser {
    private final String TAG ="SettingHeaderXmlParser";
    private static final boolean DBG = (Debug.isProductShip() != 1);
    ArrayList<SearchItem.MenuInfoItem> mMenuInfoItem = new ArrayList<SearchItem.MenuInfoItem>();
    ArrayList<Integer> xmlParserHeadFile = new ArrayList<Integer>();
    ArrayList<Integer> xmlParserPreferenceFile =  new ArrayList<Integer>();
    /**
     * Static, so each new parser replaces the context for all parser instances.
     */
    private static Context mContext = null;
    private int mExceptionCount = 0;
    private int mCheckingExceptionCount = 0;
    /**
     * Creating the manager here also replaces the manager's static context with this one.
     */
    public SettingsSearchManager mSearchManager;

    public SettingsSearchXmlParser(Context context) {
        mContext = context;
        mSearchManager = new SettingsSearchManager(mContext);
    }

    public ArrayList<SettingsSearchItem> getHeaderItemsFromRes(int resid, String parentsKey){
        XmlResourceParser parser = null;
        SettingsSearchItem searchItem = null;
        ArrayList<SettingsSearchItem> addItemList = new ArrayList<SettingsSearchItem>();
        try {
            parser = mContext.getResources().getXml(resid);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Skips to the first start tag; on an empty document getName returns null, the root
            // check throws, and the catch below returns an empty list.
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && type != XmlPullParser.START_TAG) {
            }

            String nodeName = parser.getName();
            if (!"preference-headers".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                        + nodeName + " at " + parser.getPositionDescription());
            }

            // Runs until the root's own end tag, so start tags at every depth below the root are
            // visited, not only direct children.
            final int outerDepth = parser.getDepth();
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG
                        || type == XmlPullParser.TEXT) {
                    continue;
                }

                nodeName = parser.getName();
                if ("header".equals(nodeName)) {
                    searchItem= new SettingsSearchItem();
                    TypedArray sa = mContext.getResources().obtainAttributes(attrs,
                            com.android.internal.R.styleable.PreferenceHeader);
                    // PreferenceHeader indices: 0 icon, 1 id, 2 title, 3 summary
                    int id_key_num = sa.getResourceId(1, -1);
                    // The id resource number becomes a decimal string; a header with no id gives
                    // "-1".
                    searchItem.id_key = String.valueOf(id_key_num);
                    searchItem.menuType = 0;

                    // A reference keeps both the id, so the title can be re-resolved later, and
                    // the text in the current locale; a literal string keeps only the text.
                    TypedValue tv = sa.peekValue(2);
                    if (tv != null && (tv.type == TypedValue.TYPE_STRING
                            || tv.type == TypedValue.TYPE_REFERENCE)) {
                        if (tv.resourceId != 0) {
                            searchItem.titleResId = tv.resourceId;
                            searchItem.title = mContext.getResources().getString(tv.resourceId);
                        } else {
                            searchItem.title = (String) tv.string;
                        }
                    }

                    tv = sa.peekValue(3);
                    if (tv != null && (tv.type == TypedValue.TYPE_STRING
                            || tv.type == TypedValue.TYPE_REFERENCE)) {
                        if (tv.resourceId != 0) {
                            searchItem.summaryResId = tv.resourceId;
                            searchItem.summary = mContext.getResources().getString(tv.resourceId);
                        } else {
                            searchItem.summary = (String) tv.string;
                        }

                        // Only a summary attribute that is present is normalised from null to "";
                        // a header with no summary leaves the field at its default.
                        if(searchItem.summary == null)
                            searchItem.summary = "";
                    }

                    searchItem.iconResId = sa.getResourceId(0, -1);
                    sa.recycle();
                    searchItem.parentsKey = parentsKey;
                    searchItem.packageName = "com.android.settings_ex";

                    // Headers whose icon attribute is missing (-1) are read but not returned.
                    if(searchItem.iconResId != -1)
                        addItemList.add(searchItem);
                }
            }
        } catch(Exception e) {
            Log.e(TAG,"Exception!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! xml id : " + resid);
        }finally {
            if(parser != null)
            parser.close();
        }
        return addItemList;
    }

    /**
     * Each element other than PreferenceCategory becomes an item. Elements nested inside
     * categories are included because the loop walks every depth under the root, while the
     * category tags themselves are skipped.
     */
    public ArrayList<SettingsSearchItem> getPreferencesScreenItemsFromRes(int resid, String parentsKey){
        XmlResourceParser parser = null;
        SettingsSearchItem searchItem = null;
        ArrayList<SettingsSearchItem> addItemList = new ArrayList<SettingsSearchItem>();
        try {
            parser = mContext.getResources().getXml(resid);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && type != XmlPullParser.START_TAG) {
            }

            String nodeName = parser.getName();
            if (!"PreferenceScreen".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> tag; found"
                        + nodeName + " at " + parser.getPositionDescription());
            }

            Bundle curBundle = null;

            final int outerDepth = parser.getDepth();
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG
                        || type == XmlPullParser.TEXT) {
                    continue;
                }

                nodeName = parser.getName();
                if(nodeName.equals("PreferenceCategory"))
                        continue;

                searchItem = new SettingsSearchItem();

                // The tag name sets menuType: 2 for checkboxes, 1 for the two switch tags, 0 for
                // everything else; a matching widgetLayout below can still change it.
                if (nodeName.equals("CheckBoxPreference"))
                    searchItem.menuType = 2;
                else if (nodeName.equals("SwitchPreferenceScreen") || nodeName.equals("com.android.settings_ex.SettingsSwitchPreference"))
                    searchItem.menuType = 1;
                else
                    searchItem.menuType = 0;

                TypedArray sa = mContext.obtainStyledAttributes(attrs,
                        com.android.internal.R.styleable.Preference);

                int count = sa.getIndexCount();
                // Only attributes present on the element are visited, each by its styleable index
                // as labelled on the cases; attributes not listed are ignored.
                for(int i = count - 1; i >= 0; --i){
                    int attr = sa.getIndex(i);
                    switch (attr){
                        case 6: // key
                            searchItem.id_key = sa.getString(attr);
                            break;
                        case 4: // title
                            searchItem.titleResId = sa.getResourceId(attr, -1);
                            // A title given as a reference is resolved to text in the current
                            // locale; otherwise the literal attribute string is used.
                            if(searchItem.titleResId != -1L)
                                searchItem.title = mContext.getResources().getString((int)searchItem.titleResId);
                            else
                                searchItem.title = sa.getString(attr);
                            break;
                        case 7: // summary
                            searchItem.summaryResId = sa.getResourceId(attr, -1);
                            if(searchItem.summaryResId != -1L)
                                searchItem.summary = mContext.getResources().getString((int)searchItem.summaryResId);
                            else
                                searchItem.summary = sa.getString(attr);

                            if(searchItem.summary == null) 
                                searchItem.summary = "";
                            break;
                        case 9: // widgetLayout
                            int res = sa.getResourceId(attr, 0);
                            // This exact layout resource overrides the menuType set from the tag
                            // name.
                            if(res == R.layout.lock_screen_switch_widget)
                                searchItem.menuType = 3;// lock screen switch widget layout
                            break;
                        case 0: // icon
                            searchItem.iconResId = sa.getResourceId(attr, -1);
                            break;
                        default:
                            break;
                    }
                }

                searchItem.packageName = "com.android.settings_ex";
                if (curBundle == null) { 
                    curBundle = new Bundle();
                }

                searchItem.parentsKey = parentsKey;
                // Items without a key attribute are still added, with id_key left at its default.
                addItemList.add(searchItem);
                sa.recycle();
            }
        } catch(Exception e) {
            Log.e(TAG,"Exception!!!!!!!!!!!!!!!!!!!!!! xml id : " + resid);
            e.printStackTrace();
        }finally {
            if(parser != null)
            parser.close();
        }
        return addItemList;
    }
}
