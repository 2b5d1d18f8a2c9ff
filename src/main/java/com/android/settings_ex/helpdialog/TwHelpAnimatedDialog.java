/*
 * A help dialog that plays a chain of five pointer animations on the pointer view and a single
 * animation on the bubble view. init loads every animation while the dialog is being built and
 * gives each pointer animation the same listener. When one pointer animation ends, the listener
 * advances mCurrentPointAnimation and starts the next one on the same view, so the five play in
 * list order. onAttachedToWindow finds the two views and attaches the current animations, and the
 * show listener gives both a 300 ms start delay.
 */
package com.android.settings_ex.helpdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.List;

public class TwHelpAnimatedDialog extends TwHelpDialog {

    /**
     * Play order is the order of the adds in init; mCurrentPointAnimation indexes into this list
     * and is reset to 0 each time the dialog is attached to its window.
     */
    private List<Animation> mPointAnimations;
    private int mCurrentPointAnimation = 0;
    private View mPointAnimationView = null;

    private View mBubbleAnimationView = null;
    private Animation mBubbleAnimation;

    private Animation.AnimationListener mPointAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // chain the pointer animations one after another
            mCurrentPointAnimation ++;
            // With five entries the index runs 0..4; when the fifth animation ends it becomes 5,
            // nothing more starts and the chain stops until the dialog is attached again.
            if (mCurrentPointAnimation < mPointAnimations.size()) {
                // Starts the next animation on the view that onAttachedToWindow found.
                mPointAnimationView.startAnimation(mPointAnimations.get(mCurrentPointAnimation));
            }
        }
    };

    public TwHelpAnimatedDialog(Context context) {
        // init runs after the superclass constructor, when the field initializers have already
        // created mPointAnimationListener, so the listener it attaches is never null.
        super(context);
        init(context);
    }

    public TwHelpAnimatedDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected TwHelpAnimatedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mCurrentPointAnimation = 0;
        mPointAnimationView = findViewById(R.id.help_pointer);
        if (mPointAnimationView != null) {
            // setAnimation only attaches the animation, so it runs when the view is next drawn
            // rather than at once; the chain then goes on through the listener.
            mPointAnimationView.setAnimation(mPointAnimations.get(mCurrentPointAnimation));
        }
        mBubbleAnimationView = findViewById(R.id.help_bubble);
        // The bubble view is optional; without it the bubble animation is loaded but never
        // attached.
        if (mBubbleAnimationView != null) {
            mBubbleAnimationView.setAnimation(mBubbleAnimation);
        }
    }

    private void init(Context context){
        // The capacity of 5 matches the five loads below. Every entry shares one listener, so the
        // chaining does not depend on which animation has just ended.
        mPointAnimations = new ArrayList<Animation>(5);
        Animation animation;
        animation = AnimationUtils.loadAnimation(context,R.anim.move_forward_oblique);
        animation.setAnimationListener(mPointAnimationListener);
        mPointAnimations.add(animation);
        animation = AnimationUtils.loadAnimation(context,R.anim.move_forward_horizentral);
        animation.setAnimationListener(mPointAnimationListener);
        mPointAnimations.add(animation);
        animation = AnimationUtils.loadAnimation(context,R.anim.move_backward_horizentral);
        animation.setAnimationListener(mPointAnimationListener);
        mPointAnimations.add(animation);
        animation = AnimationUtils.loadAnimation(context,R.anim.move_backward_oblique);
        animation.setAnimationListener(mPointAnimationListener);
        mPointAnimations.add(animation);
        animation = AnimationUtils.loadAnimation(context,R.anim.move_pointer_final);
        animation.setAnimationListener(mPointAnimationListener);
        mPointAnimations.add(animation);
        // The bubble animation gets no listener, so it runs once and independently of the pointer
        // chain.
        mBubbleAnimation = AnimationUtils.loadAnimation(context,R.anim.move_bubble);

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mBubbleAnimation.setStartOffset(300);
                // Only the animation at the current index is delayed; later ones in the chain
                // start as soon as the one before them ends.
                mPointAnimations.get(mCurrentPointAnimation).setStartOffset(300);
            }
        });
    }
}
