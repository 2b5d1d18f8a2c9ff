/*
 * Lets the user pick a motion sensitivity from 0 to 10 on a seek bar in a dialog, and keeps it in
 * a Settings.System key chosen by setMotion. Every finished drag writes the value straight to
 * settings. So showDialog first saves the stored value in mOldSensitivity, and onDialogClosed
 * writes it back on any close that is neither OK nor the test button. The test button launches
 * another activity through the fragment given to setInformation. showTutorialDialog reopens the
 * dialog afterwards with the current stored value while keeping the saved old value.
 */
package com.android.settings_ex.motion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.SeekBarDialogPreference;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class SensitivityPreference extends SeekBarDialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "SensitivityPreference";

	private SeekBar mSeekBar;
	private LinearLayout mSensitivityText;
	private Button mTest;
	private SettingsPreferenceFragment mFragment = null;
	private int mCurrentMotion;
	private Context mContext;
	private String mSensitivityDB;

	/**
	 * Value restored on cancel; 5 matches the default used when the settings key is unset.
	 */
	private int mOldSensitivity = 5;
	/**
	 * Set by showTutorialDialog so the next showDialog keeps mOldSensitivity from before the test
	 * instead of reading it again.
	 */
	private boolean mAfterTest = false;
	/**
	 * Button recorded for the current dialog; BUTTON_NEUTRAL suppresses the restore in
	 * onDialogClosed.
	 */
	private int mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

	public SensitivityPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		setDialogLayoutResource(R.layout.sensitivity_setting);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		builder.setNeutralButton(R.string.new_btn_test,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The test button closes the dialog without restoring the old value
						mWhichButtonClicked = DialogInterface.BUTTON_NEUTRAL;
						// The live seek bar position, not a value read from settings, is what the
						// test activity receives.
						startSensitivityTest(
								mSeekBar.getProgress(),
								mCurrentMotion);
					}
				});
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// Fixes the range to 0..10; stored values use this same scale directly.
		mSeekBar.setMax(10);

		mSensitivityText = (LinearLayout) view
				.findViewById(R.id.sensitivity_text);
	}

	@Override
	protected void showDialog(Bundle state) {

		super.showDialog(state);

		// Reset on every show so that closing by back or an outside touch counts as cancel and
		// restores mOldSensitivity.
		mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

		// Fresh open: for example, stored 3 becomes mOldSensitivity 3; if the user drags to 7 and
		// then cancels, 3 is written back.
		if (!mAfterTest) {
			Log.secD(TAG, "showDialog :1 ");
			mOldSensitivity = Settings.System.getInt(getContext()
					.getContentResolver(), mSensitivityDB, 5);
			mSeekBar.setProgress(mOldSensitivity + 0);
		} else {
			// Reopened after a test: mOldSensitivity keeps the pre-test value, so cancelling now
			// still undoes both the test and the drag; the flag is cleared so the next ordinary
			// open reads the setting again.
			Log.secD(TAG, "showDialog :2 ");
			mAfterTest = false;
			mSeekBar.setProgress(Settings.System.getInt(getContext()
					.getContentResolver(), mSensitivityDB, 5) + 0);
		}

		// The button is looked up only after super.showDialog, because the dialog and its buttons
		// exist only from then on.
		mTest = ((AlertDialog) getDialog())
				.getButton(DialogInterface.BUTTON_NEUTRAL);
		mSeekBar.setOnSeekBarChangeListener(this);

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// get new value from seekbar
			Settings.System.putInt(getContext().getContentResolver(),
					mSensitivityDB, mSeekBar.getProgress() + 0);
		} else {
			/*
			 * Cancelled (not via the test button): restore the value read
			 * in showDialog
			 */
			if (mWhichButtonClicked != DialogInterface.BUTTON_NEUTRAL) {
				Log.secD(TAG, "onClick - " + "mOldSensitivity : "
						+ mOldSensitivity);
				Settings.System.putInt(getContext().getContentResolver(),
						mSensitivityDB, mOldSensitivity);
			}
		}
	}

	/*
	 * Remembers which button was clicked; mWhichButtonClicked is used in
	 * onDialogClosed()
	 */
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		Log.secD(TAG, "mWhichButtonClicked : " + which);
		// Only positive and negative clicks arrive here; the neutral button has its own listener
		// set in onPrepareDialogBuilder.
		mWhichButtonClicked = which;
	}

	/**
	 * Shows tutorial dialog.
	 */
	public void showTutorialDialog() {
		// Must be set before showDialog, which reads and clears it.
		mAfterTest = true;
		showDialog(null);
	}

	/**
	 * Called when the progress level has changed.
	 * @see SeekBar.OnSeekBarChangeListener#onProgressChanged(SeekBar, int,
	 *      boolean)
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.secD(TAG, "onStopTrackingTouch" + mSeekBar.getProgress());
		// Saves on each release rather than on OK, so the stored value follows the slider while
		// the dialog is open; the cancel path in onDialogClosed undoes it.
		Settings.System.putInt(getContext().getContentResolver(),
				mSensitivityDB, mSeekBar.getProgress() + 0);
	}

	/**
	 * Sets the motion and the settings key holding its sensitivity.
	 * @param motion The new motion
	 */
	public void setMotion(int motion) {
		// Codes not matched below leave mSensitivityDB as it was.
		mCurrentMotion = motion;
		if (mCurrentMotion == 1101) {
			mSensitivityDB = "motion_zooming_sensitivity";
		} else if (mCurrentMotion == 1102) {
			mSensitivityDB = "motion_tilt_to_scroll_list_sensitivity";
		} else if (mCurrentMotion == 1201) {
			mSensitivityDB = "motion_panning_sensitivity";
		} else if (mCurrentMotion == 1202) {
			mSensitivityDB = "motion_pan_to_browse_image_sensitivity";
		}
	}

	/**
	 * Starts sensitivity test.
	 * @param sensitivity The sensitivity value
	 * @param current_motion The current motion
	 */
	public void startSensitivityTest(int sensitivity, int current_motion) {
		// Each known motion code starts its own test activity with request code 12 via mFragment
		// and passes the chosen sensitivity as an extra; 1102 starts nothing, so it writes back
		// mOldSensitivity and the dialog simply stays closed.
		if (current_motion == 1101) {
			Intent zoom_intent = new Intent(Intent.ACTION_VIEW);
			zoom_intent.setType("image/jpeg");

			zoom_intent.setClassName("com.sec.android.gallery3d",
					"com.sec.android.gallery3d.app.Gallery");
			zoom_intent.putExtra("MotionTest", 2);
			zoom_intent.putExtra("Sensitivity", sensitivity);

			mFragment.startActivityForResult(zoom_intent, 12);

		} else if (current_motion == 1102) {
			Log.secD(TAG, "MOTION_TILT_TO_SCROLL_LIST");
			Settings.System.putInt(getContext().getContentResolver(),
					mSensitivityDB, mOldSensitivity);
		} else if (current_motion == 1201) {
			Intent scroll_intent = new Intent();
			scroll_intent.setClassName(
					"com.sec.android.motions.settings.panningtutorial",
					"com.sec.android.motions.settings.panningtutorial.PanningTryActually");
			scroll_intent.putExtra("Preview", true);
			scroll_intent.putExtra("Sensitivity", sensitivity);
			mFragment.startActivityForResult(scroll_intent, 12);

		} else if (current_motion == 1202) {
			Intent pan_intent = new Intent(Intent.ACTION_VIEW);
			pan_intent.setType("image/jpeg");

			pan_intent.setClassName("com.sec.android.gallery3d",
					"com.sec.android.gallery3d.app.Gallery");
			pan_intent.putExtra("MotionTest", 4);
			pan_intent.putExtra("Sensitivity", sensitivity);
			mFragment.startActivityForResult(pan_intent, 12);

		}
	}

	/**
	 * Sets the fragment.
	 * @param fragment The new fragment
	 */
	public void setInformation(SettingsPreferenceFragment fragment) {
		// Needed before the test button is used, since startSensitivityTest launches through this
		// fragment.
		mFragment = fragment;
	}

}
