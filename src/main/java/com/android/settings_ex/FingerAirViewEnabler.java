/*
 * Keeps a settings on/off switch in step with the "finger_air_view" system setting and writes the
 * user's changes back. resume attaches the switch listener and a content observer, pause removes
 * both, and setSwitch moves the listener to a new switch. updateSwitch is the single path from the
 * stored value to the switch. Turning on can pass through up to two gating dialogs: one that first
 * turns off TalkBack and display magnification, and one shown when every sub-option key reads 0.
 * Every enable or disable writes both the main key and the highlight key, then sends a change
 * broadcast.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public final class FingerAirViewEnabler implements CompoundButton.OnCheckedChangeListener {

	private final Context mContext;

	private Switch mSwitch = null;

	private boolean mIsTablet = false;

	/**
	 * Header and list position from setHeaderPosition. They are used only when the all-options
	 * dialog reopens the settings header in a multi-pane layout, and that step is skipped while
	 * the header is null.
	 */
	private PreferenceActivity.Header mHeader = null;

	private int mPosition = 0;

	/**
	 * At most one of the two dialogs is kept open, because each show method dismisses and clears
	 * both fields before creating its own.
	 */
	private AlertDialog mTalkbackDisableDialog = null;

	private AlertDialog mAllDisabledDialog = null;

	public FingerAirViewEnabler(Context context, Switch switch_) {
		mContext = context;
		mSwitch = switch_;
		mIsTablet = Utils.isTablet(null);
	}

	public void setHeaderPosition(PreferenceActivity.Header header, int position) {
		mHeader = header;
		mPosition = position;
	}

	public void resume() {
		// The switch is synced before the listener is attached, so this first setChecked cannot
		// trigger onCheckedChanged and write the value back.
		updateSwitch();
		mSwitch.setOnCheckedChangeListener(this);
		// Observing the key, with descendants, keeps the switch current when the value is changed
		// elsewhere while the screen is resumed.
		mContext.getContentResolver().registerContentObserver(
				Settings.System.getUriFor("finger_air_view"),
				true, mFingerAirViewObserver);

	}

	public void pause() {
		// Open dialogs are dismissed here only when the sales code property equals one of the two
		// listed values. For any other value they stay referenced across pause.
		if ("DCM".equals(SystemProperties.get("ro.csc.sales_code")) || "KDI".equals(SystemProperties.get("ro.csc.sales_code"))) {
			if (mTalkbackDisableDialog != null) {
				mTalkbackDisableDialog.dismiss();
				mTalkbackDisableDialog = null;
			}
			if (mAllDisabledDialog != null) {
				mAllDisabledDialog.dismiss();
				mAllDisabledDialog = null;
			}
		}
		// This must pair with the registration in resume. The listener is removed so that later
		// programmatic setChecked calls do not write settings.
		mContext.getContentResolver().unregisterContentObserver(mFingerAirViewObserver);
		mSwitch.setOnCheckedChangeListener(null);
	}

	public void setSwitch(Switch switch_) {
		// Passing the same switch does nothing. Otherwise the listener moves: it is detached from
		// the old switch and attached to the new one only after the new one shows the stored
		// value.
		if (mSwitch == switch_) {
			return;
		}
		mSwitch.setOnCheckedChangeListener(null);
		mSwitch = switch_;
		updateSwitch();
		mSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * Enabling is gated in order: accessibility first, then the all-disabled check, and only when
	 * both pass are the keys written here. In a gated case nothing is written yet, and the switch
	 * stays checked until a dialog handler or its dismiss callback resyncs it. Disabling is never
	 * gated.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
		if (desiredState) {
			if (Utils.isTalkBackEnabled(mContext) || (Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0) == 1)) {
				makeTalkBackDisablePopup();
			} else if (isAllOptionDisabled()) {
				showAllOptionDisabledDialog();
			} else {
			Settings.System.putInt(
					mContext.getContentResolver(),
					"finger_air_view", 1);
			Settings.System.putInt(
					mContext.getContentResolver(),
					"finger_air_view_highlight", 1);
			broadcastFingerAirViewChanged(desiredState);
			Log.secD("FingerAirViewEnabler", "switch is on");
			}
		} else {
			Settings.System.putInt(
					mContext.getContentResolver(),
					"finger_air_view", 0);

			Settings.System.putInt(
					mContext.getContentResolver(),
					"finger_air_view_highlight", 0);
			broadcastFingerAirViewChanged(desiredState);
			Log.secD("FingerAirViewEnabler", "switch is off");
		}
	}

	/**
	 * The Handler is created on the thread that builds this object, so onChange runs on that
	 * thread and may touch the switch.
	 */
	private ContentObserver mFingerAirViewObserver = new ContentObserver(
			new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			updateSwitch();
		}
	};

	public void updateSwitch() {
		// Any stored value other than 1 shows as off, including a missing key, which reads as the
		// default 0.
		int state = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view", 0);
		mSwitch.setChecked(state == 1);
	}

	/**
	 * Shows a dialog asking to turn off TalkBack and magnification.
	 */
	private void makeTalkBackDisablePopup() {
		// When auto air view is supported, no dialog is built and the method returns without
		// writing anything.
		if (!Utils.isAutoAirViewSupported()) {
			String message = null;
			String title = null;
			if (mTalkbackDisableDialog != null) {
				mTalkbackDisableDialog.dismiss();
				mTalkbackDisableDialog = null;
			}
			if (mAllDisabledDialog != null) {
				mAllDisabledDialog.dismiss();
				mAllDisabledDialog = null;
			}
			message = mContext.getString(R.string.airview_tablet_talkback_on_dialog_message)
						+ "\n\n- " + mContext.getString(R.string.airview_tablet_talkback_on_dialog_turn_of_talkback)
						+ "\n- " + mContext.getString(R.string.airview_tablet_talkback_on_dialog_turn_of_magnification);
							
			title = mContext.getString(R.string.airview_tablet_talkback_on_dialog_title);

			mTalkbackDisableDialog = new AlertDialog.Builder(mContext)
					.setMessage(message)
					.setTitle(title)
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								// OK turns off magnification and TalkBack, then re-runs the
								// all-disabled check before enabling, so the second dialog can
								// follow this one.
								public void onClick(DialogInterface dialog,
										int which) {
									// turn off magnification and TalkBack
									Settings.Secure
											.putInt(mContext
													.getContentResolver(),
													Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED,
													0);
									Utils.turnOffTalkBack(mContext);
									if (isAllOptionDisabled()) {
										showAllOptionDisabledDialog();
									} else {
										// The switch is normally still checked from the user's
										// tap, so this setChecked triggers no callback, and the
										// keys are written directly below.
										mSwitch.setChecked(true);
										// turn on Finger AirView
										Settings.System.putInt(
												mContext.getContentResolver(),
												"finger_air_view", 1);
										Settings.System.putInt(
												mContext.getContentResolver(),
												"finger_air_view_highlight",
												1);
										broadcastFingerAirViewChanged(true);
									}
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Unchecking goes through onCheckedChanged with false, which
									// writes 0 to both keys and broadcasts the off state.
									mSwitch.setChecked(false);
								}
							}).create();
			mTalkbackDisableDialog.show();
			mTalkbackDisableDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						// Unless the all-disabled dialog is now showing, the switch is re-read from
						// the stored key, so it shows off unless OK actually enabled the feature.
						public void onDismiss(DialogInterface dialog) {
							if (mAllDisabledDialog != null && mAllDisabledDialog.isShowing()) {
								return;
							}
							updateSwitch();
						}
					});
		}
	}

	/**
	 * Shows a dialog telling that all options are disabled.
	 */
	private void showAllOptionDisabledDialog() {
		if (!Utils.isAutoAirViewSupported()) {
		if (mTalkbackDisableDialog != null) {
			mTalkbackDisableDialog.dismiss();
			mTalkbackDisableDialog = null;
		}
		if (mAllDisabledDialog != null) {
			mAllDisabledDialog.dismiss();
			mAllDisabledDialog = null;
		}

		// The dialog is not cancelable and has only an OK button, so closing it always enables the
		// feature and opens the sub-option settings.
		mAllDisabledDialog = new AlertDialog.Builder(mContext).setMessage(
				R.string.airview_all_disabled_message).setTitle(
				R.string.airview_all_disabled_title).setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// turn on Finger AirView
								Settings.System.putInt(
										mContext.getContentResolver(),
										"finger_air_view", 1);

								Settings.System.putInt(
										mContext.getContentResolver(),
										"finger_air_view_highlight", 1);
								broadcastFingerAirViewChanged(true);

								// The context must be a PreferenceActivity; any other context
								// makes this cast throw ClassCastException.
								PreferenceActivity prefActivity = (PreferenceActivity) mContext;
								// In a two-pane layout with headers visible, the stored header is
								// selected in place. Otherwise FingerAirViewSettings is pushed as
								// a new panel, titled with the dialog's title string.
								if (!prefActivity.onIsHidingHeaders()
										&& prefActivity.onIsMultiPane()) {
									if (mHeader != null) {
										prefActivity.onHeaderClick(mHeader,
												mPosition);
									}
								} else {
									prefActivity
											.startPreferencePanel(
													FingerAirViewSettings.class
															.getName(),
													null,
													R.string.airview_all_disabled_title,
													null, null, 0);
								}
							}
						}).create();
		mAllDisabledDialog.show();
		}
	}

	/**
	 * @return true All option was disabled
	 */
	public boolean isAllOptionDisabled() {
		int magnifier = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view_magnifier", 0);
		int preview = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view_show_up_indicator", 0);

		int informationPreview = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view_information_preview", 0);
		
		int fulltext = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view_full_text", 0);

		int pointer = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view_pointer", 0);

		int progress_bar = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view_pregress_bar_preview", 0);

		int speed_dial = Settings.System.getInt(mContext.getContentResolver(),
				"finger_air_view_speed_dial_tip", 0);

		// The OR of the seven keys is below 1 only when every one is 0 or when any one is
		// negative. Example: magnifier 0 and pointer 1 give 1, so the result is false; all seven
		// at 0 give 0, so it is true.
		int sumFlag = magnifier | preview | informationPreview | fulltext | pointer | progress_bar | speed_dial;
		return (sumFlag < 1);
	}

	/**
	 * Notifies that finger air view was turned on or off.
	 */
	private void broadcastFingerAirViewChanged(boolean isEnable) {
		// Receivers get the new state in the boolean extra "isEnable", and it is sent only after
		// both keys are written.
		Intent finger_air_view_changed = new Intent(
				"com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
		finger_air_view_changed.putExtra("isEnable", isEnable);
		mContext.sendBroadcast(finger_air_view_changed);
	}
}
