/*
 * Builds a list of preference keys that settings search should hide for the current device state,
 * and answers for each key whether it may appear. The constructor stores the context and empties
 * the list, initDynamicPreferenceRemovekey fills it, and getDynamiRemoveResult is queried
 * afterwards. The keys are chosen from lock-screen security, the stored password quality, a
 * wearable-connection setting, the SIM state, the default input method and the current user id.
 * The context and the list are both static, so every instance shares them and constructing a new
 * instance wipes the keys collected by an earlier one; the expected order is construct, then init,
 * then query.
 */
package com.android.settings_ex.search;

import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternUtilsSec;
import com.android.internal.widget.LockSettingsStandIn;
import com.android.settings_ex.Utils;

import java.util.ArrayList;

public class SearchFilterMenu {
    /**
     * Shared by all instances and overwritten by each construction; initDynamicPreferenceRemovekey
     * reads it, so the constructor must have run first.
     */
    private static Context mContext;
    /**
     * Keys that search must hide. The list is not de-duplicated, so calling init twice without
     * constructing again appends the same keys a second time; contains() answers the same either
     * way, so the duplicates only grow the list.
     */
    private static ArrayList<String> mRemovekeyList = new ArrayList<String>();

    /**
     * Resets the shared list so the next init starts from an empty set instead of adding to keys
     * collected for an earlier device state.
     */
    public SearchFilterMenu(Context context){
        mContext = context;
        mRemovekeyList.clear();
    }

