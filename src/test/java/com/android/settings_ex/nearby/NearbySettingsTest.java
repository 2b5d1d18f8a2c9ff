/*
 * Opens the nearby sharing screen through SubSettingsHost and checks the shown device name, the
 * server switch, handling of a second screen and the download target choice. The title is expected
 * to be the device_name setting with "[Mobile]" in front and slashes removed. It falls back to
 * Build.MODEL when no name is set and is cut when the name is too long. Each test sets up its
 * state through system settings, shared preferences or application shadows before opening the
 * screen.
 */
package com.android.settings_ex.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Switch;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NearbySettingsTest {
    /**
     * The device_name setting is written before the screen is opened, so the title asserts see the
     * name given here. Returns the NearbySettings fragment found inside the opened host.
     */
    private NearbySettings open(String deviceName) {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "device_name", deviceName);
        return SubSettingsHost.screen(SubSettingsHost.open(NearbySettings.class), NearbySettings.class);
    }

    @Test
    public void deviceNameIsShownWithItsTypeTagAndWithoutSlashes() {
        NearbySettings screen = open("Living/Room phone");
        assertEquals("[Mobile]LivingRoom phone", screen.findPreference("allshare_device_name").getTitle());
    }

    @Test
    public void missingOrTooLongNamesFallBackOrAreCut() {
        assertEquals("[Mobile]" + Build.MODEL, open(null).findPreference("allshare_device_name").getTitle());
        String longName = "x".repeat(60);
        // A 60-character name must appear as its first 54 characters after the tag, so the whole
        // title is 62 characters long.
        assertEquals("[Mobile]" + "x".repeat(54), open(longName).findPreference("allshare_device_name").getTitle());
    }

    @Test
    public void switchStartsTheMediaServerWhichKeepsTheDeviceName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.VendorDevice.setUp();
        // Wi-Fi is reported as connected before the switch is clicked; under these conditions the
        // test expects the switch to start the media server.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity host = open("Den phone").getActivity();
        ((Switch) host.getActionBar().getCustomView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        IBinder[] server = new IBinder[1];
        // Binding by the start action and package reaches the service the switch started. The
        // binder arrives in the callback only on the next main looper idle, so server[0] is read
        // after that idle.
        app.bindService(new Intent("com.sec.android.nearby.MediaServer.START").setPackage("com.sec.android.nearby"), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) { server[0] = binder; }
            public void onServiceDisconnected(ComponentName name) {}
        }, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IMediaServer.Stub.asInterface(server[0]).isServerStarted());
        // The server must keep the tagged title, not the raw device name, under name in the
        // media_server preferences.
        assertEquals("[Mobile]Den phone", app.getSharedPreferences("media_server", 0).getString("name", null));
    }

    @Test
    public void onlyTheProgramsOwnNearbyScreenClosesAnOpenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity first = open("Den phone").getActivity();

        // another installed app announces a screen of its own, with other flags
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The broadcast is sent from the other package's context so that it comes from outside the
        // program, and the open screen must ignore it.
        app.createPackageContext(other.packageName, 0).sendBroadcast(
                new Intent("com.android.settings_ex.allshare.ACTIVITY_START").putExtra("FLAG", Intent.FLAG_ACTIVITY_NEW_TASK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isFinishing());

        // the program opens the nearby screen again with other flags: the first one closes
        Robolectric.buildActivity(SubSettings.class, new Intent(app, SubSettings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, NearbySettings.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        // After the second screen is set up and the looper idles, the first screen must be
        // finishing, because this time the program itself started a nearby screen with different
        // flags.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
    }

    @Test
    public void phoneTappedInDownloadToWhileNoCardIsMountedIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("pref_allshare", 0).edit().putString("allshare_download_to", "1").commit();
        NearbySettings screen = open("Den phone");

        // Opens the download target dialog by tapping the preference. The preference was set to
        // "1" beforehand, so picking the phone is a real change.
        com.android.settings_ex.MotionPenHost.tap(screen, "allshare_download_to");
        DownloadListPreference downloadTo = (DownloadListPreference) screen.findPreference("allshare_download_to");
        shadowOf(((AlertDialog) downloadTo.getDialog()).getListView()).performItemClick(0); // "Phone"
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", app.getSharedPreferences("pref_allshare", 0).getString("allshare_download_to", null));
        assertEquals("Phone", downloadTo.getSummary());
    }
}
