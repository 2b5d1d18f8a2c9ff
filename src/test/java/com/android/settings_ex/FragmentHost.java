/*
 * Builds a SubSettings activity under Robolectric from an intent that names the requested fragment
 * class and asks for no headers. It then drains the main looper so pending fragment commits
 * finish, and returns the first attached fragment of that class. If none matches, it throws an
 * AssertionError.
 */
package com.android.settings_ex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a screen (fragment) of the program the way the program does: in SubSettings, by name. */
public final class FragmentHost {
    public static <T extends Fragment> T open(Class<T> screen) {
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), SubSettings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, screen.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        Activity activity = Robolectric.buildActivity(SubSettings.class, intent).setup().get();
        // Posted fragment transactions run only when the main looper is drained, so the fragment
        // manager is read after this.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (screen.isInstance(f)) {
                return screen.cast(f);
            }
        }
        throw new AssertionError("SubSettings does not show " + screen.getName());
    }

    private FragmentHost() {
    }
}
