/*
 * Turns a settings search result into an Intent that opens the settings app at the right tab,
 * header and preference. It also decides which search results to hide on this device. callMenu
 * classifies the item with getParentType, which climbs the parent chain through
 * SettingsSearchManager.getPreInfo until it reaches a tab name. It then fills extras with the tab
 * index from getHeadTabIndex, a header id, and fragment bundles that name the preference path.
 * SettingsSearchFilterMenu collects preference keys to exclude based on lock screen, SIM, input
 * method and user state, and initDynamicPreferenceRemovekey must run before getDynamiRemoveResult
 * or nothing is filtered.
 */
package com.android.settings_ex.settingssearch;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.secutil.Log;
import com.android.internal.widget.LockPatternUtils;
import com.android.settings_ex.Utils;
import java.util.ArrayList;

public class SettingsSearchUtils {
    static Context mContext;
    LockPatternUtils mLockPatternUtils;

    /**
     * Builds one launch Intent for the search result and starts it, with extras that depend on the
     * item's depth as reported by getParentType. getParentType only returns 0, 1 or 2, so one
     * branch always starts an activity, and the method always returns true. Example: with the grid
     * UI off and a header item whose parentsKey is "Device", the activity gets tab 1 and the
     * header id parsed from the item's own key.
     */
    public static boolean callMenu(SettingsSearchItem item, Context context) {

        boolean isSeparateTab = false;
        Intent settingIntent = new Intent(Intent.ACTION_MAIN);
        // The boolean resource only matters when the grid UI is off: true launches Settings
        // directly, false launches SettingsTabActivity.
        if (context.getResources().getBoolean(2131492896)) {
            isSeparateTab = true;
        } else {
            isSeparateTab = false;
        }

        long headerId = -1;

        // With the grid UI on, the system setting settings_listui must equal 1 to open Settings.
        // Its default of 0, which is used when the setting is unset, opens GridSettings.
        if (Utils.isGridSettingEnabed()) {
            if (Settings.System.getInt(context.getContentResolver(),
                    "settings_listui", 0) != 1) {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.GridSettings");
            } else {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.Settings");
            }
        } else {
            if (isSeparateTab) {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.Settings");
            } else {
                settingIntent.setClassName("com.android.settings_ex", "com.android.settings_ex.SettingsTabActivity");
            }
        }
        // NEW_TASK allows starting from any Context, including one that is not an activity.
        // CLEAR_TASK only works together with NEW_TASK and clears any existing task for the
        // target, so the target opens fresh at the requested place.
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Computed once here; the recursion inside may read several ancestor records through
        // SettingsSearchManager.
        final int parentType = getParentType(item, context);
        // 0: the item is a header under a tab
        if (parentType == 0) {

            // The item is itself a header, so its own parent key is the tab name used for the
            // index.
            final int tabIndex = getHeadTabIndex(item.parentsKey);
            // Two headers are stored under text keys rather than numbers and map to fixed ids.
            // Every other id_key must be a decimal string, or new Long throws
            // NumberFormatException.
            if ("Safety assistance".equals(item.id_key)) {
                headerId = 2131428867;
            } else if ("Call settings".equals(item.id_key)) {
                headerId = 2131428862;
            } else {
                headerId = new Long(item.id_key);
            }

            // For a header, only the header id and the value are sent; no fragment bundle is
            // attached.
            settingIntent.putExtra("extra_from_search", true);
            settingIntent.putExtra("extra_parent_type", parentType);
            settingIntent.putExtra("extra_tab_id", tabIndex);
            settingIntent.putExtra("extra_header_id", headerId);
            settingIntent.putExtra("extra_setting_value", item.value);
            context.startActivity(settingIntent);

        // 1: the item is a preference inside a header's fragment
        } else if (parentType == 1) {
            // The link list holds only the item's key, since nothing lies between the item and its
            // header.
            final ArrayList<String> linkKeyList = new ArrayList<String>();
            linkKeyList.add(item.id_key);
            
            // Here the header is the parent, so the header id comes from parentsKey under the same
            // text-or-decimal rule as above.
            if ("Safety assistance".equals(item.parentsKey)) {
                headerId = 2131428867;
            } else if ("Call settings".equals(item.parentsKey)) {
                headerId = 2131428862;
            } else {
                headerId = new Long(item.parentsKey);
            }

            String parentIdKey = item.parentsKey;
            SettingsSearchManager manager = new SettingsSearchManager(context);
            // The parent header's own record is fetched to learn which tab it sits under.
            SettingsSearchItem searchItem = manager.getPreInfo(parentIdKey);
            int tabIndex = getHeadTabIndex(searchItem.parentsKey);

            settingIntent.putExtra("extra_from_search", true);
            settingIntent.putExtra("extra_parent_type", parentType);
            settingIntent.putExtra("extra_tab_id", tabIndex);
            settingIntent.putExtra("extra_header_id", headerId);

            // The bundle names the preference to show and carries its value and its key path.
            final Bundle bundle =  new Bundle();
            bundle.putString("extra_parent_preference_key", item.id_key);
            bundle.putInt("extra_setting_value", item.value);
            bundle.putStringArrayList("extra_link_key_array", linkKeyList);
            // For these two header ids the bundle is sent in the second fragment bundle slot; for
            // every other header it goes in the first fragment bundle slot.
            if (headerId == 2131428909 
                    || headerId ==2131428905) {
                settingIntent.putExtra("extra_second_fragment_bundle_key", bundle);
            } else {
                settingIntent.putExtra("extra_fragment_bundle_key", bundle);
            }
            context.startActivity(settingIntent);

        // 2: the item is nested deeper, below another preference screen
        } else if (parentType == 2) {
            // For a deep item, the list starts with the item's own key and grows toward the
            // header.
            final ArrayList<String> linkKeyList = new ArrayList<String>();
            String parentIdKey = item.parentsKey;
            linkKeyList.add(item.id_key);

            SettingsSearchManager manager = new SettingsSearchManager(context);
            SettingsSearchItem searchItem = manager.getPreInfo(parentIdKey);

            // walk up until the enclosing header is reached
            while(getParentType(searchItem, context)
                    != 0) {
                // Each pass records the current ancestor's key and steps to its parent. The loop
                // stops once the ancestor is a header (type 0), and that header is not added.
                // Example: item C under preference B under header H under tab Device starts with
                // list [C]; B is type 1, so B is added and H is fetched; H is type 0, giving list
                // [C, B], header H and tab 1.
                parentIdKey = searchItem.parentsKey;
                linkKeyList.add(searchItem.id_key);

                searchItem = manager.getPreInfo(parentIdKey);
            }

            // Only the one text-keyed header is mapped here; any other header key is parsed as a
            // decimal long.
            if ("Call settings".equals(searchItem.id_key)) {
                headerId = 2131428862;
            } else {
                headerId = new Long(searchItem.id_key);
            }

            final int tabIndex = getHeadTabIndex(searchItem.parentsKey);

            settingIntent.putExtra("extra_from_search", true);
            settingIntent.putExtra("extra_parent_type", parentType);
            settingIntent.putExtra("extra_tab_id", tabIndex);
            settingIntent.putExtra("extra_header_id", headerId);
            // The first bundle points at the item's direct parent, and the second points at the
            // item itself with its value. Both carry the same key path list.
            final Bundle firstBundle =  new Bundle();
            firstBundle.putString("extra_parent_preference_key", item.parentsKey);
            firstBundle.putStringArrayList("extra_link_key_array", linkKeyList);
            settingIntent.putExtra("extra_fragment_bundle_key", firstBundle);

            final Bundle secondBundle = new Bundle();
            secondBundle.putString("extra_parent_preference_key", item.id_key);
            secondBundle.putInt("extra_setting_value", item.value);
            secondBundle.putStringArrayList("extra_link_key_array", linkKeyList);
            settingIntent.putExtra("extra_second_fragment_bundle_key", secondBundle);
            context.startActivity(settingIntent);

            // Logged after the launch, and only on this deepest path.
            Log.secD("SettingsSearchUtils", "PARENT_TYPE_PREFERENCE, parent key : "
                    + item.parentsKey + " , key : " + item.id_key);
        }

        return true;
    }

