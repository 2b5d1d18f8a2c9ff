/*
 * Draws a drag-to-delete target: a trash-can picture plus a caption, painted on top of whatever
 * the ImageView itself shows. Animators loaded from resources are targeted at this view, and the
 * public setters (lid up, lid down, lid shake, fill, unfill, fade) store values in fields and
 * invalidate, which draw() then reads. Two animation flows exist. A shake loop restarts itself
 * while shake mode stays on. A fill/unfill sequence ends by hiding the view, and mIsOnDeleting
 * blocks outside visibility changes while it runs. On tablets the caption sits to the right of the
 * can; on phones it sits below it.
 */
package com.android.settings_ex.lockscreenshortcut;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the lid and shake step animators, so their start sets mIsAnimating;
 * their end and cancel callbacks do nothing.
 */
public class DeleteView extends ImageView implements Animator.AnimatorListener {

    /**
     * image resources.
     */
    private Bitmap mTrashCan;
    /**
     * Like mTrashCan, this holds a resource decoded and enlarged 1.2 times in init; mNormalTrash
     * is kept at its decoded size.
     */
    private Bitmap mTrashCanFill;
    private Bitmap mTrashLidOnly;
    private Bitmap mTrashBinOnly;
    private Bitmap mNormalTrash;
    /**
     * Only its intrinsic size (for placing the caption) and its alpha (in setFadeOutTrashCan) are
     * used here.
     */
    private Drawable mTrashIcon;
    private boolean mIsTablet = false;

    /**
     * animating flag.
     */
    private boolean mIsAnimating = false;
    /**
     * True from the start of the fill/unfill sequence until its unfill step ends; while it is set,
     * setVisibility calls are ignored.
     */
    private boolean mIsOnDeleting = false;
    private boolean mIsLandscape = false;

    /**
     * variables for trash can image.
     */
    private float mTrashCanAlpha;
    private float mTrashCanFillAlpha;
    private Paint mPaint = new Paint();
    /**
     * Selects the split bin-and-lid drawing, and also makes isAnimating() true on its own.
     */
    private boolean mIsTrashCanShakeMode;
    private boolean mIsNormalTrashIcon = false;

    /**
     * variables for trash can lid.
     */
    private int mLidOffsetY = 0;
    private float mLidAngle = 0f;
    /**
     * Lid lift in pixels when a lid-up or lid-down value is at full lift.
     */
    final int kLidUpHeight = 4;
    /**
     * Last scaled shake value, kept so that each call applies only the change since the previous
     * call.
     */
    private float mPreviousLidShakeValue;
    /**
     * Either +1 or -1; flips each time the lid angle bounces off the ±12 degree limit.
     */
    private float mAngleDirection = 1f;
    /**
     * Static, so every init overwrites it with the dimension in pixels and all instances share the
     * last value.
     */
    private static int TEXT_SIZE = 14;

    /**
     * The most recent animator stored for cancelling by stopTrashCanShakeAnimation and
     * startAnimator.
     */
    Animator mCurrentAnimator;

    public DeleteView(Context context) {
        super(context);
        init();
    }

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteView(Context context, AttributeSet attrs, int defStle) {
        super(context, attrs, defStle);
        init();
    }

    /**
     * Image initialization
     */
    private void init() {
        final Resources res = getResources();
        TEXT_SIZE = res.getDimensionPixelSize(R.dimen.lockscreen_shortcut_drag_to_delete_text_size);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = true;
        Bitmap trashCan = BitmapFactory.decodeResource(res, R.drawable.delete_trash_can, opt);
        // Scales to 1.2 times with integer truncation and no filtering; for example, 40x50 becomes
        // 48x60.
        mTrashCan = Bitmap.createScaledBitmap(trashCan, (int)(trashCan.getWidth()*1.2), (int)(trashCan.getHeight()*1.2), false);
        Bitmap trashCanFill = BitmapFactory.decodeResource(res, R.drawable.delete_trash_can_fill, opt);
        mTrashCanFill = Bitmap.createScaledBitmap(trashCanFill, (int)(trashCanFill.getWidth()*1.2), (int)(trashCanFill.getHeight()*1.2), false);
        Bitmap trashCanBinOnly = BitmapFactory.decodeResource(res, R.drawable.delete_trash_can_bin_only, opt);
        mTrashBinOnly = Bitmap.createScaledBitmap(trashCanBinOnly, (int)(trashCanBinOnly.getWidth()*1.2), (int)(trashCanBinOnly.getHeight()*1.2), false);
        Bitmap trashCanLidOnly = BitmapFactory.decodeResource(res, R.drawable.delete_trash_can_lid_only, opt);
        mTrashLidOnly = Bitmap.createScaledBitmap(trashCanLidOnly, (int)(trashCanLidOnly.getWidth()*1.2), (int)(trashCanLidOnly.getHeight()*1.2), false);
        mNormalTrash = BitmapFactory.decodeResource(res, R.drawable.trash_can_img, opt);
        mTrashIcon = res.getDrawable(R.drawable.trash_can_img);
        mTrashIcon.setBounds(0, 0, mTrashIcon.getIntrinsicWidth(), mTrashIcon.getIntrinsicHeight());
        mIsTablet = Utils.isTablet(null);
    }

