/*
 * Records a vibration pattern from touches on a circular dial and replays it. A Timer ticks every
 * 50 ms and posts invalidate through a Handler, and each onDraw moves mSweep forward by 1.8
 * degrees, so a full 360-degree lap takes about 200 ticks. While in Recording, each touch down and
 * up stores sweep angles in pressedValue, appends millisecond gaps and press lengths to
 * patternString, and drives the vibrator. Play sweeps over the stored arcs up to mPauseSweep. The
 * four set*Timer methods switch stage; pause and stop also send message 112 or 111 to an optional
 * Handler. init runs on the first draw, so bitmaps, paints, handler and vibrator are null until
 * then.
 */
package com.android.settings_ex.personalvibration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.os.SystemVibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.MotionEvent;
import android.view.View;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundView extends View {
    /**
     * Static, so all instances share one timer and one running flag, and a start call is ignored
     * while any instance's timer runs.
     */
    static Timer timer;
    static boolean isTimerRun;
    Handler handler;
    public static enum Stage {Standby, Recording, Pause, Play};

    Bitmap bm01, bm02;
    private RectF mBigOval;
    private RectF mSmallOval;
    private RectF mBG;
    /**
     * Degrees swept so far in the current lap, kept between 0 and 360.
     */
    private float mSweep;

    /**
     * Sweep reached when a recording was paused; playback stops at this angle.
     */
    private float mPauseSweep;
    /**
     * Canvas angle zero points to three o'clock, so -90 moves every arc's origin to twelve
     * o'clock.
     */
    private final float ADJUST_ANGLE = -90f;
    private float mStart = ADJUST_ANGLE;
    private Paint[] mPaints;

    long downtime = 0;
    long uptime = 0;
    long startTime = 0;
    SystemVibrator vib;
    /**
     * Only cleared in the shown code, so init runs once, on the first draw.
     */
    boolean mSizeChanged = true;

    Stage stage;
    Handler mHandler;
    /**
     * Alternates gap and press lengths in milliseconds, each followed by ", ". For example, a
     * press 1000 ms after start that is held 300 ms gives "1000, 300, ".
     */
    String patternString = "";

    /**
     * Arcs in sweep degrees, appended in time order so down angles rise. An up of -1 marks a press
     * that is still held.
     */
    ArrayList<floatValue>pressedValue = new ArrayList<floatValue>();
    static class floatValue {float down; float up;}

    public BackgroundView(Context context) {
        super(context);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bm01 != null) bm01.recycle();
        if (bm02 != null) bm02.recycle();
    }
    /**
     * Integer math sets the oval insets. For Height 720 on the default phone path, the big inset
     * is 720*11/144 = 55 minus 2.5, giving 52.5, and the small inset is 720/29 = 24 minus 2.5,
     * giving 21.5.
     */
    void init(Canvas initCanvas) {
        final int Height = getMeasuredHeight();
        final int Width = getMeasuredWidth();
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.densityDpi;
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        float strokeWidth;
        final float distanceBigOval;
        final float distanceSmallOval;
        int color = Color.rgb(57, 171, 218);

        Log.secD("PersonalVibration", "canvas height : " + Height + ", width : " + Width);
        // Default ring thickness, for example 720 / 12.5 = 57.6 px.
        strokeWidth = (float) (Height / 12.5);

        // A 320 dpi display of 2560x1600, in either orientation, gets fixed insets and stroke, and
        // its playback colour matches the red line.
        if (density == 320 && (screenWidth == 2560 && screenHeight == 1600
                 || screenWidth == 1600 && screenHeight == 2560)) {
            distanceBigOval = 62;
            distanceSmallOval = 40;
            strokeWidth = 45;
            color = getResources().getColor(R.color.personal_vibration_red_line);
        } else {
            if (Utils.isTablet(null)) {
                distanceBigOval = Height * 11 / 144;
                distanceSmallOval = Height / 29;
            } else {
                if (density == 240 && (screenWidth == 540 && screenHeight == 960
                        || screenWidth == 960 && screenHeight == 540
                        || screenWidth == 480 && screenHeight == 800
                        || screenWidth == 800 && screenHeight == 480)) {
                    distanceBigOval = Height * 11 / 144 - 1;
                    distanceSmallOval = Height / 29 - 1;
                } else {
                    distanceBigOval = Height * 11 / 144 - 2.5f;
                    distanceSmallOval = Height / 29 - 2.5f;
                }
            }
        }
        mBigOval = new RectF(distanceBigOval,
                distanceBigOval, Width - distanceBigOval, Height - distanceBigOval);
        mSmallOval = new RectF(distanceSmallOval,
                distanceSmallOval, Width - distanceSmallOval, Height - distanceSmallOval);
        mBG = new RectF(0, 0, Width, Height);

        // Copies made with the Paint copy constructor inherit anti-aliasing and the ring stroke
        // width from paint 0. Paint 2 draws recorded arcs, 7 draws them dimmed while paused or
        // playing, 5 draws playback progress, 3 and 4 draw the moving hand, and 6 draws the start
        // line.
        mPaints = new Paint[8];
        mPaints[0] = new Paint();
        mPaints[0].setAntiAlias(true);
        mPaints[0].setStyle(Paint.Style.FILL);
        mPaints[0].setColor(Color.WHITE);
        mPaints[0].setAlpha(50);
        mPaints[0].setStrokeWidth(strokeWidth);

        mPaints[1] = new Paint(mPaints[0]);
        mPaints[1].setStyle(Paint.Style.FILL);
        mPaints[1].setColor(Color.rgb(57, 171, 218));
        mPaints[1].setAlpha(50);

        mPaints[2] = new Paint(mPaints[0]);
        mPaints[2].setStyle(Paint.Style.STROKE);
        mPaints[2].setColor(getResources().getColor(R.color.personal_vibration_red_line));

        mPaints[3] = new Paint(mPaints[0]);
        mPaints[3].setStyle(Paint.Style.FILL_AND_STROKE);
        mPaints[3].setStrokeWidth(3.0f);
        mPaints[3].setColor(getResources().getColor(R.color.personal_vibration_red_fill));

        mPaints[4] = new Paint(mPaints[3]);
        mPaints[4].setColor(Color.rgb(57, 171, 218));

        mPaints[5] = new Paint(mPaints[0]);
        mPaints[5].setStyle(Paint.Style.STROKE);
        mPaints[5].setColor(color);

        mPaints[6] = new Paint(mPaints[0]);
        mPaints[6].setStyle(Paint.Style.FILL_AND_STROKE);
        mPaints[6].setStrokeWidth(3.0f);
        mPaints[6].setColor(getResources().getColor(R.color.personal_vibration_red_center));

        mPaints[7] = new Paint(mPaints[2]);
        mPaints[7].setColor(getResources().getColor(R.color.personal_vibration_red_disable));

        // Created during onDraw, on the UI thread, so UpdateTimeTask's posts run invalidate there.
        handler = new Handler();
        isTimerRun = false;
        bm01 = BitmapFactory.decodeResource(getResources(),
                R.drawable.sp_personal_vibration_background);
        bm02 = BitmapFactory.decodeResource(getResources(),
                R.drawable.sp_personal_vibration_background02);
        vib = new SystemVibrator(getContext());
        stage = Stage.Standby;
    }

    /**
     * Layers are drawn in this order: background bitmap, stored arcs, playback overlay, then the
     * hand lines. The paint argument is not read; arc paints come from mPaints.
     */
    private void drawArcs(Canvas canvas, RectF oval, boolean useCenter, Paint paint) {
        canvas.drawBitmap(bm01, null, mBG, null);

        // Draw red circles on the background view
        if (pressedValue.size() > 0) {
            for (int i = 0; i < pressedValue.size(); i++) {
                // A held press grows to the current sweep, and the second bitmap is drawn over the
                // dial while it is held.
                if (pressedValue.get(i).up == -1) {
                    canvas.drawArc(oval, ADJUST_ANGLE + pressedValue.get(i).down,
                            mSweep - pressedValue.get(i).down, useCenter, mPaints[2]);
                    canvas.drawBitmap(bm02, null, mBG, null);
                } else if (stage == Stage.Pause || stage == Stage.Play) {
                    canvas.drawArc(oval, ADJUST_ANGLE + pressedValue.get(i).down,
                            pressedValue.get(i).up - pressedValue.get(i).down, useCenter, mPaints[7]);
                } else {
                    canvas.drawArc(oval, ADJUST_ANGLE + pressedValue.get(i).down,
                            pressedValue.get(i).up - pressedValue.get(i).down, useCenter, mPaints[2]);
                }
            }

            if (stage == Stage.Play) {
                for (int i = 0; i < pressedValue.size(); i++) {
                    // The overlay shows only the part already passed. For an arc from 36 to 72 at
                    // mSweep 50, it draws 14 degrees from 36. The break relies on arcs being
                    // sorted by down angle.
                    if (mSweep >= pressedValue.get(i).up) {
                        canvas.drawArc(oval, ADJUST_ANGLE + pressedValue.get(i).down,
                                pressedValue.get(i).up - pressedValue.get(i).down, useCenter, mPaints[5]);
                        } else if (mSweep > pressedValue.get(i).down) {
                        canvas.drawArc(oval, ADJUST_ANGLE + pressedValue.get(i).down,
                                mSweep - pressedValue.get(i).down, useCenter, mPaints[5]);
                        } else {
                            break;
                        }
                    }
                }
            }

        if (stage == Stage.Recording || stage == Stage.Pause) {
            // A zero sweep with useCenter and a FILL_AND_STROKE paint draws only a radius line, so
            // this draws the moving hand and the fixed start line at mStart.
            canvas.drawArc(mSmallOval, mStart + mSweep, 0, true, mPaints[3]);
            canvas.drawArc(mSmallOval, mStart, 0, true, mPaints[6]);
        } else if (stage == Stage.Play) {
            canvas.drawArc(mSmallOval, mStart + mSweep, 0, true, mPaints[4]);
            canvas.drawArc(mSmallOval, mStart, 0, true, mPaints[6]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSizeChanged) {
            init(canvas);
            mSizeChanged = false;
        }
        // Each frame is drawn before the sweep advances, so it shows the previous tick's angle.
        drawArcs(canvas, mBigOval, false, mPaints[2]);

        if (stage == Stage.Recording) {
            mSweep = mSweep + 1.8f;
            // Rounding down to one decimal keeps float error from adding up across ticks.
            mSweep = (float) (Math.floor(mSweep * 10) / 10);
            // A full lap clamps to 360, pauses (which sets mPauseSweep to 360) and redraws the
            // final state.
            if (mSweep >= 360) {
                mSweep = 360;
                setPauseTimer();
                drawArcs(canvas, mBigOval, false, mPaints[2]);
            }
        } else if (stage == Stage.Play) {
            mSweep = mSweep + 1.8f;
            mSweep = (float) (Math.floor(mSweep * 10) / 10);

            // For example, with a recording paused at 180, playback reaching 180 sets mSweep to
            // 360. setPauseTimer, seeing stage Play, then restores mSweep to 180 before switching
            // to Pause.
            if (mSweep >= mPauseSweep) {
                mSweep = 360;
                setPauseTimer();
                drawArcs(canvas, mBigOval, false, mPaints[2]);
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it hands invalidate to the UI-thread handler instead of
     * calling it directly.
     */
    class UpdateTimeTask extends TimerTask {
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    invalidate();
                }
            });
        }
    }

    public void setRunRecordingTimer() {
        if (isTimerRun == false) {
            timer = new Timer();
            // First redraw after 100 ms, then every 50 ms.
            timer.schedule(new UpdateTimeTask(), 100, 50);
            isTimerRun = true;
            // Base for the first gap in patternString; uptime 0 later marks that no press has
            // ended yet.
            startTime = SystemClock.uptimeMillis();
            uptime = 0;
            downtime = 0;
            patternString = "";
            stage = Stage.Recording;

            mSweep = 0;
            // Removing the list from itself empties it, dropping the previous recording.
            pressedValue.removeAll(pressedValue);
        }
    }

    /**
     * Keeps pressedValue and patternString, so the last recording replays from angle 0 with no
     * delay.
     */
    public void setRunPlayTimer() {
        if (isTimerRun == false) {
            timer = new Timer();
            timer.schedule(new UpdateTimeTask(), 0, 50);
            isTimerRun = true;
            stage = Stage.Play;
            mSweep = 0;
            Log.secD("PersonalVibration", "setRunPlayTimer, isTimerRun" + isTimerRun);
        }
    }

    /**
     * Works whether or not a timer runs. It always cancels vibration, clears the arcs, returns to
     * Standby, sends 111 and redraws; patternString is left as it is.
     */
    public void setStopTimer() {
        if (isTimerRun == true) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        isTimerRun = false;
        if (vib != null) {
            vib.cancel();
        }
        mSweep = 0;
        pressedValue.removeAll(pressedValue);

        uptime = 0;
        downtime = 0;
        stage = Stage.Standby;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(111);
        }
        invalidate();
    }

    /**
     * Closes a still-held press first, so the last arc and patternString get an end before the
     * stage turns to Pause and 112 is sent.
     */
    public void setPauseTimer() {
        if (isTimerRun == false) {
            Log.secD("PersonalVibration", "setPauseTimer, timer has already stopped");
        } else {
            validateLastValue();
            timer.cancel();
            timer.purge();
            timer = null;
            Log.secD("PersonalVibration", "setPauseTimer, isTimerRun" + isTimerRun);
            isTimerRun = false;
            if (stage == Stage.Recording) {
                mPauseSweep = mSweep;
            } else if (stage == Stage.Play) {
                mSweep = mPauseSweep;
            }
            stage = Stage.Pause;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(112);
            }
            invalidate();
        } 
    }

    public boolean isTimerRunning() {
    	return this.isTimerRun;
    }

    /**
     * Returns false only when nothing was recorded. Otherwise it returns true, and it ends an open
     * press at the current sweep, capped at 360.
     */
    public boolean validateLastValue() {
        int index = pressedValue.size() -1;
        if (index < 0) {
            return false;
        }
        
        floatValue temp = pressedValue.get(index);
        if (temp.up == -1) {
            if (mSweep > 360) {
                mSweep = 360;
                temp.up = 360;
            } else {
                temp.up = mSweep;
            }

            pressedValue.set(index, temp);
            uptime = SystemClock.uptimeMillis();
            vib.cancel();
            // Adds the held press's length, just as ACTION_UP does.
            patternString = patternString + (uptime - downtime) + ", ";
            Log.secD("PersonalVibration", "validateLastValue(), " +
            		"missing last click up value is added now. : "+ temp.up);
        }
        return true;
    }

    public void setHandler(Handler h) {
        mHandler = h;
    }

    public String getPatternString() {
        Log.secD("PersonalVibration", "getPatternString is called : " + patternString);
        return patternString;
    }

    public Stage getStage() {
        Log.secD("PersonalVibration", "getStage : " + stage);
        return stage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.secD("PersonalVibration", "onTouchEvent()");
        // Touches are consumed only while recording; returning false otherwise means the view gets
        // no further events of that gesture.
        if (isTimerRunning() && stage == Stage.Recording) {
            final int action = event.getAction();
            Log.secD("PersonalVibration", "onTouchEvent(), action : "+ action);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downtime = SystemClock.uptimeMillis();
                    Log.secD("PersonalVibration", "button click started : "+ downtime);
                    // Vibrates for up to 10 seconds, about one full lap, until release or a pause
                    // cancels it.
                    vib.vibrate(10000, android.os.MagnitudeType.CallMagnitude);

                    // The first press measures its gap from startTime, and later presses measure
                    // it from the previous release.
                    if (uptime == 0) {
                        patternString = patternString + (downtime - startTime) + ", ";
                    } else {
                        patternString = patternString + (downtime - uptime) + ", ";
                    }
                    floatValue temp = new floatValue();
                    temp.down = mSweep;
                    temp.up = -1;

                    pressedValue.add(temp);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release with no recorded press is ignored. Otherwise the last arc ends at
                    // the current sweep and its length in milliseconds is appended.
                    int index = pressedValue.size() -1;
                    if (index >= 0) {
                        floatValue temp2 = pressedValue.get(index);
                        temp2.up = mSweep;
                        Log.secD("PersonalVibration", "ACTION_UP, temp2.up : " + temp2.up);
                        pressedValue.set(index, temp2);
                        uptime = SystemClock.uptimeMillis();
                        Log.secD("PersonalVibration", "button clicked ended, clicked time : "+ (uptime - downtime));
                        vib.cancel();
                        patternString = patternString + (uptime - downtime) + ", ";
                        vib.cancel();
                    }
                    break;
            }
            return true;
        }
        Log.secD("PersonalVibration", "onTouchEvent() isTimerRunning() : "
        		+ isTimerRunning() + ", stage : " + stage);
        return false;
    }
}
