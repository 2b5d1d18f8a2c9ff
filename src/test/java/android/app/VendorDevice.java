package android.app;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup for what the devices of this program have and android-all / Robolectric have not:
 * the vendor system service "enterprise_policy" (EnterpriseDeviceManager), registered once per
 * sandbox, and the vendor settings provider's defaults the program reads without a fallback.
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
        setUpRingtone(cr);
    }

    /** The device's default ringtone, a short tone (ringtone.wav, 8-bit mono PCM), which the host's media player plays, at the default ring volume. */
    private static void setUpRingtone(android.content.ContentResolver cr) {
        java.io.File tone = new java.io.File(VendorDevice.class.getResource("ringtone.wav").getPath());
        android.provider.Settings.System.putString(cr, android.provider.Settings.System.RINGTONE, android.net.Uri.fromFile(tone).toString());
        int ms = (int) ((tone.length() - 44) / 8); // 8000 one-byte samples a second
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                ActivityThread.currentApplication(), android.provider.Settings.System.DEFAULT_RINGTONE_URI), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0));
        ((android.media.AudioManager) ActivityThread.currentApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setStreamVolume(android.media.AudioManager.STREAM_RING, 5, 0);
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
    }
}