    public void setOrienationMode(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    @Override
    public void draw(Canvas canvas) {
        // Calling super first puts the bitmaps and caption over the ImageView content.
        super.draw(canvas);

        Rect r = canvas.getClipBounds();
        if (mIsNormalTrashIcon) {
            draw(canvas, mNormalTrash, r, 1.0f);
        }

        // True in shake mode even when mIsAnimating is false.
        if (isAnimating()) {
            if (mIsTrashCanShakeMode) {
                draw(canvas, mTrashBinOnly, r, 1.0f);

                // draw lid with lid transform
                r.top -= mLidOffsetY;
                canvas.save();
                // The pivot sits at the lid's horizontal centre; on tablets it moves left by half
                // the text width to match the offset that the draw helper applies.
                int lidPivotX = getWidth()/2;
                int lidPivotY = mTrashLidOnly.getHeight()/2;
                if (mIsTablet) {
                    lidPivotX -= getTextWidth()/2;
                    lidPivotY = mTrashLidOnly.getHeight() * 2 / 5;
                }
                // Landscape tilts only a fifth as far; for example, 12 degrees becomes 2.4.
                if (mIsLandscape) {
                    canvas.rotate(mLidAngle/5.0f, r.left+lidPivotX, r.top+lidPivotY);
                } else {
                    canvas.rotate(mLidAngle, r.left+lidPivotX, r.top+lidPivotY);
                }
                draw(canvas, mTrashLidOnly, r, 1.0f);
                // Restoring the canvas keeps the rotation from reaching the caption drawn below; r
                // is local, so the shifted top is also discarded.
                canvas.restore();
            } else {
                // Cross-fades the empty and filled cans using the alphas set by the fill and
                // unfill setters.
                if (mTrashCanAlpha > 0f) {
                    draw(canvas, mTrashCan, r, mTrashCanAlpha);
                }
                if (mTrashCanFillAlpha > 0f) {
                    draw(canvas, mTrashCanFill, r, mTrashCanFillAlpha);
                }
            }

        }

        int iconWidth = mTrashIcon.getIntrinsicWidth();
        int iconHeight = mTrashIcon.getIntrinsicHeight();
        if (mIsTablet) {
            // Tablet places the caption right of centre; phone centres it under the icon, 14*2/6 =
            // 4 px lower when TEXT_SIZE is 14. A caption wider than the view gives a negative x,
            // which drawText turns into two lines.
            drawText(canvas, getWidth()/2 + iconWidth/2 - getTextWidth()/2, getHeight()/2+iconHeight/6);
        } else {
            drawText(canvas, getWidth()/2 - getTextWidth()/2, getHeight()/2+iconHeight/2+TEXT_SIZE*2/6);
        }
    }

    private void draw(Canvas canvas, Bitmap bmp, Rect r, float alpha) {
        // Centres the bitmap in the space left after reserving room for the caption. Example on a
        // phone with a 200x100 view, a 60x60 bitmap and TEXT_SIZE 14: x is left+70 and y is
        // top+(40-14)/2 = top+13.
        int marginX = getWidth() - bmp.getWidth();
        int marginY = getHeight() - bmp.getHeight();

        if (mIsTablet) {
            marginX -= getTextWidth();
        } else {
            marginY -= TEXT_SIZE;
        }

        // Maps alpha 0..1 to 0..255 on the shared paint, so each call sets its own alpha before
        // drawing.
        mPaint.setAlpha((int)(255*alpha));
        canvas.drawBitmap(bmp, r.left+marginX/2, r.top+marginY/2, mPaint);
    }

    public int getTextWidth() {
        // Rounds the measured caption width up so that the layout sums stay whole pixels.
        return (int)Math.ceil(getTextPaint().measureText(
                getContext().getString(R.string.lockscreen_shortcut_drag_to_delete)));
    }

    private Paint getTextPaint() {
        // A new paint is built on each call: white text with a black shadow at the current
        // TEXT_SIZE.
        Paint p = new Paint();
        p.setColor(0xFFFFFFFF);
        p.setShadowLayer(3, 0, 1, 0xFF000000);
        p.setTextSize(TEXT_SIZE);
        return p;
    }

    public void drawText(Canvas canvas, int x, int y) {
        // A negative x means the caption is wider than the view, so it is split at length/2, for
        // example characters 0-7 and 7-15 of a 15-character string. The second half goes TEXT_SIZE
        // lower, and both halves start at the width centre minus a quarter of the full text width.
        if (x<0) {
            String str = getContext().getString(R.string.lockscreen_shortcut_drag_to_delete);
            int length = str.length();
            int adjustX = getWidth()/2 - getTextWidth()/2/2;
            canvas.drawText(str, 0, length/2, adjustX, y, getTextPaint());
            canvas.drawText(str, length/2, length, adjustX, y+TEXT_SIZE, getTextPaint());
        } else {
            canvas.drawText(getContext().getString(R.string.lockscreen_shortcut_drag_to_delete), x, y, getTextPaint());
        }
    }

    // trash can
    protected void setTrashCanAlpha(float trashCanAlpha) {
        mTrashCanAlpha = trashCanAlpha;
    }
    private void setTrashCanFillAlpha(float trashCanFillAlpha) {
        mTrashCanFillAlpha = trashCanFillAlpha;
    }
    private void setTrashCanShakeMode(boolean trashCanShakeFlag) {
        mIsTrashCanShakeMode = trashCanShakeFlag;
    }
    private boolean isTrashCanShakeMode() {
        return mIsTrashCanShakeMode;
    }
    protected void setAnimating(boolean animatingFlag) {
        mIsAnimating = animatingFlag;
    }
    public boolean isAnimating() {
        return mIsAnimating || mIsTrashCanShakeMode;
    }

    // trash can lid
    private void setTrashCanLidOffset(int x, int y) {
        // The x argument is ignored; only vertical lift is stored.
        mLidOffsetY = y;
    }
    private void setTrashCanLidAngle(float angle) {
        mLidAngle = angle;
    }
    private float getTrashCanLidAngle() {
        return mLidAngle;
    }

    private void startAnimator(int id, long delay) {
        // Cancels whatever is running first, so that only one animator drives these fields at a
        // time.
        if (mCurrentAnimator!=null) {
            mCurrentAnimator.cancel();
        }
        Animator animShake = AnimatorInflater.loadAnimator(getContext(), id);
        animShake.setTarget(this);
        animShake.setStartDelay(delay);
        animShake.start();
        mCurrentAnimator = animShake;
    }

    public void startTrashCanShakeAnimation() {
        // Resets to a plain, unfilled can with a flat lid before each loop pass, because
        // onAnimationEnd below calls this method again.
        mIsNormalTrashIcon = false;
        setTrashCanAlpha(1.0f);
        setTrashCanFillAlpha(0f);
        setTrashCanShakeMode(true);
        setTrashCanLidAngle(0f);

        // Plays in order: lid up after 60 ms, lid down after 200 ms, then the shake after 60 ms.
        List<Animator> list = new ArrayList<Animator>(2);
        Animator animShakeUp = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_trash_can_shake_up);
        animShakeUp.setTarget(this);
        animShakeUp.addListener(this);
        animShakeUp.setStartDelay(60);
        list.add(animShakeUp);

        Animator animShakeDown = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_trash_can_shake_down);
        animShakeDown.setTarget(this);
        animShakeDown.addListener(this);
        animShakeDown.setStartDelay(200);
        list.add(animShakeDown);