    // Returns 0 when the parent is a tab, 1 when the parent is a header, 2 otherwise.
    private static int getParentType(SettingsSearchItem item, Context context) {
        // Starting at 0 means a null parent key, which is only logged, is classed like a child of
        // a tab.
        int type = 0;
        String parentKey = item.parentsKey;

        if (parentKey == null) {
            Log.secE("SettingsSearchUtils", "getParentType()> parent key :"
                    + item.parentsKey + " , key : " + item.id_key);
        } else if (Utils.isGridSettingEnabed()) {
            // With the grid UI on, the only root is the literal key Settings.
            if (parentKey.equals("Settings")) {
                type = 0;
            } else {
                // Otherwise the parent is classified recursively: a parent of type 0 makes this
                // item type 1, and a parent of type 1 or 2 makes it type 2. Each level creates a
                // new manager and reads one record, so cost grows with depth. The climb ends only
                // at a root name or a null parent key.
                SettingsSearchManager manager = new SettingsSearchManager(context);
                if (getParentType(manager.getPreInfo(item.parentsKey), context)
                        == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        } else {
            // Without the grid UI, the four tab names are the roots and the same recursion handles
            // everything else. Example: parentsKey Controls gives 0, and a parent whose own parent
            // is Controls gives 1.
            if (parentKey.equals("Connections")
                    || parentKey.equals("Device")
                    || parentKey.equals("Controls")
                    || parentKey.equals("General")) {
                type = 0;
            } else {
                SettingsSearchManager manager = new SettingsSearchManager(context);
                if (getParentType(manager.getPreInfo(item.parentsKey), context)
                        == 0) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
        }

        return type;
    }

    /**
     * Maps a tab name to its position: Connections 0, Device 1, Controls 2, General 3. Any other
     * key gives 0, and with the grid UI on the result is always 0, matching its single Settings
     * root.
     */
    private static int getHeadTabIndex(String key) {
        int retTabIndex = 0;

        if (Utils.isGridSettingEnabed()) {
            retTabIndex = 0;
        } else {
            if (key.equals("Connections")) {
                retTabIndex = 0;
            } else if (key.equals("Device")) {
                retTabIndex = 1;
            } else if (key.equals("Controls")) {
                retTabIndex = 2;
            } else if (key.equals("General")) {
                retTabIndex = 3;
            }
        }

        return retTabIndex;
    }


    /**
     * Collects preference keys that search must hide in the current device state. Call
     * initDynamicPreferenceRemovekey after construction; before that the list is empty and
     * getDynamiRemoveResult returns true for every key.
     */
    public static class SettingsSearchFilterMenu {
        private Context mContext = null;


        /**
         * Keys may repeat across branches or across repeated init calls. Duplicates do no harm
         * because the list is only queried with contains.
         */
        private ArrayList<String> mRemovekeyList = new ArrayList<String>();

        public SettingsSearchFilterMenu(Context context) {
            mContext = context;
            mRemovekeyList.clear();
        }

        /**
         * Reads the lock screen state and takes exactly one branch. The 2013 UI path and the older
         * path each test, in order, an insecure lock, then biometric weak unlock in use and
         * installed, then (2013 path only) signature unlock, and finally the stored password
         * quality. The smart unlock, SIM, input method and user checks at the end always run,
         * whichever branch was taken.
         */
        public void initDynamicPreferenceRemovekey() {
            LockPatternUtils mLockPatternUtils = new LockPatternUtils(mContext);
            if (Utils.isSettingsUI2013Supported()) {
                if (!mLockPatternUtils.isSecure()) {
                    // With the lock screen fully off, nearly every lock screen option is hidden,
                    // including owner info and the lock screen shortcuts and clock.
                    if (mLockPatternUtils.isLockScreenDisabled()) {
                        //Remove Lock screen switch
                        addRemovePreferenceKey("multiple_lock_screenswitch");
                        addRemovePreferenceKey("lock_screen_clock_settings");
                        addRemovePreferenceKey("lock_screen_shortcut_menu");
                        addRemovePreferenceKey("lock_screen_myprofile_settings");
                        //Remove Owner_information
                        addRemovePreferenceKey("owner_info_settings");
                        //Remove Biometric Weak improve matching
                        addRemovePreferenceKey("biometric_weak_improve_matching");
                        //Remove Make pattern lock screen public
                        addRemovePreferenceKey("visiblepattern");
                        addRemovePreferenceKey("unlock_effect");
                        addRemovePreferenceKey("ink_effect");
                        addRemovePreferenceKey("lock_screen_wakeup_settings");
                        addRemovePreferenceKey("lock_after_timeout");
                        addRemovePreferenceKey("power_button_instantly_locks");
                        addRemovePreferenceKey("quick_note");
                        addRemovePreferenceKey("help_text");
                        addRemovePreferenceKey("visiblesignature");
                        addRemovePreferenceKey("signature_verification_level");
                    } else {

                        // With an insecure but enabled lock screen, only options that need a
                        // secure lock are hidden. Secondary users and tablets get extra removals.
                        addRemovePreferenceKey("lock_after_timeout");
                        addRemovePreferenceKey("visiblepattern");
                        addRemovePreferenceKey("power_button_instantly_locks");
                        addRemovePreferenceKey("biometric_weak_improve_matching");
                        addRemovePreferenceKey("visiblesignature");
                        addRemovePreferenceKey("signature_verification_level");


                        //Remove Lockscreen effect if multiuser
                        if (UserHandle.myUserId() != 0) {
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");

                        }
                        if (Utils.isTablet(null)) {
                            addRemovePreferenceKey("clock_weather");
                        }
                    }
                } else if (mLockPatternUtils.usingBiometricWeak() && mLockPatternUtils.isBiometricWeakInstalled()) {
                    // With biometric weak unlock in use and installed, the effects, wake-up,
                    // shortcut and signature options are hidden.
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("ink_effect");
                    addRemovePreferenceKey("lock_screen_wakeup_settings");
                    addRemovePreferenceKey("multiple_lock_screenswitch");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    //Remove Visible passwords
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("help_text");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                } else if (mLockPatternUtils.usingSignatureUnlock() && mLockPatternUtils.isSignatureLockInstalled()) {
                    // With signature unlock, this branch hides biometric weak matching but keeps
                    // help_text and both signature options visible.
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("ink_effect");
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("lock_screen_wakeup_settings");
                    addRemovePreferenceKey("multiple_lock_screenswitch");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    //Remove Visible passwords
                    addRemovePreferenceKey("visiblepattern");
                } else {
                    // Secure lock, chosen by password quality. Value 65536 keeps visiblepattern
                    // and drops unlock_effect only for non-primary users. Values 131072 and the
                    // 262144/327680/393216 group hide the same full set, including clock_weather.
                    // Values 266240 and 589824 hide that set but keep clock_weather, and a quality
                    // not listed adds nothing here.
                    switch (mLockPatternUtils.getKeyguardStoredPasswordQuality()) {
                        case 65536:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            //Remove Lockscreen effect if multiuser
                            if (UserHandle.myUserId() != 0) {
                                addRemovePreferenceKey("unlock_effect");
                            }
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;
                        case 131072:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;
                        case 262144:
                        case 327680:
                        case 393216:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;
                        case 266240:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            break;
                        case 589824:
                            //Remove Improve Biometric Weak matching
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            //Remove Visible passwords
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            break;
                    }
                }
            } else if (!mLockPatternUtils.isSecure()) {
                // On the older UI with the lock screen off, widgets, shortcuts, safety zone, the
                // wake-up command and all lock-specific options are hidden.
                if (mLockPatternUtils.isLockScreenDisabled()) {
                    //Remove Lockscreen widget and Shortcuts
                    addRemovePreferenceKey("lock_screen_widget_options");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    //Remove Safety zone
                    addRemovePreferenceKey("safetyzone_settings");
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("help_text");
                    //Remove Wake up command
                    addRemovePreferenceKey("say_your_wakeup");
                    addRemovePreferenceKey("set_wakeup_command");
                    addRemovePreferenceKey("multiple_lock_screen");
                    //Remove Improve Biometric Weak matching and liveliness settings
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("biometric_weak_liveliness");
                    addRemovePreferenceKey("lock_after_timeout");
                    addRemovePreferenceKey("power_button_instantly_locks");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("visiblesignature");                    
                    addRemovePreferenceKey("signature_verification_level");
                } else {
                    //Remove Improve Biometric Weak matching and liveliness settings
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("biometric_weak_liveliness");
                    addRemovePreferenceKey("lock_after_timeout");
                    addRemovePreferenceKey("power_button_instantly_locks");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                }
            } else if (mLockPatternUtils.usingBiometricWeak() && mLockPatternUtils.isBiometricWeakInstalled()) {
                // On the older UI with biometric weak unlock, its own matching and liveliness
                // options stay visible.
                addRemovePreferenceKey("lock_screen_shortcut_menu");
                addRemovePreferenceKey("unlock_effect");
                addRemovePreferenceKey("help_text");
                //Remove Wake up command
                addRemovePreferenceKey("say_your_wakeup");
                addRemovePreferenceKey("set_wakeup_command");
                addRemovePreferenceKey("signature_verification_level");
                // Without braces, only the visiblepattern call depends on the quality being
                // 131072; visiblesignature on the next line is added every time.
                if (mLockPatternUtils.getKeyguardStoredPasswordQuality()
                    == 131072)
                    addRemovePreferenceKey("visiblepattern");
                addRemovePreferenceKey("visiblesignature");
            } else {
                // On the older UI with any other secure lock, the shared removals run first, then
                // the quality switch below decides visiblepattern.
                addRemovePreferenceKey("lock_screen_shortcut_menu");
                addRemovePreferenceKey("unlock_effect");
                addRemovePreferenceKey("help_text");
                //Remove Wake up command
                addRemovePreferenceKey("say_your_wakeup");
                addRemovePreferenceKey("set_wakeup_command");
                //Remove Improve Biometric Weak matching and liveliness settings
                addRemovePreferenceKey("biometric_weak_improve_matching");
                addRemovePreferenceKey("biometric_weak_liveliness");
                addRemovePreferenceKey("visiblesignature");
                addRemovePreferenceKey("signature_verification_level");
                // Qualities 131072, 262144, 327680 and 393216 hide visiblepattern; any other
                // value, such as 65536, keeps it.
                switch (mLockPatternUtils.getKeyguardStoredPasswordQuality()) {
                    case 131072:
                        //remove Make pattern lock screen public
                        addRemovePreferenceKey("visiblepattern");
                        break;

                    case 262144:
                    case 327680:
                    case 393216:
                      //Remove Make pattern lock screen public

                      addRemovePreferenceKey("visiblepattern");
                        break;
                }
            }
            // Smart unlock stays searchable only when the system setting wmanager_connected is
            // exactly 1; an unset value reads as 0 and hides it.
            int state = Settings.System.getInt(mContext.getContentResolver(), "wmanager_connected", 0);
            if (state != 1) {
                addRemovePreferenceKey("unlock_set_smart");
            }

            // An absent or unknown SIM hides the three SIM lock keys, while any other SIM state
            // keeps them.
            if (TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_ABSENT
                    || TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                addRemovePreferenceKey("sim_lock_settings");
                addRemovePreferenceKey("sim_toggle");
                addRemovePreferenceKey("sim_pin");
            }

            // The default input method is compared to one fixed component string. Any other
            // method, or no value at all, hides the two keyboard feedback keys. Calling equals on
            // the literal cannot throw when the setting is null.
            String currentMethod = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!"com.sec.android.inputmethod/.SamsungKeypad".equals(currentMethod)) {
                addRemovePreferenceKey("sip_feedback_sound");
                addRemovePreferenceKey("sip_feedback_vibration");
            }

            // Users other than user 0 do not find the lock screen or combined wallpaper entries.
            if (UserHandle.myUserId() != 0) {
                addRemovePreferenceKey("lockscreen_wallpaper");
                addRemovePreferenceKey("both_wallpaper");
            }
        }

        /**
         * Appends without checking for duplicates.
         */
        private void addRemovePreferenceKey(String string) {
            mRemovekeyList.add(string);
        }

        /**
         * Returns false when the key is listed for removal and true otherwise. Example: after init
         * on a device without a SIM, sim_pin gives false and any unlisted key gives true.
         */
        public boolean getDynamiRemoveResult(String id_key) {
            if (mRemovekeyList.contains(id_key)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Holds database descriptors for settings keys and a list of developer option keys. The
     * constructor calls initDBInof() after storing the context.
     */
    public static class SettingsSearchCurrentStatus {

        /**
         * Describes one settings key: its name, a database name, a type code and an optional
         * dependency key. Fields start as null and -1, and -1 matches none of the type constants 0
         * to 3 below.
         */
        class SearchDirectDBInfo {
            String keyName = null;
            String DBName = null;
            int DBType = -1;
            String dependencyKey = null;
        }

        private final String TAG = "SearchDirectSettingUpdate";

        /**
         * Type codes from 0 to 3, so the initial DBType of -1 lies outside this range.
         */
        private final int NONE = 0;
        private final int SYSTEM = 1;
        private final int GLOBAL = 2;
        private final int SECURE = 3;

        /**
         * Twenty-two developer option preference keys, kept in array order.
         */
        private final String[] devOptionKey = {
            "keep_screen_on",
            "enforce_read_external",
            "enable_adb",
            "bugreport_in_power",
            "allow_mock_location",
            "wait_for_debugger",
            "verify_apps_over_usb",
            "show_touches",
            "pointer_location",
            "debug_layout",
            "show_hw_screen_udpates",
            "show_hw_layers_udpates",
            "show_hw_overdraw",
            "show_screen_updates",
            "disable_overlays",
            "force_hw_ui",
            "force_msaa",
            "strict_mode",
            "show_cpu_usage",
            "track_frame_time",
            "immediately_destroy_activities",
            "show_all_anrs"
        };

        /**
         * Created empty by the field initializer, which runs before the constructor body.
         */
        private ArrayList<SearchDirectDBInfo> mKeyMatchDBInfo = new ArrayList<SearchDirectDBInfo>();
        private Context mContext = null;

        public SettingsSearchCurrentStatus(Context context) {       
            // The context is stored before initDBInof() is called, so that call already sees it.
            mContext = context;
            initDBInof();
        }
    }
}
