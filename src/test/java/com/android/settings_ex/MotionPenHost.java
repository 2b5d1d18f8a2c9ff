package com.android.settings_ex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a motion or pen screen as the program does: inside SubSettings (EXTRA_SHOW_FRAGMENT with
 * its arguments, no headers); if SubSettings is missing, in this stand-in of it.
 */
public class MotionPenHost extends PreferenceActivity {
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(Class<T> cls, Bundle args) {
        Activity activity;
        try {
            activity = start(Class.forName("com.android.settings_ex.SubSettings").asSubclass(Activity.class), cls, args);
        } catch (ClassNotFoundException e) {
            activity = start(MotionPenHost.class, cls, args); // if SubSettings is missing
        }
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError(cls.getName() + " not shown by " + activity.getClass().getName());
    }

    private static Activity start(Class<? extends Activity> host, Class<?> cls, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra(EXTRA_SHOW_FRAGMENT, cls.getName())
                .putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
                .putExtra(EXTRA_NO_HEADERS, true);
        Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        idle();
        return activity;
    }

    public static void set(String name, int value) {
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), name, value);
    }

    public static int get(String name) {
        return android.provider.Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), name, -1);
    }

    /** Taps the preference with this key, as a user does. */
    public static void tap(android.preference.PreferenceFragment f, String key) {
        f.findPreference(key).performClick(f.getPreferenceScreen());
        idle();
    }

    /** Taps the switch of the row with this key, as a user does (a tap on the row opens its screen). */
    public static void flip(android.preference.PreferenceFragment f, String key) {
        android.view.View row = f.findPreference(key).getView(null, (android.view.ViewGroup) f.getView().findViewById(android.R.id.list));
        android.view.View widget = row.findViewById(android.R.id.switch_widget);
        if (!widget.isEnabled() || !widget.isClickable()) throw new AssertionError(key + ": its switch takes no tap");
        widget.performClick();
        idle();
    }

    /** The on/off switch a screen puts in the action bar. */
    public static android.widget.Switch master(Fragment f) {
        return (android.widget.Switch) f.getActivity().getActionBar().getCustomView();
    }

    /** The screen a tap opened: in a new settings activity, or in place of the current one. */
    public static String openedScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) return next.getStringExtra(EXTRA_SHOW_FRAGMENT);
        java.util.List<Fragment> shown = activity.getFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getClass().getName();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
