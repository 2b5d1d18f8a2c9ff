/*
 * The selected index mColorIndex is the only selection state; onDraw, getColor and touch handling
 * all read it, and only setColor and a tap change it. Drawing and hit-testing both split the same
 * axis into slotCount() equal slots, so a tap always lands on the swatch drawn under it. With the
 * custom slot disabled, only the presets are drawn and tappable. Both listeners are optional and
 * may be null.
 */
package com.android.settings_ex.myprofile;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of preset colour swatches followed by one custom-colour slot (index MAX_COLOR_INDEX).
 * Tapping a preset selects it and reports its colour; tapping the custom slot asks the
 * OnSelectCustomColorListener first and then reports the custom colour. setColor selects the
 * preset equal to the colour, or else the custom slot, which then holds that colour.
 */
public class SpLitColorPickerView extends View {
    public interface OnColorChangedListener {
        /**
         * Called after a tap has changed the selection, with the resolved colour: the preset's
         * value, or the custom colour for the last slot.
         */
        void onColorChanged(int color);
    }

    public interface OnSelectCustomColorListener {
        /**
         * Returning false vetoes a tap on the custom slot, so the selection and the listener call
         * are both skipped.
         */
        boolean onSelectCustomColor();
    }

    /**
     * Array order fixes each preset's index, 0 to 7.
     */
    private static final int[] PRESETS = {
        Color.rgb(19, 19, 19), Color.WHITE, Color.rgb(230, 30, 30), Color.rgb(250, 140, 20),
        Color.rgb(250, 220, 40), Color.rgb(60, 180, 60), Color.rgb(30, 110, 230), Color.rgb(150, 60, 200)
    };
    /**
     * Equals the preset count, 8, so it doubles as the index of the custom slot.
     */
    public final int MAX_COLOR_INDEX = PRESETS.length;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, the first preset.
     */
    private int mColorIndex;
    private int mCustomColor = Color.GRAY;
    private boolean mKeepCustomColor;
    /**
     * When false, slotCount() drops to 8 and the custom slot is neither drawn nor tappable.
     */
    private boolean mLastIndexEnabled = true;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private OnColorChangedListener mColorListener;
    private OnSelectCustomColorListener mCustomListener;

    public SpLitColorPickerView(Context context) {
        super(context);
    }

    public SpLitColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        mColorListener = l;
    }

    public void setOnSelectCustomColorListener(OnSelectCustomColorListener l) {
        mCustomListener = l;
    }

    public void setDeviceOrientation(int orientation) {
        // Layout is requested because isVertical() depends on this value.
        mOrientation = orientation;
        requestLayout();
    }

    /** While set, a colour that is not a preset is kept in the custom slot by setColor. */
    public void setKeepCustomColor(boolean keep) {
        mKeepCustomColor = keep;
    }

    public void setCustomColor(int color) {
        mCustomColor = color;
        invalidate();
    }

    /** Sets the custom slot's colour and whether the slot can be chosen at all. */
    public void setLastIndexColorValue(int color, boolean enabled) {
        mCustomColor = color;
        mLastIndexEnabled = enabled;
        invalidate();
    }

    public void setColor(int color) {
        // The loop has no break, but the presets are distinct, so at most one matches. If none
        // matches, the index stays at the custom slot even when that slot is disabled.
        mColorIndex = MAX_COLOR_INDEX;
        for (int i = 0; i < PRESETS.length; i++) {
            if (PRESETS[i] == color) {
                mColorIndex = i;
            }
        }
        // With the slot disabled and keep off, mCustomColor is left as it was, so getColor returns
        // the earlier custom colour.
        if (mColorIndex == MAX_COLOR_INDEX && (mKeepCustomColor || mLastIndexEnabled)) {
            mCustomColor = color;
        }
        invalidate();
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    public int getColor() {
        return mColorIndex < MAX_COLOR_INDEX ? PRESETS[mColorIndex] : mCustomColor;
    }

    private int slotCount() {
        return MAX_COLOR_INDEX + (mLastIndexEnabled ? 1 : 0);
    }

    private boolean isVertical() {
        // Vertical only when the device is in landscape and the view is taller than wide; any
        // other case lays the slots out horizontally.
        return mOrientation == Configuration.ORIENTATION_LANDSCAPE && getHeight() > getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = slotCount();
        // For example, a 900 px wide bar with 9 slots gives 100 px per slot.
        float size = (isVertical() ? getHeight() : getWidth()) / (float) n;
        for (int i = 0; i < n; i++) {
            mPaint.setColor(i < MAX_COLOR_INDEX ? PRESETS[i] : mCustomColor);
            float start = i * size;
            // The selected swatch fills its slot; the others shrink by an eighth of the slot on
            // every side, 12.5 px for a 100 px slot.
            float inset = (i == mColorIndex) ? 0 : size / 8;
            if (isVertical()) {
                canvas.drawRect(inset, start + inset, getWidth() - inset, start + size - inset, mPaint);
            } else {
                canvas.drawRect(start + inset, inset, start + size - inset, getHeight() - inset, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // Other events are still consumed, so the view keeps receiving the gesture and its
            // ACTION_UP.
            return true;
        }
        int extent = isVertical() ? getHeight() : getWidth();
        // Before layout the extent is 0, which would divide by zero below.
        if (extent <= 0) {
            return true;
        }
        float pos = isVertical() ? event.getY() : event.getX();
        // For example, x = 450 on a 900 px bar with 9 slots gives 450 * 9 / 900 = 4.5, truncated
        // to 4. Touches past either edge are clamped to the first or last slot.
        int index = Math.min(slotCount() - 1, Math.max(0, (int) (pos * slotCount() / extent)));
        if (index == MAX_COLOR_INDEX && mCustomListener != null && !mCustomListener.onSelectCustomColor()) {
            return true;
        }
        mColorIndex = index;
        invalidate();
        if (mColorListener != null) {
            mColorListener.onColorChanged(getColor());
        }
        return true;
    }
}
