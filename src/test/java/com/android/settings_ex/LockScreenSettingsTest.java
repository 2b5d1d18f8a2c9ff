/*
 * Robolectric tests that open the lock screen settings fragment, act on one preference and check
 * what follows. They check either the activity it starts (resolved through the package manager),
 * the value written to Settings.System or the preference's enabled state. Tests that seed settings
 * or a credential do so on a throwaway activity before opening the fragment, so the fragment sees
 * them when it builds its preferences.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.UserHandle;
import android.provider.Settings;

import com.android.internal.widget.LockscreenCredential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingsTest {
    @Test
    public void clockOrProfileOpensTheModeChooser() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LockScreenSettings f = FragmentHost.open(LockScreenSettings.class);
        // The shadow of the fragment's own activity records the starts checked below, so the
        // earlier activity is replaced.
        a = f.getActivity();
        f.findPreference("lock_screen_clock_or_myprofile").performClick(f.getPreferenceScreen());
        android.content.Intent chooser = shadowOf(a).getNextStartedActivity();
        // The intent is resolved through the package manager rather than read by component, so the
        // check holds whether the fragment sent an explicit intent or an action matched by a
        // manifest filter.
        assertEquals(ClockMyprofileMenu.class.getName(),
                a.getPackageManager().resolveActivity(chooser, 0).activityInfo.name);
        f.findPreference("lock_screen_edit_clock").performClick(f.getPreferenceScreen());
        // getNextStartedActivity consumes starts in order, so this reads the start made by the
        // second click, not the first.
        assertEquals("com.android.settings_ex.myprofile.ClockActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraEntryOpensTheCameraOrShortcutChoiceWhichIsStored() {
        LockScreenSettings f = FragmentHost.open(LockScreenSettings.class);
        Activity a = f.getActivity();
        f.findPreference("lock_screen_short_or_camera_widget").performClick(f.getPreferenceScreen());
        android.content.Intent intent = shadowOf(a).getNextStartedActivity();
        android.content.pm.ActivityInfo target = a.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // The intent is made explicit with the resolved class name before ShortCameraMenu is
        // built, so the menu receives the same extras the fragment sent.
        Activity menu = Robolectric.buildActivity(ShortCameraMenu.class, intent.setClassName(a, target.name)).setup().get();
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // The menu's list is the first child of the content view. Position and id 1 pick the
        // second entry, and 1 is then expected in kg_enable_camera_widget_type.
        list.performItemClick(null, 1, 1);
        assertEquals(1, Settings.System.getInt(a.getContentResolver(), "kg_enable_camera_widget_type", 0));
        assertEquals(true, menu.isFinishing());
    }

    @Test
    public void clockCategoryShowsClockSizeAndStoresIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putString(a.getContentResolver(), "lock_screen_option_category", "clock_category");
        // clock_category together with my_profile_enabled 0 is the state in which the profile
        // preference is expected to be absent.
        Settings.System.putInt(a.getContentResolver(), "my_profile_enabled", 0);
        LockScreenSettings f = FragmentHost.open(LockScreenSettings.class);
        a = f.getActivity();
        assertNull(f.findPreference("lock_screen_profile"));
        // onPreferenceChange is called directly with the string "1", covering the
        // store-and-summarise path without showing a dialog. The value 1 is expected to read back
        // as the summary Medium.
        f.onPreferenceChange(f.findPreference("clock_size"), "1");
        assertEquals(1, Settings.System.getInt(a.getContentResolver(), "lock_screen_clock_size", -1));
        assertEquals("Medium", f.findPreference("clock_size").getSummary().toString());
    }

    @Test
    public void cameraShortcutIsDisabledUnderASecureLock() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A PIN set over no previous credential makes the lock secure before the fragment opens.
        // In that state the camera entry is still built but disabled.
        new ChooseLockSettingsHelper(a).utils().setLockCredential(
                LockscreenCredential.createPin("1234"), LockscreenCredential.createNone(), UserHandle.myUserId());
        LockScreenSettings f = FragmentHost.open(LockScreenSettings.class);
        a = f.getActivity();
        assertNotNull(f.findPreference("lock_screen_short_or_camera_widget"));
        assertEquals(false, f.findPreference("lock_screen_short_or_camera_widget").isEnabled());
    }
}
