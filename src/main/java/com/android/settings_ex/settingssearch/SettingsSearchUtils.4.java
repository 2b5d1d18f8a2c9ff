/*
 * Prunes lists of settings search results so that each settings screen only offers entries that
 * apply to the current device. Each adjust method takes an ArrayList<SettingsSearchItem>, reads
 * each item's id_key, and decides whether to hide it from device features, resources, system
 * settings, the kiosk-mode policy, CscFeature strings or Utils checks. Matching items are removed
 * in place, and the same list object is returned. Items with a null id_key, or a key a method does
 * not test, are always kept. Every method reads the static mContext without checking it, so that
 * field must be set before any of them runs.
 */
package com.android.settings_ex.settingssearch;
import android.app.enterprise.kioskmode.KioskMode;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.audiofx.AudioEffect;
import android.os.SystemProperties;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.view.RotationPolicy;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;
import java.util.ArrayList;
import java.util.List;

public class SettingsSearchUtils {

    /**
     * Single Context shared by all instances and all adjust methods; it is used for resources, the
     * package manager, system services and settings lookups, and a null value would end any filter
     * with a NullPointerException.
     */
    static Context mContext;
    
    /**
     * Filters display screen entries, mixing keys that are always hidden, keys that are always
     * kept and keys that depend on the device. The list passed in is changed and returned.
     */
    private ArrayList<SettingsSearchItem> adjustDisplaySettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
        // Read once before the loop and reused by both the led_indicator_settings and the
        // smart_screen branches, so every item sees the same resource value.
        boolean flag = mContext.getResources().getBoolean(2131492897);

