/*
 * Runs the settings page for a single motion gesture, picked by the "title" fragment argument.
 * setArguments maps that title to a numeric motion code, a Settings.System key, an animation frame
 * array and guide text, and puts a Switch in the action bar that mirrors the key. Toggling the
 * switch writes 0 or 1 to the key and enables the sensitivity preference; code 1701 first requires
 * "master_motion" to be on. The tutorial preference opens a guide dialog with a Handler-driven
 * frame animation, and its positive button leads to an enable prompt or straight to
 * startTryActually, which launches the per-motion tutorial. Each show method calls
 * allDialogDismiss first, so at most one of the four dialogs is open at a time.
 */
package com.android.settings_ex.motion;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;

import java.util.Locale;

/**
 * Both the preference fragment for the selected motion and the listener for its action-bar switch;
 * setArguments registers this instance with the switch.
 */
public class MotionView extends SettingsPreferenceFragment implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Value of the "title" argument; it is compared against localized strings to pick the motion,
	 * so it must match one of those strings exactly.
	 */
	private String mTitle;

	private Activity mActivity;
	private SensitivityPreference mSensitivity;
	private Preference mTutorial;
	private Switch mActionBarSwitch;
	/**
	 * Settings.System key holding this motion's on/off state as 1 or 0; it stays null until
	 * setArguments matches a title.
	 */
	private String mCurrentDB;
	/**
	 * Message shown in the guide dialog; built once in setArguments, sometimes from two joined
	 * strings.
	 */
	private String mCurrentText;

	/**
	 * Only one of these four dialogs is non-null at a time: each show method calls
	 * allDialogDismiss before it builds its own.
	 */
	private AlertDialog mUseRingDialog = null;
	private AlertDialog mMotionDialog = null;
	private AlertDialog mGuideDialog = null;
	private AlertDialog mCameraShortCutDialog = null;
	/**
	 * Motion code chosen in setArguments; it is -1 from onCreate until a title matches. It selects
	 * branches in onCheckedChanged, startTryActually and updateAnimation.
	 */
	private int mCurrentMotion;
	private View mActionBarLayout;

	/**
	 * Index of the next frame to draw; updateAnimation keeps it in the range 0 to length minus 1
	 * by wrapping with a modulo.
	 */
	private int mAnimationIndex = 0;
	/**
	 * Frames for the current motion, taken from one of the arrays below. The array must not be
	 * empty, because updateAnimation reads an element and then takes the index modulo its length.
	 */
	private int[] mAnimationImage;
	/**
	 * Set only when the guide dialog is inflated; startAnimation, stopAnimation and
	 * updateAnimation do nothing while it is null.
	 */
	private ImageView mAnimationView = null;
	/**
	 * Each array holds drawable ids played in order. When an id repeats, as in the shake and
	 * double-tap arrays, the animation alternates between two images.
	 */
	private int[] mTiltToZoomAnimationImage = { R.drawable.motion_tutorial_tilt_to_zoom_1,
			R.drawable.motion_tutorial_tilt_to_zoom_2, R.drawable.motion_tutorial_tilt_to_zoom_3 };
	private int[] mTiltToScrollListAnimationImage = {
			R.drawable.motion_tutorial_tilt_to_scroll_list_1,
			R.drawable.motion_tutorial_tilt_to_scroll_list_2,
			R.drawable.motion_tutorial_tilt_to_scroll_list_3,
			R.drawable.motion_tutorial_tilt_to_scroll_list_4,
			R.drawable.motion_tutorial_tilt_to_scroll_list_5 };
	private int[] mPanToMoveIconAnimationImage = { R.drawable.motion_tutorial_pan_to_move_icon_1,
			R.drawable.motion_tutorial_pan_to_move_icon_2, R.drawable.motion_tutorial_pan_to_move_icon_3,
			R.drawable.motion_tutorial_pan_to_move_icon_4 };
	private int[] mPanToBrowseImageAnimationImage = {
			R.drawable.motion_tutorial_pan_to_browse_image_1,
			R.drawable.motion_tutorial_pan_to_browse_image_2,
			R.drawable.motion_tutorial_pan_to_browse_image_3,
			R.drawable.motion_tutorial_pan_to_browse_image_4,
			R.drawable.motion_tutorial_pan_to_browse_image_5,
			R.drawable.motion_tutorial_pan_to_browse_image_6,
			R.drawable.motion_tutorial_pan_to_browse_image_7 };
	private int[] mShakeToUpdateAnimationImage = {
			R.drawable.motion_tutorial_shake_1,
			R.drawable.motion_tutorial_shake_2,
			R.drawable.motion_tutorial_shake_1,
			R.drawable.motion_tutorial_shake_2 };
	private int[] mDoubleTapToGoTopAnimationImage = {
			R.drawable.motion_tutorial_double_tap_1,
			R.drawable.motion_tutorial_double_tap_2,
			R.drawable.motion_tutorial_double_tap_1,
			R.drawable.motion_tutorial_double_tap_2 };

	private int[] mPickUpToBeNotifiedAnimationImage = {
			R.drawable.motion_tutorial_pick_up_1, R.drawable.motion_tutorial_pick_up_2,
			R.drawable.motion_tutorial_pick_up_3 };
	private int[] mTurnOverToMuteAnimationImage = {
			R.drawable.motion_tutorial_turn_over_1,
			R.drawable.motion_tutorial_turn_over_2,
			R.drawable.motion_tutorial_turn_over_3 };
	private int[] mPickUpToCallOutAnimationImage = {
			R.drawable.motion_tutorial_pick_up_to_call_out_1,
			R.drawable.motion_tutorial_pick_up_to_call_out_2,
			R.drawable.motion_tutorial_pick_up_to_call_out_3 };

	private int[] mUnlockCameraShortCut = { R.drawable.motion_tutorial_unlock_camera_short_cut_1,
			R.drawable.motion_tutorial_unlock_camera_short_cut_2 };

	/**
	 * Used in place of the phone arrays when Utils.isTablet is true for the panning motions.
	 */
	private int[] mTabletPanToMoveIconAnimationImage = {
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_1,
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_2,
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_3,
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_4 };
	private int[] mTabletPanToBrowseImageAnimationImage = {
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_1,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_2,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_3,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_4,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_5,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_6,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_7,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_8 };

	/**
	 * With a single frame the index wraps to 0 after every draw, so each redraw waits the full
	 * 2000 ms pause.
	 */
	private int[] mSurfacePalmSwipeAnimationImage = { R.drawable.motion_tutorial_surface_motion };
	private int[] mSurfacePalmTouchAnimationImage = { R.drawable.motion_tutorial_surface_motion };
	private int[] mSurfaceTapAndTwistAnimationImage = { R.drawable.motion_tutorial_surface_motion };

	// AIR MOTIONS
	private int[] mAirGlanceViewAnimationImage = { R.drawable.air_motion_tutorial_glance_view };
	private int[] mAirWebNavigateAnimationImage = { R.drawable.air_motion_tutorial_browse };
	private int[] mAirNoteSwapAnimationImage = { R.drawable.air_motion_tutorial_browse };
	private int[] mAirMotionScrollAnimationImage = { R.drawable.air_motion_tutorial_scroll };
	private int[] mAirItemMoveAnimationImage = { R.drawable.air_motion_tutorial_browse };
	private int[] mAirClipAnimationImage = { R.drawable.air_motion_tutorial_clip };
	private int[] mAirCallAcceptAnimationImage = { R.drawable.air_motion_tutorial_call_accept };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen must contain a SensitivityPreference with the key "sensitivity"; otherwise
		// the cast or the setInformation call fails.
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.motion_view);

		mActivity = getActivity();

		mSensitivity = (SensitivityPreference) findPreference("sensitivity");
		// Gives the sensitivity preference a reference back to this fragment.
		mSensitivity.setInformation(this);

		mTutorial = findPreference("tutorial");

		// Marks "no motion chosen yet"; setArguments overwrites it after the activity is created.
		mCurrentMotion = -1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here and not in onCreate because setArguments installs the switch on the host
		// activity's action bar.
		setArguments();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
		Log.secD("MotionView", "onCheckChanged");
		// For motion 1701 the switch has no effect while "master_motion" is 0. Switching on shows
		// the camera shortcut dialog instead, and switching off does nothing. The switch briefly
		// looks checked until the dialog's dismiss listener resyncs it from the stored key.
		if (mCurrentMotion == 1701) {
			int motionState = Settings.System.getInt(getContentResolver(),
					"master_motion", 0);
			if (motionState == 0) {
				if (desiredState == true) {
					showCameraShortCutDialog();
				}
				return;
			}
		}
		// Reached for every other motion, and for 1701 once "master_motion" is on; the stored
		// value and the sensitivity enable state always move together.
		Settings.System.putInt(getContentResolver(), mCurrentDB,
				desiredState == true ? 1 : 0);
		mSensitivity.setEnabled(desiredState);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes the switch visible again after onStop hid it; mActionBarLayout is null when the
		// host is not a PreferenceActivity.
		if (mActionBarLayout != null) {
			mActionBarLayout.setVisibility(View.VISIBLE);
			getActivity().getActionBar().setDisplayShowCustomEnabled(true);
		}
		// Resyncs the switch with the stored key, which a tutorial or dialog may have changed
		// while this page was in the background.
		updateCheckedUI();
		// Resumes the frame cycle that onPause stopped; it has no effect if no guide dialog was
		// ever inflated.
		updateAnimation();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the custom action-bar view and turns off custom display while the fragment is
		// stopped; onResume restores both.
		if (mActionBarLayout != null) {
			mActionBarLayout.setVisibility(View.INVISIBLE);
			getActivity().getActionBar().setDisplayShowCustomEnabled(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending frame message so the handler stops redrawing while the page is
		// paused.
		stopAnimation();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.secD("MotionView", "request code : " + requestCode + " , resultCode"
				+ resultCode);
		// startTryActually uses request code 10 for the tutorials; a tutorial that returns 100
		// brings the guide dialog back. Request 12 with result 101 hands off to the sensitivity
		// preference's own tutorial dialog.
		switch (requestCode) {
		case 10:
			if (resultCode == 100) {
				showGuideDialog();
			}
			break;
		case 12:
			if (resultCode == 101) {
				mSensitivity.showTutorialDialog();
			}
			break;
		}
	}

	private void updateCheckedUI() {
		// A missing key reads as 0, so the motion shows as off. setChecked fires onCheckedChanged
		// only when the state actually changes, and that call then writes back the same value.
		boolean saved_value = Settings.System.getInt(getContentResolver(),
				mCurrentDB, 0) != 0;
		mActionBarSwitch.setChecked(saved_value);
		mSensitivity.setEnabled(saved_value);
	}

	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// The tutorial entry is handled here by opening the guide; every other preference goes to
		// the default handling.
		if (preference == mTutorial) {
			showGuideDialog();
			return true;
		} else {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}

	/**
	 * Shown when motion 1701 is switched on while "master_motion" is off; enabling this one motion
	 * also turns on the master setting.
	 */
	private void showCameraShortCutDialog() {
		allDialogDismiss();
		mCameraShortCutDialog = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.motion_camera_short_cut_dialog_message)
				.setTitle(R.string.motion_unlock_dialog_title)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setPositiveButton(R.string.wifi_ap_switch_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.secD("MotionView",
										"showCameraShortCutDialog, positive click");
								// Writes the motion key and the master key, then starts the motion
								// engine through Utils. The negative button only closes the
								// dialog.
								Settings.System.putInt(getContentResolver(),
										mCurrentDB, 1);
								Settings.System.putInt(getContentResolver(),
										"master_motion", 1);
								Utils.turnOnMotionEngine(getActivity());
							}
						}).setNegativeButton(R.string.wifi_hidden_ap_menu_cancel, null)
				.show();

		// The listener is attached after show(). It fires on any dismissal, including button
		// clicks, back and allDialogDismiss, so the switch always ends up matching the stored key;
		// after a cancel, for example, it flips back to off.
		mCameraShortCutDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						updateCheckedUI();
					}
				});
	}

	/**
	 * Asks whether to enable the current motion before the tutorial is tried; it is reached from
	 * the guide dialog when the motion or the master setting is off.
	 */
	private void showMotionDialog() {
		allDialogDismiss();
		String message = getResources().getString(R.string.motion_enable_dialog_message);

		mMotionDialog = new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setTitle(R.string.motion_enable_dialog_title)
				.setPositiveButton(R.string.motion_enable_dialog_positive,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.secD("MotionView",
										"showMotionDialog, positive click");
								// Turns the motion on first, and the master setting only if it was
								// 0, so an already running engine is not started again; after that
								// the tutorial is launched.
								Settings.System.putInt(getContentResolver(),
										mCurrentDB, 1);
								int motionState = Settings.System.getInt(
										getContentResolver(),
										"master_motion", 0);
								if (motionState == 0) {
									Settings.System.putInt(getContentResolver(),
											"master_motion", 1);
									Utils.turnOnMotionEngine(getActivity());
								}

								startTryActually();
							}
						}).setNegativeButton(R.string.wifi_hidden_ap_menu_cancel, null)
				.show();

		// Resyncs the switch after any close, so an enable from the positive button appears on the
		// switch and a cancel leaves it unchanged.
		mMotionDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Log.secD("MotionView", "use motion dismiss");
						updateCheckedUI();
					}
				});
	}

	public void showGuideDialog() {
		LayoutInflater inflater;

		// The builder is created before allDialogDismiss, but the old guide dialog is dismissed
		// before the new one is created.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		allDialogDismiss();

		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.motion_tutorial_guide_dialog, null);
		TextView message = (TextView) layout.findViewById(R.id.message);
		// Storing this view is what lets the animation methods run; they all check it for null
		// first.
		mAnimationView = (ImageView) layout.findViewById(R.id.animation_view);
		message.setText(mCurrentText);
		builder.setView(layout);

		builder.setTitle(mTutorial.getTitle())
				.setPositiveButton(R.string.motion_tutorial_try_it,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Decision on the positive button: master off goes to the enable
								// prompt; master on with the motion key 1 goes straight to the
								// tutorial; master on with the key 0 also goes to the enable
								// prompt.
								int motionState = Settings.System.getInt(
										getContentResolver(),
										"master_motion", 0);
								if (motionState == 0) {
									showMotionDialog();
								} else {
									if (Settings.System.getInt(
											getContentResolver(), mCurrentDB, 0) != 0) {
										startTryActually();
									} else {
										showMotionDialog();
									}
								}
							}
						}).setNegativeButton(R.string.wifi_hidden_ap_menu_cancel, null);

		mGuideDialog = builder.create();
		mGuideDialog.show();

		// Dismissing the guide only cancels the pending frame message; mAnimationView keeps its
		// reference to the dialog's view.
		mGuideDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						stopAnimation();
					}
				});
		// Restarts at frame 0 each time the guide is shown.
		startAnimation();
	}

	/**
	 * Used only for motion 1601 when the ringer would sound. Both buttons start the overturn
	 * tutorial; the answer is passed as the "UseRing" extra.
	 */
	private void showUseRingDialog() {
		allDialogDismiss();
		mUseRingDialog = new AlertDialog.Builder(getActivity())
				.setMessage(
						getResources().getString(R.string.motion_use_ring_dialog_message))
				.setTitle(R.string.motion_alert_title)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setPositiveButton(R.string.wifi_ap_switch_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startTryActually(true);
							}
						})
				.setNegativeButton(R.string.motion_use_ring_dialog_negative,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startTryActually(false);
							}
						}).show();

		mUseRingDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Log.secD("MotionView", "Use ring dismiss");
						// Resyncs the switch after the dialog closes, the same as the other
						// dialogs.
						updateCheckedUI();
					}
				});
	}

	private void startTryActually() {
		Intent intent = null;

		// Most branches use startActivityForResult with request 10, so a tutorial that returns 100
		// reopens the guide through onActivityResult.
		if (mCurrentMotion == 1101) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("image/jpeg");
			intent.setClassName("com.sec.android.gallery3d",
					"com.sec.android.gallery3d.app.Gallery");
			intent.putExtra("MotionTest", 1);
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1102) {
			intent = new Intent();
			// A CscFeature flag chooses which contacts package hosts the list-scroll tutorial; the
			// activity class name is the same in both.
			CscFeature cscFeature = CscFeature.getInstance();
			if(cscFeature.getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault")){
				intent.setClassName("com.android.jcontacts",
					"com.sec.android.app.contacts.activities.TiltToScrollListTutorialActivity");
			}else{
				intent.setClassName("com.android.contacts",
					"com.sec.android.app.contacts.activities.TiltToScrollListTutorialActivity");
			}
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1201) {
			intent = new Intent();
			intent.setClassName("com.sec.android.motions.settings.panningtutorial",
					"com.sec.android.motions.settings.panningtutorial.PanningTryActually");
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1202) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("image/jpeg");
			intent.setClassName("com.sec.android.gallery3d",
					"com.sec.android.gallery3d.app.Gallery");
			intent.putExtra("MotionTest", 3);
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1301) {
			intent = new Intent();
			intent.setClassName("com.android.settings_ex","com.android.settings_ex.motion.ShakeTutorial");
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1401) {
			intent = new Intent();
			CscFeature cscFeature = CscFeature.getInstance();
			if(cscFeature.getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault")){
				intent.setClassName("com.android.jcontacts",
					"com.sec.android.app.contacts.activities.DoubleTapTutorialActivity");
			}else{
				intent.setClassName("com.android.contacts",
					"com.sec.android.app.contacts.activities.DoubleTapTutorialActivity");
			}
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1501) {
			// Only starts the tutorial; the tutorial turns the setting on itself.
			intent = new Intent();
			intent.setAction("android.pickuptutorial.PICKUPTUTORIAL");
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1502) {
			intent = new Intent();
			// Sent as a broadcast and not started for a result, so nothing comes back through
			// onActivityResult for this motion.
			intent.setAction("com.android.mms.ui.DirectCallTutorial");
			getActivity().sendBroadcast(intent);
		} else if (mCurrentMotion == 1701) {
			intent = new Intent();
			intent.setAction("android.camerashortcut.CAMERASHORTCUTTUTORIAL");
			startActivityForResult(intent, 10);
		} else if (mCurrentMotion == 1601) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// Asks about using the ringer only when the ringer mode is normal and the ring stream
			// volume is not zero; silent, vibrate or zero volume goes straight to the tutorial
			// with UseRing false.
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL
					&& audioManager
							.getStreamVolume(AudioManager.STREAM_RING) != 0) {// check
																				// ringMode.
				showUseRingDialog();
			} else {
				startTryActually(false);
			}
		} else if (mCurrentMotion == 1801 || mCurrentMotion == 1802
				|| mCurrentMotion == 1803) {

		}

		// AIR MOTIONS
		else if (mCurrentMotion == 1901) {
			Toast.makeText(getActivity(), "goto glance view try view",
					Toast.LENGTH_LONG).show();
		} else if (mCurrentMotion == 1902) {
			Toast.makeText(getActivity(), "goto air web navigate try view",
					Toast.LENGTH_LONG).show();
		} else if (mCurrentMotion == 1903) {
			Toast.makeText(getActivity(), "goto air note swap try view",
					Toast.LENGTH_LONG).show();
		} else if (mCurrentMotion == 1904) {
			Toast.makeText(getActivity(), "goto air scroll try view",
					Toast.LENGTH_LONG).show();
		} else if (mCurrentMotion == 1905) {
			Toast.makeText(getActivity(), "goto air item move try view",
					Toast.LENGTH_LONG).show();
		} else if (mCurrentMotion == 1906) {
			Toast.makeText(getActivity(), "goto air clip try view",
					Toast.LENGTH_LONG).show();
		} else if (mCurrentMotion == 1907) {
			Toast.makeText(getActivity(), "goto air call accept try view",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Acts only for motion 1601. It uses startActivity with no request code, so the guide dialog
	 * is not reopened when this tutorial returns.
	 */
	private void startTryActually(boolean UseRing) {
		if (mCurrentMotion == 1601) {
			Intent intent = new Intent();
			intent.putExtra("UseRing", UseRing);
			intent.setClassName("com.android.phone",
					"com.android.phone.callsettings.OverturnTutorialIncallScreen");
			startActivity(intent);
		}
	}

	/**
	 * Message 102 is the only message this handler uses; each updateAnimation call schedules the
	 * next one, which forms a single repeating chain.
	 */
	private Handler mAnimationHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				updateAnimation();
				break;
			}
		}
	};

	/**
	 * Draws the current frame, advances and wraps the index, then schedules the next frame.
	 * Example for motion 1401 with 4 frames: frame 0 draws and the index becomes 1, wait 500 ms;
	 * frame 1 draws and the index becomes 2, wait 125 ms; frame 2 draws and the index becomes 3,
	 * wait 125 ms; frame 3 draws and the index wraps to 0, wait 2000 ms. Other motions wait 500 ms
	 * between frames and 2000 ms after the last.
	 */
	private void updateAnimation() {
		if (mAnimationView != null) {
			Log.secD("MotionView", "CHANGE_ANIMATION : " + mAnimationIndex);

			if (mAnimationView != null) {
				mAnimationView.setImageResource(mAnimationImage[mAnimationIndex]);
				mAnimationIndex++;
			}

			mAnimationIndex = mAnimationIndex % mAnimationImage.length;

			if (mAnimationHandler != null) {
				// Removes any pending 102 first, so calls from onResume or startAnimation while a
				// chain is already pending do not start a second, faster chain.
				stopAnimation();
				if (mAnimationIndex == 0) {
					// pause longer after the last frame
					mAnimationHandler
							.sendEmptyMessageDelayed(
									102,
									2000L);
				} else {
					if (mCurrentMotion == 1401) {
						if (mAnimationIndex > 1) {
							mAnimationHandler
									.sendEmptyMessageDelayed(
											102,
											125L);
						} else {
							mAnimationHandler
									.sendEmptyMessageDelayed(
											102,
											500L);
						}
					} else {
						mAnimationHandler.sendEmptyMessageDelayed(
								102,
								500L);
					}
				}
			}
		}
	}

	private void startAnimation() {
		if (mAnimationView != null) {
			Log.secD("MotionView", "startAnimation()");
			if (mAnimationHandler != null) {
				// Resets the index so the guide always opens on the first frame and not where a
				// previous showing stopped.
				mAnimationIndex = 0;
				updateAnimation();
			}
		}
	}

	private void stopAnimation() {
		if (mAnimationView != null) {
			Log.secD("MotionView", "stopAnimation()");
			if (mAnimationHandler != null) {
				// Only cancels future frames; the image on screen and the mAnimationView reference
				// stay as they are.
				mAnimationHandler
						.removeMessages(102);
			}
		}
	}

	private void setArguments() {
		// The fragment must have been given arguments with a "title" string; "sensitivity"
		// defaults to false, which hides the sensitivity category.
		Bundle bundle = getArguments();

		mTitle = bundle.getString("title");
		boolean showSensitivity = bundle.getBoolean("sensitivity", false);
		
		// The switch is created on every call. It goes into the action bar only when the host is a
		// PreferenceActivity, but it always gets this fragment as its listener.
		mActionBarSwitch = new Switch(mActivity);
		if (mActivity instanceof PreferenceActivity) {
			PreferenceActivity parentActivity = (PreferenceActivity) mActivity;
			final int padding = mActivity
					.getResources().getDimensionPixelSize(
							R.dimen.action_bar_switch_padding_right);
			// Right-side padding only, taken from a dimension resource, so the switch does not sit
			// against the bar's edge.
			mActionBarSwitch.setPadding(0, 0, padding, 0);
			mActivity.getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			mActivity.getActionBar().setCustomView(
					mActionBarSwitch,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
							ActionBar.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER_VERTICAL | Gravity.RIGHT));

			// Kept so onResume and onStop can show and hide the switch; it stays null for other
			// hosts, and those two methods then skip it.
			mActionBarLayout = mActivity.getActionBar().getCustomView();
		}
		mActionBarSwitch.setOnCheckedChangeListener(this);

		Log.secE("MotionView", "title: " + mTitle);

		// Titles are checked in order against localized strings, and the first match sets the
		// code, key, frames, text and tutorial title. If nothing matches, the code stays -1 and
		// the key stays null.
		if (mTitle != null) {
			if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_tilt_to_zoom))) {
				mCurrentMotion = 1101;
				mCurrentDB = "motion_zooming";
				mAnimationImage = mTiltToZoomAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(
								R.string.motion_tutorial_text_tilt_to_zoom);
				mTutorial.setTitle(R.string.motion_tutorial_title_tilt);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_tilt_to_scroll_list))) {
				mCurrentMotion = 1102;
				mCurrentDB = "motion_tilt_to_list_scrolling";
				mAnimationImage = mTiltToScrollListAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(
								R.string.motion_tutorial_text_tilt_to_scroll_list);
				mTutorial.setTitle(R.string.motion_tutorial_title_tilt);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_pan_to_browse_image))) {
				mCurrentMotion = 1202;
				mCurrentDB = "motion_pan_to_browse_image";
				mAnimationImage = mPanToBrowseImageAnimationImage;
				// Tablets replace the phone frame arrays for both panning motions; the key and
				// text stay the same.
				if (Utils.isTablet(getActivity())) {
					mAnimationImage = mTabletPanToBrowseImageAnimationImage;
				}
				mCurrentText = mActivity
						.getResources()
						.getString(
								R.string.motion_tutorial_text_pan_to_browse_image);
				mTutorial.setTitle(R.string.motion_tutorial_title_pan);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_pan_to_move_icon))) {
				mCurrentMotion = 1201;
				mCurrentDB = "motion_panning";
				mAnimationImage = mPanToMoveIconAnimationImage;
				if (Utils.isTablet(getActivity())) {
					mAnimationImage = mTabletPanToMoveIconAnimationImage;
				}
				mCurrentText = mActivity
						.getResources()
						.getString(
								R.string.motion_tutorial_text_pan_to_move_icon);
				mTutorial.setTitle(R.string.motion_tutorial_title_pan);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_shake))) {
				mCurrentMotion = 1301;
				mCurrentDB = "motion_shake";
				mAnimationImage = mShakeToUpdateAnimationImage;

				// Whether one specific package is installed picks between two guide texts;
				// NameNotFoundException from the lookup leaves the flag false.
				boolean isKiesAirInstalled = false;
				try {
					getActivity()
							.getPackageManager()
							.getApplicationInfo(
									"com.samsung.swift.app.kiesair", 0);
					isKiesAirInstalled = true;
				} catch (PackageManager.NameNotFoundException e) {
				}

				if (isKiesAirInstalled == true) {
					mCurrentText = mActivity
							.getResources()
							.getString(
									R.string.motion_tutorial_text_shake);
				} else {
					mCurrentText = mActivity
							.getResources()
							.getString(
									R.string.motion_view_text_shake_without_kies_air);
				}
				mTutorial.setTitle(R.string.motion_tutorial_title_shake);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_double_tap))) {
				mCurrentMotion = 1401;
				mCurrentDB = "motion_double_tap";
				mAnimationImage = mDoubleTapToGoTopAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(
								R.string.motion_tutorial_text_double_tap);
				mTutorial.setTitle(R.string.motion_tutorial_title_double_tap);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_pick_up))) {
				mCurrentMotion = 1501;
				mCurrentDB = "motion_pick_up";
				mAnimationImage = mPickUpToBeNotifiedAnimationImage;
				// On a domestic model whose display language equals Korean's, only the first
				// string is shown; everywhere else a second string follows after a blank line.
				if (Utils.isDomesticModel() && getResources().getConfiguration().locale.getDisplayLanguage().equals(Locale.KOREA.getDisplayLanguage())) {
					mCurrentText = mActivity
							.getResources()
							.getString(R.string.motion_view_text_pick_up);
				} else {
					mCurrentText = mActivity
							.getResources()
							.getString(R.string.motion_view_text_pick_up) + "\n\n"
							+ mActivity
							.getResources()
							.getString(R.string.motion_view_text_pick_up_more);
				}
				mTutorial.setTitle(R.string.motion_tutorial_title_pick_up);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_turn_over))) {
				mCurrentMotion = 1601;
				mCurrentDB = "motion_overturn";
				mAnimationImage = mTurnOverToMuteAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(
								R.string.motion_tutorial_text_turn_over);
				mTutorial.setTitle(R.string.motion_tutorial_title_turn_over);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_pick_up_to_call_out))) {
				mCurrentMotion = 1502;
				mCurrentDB = "motion_pick_up_to_call_out";
				mAnimationImage = mPickUpToCallOutAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(
								R.string.motion_tutorial_text_pick_up_to_call_out);
				mTutorial.setTitle(R.string.motion_tutorial_title_pick_up_to_call_out);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_unlock_camera_short_cut))) {
				mCurrentMotion = 1701;
				mCurrentDB = "motion_unlock_camera_short_cut";
				mAnimationImage = mUnlockCameraShortCut;
				mCurrentText = mActivity.getResources()
						.getString(R.string.motion_tutorial_text_unlock_camera_short_cut);
				mTutorial.setTitle(R.string.motion_tutorial_title_unlock_camera_short_cut);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_palm_swipe))) {
				mCurrentMotion = 1801;
				mCurrentDB = "surface_palm_swipe";
				mAnimationImage = mSurfacePalmSwipeAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_palm_swipe);
				mTutorial.setTitle(R.string.motion_tutorial_title_palm_swipe);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_palm_touch))) {
				mCurrentMotion = 1802;
				mCurrentDB = "surface_palm_touch";
				mAnimationImage = mSurfacePalmTouchAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_palm_touch);
				mTutorial.setTitle(R.string.motion_tutorial_title_palm_touch);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_tap_and_twist))) {
				mCurrentMotion = 1803;
				mCurrentDB = "surface_tap_and_twist";
				mAnimationImage = mSurfaceTapAndTwistAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_tap_and_twist);
				mTutorial.setTitle(R.string.motion_tutorial_title_tap_and_twist);
			}

			// AIR MOTIONS
			else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_air_glance_view))) {
				mCurrentMotion = 1901;
				mCurrentDB = "air_motion_glance_view";
				mAnimationImage = mAirGlanceViewAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_air_glance_view);
				mTutorial
						.setTitle(R.string.motion_tutorial_title_air_glance_view);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_air_web_navigate))) {
				mCurrentMotion = 1902;
				mCurrentDB = "air_motion_web_navigate";
				mAnimationImage = mAirWebNavigateAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_air_web_navigate);
				mTutorial.setTitle(R.string.motion_tutorial_title_air_web_navigate);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_air_note_swap))) {
				mCurrentMotion = 1903;
				mCurrentDB = "air_motion_note_swap";
				mAnimationImage = mAirNoteSwapAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_air_note_swap);
				mTutorial.setTitle(R.string.motion_tutorial_title_air_note_swap);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_air_scroll))) {
				mCurrentMotion = 1904;
				mCurrentDB = "air_motion_scroll";
				mAnimationImage = mAirMotionScrollAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_air_scroll);
				mTutorial.setTitle(R.string.motion_tutorial_title_air_scroll);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_air_item_move))) {
				mCurrentMotion = 1905;
				mCurrentDB = "air_motion_item_move";
				mAnimationImage = mAirItemMoveAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_air_item_move);
				mTutorial.setTitle(R.string.motion_tutorial_title_air_move);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_air_clip))) {
				mCurrentMotion = 1906;
				mCurrentDB = "air_motion_clip";
				mAnimationImage = mAirClipAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_air_clip);
				mTutorial.setTitle(R.string.motion_tutorial_title_air_clip);
			} else if (mTitle.equals(mActivity.getResources().getString(
					R.string.motion_name_air_call_accept))) {
				mCurrentMotion = 1907;
				mCurrentDB = "air_motion_call_accept";
				mAnimationImage = mAirCallAcceptAnimationImage;
				mCurrentText = mActivity
						.getResources()
						.getString(R.string.motion_tutorial_text_air_call_accept);
				mTutorial.setTitle(R.string.motion_tutorial_title_air_call_accept);
			}

			// Removes the sensitivity category only when it is still on the screen, so a repeated
			// call does not try to remove it twice.
			if (showSensitivity == false) {
				if (findPreference("sensitivity_category") != null) {
					getPreferenceScreen().removePreference(
							findPreference("sensitivity_category"));
				}
			}
			// Passes the chosen motion code to the sensitivity preference; this can still be -1
			// when the title matched none of the strings.
			mSensitivity.setMotion(mCurrentMotion);
		}
	}

	/**
	 * Dismisses and clears each open dialog. Dismissal runs their listeners, so closing the guide
	 * stops the animation and closing the other three resyncs the switch.
	 */
	public void allDialogDismiss() {
		if (mGuideDialog != null) {
			mGuideDialog.dismiss();
			mGuideDialog = null;
		}

		if (mMotionDialog != null) {
			mMotionDialog.dismiss();
			mMotionDialog = null;
		}

		if (mUseRingDialog != null) {
			mUseRingDialog.dismiss();
			mUseRingDialog = null;
		}

		if (mCameraShortCutDialog != null) {
			mCameraShortCutDialog.dismiss();
			mCameraShortCutDialog = null;
		}
	}
}
