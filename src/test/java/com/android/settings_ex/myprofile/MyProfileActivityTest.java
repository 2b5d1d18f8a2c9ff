/*
 * Checks that choosing the done menu item saves the typed profile text to my_profile_information
 * and finishes the activity.
 */
package com.android.settings_ex.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.EditText;

import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    @Test
    public void doneStoresTheTypedProfileText() {
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.my_profile_text)).setText("Call me at home");
        // A RoboMenuItem with the done id is passed straight to onOptionsItemSelected, so no menu
        // needs to be inflated.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.done_menu_item));
        assertEquals("Call me at home", Settings.System.getString(a.getContentResolver(), "my_profile_information"));
        assertTrue(a.isFinishing());
    }
}
