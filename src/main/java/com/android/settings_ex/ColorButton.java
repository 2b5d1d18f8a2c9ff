/*
 * An ImageButton that, once laid out, builds a bitmap of a horizontal six-color gradient with the
 * mainbg drawable painted over it. Each draw paints a grey border around the view and, when
 * setFocus(true) was called, the pop_color_selector drawable enlarged by MARGIN on every side; the
 * normal button content is then drawn on top. All sizes come from the first layout with changed
 * set, because the shadow drawable and the bitmap are created only once.
 */
package com.android.settings_ex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ColorButton extends ImageButton {

    /**
     * Black, applied to a fill paint in drawColors.
     */
    static final int COVER_BACKGROUND_COLOR_DEFAULT = Color.rgb(0, 0, 0);
    /**
     * Pixels by which the focus drawable extends past the border on every side.
     */
    private int MARGIN = 20;
    private int COLOR_SHADOW_WIDTH;
    private int COLOR_SHADOW_HEIGHT;
    private int COLOR_PICKER_WIDTH;
    private int COLOR_PICKER_HEIGHT;
    private int COLOR_WIDTH;
    private int COLOR_HEIGHT;
    /**
     * Inset in pixels for the gradient rectangle and the shortening of the gradient's end point.
     */
    private int POSITION_GAP = 2;

    private Bitmap rainbow;
    private Drawable mColorShadow;
    private Drawable mSelectDrawable;
    /**
     * Read only inside drawColors; setFocus does not redraw, so a change shows on the next draw.
     */
    private boolean isFocused;

    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sizes are recomputed only when the view's bounds changed.
        if (changed) {
            initColorPicker(right - left, bottom - top);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The intrinsic sizes read from mainbg are replaced at once by the view size. Because this
     * block runs only while mColorShadow is null, the shadow size is fixed at the first layout.
     * COLOR_WIDTH and COLOR_HEIGHT copy that first size too, so later layouts update only the
     * picker size.
     */
    private void initColorPicker(int width, int height) {
        COLOR_PICKER_WIDTH = width;
        COLOR_PICKER_HEIGHT = height;

        if (mColorShadow == null) {
            mColorShadow = getResources().getDrawable(R.drawable.mainbg);
            COLOR_SHADOW_WIDTH = mColorShadow.getIntrinsicWidth();
            COLOR_SHADOW_HEIGHT = mColorShadow.getIntrinsicHeight();

            COLOR_SHADOW_WIDTH = COLOR_PICKER_WIDTH;
            COLOR_SHADOW_HEIGHT = COLOR_PICKER_HEIGHT;

            mColorShadow.setBounds(new Rect(0, 0, COLOR_SHADOW_WIDTH, COLOR_SHADOW_HEIGHT));
        }

        COLOR_WIDTH = mColorShadow.getIntrinsicWidth();
        COLOR_HEIGHT = mColorShadow.getIntrinsicHeight();

        COLOR_WIDTH = COLOR_SHADOW_WIDTH;
        COLOR_HEIGHT = COLOR_SHADOW_HEIGHT;

        if (mSelectDrawable == null) {
            mSelectDrawable = getResources().getDrawable(R.drawable.pop_color_selector);
        }

        int[] colors = new int[6];
        colors[0] = Color.RED;
        colors[1] = Color.YELLOW;
        colors[2] = Color.GREEN;
        colors[3] = Color.CYAN;
        colors[4] = Color.BLUE;
        colors[5] = Color.MAGENTA;

        // Six evenly spaced stops, 0.2 apart, one for each color above.
        float[] positions = new float[6];
        positions[0] = 0.f;
        positions[1] = 0.2f;
        positions[2] = 0.4f;
        positions[3] = 0.6f;
        positions[4] = 0.8f;
        positions[5] = 1.0f;

        // The bitmap is created once. RGB_565 has no alpha channel, and dithering is turned on for
        // the gradient paint.
        if (rainbow == null) {
            rainbow = Bitmap.createBitmap(COLOR_SHADOW_WIDTH,
                    COLOR_SHADOW_HEIGHT, Bitmap.Config.RGB_565);
            Canvas rainbowCanvas = new Canvas(rainbow);
            // The gradient runs horizontally from x=0 to width minus twice POSITION_GAP, clamped
            // beyond that point. For a 100-pixel-wide view it ends at x=96, so columns 96 to 99
            // take the last color, magenta.
            LinearGradient gradient = new LinearGradient(0, 0,
                    COLOR_SHADOW_WIDTH - (POSITION_GAP * 2), 0, colors, positions,
                    Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setShader(gradient);
            paint.setStyle(Paint.Style.FILL);
            paint.setDither(true);

            // The rectangle is inset by POSITION_GAP on the top and left only. mainbg is drawn
            // over it with the full-size bounds set earlier.
            rainbowCanvas.drawRect(new Rect(POSITION_GAP, POSITION_GAP, COLOR_WIDTH, COLOR_HEIGHT), paint);
            mColorShadow.draw(rainbowCanvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw, so the button's own image sits above the border and focus
        // drawable.
        drawColors(canvas);
        super.onDraw(canvas);
    }

    private void drawColors(Canvas canvas) {
        Rect r = new Rect();
        Rect select = new Rect();
        r.set(0, 0, COLOR_SHADOW_WIDTH, COLOR_HEIGHT);

        //draw boder
        Paint mLinePaint = new Paint();
        mLinePaint.setColor(Color.rgb(149, 149, 149));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // A stroke-only grey rectangle outlining the view area.
        canvas.drawRect(new Rect(0, 0, COLOR_WIDTH, COLOR_HEIGHT), mLinePaint);

        Paint p = new Paint();
        p.setColor(COVER_BACKGROUND_COLOR_DEFAULT);
        p.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.translate(r.left, r.top);
        canvas.restore();

        // Draw focus rect
        select.set(r);
        // The rectangle is grown by MARGIN on each side. For a 100x40 view it becomes
        // (-20,-20)-(120,60), so only the part inside the canvas clip is visible.
        select.left -= MARGIN;
        select.right += MARGIN;
        select.top -= MARGIN;
        select.bottom += MARGIN;
        if (isFocused) {
            mSelectDrawable.setBounds(select);
            mSelectDrawable.draw(canvas);
        }
    }

    /**
     * Only stores the flag and does not call invalidate.
     */
    public void setFocus(boolean focus) {
        isFocused = focus;
    }
}
