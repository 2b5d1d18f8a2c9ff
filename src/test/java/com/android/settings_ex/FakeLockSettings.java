package com.android.settings_ex;

import com.android.internal.widget.ILockSettings;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * The device's "lock_settings" system service, which Robolectric does not provide: an in-memory
 * ILockSettings keeping the values LockPatternUtils stores (getBoolean/setBoolean, getLong/setLong,
 * getString/setString per user) and the credential type (none until set through setLong with key
 * "credential_type"). Other calls answer their type's default.
 */
public final class FakeLockSettings {
    public static final String CREDENTIAL_TYPE = "credential_type";

    public static Map<String, Object> install() {
        Map<String, Object> values = new HashMap<>();
        ILockSettings service = (ILockSettings) Proxy.newProxyInstance(ILockSettings.class.getClassLoader(),
                new Class<?>[] {ILockSettings.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("set") && args != null && args.length == 3 && args[0] instanceof String) {
                        values.put(args[2] + "/" + args[0], args[1]);
                        return null;
                    }
                    if (name.startsWith("get") && args != null && args.length == 3 && args[0] instanceof String) {
                        Object v = values.get(args[2] + "/" + args[0]);
                        return v != null ? v : args[1];
                    }
                    if (name.equals("getCredentialType")) {
                        Object v = values.get(args[0] + "/" + CREDENTIAL_TYPE);
                        return v != null ? ((Number) v).intValue() : -1;
                    }
                    if (name.equals("asBinder")) {
                        return null;
                    }
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
                });
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class, service);
        return values;
    }

    private FakeLockSettings() {
    }
}
