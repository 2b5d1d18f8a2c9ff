package com.android.settings_ex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a screen of parts M and P as the program does: inside SubSettings when it is built and
 * lists the fragment in ENTRY_FRAGMENTS, else in this stand-in settings activity (a
 * PreferenceActivity showing EXTRA_SHOW_FRAGMENT with its arguments, without headers).
 */
public class MotionPenHost extends PreferenceActivity {
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(Class<T> cls, Bundle args) {
        Class<? extends Activity> host = MotionPenHost.class;
        try {
            Class<?> sub = Class.forName("com.android.settings_ex.SubSettings");
            java.lang.reflect.Field f = Class.forName("com.android.settings_ex.SettingsEmergencyActivity").getDeclaredField("ENTRY_FRAGMENTS");
            f.setAccessible(true);
            if (Arrays.asList((String[]) f.get(null)).contains(cls.getName())) {
                host = sub.asSubclass(Activity.class);
            }
        } catch (ReflectiveOperationException e) {
            // SubSettings not in the build yet
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra(EXTRA_SHOW_FRAGMENT, cls.getName())
                .putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
                .putExtra(EXTRA_NO_HEADERS, true);
        Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError(cls.getName() + " not shown by " + host.getName());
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

    /** The on/off switch a screen puts in the action bar. */
    public static android.widget.Switch master(Fragment f) {
        return (android.widget.Switch) f.getActivity().getActionBar().getCustomView();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
