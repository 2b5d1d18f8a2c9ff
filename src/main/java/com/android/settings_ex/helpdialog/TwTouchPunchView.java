/*
 * A view that defines a circular or rectangular touch region and marks MotionEvents that fall
 * inside it by ORing 0x80 into their edge flags, which TwHelpDialog reads. onLayout records the
 * view's size, the circle radius and its rectangle in screen coordinates, then sets mInitialized.
 * Before that first layout, nothing is marked or drawn. onTouchEvent tests coordinates local to
 * the view, while processGlobalCoordinatesTouch tests screen coordinates against the rectangle
 * taken at layout time. Neither consumes the event, so the mark travels on with it.
 */
package com.android.settings_ex.helpdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.settings_ex.R;

public class TwTouchPunchView extends View {
    /**
     * Replaced by the shape attribute in the constructor; if that attribute is absent it is null,
     * and every check then falls to the rectangle branch.
     */
    private String mShape = "";
    private boolean mShapeShow;
    private Paint mBrush = null;
    private Rect mHitRect = new Rect();
    private float mRadius = 0;
    private boolean mInitialized = false;

    public TwTouchPunchView(Context context) {
        this(context, null);
    }

    public TwTouchPunchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwTouchPunchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TwTouchPunchView, defStyle, 0);

        mShape = a.getString(R.styleable.TwTouchPunchView_shape);
        // The region is drawn only when the show attribute is true.
        mShapeShow = a.getBoolean(R.styleable.TwTouchPunchView_show, false);
        a.recycle();

        mBrush = new Paint();
        // The color literal has a zero alpha byte and setColor also sets alpha, so setAlpha must
        // come after it for the fill to be visible.
        mBrush.setColor(0xFFFF00);
        mBrush.setStyle(Paint.Style.FILL);
        mBrush.setAlpha(140);

        mInitialized = false;
    }

    private Rect positionRect = new Rect();
    private Rect mGlobalRect = new Rect();

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        int edgeFlags = event.getEdgeFlags();

        if (mInitialized) {
            if (null != mShape && mShape.equals("circle")) {
                // Only the size of mHitRect is used; the centre is half the width and height in
                // the view's own coordinates. For example, bounds of 100x60 give centre
                // (50,30) and radius 30, so a touch at (70,30) lies 20 away and is marked.
                double dist = Math.sqrt(Math.pow(event.getX() - ((mHitRect.right - mHitRect.left)/ 2), 2) + Math.pow(event.getY() - ((mHitRect.bottom - mHitRect.top)/ 2), 2));
                if (dist < mRadius) {
                    // mark the event as hitting the punch area
                    event.setEdgeFlags(edgeFlags | 0x80);
                }
            } else {
                // Builds the test rectangle from the view's own size, in its own coordinates.
                positionRect.set(0, 0, (mHitRect.right - mHitRect.left), (mHitRect.bottom - mHitRect.top));
                if (positionRect.contains((int) event.getX(), (int) event.getY())) {
                    event.setEdgeFlags(edgeFlags | 0x80);
                }
            }
        }

        // Never consumes the touch, so dispatch goes on with the marked event.
        return false;
    }

    public void processGlobalCoordinatesTouch(MotionEvent event) {
        int edgeFlags = event.getEdgeFlags();

        if (mInitialized) {
            if (null != mShape && mShape.equals("circle")) {
                // Same circle test, centred on mGlobalRect; no translation is applied because the
                // screen position already includes it at layout time.
                double dist = Math.sqrt(Math.pow(event.getX() - (mGlobalRect.left + (mGlobalRect.right - mGlobalRect.left)/ 2), 2) + Math.pow(event.getY() - (mGlobalRect.top + (mGlobalRect.bottom - mGlobalRect.top)/ 2), 2));
                if (dist < mRadius) {
                    event.setEdgeFlags(edgeFlags | 0x80);
                }
            } else {

                if (mGlobalRect.contains((int) event.getX(), (int) event.getY())) {
                    event.setEdgeFlags(edgeFlags | 0x80);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mInitialized && mBrush != null && mShapeShow){
            if (null != mShape && mShape.equals("circle")) {
                canvas.drawCircle(getTranslationX() + (mHitRect.right - mHitRect.left)/ 2,
                        getTranslationY()+ (mHitRect.bottom - mHitRect.top)/ 2, mRadius, mBrush);
            } else {
                int offsetX = (int) getTranslationX();
                int offsetY = (int) getTranslationY();
                positionRect.set(offsetX, offsetY, (mHitRect.right - mHitRect.left) + offsetX, (mHitRect.bottom - mHitRect.top) + offsetY);

                canvas.drawRect(positionRect, mBrush);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are recomputed on the first layout and after that only when they change.
        if (mInitialized && !changed) return;
        mHitRect.set(l, t, r, b);
        // The radius is half the smaller side, with integer division: 101x60 gives 30, and 61x200
        // gives 30.
        mRadius = (mHitRect.right - mHitRect.left) > (mHitRect.bottom - mHitRect.top) ? (mHitRect.bottom - mHitRect.top)/ 2 : (mHitRect.right - mHitRect.left)/ 2;

        int screenLocation[] = {0, 0};
        // The screen position is read only during layout, so mGlobalRect is not updated if the
        // view moves on screen without a new layout.
        this.getLocationOnScreen(screenLocation);
        mGlobalRect.set(screenLocation[0], screenLocation[1], screenLocation[0] + this.getWidth(), screenLocation[1] + this.getHeight());
        mInitialized = true;

        // Redraws so the region appears once it has been measured.
        invalidate();
    }
}
