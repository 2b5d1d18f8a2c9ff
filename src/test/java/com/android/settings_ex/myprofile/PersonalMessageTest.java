/*
 * Checks the personal message fragment: tapping its edit view must start MyProfileActivity, and
 * reporting its switch as checked must write 1 to the my_profile_enabled system setting.
 */
package com.android.settings_ex.myprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.android.settings_ex.FragmentHost;
import com.android.settings_ex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalMessageTest {
    @Test
    public void editOpensMyProfileAndTheSwitchStoresTheMode() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalMessage f = FragmentHost.open(PersonalMessage.class);
        // The started intent and the content resolver are read from the fragment's own host
        // activity, where the click is performed.
        a = f.getActivity();
        f.getView().findViewById(R.id.personal_message_edit).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
        // The listener is called directly, with no button view and checked set to true. The -1
        // default on the next read keeps an unwritten setting from passing as a stored value.
        f.onCheckedChanged(null, true);
        assertEquals(1, Settings.System.getInt(a.getContentResolver(), "my_profile_enabled", -1));
    }
}
