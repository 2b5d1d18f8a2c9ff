/*
 * Lists motion gestures as preferences and, on a click, shows a guide dialog with a looping frame
 * animation. The user can then enable the gesture and the master motion setting, and try the
 * gesture in an external activity. A click stores the gesture's frame array, Settings.System key,
 * title and text in shared fields, and every dialog and launch reads those fields. Only one of the
 * three dialogs stays open at a time, through allDialogDismiss. The animation is driven by a
 * Handler that reposts one message per frame, and activities started for a result can reopen the
 * guide dialog through onActivityResult.
 */
package com.android.settings_ex.motion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.app.CscFeature;

/**
 * Motion tutorial is to guide users how to use motions.
 */
public class MotionTutorialSettings extends SettingsPreferenceFragment {

	/**
	 * Message code that advances the animation by one frame; stopAnimation removes pending
	 * messages with this same code.
	 */
	private static final int MSG_CHANGE_ANIMATION = 102;

	/**
	 * Settings.System key of the gesture last clicked; it selects the launch target in
	 * startTryActually and the flag read and written by the dialogs. It is null until a preference
	 * is clicked, and startTryActually calls equals on it.
	 */
	private String mCurrentDB = null;
	/**
	 * Title and body text for the guide dialog, filled by onPreferenceTreeClick before
	 * showGuideDialog reads them.
	 */
	private String mTutorialTitle = null;
	private String mTutorialContent = null;

	/**
	 * At most one of these is kept open, because each show method first calls allDialogDismiss.
	 */
	private AlertDialog mUseRingDialog = null;
	private AlertDialog mMotionDialog = null;
	private AlertDialog mGuideDialog = null;

	/**
	 * Index of the next frame to show; updateAnimation wraps it modulo the frame array length, so
	 * it stays in range.
	 */
	private int mAnimationIndex = 0;
	/**
	 * Frame array of the gesture last clicked; null until a click, and showGuideDialog reads its
	 * first element.
	 */
	private int[] mAnimationImage;
	/**
	 * Image view inside the guide dialog; while it is null, updateAnimation, startAnimation and
	 * stopAnimation all do nothing.
	 */
	private ImageView mAnimationView = null;
	/**
	 * When set, the pan gestures use the tablet frame arrays instead of the phone ones.
	 */
	private boolean mIsTablet = false;
	/**
	 * Selects the faster frame timing in updateAnimation; only the double tap gesture sets it.
	 */
	private boolean mIsQuickAnimation = false;

	/**
	 * Preferences found by key in onCreate; clicks are matched against them by reference in
	 * onPreferenceTreeClick.
	 */
	private Preference mGlanceView;
	private Preference mTilt;
	private Preference mTiltToScrollList;
	private Preference mPan;
	private Preference mPanToBrowseImage;
	private Preference mShake;
	private Preference mDoubleTap;
	private Preference mPickUp;
	private Preference mPickUpToCallOut;
	private Preference mTurnOver;
	private Preference mPalmSwipe;
	private Preference mPalmTouch ;
	private Preference mTapAndTwist ;
	/**
	 * Whether the browser package is present; when it is not, onCreate replaces the tilt summary.
	 */
	private boolean mSupportBrowser;


	/**
	 * Frame resource ids played in array order by updateAnimation, which pauses longer after the
	 * last one.
	 */
	private int[] mGlanceViewTutorialAnimationImage = {
			R.drawable.motion_tutorial_glance_view_1,
			R.drawable.motion_tutorial_glance_view_2,
			R.drawable.motion_tutorial_glance_view_3,
			R.drawable.motion_tutorial_glance_view_4,
			R.drawable.motion_tutorial_glance_view_5,
			R.drawable.motion_tutorial_glance_view_6
	};

	private int[] mTiltToZoomAnimationImage = {
			R.drawable.motion_tutorial_tilt_to_zoom_1,
			R.drawable.motion_tutorial_tilt_to_zoom_2,
			R.drawable.motion_tutorial_tilt_to_zoom_3
	};
	
