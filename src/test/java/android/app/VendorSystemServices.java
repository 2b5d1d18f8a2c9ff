package android.app;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: registers the vendor system service "enterprise_policy" (EnterpriseDeviceManager),
 * which the devices of this program have and android-all / Robolectric have not, so that
 * getSystemService("enterprise_policy") answers as on a device. Registered once per sandbox.
 */
public final class VendorSystemServices {
    private VendorSystemServices() {
    }

    public static void register() {
        Map<String, Object> fetchers = ReflectionHelpers.getStaticField(SystemServiceRegistry.class, "SYSTEM_SERVICE_FETCHERS");
        if (fetchers.containsKey("enterprise_policy")) {
            return;
        }
        fetchers.put("enterprise_policy", new SystemServiceRegistry.StaticServiceFetcher<Object>() {
            @Override
            public Object createService() {
                return android.app.enterprise.EnterpriseDeviceManager.getInstance(ActivityThread.currentApplication());
            }
        });
    }
}
