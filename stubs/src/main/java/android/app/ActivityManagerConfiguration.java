/* Stand-in for the activity manager service's global configuration (getConfiguration,
   updateConfiguration, updatePersistentConfiguration of IActivityManager) where the host's service
   keeps none (under Robolectric ActivityManagerNative.getDefault() answers null): the configuration
   written last is the one read back. Every other call goes to the host's service. */
package android.app;

import android.content.res.Configuration;

import java.lang.reflect.Proxy;

public class ActivityManagerConfiguration {
    private static final Configuration sConfiguration = new Configuration();

    static {
        sConfiguration.setToDefaults();
    }

    public static IActivityManager getDefault() {
        final IActivityManager service = ActivityManagerNative.getDefault();
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                    Object result = method.invoke(service, args);
                    switch (method.getName()) {
                        case "getConfiguration":
                            synchronized (sConfiguration) {
                                return result != null ? result : new Configuration(sConfiguration);
                            }
                        case "updateConfiguration":
                        case "updatePersistentConfiguration":
                            synchronized (sConfiguration) {
                                sConfiguration.setTo((Configuration) args[0]);
                            }
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : result;
                        default:
                            return result;
                    }
                });
    }
}