	private int[] mTiltToScrollListAnimationImage = {
			R.drawable.motion_tutorial_tilt_to_scroll_list_1,
			R.drawable.motion_tutorial_tilt_to_scroll_list_2,
			R.drawable.motion_tutorial_tilt_to_scroll_list_3,
			R.drawable.motion_tutorial_tilt_to_scroll_list_4,
			R.drawable.motion_tutorial_tilt_to_scroll_list_5
	};

	private int[] mPanToMoveIconAnimationImage = {
			R.drawable.motion_tutorial_pan_to_move_icon_1,
			R.drawable.motion_tutorial_pan_to_move_icon_2,
			R.drawable.motion_tutorial_pan_to_move_icon_3,
			R.drawable.motion_tutorial_pan_to_move_icon_4
	};

	private int[] mPanToBrowseImageAnimationImage = {
			R.drawable.motion_tutorial_pan_to_browse_image_1,
			R.drawable.motion_tutorial_pan_to_browse_image_2,
			R.drawable.motion_tutorial_pan_to_browse_image_3,
			R.drawable.motion_tutorial_pan_to_browse_image_4,
			R.drawable.motion_tutorial_pan_to_browse_image_5,
			R.drawable.motion_tutorial_pan_to_browse_image_6,
			R.drawable.motion_tutorial_pan_to_browse_image_7
	};
	
	/**
	 * Two frames listed twice, so one pass alternates between them before the long pause.
	 */
	private int[] mShakeToUpdateAnimationImage = {
			R.drawable.motion_tutorial_shake_1,
			R.drawable.motion_tutorial_shake_2,
			R.drawable.motion_tutorial_shake_1,
			R.drawable.motion_tutorial_shake_2,
	};

	private int[] mDoubleTapToGoTopAnimationImage = {
			R.drawable.motion_tutorial_double_tap_1,
			R.drawable.motion_tutorial_double_tap_2,
			R.drawable.motion_tutorial_double_tap_1,
			R.drawable.motion_tutorial_double_tap_2
	};

	private int[] mPickUpToBeNotifiedAnimationImage = {
			R.drawable.motion_tutorial_pick_up_1,
			R.drawable.motion_tutorial_pick_up_2,
			R.drawable.motion_tutorial_pick_up_3
	};

	private int[] mTurnOverToMuteAnimationImage = {
			R.drawable.motion_tutorial_turn_over_1,
			R.drawable.motion_tutorial_turn_over_2,
			R.drawable.motion_tutorial_turn_over_3
	};

	private int[] mPickUpToCallOutAnimationImage = {
			R.drawable.motion_tutorial_pick_up_to_call_out_1,
			R.drawable.motion_tutorial_pick_up_to_call_out_2,
			R.drawable.motion_tutorial_pick_up_to_call_out_3
	};

	private int[] mUnlockCameraShortCut = {
			R.drawable.motion_tutorial_unlock_camera_short_cut_1,
			R.drawable.motion_tutorial_unlock_camera_short_cut_2
	};

	/**
	 * Tablet variants, chosen over the phone pan arrays when mIsTablet is set.
	 */
	private int[] mTabletPanToMoveIconAnimationImage = {
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_1,
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_2,
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_3,
			R.drawable.motion_tutorial_pan_to_move_icon_tablet_4
	};

	private int[] mTabletPanToBrowseImageAnimationImage = {
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_1,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_2,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_3,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_4,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_5,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_6,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_7,
			R.drawable.motion_tutorial_pan_to_browse_image_tablet_8
	};
	
	private int[] mSurfacePalmSwipeAnimationImage = {
			R.drawable.motion_tutorial_palm_swipe_1,
			R.drawable.motion_tutorial_palm_swipe_2,
			R.drawable.motion_tutorial_palm_swipe_3,
			R.drawable.motion_tutorial_palm_swipe_4,
			R.drawable.motion_tutorial_palm_swipe_5,
	};
	
	private int[] mSurfacePalmTouchAnimationImage = {
			R.drawable.motion_tutorial_palm_touch_1,
			R.drawable.motion_tutorial_palm_touch_2,
			R.drawable.motion_tutorial_palm_touch_3,
	};
	
