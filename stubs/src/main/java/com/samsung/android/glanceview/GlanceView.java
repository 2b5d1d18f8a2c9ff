/*
 * Stand-in for the vendor GlanceView (com.samsung.android.glanceview): the system-wide overlay into
 * which the settings app inflates its glance cards. One view per process; it keeps its hide state.
 */
package com.samsung.android.glanceview;

import android.app.ActivityThread;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class GlanceView extends FrameLayout {
    private static GlanceView sGlanceView;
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
}
