/*
 * A colour picker view that renders a hue and brightness field into a bitmap and lets touch or
 * D-pad move a selector bitmap over it. onLayout records the size, loads the selector and builds
 * the spectrum once; onDraw paints both with the selector's top-left corner at (x, y). Every move
 * clamps the position, reads the pixel under it through getColor and passes it to
 * OnColorChangedListener; Enter or Escape calls OnCustomColorSubmitListener. onDraw and the touch
 * clamps use both bitmaps, so layout must have run first.
 */
package com.android.settings_ex.myprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.settings_ex.R;

public class GradientColorPickerView extends View {
    private Bitmap spectrum;
    private Bitmap selector;
    /**
     * View size in pixels, taken from onLayout; getColor, the clamps and makeSpectrum all depend
     * on it.
     */
    private int WIDTH;
    private int HEIGHT;
    private OnColorChangedListener mOnColorChangedListener;
    private OnCustomColorSubmitListener mOnCustomColorSubmitListener;
    /**
     * Ensures the selector is centred only on the first layout; later layouts keep the user's
     * position.
     */
    private boolean m_bFirst = true;
    /**
     * Position of the selector's top-left corner and of the pixel sampled by getColor.
     */
    private int x = 0;
    private int y = 0;
    private final String LOG_TAG = this.getClass().getSimpleName();

    public GradientColorPickerView(Context context) {
        super(context);
    }

