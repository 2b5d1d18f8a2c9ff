/*
 * Stand-in for the vendor GlanceView (com.samsung.android.glanceview): the system-wide overlay into
 * which the settings app inflates its glance cards. One view per process; it keeps its hide state,
 * and which activities enabled it (the vendor Activity member setGlanceViewEnable, which
 * android-all's Activity lacks).
 */
package com.samsung.android.glanceview;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class GlanceView extends FrameLayout {
    private static GlanceView sGlanceView;
    private static final Map<Activity, Boolean> sEnabled = new WeakHashMap<Activity, Boolean>();
    private boolean mHidden;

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
        mHidden = hide;
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public boolean getGlanceViewHideState() {
        return mHidden;
    }

    /** Activity.setGlanceViewEnable(enable) */
    public static synchronized void setGlanceViewEnable(Activity activity, boolean enable) {
        sEnabled.put(activity, enable);
    }

    public static synchronized boolean isGlanceViewEnabled(Activity activity) {
        return Boolean.TRUE.equals(sEnabled.get(activity));
    }
}
