/*
 * Stands in for the vendor framework's pen/finger hover popup of a view (View.getHoverPopupWindow(),
 * missing from android-all 15): a small text popup shown at the hovering point. of(view) gives the
 * view's popup.
 */
package android.widget;

import android.view.View;
import java.util.Map;
import java.util.WeakHashMap;

public class HoverPopupWindow {
    private static final Map<View, HoverPopupWindow> sPopups = new WeakHashMap<View, HoverPopupWindow>();
    private final View mAnchor;
    private final TextView mText;
    private final PopupWindow mPopup;
    private int mType;
    private int mGravity;
    private int mX;
    private int mY;

    private HoverPopupWindow(View anchor) {
        mAnchor = anchor;
        mText = new TextView(anchor.getContext());
        mPopup = new PopupWindow(mText, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static HoverPopupWindow of(View view) {
        HoverPopupWindow popup = sPopups.get(view);
        if (popup == null) {
            popup = new HoverPopupWindow(view);
            sPopups.put(view, popup);
        }
        return popup;
    }

    /** view.setHoverPopupType(type): 0 shows no popup. */
    public static void setHoverPopupType(View view, int type) {
        of(view).mType = type;
    }

    public void setPopupGravity(int gravity) {
        mGravity = gravity;
    }

    public void setHoveringPoint(int x, int y) {
        mX = x;
        mY = y;
    }

    public void setContent(CharSequence text) {
        mText.setText(text);
    }

    public void show(int type) {
        if (mType != 0) {
            mPopup.showAtLocation(mAnchor, mGravity, mX, mY);
        }
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
