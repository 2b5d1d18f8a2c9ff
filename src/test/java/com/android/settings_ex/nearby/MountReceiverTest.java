/*
 * Sends storage removal broadcasts to the app's manifest receiver and checks how the nearby
 * download location reacts. The pref_allshare file holds the chosen target ("1" before each test)
 * and an isShutdowned flag. The NearbyDownloadTo system setting holds the path. Without shutdown,
 * the path must return to the phone's external storage and the preference must become "0"; with
 * shutdown, the card path must stay as it was.
 */
package com.android.settings_ex.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MountReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String waitForDownloadTo(SharedPreferences prefs, String expected) throws InterruptedException {
        // Polls up to 50 times at 20 ms, about one second in all, then returns whatever is stored.
        // A timeout therefore shows up as a failed assert carrying the actual value.
        for (int i = 0; i < 50 && !expected.equals(prefs.getString("allshare_download_to", null)); i++) {
            Thread.sleep(20); // the receiver writes preferences on its own handler thread
        }
        return prefs.getString("allshare_download_to", null);
    }

    @Test
    public void removedCardMovesDownloadsBackToThePhone() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("pref_allshare", 0);
        prefs.edit().putString("allshare_download_to", "1").putBoolean("isShutdowned", false).commit();
        Settings.System.putString(app.getContentResolver(), "NearbyDownloadTo", "/storage/extSdCard/Nearby");

        // Robolectric registers manifest receivers with their actions only, so the card's file: URI is left out.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
        // Idling the main looper runs the queued broadcast delivery before the system setting is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Nearby",
                Settings.System.getString(app.getContentResolver(), "NearbyDownloadTo"));
        assertEquals("0", waitForDownloadTo(prefs, "0"));
    }

    @Test
    public void removalDuringShutdownKeepsThePath() {
        app.getSharedPreferences("pref_allshare", 0).edit().putString("allshare_download_to", "1")
                .putBoolean("isShutdowned", true).commit();
        Settings.System.putString(app.getContentResolver(), "NearbyDownloadTo", "/storage/extSdCard/Nearby");

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BAD_REMOVAL));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/storage/extSdCard/Nearby", Settings.System.getString(app.getContentResolver(), "NearbyDownloadTo"));
    }
}
