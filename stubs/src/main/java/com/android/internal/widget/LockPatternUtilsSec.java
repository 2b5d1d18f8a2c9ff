/*
 * Stand-in for the vendor members of com.android.internal.widget.LockPatternUtils that
 * android-all 15's class lacks (face unlock, signature lock, lock-screen widgets, haptics):
 * callers pass their LockPatternUtils. The flags live in the settings tables of its context.
 */
package com.android.internal.widget;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import java.lang.reflect.Field;

public final class LockPatternUtilsSec {
    static final String PASSWORD_TYPE = "lockscreen.password_type";
    static final String SIGNATURE_LOCK = "lockscreen.signature_lock";
    static final String VISIBLE_SIGNATURE = "lockscreen.visible_signature";
    static final String WIDGETS_ENABLED = "lockscreen.widgets_enabled";
    static final String BIOMETRIC_WEAK_FLAGS = "lock_biometric_weak_flags";
    static final int FLAG_BIOMETRIC_WEAK_LIVELINESS = 0x1;
    static final int PASSWORD_QUALITY_BIOMETRIC_WEAK = 0x8000;
    static final String FACE_UNLOCK_PACKAGE = "com.android.facelock";
    static final String SIGNATURE_LOCK_PACKAGE = "com.sec.android.signaturelock";

    private LockPatternUtilsSec() {
    }

    static Context context(LockPatternUtils utils) {
        try {
            Field f = LockPatternUtils.class.getDeclaredField("mContext");
            f.setAccessible(true);
            return (Context) f.get(utils);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentResolver resolver(LockPatternUtils utils) {
        return context(utils).getContentResolver();
    }

    private static boolean installed(LockPatternUtils utils, String pkg) {
        try {
            context(utils).getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean usingBiometricWeak(LockPatternUtils utils) {
        return Settings.Secure.getInt(resolver(utils), PASSWORD_TYPE,
                DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) == PASSWORD_QUALITY_BIOMETRIC_WEAK;
    }

    /** Face unlock needs its package and a front camera. */
    public static boolean isBiometricWeakInstalled(LockPatternUtils utils) {
        return installed(utils, FACE_UNLOCK_PACKAGE)
                && context(utils).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean isBiometricWeakLivelinessEnabled(LockPatternUtils utils) {
        return (Settings.Secure.getLong(resolver(utils), BIOMETRIC_WEAK_FLAGS, 0L) & FLAG_BIOMETRIC_WEAK_LIVELINESS) != 0;
    }

    public static void setBiometricWeakLivelinessEnabled(LockPatternUtils utils, boolean enabled) {
        long flags = Settings.Secure.getLong(resolver(utils), BIOMETRIC_WEAK_FLAGS, 0L);
        flags = enabled ? flags | FLAG_BIOMETRIC_WEAK_LIVELINESS : flags & ~FLAG_BIOMETRIC_WEAK_LIVELINESS;
        Settings.Secure.putLong(resolver(utils), BIOMETRIC_WEAK_FLAGS, flags);
    }

    public static boolean usingSignatureUnlock(LockPatternUtils utils) {
        return Settings.Secure.getInt(resolver(utils), SIGNATURE_LOCK, 0) != 0;
    }

    public static boolean isSignatureLockInstalled(LockPatternUtils utils) {
        return installed(utils, SIGNATURE_LOCK_PACKAGE);
    }

    public static boolean isVisibleSignatureEnabled(LockPatternUtils utils) {
        return Settings.Secure.getInt(resolver(utils), VISIBLE_SIGNATURE, 0) != 0;
    }

    public static void setVisibleSignatureEnabled(LockPatternUtils utils, boolean enabled) {
        Settings.Secure.putInt(resolver(utils), VISIBLE_SIGNATURE, enabled ? 1 : 0);
    }

    public static boolean getWidgetsEnabled(LockPatternUtils utils) {
        return Settings.Secure.getInt(resolver(utils), WIDGETS_ENABLED, 0) != 0;
    }

    public static void setWidgetsEnabled(LockPatternUtils utils, boolean enabled) {
        Settings.Secure.putInt(resolver(utils), WIDGETS_ENABLED, enabled ? 1 : 0);
    }

    public static boolean isTactileFeedbackEnabled(LockPatternUtils utils) {
        return Settings.System.getInt(resolver(utils), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
    }

    /** Whether the pattern lock is on; kept where the pre-credential framework kept it. */
    public static void setLockPatternEnabled(LockPatternUtils utils, boolean enabled) {
        Settings.Secure.putInt(resolver(utils), Settings.Secure.LOCK_PATTERN_ENABLED, enabled ? 1 : 0);
    }
}
