/*
 * A test helper that launches SubSettings with one fragment and no headers, then finds that
 * fragment among those the activity attached. open runs setup and drains the main looper so the
 * fragment exists before screen looks for it. screen throws an AssertionError naming the class
 * when no attached fragment matches.
 */
package com.android.settings_ex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a screen (fragment) of the program as the program does: SubSettings with EXTRA_SHOW_FRAGMENT. */
public final class SubSettingsHost {
    public static SubSettings open(Class<? extends Fragment> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubSettings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        SubSettings activity = Robolectric.buildActivity(SubSettings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen SubSettings shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T screen(SubSettings activity, Class<T> fragment) {
        // The first attached fragment of the requested type is returned; the isInstance check
        // guards the unchecked cast.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return (T) f;
        }
        throw new AssertionError(fragment.getName() + " is not shown");
    }

    /**
     * The private constructor keeps this a holder of static helpers.
     */
    private SubSettingsHost() {
    }
}
