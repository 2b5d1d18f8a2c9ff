/*
 * Stand-in for the vendor framework class android.widget.HoverPopupWindow and the vendor View
 * members that reach it (View.setHoverPopupType, View.getHoverPopupWindow), which android-all
 * lacks: callers pass the view. The popup a pen or finger hover shows is the view's tooltip here:
 * with a popup type other than 0 (none), the content set is the text shown on hover.
 */
package android.widget;

import android.view.View;

import java.util.WeakHashMap;

public class HoverPopupWindow {
    private static final WeakHashMap<View, HoverPopupWindow> sWindows = new WeakHashMap<>();

    private final View mAnchor;
    private int mType;
    private int mGravity;
    private CharSequence mContent;

    private HoverPopupWindow(View anchor) {
        mAnchor = anchor;
    }

    /** view.getHoverPopupWindow() */
    public static synchronized HoverPopupWindow of(View view) {
        HoverPopupWindow w = sWindows.get(view);
        if (w == null) {
            w = new HoverPopupWindow(view);
            sWindows.put(view, w);
        }
        return w;
    }

    /** view.setHoverPopupType(type) */
    public static void setHoverPopupType(View view, int type) {
        HoverPopupWindow w = of(view);
        w.mType = type;
        w.update();
    }

    public void setPopupGravity(int gravity) {
        mGravity = gravity;
    }

    public void setContent(CharSequence content) {
        mContent = content;
        update();
    }

    private void update() {
        mAnchor.setTooltipText(mType != 0 ? mContent : null);
    }
}
