/*
 * A single-line EditText that resizes its own font so typed text fits a fixed width. initWidth
 * derives that width from tablet or phone dimensions, and the view registers itself as its own
 * TextWatcher. On each change onTextChanged shrinks the size one step at a time while the text
 * overflows, or grows it after a deletion while it still fits, keeping it between mMinTextSize and
 * mMaxTextSize. Sizes are read as pixels divided by mScaledDensity and written back in dip units,
 * so setScaledDensity should be called before text changes for the two to agree.
 */
package com.android.settings_ex.myprofile;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

/* Custom EditText in My Profile
*/
public class EllipsisEditText extends EditText implements TextWatcher {
    private boolean mEllipsized = false;
    /**
     * Divisor used to turn pixel sizes into the units the resize loops compare; 1.5 until
     * setScaledDensity replaces it.
     */
    private float mScaledDensity = 1.5f;
    private float mMaxTextSize = 53; // dp
    private float mMinTextSize = 10; // dp
    /**
     * Step size for every shrink or grow pass, in the same units as the limits above.
     */
    private float mScaleTextSize = 1;
    /**
     * Available width in pixels, fixed once at construction; padding is subtracted later in each
     * pass.
     */
    private float mEditTextWidth;




    public EllipsisEditText(Context context) {
        super(context);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        initWidget();
        initWidth(context);
    }

    public EllipsisEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        initWidget();
        initWidth(context);
    }

    public EllipsisEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        initWidget();
        initWidth(context);
    }

    private void initWidget() {
        addTextChangedListener(this);
    }

    private void initWidth(Context context) {
        float marginLeftRight = 0, marginLeft = 0, marginRight = 0;

        // On tablets the width is taken directly from one dimension resource instead of the screen
        // size.
        if (Utils.isTablet(null)) {
            marginLeftRight = context.getResources().getDimension(R.dimen.tablet_editNextMargin);
            mEditTextWidth = marginLeftRight;
        } else {
            marginLeft = context.getResources().getDimension(R.dimen.phone_editStartMargin);
            marginRight = context.getResources().getDimension(R.dimen.phone_editEndMargin);
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            float screenWidth;

            // Using the shorter side gives the same width in portrait and landscape.
            if(size.x < size.y) {
                screenWidth = size.x;
            }
            else {
                screenWidth = size.y;
            }

            // A 1080x1920 screen with 40px margins on each side gives 1080 - 40 - 40 = 1000.
            mEditTextWidth = screenWidth - marginLeft - marginRight;
            Log.d("EllipsisEditText", "marginLeft : " + marginLeft
                    + ", marginRight : " + marginRight
                    + ", size.x : " + size.x
                    + ", size.y : " + size.y
                    + ", screenWidth : " + screenWidth
                    + ", mEditTextWidth : " + mEditTextWidth);
        }
    }

    public void setScaledDensity(float density)
    {
        mScaledDensity = density;
    }

    public float getMaxTextSize()
    {
        return mMaxTextSize;
    }

    public void setTextSize(float size)
    {
        // Overrides the float setter so plain sizes are always applied as dip.
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setMaxTextSize(float maxTextSize)
    {
        // Converts a pixel value: 80 with density 1.5 stores about 53.3 as the upper limit.
        mMaxTextSize = maxTextSize / mScaledDensity;
    }

    public float convertPixelsToDp(float px){
        float dp = px / mScaledDensity;
        return dp;
    }

    public float getTextSize()
    {
        // A 45px paint size with density 1.5 reads back as 30, the unit the resize loops add to
        // and subtract from.
        return convertPixelsToDp(super.getTextSize());
    }


    private TextUtils.EllipsizeCallback mEllipsizeCallback = new TextUtils.EllipsizeCallback() {
        @Override
        public void ellipsized(int start, int end) {
            // The callback reports an empty range when the text fits, so mEllipsized is true only
            // if ellipsize had to cut characters.
            mEllipsized = (start != end);
        }
    };
    @Override
    public void afterTextChanged(Editable text) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    /**
     * This one method overrides TextView's hook and also serves as the TextWatcher registered in
     * initWidget, so it runs from both paths.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        CharSequence s = text;
        float textWidth = mEditTextWidth - this.getPaddingLeft() - this.getPaddingRight();

        // With no usable width, such as margins or padding larger than the screen, no resizing is
        // done.
        if(textWidth <= 0) {
            return;
        }

        float textSize = getTextSize();
        TextPaint textPaint = this.getPaint();

        // Called only for its callback, which sets mEllipsized; the shortened string it returns is
        // discarded.
        TextUtils.ellipsize(s, textPaint, textWidth, this.getEllipsize(), true, mEllipsizeCallback);

        // Text grew: shrink while it overflows. mEllipsized is computed once before the loop, so
        // later passes rely on measureText against the paint that setTextSize has just updated.
        if(lengthBefore < lengthAfter) {
            while(true) {
                // Example with width 1000 and size 30: an overflowing text steps to 29, 28 and so
                // on until it measures at most 1000 or the next step would go below 10.
                if(mEllipsized && textSize - mScaleTextSize >= mMinTextSize) {
                    textSize -= mScaleTextSize;
                    setTextSize(textSize);
                }
                else {
                    break;
                }
                if (textPaint.measureText(s, 0, s.length()) > textWidth &&
                        textSize - mScaleTextSize >= mMinTextSize) {
                } else {
                    break;
                }
            }
        }
        else if(lengthBefore > lengthAfter) {
                // Text shrank: grow one step at a time as long as the upper limit allows another
                // step.
                if(textSize + mScaleTextSize <= mMaxTextSize) {
                    while(true) {
                        textSize += mScaleTextSize;
                        setTextSize(textSize);
                        float measureWidth = textPaint.measureText(s, 0, s.length());
                        if (measureWidth > textWidth) {
                            // The step that made the text overflow is undone, so the final size is
                            // the largest one that still fits.
                            textSize -= mScaleTextSize;
                            setTextSize(textSize);
                            measureWidth = textPaint.measureText(s, 0, s.length());
                            break;
                        }
                        else {
                            if (measureWidth < textWidth &&
                                    textSize + mScaleTextSize <= mMaxTextSize) {
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }

    /**
     * Grows the font to fill the width after an outside change, without waiting for an edit.
     */
    public void fontChange() {

        TextPaint textPaint = this.getPaint();
        CharSequence s = this.getText();
        float textWidth = mEditTextWidth - this.getPaddingLeft() - this.getPaddingRight();

        float textSize = getTextSize();
        float measureWidth = textPaint.measureText(s, 0, s.length());

        // Keeps one average character width as headroom: 10 characters measuring 800 in width 1000
        // give 80 + 800 = 880 < 1000, so it grows. On empty text 0/0 is NaN and the loop does not
        // run.
        while(measureWidth/s.length() + measureWidth < textWidth &&
            textSize + mScaleTextSize <= mMaxTextSize) {
                textSize += mScaleTextSize;
                setTextSize(textSize);
                measureWidth = textPaint.measureText(s, 0, s.length());
        }
    }
}
