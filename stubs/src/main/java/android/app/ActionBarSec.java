/*
 * Stand-in for the vendor ActionBar member twPutTabsOnTop(boolean) (tablets: tabs in a row of
 * their own above the content), which android-all's ActionBar lacks; callers pass their bar.
 */
package android.app;

import java.util.Map;
import java.util.WeakHashMap;

public final class ActionBarSec {
    private static final Map<ActionBar, Boolean> sTabsOnTop = new WeakHashMap<ActionBar, Boolean>();

    private ActionBarSec() {
    }

    public static synchronized void twPutTabsOnTop(ActionBar bar, boolean onTop) {
        sTabsOnTop.put(bar, onTop);
    }
}