    public GradientColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout updates the size and loads the bitmaps.
        if (changed) {
            WIDTH = right - left;
            HEIGHT = bottom - top;

            if (selector == null) {
                selector = BitmapFactory.decodeResource(getResources(), R.drawable.color_picker_target);
            }

            // Built once at the first measured size; a later size change keeps this bitmap.
            if (spectrum == null) {
                makeSpectrum();
            }

            if (m_bFirst) {
                m_bFirst = false;
                // A 600x400 view starts the selector at (300, 200).
                x = WIDTH/2;
                y = HEIGHT/2;
            }
        }
    }

    public int getColor() {
        // Clamps the stored position into the bitmap so getPixel gets valid coordinates.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x >= WIDTH) x = WIDTH - 1;
        if (y >= HEIGHT) y = HEIGHT - 1;

        int color = 1;
        try {
            if (spectrum != null) {
                color = spectrum.getPixel(x, y);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            color = 0xFF000000;
        }

        // Forces full alpha so callers always receive an opaque colour.
        return (0xFF000000 | color);
    }

    public interface OnColorChangedListener {
        public void onColorChanged(int color);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mOnColorChangedListener = listener;
    }

    public interface OnCustomColorSubmitListener {
        public void onCustomColorSubmit();
    }

    public void setOnCustomColorSubmitListener(OnCustomColorSubmitListener listener) {
        mOnCustomColorSubmitListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(spectrum, 0, 0, null);

        canvas.save();
        // The selector is drawn from (x, y) downward and right, not centred on it.
        canvas.translate(x, y);
        canvas.drawBitmap(selector, 0, 0, null);

        canvas.restore();
    }

    private void makeSpectrum() {
        // Seven hue stops at sixths with red at both ends, so the horizontal sweep wraps back to
        // its starting colour.
        int[] colors = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
                         0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };
        float[] positions = { 0, 1 / 6f, 2 / 6f, 3 / 6f, 4 / 6f, 5 / 6f, 1 };
        float[] pos1 = { 0, 0.5f, 1f };
        int[][] drawnColors1;

        // Temporary bitmap used only to sample the hue gradient; only its first row is drawn.
        Bitmap spec = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(spec);

        Shader shaderA = new LinearGradient(0, 0, WIDTH, 0, colors, positions,
                                            Shader.TileMode.CLAMP);
        Paint mOvalHueSat = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOvalHueSat.setShader(shaderA);
        mOvalHueSat.setStyle(Paint.Style.FILL);
        mOvalHueSat.setDither(true);
        c.drawRect(new Rect(0, 0, WIDTH, 1), mOvalHueSat);

        // For each column: white at the top, the sampled hue in the middle, black at the bottom.
        drawnColors1 = new int[WIDTH][3];
        for (int i = 0; i < WIDTH; i++) {
            drawnColors1[i][0] = 0xFFFFFFFF;
            drawnColors1[i][1] = spec.getPixel(i, 0);
            drawnColors1[i][2] = 0xFF000000;
        }
        // The sample bitmap is freed as soon as its pixels are copied into the array.
        spec.recycle();

        // ARGB_8888 keeps the full colour depth of the final field that getColor reads.
        spectrum = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        Canvas spectrumCanvas = new Canvas(spectrum);

        Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        saturationPaint.setStyle(Paint.Style.FILL);
        saturationPaint.setDither(true);

        for (int i = 0; i < WIDTH; i++) {
            // Stops at 0, 0.5 and 1 of the height, so column i fades from white through its hue to
            // black.
            Shader shaderB1 = new LinearGradient(0, 0, 0, HEIGHT, drawnColors1[i], pos1, Shader.TileMode.CLAMP);
            saturationPaint.setShader(shaderB1);
            spectrumCanvas.drawLine(i, 0, i, HEIGHT, saturationPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        // A cancelled gesture keeps the last position instead of taking the cancel coordinates.
        if (action != MotionEvent.ACTION_CANCEL) {
            x = (int) event.getX();
            y = (int) event.getY();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.i("AIRON", "+++++++ GradientColor Picker : ACTION DOWN");
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                // Keeps the whole selector inside the view: with a 40px selector in a 600px view,
                // a touch at x = 590 becomes 560.
                if ((y + selector.getHeight()) >= HEIGHT) y = HEIGHT - selector.getHeight();
                if ((x + selector.getWidth()) >= WIDTH) x = WIDTH - selector.getWidth();
                notifyColorChange();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("AIRON", " ********** GradientColor Picker : ACTION MOVE");
                // Stops the ancestor three levels up from intercepting the drag; the view must sit
                // at least that deep in the hierarchy.
                getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                if ((y + selector.getHeight()) >= HEIGHT) y = HEIGHT - selector.getHeight();
                if ((x + selector.getWidth()) >= WIDTH) x = WIDTH - selector.getWidth();
                notifyColorChange();
                invalidate();
                break;
            case MotionEvent.ACTION_UP: 
                Log.i("AIRON", "------------ GradientColor Picker : ACTION UP");
                if (x < 0) x = 0;
                if (y < 0) y = 0;
                if ((y + selector.getHeight()) >= HEIGHT) y = HEIGHT - selector.getHeight();
                if ((x + selector.getWidth()) >= WIDTH) x = WIDTH - selector.getWidth();
                notifyColorChange();
                invalidate();
                // Lets that ancestor intercept touches again once the finger lifts.
                getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyColorChange() {
        if (mOnColorChangedListener != null) {
            mOnColorChangedListener.onColorChanged(getColor());
        }
    }

    /**
     * Each D-pad key moves the selector 3 pixels and reports the new colour; keys are clamped to
     * the view edges, not to the selector size as touch is.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        Log.d(LOG_TAG, msg.toString());

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            y -= 3;
            // From y = 1, UP gives -2, which is clamped to 0.
            if (y < 0) {
                y = 0;
            }
            notifyColorChange();
            invalidate();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            y += 3;
            if (y >= HEIGHT) {
                y = HEIGHT - 1;
            }
            notifyColorChange();
            invalidate();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            x -= 3;
            if (x < 0) {
                x = 0;
            }
            notifyColorChange();
            invalidate();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            x += 3;
            if (x >= WIDTH) {
                x = WIDTH - 1;
            }
            notifyColorChange();
            invalidate();
        }
        else if (keyCode == KeyEvent.KEYCODE_ENTER ||
                 keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (mOnCustomColorSubmitListener != null) {
                mOnCustomColorSubmitListener.onCustomColorSubmit();
            }
        }
        else {
            // Keys not handled here go to the default View handling and its return value.
            return super.onKeyDown(keyCode, msg);
        }

        return true;
    }

}
