/*
 * Hosts a settings fragment where shaking the device plays a simulated Bluetooth scan, and
 * getIntent forces the activity to show only ShakeTutorialFragment. The fragment adds a fixed
 * device entry and a progress category, and registers mMotionListener with the motion recognition
 * service while resumed. Motion 36 posts message 480 to mHandler. The handler unregisters, clears
 * the category and shows progress, adds two placeholder devices 2 s later, and 1 s after that
 * hides progress and registers again. mCanShake is false during that sequence so onResume does not
 * register early, and an info menu item opens a guide dialog whose image is cycled by
 * mAnimationHandler.
 */
package com.android.settings_ex.motion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

/**
 * ShakeTutorial activity
 */
public class ShakeTutorial extends PreferenceActivity {

    @Override
    public Intent getIntent() {
        // Copying the original intent keeps its extras while adding the fragment name and the
        // no-headers flag, so the activity opens straight into ShakeTutorialFragment.
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ShakeTutorialFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }
    
public static class ShakeTutorialFragment extends SettingsPreferenceFragment {
    /**
     * Static so ShakeTutorialRetryListener can reach it through the class; it is assigned in
     * onActivityCreated.
     */
    static MotionRecognitionManager mMotionSensorManager = null;
    private Preference mBTdevice1, mBTdevice2;

    private ShakeTutorialProgressCategory mAvailableDevicesCategory;

    /**
     * Cleared while a simulated scan runs and checked in onResume before registering.
     */
    boolean mCanShake = true;
    private AlertDialog mRetryDialog = null;
    private Context mContext = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps only the first attached activity; addBTPreference builds its entries with this
        // context.
        if (mContext == null) {
            mContext = activity;
            Log.secE("ShakeTutorial", "context is assigned");
        }        
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	
			addPreferencesFromResource(R.xml.shake_tutorial_setting);
			setHasOptionsMenu(true);

			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getActivity().getActionBar().setHomeButtonEnabled(true);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        Preference mMyDevice;

        mMyDevice = new Preference(getActivity());
        mMyDevice.setTitle(R.string.device_name);
        mMyDevice.setSummary(R.string.unknown);
        // The animated scan icon is used only when the platform config turns blinking on.
        if (getResources().getBoolean(
                R.bool.config_show_bluetooth_blinking)) {
            mMyDevice.setIcon(R.drawable.ic_scan_ble_anim);
        } else {
            mMyDevice.setIcon(R.drawable.ic_scan_ble);
        }
        // Not persistent, so this display-only entry writes nothing to shared preferences.
        mMyDevice.setPersistent(false);
        mMyDevice.setEnabled(true);
        getPreferenceScreen().addPreference(mMyDevice);

		mAvailableDevicesCategory = new ShakeTutorialProgressCategory(getActivity(), null);
        mAvailableDevicesCategory.setTitle(R.string.bluetooth_preference_found_devices);
        getPreferenceScreen().addPreference(mAvailableDevicesCategory);
   
		// getSystemService can return null for a service name the device lacks, which is why every
		// use below checks for null first.
		mMotionSensorManager = MotionRecognitionManager.from(
	            getActivity());	   
        mCanShake = true;	

    }

    @Override
    public void onResume() {

    	super.onResume();

        // Resumes the guide animation loop; with no guide dialog view yet, the index stays 0 and
        // the loop just reschedules every 2000 ms.
        updateAnimation();

        if (mMotionSensorManager != null && mCanShake) {
			// Registration is skipped while a scan runs, since handler step 482 registers again by
			// itself.
			mMotionSensorManager.registerListenerEvent(mMotionListener, 2);
		}
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the animation and the motion listener together so nothing fires while paused;
        // onResume restarts both.
        stopAnimation();

        if (mMotionSensorManager != null) {
			mMotionSensorManager.unregisterListener(mMotionListener);
		}
    }

