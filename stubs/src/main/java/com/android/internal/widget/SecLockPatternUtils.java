// Stand-in for the vendor LockPatternUtils members that android-all 15 lacks: face unlock ("biometric
// weak") and signature unlock state, the visible-signature, tactile-feedback, lock-pattern-enabled,
// liveliness and keyguard-widget flags. Takes the framework LockPatternUtils and keeps the flags in
// its lock settings service (per user), where the framework keeps its own lock flags.
package com.android.internal.widget;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.UserHandle;

public final class SecLockPatternUtils {
    static final String FACE_UNLOCK_PACKAGE = "com.android.facelock";
    static final String SIGNATURE_UNLOCK_PACKAGE = "com.sec.android.signaturelock";
    static final String KEY_SIGNATURE_UNLOCK = "lockscreen.signature_unlock";
    static final String KEY_LIVELINESS = "lock_biometric_weak_flags";
    static final String KEY_VISIBLE_SIGNATURE = "lockscreen.visiblesignature";
    static final String KEY_TACTILE_FEEDBACK = "lock_pattern_tactile_feedback_enabled";
    static final String KEY_PATTERN_ENABLED = "lock_pattern_autolock";
    static final String KEY_WIDGETS_ENABLED = "lockscreen.widgets_enabled";

    private SecLockPatternUtils() {
    }

    private static boolean get(LockPatternUtils u, String key, boolean def) {
        try {
            return u.getLockSettings().getBoolean(key, def, UserHandle.myUserId());
        } catch (RemoteException | RuntimeException e) {
            return def;
        }
    }

    private static void set(LockPatternUtils u, String key, boolean value) {
        try {
            u.getLockSettings().setBoolean(key, value, UserHandle.myUserId());
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Face unlock is the chosen lock when the stored quality is biometric-weak. */
    public static boolean usingBiometricWeak(LockPatternUtils u) {
        return u.getKeyguardStoredPasswordQuality(UserHandle.myUserId())
                == DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK;
    }

    public static boolean isBiometricWeakInstalled(Context context) {
        return installed(context, FACE_UNLOCK_PACKAGE)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean usingSignatureUnlock(LockPatternUtils u) {
        return u.isSecure(UserHandle.myUserId()) && get(u, KEY_SIGNATURE_UNLOCK, false);
    }

    public static boolean isSignatureLockInstalled(Context context) {
        return installed(context, SIGNATURE_UNLOCK_PACKAGE);
    }

    public static boolean isBiometricWeakLivelinessEnabled(LockPatternUtils u) {
        return get(u, KEY_LIVELINESS, false);
    }

    public static void setBiometricWeakLivelinessEnabled(LockPatternUtils u, boolean enabled) {
        set(u, KEY_LIVELINESS, enabled);
    }

    public static boolean isVisibleSignatureEnabled(LockPatternUtils u) {
        return get(u, KEY_VISIBLE_SIGNATURE, true);
    }

    public static void setVisibleSignatureEnabled(LockPatternUtils u, boolean enabled) {
        set(u, KEY_VISIBLE_SIGNATURE, enabled);
    }

    public static boolean isTactileFeedbackEnabled(LockPatternUtils u) {
        return get(u, KEY_TACTILE_FEEDBACK, true);
    }

    public static void setLockPatternEnabled(LockPatternUtils u, boolean enabled) {
        set(u, KEY_PATTERN_ENABLED, enabled);
    }

    public static boolean getWidgetsEnabled(LockPatternUtils u) {
        return get(u, KEY_WIDGETS_ENABLED, true);
    }

    public static void setWidgetsEnabled(LockPatternUtils u, boolean enabled) {
        set(u, KEY_WIDGETS_ENABLED, enabled);
    }
}
