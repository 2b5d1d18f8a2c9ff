package com.android.settings_ex;

import android.app.Activity;
import android.app.Fragment;

import org.robolectric.Robolectric;

/** Shows a screen (fragment) of the program in a started activity, as the tests of parts open them. */
public final class FragmentHost {
    public static <T extends Fragment> T show(T fragment) {
        return show(Robolectric.buildActivity(Activity.class).setup().get(), fragment);
    }

    public static <T extends Fragment> T show(Activity activity, T fragment) {
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private FragmentHost() {
    }
}
