/*
 * Filters lists of settings-search items so that search results leave out entries the device can't
 * show. Each adjust method handles one settings screen: it walks the given list and looks at each
 * item's id_key, and some checks also read device state, such as resources, installed packages,
 * system properties, TTS engines, recognition services or input devices. Matched items are removed
 * in place, and the same list object is returned. Every method reads the static mContext, so it
 * must be set before any of them runs; the accessibility method also needs mLockPatternUtils.
 */
package com.android.settings_ex.settingssearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.speech.RecognitionService;
import android.speech.tts.TtsEngines;
import android.view.InputDevice;
import com.android.internal.widget.LockPatternUtils;
import com.android.settings_ex.Utils;
import java.util.ArrayList;

public class SettingsSearchUtils {
    /**
     * Static, so one context is shared by every instance of this class. Each adjust method
     * dereferences it, so a null value here makes the first resource or package-manager call
     * throw.
     */
    static Context mContext;
    /**
     * Read only by the lock_after_timeout branch of adjustAccessibilitySettings, and only when the
     * list holds that key, so it must be non-null before such a list is passed in.
     */
    LockPatternUtils mLockPatternUtils;

    private ArrayList<SettingsSearchItem> adjustDockSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // Read once before the loop and reused by the dock_sounds, cradle_enable and
        // desk_home_screen_display rules; when it is false, those items are removed on non-tablet
        // devices.
        boolean mDockDefault = mContext.getResources().getBoolean(com.android.settings_ex.R.bool.omap4_dock);
        // The index advances only when the current item stays, because remove(count) shifts the
        // later items down one slot. With [a, b, c], removing a at index 0 puts b at index 0, and
        // keeping count at 0 checks b next instead of skipping it.
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            // An item whose id_key is null skips every rule and is always kept.
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // dock_audio is removed on every device, whatever the resource value.
                if(key.equals("dock_audio")){
                    mRemoveItem = true;
                } else if(key.equals("dock_sounds")) {
                    mRemoveItem = !mDockDefault;
                } else if(key.equals("cradle_enable")) {

                    // On a tablet cradle_enable goes even if the dock resource is true; on other
                    // devices it stays only when that resource is true.
                    if(Utils.isTablet(mContext)){
                        mRemoveItem = true;
                    }else{
                        mRemoveItem = !mDockDefault;
                    }
                } else if(key.equals("desk_home_screen_display")) {
                    if(Utils.isTablet(mContext)){
                        mRemoveItem = true;
                    }else{
                        mRemoveItem = !mDockDefault;
                    }
                } else if(key.equals("ultrasonic_cane")) {
                    mRemoveItem = true;
                } else if(key.equals("ultrasonic_range")) {
                    mRemoveItem = true;
                } else if(key.equals("automatic_unlock")) {
                } else if(key.equals("sview_color")) {
                    // Both sview_color and select_info stay only when
                    // Utils.isSettingsUI2013Supported() returns true.
                    if (!com.android.settings_ex.Utils.isSettingsUI2013Supported()) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("select_info")) {
                    if (!com.android.settings_ex.Utils.isSettingsUI2013Supported()) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("audio_output")) {
                } else if(key.equals("cover_note")) {
                    // cover_note and cover_note_weather_unit share one gate: both are dropped when
                    // Utils.isExistCoverNotePackage(mContext) returns false.
                    if (!com.android.settings_ex.Utils.isExistCoverNotePackage(mContext)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("cover_note_weather_unit")) {
                    if (!com.android.settings_ex.Utils.isExistCoverNotePackage(mContext)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("audio_applications")) {
                    // The density comparison below has an empty body, so the assignment after it
                    // runs on every path and audio_applications is always removed.
                    int density = mContext.getResources().getDisplayMetrics().densityDpi;
                    if (density > 160 && !com.android.settings_ex.Utils.isTablet(null)) {
                    }
                    mRemoveItem = true;
                } else {
                }
            }

            // The single remove-or-advance decision shared by every branch above; duplicate keys
            // are each judged on their own, so every copy of a removed key goes.
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustAccessibilitySettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // Reset to false at the start of each pass, so one removed item never carries its verdict
        // over to the next.
        boolean mRemoveItem = false;

        // The TTS engine list is queried once per call; if it is empty, tts_settings_preference,
        // tts_default_rate and tts_play_example are all removed.
        boolean mTtsAvailable = !new TtsEngines(mContext).getEngines()
                .isEmpty();

        // A boolean resource read once by numeric id. When it is true,
        // toggle_power_button_ends_call_preference is removed; when it is false,
        // call_answering_ending, power_key_hold, high_contrast, audio_balance, mono_audio_key,
        // all_sound_off_key and flash_notification_key are removed.
        boolean mAutoRotaionSupport = mContext.getResources().getBoolean(2131492868);
        for(int count = 0; count < mAllItemsList.size();) {
            mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // This key is removed on every device.
                if(key.equals("toggle_auto_rotate_screen_2nd_preference")) {
                    mRemoveItem = true;
                } else if(key.equals("toggle_lock_screen_rotation_preference")) {
                    if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("screen_timeout")) {
                    if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("lock_after_timeout")) {
                    // lock_after_timeout is removed when the lock screen is not secure; when it is
                    // secure, neither outcome of the resource flag changes the verdict, so the
                    // item stays.
                    if (!mLockPatternUtils.isSecure()) {
                        mRemoveItem = true;
                    } else if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("toggle_speak_password_preference")) {
                    // Whether the package is installed is worked out from getApplicationInfo: a
                    // normal return sets the flag, while NameNotFoundException leaves it false and
                    // the empty catch block swallows the exception.
                    boolean mCheckTalkbackAPK = false;
                    try {
                        mContext
                                .getPackageManager()
                                .getApplicationInfo(
                                        "com.google.android.marvin.talkback",
                                        0);
                        mCheckTalkbackAPK = true;
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    // Both conditions must hold to remove the item: the package is missing and
                    // Utils.isChinaModel() is true. With the package missing on any other model,
                    // the item stays.
                    if (false == mCheckTalkbackAPK
                            && com.android.settings_ex.Utils
                            .isChinaModel()) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("toggle_power_button_ends_call_preference")) {
                    // This rule is the reverse of most in this method: the item is removed when
                    // the resource flag is true.
                    if (mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("call_answering_ending")) {
                    // Two gates, checked in order: first the resource flag, then voice capability.
                    // The item stays only if the flag is true and the device can make calls.
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    } else if (!com.android.settings_ex.Utils.isVoiceCapable(mContext)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("power_key_hold")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("share_acc_setting_menu")) {
                } else if(key.equals("font_size")) {
                } else if(key.equals("screen_magnification_preference_screen")) {
                    if (mAutoRotaionSupport) {

                    } else {

                    }
                } else if(key.equals("high_contrast")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("color_blind")) {
                } else if(key.equals("enable_global_gesture_preference_screen")) {
                } else if(key.equals("tts_settings_preference")) {
                    // This assignment uses the availability flag directly, while the next two keys
                    // set removal only inside an if; both forms give the same result.
                    mRemoveItem = !mTtsAvailable;
                } else if(key.equals("tts_default_rate")) {
                    if (!mTtsAvailable) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("tts_play_example")) {
                    if (!mTtsAvailable) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("toggle_script_injection_preference")) {
                } else if(key.equals("audio_balance")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("mono_audio_key")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("all_sound_off_key")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("flash_notification_key")) {
                    if (!mAutoRotaionSupport) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("assistant_menu_preference")) {

                } else if(key.equals("select_long_press_timeout_preference")) {
                } else if(key.equals("access_control_key"))   {
                    if (mAutoRotaionSupport) {
                    } else {
                    }
                }else if(key.equals("direct_access")) {
                    // direct_access is removed on every device.
                    mRemoveItem = true;
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustLanguageSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // Counts the installed services that answer the RecognitionService intent. The count is
        // taken once and feeds both recognizer rules below.
        int mRecognisers = mContext.getPackageManager().queryIntentServices(
                new Intent(RecognitionService.SERVICE_INTERFACE),
                PackageManager.GET_META_DATA).size();
        // Computed the same way as the TTS check in adjustAccessibilitySettings; the same three
        // kinds of TTS items drop out when no engine is installed.
        boolean mTtsAvailableLang = !new TtsEngines(mContext).getEngines()
                .isEmpty();

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("phone_language")) {
                    // phone_language is removed when the asset manager reports exactly one locale,
                    // so the screen offers no choice to make.
                    if (mContext.getAssets().getLocales().length == 1) {
                        mRemoveItem = true;
                    }
                }else if(key.equals("key_user_dictionary_settings")) {
                    // SystemProperties.get returns an empty string when the property is unset, so
                    // a missing sales code falls to the else branch. The item stays only when the
                    // code matches the fixed value, and in that case its preference title is
                    // replaced with the dedicated string resource.
                    if ("VZW".equals(SystemProperties.get("ro.csc.sales_code"))) {
                        // This changes the title on the item's preference object, so the change is
                        // seen by anyone holding that same preference.
                        mAllItemsList.get(count).preference.setTitle(com.android.settings_ex.R.string.user_dictionary_settings_title_vzw);
                    } else {
                        mRemoveItem = true;
                    }
                }
                else if(key.equals("handwriting_language")) {
                    // handwriting_language is removed when the reported level for the named
                    // feature is below 2.
                    if (mContext.getPackageManager().getSystemFeatureLevel(
                            "com.sec.feature.spen_usp") < 2) {
                        mRemoveItem = true;
                    }
                }else if(key.equals("current_input_method")) {
                }else if(key.equals("auto_replace")
                        || key.equals("auto_caps")
                        || key.equals("auto_punctuate")) {
                    // These three keys are removed on every device.
                    mRemoveItem = true;
                }else if(key.equals("recognizer")) {
                    // With zero or one recognition service the recognizer item is removed, yet
                    // recognizer_settings stays whenever at least one exists. For example, a count
                    // of 1 removes recognizer but keeps recognizer_settings, and a count of 0
                    // removes both.
                    if (mRecognisers == 0 || mRecognisers == 1) {
                        mRemoveItem = true;
                    }
                }else if(key.equals("recognizer_settings")){
                    if (mRecognisers == 0) {
                        mRemoveItem = true;
                    }
                } else if ("".equals(key)) {

                } else if(key.equals("tts_settings")) {
                    mRemoveItem= !mTtsAvailableLang;
                } else if(key.equals("tts_default_rate")) {
                    if (!mTtsAvailableLang) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("tts_play_example")) {
                    if (!mTtsAvailableLang) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("pointer_speed")) {
                }else if(key.equals("vibrate_input_devices")) {
                    // The flag turns true if any device passes the check, and it never turns back,
                    // so one real input device with a vibrator keeps the item.
                    boolean mInputDeviceHasVibrator = false;
                    int[] devices = InputDevice.getDeviceIds();
                    for (int i = 0; i < devices.length; i++) {
                        InputDevice device = InputDevice.getDevice(devices[i]);
                        // getDevice can return null for an id that has gone away since
                        // getDeviceIds ran, and virtual devices are skipped, so only present
                        // physical devices count.
                        if (device != null && !device.isVirtual()) {
                            Vibrator vibrator = device.getVibrator();
                            if (vibrator.hasVibrator()) {
                                mInputDeviceHasVibrator = true;
                            }
                        }
                    }
                    // With no input devices at all, the loop never runs and the item is removed.
                    if (!mInputDeviceHasVibrator) {
                        mRemoveItem = true;
                    }
                }else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustVoiceControlSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("voice_input_control_incomming_calls")) {
                    // The incoming-calls item is removed if either check fails: on a Wi-Fi-only
                    // device, or on one that is not voice capable.
                    if ((Utils.isWifiOnly(mContext))
                            || ((!com.android.settings_ex.Utils.isVoiceCapable(mContext)))) {
                        mRemoveItem = true;
                    }
                }
                else if(key.equals("voice_input_control_chatonv")) {
                    // The item stays only when both helper checks return true; if either fails, it
                    // is removed.
                    if (!isChatONVPhone() || !isChatOnVInstalled()) {
                        mRemoveItem = true;
                    }
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustMotions2013SEttings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // Evaluated for each item with a non-null key, not once before the loop as in
                // adjustSMotionSettings; for a fixed device the result is the same either way.
                boolean mIsTablet =com.android.settings_ex.Utils.isTablet(null);

                if(key.equals("pick_up_to_call_out")) {
                    // pick_up_to_call_out and turn_over are removed only on tablets; pick_up is
                    // removed only on devices that are not voice capable.
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    } else {
                    }
                }
                else if(key.equals("pick_up")) {
                    if (!com.android.settings_ex.Utils
                            .isVoiceCapable(mContext)) {
                        mRemoveItem =  true;
                    }
                }
                else if(key.equals("double_tap")) {
                    // double_tap and the arc_motion, peek, tilt_to_scroll_list, pan and shake
                    // items below are removed on every device; tilt and pan_to_browse_image stay.
                    mRemoveItem =  true;
                }
                else if(key.equals("arc_motion_ripple_effect")
                        || key.equals("arc_motion_quick_glance")
                        || key.equals("arc_motion_music_playback")) {
                    mRemoveItem = true;
                }
                else if(key.equals("peek_view_albums_list")) {
                    mRemoveItem = true;
                }
                else if(key.equals("peek_chapter_preview")) {
                    mRemoveItem = true;
                }
                else if(key.equals("tilt")) {
                }
                else if(key.equals("tilt_to_scroll_list")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan_to_browse_image") ) {
                }
                else if(key.equals("shake")) {
                    mRemoveItem = true;
                }
                else if(key.equals("turn_over")) {
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    }
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustPalmSMotion2013Settings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){

                // Only tap_and_twist is removed; palm_swipe, palm_touch and every other key stay.
                if(key.equals("palm_swipe")) {

                }
                else if(key.equals("palm_touch")) {

                }
                else if(key.equals("tap_and_twist")) {
                    mRemoveItem = true;
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustSMotionSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        // The tablet check runs once here and is reused by pick_up_to_call_out and turn_over.
        boolean mIsTablet =com.android.settings_ex.Utils.isTablet(null);

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){

                // The rules combine those of adjustMotions2013SEttings and
                // adjustPalmSMotion2013Settings for the keys they share, plus air_pin, which is
                // always removed. The air_* keys other than air_pin stay.
                if(key.equals("air_motion")) {
                }
                else if(key.equals("motion")) {
                }
                else if(key.equals("surface")) {
                }
                else if(key.equals("g_sensor_cal")) {
                }
                else if(key.equals("air_motion_indicator")) {
                }
                else if(key.equals("quick_glance")) {
                }
                else if(key.equals("air_scroll")) {
                }
                else if(key.equals("air_turn")) {
                }
                else if(key.equals("air_move")) {
                }
                else if(key.equals("air_pin")) {
                    mRemoveItem = true;
                }
                else if(key.equals("air_call_accept")) {
                }
                else if(key.equals("pick_up_to_call_out")) {
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    } else {
                    }
                }
                else if(key.equals("pick_up")) {
                    // pick_up is removed on devices that are not voice capable, as in the motions
                    // method.
                    if (!com.android.settings_ex.Utils
                            .isVoiceCapable(mContext)) {
                        mRemoveItem =  true;
                    }
                }
                else if(key.equals("double_tap")) {
                    mRemoveItem =  true;
                }
                else if(key.equals("tilt")) {
                }
                else if(key.equals("tilt_to_scroll_list")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan")) {
                    mRemoveItem = true;
                }
                else if(key.equals("pan_to_browse_image") ) {
                }
                else if(key.equals("shake")) {
                    mRemoveItem = true;
                }
                else if(key.equals("turn_over")) {
                    if (mIsTablet) {
                        mRemoveItem =  true;
                    }
                }
                else if(key.equals("palm_swipe")) {
                }
                else if(key.equals("palm_touch")) {
                }
                else if(key.equals("tap_and_twist")) {
                    // tap_and_twist is removed on every device, matching
                    // adjustPalmSMotion2013Settings.
                    mRemoveItem = true;
                } else {
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustSmartScreenSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // No branch here sets mRemoveItem, so every item stays and the list keeps its
                // order and contents.
                if(key.equals("smartscreen_stay")){
                }
                else if(key.equals("smartscreen_rotation")){
                }
                else if(key.equals("smartscreen_pause")){
                }
                else if(key.equals("smartscreen_scroll")) {
                }
                else{
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustFingerAirViewSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        // The list is returned as it came in, with no items removed.
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustAccountSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // vzw_bua_plus is the only key removed, and it is removed on every device; all
                // other items stay.
                if(key.equals("vzw_bua_plus")) {
                    mRemoveItem = true;
                }
            }
            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }

        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustSCloudSettings(ArrayList<SettingsSearchItem> mAllItemsList) {

        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // The first key in this chain stays, and every other listed account key is removed
                // on every device. Keys not named here stay.
                if (key.equals("pref_add_samsung_account")) {
                } else if (key.equals("samsung_account")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_key_verify_account")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_storage")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_dataSync")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_backUp")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_restore")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_set_account")) {
                    mRemoveItem = true;
                } else if (key.equals("dropbox_sync_account")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_usage")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_photos")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_videos")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_musics")) {
                    mRemoveItem = true;
                } else if (key.equals("pref_document")) {
                    mRemoveItem = true;
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }

        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustPrivacySettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("backup_data")) {
                } else if(key.equals("configure_account")) {
                } else if(key.equals("auto_restore")) {
                } else if(key.equals("data_transfer_mode")){
                    // data_transfer_mode is removed on every device.
                    mRemoveItem = true;
                } else if(key.equals("master_clear")) {
                } else if(key.equals("settings_reset")) {
                    // The sales-code check has an empty body, so settings_reset stays either way.
                    if (!"VZW".equals(Utils.readSalesCode())) {

                    }
                } else if(key.equals("collect_diagnostics")) {
                    boolean mPrivacyInstalled = false;
                    try {
                        // As in the accessibility method, getApplicationInfo either returns, which
                        // marks the package installed, or throws NameNotFoundException, which
                        // leaves the flag false. The GET_META_DATA flag does not change that
                        // outcome.
                        mContext
                                .getPackageManager()
                                .getApplicationInfo(
                                        "com.carrieriq.tmobile.IQToggle",
                                        PackageManager.GET_META_DATA);
                        mPrivacyInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // collect_diagnostics is removed whenever the named package is missing.
                    if (!mPrivacyInstalled) {
                        mRemoveItem = true;
                    }
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;

    }

    private ArrayList<SettingsSearchItem> adjustLocationSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                if(key.equals("location_toggle")) {
                } else if(key.equals("location_e911")) {
                    // location_e911, the three location_vzw items, location_history and
                    // key_my_place are removed on every device.
                    mRemoveItem = true;
                } else if(key.equals("location_vzw")) {
                    mRemoveItem = true;
                } else if(key.equals("location_vzw_gps")) {
                    mRemoveItem = true;
                } else if(key.equals("location_vzw_network")) {
                    mRemoveItem = true;
                } else if(key.equals("location_gps")) {
                    PackageManager pm = mContext.getPackageManager();
                    // location_gps stays only when the package manager reports
                    // FEATURE_LOCATION_GPS.
                    if (!pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                        mRemoveItem = true;
                    }
                } else if(key.equals("location_network")) {
                    // The Wi-Fi-only check has an empty body, so location_network always stays.
                    if (!Utils.isWifiOnly(mContext)) {

                    }
                } else if(key.equals("location_history")) {
                    mRemoveItem = true;
                } else if(key.equals("key_my_place")) {
                    mRemoveItem = true;
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

    private ArrayList<SettingsSearchItem> adjustUserSettings(ArrayList<SettingsSearchItem> mAllItemsList) {
        for(int count = 0; count < mAllItemsList.size();) {
            boolean mRemoveItem = false;
            String key = mAllItemsList.get(count).id_key ;

            if(key != null){
                // user_nickname and user_owner_info are removed on every device; every other item
                // stays in its original order.
                if (key.equals("user_nickname")) {
                    mRemoveItem = true;
                } else if (key.equals("user_owner_info")) {
                    mRemoveItem = true;
                }
            }

            if(mRemoveItem)
                mAllItemsList.remove(count);
            else{
                count++;
            }
        }
        return mAllItemsList;
    }

}