	/**
	 * With a single frame the index always wraps back to 0, so every update waits the 2000 ms
	 * pause.
	 */
	private int[] mSurfaceTapAndTwistAnimationImage = {
			R.drawable.motion_tutorial_surface_motion,
	};


	/**
	 * Builds the preference screen and removes the entries that do not apply to the requested
	 * tutorial type or the device.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSupportBrowser = Utils.hasPackage(getActivity(), "com.android.browser");

		mIsTablet = Utils.isTablet(null);
		// A missing or zero "type" argument means the motion tutorial; getArguments must not be
		// null here.
		boolean isMotionTutorial = getArguments().getInt("type", 0) == 0;

		// The preferences must be inflated before the findPreference calls below can return them.
		addPreferencesFromResource(R.xml.motion_tutorial_settings);

		mGlanceView = findPreference("glance_view");
		mTilt = findPreference("tilt");
		mTiltToScrollList = findPreference("tilt_to_scroll_list");
		mPan = findPreference("pan");
		mPanToBrowseImage = findPreference("pan_to_browse_image");
		mShake = findPreference("shake");
		mDoubleTap = findPreference("double_tap");
		mPickUp = findPreference("pick_up");
		mPickUpToCallOut = findPreference("pick_up_to_call_out");
		mTurnOver = findPreference("turn_over");
		mPalmSwipe = findPreference("palm_swipe");
		mPalmTouch = findPreference("palm_touch");
		mTapAndTwist = findPreference("tap_and_twist");

		PreferenceScreen ps = getPreferenceScreen();
		boolean isTablet = Utils.isTablet(null);
		
		// Outside the motion tutorial, the tilt, pan and glance entries are hidden, leaving the
		// palm entries.
		if (!isMotionTutorial)
			ps.removePreference(mGlanceView);
		
		if (!isMotionTutorial)
			ps.removePreference(mTilt);
		
		// These entries are removed for every type, so they are never listed, although their click
		// branches remain.
		ps.removePreference(mTiltToScrollList);
		
		if (!isMotionTutorial)
			ps.removePreference(mPan);

		if (!isMotionTutorial)
			ps.removePreference(mPanToBrowseImage);

		ps.removePreference(mShake);
		ps.removePreference(mDoubleTap);
		// Pick up is kept only in the motion tutorial on a voice capable device.
		if (!isMotionTutorial || !Utils.isVoiceCapable(getActivity())) {
			ps.removePreference(mPickUp);
		}
		// Pick up to call out and turn over are hidden on tablets and outside the motion tutorial.
		if (!isMotionTutorial || isTablet) {
			ps.removePreference(mPickUpToCallOut);
		}
		if (!isMotionTutorial || isTablet) {
			ps.removePreference(mTurnOver);
		}
		
		/* Palm motions are shown only outside the motion tutorial */
		if (isMotionTutorial) {
			ps.removePreference(mPalmSwipe);
		}
		
		if (isMotionTutorial) {
			ps.removePreference(mPalmTouch);
		}
		
		ps.removePreference(mTapAndTwist);

