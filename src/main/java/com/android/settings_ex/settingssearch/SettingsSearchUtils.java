/*
 * Builds the settings search index and its localized title rows on top of SettingsSearchManager.
 * initSearchDB reads header entries from XML resources and walks each header's nested preference
 * screens depth-first. It collects the entries in the static mSearchDBItem list and writes that
 * list with addSearchInfoDB. initTitleDB reads the stored entries back through
 * refer_settinginfo_db_for_titleinfo and resolves their title and summary resource ids in the
 * default locale or in the owning package's resources. It then writes the resulting rows with
 * addTextInfoDB. Both methods rely on the context, parser and manager created in the constructor.
 */
package com.android.settings_ex.settingssearch;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import com.android.internal.widget.LockPatternUtils;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import java.util.ArrayList;
import java.util.Locale;

// Builds and fills the settings search database.
public class SettingsSearchUtils {
    /**
     * Static, so every instance sees the context passed to the most recent constructor call.
     */
    static Context mContext;
    public SettingsSearchXmlParser mSearchXmlParser;
    public SettingsSearchManager mSearchManager;
    /**
     * Static and shared by all instances; headers and nested items are appended in walk order, and
     * the whole list is handed to addSearchInfoDB.
     */
    private static ArrayList<SettingsSearchItem> mSearchDBItem = new ArrayList<SettingsSearchItem>();
    LockPatternUtils mLockPatternUtils;

    public SettingsSearchUtils(Context context) {
        mContext = context;
        mSearchXmlParser = new SettingsSearchXmlParser(mContext);
        mSearchManager = new SettingsSearchManager(mContext);
        mLockPatternUtils = new LockPatternUtils(mContext);
    }