        Animator animShake = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_trash_can_shake);
        animShake.setTarget(this);
        animShake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the whole sequence while shake mode stays on, which turns one pass into
                // an endless loop.
                if (isTrashCanShakeMode()) {
                    startTrashCanShakeAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Animator cancel reports cancel before end, so clearing shake mode here stops
                // onAnimationEnd from starting another pass.
                mIsAnimating = false;
                mIsTrashCanShakeMode = false;
            }
        });
        animShake.setStartDelay(60);
        list.add(animShake);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(list);
        animSet.start();
        // Stored so that stopTrashCanShakeAnimation can cancel the running loop.
        mCurrentAnimator = animSet;
    }

    public void stopTrashCanShakeAnimation() {
        if (mCurrentAnimator!=null) {
            mCurrentAnimator.cancel();
        }
        // Cleared even when no animator exists, so draw() stops using the split lid picture.
        mIsTrashCanShakeMode = false;
    }

    public void setTrashCanLidUp(float value) {
        // Lift is truncated to whole pixels; for example, a value of 0.5 gives 2 px.
        setTrashCanLidOffset(0, (int)(kLidUpHeight*value));
        invalidate();
        // At full lift the shake state is reset, so the next shake starts from angle zero moving
        // in the positive direction.
        if (value>=1f) {
            mPreviousLidShakeValue = 0f;
            mAngleDirection = 1.0f;
        }
    }

    public void setTrashCanLidDown(float value) {
        // Lowers the lid from 4 px back to 0 and flattens any shake angle.
        setTrashCanLidOffset(0, (int)(kLidUpHeight*(1.0f-value)));
        setTrashCanLidAngle(0f);
        invalidate();
    }

    public void setTrashCanLidShake(float shakeValue) {
        // Worked example starting at zero: a value of 0.1 scales to 0.8 and moves the angle by
        // 0.8*12 = 9.6. At 0.2 the angle reaches 19.2, which exceeds 12, so it reflects to 12-7.2
        // = 4.8 and the direction flips to -1.
        shakeValue *= 2*4;
        float angle = getTrashCanLidAngle();
        float deltaValue = shakeValue - mPreviousLidShakeValue;
        mPreviousLidShakeValue = shakeValue;
        float shakeAngle = 12f;
        angle += mAngleDirection * deltaValue * shakeAngle;
        if (angle>shakeAngle) {
            angle = shakeAngle-(angle-shakeAngle);
            mAngleDirection *= -1;
        } else if (angle<-shakeAngle) {
            angle = -shakeAngle-(angle+shakeAngle);
            mAngleDirection *= -1;
        }
        setTrashCanLidAngle(angle);
        invalidate();
    }

    public void setTrashCanFill(float value) {
        // Cross-fades from the empty can to the filled one as the value goes from 0 to 1.
        setTrashCanAlpha(1.0f-value);
        setTrashCanFillAlpha(value);
        invalidate();
    }

    public void setTrashCanUnfill(float value) {
        setTrashCanAlpha(value);
        setTrashCanFillAlpha(1.0f-value);
        invalidate();
        // Keeps the view drawing its animation until the unfill reaches 1.
        mIsAnimating = (value < 1.0f);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mIsAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    /**
     * Runs three steps in order: lid up, then after 100 ms the lid down and fill, then the unfill,
     * after which the view hides itself.
     */
    public void startTrashCanFillUnfillAnimation() {
        mIsOnDeleting = true;
        mIsNormalTrashIcon = false;
        List<Animator> list = new ArrayList<Animator>(2);
        Animator animUp = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_trash_can_lid_up);
        animUp.setTarget(this);
        animUp.addListener(this);
        animUp.setStartDelay(0);
        list.add(animUp);

        Animator animFill = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_trash_can_lid_down_and_fill);
        animFill.setTarget(this);
        animFill.addListener(this);
        animFill.setStartDelay(100);
        list.add(animFill);

        Animator animUnfill = AnimatorInflater.loadAnimator(getContext(), R.animator.anim_trash_can_unfill);
        animUnfill.setTarget(this);
        animUnfill.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAnimating(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setAnimating(false);
                // Must be cleared before setVisibility, because the override ignores calls while
                // deleting.
                mIsOnDeleting = false;
                DeleteView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setAnimating(false);
            }
        });
        animUnfill.setStartDelay(0);
        list.add(animUnfill);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(list);
        animSet.start();
    }

    /**
     * This is for only phones.
     */
    public void setFadeOutTrashCan(float value) {
        // Fades the can out while the icon alpha rises; on tablets this only invalidates.
        if (!mIsTablet) {
            setTrashCanAlpha(1.0f-value);
            mTrashIcon.setAlpha((int)(255*value));
        }

        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        if (!mIsOnDeleting) {
            super.setVisibility(visibility);
        }
    }

    public void setNormalTrashIcon() {
        // Shows the static picture; if shake mode is still on, isAnimating() stays true and the
        // shake drawing is painted over it.
        mIsAnimating = false;
        mIsNormalTrashIcon = true;
        invalidate();
    }
}