    /**
     * Takes one of two key layouts chosen by Utils.isSettingsUI2013Supported. Each layout splits
     * on whether the lock screen is secure and then on the unlock method or stored quality. After
     * that, device-wide checks for wearable, SIM, input method and user id add keys whichever
     * layout ran. Keys are only ever added, never removed, so the result is the union of every
     * branch taken.
     */
    public void initDynamicPreferenceRemovekey() {
        LockPatternUtils mLockPatternUtils;

        // Built on every call from the stored context; no other method keeps it.
        mLockPatternUtils = new LockPatternUtils(mContext, new LockSettingsStandIn(mContext));

        if(Utils.isSettingsUI2013Supported()) {
            // An insecure lock is split into a disabled lock screen, which hides nearly every
            // lock-screen key, and an enabled insecure lock screen, which hides only the
            // security-related keys.
            if(!mLockPatternUtils.isSecure(UserHandle.myUserId())){
                if(mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())){
                    addRemovePreferenceKey("multiple_lock_screenswitch");
                    addRemovePreferenceKey("lock_screen_clock_settings");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    addRemovePreferenceKey("lock_screen_myprofile_settings");
                    addRemovePreferenceKey("owner_info_settings");
                    addRemovePreferenceKey("biometric_weak_improve_matching");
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
                }else{
                    // Lock screen shown but insecure: timeout, pattern, biometric and signature
                    // keys are hidden, while the clock, shortcut and owner-info keys stay
                    // searchable.
                    addRemovePreferenceKey("lock_after_timeout");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("power_button_instantly_locks");
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");

                    // Users other than the owner also lose the unlock and ink effect keys here.
                    if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
                        addRemovePreferenceKey("unlock_effect");
                        addRemovePreferenceKey("ink_effect");
                    }

                    // Only this insecure branch drops clock_weather on tablets; the secure
                    // branches below decide clock_weather by stored quality instead.
                    if(Utils.isTablet(null)){
                        addRemovePreferenceKey("clock_weather");
                    }
                }
            }else{
                // Order matters: when both biometric and signature unlock report active, only this
                // first branch runs. The stored-quality switch is reached only when neither
                // applies.
                if(LockPatternUtilsSec.usingBiometricWeak(mLockPatternUtils)&&LockPatternUtilsSec.isBiometricWeakInstalled(mLockPatternUtils)){
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("ink_effect");
                    addRemovePreferenceKey("lock_screen_wakeup_settings");
                    addRemovePreferenceKey("multiple_lock_screenswitch");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("help_text");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                } else if(LockPatternUtilsSec.usingSignatureUnlock(mLockPatternUtils) && LockPatternUtilsSec.isSignatureLockInstalled(mLockPatternUtils)) {
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("ink_effect");
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("lock_screen_wakeup_settings");
                    addRemovePreferenceKey("multiple_lock_screenswitch");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    addRemovePreferenceKey("visiblepattern");
                } else{
                    // A quality not listed here adds nothing, so every secure-lock key stays
                    // searchable. 65536 is the only case that keeps visiblepattern and, for the
                    // owner user, unlock_effect. 131072 and the 262144/327680/393216 group add the
                    // same eleven keys. 266240 and 589824 add those keys minus clock_weather. For
                    // example, quality 266240 keeps clock_weather searchable, while 262144 hides
                    // it.
                    switch(mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId())){
                        case 65536:
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            // The owner user keeps unlock_effect under this quality; every other
                            // user loses it.
                            if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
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
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;
                        case 262144:
                        case 327680:
                        case 393216:
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            addRemovePreferenceKey("clock_weather");
                            break;

                        case 266240:
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            break;
                        case 589824:
                            addRemovePreferenceKey("biometric_weak_improve_matching");
                            addRemovePreferenceKey("unlock_effect");
                            addRemovePreferenceKey("ink_effect");
                            addRemovePreferenceKey("lock_screen_wakeup_settings");
                            addRemovePreferenceKey("multiple_lock_screenswitch");
                            addRemovePreferenceKey("lock_screen_shortcut_menu");
                            addRemovePreferenceKey("visiblepattern");
                            addRemovePreferenceKey("help_text");
                            addRemovePreferenceKey("visiblesignature");
                            addRemovePreferenceKey("signature_verification_level");
                            break;
                    }
                }
            }
        } else {
            // Non-2013 layout: it uses its own key set, including widget options, safety zone,
            // wakeup command and biometric liveliness keys.
            if(!mLockPatternUtils.isSecure(UserHandle.myUserId())){
                if(mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())){
                    addRemovePreferenceKey("lock_screen_widget_options");
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    addRemovePreferenceKey("safetyzone_settings");
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("help_text");
                    addRemovePreferenceKey("say_your_wakeup");
                    addRemovePreferenceKey("set_wakeup_command");
                    addRemovePreferenceKey("multiple_lock_screen");
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("biometric_weak_liveliness");
                    addRemovePreferenceKey("lock_after_timeout");
                    addRemovePreferenceKey("power_button_instantly_locks");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                }else{
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("biometric_weak_liveliness");
                    addRemovePreferenceKey("lock_after_timeout");
                    addRemovePreferenceKey("power_button_instantly_locks");
                    addRemovePreferenceKey("visiblepattern");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                }
            }else{
                // With biometric unlock active, visiblepattern is hidden only when the stored
                // quality equals 131072; any other quality leaves it searchable.
                if(LockPatternUtilsSec.usingBiometricWeak(mLockPatternUtils)&&LockPatternUtilsSec.isBiometricWeakInstalled(mLockPatternUtils)){
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("help_text");
                    addRemovePreferenceKey("say_your_wakeup");
                    addRemovePreferenceKey("set_wakeup_command");
                    addRemovePreferenceKey("signature_verification_level");
                    if(mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId()) == 131072 ) {
                        addRemovePreferenceKey("visiblepattern");
                    }
                    addRemovePreferenceKey("visiblesignature");
                } else{
                    addRemovePreferenceKey("lock_screen_shortcut_menu");
                    addRemovePreferenceKey("unlock_effect");
                    addRemovePreferenceKey("help_text");
                    addRemovePreferenceKey("say_your_wakeup");
                    addRemovePreferenceKey("set_wakeup_command");
                    addRemovePreferenceKey("biometric_weak_improve_matching");
                    addRemovePreferenceKey("biometric_weak_liveliness");
                    addRemovePreferenceKey("visiblesignature");
                    addRemovePreferenceKey("signature_verification_level");
                    // Both arms add the same key. Quality 131072 or 262144/327680/393216 hides
                    // visiblepattern, and any other quality, such as 65536, keeps it searchable.
                    switch(mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId())){
                        case 131072:
                            addRemovePreferenceKey("visiblepattern");
                            break;
                        case 262144:
                        case 327680:
                        case 393216:
                            addRemovePreferenceKey("visiblepattern");
                            break;
                    }
                }
            }
        }
        
        // Defaults to 0 when the setting is absent, and any value other than 1 hides
        // unlock_set_smart. An unset setting reads 0, so the key is hidden.
        int wearable_state = Settings.System.getInt(mContext.getContentResolver(),"wmanager_connected", 0);
        if(wearable_state!=1) {
            addRemovePreferenceKey("unlock_set_smart");
        }
        
        // An absent or unknown SIM hides all three SIM-lock keys. Every other SIM state keeps them
        // searchable.
        if(TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_ABSENT ||
        TelephonyManager.getDefault().getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            addRemovePreferenceKey("sim_lock_settings");
            addRemovePreferenceKey("sim_toggle");
            addRemovePreferenceKey("sim_pin");
        }
        
        String name = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        
        // When no default input method is set, name is null, equals returns false, and the two
        // keyboard feedback keys are hidden as well.
        if(!"com.sec.android.inputmethod/.SamsungKeypad".equals(name)) {
            addRemovePreferenceKey("sip_feedback_sound");
            addRemovePreferenceKey("sip_feedback_vibration");
        }

        // Only the owner user keeps the lock-screen and combined wallpaper keys searchable.
        if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
            addRemovePreferenceKey("lockscreen_wallpaper");
            addRemovePreferenceKey("both_wallpaper");
        }
    }

    /**
     * Appends without checking for an existing entry.
     */
    private void addRemovePreferenceKey(String key){
        mRemovekeyList.add(key);
    }

    /**
     * Returns true when the key may be shown and false once any branch collected it. A key that
     * was never added, such as one init did not reach, returns true. Example: after a disabled
     * lock screen on the 2013 layout, "quick_note" returns false.
     */
    public boolean getDynamiRemoveResult(String key){
        return !mRemovekeyList.contains(key);
    }

}
