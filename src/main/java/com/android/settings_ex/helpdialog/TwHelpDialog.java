/*
 * A non-modal, non-focusable dialog shown over an activity. Its onTouchEvent decides, by
 * TouchMode, which touches are passed on to the owner activity. TwTouchPunchView marks touches
 * that land in its region by setting bit 0x80 in the edge flags. fPunchEvent holds that mark for
 * the rest of the gesture. In the opaque modes, marked gestures are forwarded and the ll_root view
 * is hidden while the finger is down; other touches bring up a reused toast. Two layout helpers
 * place the pointer panel, the pointer image and the summary text by margins.
 */
package com.android.settings_ex.helpdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;

public class TwHelpDialog extends Dialog {

    /**
     * TRANSPARENT forwards every single-pointer event. OPAQUE forwards only marked gestures.
     * OPAQUE_NO_MOVE does the same but never forwards moves.
     */
    public enum TouchMode {OPAQUE, TRANSPARENT, OPAQUE_NO_MOVE}
    private TouchMode mTouchTransparencyMode = TouchMode.TRANSPARENT;
    /**
     * Built once in the constructor, so every wrong-input warning shows this same Toast instance.
     */
    private Toast mWrongInputToast = null;
    private boolean mShowWrongInputToast = true;

    public TwHelpDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        // let touches outside the dialog pass to the windows behind it
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mTouchTransparencyMode = TouchMode.TRANSPARENT;
        mWrongInputToast = Toast.makeText(context, R.string.sec_dlg_diagnosis_toast_tx, Toast.LENGTH_SHORT);
        mShowWrongInputToast = true;
        fPunchEvent = false;
    }

    protected TwHelpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // execute default constructor
        this(context);

        // set value
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
    }

    public TwHelpDialog(Context context, int theme) {
        super(context, theme);
        // let touches outside the dialog pass to the windows behind it
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mTouchTransparencyMode = TouchMode.TRANSPARENT;
        mWrongInputToast = Toast.makeText(context, R.string.sec_dlg_diagnosis_toast_tx, Toast.LENGTH_SHORT);
        mShowWrongInputToast = true;
        fPunchEvent = false;
    }

    public void setTouchTransparencyMode(TouchMode tsm) {
        mTouchTransparencyMode = tsm;
    }

    public void setShowWrongInputToast(boolean b) {
        mShowWrongInputToast = b;
    }

    /**
     * True from the first event that carries bit 0x80 until the end of that gesture; the cleanup
     * after the switch resets it.
     */
    private boolean fPunchEvent = false;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        View rootView;

        if (event.getPointerCount() > 1) {
            // Multi-pointer events are consumed without being forwarded and without the
            // fPunchEvent cleanup below.
            return true;
        }

        int action = event.getAction();

        // edge flag 0x80 is set by TwTouchPunchView when the touch hits the punch area
        if ((event.getEdgeFlags() & 0x80) == 0x80) {
            fPunchEvent = true;
        }

        switch (mTouchTransparencyMode) {
            case TRANSPARENT:
                // The event is forwarded whether or not it hit the punch region, moves included.
                getOwnerActivity().dispatchTouchEvent(event);
                break;
            case OPAQUE_NO_MOVE:
                if (fPunchEvent &&
                        (action != MotionEvent.ACTION_MOVE)) {
                    getOwnerActivity().dispatchTouchEvent(event);
                    if (action == MotionEvent.ACTION_DOWN) {
                        // ll_root is hidden from the down until the up of a marked gesture, so
                        // during the press only what lies outside it stays on screen.
                        rootView = findViewById(R.id.ll_root);
                        if (rootView != null) {
                            rootView.setVisibility(View.INVISIBLE);
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        rootView = findViewById(R.id.ll_root);
                        if (rootView != null) {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                } else {
                    if (mShowWrongInputToast && action != MotionEvent.ACTION_MOVE) {
                        mWrongInputToast.show();
                    }
                }
                break;
            case OPAQUE:
                if (fPunchEvent) {
                    getOwnerActivity().dispatchTouchEvent(event);
                    if (action == MotionEvent.ACTION_DOWN) {
                        rootView = findViewById(R.id.ll_root);
                        if (rootView != null) {
                            rootView.setVisibility(View.INVISIBLE);
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        rootView = findViewById(R.id.ll_root);
                        if (rootView != null) {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                } else {
                    // Unlike OPAQUE_NO_MOVE, this mode toasts on every unmarked event, moves
                    // included, so a drag outside the region calls show() again and again.
                    if (mShowWrongInputToast) {
                        mWrongInputToast.show();
                    }
                }
                break;
        }

        // This runs after the switch, so the UP that ends a marked gesture is still forwarded
        // before the flag clears. For example, a marked DOWN sets the flag, the unmarked MOVEs
        // that follow are forwarded in OPAQUE, then UP is forwarded and the flag resets.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_POINTER_UP ||
                action == MotionEvent.ACTION_CANCEL) {
            fPunchEvent = false;
        } else if (action != MotionEvent.ACTION_DOWN &&
                action != MotionEvent.ACTION_POINTER_DOWN &&
                action != MotionEvent.ACTION_MOVE) {
            fPunchEvent = false;
        }

        // Returns false in every mode, even after forwarding or toasting.
        return false;
    }

    public void setLayoutMarginDialogRight(int pointerRightMargin, int pointerTopMargin, int bubbleTopMargin, int bubblePointerCompMargin) {
        // The casts assume the content view has these three ids with these view types.
        TwTouchPunchView handTouchPunchView = (TwTouchPunchView) findViewById(R.id.help_pointer_panel);
        ImageView handPointerImageView = (ImageView) findViewById(R.id.help_pointer);
        TextView handPointerSummaryTextView = (TextView) findViewById(R.id.help_pointer_summary);
        RelativeLayout.LayoutParams layoutParams;

        layoutParams = (RelativeLayout.LayoutParams) handTouchPunchView.getLayoutParams();
        layoutParams.topMargin = pointerTopMargin;
        layoutParams.rightMargin = pointerRightMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        handTouchPunchView.setLayoutParams(layoutParams);
        // The pointer panel and the pointer image get the same LayoutParams instance, so both sit
        // at the same top-right margins and share later edits to it.
        handPointerImageView.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) handPointerSummaryTextView.getLayoutParams();
        layoutParams.topMargin = bubbleTopMargin;
        // The bubble's right margin is offset from the pointer's. For example, pointerRightMargin
        // 100 with bubblePointerCompMargin 20 gives 80.
        layoutParams.rightMargin = pointerRightMargin - bubblePointerCompMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.help_pointer);
        handPointerSummaryTextView.setLayoutParams(layoutParams);
    }

    /**
     * Anchors the pointer to the parent's top-right like setLayoutMarginDialogRight, with
     * pointerLeftMargin used as the right margin.
     */
    public void setLayoutMarginDialogCenter(int pointerLeftMargin, int pointerTopMargin, int textviewLeftMargin) {
        TwTouchPunchView handTouchPunchView = (TwTouchPunchView) findViewById(com.android.settings_ex.R.id.help_pointer_panel);
        ImageView handPointerImageView = (ImageView) findViewById(com.android.settings_ex.R.id.help_pointer);
        TextView handPointerSummaryTextView = (TextView) findViewById(com.android.settings_ex.R.id.help_pointer_summary);
        RelativeLayout.LayoutParams layoutParams;

        layoutParams = (RelativeLayout.LayoutParams) handTouchPunchView.getLayoutParams();
        layoutParams.topMargin = pointerTopMargin;
        layoutParams.rightMargin = pointerLeftMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        handTouchPunchView.setLayoutParams(layoutParams);
        handPointerImageView.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) handPointerSummaryTextView.getLayoutParams();
        // textviewLeftMargin sets the summary's top margin below the pointer; its horizontal
        // margins are left as they were.
        layoutParams.topMargin = textviewLeftMargin;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.help_pointer);
        handPointerSummaryTextView.setLayoutParams(layoutParams);
    }
}
