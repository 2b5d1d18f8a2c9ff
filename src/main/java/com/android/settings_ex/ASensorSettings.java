/*
 * Shows an accelerometer calibration screen: a ball icon is drawn over gray rings and crosshairs
 * and moves with the device's tilt. SensorListener averages readings and passes each result to
 * ASensorSettingsView.setPoint, which clamps it to a circle and stores the icon's top-left corner.
 * Pressing the calibration button writes to a sysfs node, stops the listener and starts
 * AnimationHandler. The handler glides the ball back to the centre in 40 steps of 50 ms, then
 * registers the listener again and shows a success toast. The geometry fields set in onCreate and
 * the static sampling and animation fields are shared by all three inner classes.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ASensorSettings extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * These initial values are overwritten in onCreate before drawView is built, so the view's
	 * field initializers see the computed ones.
	 */
	private int CENTER_X = 240;
	private int CENTER_Y = 370;
	private int mHorizontalLine = 0;
	private int mVerticalLine = 0;
	private int mBackgroundRadian = 0;

	private int ICON_RADIUS = 37;

	private int CIRCLE_RADIUS = 200;

	private ASensorSettingsView drawView;
	private TextView text;
	private LinearLayout draw_layout;

	private static int sampleCount;

	static float sampleData_x;
	static float sampleData_y;

	private static Paint circlePaint;
	private static Paint BackgroundPaint;
	private SensorManager mSensorManager;
	private Sensor mAccelerometerSensor;
	private Button btn_cal;
	AnimationHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a 1080x1920 display at density 3: CENTER_X = 540, CENTER_Y = 960 - 150 = 810,
		// mHorizontalLine = 486, mVerticalLine = 534 and ring spacing 150 px.
		CENTER_X = getLcdWidth() / 2;
		CENTER_Y = (getLcdHeight() / 2) - ((int) dpToPixel(50));
		mHorizontalLine = (CENTER_X * 9) / 10;
		mVerticalLine = (CENTER_Y * 66) / 100;
		mBackgroundRadian = (int) dpToPixel(50);
		ICON_RADIUS = getIconRadius();
		CIRCLE_RADIUS = 267;
		mHandler = new AnimationHandler();

		setContentView(R.layout.asensor_settings);
		// drawView must be created after the centre and icon radius are set, because its sx/sy
		// initializers read them when it is constructed.
		drawView = new ASensorSettingsView(this);
		draw_layout = (LinearLayout) findViewById(R.id.layout_test);
		draw_layout.addView(drawView);
		init();
	}

	SensorListener mSensorListner;

	/**
	 * Needs the content view already set, since it looks up the button and text. It also creates
	 * the Paint objects that onDraw uses.
	 */
	private void init() {
		mSensorListner = new SensorListener();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometerSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		btn_cal = (Button) findViewById(R.id.asensor_button_calibration);
		btn_cal.setOnClickListener(this);
		btn_cal.setVisibility(View.VISIBLE);
		text = (TextView) findViewById(R.id.asensor_text_directionway_small);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.GREEN);
		circlePaint.setStrokeWidth(3);
		circlePaint.setStyle(Paint.Style.STROKE);

		BackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BackgroundPaint.setColor(Color.GRAY);
		BackgroundPaint.setStrokeWidth(2);
		BackgroundPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Half the ball drawable's intrinsic height; the icon is drawn as a square twice this size
	 * around its centre.
	 */
	private int getIconRadius() {
		Drawable iconBall = getResources().getDrawable(
				R.drawable.cal_abstract_ball_shadow);

		return (iconBall.getIntrinsicHeight() / 2);
	}

	/**
	 * Writes the single character '1' to the sysfs calibration node. If the node can't be opened
	 * it logs and returns, and a failed write still tries to close the stream.
	 */
	private void writeToFile() {
		Log.secD("ASensorSettings", "Start calibration");
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(
					"/sys/class/sec/gsensorcal/calibration"));
		} catch (FileNotFoundException e) {
			Log.secE("ASensorSettings", "File not found!");

			e.printStackTrace();
			return;
		}

		try {
			((FileOutputStream) out).write('1');
			((FileOutputStream) out).close();
		} catch (IOException ex) {
			ex.printStackTrace();
			try {
				((FileOutputStream) out).close();
			} catch (Exception err3) {
				err3.printStackTrace();
			}
		}
	}

	/**
	 * The listener is removed so sensor updates can't move the ball during the animation. Message
	 * 1 starts that animation in AnimationHandler after 50 ms.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asensor_button_calibration:
			writeToFile();
			mSensorManager.unregisterListener(mSensorListner);
			btn_cal.setVisibility(View.GONE);

			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessageDelayed(msg, 50);
		default:
			break;
		}
	}

	private class SensorListener implements SensorEventListener {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
				switch (accuracy) {
				case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
					break;
				case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
				case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
					break;
				case SensorManager.SENSOR_STATUS_UNRELIABLE:
					break;
				default:
					break;
				}
			}
		}

		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				changeAcceleroMeter(event.sensor, event.values);
				break;
			default:
				break;
			}
		}

		/**
		 * Squares each axis, keeps its sign and scales by 10, so small tilts move the ball a
		 * little and larger ones much more: -2 gives -40 and 1.5 gives 22.5. The z axis is
		 * ignored.
		 */
		private void changeAcceleroMeter(Sensor sensor, float[] values) {
			float[] data = new float[3];
			float m_Rev_Convert = 10.0f;

			if (values[0] < 0) {
				data[0] = -(values[0] * values[0] * m_Rev_Convert);
			} else {
				data[0] = values[0] * values[0] * m_Rev_Convert;
			}
			if (values[1] < 0) {
				data[1] = -(values[1] * values[1] * m_Rev_Convert);
			} else {
				data[1] = values[1] * values[1] * m_Rev_Convert;
			}

			// The first call stores a sample. Calls two to five each average the new sample with
			// the running value, halving the weight of older ones. The sixth call draws the result
			// and restarts the cycle without using its own reading.
			if (sampleCount == 0) {
				sampleData_x = data[0];
				sampleData_y = data[1];
				sampleCount++;
			} else if (++sampleCount < 6) {
				sampleData_x = (sampleData_x + data[0]) / 2.0f;
				sampleData_y = (sampleData_y + data[1]) / 2.0f;
			} else {
				sampleCount = 0;

				drawView.setPoint(sampleData_x, sampleData_y);
				drawView.invalidate();
			}
		}
	}

	/**
	 * sx/sy are the icon's top-left corner in view pixels, starting centred. mState 1 draws the
	 * resting ball; any other value draws the animation ball plus a green ring.
	 */
	private class ASensorSettingsView extends View {
		int sx = CENTER_X - ICON_RADIUS;
		int sy = CENTER_Y - ICON_RADIUS;
		Drawable image = null;
		int mState = 1;
		int mRadius;

		public ASensorSettingsView(Context context) {
			super(context);
		}

		private void updateState(int state) {
			mState = state;
		}

		public void setPoint(float x, float y) {
			Log.secE("ASensorSettings", "setRect x: " + x + ", y: " + y);

			// Points farther than CIRCLE_RADIUS from the centre are scaled back onto that circle
			// in the same direction: x = 400, y = 300 has length 500 and becomes 213.6, 160.2.
			float lengthPoint = ((float) Math.sqrt((Math.pow(x, 2) + Math.pow(
					y, 2))));
			if (lengthPoint > CIRCLE_RADIUS) {
				x = (CIRCLE_RADIUS * x) / lengthPoint;
				y = (CIRCLE_RADIUS * y) / lengthPoint;
			}

			// y is subtracted so that a positive y moves the ball up, because screen y grows
			// downward.
			sx = (int) (CENTER_X - ICON_RADIUS + x);
			sy = (int) (CENTER_Y - ICON_RADIUS - y);
		}

		/**
		 * Fills the caller's array with the ball's centre in screen coordinates and returns that
		 * same array.
		 */
		public float[] getPoint(float[] position) {
			position[0] = sx + ICON_RADIUS;
			position[1] = sy + ICON_RADIUS;
			Log.secE("ASensorSettings", "getRect position[0]: " + position[0]
					+ ", position[1]: " + position[1]);

			return position;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Draws up to three rings spaced mBackgroundRadian apart, and stops at the first ring
			// whose radius exceeds 90% of the screen width.
			for (int i = 0; i < 3; i++) {
				int rad = (i + 1) * mBackgroundRadian;

				if (rad > ((getLcdWidth() * 9) / 10)) {
					break;
				}
				canvas.drawCircle(CENTER_X, CENTER_Y, rad, BackgroundPaint);
			}

			canvas.drawLine(CENTER_X - mHorizontalLine, CENTER_Y, CENTER_X
					+ mHorizontalLine, CENTER_Y, BackgroundPaint);

			canvas.drawLine(CENTER_X, CENTER_Y - mVerticalLine, CENTER_X,
					CENTER_Y + mVerticalLine, BackgroundPaint);

			if (mState == 1) {
				image = getResources().getDrawable(
						R.drawable.cal_abstract_ball_shadow);
			} else {
				image = getResources().getDrawable(
						R.drawable.cal_abstract_ball_animation_ball);

				// The green ring's radius is the ball's remaining distance from the centre plus
				// ICON_RADIUS and ani_count, so the ring shrinks as the ball nears the centre.
				mRadius = ((int) Math.sqrt(Math.pow((ani_gap_x * ani_count), 2)
						+ Math.pow((ani_gap_y * ani_count), 2)));

				canvas.drawCircle(CENTER_X, CENTER_Y, mRadius + ICON_RADIUS
						+ ani_count, circlePaint);

				Log.secE("ASensorSettings", "onDraw mRadius " + mRadius);
			}
			image.setBounds(sx, sy, sx + ICON_RADIUS * 2, sy + ICON_RADIUS * 2);
			image.draw(canvas);

			Log.secE("ASensorSettings", "onDraw sx: " + sx + ", sy: " + sy);
		}
	}

	/**
	 * Per-step offsets and remaining step count of the return animation; AnimationHandler writes
	 * them and onDraw reads them.
	 */
	static float ani_gap_x;
	static float ani_gap_y;
	static int ani_count;

	private class AnimationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 starts the animation, 2 steps it every 50 ms and 3 ends it. Each case
			// removes pending copies of its own message so only one chain runs.
			float[] position = new float[2];
			Message message = new Message();

			switch (msg.what) {
			case 1: {
				text.setText(R.string.touch_the_blue_ball);

				drawView.getPoint(position);

				drawView.updateState(2);

				// The ball's offset from the centre is split into 40 equal steps: a ball 100 px
				// right of centre gives ani_gap_x = 2.5, and step 39 places it 97.5 px out.
				ani_gap_x = (position[0] - CENTER_X) / 40.0f;
				ani_gap_y = (position[1] - CENTER_Y) / 40.0f;

				ani_count = 40;

				message.what = 2;
				sendMessageDelayed(message, 50);
				removeMessages(1);
				break;
			}
			case 2:
				// Counts down from 39 to 0, which puts the ball on the centre. The next tick sees
				// -1 and hands over to message 3, about two seconds after the click.
				if (--ani_count < 0) {
					removeMessages(2);

					message.what = 3;
					sendMessageDelayed(message, 50);
					ani_count = 40;
					break;
				}

				// getPoint gave screen y, which grows downward, while setPoint treats positive y
				// as up. The y step is negated so the ball moves straight toward the centre.
				drawView.setPoint((ani_gap_x * ani_count),
						((-ani_gap_y) * ani_count));
				drawView.invalidate();

				removeMessages(2);

				message.what = 2;
				sendMessageDelayed(message, 50);
				break;
			case 3: {
				removeMessages(3);
				mSensorManager.registerListener(mSensorListner,
						mAccelerometerSensor,
						SensorManager.SENSOR_DELAY_FASTEST);

				// Sampling restarts from zero, so the first reading after the animation begins a
				// new average.
				sampleCount = 0;
				drawView.updateState(1);
				text.setText(R.string.Please_stop_and_hold_device_the_way_you_see_it);
				diplayCompleted();
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
    protected void onResume() {
        // Relies on onCreate having set btn_cal and mSensorManager. Resets sampling, view state
        // and text so the screen reopens with the resting ball.
        super.onResume();

		sampleCount=0;
		if(drawView != null) {
        	drawView.updateState(1);
		}
		if(text != null) {
			text.setText(R.string.Please_stop_and_hold_device_the_way_you_see_it);
		}
		btn_cal.setVisibility(View.VISIBLE);
		mSensorManager.registerListener(mSensorListner, mAccelerometerSensor,
		SensorManager.SENSOR_DELAY_FASTEST);
	}
	 
	@Override
	protected void onPause() {

		// Stops sensor delivery and any pending start or step messages while the screen is not
		// visible.
		mSensorManager.unregisterListener(mSensorListner);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);

		super.onPause();
	}

	private void diplayCompleted() {
		btn_cal.setVisibility(View.VISIBLE);

		Toast toast = Toast.makeText(this, R.string.Calibration_is_successful,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public int getLcdWidth() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}

	public int getLcdHeight() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int height = display.getHeight();
		return height;
	}

	/**
	 * Converts dp to pixels by the display density: 50 dp at density 3 is 150 px.
	 */
	public float dpToPixel(int dp) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float pixel = dp * (outMetrics.density);
		return pixel;
	}

}
