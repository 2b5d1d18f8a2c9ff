package com.android.settings_ex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a screen as the program does: a fragment inside SubSettings (a plain activity if SubSettings is missing). */
final class Screens {
    private Screens() {
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F open(Class<F> cls, Bundle args) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        Activity activity;
        Class<? extends Activity> host = null;
        try {
            host = Class.forName("com.android.settings_ex.SubSettings").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // only if SubSettings is missing
        }
        if (host != null) {
            intent.setClassName(RuntimeEnvironment.getApplication(), host.getName());
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, cls.getName());
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args);
            intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
            activity = Robolectric.buildActivity(host, intent).setup().get();
        } else {
            activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
            F f = cls.getDeclaredConstructor().newInstance();
            f.setArguments(args);
            activity.getFragmentManager().beginTransaction().replace(android.R.id.content, f).commitNow();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return (F) f;
        }
        throw new AssertionError(cls.getName() + " is not shown");
    }

    /** Taps the preference with this key, as a user's tap does (the preference, then the screen's tree click). */
    static Preference click(PreferenceFragment f, String key) throws Exception {
        Preference p = f.findPreference(key);
        Method click = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
        click.setAccessible(true);
        click.invoke(p, f.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    /** Picks a new value for the preference with this key, as its dialog does. */
    static boolean change(PreferenceFragment f, String key, Object value) {
        Preference p = f.findPreference(key);
        boolean r = p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }
}
