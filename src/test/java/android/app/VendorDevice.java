package android.app;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup for what the devices of this program have and android-all / Robolectric have not:
 * the vendor system services "enterprise_policy" (EnterpriseDeviceManager) and "wifioffload"
 * (WifiOffloadManager), registered once per sandbox, and the vendor settings provider's defaults
 * the program reads without a fallback.
 */
public final class VendorDevice {
    private VendorDevice() {
    }

    public static void setUp() {
        android.content.ContentResolver cr = ActivityThread.currentApplication().getContentResolver();
        if (android.provider.Settings.System.getString(cr, "dormant_allow_list") == null) {
            android.provider.Settings.System.putString(cr, "dormant_allow_list", "None");
        }
        for (String list : new String[] {"earphones", "dockings", "roaming"}) { // no recommended apps chosen yet
            if (android.provider.Settings.System.getString(cr, "recommended_apps_list_" + list) == null) {
                android.provider.Settings.System.putString(cr, "recommended_apps_list_" + list, "");
            }
        }
        if (android.content.ContentResolver.getSyncAdapterTypes() == null) { // a device lists its sync adapters, maybe none
            org.robolectric.shadows.ShadowContentResolver.setSyncAdapterTypes(new android.content.SyncAdapterType[0]);
        }
        registerServices();
    }

    private static void registerServices() {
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
        fetchers.put("wifioffload", new SystemServiceRegistry.StaticServiceFetcher<Object>() {
            @Override
            public Object createService() {
                return new android.net.wifi.WifiOffloadManager(null); // no offer raised yet
            }
        });
    }
}
