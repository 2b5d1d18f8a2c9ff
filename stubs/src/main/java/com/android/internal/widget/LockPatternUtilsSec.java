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

    /** The host has no signature-lock engine. */
    public static boolean isSignatureLockInstalled(LockPatternUtils utils) {
        return false;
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

    // Backup PIN of a pattern / face / signature lock (ChooseLockAdditionalPin); PINs are kept as
    // SHA-256 hashes, the last ones used in the password history.
    static final String BACKUP_PIN = "lockscreen.backup_pin";
    static final String BACKUP_PIN_QUALITY = "lockscreen.backup_pin_quality";
    static final String SIGNATURE_BACKUP_PIN = "lockscreen.signature_backup_pin";
    static final String PASSWORD_HISTORY = "lockscreen.passwordhistory";
    static final String PATTERN_EVER_CHOSEN = "lockscreen.patterneverchosen";
    static final String SMART_UNLOCK = "lockscreen.smart_unlock";
    /**
     * Here the history keeps a fixed five hashes. The API 19 framework class instead sizes it by
     * the password history length that device policy requests, and keeps no history when that
     * length is 0.
     */
    static final int HISTORY_LENGTH = 5;

    /**
     * Gives unsalted SHA-256 as lowercase hex. The API 19 framework class hashes a password
     * salted, as SHA-1 followed by MD5, so values saved by one do not match checks made by the
     * other.
     */
    static String hash(String pin) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(pin.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the PIN is one of the last ones saved. */
    public static boolean checkPasswordHistory(LockPatternUtils utils, String pin) {
        String history = Settings.Secure.getString(resolver(utils), PASSWORD_HISTORY);
        return history != null && java.util.Arrays.asList(history.split(",")).contains(hash(pin));
    }

    public static void saveLockBackupPin(LockPatternUtils utils, String pin, int quality) {
        String hash = hash(pin);
        Settings.Secure.putString(resolver(utils), BACKUP_PIN, hash);
        Settings.Secure.putInt(resolver(utils), BACKUP_PIN_QUALITY, quality);
        String history = Settings.Secure.getString(resolver(utils), PASSWORD_HISTORY);
        java.util.List<String> list = new java.util.ArrayList<>();
        list.add(hash);
        if (history != null) {
            list.addAll(java.util.Arrays.asList(history.split(",")));
        }
        Settings.Secure.putString(resolver(utils), PASSWORD_HISTORY,
                String.join(",", list.subList(0, Math.min(HISTORY_LENGTH, list.size()))));
    }

    public static void saveSignatureBackupPin(LockPatternUtils utils, String pin) {
        Settings.Secure.putString(resolver(utils), SIGNATURE_BACKUP_PIN, hash(pin));
    }

    public static boolean isPatternEverChosen(LockPatternUtils utils) {
        return Settings.Secure.getInt(resolver(utils), PATTERN_EVER_CHOSEN, 0) != 0;
    }

    /** The pattern of the old string form: one byte per dot, row * 3 + column. */
    public static java.util.List<LockPatternView.Cell> stringToPattern(String string) {
        java.util.List<LockPatternView.Cell> pattern = new java.util.ArrayList<>();
        byte[] bytes = string == null ? new byte[0] : string.getBytes();
        for (byte b : bytes) {
            pattern.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return pattern;
    }

    public static void saveLockPattern(LockPatternUtils utils, java.util.List<LockPatternView.Cell> pattern,
            boolean isFallback) {
        saveLockPattern(utils, pattern, isFallback, false, false);
    }

    /**
     * Makes the pattern the lock (an empty pattern keeps the current credential); as the fallback
     * of face unlock, face unlock stays the lock type; signature marks the signature lock, block
     * the smart (block) lock.
     */
    public static void saveLockPattern(LockPatternUtils utils, java.util.List<LockPatternView.Cell> pattern,
            boolean isFallback, boolean isSignature, boolean isBlock) {
        int user = android.os.UserHandle.myUserId();
        // Unlike the API 19 framework class, this reports no active password state to
        // DevicePolicyManager, so device policy is not told the pattern's quality or length.
        if (!pattern.isEmpty()) {
            utils.setLockCredential(LockscreenCredential.createPattern(pattern), LockscreenCredential.createNone(), user);
        }
        Settings.Secure.putInt(resolver(utils), PATTERN_EVER_CHOSEN, 1);
        Settings.Secure.putInt(resolver(utils), PASSWORD_TYPE, isFallback ? PASSWORD_QUALITY_BIOMETRIC_WEAK
                : DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
        Settings.Secure.putInt(resolver(utils), SIGNATURE_LOCK, isSignature ? 1 : 0);
        setSmartUnlockEnabled(utils, isBlock);
    }

    public static void setSmartUnlockEnabled(LockPatternUtils utils, boolean enabled) {
        Settings.Secure.putInt(resolver(utils), SMART_UNLOCK, enabled ? 1 : 0);
    }

    /** Removes the lock (back to swipe); as a fallback change, the face unlock type stays. */
    public static void clearLock(LockPatternUtils utils, boolean isFallback) {
        utils.setLockCredential(LockscreenCredential.createNone(), LockscreenCredential.createNone(),
                android.os.UserHandle.myUserId());
        setLockPatternEnabled(utils, false);
        Settings.Secure.putString(resolver(utils), BACKUP_PIN, null);
        if (!isFallback) {
            Settings.Secure.putInt(resolver(utils), PASSWORD_TYPE, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
        }
    }

    public static void setLockAsSignature(LockPatternUtils utils, boolean enabled) {
        Settings.Secure.putInt(resolver(utils), SIGNATURE_LOCK, enabled ? 1 : 0);
    }
}
