/*
 * Runs as a single Robolectric test that opens one class of the program, named by system
 * properties, and reports what it shows. A BroadcastReceiver is called directly; if it starts an
 * activity, that activity is opened next. A fragment is hosted in SubSettings, as FragmentHost
 * does. Each comma-separated tap is matched by text against visible views, then against preference
 * titles, and an activity the tap starts is opened in place of the current one. At the end the
 * visible text and preferences are printed and the decor view is drawn to a PNG.
 */
package com.android.settings_ex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: started by `mvn -q test -Pstart -Dstart=<class> [-Dtap=a,b] [-Daction=..] [-Dqualifiers=..]`.
 * Starts an Activity, a Fragment (inside the program's SubSettings, as the program shows it) or a
 * BroadcastReceiver under Robolectric, taps in turn the views or preferences whose text is given,
 * following each activity a tap starts, prints the visible text and preferences, and saves
 * target/start/<Class>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // The default is Settings; a name without a dot is taken as a class in
        // com.android.settings_ex, e.g. "SubSettings" becomes com.android.settings_ex.SubSettings.
        String name = System.getProperty("start", "com.android.settings_ex.Settings");
        if (!name.contains(".")) name = "com.android.settings_ex." + name;
        // Qualifiers are applied before any activity is built so that resources resolve with them.
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        android.app.VendorDevice.setUp(); // the device's vendor system services
        Class<?> cls = Class.forName(name);
        // The action defaults to MAIN; the same intent is given to a receiver or to the opened
        // activity.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            // Clears the log so that only lines written during onReceive are printed.
            ShadowLog.clear();
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance())
                    .onReceive(RuntimeEnvironment.getApplication(), intent);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + name + ".onReceive(" + intent + ") done");
            ShadowLog.getLogs().forEach(l -> System.out.println("log " + l.tag + ": " + l.msg));
            // Only the first started activity is followed. The run ends without a screenshot when
            // none was started or when resolve finds no class for it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) return;
            System.out.println("started activity: " + next);
            cls = resolve(next);
            if (cls == null) return;
            intent = next;
        }
        Activity activity = open(cls, intent);
        String taps = System.getProperty("tap", "");
        // An empty tap property means no taps; the value is split on commas, so a tapped text
        // cannot itself contain a comma.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            // The state is printed before each tap so the output shows what the tap was chosen
            // from.
            show(activity);
            System.out.println(">> tap \"" + tap + "\"");
            if (!tap(activity, tap)) throw new AssertionError("nothing shows \"" + tap + "\"");
            shadowOf(Looper.getMainLooper()).idle();
            // A start may be recorded on the activity or on the application, so both are checked,
            // the activity first.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only a resolved class becomes the new current activity; otherwise the next tap acts
            // on the same screen.
            Class<?> started = next != null ? resolve(next) : null;
            if (started != null) {
                System.out.println("started activity: " + next);
                cls = started;
                // The new activity receives the started intent, made explicit by resolve when it
                // named only an action.
                activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            } else if (next != null) {
                System.out.println("started (not in this program): " + next);
            }
        }
        show(activity);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current laid-out size; drawing uses the native
        // graphics mode set on the class.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The file is named after the class opened last, so following a tap into another activity
        // changes the file name.
        File png = new File("target/start/" + cls.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /**
     * The class of the activity of this program that the intent starts: an intent by action gets the
     * component the manifest resolves it to (an alias stays the component; its target is the class).
     * Null when no activity of this program takes it.
     */
    private static Class<?> resolve(Intent next) throws ClassNotFoundException {
        android.content.pm.ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        // When nothing resolves, or the match lies outside this app, the explicit component's
        // class is used, or null when the intent has none.
        if (r == null || !r.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return next.getComponent() != null ? Class.forName(next.getComponent().getClassName()) : null;
        }
        // Makes the intent explicit with the component the manifest chose, so the built activity
        // receives that component.
        next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
        return Class.forName(r.activityInfo.targetActivity != null ? r.activityInfo.targetActivity : r.activityInfo.name);
    }

    private static Activity open(Class<?> cls, Intent intent) throws Exception {
        Activity activity;
        // A fragment is hosted in SubSettings with EXTRA_SHOW_FRAGMENT and no headers. Otherwise a
        // bare Activity is used, and commitNow swaps the fragment, built from its no-argument
        // constructor, into the content view.
        if (Fragment.class.isAssignableFrom(cls)) {
            Class<? extends Activity> host;
            try {
                host = Class.forName("com.android.settings_ex.SubSettings").asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                host = Activity.class; // only if SubSettings is missing
            }
            if (host != Activity.class) {
                intent.setClassName(RuntimeEnvironment.getApplication(), host.getName());
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, cls.getName());
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                activity = Robolectric.buildActivity(host, intent).setup().get();
            } else {
                activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
                activity.getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, (Fragment) cls.getDeclaredConstructor().newInstance()).commitNow();
            }
        } else {
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        }
        // Drains work posted during setup, such as fragment commits, before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Prints the title and the visible text tree, then the activity's own preference screen if
     * any, then the screen of each PreferenceFragment.
     */
    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " title=" + activity.getTitle());
        dump(activity.getWindow().getDecorView(), 0);
        PreferenceScreen screen = screen(activity);
        if (screen != null) prefs(screen, 0);
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragment && ((PreferenceFragment) f).getPreferenceScreen() != null) {
                System.out.println("-- preferences of " + f.getClass().getName());
                prefs(((PreferenceFragment) f).getPreferenceScreen(), 0);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static PreferenceScreen screen(Activity activity) {
        // Only a PreferenceActivity has a screen of its own; every other activity gives null.
        return activity instanceof PreferenceActivity ? ((PreferenceActivity) activity).getPreferenceScreen() : null;
    }

    /** Taps the on-screen view whose text is {@code text}, else the preference whose title it is. */
    private static boolean tap(Activity activity, String text) throws Exception {
        // The first visible TextView whose text equals the given text, searched depth first.
        View v = find(activity.getWindow().getDecorView(), text);
        if (v != null) {
            View item = v;
            // Walks up to the direct child of the nearest AdapterView, if there is one, so a list
            // row is clicked as an item and item-click listeners run.
            while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int pos = list.getPositionForView(item);
                return list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
            }
            // Otherwise the nearest clickable view is clicked, starting with the matched view
            // itself. If nothing in the chain is clickable, the search falls through to
            // preferences.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.isClickable()) return c.performClick();
            }
        }
        // Preferences are searched in the fragments' screens first, then in the activity's own
        // screen.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            PreferenceScreen s = f instanceof PreferenceFragment ? ((PreferenceFragment) f).getPreferenceScreen() : null;
            if (tapPref(s, s, text)) return true;
        }
        return tapPref(screen(activity), screen(activity), text);
    }

    /**
     * Searches depth first through groups but never inside a nested PreferenceScreen; the top
     * screen is passed unchanged as the click's argument.
     */
    private static boolean tapPref(PreferenceScreen screen, PreferenceGroup g, String text) throws Exception {
        if (g == null) return false;
        for (int i = 0; i < g.getPreferenceCount(); i++) {
            Preference p = g.getPreference(i);
            if (p.getTitle() != null && text.contentEquals(p.getTitle())) {
                // Called by reflection with access forced, so it works whether or not the method
                // is visible in the compile-time API.
                Method click = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
                click.setAccessible(true);
                click.invoke(p, screen);
                return true;
            }
            if (p instanceof PreferenceGroup && !(p instanceof PreferenceScreen) && tapPref(screen, (PreferenceGroup) p, text)) return true;
        }
        return false;
    }

    private static View find(View v, String text) {
        // An invisible view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against any CharSequence, styled text included.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v, int depth) {
        // getGlobalVisibleRect is false for views that are fully clipped or have no size; such
        // views and their children are left out.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return; // on screen only
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // The resource name is looked up only for positive ids; a failed lookup prints no
            // name.
            String id = v.getId() > 0 ? idName(v) : "";
            System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    private static String idName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Prints every preference with its class, key, title and any summary, recursing into every
     * group, nested screens included.
     */
    private static void prefs(Preference p, int depth) {
        System.out.println("  ".repeat(depth) + "[" + p.getClass().getSimpleName() + " key=" + p.getKey() + "] "
                + p.getTitle() + (p.getSummary() != null ? " | " + p.getSummary() : ""));
        if (p instanceof PreferenceGroup) {
            PreferenceGroup g = (PreferenceGroup) p;
            for (int i = 0; i < g.getPreferenceCount(); i++) prefs(g.getPreference(i), depth + 1);
        }
    }
}
