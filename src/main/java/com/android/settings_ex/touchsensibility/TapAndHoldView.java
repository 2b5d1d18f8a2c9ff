/*
 * Draws a touch target and times how long a finger stays down, for the custom long-press screen.
 * onTouchEvent records where and when the finger went down and moves currentTapAndHoldState
 * through its values; draw picks the bitmap for the current state. The hosting fragment polls
 * checkLongPressStatus, reads getTouchTime after a long press, and calls refresh to return to
 * standby.
 */
package com.android.settings_ex.touchsensibility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TapAndHoldView extends ImageView {
	private final String LOG_TAG = "Tap and Hold Delay";
	
    private Paint               paint;

    // Bitmaps for different stages of the screen
    private Bitmap              mBitmapTapStandBy;
    private Bitmap              mBitmapTapConfirm;
    private Bitmap              mBitmapHoldStandBy;
    private Bitmap              mBitmapHoldConfirm;

    // Current tap and hold state being displayed
    private int                 currentTapAndHoldState;
    
    // For storing the coordinates when DOWN is pressed
    private float startX = 0;
    private float startY = 0;
    
    /**
     * touch_time is the uptime at finger down. final_touch_time is the down-to-up duration of the
     * last release.
     */
    private long touch_time = 0l;
    private long final_touch_time = 0l;
    
    /**
     * isLongPressDone becomes true only on a release at 500 ms or later. blockLongPress is set by
     * refresh and cleared on the next finger down. Without it, a move event after a mid-gesture
     * refresh would see touch_time 0 and jump straight to state 2.
     */
    private boolean isLongPressDone = false;
    private boolean blockLongPress = false;
    
    
    /**
     * All three constructors do the same setup: they decode the four bitmaps once per view and
     * start in state 0.
     */
    public TapAndHoldView (Context context) {
        super(context);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        mBitmapTapStandBy = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_tap_standby);
        mBitmapTapConfirm = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_tap_confirm);
        mBitmapHoldStandBy = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_hold_standby);
        mBitmapHoldConfirm = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_hold_confirm);

        // Start in the tap standby state
        currentTapAndHoldState = 0;
    }
    
    

    public TapAndHoldView (Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        mBitmapTapStandBy = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_tap_standby);
        mBitmapTapConfirm = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_tap_confirm);
        mBitmapHoldStandBy = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_hold_standby);
        mBitmapHoldConfirm = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_hold_confirm);

        // Start in the tap standby state
        currentTapAndHoldState = 0;
        
    }
    
    public TapAndHoldView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        mBitmapTapStandBy = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_tap_standby);
        mBitmapTapConfirm = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_tap_confirm);
        mBitmapHoldStandBy = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_hold_standby);
        mBitmapHoldConfirm = BitmapFactory.decodeResource(this.getResources(), 
        		com.android.settings_ex.R.drawable.tap_and_hold_delay_hold_confirm);

        // Start in the tap standby state
        currentTapAndHoldState = 0;
        
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        switch(currentTapAndHoldState){
        	case 0:
                canvas.drawBitmap(mBitmapTapStandBy,
                		(getWidth() - mBitmapTapStandBy.getWidth()) / 2,
                		(getHeight() - mBitmapTapStandBy.getHeight()) / 2, paint);
        		break;	
        	case 1:
        		canvas.drawBitmap(mBitmapTapConfirm,
        				startX - mBitmapTapConfirm.getWidth() / 2,
                		startY - mBitmapTapConfirm.getHeight() / 2, paint);
        		break;
        	case 2:
        		canvas.drawBitmap(mBitmapHoldStandBy,
        				startX - mBitmapHoldStandBy.getWidth() / 2,
                		startY - mBitmapHoldStandBy.getHeight() / 2, paint);
        		break;
        	case 3:
        		canvas.drawBitmap(mBitmapHoldConfirm,
        				startX - mBitmapHoldConfirm.getWidth() / 2,
                		startY - mBitmapHoldConfirm.getHeight() / 2, paint);
        		break;
        	default:
        		Log.e(LOG_TAG, "Unknown Tap and Hold State");
        		break;
        }
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Read once, so the release duration and the hold check below use the same instant.
    	long currentTime = SystemClock.uptimeMillis();
    	if(event.getAction() == MotionEvent.ACTION_DOWN){
    		startX = event.getX();
    		startY = event.getY();
    		touch_time = SystemClock.uptimeMillis();
    		currentTapAndHoldState = 1;
    		isLongPressDone = false;
    		blockLongPress = false;
    	}else if(event.getAction() == MotionEvent.ACTION_UP){
    		// For example, down at uptime 10000 and up at 10750 gives 750, so the state becomes 3
    		// and the press counts as done. Up at 10300 gives 300, so the state stays 1 and Save
    		// stays disabled.
    		final_touch_time = currentTime - touch_time;
    		if(final_touch_time >= 500){
    			currentTapAndHoldState = 3;
    			isLongPressDone = true;
    		}
    	}
    	// Checked on every event, including moves. A move 600 ms after finger down switches to
    	// state 2. A finger held with no further events stays in state 1, and a completed press
    	// stays in state 3.
    	if(currentTime - touch_time >= 500 && !isLongPressDone && !blockLongPress){
			currentTapAndHoldState = 2;
		}
    	invalidate();
    	// Consuming every event keeps the move and up events of the gesture coming to this view.
    	return true;
    }
    
    /*** RECYLING BITMAPS ***/
    // Very important to recycle the bitmap
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once recycled, these bitmaps cannot be drawn, so this view must not be drawn again after
        // it is detached.
        mBitmapTapStandBy.recycle();
        mBitmapTapConfirm.recycle();
        mBitmapHoldStandBy.recycle();
        mBitmapHoldConfirm.recycle();
    }
    
    
    /**
     * Returns 0 before any release and after refresh. A short tap leaves a value under 500 here.
     */
    public long getTouchTime(){
    	return final_touch_time;
    }
    
    public boolean checkLongPressStatus(){
    	return isLongPressDone;
    }
    
    /**
     * Returns the view to standby and clears the measured press, so checkLongPressStatus is false
     * until a new hold of 500 ms or more ends.
     */
    public void refresh() {
        currentTapAndHoldState = 0;
        startX = 0;
        startY = 0;
        touch_time = 0l;
        final_touch_time = 0l;
        
        isLongPressDone = false;
        blockLongPress = true; 
        invalidate();
    }
}
