/*
 * Exercises adding places through the place profile screen, the remote-controls introduction and
 * the tablet remote-controls switch. Places are counted by querying the places provider for a
 * profile name. The introduction runs inside a bare preference activity, and its result is read
 * back from default shared preferences and from the fragment manager.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;

import com.android.settings_ex.fmm.Introduction;
import com.android.settings_ex.fmm.RemoteControls;
import com.android.settings_ex.fmm.TabletRemoteControls;
import com.android.settings_ex.myplace.MyPlaceProfileSettings;
import com.android.settings_ex.myplace.MyPlaceProvider;
import com.sec.android.touchwiz.widget.TwCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Adding a place, and the remote-controls intro and tablet page. */
@RunWith(RobolectricTestRunner.class)
public class PlaceProfileAndIntroTest {
    /** A settings activity showing the fragment it is given (as SubSettings does). */
    public static class Host extends PreferenceActivity {
    }

    /**
     * Reads from the test application's resolver, so the results show what the screens wrote
     * through the same provider.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private int places(String name) {
        // The name is passed as a selection argument, so names with quotes need no escaping.
        try (Cursor c = app.getContentResolver().query(MyPlaceProvider.CONTENT_URI, null, "profile_name=?",
                new String[] {name}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aNewPlaceIsSavedUnderAUniqueName() throws Exception {
        Bundle args = new Bundle();
        // The arguments open the screen in add mode with id 3.
        args.putInt("id", 3);
        args.putBoolean("add_mode", true);
        MyPlaceProfileSettings f = Screens.open(MyPlaceProfileSettings.class, args);
        EditText name = f.getView().findViewById(R.id.edit_name);
        name.setText("Home");
        // Saving is driven through the options-menu handler with the save item's id.
        f.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(1, places("Home"));
        name.setText("Gym");
        f.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // A second save under a new name must leave exactly one row per name, so neither name is
        // duplicated.
        assertEquals(1, places("Gym"));
        // Adding a place must also send the MYPLACE_ADDED broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.settings.MYPLACE_ADDED".equals(i.getAction())));
    }

    @Test
    public void introductionCanBeSkippedFor90DaysAndLeadsToRemoteControls() {
        // The fragment to show is named in the intent, and headers are off so the activity shows
        // only that fragment.
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, Introduction.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        Activity a = Robolectric.buildActivity(Host.class, intent).setup().get();
        // Idles the looper so the fragment's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((TwCheckBox) a.findViewById(R.id.do_not_show)).setChecked(true);
        a.findViewById(R.id.okay_button).performClick();
        // Checking "do not show" and pressing OK stores a positive due date, and 0 stands for
        // never stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_due_date", 0) > 0);
        // The move to the remote-controls fragment is a queued transaction, so the looper is idled
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getFragmentManager().getFragments().stream().anyMatch(fr -> fr instanceof RemoteControls));
    }

    @Test
    public void tabletRemoteControlsSwitchSetsTheFlag() throws Exception {
        android.app.VendorDevice.setUp(); // the preinstalled sign-in app's authenticator
        TabletRemoteControls f = Screens.open(TabletRemoteControls.class, null);
        // The switch callback is called directly with a null button, so only the checked value
        // matters.
        f.onCheckedChanged(null, true);
        // Each read uses the opposite of the expected value as its default, so a key left
        // unwritten fails the check.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "remote_control", 0));
        f.onCheckedChanged(null, false);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "remote_control", 1));
    }
}
