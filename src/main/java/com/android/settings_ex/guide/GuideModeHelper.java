/*
 * Reads and consumes the guide-control keys in extras and saved-state bundles, and offers view
 * helpers that guiders use. The bundle readers remove most keys once read, so each flag acts as a
 * one-shot signal and the order of reads decides what later callers see. It also caches whether
 * the device is a tablet, set by init when a guide fragment attaches, and synthesises a tap on the
 * focused view for the help dialog's punch-through views.
 */
package com.android.settings_ex.guide;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.helpdialog.TwHelpDialog;
import com.android.settings_ex.helpdialog.TwTouchPunchView;

/**
 * Some statics functions that can be used from the context of the Guide.
 */
public final class GuideModeHelper {
    /**
     * Static, so a single value serves every guide; it is false until init runs.
     */
    private static boolean mIsTablet = false;

    /**
     * Saved state wins and is read without removing anything; the consuming bundle read runs only
     * when saved state has no mode.
     */
    static String getGuideModeFromIntent(Bundle savedInstanceState, Bundle bundle) {
        String string = savedInstanceState != null ?
                savedInstanceState.getString("settings:guide_mode") : null;
        return (string == null) ? getGuideModeFromBundle(bundle) : string;
    }

    /**
     * Removes settings:guide_mode after reading it unless settings:guide_is_on is also present. A
     * list-level mode is therefore delivered once, while a settings-level mode survives until
     * isInGuideMode consumes guide_is_on.
     */
    static String getGuideModeFromBundle(Bundle b) {
        String result = null;
        if (b != null && b.containsKey("settings:guide_mode")) {
            result = b.getString("settings:guide_mode");
            if (!b.containsKey("settings:guide_is_on")) {
                b.remove("settings:guide_mode");
            }
        }
        return result;
    };

    /**
     * One-shot: the flag is removed whether it is true or false, so a second call on the same
     * bundle returns false.
     */
    static boolean isGuideCompleted(Bundle b) {
        boolean result = false;
        if (b != null) {
            if (b.containsKey("settings:guide_completed")) {
                result = b.getBoolean("settings:guide_completed");
                b.remove("settings:guide_completed");
            }
        }
        return result;
    }

    /**
     * Saved state is checked first and left intact; the fallback bundle loses the key once read,
     * and a key missing from both gives false.
     */
    static boolean isInGuideMode(Bundle savedInstanceState, Bundle b) {
        boolean result = false;
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("settings:guide_is_on"))  {
            result = savedInstanceState.getBoolean("settings:guide_is_on");
        } else if ((b != null && b.containsKey("settings:guide_is_on"))) {
            result = b.getBoolean("settings:guide_is_on");
            b.remove("settings:guide_is_on");
        }
        return result;
    }

    /**
     * Exact, case-sensitive match; null or empty gives false.
     */
    static boolean isGuideModeWiFi(String mode) {
        boolean result = false;
        if (!TextUtils.isEmpty(mode)) {
            result = mode.equals("wifi");
        }
        return result;
    }

    static boolean isGuideModeBluetooth(String mode) {
        boolean result = false;
        if (!TextUtils.isEmpty(mode)) {
            result = mode.equals("bt");
        }
        return result;
    }

    /**
     * Simulates a tap at the centre of the focused view, or of a focused list's selected row, in
     * screen coordinates. For a view at (40, 200) sized 100 by 50, the bounds are (40, 200, 140,
     * 250) and the tap lands at (90, 225). Zero-sized views get no tap.
     */
    protected static void emulateTouchOnFocusedView(Activity activity, TwHelpDialog dialog) {
        if (activity != null && dialog != null) {
            View selectedView = activity.getCurrentFocus();
            if (selectedView instanceof ListView) {
                selectedView = ((ListView) selectedView).getSelectedView();
            }
            if (selectedView != null) {
                Rect bounds = new Rect();
                int[] location = new int[2];
                selectedView.getLocationOnScreen(location);
                bounds.set(location[0], location[1],
                        location[0] + selectedView.getWidth(),
                        location[1] + selectedView.getHeight());
                if (!bounds.isEmpty()) {
                    int x = (bounds.left + bounds.right) / 2;
                    int y = (bounds.bottom + bounds.top) / 2;
                    MotionEvent motionEvent;

                    TwTouchPunchView punchView =
                            (TwTouchPunchView) dialog.findViewById(R.id.guider_touch_punch_view);
                    TwTouchPunchView punchView_land =
                            (TwTouchPunchView) dialog.findViewById(R.id.guider_touch_punch_view_land);
                    // The same down and up pair goes to whichever punch views the dialog holds,
                    // portrait and landscape, and then to the dialog itself; the up event is
                    // stamped 100 ms after the down.
                    motionEvent = MotionEvent.obtain(100, System.currentTimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
                    if (punchView != null) {
                        punchView.processGlobalCoordinatesTouch(motionEvent);
                    }
                    if (punchView_land != null) {
                        punchView_land.processGlobalCoordinatesTouch(motionEvent);
                    }
                    dialog.onTouchEvent(motionEvent);

                    // Each obtained event is recycled once all three receivers have seen it.
                    motionEvent.recycle();
                    motionEvent = MotionEvent.obtain(100, System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, x, y, 0);
                    if (punchView != null) {
                        punchView.processGlobalCoordinatesTouch(motionEvent);
                    }
                    if (punchView_land != null) {
                        punchView_land.processGlobalCoordinatesTouch(motionEvent);
                    }
                    dialog.onTouchEvent(motionEvent);
                    motionEvent.recycle();
                }
            }
        }
    }

    /**
     * This should lock or unlock the list of settings.
     * @param on
     * @param activity
     */
    static void setSettingsListEnabled(boolean on, Activity activity) {
        if (activity instanceof ListActivity) {
            ListView lst = ((ListActivity) activity).getListView();
            // Acts only when the enabled state actually changes; on tablets, focusability is
            // toggled along with it.
            if (lst != null && lst.isEnabled() != on) {
                lst.setEnabled(on);
                if (GuideFragment.isTablet()) {
                    lst.setFocusable(on);
                }
            }
        }
    }

    /**
     * This should lock or unlock the list of settings while keeping it focusable on tablets.
     * @param on
     * @param activity
     */
    static void setSettingsListFocusEnabled(boolean on, Activity activity) {
        if (activity instanceof ListActivity) {
            ListView list = ((ListActivity) activity).getListView();
            if (list != null) {
                if (list.isEnabled() != on) {
                    list.setEnabled(on);
                }
                // On tablets the list stays focusable and is made non-clickable, whatever the
                // value of on.
                if (GuideFragment.isTablet()) {
                    list.setFocusable(true);
                    list.setClickable(false);
                }
            }
        }
    }

    static boolean isTablet() {
        return mIsTablet;
    }

    /**
     * Must run before isTablet gives a meaningful answer; GuideFragment.onAttach calls it.
     */
    static void init(Context context) {
        mIsTablet = Utils.isTablet(context);
    }
}