		// The tilt entry gets a different summary when no browser package is present.
		if (!mSupportBrowser) {
			mTilt.setSummary(R.string.motion_tilt_summary_no_browser);
		}
	}

	/**
	 * Resumes the frame cycle from the current index instead of restarting it; this does nothing
	 * if no guide animation is active.
	 */
	@Override
	public void onResume() {
		super.onResume();

		updateAnimation();
	}

	/**
	 * Removes the pending frame message so the Handler does not keep posting while the fragment is
	 * paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		stopAnimation();
	}

	/**
	 * Closes any open dialog so its window does not outlive the fragment.
	 */
	@Override
	public void onDestroy() {
		allDialogDismiss();

		super.onDestroy();
	}

	/**
	 * Every launch in startTryActually uses request code 10, so this case covers all of them;
	 * result code 100 reopens the guide dialog for the same gesture.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final int PICKUPTUTORIAL = 10;
		Log.secD("MotionTutorialSettings", "request code : " + requestCode + " , resultCode" + resultCode);
		switch (requestCode) {
		case PICKUPTUTORIAL:
			if (resultCode == 100) {
				showGuideDialog();
			}
			break;
		}
	}

	/**
	 * Each branch fills the shared fields before calling showGuideDialog, because that dialog
	 * reads the frame array and text right away. Unknown preferences fall through to the
	 * superclass.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		boolean handled = true;

		if (preference == mGlanceView) {
			mAnimationImage = mGlanceViewTutorialAnimationImage;
			mCurrentDB = "air_motion_glance_view";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_glance_view);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_glance_view);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mTilt) {
			mAnimationImage = mTiltToZoomAnimationImage;
			mCurrentDB = "motion_zooming";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_tilt);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_tilt_to_zoom);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mTiltToScrollList) {
			mAnimationImage = mTiltToScrollListAnimationImage;
			mCurrentDB = "motion_tilt_to_list_scrolling";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_tilt);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_tilt_to_scroll_list);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mPan) {
			// The tablet array replaces the phone array after it is assigned.
			mAnimationImage = mPanToMoveIconAnimationImage;
			if (mIsTablet) {
				mAnimationImage = mTabletPanToMoveIconAnimationImage;
			}
			mCurrentDB = "motion_panning";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_pan);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_pan_to_move_icon);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mPanToBrowseImage) {
			mAnimationImage = mPanToBrowseImageAnimationImage;
			if (mIsTablet) {
				mAnimationImage = mTabletPanToBrowseImageAnimationImage;
			}
			mCurrentDB = "motion_pan_to_browse_image";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_pan);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_pan_to_browse_image);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mShake) {
			mAnimationImage = mShakeToUpdateAnimationImage;
			mCurrentDB = "motion_shake";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_shake);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_shake);
			// Checks whether a particular package is installed by asking for its application info;
			// a NameNotFoundException means it is absent.
			boolean isKiesAirInstalled = true;
			try {
				getActivity().getPackageManager().getApplicationInfo("com.samsung.swift.app.kiesair", 0);
			} catch (PackageManager.NameNotFoundException e) {
				isKiesAirInstalled = false;
			}
			// When that package is absent, the body text is replaced: sales code CHM gets one
			// alternative text and every other code gets another.
			if (!isKiesAirInstalled) {
				if ("CMCC".equals("OPEN")
						|| "CHM".equals(SystemProperties.get("ro.csc.sales_code"))) {
					mTutorialContent = getResources().getString(R.string.motion_tutorial_text_shake_for_chm);
				} else if ("CHN".equals(SystemProperties.get("ro.csc.sales_code"))
						|| "CTC".equals(SystemProperties.get("ro.csc.sales_code"))) {
					mTutorialContent = getResources().getString(R.string.motion_tutorial_text_shake_without_kies_air);
				} else {
					mTutorialContent = getResources().getString(R.string.motion_tutorial_text_shake_without_kies_air);
				}
			}
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mDoubleTap) {
			mAnimationImage = mDoubleTapToGoTopAnimationImage;
			mCurrentDB = "motion_double_tap";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_double_tap);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_double_tap);
			// Double tap is the only gesture that uses the quick timing.
			mIsQuickAnimation = true;
			showGuideDialog();
		} else if (preference == mPickUp) {
			mAnimationImage = mPickUpToBeNotifiedAnimationImage;
			mCurrentDB = "motion_pick_up";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_pick_up);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_pick_up);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mPickUpToCallOut) {
			mAnimationImage = mPickUpToCallOutAnimationImage;
			mCurrentDB = "motion_pick_up_to_call_out";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_pick_up_to_call_out);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_pick_up_to_call_out);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mTurnOver) {
			mAnimationImage = mTurnOverToMuteAnimationImage;
			mCurrentDB = "motion_overturn";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_turn_over);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_turn_over);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mPalmSwipe) {
			mAnimationImage = mSurfacePalmSwipeAnimationImage;
			mCurrentDB = "surface_palm_swipe";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_palm_swipe);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_palm_swipe);
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mPalmTouch) {
			mAnimationImage = mSurfacePalmTouchAnimationImage;
			mCurrentDB = "surface_palm_touch";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_palm_touch);
			// Wifi-only devices get a different body text for palm touch.
			if ( Utils.isWifiOnly(getActivity())) {
				mTutorialContent = getResources().getString(R.string.motion_tutorial_text_palm_touch_wifi_only);
			}
			else {
				mTutorialContent = getResources().getString(R.string.motion_tutorial_text_palm_touch);
			}
			mIsQuickAnimation = false;
			showGuideDialog();
		} else if (preference == mTapAndTwist) {
			mAnimationImage = mSurfaceTapAndTwistAnimationImage;
			mCurrentDB = "surface_tap_and_twist";
			mTutorialTitle = getResources().getString(R.string.motion_tutorial_title_tap_and_twist);
			mTutorialContent = getResources().getString(R.string.motion_tutorial_text_tap_and_twist);
			mIsQuickAnimation = false;
			showGuideDialog();
		} 
		
		else {
			handled = super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		return handled;
	}

	/**
	 * Asks to enable the gesture. The positive button sets the gesture's key to 1, turns on
	 * master_motion and the motion engine if they were off, and then launches the try-it activity.
	 * The negative button only closes the dialog.
	 */
	private void showMotionDialog() {
		allDialogDismiss();

		String message = getResources().getString(R.string.motion_enable_dialog_message);

		mMotionDialog = new AlertDialog.Builder(getActivity())
		.setMessage(message)
		.setTitle(R.string.motion_enable_dialog_title)
		.setPositiveButton(R.string.motion_enable_dialog_positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.secD("MotionTutorialSettings", "showMotionDialog, positive click");
				Settings.System.putInt(getContentResolver(), mCurrentDB, 1);

				// An unset master_motion reads as 0, which counts as off.
				int motionState = Settings.System.getInt(getContentResolver(), "master_motion", 0);

				if (motionState == 0) {
					Settings.System.putInt(getContentResolver(), "master_motion", 1);
					Utils.turnOnMotionEngine(getActivity());
				}
				startTryActually();
			}
		})
		.setNegativeButton(R.string.wifi_hidden_ap_menu_cancel, null)
		.show();

		mMotionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Log.secD("MotionTutorialSettings", "use motion dismiss");
			}
		});
	}

	/**
	 * Shows the tutorial text and animation for the gesture last clicked. It returns early while a
	 * guide dialog is already showing, so repeated clicks or an activity result do not stack
	 * dialogs.
	 */
	public void showGuideDialog() {
		if (mGuideDialog != null && mGuideDialog.isShowing()) {
			return;
		}

		AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());

		// Closes any other dialog first; dismissing an older guide dialog also stops its animation
		// through its dismiss listener.
		allDialogDismiss();

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.motion_tutorial_guide_dialog, null);

		TextView message = (TextView) layout.findViewById(R.id.msg);
		mAnimationView = (ImageView) layout.findViewById(R.id.animation);	

		// Drop the animation when its frames are only placeholder images
		if (mAnimationView != null) {
			// Decodes the first frame, so mAnimationImage must be non-null and non-empty. A frame
			// under 1000 bytes drops the animation: for example, a 10x10 ARGB_8888 bitmap is 400
			// bytes and is dropped, while a 16x16 one is 1024 bytes and is kept.
			Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), mAnimationImage[0]);
			if (bitmap != null) {
				if (bitmap.getByteCount() < 1000) {
					mAnimationView = null;
				}
			}
		}

		message.setText(mTutorialContent);

		builder.setView(layout);
		builder.setTitle(mTutorialTitle);
		// If master_motion is off, or it is on but this gesture's key is 0, the user is first
		// asked to enable it; only when both are on does the try-it activity start directly.
		builder.setPositiveButton(R.string.motion_tutorial_try_it, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int motionState = Settings.System.getInt(getContentResolver(), "master_motion", 0);

				if (motionState == 0) {
					showMotionDialog();
				} else {
					if (Settings.System.getInt(getContentResolver(), mCurrentDB, 0) != 0) {
						startTryActually();
					} else {
						showMotionDialog();
					}
				}
			}
		})
		.setNegativeButton(R.string.wifi_hidden_ap_menu_cancel, null);

		mGuideDialog = builder.create();
		mGuideDialog.show();

		// Stops the frame cycle when the dialog closes by any route, including allDialogDismiss.
		mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				stopAnimation();
			}
		});

		// Resets the index to 0 and shows the first frame in the view of the dialog just shown.
		startAnimation();
	}

	/**
	 * Used for turn over when the ringer is audible; the positive button passes true as useRing
	 * and the negative button passes false.
	 */
	private void showUseRingDialog() {
		allDialogDismiss();

		mUseRingDialog = new AlertDialog.Builder(getActivity())
		.setMessage(getResources().getString(R.string.motion_use_ring_dialog_message))
		.setTitle(R.string.motion_alert_title)
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.setPositiveButton(R.string.wifi_ap_switch_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startTryActually(true);
			}
		})
		.setNegativeButton(R.string.motion_use_ring_dialog_negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startTryActually(false);
			}
		})
		.show();
	}

	/**
	 * Launches the try-it activity chosen by mCurrentDB, with request code 10 so onActivityResult
	 * recognises the return.
	 */
	private void startTryActually() {
		final int PICKUPTUTORIAL = 10;

		if(mCurrentDB.equals("motion_zooming")) {
			// Opens the gallery activity with a MotionTest extra of 1; the pan to browse image
			// branch uses the same activity with 3.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("image/jpeg");
			intent.setClassName("com.sec.android.gallery3d","com.sec.android.gallery3d.app.Gallery");
			intent.putExtra("MotionTest",1);
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_tilt_to_list_scrolling")) {
			Intent intent = new Intent();
			// A feature flag chooses which contacts package provides the tutorial activity.
			if (CscFeature.getInstance().getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault")) {
				intent.setClassName("com.android.jcontacts", "com.sec.android.app.contacts.activities.TiltToScrollListTutorialActivity");
			} else {
				intent.setClassName("com.android.contacts", "com.sec.android.app.contacts.activities.TiltToScrollListTutorialActivity");
			}
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_panning")) {
			Intent intent = new Intent();
			intent.setClassName("com.sec.android.motions.settings.panningtutorial", "com.sec.android.motions.settings.panningtutorial.PanningTryActually");
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_pan_to_browse_image")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("image/jpeg");
			intent.setClassName("com.sec.android.gallery3d","com.sec.android.gallery3d.app.Gallery");
			intent.putExtra("MotionTest", 3);
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_zooming")) {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings_ex", "com.android.settings_ex.motion.ShakeTutorial");			
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_shake")) {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings_ex", "com.android.settings_ex.motion.ShakeTutorial");
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_double_tap")) {
			Intent intent = new Intent();
			if (CscFeature.getInstance().getEnableStatus("CscFeature_Contact_EnableDocomoAccountAsDefault")) {
				intent.setClassName("com.android.jcontacts", "com.sec.android.app.contacts.activities.DoubleTapTutorialActivity");
			} else {
				intent.setClassName("com.android.contacts", "com.sec.android.app.contacts.activities.DoubleTapTutorialActivity");
			}
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_pick_up")) {
			Intent intent = new Intent();
			intent.setAction("android.pickuptutorial.PICKUPTUTORIAL");
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if(mCurrentDB.equals("motion_pick_up_to_call_out")) {
			Intent intent = new Intent();
			intent.setAction("com.android.mms.ui.DirectCallTutorial");
			startActivityForResult(intent, PICKUPTUTORIAL);
		} else if (mCurrentDB.equals("motion_overturn")) {
			// Turn over asks about using the ring only when the ringer mode is normal and the ring
			// stream volume is above 0; otherwise it launches directly with useRing false.
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			if ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) &&
					audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				showUseRingDialog();
			} else {
				startTryActually(false);
			}
		} else if(mCurrentDB.equals("air_motion_glance_view")) {
			Intent intent = new Intent();
			intent.setAction("samsung.pickuptutorial.GLANCEVIEW");
			startActivityForResult(intent, PICKUPTUTORIAL);
			Log.secD("MotionTutorialSettings", "AIR_MOTION_GLANCE_VIEW");
		} else if(mCurrentDB.equals("surface_palm_swipe")) {
			Intent intent = new Intent();
			intent.setAction("com.samsung.pickuptutorial.PALMSWIPETUTORIAL");
			startActivityForResult(intent, PICKUPTUTORIAL);
			Log.secD("MotionTutorialSettings", "MotionTutorialSettings Tutorial Palm swipe to capture");
		} else if(mCurrentDB.equals("surface_palm_touch")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.PALM_TOUCH_TUTORIAL");
			startActivityForResult(intent, PICKUPTUTORIAL);
			Log.secD("MotionTutorialSettings", "MotionTutorialSettings Tutorial Palm touch to mute/pause");
		} else if(mCurrentDB.equals("surface_tap_and_twist")) {
		}
	}

	/**
	 * Acts only for turn over: it opens the in-call tutorial screen on devices with telephony and
	 * the alarm screen on wifi-only devices, passing useRing as the UseRing extra. It uses
	 * startActivity, so no result comes back to onActivityResult.
	 */
	private void startTryActually(boolean useRing) {
		if (mCurrentDB.equals("motion_overturn")) {
			Intent intent = new Intent();
			intent.putExtra("UseRing", useRing);

			if ((Utils.isWifiOnly(getActivity()) == false)) {
				intent.setClassName("com.android.phone",
						"com.android.phone.callsettings.OverturnTutorialIncallScreen");
			} else {
				intent.setClassName("com.sec.android.app.clockpackage",
						"com.sec.android.app.clockpackage.alarm.OverturnTutorialAlarmScreen");
			}
			startActivity(intent);
		}
	}


	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment, where view updates are allowed.
	 */
	private Handler mAnimationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_CHANGE_ANIMATION:
				updateAnimation();
				break;
			}
		}
	};

	// show the next frame of the animation and schedule the one after it
	private void updateAnimation() {
		if (mAnimationView != null) {

			Log.secD("MotionTutorialSettings", "CHANGE_ANIMATION : " + mAnimationIndex);

			if (mAnimationView != null) {
				mAnimationView.setImageResource(mAnimationImage[mAnimationIndex]);
				mAnimationIndex++;
			}

			// Wraps after the last frame, so an index of 0 here means the full sequence has just
			// been shown.
			mAnimationIndex %= mAnimationImage.length;
			if (mAnimationHandler != null) {
				// Clears any pending message before posting a new one, so only one frame message
				// is ever queued and the animation cannot run at double speed.
				stopAnimation();

				if (mAnimationIndex == 0) {
					mAnimationHandler.sendEmptyMessageDelayed(MSG_CHANGE_ANIMATION, 2000);
				} else if (mIsQuickAnimation) {
					if (mAnimationIndex > 1) {
						mAnimationHandler.sendEmptyMessageDelayed(MSG_CHANGE_ANIMATION, 125);
					} else {
						mAnimationHandler.sendEmptyMessageDelayed(MSG_CHANGE_ANIMATION, 500);
					}
				} else {
					mAnimationHandler.sendEmptyMessageDelayed(MSG_CHANGE_ANIMATION, 500);
				}
			}
		}
	}

	/**
	 * Always starts from the first frame; onResume instead continues from the saved index.
	 */
	private void startAnimation() {
		if (mAnimationView != null) {
			Log.secD("MotionTutorialSettings", "startAnimation()");			
			if (mAnimationHandler != null) {
				mAnimationIndex = 0;
				updateAnimation();
			}
		}
	}

	/**
	 * Removes queued frame messages; the view is left showing whatever frame it last showed.
	 */
	private void stopAnimation() {
		if (mAnimationView != null) {
			Log.secD("MotionTutorialSettings", "stopAnimation()");			
			if (mAnimationHandler != null) {
				mAnimationHandler.removeMessages(MSG_CHANGE_ANIMATION);
			}
		}
	}

	/**
	 * Dismisses each open dialog and clears its field, so later checks such as the isShowing test
	 * in showGuideDialog start from no dialog.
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
	}
}
