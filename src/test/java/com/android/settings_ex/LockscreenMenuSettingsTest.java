/*
 * Robolectric tests of the lock screen menu fragment. They check which preferences it builds for
 * the current lock type and what its unlock summary says. They also check what the help text
 * toggle stores and what the ink effect entry starts. Lock state is seeded through
 * LockPatternUtils or Settings.System on a throwaway activity before the fragment opens, and one
 * test overrides a system property first.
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
public class LockscreenMenuSettingsTest {
    @Test
    public void swipeLockOffersMultipleWidgetsAndHelpTextIsStored() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LockscreenMenuSettings f = FragmentHost.open(LockscreenMenuSettings.class);
        a = f.getActivity();
        assertEquals("Swipe", f.findPreference("unlock_set_or_change").getSummary().toString());
        // With no credential set the lock reads as Swipe, and in that state the multiple-widgets
        // switch is expected to be present; under a PIN it is absent.
        assertNotNull(f.findPreference("multiple_lock_screenswitch"));
        f.findPreference("help_text").performClick(f.getPreferenceScreen());
        // One click on help_text is expected to store 0 in unlock_text, read with a -1 default so
        // an unwritten key fails.
        assertEquals(0, Settings.System.getInt(a.getContentResolver(), "unlock_text", -1));
        // With lockscreen_ripple_effect unset, the ink entry is disabled; the next test sets it to
        // 2 and expects the entry to start the ink preview.
        assertEquals(false, f.findPreference("ink_effect").isEnabled());
    }

    @Test
    public void pinLockIsNamedAndHasNoMultipleWidgets() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new ChooseLockSettingsHelper(a).utils().setLockCredential(
                LockscreenCredential.createPin("1234"), LockscreenCredential.createNone(), UserHandle.myUserId());
        LockscreenMenuSettings f = FragmentHost.open(LockscreenMenuSettings.class);
        a = f.getActivity();
        assertEquals("PIN", f.findPreference("unlock_set_or_change").getSummary().toString());
        assertNull(f.findPreference("multiple_lock_screenswitch"));
    }

    @Test
    public void inkUnlockEffectEnablesTheInkPicker() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putInt(a.getContentResolver(), "lockscreen_ripple_effect", 2);
        LockscreenMenuSettings f = FragmentHost.open(LockscreenMenuSettings.class);
        a = f.getActivity();
        f.findPreference("ink_effect").performClick(f.getPreferenceScreen());
        // The start is checked by its action string, not by a component.
        assertEquals("com.android.settings_ex.InkeffectPreview", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutThe2013UiAPinLockAddsItsOwnItems() {
        // The property is overridden before any activity is built, so the fragment already sees
        // false when it opens. With a PIN lock it then adds lock_after_timeout but not
        // visiblesignature.
        org.robolectric.shadows.ShadowSystemProperties.override("ro.settings.ui2013", "false");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new ChooseLockSettingsHelper(a).utils().setLockCredential(
                LockscreenCredential.createPin("1234"), LockscreenCredential.createNone(), UserHandle.myUserId());
        LockscreenMenuSettings f = FragmentHost.open(LockscreenMenuSettings.class);
        a = f.getActivity();
        assertNotNull(f.findPreference("lock_after_timeout"));
        assertNull(f.findPreference("visiblesignature"));
    }
}
