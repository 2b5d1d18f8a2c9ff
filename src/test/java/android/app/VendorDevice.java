package android.app;

import android.content.Intent;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup for what the devices of this program have and android-all / Robolectric have not:
 * the vendor system services "enterprise_policy" (EnterpriseDeviceManager) and "wifioffload"
 * (WifiOffloadManager), registered once per sandbox, the vendor settings provider's defaults the
 * program reads without a fallback, the pen, the contacts provider (ContactsStandIn), the preinstalled
 * media apps' services, the network location provider and the sign-in app's account authenticator.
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
        // the notification panel's quick-setting buttons: the first 10 active, the rest to choose from
        String panel = "Wifi;Location;SilentMode;AutoRotate;Bluetooth;MobileData;PowerSaving;MultiWindow;Sync;AirplaneMode;"
                + "DormantMode;DrivingMode;SmartStay;SmartScroll;SmartPause;AirView;AirGesture;Ebook;PenOnly;PersonalMode;"
                + "ToddlerMode;DataRoaming;WiFiHotspot;AllShareCast;SBeam;Nfc;Apn;SmartNetwork";
        for (String suffix : new String[] {"", "_for_reset"}) {
            if (android.provider.Settings.System.getString(cr, "notification_panel_active_app_list" + suffix) == null) {
                android.provider.Settings.System.putString(cr, "notification_panel_active_app_list" + suffix, panel);
                android.provider.Settings.System.putInt(cr, "notification_panel_active_number_of_apps" + suffix, 10);
            }
        }
        if (org.robolectric.shadows.ShadowContentResolver.getProvider(android.provider.ContactsContract.AUTHORITY_URI) == null) {
            org.robolectric.Robolectric.setupContentProvider(com.android.settings_ex.ContactsStandIn.class, android.provider.ContactsContract.AUTHORITY);
        }
        if (android.provider.Settings.System.getString(cr, "my_profile_information") == null) { // no profile text yet
            android.provider.Settings.System.putString(cr, "my_profile_information", "");
        }
        if (android.net.TrafficStats.getMobileRxBytes() == android.net.TrafficStats.UNSUPPORTED) { // a phone counts its traffic from boot
            org.robolectric.shadows.ShadowTrafficStats.setMobileRxBytes(0);
            org.robolectric.shadows.ShadowTrafficStats.setMobileTxBytes(0);
            org.robolectric.shadows.ShadowTrafficStats.setTotalRxBytes(0);
            org.robolectric.shadows.ShadowTrafficStats.setTotalTxBytes(0);
        }
        if (android.content.ContentResolver.getSyncAdapterTypes() == null) { // a device lists its sync adapters, maybe none
            org.robolectric.shadows.ShadowContentResolver.setSyncAdapterTypes(new android.content.SyncAdapterType[0]);
        }
        registerServices();
        bindService(new Intent("asfdmr.intent.action.bindDMRService").setClassName( // media renderer app
                "com.sec.android.allshare.dmrservice", "com.sec.android.allshare.dmrservice.DMRServiceManager"));
        bindService(new Intent("com.sec.android.nearby.MediaServer.START").setPackage("com.sec.android.nearby")); // nearby media server
        org.robolectric.Shadows.shadowOf(ActivityThread.currentApplication().getSystemService(android.location.LocationManager.class))
                .setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true); // network location, on while location is
        android.accounts.AccountManager am = android.accounts.AccountManager.get(ActivityThread.currentApplication());
        if (java.util.Arrays.stream(am.getAuthenticatorTypes()).noneMatch(a -> "com.osp.app.signin".equals(a.type))) { // sign-in app
            org.robolectric.Shadows.shadowOf(am).addAuthenticator(new android.accounts.AuthenticatorDescription("com.osp.app.signin",
                    ActivityThread.currentApplication().getPackageName(), com.android.settings_ex.R.string.tablet_remote_controls_samsung_account,
                    com.android.settings_ex.R.drawable.default_container_icon, com.android.settings_ex.R.drawable.default_container_icon, 0));
        }
        setUpRingtone(cr);
        penDevice(cr);
    }

    /**
     * A pen device: the pen feature at the level the program asks for (above 1), the handwriting resource
     * manager's preloaded language packs; the boot receiver then sets the handwriting language.
     */
    private static void penDevice(android.content.ContentResolver cr) {
        android.content.pm.FeatureInfo pen = new android.content.pm.FeatureInfo();
        pen.name = "com.sec.feature.spen_usp";
        pen.version = 2;
        org.robolectric.Shadows.shadowOf(ActivityThread.currentApplication().getPackageManager()).addSystemAvailableFeature(pen);
        for (String lang : new String[] {"en_GB", "en_US", "fr_FR", "de_DE", "ko_KR"}) {
            android.content.ContentValues pack = new android.content.ContentValues();
            pack.put("lang", lang);
            cr.insert(com.visionobjects.resourcemanager.ResourceManagerContract.Langs.CONTENT_URI, pack);
        }
        new com.android.settings_ex.SettingsIntentReceiver().onReceive(ActivityThread.currentApplication(),
                new android.content.Intent(android.content.Intent.ACTION_BOOT_COMPLETED));
    }

    /**
     * A preinstalled app's service that the program binds: its stand-in, which the manifest declares
     * for the same action, answers the program's intent (addressed to that app).
     */
    private static void bindService(Intent intent) {
        Application app = ActivityThread.currentApplication();
        android.content.pm.ServiceInfo info = app.getPackageManager()
                .resolveService(new Intent(intent.getAction()).setPackage(app.getPackageName()), 0).serviceInfo;
        try {
            Service service = org.robolectric.Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new android.content.ComponentName(info.packageName, info.name), service.onBind(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's default ringtone and second ringtone (the vendor's type 8), a short tone (ringtone.wav, 8-bit mono PCM),
     * which the host's media player plays, at the default ring volume.
     */
    private static void setUpRingtone(android.content.ContentResolver cr) {
        java.io.File tone = new java.io.File(VendorDevice.class.getResource("ringtone.wav").getPath());
        int ms = (int) ((tone.length() - 44) / 8); // 8000 one-byte samples a second
        for (int type : new int[] {android.media.RingtoneManager.TYPE_RINGTONE, 8}) {
            android.net.Uri setting = android.media.RingtoneManager.getDefaultUri(type);
            android.provider.Settings.System.putString(cr, setting.getLastPathSegment(), android.net.Uri.fromFile(tone).toString());
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                    ActivityThread.currentApplication(), setting), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0));
        }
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
        fetchers.put("wifioffload", new SystemServiceRegistry.StaticServiceFetcher<Object>() {
            @Override
            public Object createService() {
                return new android.net.wifi.WifiOffloadManager(null); // no offer raised yet
            }
        });
    }
}
