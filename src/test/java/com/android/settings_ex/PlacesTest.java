/*
 * Tests the places provider, the places list, the map picker, the delete panel and the per-place
 * profiles. Each provider test starts from the three rows the provider holds at first, with row 1
 * named "Office". Map coordinates are in millionths of a degree, so 37.5 degrees is 37_500_000.
 * Background work in the map picker is captured in a list by overriding the async executor, and
 * the test runs it at a chosen point.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceGroup;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.settings_ex.myplace.MyPlaceListDelelete;
import com.android.settings_ex.myplace.MyPlaceProvider;
import com.android.settings_ex.myplace.MyPlaceSettings;
import com.android.settings_ex.myplace.SelectMapActivity;
import com.android.settings_ex.placesettings.PlaceSettings;
import com.google.android.maps.MapView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** My places (provider, list, map picker) and the per-place profiles. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the profile_name of the first row the URI yields, or null when the query finds
     * nothing, for example after a delete.
     */
    private String name(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("profile_name")) : null;
        }
    }

    @Test
    public void providerKeepsThePlacesRows() {
        ContentResolver cr = app.getContentResolver();
        try (Cursor c = cr.query(MyPlaceProvider.CONTENT_URI, null, null, null, null)) {
            // The provider is expected to start with three places before any test writes.
            assertEquals(3, c.getCount());
        }
        ContentValues v = new ContentValues();
        v.put("profile_name", "Gym");
        Uri gym = cr.insert(MyPlaceProvider.CONTENT_URI, v);
        assertEquals("Gym", name(gym));
        v.put("profile_name", "Pool");
        // The update selects by _id, with the id taken from the last path segment of the inserted
        // row's URI.
        assertEquals(1, cr.update(MyPlaceProvider.CONTENT_URI, v, "_id=?", new String[] {gym.getLastPathSegment()}));
        assertEquals("Pool", name(gym));
        assertEquals(1, cr.delete(MyPlaceProvider.CONTENT_URI, "profile_name=?", new String[] {"Pool"}));
        // Null shows that the row deleted by name is gone from its id URI as well.
        assertEquals(null, name(gym));
    }

    @Test
    public void providerDeletesOnlyThePlaceItsUriNames() {
        ContentResolver cr = app.getContentResolver();
        // Deleting through an id URI removes only that row, so row 1 keeps its name.
        assertEquals(1, cr.delete(Uri.withAppendedPath(MyPlaceProvider.CONTENT_URI, "2"), null, null));
        assertEquals("Office", name(Uri.withAppendedPath(MyPlaceProvider.CONTENT_URI, "1")));
    }

    @Test
    public void placesListShowsTheStoredPlaces() throws Exception {
        ContentValues v = new ContentValues();
        v.put("profile_name", "Gym");
        app.getContentResolver().insert(MyPlaceProvider.CONTENT_URI, v);
        MyPlaceSettings f = Screens.open(MyPlaceSettings.class, null);
        PreferenceGroup screen = f.getPreferenceScreen();
        StringBuilder titles = new StringBuilder();
        // The titles are joined with commas, so a failure message lists everything the screen
        // showed.
        for (int i = 0; i < screen.getPreferenceCount(); i++) titles.append(screen.getPreference(i).getTitle()).append(',');
        assertTrue(titles.toString(), titles.toString().contains("Gym"));
    }

    @Test
    public void mapPickerReturnsTheTappedMarker() {
        // The extra key "map_longtitude" is used exactly as spelled, with 127 degrees passed as
        // 127_000_000.
        Intent intent = new Intent("com.android.settings_ex.myplace.SELECT_MAP").putExtra("location", "Office")
                .putExtra("map_latitude", 37_500_000).putExtra("map_longtitude", 127_000_000);
        Activity a = Robolectric.buildActivity(SelectMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = a.findViewById(R.id.map_view);
        assertEquals(37_500_000, map.getMapCenter().getLatitudeE6());
        long t = SystemClock.uptimeMillis();
        int x = map.getWidth() / 2;
        // Touches 2 pixels above the centre, where the marker for the starting point is drawn.
        int y = map.getHeight() / 2 - 2;
        // A down and an up at the same point, with no move, make a tap.
        map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the marker's longitude under the key "longitude", unchanged at
        // 127_000_000.
        assertEquals(127_000_000, shadowOf(a).getResultIntent().getIntExtra("longitude", 0));
    }

    @Test
    public void mapPickerFindsTheCurrentLocationWhileLocationIsOn() {
        // Location is turned on first; the checks below look at the field and at the dialogs shown
        // after the button press.
        app.getSystemService(LocationManager.class).setLocationEnabledForUser(true, android.os.Process.myUserHandle());
        Activity a = Robolectric.buildActivity(SelectMapActivity.class, new Intent("com.android.settings_ex.myplace.SELECT_MAP")).setup().get();
        ((EditText) a.findViewById(R.id.location_edittext)).setText("Office");
        a.findViewById(R.id.current_location).performClick();
        // The button clears the typed place name and opens no dialog while location is on.
        assertEquals("", ((EditText) a.findViewById(R.id.location_edittext)).getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mapPickerAskedForTheDevicePositionStartsThereWithoutLookingItUp() {
        List<Runnable> background = new ArrayList<>();
        // Async tasks are collected instead of run, so the test decides when background work
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        LocationManager lm = app.getSystemService(LocationManager.class);
        lm.setLocationEnabledForUser(true, android.os.Process.myUserHandle());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.0);
        // The simulated fix of 37.5 and 127.0 degrees should become a map centre of 37_500_000 and
        // 127_000_000.
        shadowOf(lm).simulateLocation(fix);
        // "My_Location" asks the picker to start at the device position and not to look up a place
        // name.
        Intent intent = new Intent("com.android.settings_ex.myplace.SELECT_MAP").putExtra("location", "My_Location");
        Activity a = Robolectric.buildActivity(SelectMapActivity.class, intent).setup().get();
        // Lets 200 ms of posted main-thread work run before the queued background tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Iterates a copy, because running a task may queue more into the list.
        for (Runnable task : new ArrayList<>(background)) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        // No toast means no lookup failure was reported.
        assertNull(ShadowToast.getTextOfLatestToast());
        MapView map = a.findViewById(R.id.map_view);
        assertEquals(37_500_000, map.getMapCenter().getLatitudeE6());
        assertEquals(127_000_000, map.getMapCenter().getLongitudeE6());
    }

    @Test
    public void mapPickerKeepsAnsweringWhileItLooksUpTheStartingPlace() {
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Intent intent = new Intent("com.android.settings_ex.myplace.SELECT_MAP").putExtra("location", "Office");
        // The queued background tasks are never run here, so nothing may wait on them.
        Robolectric.buildActivity(SelectMapActivity.class, intent).setup();
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Idling 200 ms of main-thread work must return within 5 s, that is 5_000_000_000 ns.
        assertTrue("main thread held for a network lookup", System.nanoTime() - start < 5_000_000_000L);
    }

    @Test
    public void twoPlacesCheckedInTheDeletePanelAreDeleted() {
        // Three places are added to the three seeded ones, making six rows.
        for (String place : new String[] {"Gym", "Pool", "Park"}) {
            ContentValues v = new ContentValues();
            v.put("profile_name", place);
            app.getContentResolver().insert(MyPlaceProvider.CONTENT_URI, v);
        }
        SubSettings host = SubSettingsHost.open(MyPlaceListDelelete.class);
        MyPlaceListDelelete panel = SubSettingsHost.screen(host, MyPlaceListDelelete.class);
        // Checks the first two list rows, then deletes through the menu and confirms in the
        // dialog.
        shadowOf(panel.getListView()).performItemClick(0);
        shadowOf(panel.getListView()).performItemClick(1);
        panel.onOptionsItemSelected(new RoboMenuItem(R.id.delete_menu));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = app.getContentResolver().query(MyPlaceProvider.CONTENT_URI, null, null, null, null)) {
            // Six rows less the two checked leaves four. Park, added last and not checked, is
            // still the last row.
            assertEquals(4, c.getCount());
            c.moveToLast();
            assertEquals("Park", c.getString(c.getColumnIndex("profile_name")));
        }
    }

    @Test
    public void placeProfileIsAppliedWhenThePlaceIsDetected() throws Exception {
        Bundle args = new Bundle();
        // Edits the profile of place 1: enables it, checks Wi-Fi and sets sound mode "1".
        args.putInt("place_id", 1);
        PlaceSettings f = Screens.open(PlaceSettings.class, args);
        Screens.click(f, "enable");
        Screens.click(f, "wifi_settings");
        Screens.change(f, "sound_mode", "1");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first, so a change back to on shows that the profile was applied.
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent("com.sec.android.intent.action.APPLY_PLACE_SETTINGS").putExtra("place_id", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
        // Sound mode "1" is expected to come out as the vibrate ringer mode.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void detectingHomeOpensItsPlaceProfile() {
        // The home broadcast is expected to start the place settings screen for place 0.
        app.sendBroadcast(new Intent("com.sec.android.intent.action.PLACE_HOME"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("android.settings.PLACE_SETTINGS", next.getAction());
        // A default of -1 separates a missing extra from place 0.
        assertEquals(0, next.getIntExtra("place_id", -1));
    }
}