    public void initSearchDB() {
        // Runs before any parsing, so the rows written at the end of this method replace whatever
        // this Delete call removes.
        mSearchManager.Delete(0, null);
        ArrayList<SettingsSearchItem> items = new ArrayList<SettingsSearchItem>();
        // XML resource ids of the dashboard category lists
        if (Utils.isGridSettingEnabed()) {
            // With grid settings enabled, all headers come from one list tagged "Settings".
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(2131165274,
                                    "Settings"));
        } else {
            // Otherwise four category lists are read and concatenated in this order, which sets
            // the order in which headers are walked.
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(2131165228,
                                    "Connections"));
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(2131165245,
                                    "Device"));
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(2131165280,
                                    "Controls"));
            items.addAll(mSearchXmlParser
                            .getHeaderItemsFromRes(2131165268,
                                    "General"));
        }
        for (int i = 0; i < items.size(); i++) {
            // A header rejected by isAvailableHeader is skipped along with all of its nested
            // screens.
            if (isAvailableHeader(items.get(i))) {
                SettingsSearchItem item = updateSearchItemValue(items.get(i));
                // A titleResId of -1 keeps the entry itself out of the index, but its nested
                // screen below is still walked.
                if (item.titleResId != -1) {
                    mSearchDBItem.add(item);
                }

                // A result of -1 means this key has no nested preference screen to parse.
                int preferenceResId = getPreferenceListRes(item.id_key);
                if (preferenceResId != -1) {
                    ArrayList<SettingsSearchItem> preferences = mSearchXmlParser.
                            getPreferencesScreenItemsFromRes(preferenceResId, item.id_key);
                    setPreferenceSearchDB(preferences);
                }
            }
        }
        mSearchManager.addSearchInfoDB(mSearchDBItem);
    }

    /**
     * Recursive depth-first walk: each item is added before the items of its own nested screen, so
     * parents always precede their children. Recursion stops at items whose key maps to -1. An
     * empty list skips the filtering step and adds nothing.
     */
    private void setPreferenceSearchDB(ArrayList<SettingsSearchItem> items) {
        ArrayList<SettingsSearchItem> modified = new ArrayList<SettingsSearchItem>();
        if (items.size() > 0) {
            modified = addOrRemoveSearchableOptions(items);
        }

        // Iterates the filtered list from addOrRemoveSearchableOptions, not the raw parser output.
        for (int i = 0; i < modified.size(); i++) {
            SettingsSearchItem item = updateSearchItemValue(modified.get(i));
            if (item.titleResId != -1) {
                mSearchDBItem.add(item);
            }

            int preferenceResId = getPreferenceListRes(modified.get(i).id_key);
            if (preferenceResId != -1) {
                setPreferenceSearchDB(mSearchXmlParser
                        .getPreferencesScreenItemsFromRes(preferenceResId, modified.get(i).id_key));
            }
        }
    }

    /**
     * isRefer is passed unchanged to refer_settinginfo_db_for_titleinfo to choose which stored
     * entries are read.
     */
    public void initTitleDB(boolean isRefer) {
        ArrayList<SettingsSearchItem> titleItem = new ArrayList<SettingsSearchItem>();
        Locale locale = Locale.getDefault();
        Resources res = mContext.getResources();
        AssetManager am = res.getAssets();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Copies the current configuration and replaces only its locale, so strings resolve in the
        // default locale without changing the context's own Resources.
        Configuration cfg = new Configuration(res.getConfiguration());
        cfg.locale = locale;
        Resources localeResource = new Resources(am, dm, cfg);

        String currentLanguage = locale.toString();

        ArrayList<SettingsSearchItem> searchItem = mSearchManager
                .refer_settinginfo_db_for_titleinfo(isRefer);

        Log.secI("SettingsSearchUtils", " SEARCH MANAGER --> getItem size : " + searchItem.size());

        for (int i = 0; i < searchItem.size(); i++) {
            SettingsSearchItem newItem = new SettingsSearchItem();
            // Entries owned by another package resolve their ids against that package's resources,
            // because their resource ids belong to that package.
            if (!searchItem.get(i).packageName.equalsIgnoreCase("com.android.settings_ex")) {
                PackageManager pm = mContext.getPackageManager();
                try {
                    localeResource = pm.getResourcesForApplication(searchItem.get(i).packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.secI("SettingsSearchUtils", "initTitleDB pakageName" + searchItem.get(i).packageName);
                    e.printStackTrace();
                    break;
                }
            }
            newItem.id_key = searchItem.get(i).id_key;
            // A titleResId of -1 means the stored literal title is used instead of a resource
            // lookup.
            if ((int) searchItem.get(i).titleResId == -1) {
                newItem.title = searchItem.get(i).title;
            } else {
                try {
                    newItem.title = localeResource.getString((int) searchItem.get(i).titleResId);
                } catch (Resources.NotFoundException e) {
                    newItem.title = (searchItem.get(i).title != null) ? searchItem.get(i).title : "";
                    Log.secD("SettingsSearchUtils", "NotFoundException #1 : i = " + i + ", searchItem.get(i).titleResId = " + searchItem.get(i).titleResId);
                    e.printStackTrace();
                    break;
                }
            }
            newItem.iconResId = searchItem.get(i).iconResId;
            // Summary precedence: first a resource id other than -1, then the stored literal
            // summary, and otherwise null.
            if ((int) searchItem.get(i).summaryResId != -1) {
                try {
                    newItem.summary = localeResource.getString((int) searchItem.get(i).summaryResId);
                } catch (Resources.NotFoundException e) {
                    Log.secD("SettingsSearchUtils", "NotFoundException #2 : i = " + i + ", searchItem.get(i).summaryResId = " + searchItem.get(i).summaryResId);
                    e.printStackTrace();
                    newItem.summary = null;
                    break;
                }
            } else if (searchItem.get(i).summary != null) {
                newItem.summary = searchItem.get(i).summary;
            } else {
                newItem.summary = null;
            }
            newItem.menuType = searchItem.get(i).menuType;
            // The menu path is rebuilt from the parent key through the manager, not copied from
            // the stored entry.
            newItem.menuPath = mSearchManager.getPath(searchItem.get(i).parentsKey);
            newItem.packageName = searchItem.get(i).packageName;
            // Every row carries the locale's toString form, for example "en_US" for US English.
            newItem.language = currentLanguage;

            titleItem.add(newItem);
        }

        // All rows are written in a single call after the loop finishes.
        mSearchManager.addTextInfoDB(titleItem);
        Log.secI("SettingsSearchUtils", " SEARCH MANAGER --> finish text write");
    }

    private SettingsSearchItem updateSearchItemValue(SettingsSearchItem item) {
        SettingsSearchItem finalItem = item;
        return finalItem;
    }

    private boolean isOrangeCustomer() {
        // True only when the CSC string for this feature is non-empty and equals "ORANGE" ignoring
        // case.
        if (!CscFeature.getInstance().getString(
                "CscFeature_Setting_ReplaceLabel4DeveloperOptionAs").isEmpty()
                && CscFeature.getInstance().getString("CscFeature_Setting_ReplaceLabel4DeveloperOptionAs")
                        .equalsIgnoreCase("ORANGE")) {
            return true;
        }
        return false;
    }

    private boolean isVoiceControlEnabled() {
        BargeInRecognizer mBargeInRecognizer = new BargeInRecognizer();
        // The result is the isEnableBargeIn field of a newly created recognizer.
        return (mBargeInRecognizer != null && mBargeInRecognizer.isEnableBargeIn);
    }
}
