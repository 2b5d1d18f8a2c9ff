// Stand-in for the device's lock-settings system service ("lock_settings", ILockSettings), which
// the host has not got: LockPatternUtils(context, new LockSettingsStandIn(context)) keeps its
// key/value flags and the chosen credential type in Settings.Secure under "lock_settings.<user>.<key>".
package com.android.internal.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class LockSettingsStandIn extends ILockSettings.Default {
    private static final String CREDENTIAL_TYPE = "credential_type";
    private final ContentResolver mResolver;

    public LockSettingsStandIn(Context context) {
        mResolver = context.getContentResolver();
    }

    private static String name(String key, int userId) {
        return "lock_settings." + userId + "." + key;
    }

    @Override
    public void setString(String key, String value, int userId) {
        Settings.Secure.putString(mResolver, name(key, userId), value);
    }

    @Override
    public String getString(String key, String defaultValue, int userId) {
        String value = Settings.Secure.getString(mResolver, name(key, userId));
        return value == null ? defaultValue : value;
    }

    @Override
    public void setBoolean(String key, boolean value, int userId) {
        setString(key, value ? "1" : "0", userId);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue, int userId) {
        String value = getString(key, null, userId);
        return value == null ? defaultValue : "1".equals(value);
    }

    @Override
    public void setLong(String key, long value, int userId) {
        setString(key, Long.toString(value), userId);
    }

    @Override
    public long getLong(String key, long defaultValue, int userId) {
        String value = getString(key, null, userId);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    @Override
    public boolean hasSecureLockScreen() {
        return true;
    }

    @Override
    public int getCredentialType(int userId) {
        return (int) getLong(CREDENTIAL_TYPE, LockPatternUtils.CREDENTIAL_TYPE_NONE, userId);
    }

    /**
     * The credential itself is not kept, only its type, and the saved credential is not checked:
     * any call succeeds. The system lock-settings service verifies the saved credential and
     * refuses the change on a mismatch.
     */
    @Override
    public boolean setLockCredential(LockscreenCredential credential, LockscreenCredential saved, int userId) {
        setLong(CREDENTIAL_TYPE, credential.getType(), userId);
        LockPatternUtils.invalidateCredentialTypeCache();
        return true;
    }
}