        // Index-based loop that only advances when an item is kept, because remove shifts the
        // later items down. With [a, b, c] and b removed at i = 1, c moves to index 1 and is
        // checked next with i still 1.
        while (i < items.size()) {
            // Reset for every item so that a removal decision never carries over to the next key.
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("wallpaper")) {
                    isRemove = false;
                } else if (mFieldName.equals("led_indicator_settings")) {
                    // Hidden when Utils.isTablet reports a tablet or when the resource flag read
                    // above is true.
                    isRemove = Utils.isTablet(null) || flag;
                } else if (mFieldName.equals("notification_panel_edit")) {
                    isRemove = false;
                } else if (mFieldName.equals("key_multi_window")) {
                    PackageManager pm = mContext.getPackageManager();
                    // The multi-window entry stays only when the package manager reports the phone
                    // multi-window system feature.
                    boolean isSupportMultiwindowPhone = pm
                            .hasSystemFeature("com.sec.feature.multiwindow.phone");
                    if (!isSupportMultiwindowPhone) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("contextualpage_settings")) {
                    isRemove = true;
                } else if (mFieldName.equals("screen_mode")) {
                    isRemove = false;
                } else if (mFieldName.equals("brightness")) {
                    isRemove = false;
                } else if (mFieldName.equals("accelerometer_second")) {
                    isRemove = true;
                } else if (mFieldName.equals("accelerometer")) {
                    // The entry is hidden exactly when RotationPolicy reports that the rotation
                    // lock toggle is supported, and shown otherwise.
                    isRemove = RotationPolicy.isRotationLockToggleSupported(mContext);
                } else if (mFieldName.equals("screen_timeout")) {
                    isRemove = false;
                } else if (mFieldName.equals("screensaver")) {
                    // A framework boolean resource decides the screensaver entry: false hides it,
                    // true keeps it.
                    final boolean isDockContainerVisible = mContext.getResources().getBoolean(
                            17891404);
                    if (!isDockContainerVisible) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("smart_screen")) {
                    // smart_screen follows the same resource flag as the LED entry: flag true
                    // means hidden.
                    isRemove = flag;
                } else if (mFieldName.equals("intelligent_rotation")) {
                    isRemove = true;
                } else if (mFieldName.equals("intelligent_sleep")) {
                    isRemove = true;
                } else if (mFieldName.equals("MONOTYPE")) {
                    isRemove = false;
                } else if (mFieldName.equals("font_size")) {
                    isRemove = false;
                } else if (mFieldName.equals("clear_font")) {
                    isRemove = true;
                } else if (mFieldName.equals("quick_launch")) {
                    if (Utils.isTablet(mContext))
                        ;                    
                    // quick_launch is removed on every device, whatever the tablet check returns.
                    isRemove = true;
                    
                } else if (mFieldName.equals("sub_lcd_auto_lock")) {
                    isRemove = true;
                } else if (mFieldName.equals("key_night_mode")) {
                    isRemove = true;
                } else if (mFieldName.equals("key_backlight")) {
                    // key_backlight is hidden when this framework boolean resource is true.
                    isRemove = mContext.getResources().getBoolean(17891400);
                } else if (mFieldName.equals("display_battery_level")) {
                    isRemove = false;
                } else if (mFieldName.equals("edit_screen_capture")) {
                    // The entry is kept whether or not the package lookup succeeds; the catch
                    // stops a missing package from ending the whole filter.
                    try {
                        mContext.getPackageManager().getApplicationInfo(
                                "com.sec.spen.flashannotate",
                                PackageManager.GET_META_DATA);
                        isRemove = false;
                    } catch (PackageManager.NameNotFoundException e) {                        
                        isRemove = false;
                    }
                } else if (mFieldName.equals("power_saving_mode")) {
                    // Both branches keep power_saving_mode, so tablets and phones get the same
                    // result.
                    if (Utils.isTablet(null)) {
                        isRemove = false;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("auto_adjust_touch")) {
                    isRemove = false;
                } else if (mFieldName.equals("notification_pulse")) {     
                    isRemove = true;                  
                } else if (mFieldName.equals("wifi_display")) {
                    isRemove = true;
                } 
            }
            // Removing without incrementing is what keeps the index aligned after the shift;
            // incrementing here would skip the item that moved into slot i.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        // The caller's list is the one that was pruned; no copy is made.
        return items;
    }



    /**
     * Display filter for the 2013 settings UI. Besides the checks shared with
     * adjustDisplaySettings, several entries are hidden when that UI is supported and not in list
     * mode, tested as Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext).
     */
    private ArrayList<SettingsSearchItem> adjustDisplay2013Settings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
        // Same resource flag as in adjustDisplaySettings, used here by led_indicator_settings and
        // smart_screen.
        boolean flag = mContext.getResources().getBoolean(2131492897);

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                // The smart screen sub-entries (stay, pause, scroll) are always hidden by this
                // filter.
                if (mFieldName.equals("smartscreen_stay")) {
                    isRemove = true;
                } else if (mFieldName.equals("smartscreen_pause")) {
                    isRemove = true;
                } else if (mFieldName.equals("smartscreen_scroll")) {
                    isRemove = true;
                } else if (mFieldName.equals("header_display_multi_window")) {
                    // The start value comes from the multi-window system feature; the kiosk policy
                    // and the UI mode checks below can then only make removal more likely, except
                    // as noted.
                    PackageManager pm = mContext.getPackageManager();
                    boolean isSupportMultiwindow = pm
                            .hasSystemFeature("com.sec.feature.multiwindow");
                    // If the kiosk-mode policy forbids multi-window, the entry is treated as
                    // unsupported even when the feature exists.
                    if (!KioskMode.getInstance(mContext).isMultiWindowModeAllowed()) {
                        isSupportMultiwindow = false;
                    }
                    isRemove = !isSupportMultiwindow;

                    // In the 2013 non-list UI, the entry is forced hidden unless the sales code is
                    // one of the four listed. Example: feature present, kiosk allows it, 2013 UI
                    // not in list mode, sales code SPR: isRemove stays false and the item is kept;
                    // any other code sets it true.
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        if (!"SPR".equals(Utils.readSalesCode())
                                && !"XAS".equals(Utils.readSalesCode())
                                && !"VMU".equals(Utils.readSalesCode())
                                && !"BST".equals(Utils.readSalesCode())) {
                            isRemove = true;
                        }
                        
                    } else if (!Utils.isSettingsUI2013Supported()) {
                        isRemove = true;                        
                    }

                } else if (mFieldName.equals("accelerometer_with_smart_rotation")) {
                    isRemove = true;
                } else if (mFieldName.equals("wallpaper")) {
                    // The wallpaper entry is hidden only in the 2013 non-list UI.
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                
                } else if (mFieldName.equals("notification_panel_edit")) {
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("smart_screen")) {
                    // settings_listui is read from Settings.System with 0 when it is missing; 0
                    // hides smart_screen and any other value shows it before the overrides below.
                    int listUI = Settings.System.getInt(mContext.getContentResolver(),
                            "settings_listui", 0);

                    if (listUI != 0) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                    // These later checks can only set removal to true, never back to false.
                    // Example: settings_listui = 1, flag false, 2013 UI in list mode gives kept;
                    // if flag is true, the item is removed whatever settings_listui holds.
                    if (flag) {
                        isRemove = true;
                    }

                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("MONOTYPE")) {
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("font_size")) {
                    if (Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext)) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("key_backlight")) {
                    // The first value depends on the UI mode, but the feature test below can still
                    // force removal.
                    isRemove = Utils.isSettingsUI2013Supported() && !Utils.isListUI(mContext);

                    final boolean hasFolderType = mContext.getApplicationContext()
                            .getPackageManager().hasSystemFeature("com.sec.feature.folder_type");
                    // The dual LCD feature is only queried when the folder type feature exists,
                    // because && stops early. Either feature missing hides the entry, so
                    // key_backlight is kept only with both features and outside the 2013 non-list
                    // UI.
                    final boolean hasDualLcd = hasFolderType && mContext.getApplicationContext().getPackageManager()
                            .hasSystemFeature("com.sec.feature.dual_lcd");
                    if (!hasFolderType || !hasDualLcd) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("led_indicator_settings")) {
                    // From here on the branches match adjustDisplaySettings key for key, so a
                    // change to one shared key usually belongs in both methods.
                    isRemove = Utils.isTablet(null) || flag;
                } else if (mFieldName.equals("key_multi_window")) {
                    PackageManager pm = mContext.getPackageManager();
                    boolean isSupportMultiwindowPhone = pm
                            .hasSystemFeature("com.sec.feature.multiwindow.phone");
                    if (!isSupportMultiwindowPhone) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("contextualpage_settings")) {
                    isRemove = true;
                } else if (mFieldName.equals("screen_mode")) {
                    isRemove = false;
                } else if (mFieldName.equals("brightness")) {
                    isRemove = false;
                } else if (mFieldName.equals("accelerometer_second")) {
                    isRemove = true;
                } else if (mFieldName.equals("accelerometer")) {
                    isRemove = RotationPolicy.isRotationLockToggleSupported(mContext);
                } else if (mFieldName.equals("screen_timeout")) {
                    isRemove = false;
                } else if (mFieldName.equals("screensaver")) {
                    // Same framework boolean resource as the screensaver check in
                    // adjustDisplaySettings.
                    final boolean isDockContainerVisible = mContext.getResources().getBoolean(
                            17891404);
                    if (!isDockContainerVisible) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("intelligent_rotation")) {
                    isRemove = true;
                } else if (mFieldName.equals("intelligent_sleep")) {
                    isRemove = true;
                } else if (mFieldName.equals("clear_font")) {
                    isRemove = true;
                } else if (mFieldName.equals("quick_launch")) {
                    if (Utils.isTablet(mContext))
                        ;                    
                    isRemove = true;
                    
                } else if (mFieldName.equals("sub_lcd_auto_lock")) {
                    isRemove = true;
                } else if (mFieldName.equals("key_night_mode")) {
                    isRemove = true;
                } else if (mFieldName.equals("display_battery_level")) {
                    isRemove = false;
                } else if (mFieldName.equals("edit_screen_capture")) {
                    // As in adjustDisplaySettings, both outcomes of the package lookup keep the
                    // entry.
                    try {
                        mContext.getPackageManager().getApplicationInfo(
                                "com.sec.spen.flashannotate",
                                PackageManager.GET_META_DATA);
                        isRemove = false;
                    } catch (PackageManager.NameNotFoundException e) {                        
                        isRemove = false;
                    }
                } else if (mFieldName.equals("power_saving_mode")) {
                    if (Utils.isTablet(null)) {
                        isRemove = false;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("auto_adjust_touch")) {
                    isRemove = false;
                } else if (mFieldName.equals("notification_pulse")) {     
                    isRemove = true;                  
                } else if (mFieldName.equals("wifi_display")) {
                    isRemove = true;
                } 
            }
            // Same remove-or-advance step; the index only moves past kept items.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }



    /**
     * Keeps the download wallpaper entry only when the CscFeature download-contents string has
     * Wallpaper in it. All other keys pass through unchanged.
     */
    private ArrayList<SettingsSearchItem> adjustWallpaperSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if(mFieldName.equals("download_wallpaper")) {
                    String downloadMenu = CscFeature.getInstance().getString(
                            "CscFeature_Setting_EnableMenuDownloadContents");

                    // This is a substring test, so any value that contains Wallpaper anywhere,
                    // next to other words, keeps the entry.
                    if (!downloadMenu.contains("Wallpaper")) {
                        isRemove = true;
                    }
                }                
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
 
    /**
     * Removes the clear_font entry from font search results and keeps everything else.
     */
    private ArrayList<SettingsSearchItem> adjustFontSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if(mFieldName.equals("clear_font")) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }

    /**
     * Removes the listed glance entries, the summary, card order and each per-app entry, without
     * condition. Keys not listed here stay in the list.
     */
    private ArrayList<SettingsSearchItem> adjustGlanceSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("glance_settings_summary")) {
                    isRemove = true;
                } else if (mFieldName.equals("glance_card_order")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_contacts")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_email")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_gallery")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_message")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_phone")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_scrapbook")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_s_planner")) {
                    isRemove = true;
                } else if (mFieldName.equals("app_name_video_editor")) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }

    /**
     * Removes only the incoming-notification LED entry; other LED indicator items are kept.
     */
    private ArrayList<SettingsSearchItem> adjustLedIndicatorSettings(
            ArrayList<SettingsSearchItem> items) {        
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("led_indicator_incoming_notification_key")) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
    
    /**
     * Filters sound screen entries. Voice capability and vibrator presence are computed once
     * before the loop and shared by several keys.
     */
    private ArrayList<SettingsSearchItem> adjustSoundSettings(
            ArrayList<SettingsSearchItem> items) {       

        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
        boolean flag_voiceCapable = Utils.isVoiceCapable(mContext);   
        boolean flag_haptic = false;
        // The vibrator service may be missing, so flag_haptic is true only when the service exists
        // and reports a vibrator.
        Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null && mVibrator.hasVibrator()) {
            flag_haptic = true;
        }
                
        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("sound_mode")) {
                    isRemove = true;
                } else if (mFieldName.equals("folder_sounds")) {
                    if (!Utils.isDualFolderType(mContext)
                            || !Utils.isChinaModel()) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("haptic_feedback")) {                  
                    // Repeats the vibrator test inline; the result equals !flag_haptic.
                    if (mVibrator != null && mVibrator.hasVibrator()) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("haptic_feedback_switch")) {
                    if (mVibrator == null || mVibrator.hasVibrator()) {
                         ;
                    }
                    // haptic_feedback_switch is removed whatever the vibrator check above finds.
                    isRemove = true;
                } else if (mFieldName.equals("emergency_tone")) {                   
                    // emergency_tone is kept only on a CDMA phone type, and even then is hidden
                    // when Utils.isDomesticModel() is true. Example: GSM phone type means removed;
                    // CDMA on a non-domestic model means kept.
                    final int phonetype = TelephonyManager.getDefault().getCurrentPhoneType();
                        isRemove = TelephonyManager.PHONE_TYPE_CDMA != phonetype;
                    if (Utils.isDomesticModel()){
                        isRemove = true;
                    }                   
                } else if (mFieldName.equals("pen_deatachment_sound")) {
                    // The pen detachment sound entry needs the 2013 settings UI.
                    isRemove = !Utils.isSettingsUI2013Supported();
                } else if (mFieldName.equals("dock_audio_media_enabled")) {
                    isRemove =true;
                }
                else if (mFieldName.equals("ring_volume")) {
                    isRemove = false;
                }else if(mFieldName.equals(
                        "vibration_feedback_intensity")) {
                    isRemove = !flag_haptic;
                } else if (mFieldName.equals("phone_profile")) {
                    // phone_profile is kept only when the ro.csc.sales_code system property is CTC
                    // or CHM; any other code hides it.
                    isRemove = !("CTC".equals(SystemProperties.get("ro.csc.sales_code"))
                            || "CMCC".equals("OPEN") || "CHM".equals(SystemProperties.get("ro.csc.sales_code")));
                } else if (mFieldName.equals("musicfx")) {
                    // Counts activities that handle the audio effect control panel intent,
                    // including disabled components.
                    final Intent i2 = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    final List<ResolveInfo> list = mContext.getPackageManager()
                            .queryIntentActivities(i2, PackageManager.GET_DISABLED_COMPONENTS);
                    // More than two matching activities are needed to keep the entry. Example: two
                    // results means removed, three means kept.
                    if (list.size() <= 2) {
                        isRemove = true;
                    } else {
                        isRemove = false;
                    }
                } else if (mFieldName.equals("download_ringtone")) {
                    String downloadMenu = CscFeature.getInstance().getString(
                            "CscFeature_Setting_EnableMenuDownloadContents");
                    // Substring test on the CscFeature download-contents string, like the
                    // wallpaper filter but looking for Ringtone.
                    if (!downloadMenu.contains("Ringtone")) {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("ds_ring_tone")) {
                    isRemove = true;
                } else if (mFieldName.equals("ringtone")) {
                    // The ringtone entry needs a voice-capable device.
                    isRemove = !flag_voiceCapable;
                } else if (mFieldName.equals("ringtone2")) {
                    isRemove = true;
                }else if (mFieldName.equals("phone_vibration")) {        
                    // phone_vibration needs both a vibrator and voice capability; lacking either
                    // hides it.
                    isRemove = !flag_haptic || !flag_voiceCapable;
                }else if (mFieldName.equals("notification_sound")) {
                    isRemove = false;
                } else if(mFieldName.equals(
                        "vibrate_when_ringing")) {
                    // Same rule as phone_vibration: haptic hardware and voice capability are both
                    // required.
                    isRemove = !flag_haptic || !flag_voiceCapable;
                }else if (mFieldName.equals("dtmf_tone")) {
                    isRemove = false;
                } else if (mFieldName.equals("sound_effects")) {
                    isRemove = false;
                } else if (mFieldName.equals("lock_sounds")) {
                    isRemove = false;
                } else if (mFieldName.equals("gps_notification_sounds")) {
                    isRemove = true;
                }else if (mFieldName.equals(
                        "autohaptic_settings")) {
                    if (!flag_haptic) {
                        isRemove = true;
                    } else if (Utils.isTablet(null)) {
                        isRemove = true;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("dock_audio")) {
                    isRemove = true;
                } else if (mFieldName.equals("dock_sounds")) {
                    isRemove = true;
                }else if (mFieldName.equals("my_sound")) {
                    isRemove=false;
                }
            }
            // Remove-or-advance step, identical to the other filters.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
    
    /**
     * Filters dormant mode entries. Call-related entries need voice capability on a device that is
     * not Wi-Fi only, and the LED entry is hidden on tablets.
     */
    private ArrayList<SettingsSearchItem> adjustDormantModeSettings(
            ArrayList<SettingsSearchItem> items) {      
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("dormant_mode_help")) {
                    isRemove = false;
                } else if (mFieldName.equals("disable_incoming_calls")) {
                    // Removed when the device cannot make voice calls or is Wi-Fi only. Example: a
                    // Wi-Fi-only tablet removes it even if isVoiceCapable returns true.
                    isRemove = !Utils.isVoiceCapable(mContext) || Utils.isWifiOnly(mContext);
                } else if (mFieldName.equals("disable_notifications")) {
                    isRemove = false;
                } else if (mFieldName.equals("disable_alarm_and_timer")) {
                    isRemove = false;
                } else if (mFieldName.equals("disable_led_indicator")) {
                    // Passes null to Utils.isTablet, as the display filters do.
                    isRemove = Utils.isTablet(null);
                } else if (mFieldName.equals("always")) {
                    isRemove = false;
                } else if (mFieldName.equals("allowed_contacts") ||
                        mFieldName.equals("allowed_list")) {
                    // The allowed contacts and allowed list entries share the same call-capability
                    // rule as disable_incoming_calls.
                    isRemove = !Utils.isVoiceCapable(mContext) || Utils.isWifiOnly(mContext);
                } 
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }
    
    /**
     * Filters power saving mode entries using the sales code, an installed package and vibrator
     * presence.
     */
    private ArrayList<SettingsSearchItem> adjustPowerSavingModeSettings(
            ArrayList<SettingsSearchItem> items) {          
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;
                
        while (i < items.size()) {
            isRemove = false;
                        
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("enable_settings")) {
                    // enable_settings is kept only when the sales code read through Utils is ATT.
                    isRemove = !"ATT".equals(Utils.readSalesCode());
                } else if (mFieldName.equals("power_saving_cpu")) {
                    isRemove = false;
                } else if (mFieldName.equals("power_saving_display")) {
                    isRemove = false;
                } else if (mFieldName
                        .equals("power_saving_background_color")) {
                    // The background color entry depends on the browser package being installed.
                    if (Utils.hasPackage(mContext, "com.android.browser")) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("power_saving_haptic")) {
                    // Unlike adjustSoundSettings, the service result is used without a null check
                    // before calling hasVibrator.
                    Vibrator vibrator = (Vibrator) mContext
                            .getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator.hasVibrator()) {
                        isRemove = false;
                    } else {
                        isRemove = true;
                    }
                } else if (mFieldName.equals("power_saving_tips")) {
                    isRemove = false;
                } 
            }
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }         
    
    /**
     * Filters driving mode notification entries by call and message capability, device model and
     * whether the clock package is installed.
     */
    private ArrayList<SettingsSearchItem> adjustDrivingModeSettings(
            ArrayList<SettingsSearchItem> items) {       
        int i = 0;
        boolean isRemove = false;
        String mFieldName = null;

        while (i < items.size()) {
            isRemove = false;
                        
            mFieldName = items.get(i).id_key;
            if (mFieldName != null) {
                if (mFieldName.equals("incoming_call_notification")) {
                    // Hidden on Wi-Fi-only devices and on devices without voice capability.
                    isRemove = (Utils.isWifiOnly(mContext) || !Utils
                            .isVoiceCapable(mContext));
                } else if (mFieldName.equals("message_notification")) {
                    // Hidden only when calls are unavailable and the device also cannot send
                    // messages. Example: a Wi-Fi-only device that is message capable keeps the
                    // entry.
                    isRemove = (Utils.isWifiOnly(mContext) || !Utils
                            .isVoiceCapable(mContext)) &&
                            (!Utils.isMessageCapable(mContext));
                } else if (mFieldName.equals("email_notification")) {                    
                    isRemove = false;  
                } else if (mFieldName.equals("voice_mail_notification")) {
                    isRemove = (Utils.isWifiOnly(mContext) || !Utils
                            .isVoiceCapable(mContext));
                    // Voicemail is hidden on a domestic model even when calls are available.
                    if (!isRemove && Utils.isDomesticModel()){
                        isRemove = true;
                    }
                } else if (mFieldName.equals("alarm_notification")) {
                    // Starts as removed, so only a successful lookup of the clock package with
                    // flags 0 keeps the alarm entry; the catch leaves it removed.
                    isRemove = true;
                    try {
                        mContext.getPackageManager().getApplicationInfo(
                                "com.sec.android.app.clockpackage",
                                0);
                        isRemove = false;
                    } catch (PackageManager.NameNotFoundException e) {                        
                        isRemove = true;
                    }
                } else if (mFieldName.equals("schedule_notification")) {                    
                    isRemove = false;
                } else if (mFieldName.equals("unlock_screen_contents")) {
                    isRemove = false;
                }                
            }
            // Remove-or-advance step; the returned list is the same object the caller passed in.
            if (isRemove) {
                items.remove(i);
            } else {
                i++;
            }
        }
        return items;
    }     
}