    @Override
    public void onStop() {

        Log.secD("ShakeTutorial", "onStop : remove handler message");
        // Drops pending scan steps so that 481 and 482 do not run after the fragment has stopped.
        mHandler.removeCallbacksAndMessages(null);
        mAvailableDevicesCategory.setProgress(false);
        mCanShake = true;
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    	        super.onCreateOptionsMenu(menu, inflater);
    	        // Item id 1 is what onOptionsItemSelected matches to open the guide.
    	        MenuItem information = menu.add(Menu.NONE, 1, 0, R.string.menu_info).setIcon(
    	                R.drawable.ic_menu_info_details);

    	        information.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	        information.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean rZero;
    	switch (item.getItemId()) {
        case android.R.id.home:
            // The up button closes the screen rather than navigating to a parent.
            finish();
            rZero = true;
            break;
        case 1:
            showGuideDialog();
            rZero = true;
            break;
        default:
            rZero = super.onOptionsItemSelected(item);
            break;
    }
    return rZero;
}

    /**
     * Drives the simulated scan as timed steps 480, 481 and 482, each posting the next.
     */
    final private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          Log.secD("ShakeTutorial", "mHandler : " + msg.what);

          switch (msg.what) {

          // shake detected: show a simulated device scan
          case 480:
              // Unregistering first keeps further shakes from restarting the sequence while it
              // runs.
              mCanShake = false;
              if (mMotionSensorManager != null) {
                  mMotionSensorManager.unregisterListener(mMotionListener);
              }
              removeBTPreference();
              mAvailableDevicesCategory.setProgress(true);

              // Timeline: progress shown at 0 ms, devices listed at 2000 ms, progress hidden and
              // listener back at 3000 ms.
              sendEmptyMessageDelayed(481, 2000);
              break;

          case 481:
              addBTPreference();
              sendEmptyMessageDelayed(482, 1000);
              break;

          case 482:
              mAvailableDevicesCategory.setProgress(false);
              mCanShake = true;
              if (mMotionSensorManager != null) {
                  mMotionSensorManager.registerListenerEvent(mMotionListener, 2);
              }
              break;

          default:
              break;
          }
      }
  };

    /**
     * Only motion 36 starts a scan; 35 is logged and otherwise ignored, like any other code.
     */
    MRListener mMotionListener = new MRListener() {
        public void onMotionListener(MREvent motionEvent) {

            switch (motionEvent.getMotion()) {
                case 35:
                Log.secD("ShakeTutorial", "Motion Event = " + motionEvent.toString());
                break;
    
                case 36:
                Log.secD("ShakeTutorial", "Motion Event = " + motionEvent.toString());
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(480);
                    break;

                default:
                break;
            }
      }
  };

    private void addBTPreference() {

        // New Preference objects are made each time because removeBTPreference empties the
        // category before every scan.
        mBTdevice1 = new Preference(mContext);
        mBTdevice1.setTitle("BT device 1");
        mBTdevice1.setIcon(R.drawable.ic_scan_ble);

        mBTdevice2 = new Preference(mContext);
        mBTdevice2.setTitle("BT device 2");
        mBTdevice2.setIcon(R.drawable.ic_bt_cellphone);

        mAvailableDevicesCategory.addPreference(mBTdevice1);
        mAvailableDevicesCategory.addPreference(mBTdevice2);

    }

    final void removeBTPreference() {

        mAvailableDevicesCategory.removeAll();
    }

    private AlertDialog mGuideDialog = null;
    public void showGuideDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater;
        View v;
        TextView tv;
        boolean isInstalled = true;

        // Only one guide dialog exists at a time: a previous one is dismissed before the new one
        // is built.
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.guide_layout, null);
        tv = (TextView) v.findViewById(R.id.guide_text);

        // The animation view is replaced with the new dialog's image view, so updateAnimation
        // always draws into the latest guide.
        mAnimationView = (ImageView) v.findViewById(R.id.animation);

        // getApplicationInfo throws when the package is absent, which is the only way isInstalled
        // becomes false.
        try {
            getActivity().getPackageManager().getApplicationInfo(
                    "com.samsung.swift.app.kiesair", 0);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        tv.setText(R.string.bluetooth_name_shake_tutorial_information);

        // The default text stays when the package is installed; otherwise a tip text is chosen
        // using the ro.csc.sales_code property.
        if (!isInstalled) {
            if ("CMCC".equals("OPEN")
                    || "CHM".equals(SystemProperties.get("ro.csc.sales_code"))) {
                tv.setText(R.string.use_tip01);
            } else {
                tv.setText(R.string.use_tip03);
            }
        }

        builder.setView(v);
        builder.setTitle(R.string.how_to_use);
        builder.setPositiveButton(R.string.action_done, null);
        mGuideDialog = builder.create();

        mGuideDialog.show();
        // The dismiss listener stops the frame loop when the dialog goes away, so no frame
        // messages keep running for a closed guide.
        mGuideDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {
                        stopAnimation();
                    }
                });
        startAnimation();
    }

    private ImageView mAnimationView = null;
    private static final int CHANGE_ANIMATION = 102;
    /**
     * Pause in milliseconds after the last frame before the cycle restarts; DELAY is the gap
     * between frames.
     */
    private static final int UPDATE_DELAY = 2000;
    private static final int DELAY = 500;
    private static final int TOTAL_ANIMATION_COUNT = 4;
    /**
     * Four frames alternating two images; the length must equal TOTAL_ANIMATION_COUNT, by which
     * the index wraps.
     */
    private static final int[] mAnimationImage = {
            R.drawable.shake_bt_10,
            R.drawable.shake_bt_11,
            R.drawable.shake_bt_10,
            R.drawable.shake_bt_11
    };
    private int mAnimationIndex = 0;
    private Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_ANIMATION:
                    updateAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the current frame and schedules the next: from index 0, frames 0, 1 and 2 are each
     * followed by 500 ms, and after frame 3 the index wraps to 0 and the wait is 2000 ms.
     */
    private void updateAnimation() {
        Log.secD("ShakeTutorial", "CHANGE_ANIMATION : " + mAnimationIndex);
        if (mAnimationView != null) {
            mAnimationView.setImageResource(mAnimationImage[mAnimationIndex]);
            mAnimationIndex++;
        }
        mAnimationIndex = mAnimationIndex % TOTAL_ANIMATION_COUNT;

        if (mAnimationHandler != null) {
            // Clearing the pending message first keeps only one CHANGE_ANIMATION queued, even when
            // both onResume and startAnimation call this.
            stopAnimation();
            if (mAnimationIndex == 0)
                mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIMATION, UPDATE_DELAY);
            else
                mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIMATION, DELAY);
        }
    }

    private void startAnimation() {
        Log.secD("ShakeTutorial", "startAnimation()");
        if (mAnimationHandler != null) {
            // Restarting from 0 makes every new guide dialog begin with the first frame.
            mAnimationIndex = 0;
            updateAnimation();
        }
    }

    private void stopAnimation() {
        Log.secD("ShakeTutorial", "stopAnimation()");
        if (mAnimationHandler != null)
            mAnimationHandler.removeMessages(CHANGE_ANIMATION);
    }

    /**
     * Category whose layout shows a scanning title and spinner only while progress is on.
     */
    public class ShakeTutorialProgressCategory extends PreferenceCategory {
        private boolean mProgress = false;

        public ShakeTutorialProgressCategory(Context context, AttributeSet attrs) {
          super(context, attrs);
          setLayoutResource(R.layout.preference_progress_category);
      }

        @Override
        public void onBindView(View view) {
          super.onBindView(view);

          View textView = view.findViewById(R.id.scanning_title);
          View progressBar = view.findViewById(R.id.scanning_progress);

          // INVISIBLE rather than GONE keeps the row height steady when progress toggles.
          int visibility = mProgress ? View.VISIBLE : View.INVISIBLE;
          textView.setVisibility(visibility);
          progressBar.setVisibility(visibility);
      }

        public void setProgress(boolean progressOn) {
                mProgress = progressOn;
                // notifyChanged makes the list bind the view again, so onBindView applies the new
                // visibility.
                notifyChanged();
    }
}
}
}
