/*
 * Stand-in for the vendor GlanceView (com.samsung.android.glanceview): the system-wide overlay into
 * which the settings app inflates its glance cards. One view per process; hiding it makes it gone.
 * setGlanceViewEnable stands for the vendor Activity member, which android-all's Activity lacks; the
 * host has no glance overlay to switch, so it changes nothing.
 */
package com.samsung.android.glanceview;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class GlanceView extends FrameLayout {
    private static GlanceView sGlanceView;

    public GlanceView(Context context) {
        super(context);
    }

    public static synchronized GlanceView getGlanceView() {
        if (sGlanceView == null) {
            sGlanceView = new GlanceView(ActivityThread.currentApplication());
        }
        return sGlanceView;
    }

    public void setGlanceViewHideState(boolean hide) {
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** Activity.setGlanceViewEnable(enable) */
    public static void setGlanceViewEnable(Activity activity, boolean enable) {
    }
}
