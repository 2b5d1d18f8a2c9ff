/*
 * Title-less activity that shows a single reset-phone alert, with the message and dialog type
 * taken from its launch intent. Type 0 offers a sign-in button that opens account management;
 * types 2 and 3 offer only OK. onResume shows the dialog through the managed-dialog calls. Every
 * way out (a button, cancel, dismiss, pausing, or the search or menu key) goes through
 * popupDestroy, which removes the dialog and finishes the activity.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

public class FactoryResetDialog extends Activity {

	private String mMessage = "";

	/**
	 * Doubles as the managed dialog id passed to showDialog and removeDialog and received by
	 * onCreateDialog.
	 */
	private int mDialogType;

	private AlertDialog mAskPopupDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		android.util.Log.d("FactoryResetDialog: ", "onCreate");
		mMessage = getIntent().getStringExtra("message");
		mDialogType = getIntent().getIntExtra("dialog_type", 0);
		getIntent().replaceExtras((Bundle) null);
	}

	public void onResume() {
		super.onResume();
		android.util.Log.v("FactoryResetDialog: ", "onResume");
		
		try {
			// The dialog is requested on each resume; any exception is only logged.
			showDialog(mDialogType);
		} catch (Exception err) {
			android.util.Log.w("FactoryResetDialog: ", "Exception ");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bret = false;

		// Search and menu close the popup and the activity and are consumed; other keys keep the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU) {
			android.util.Log.v("FactoryResetDialog: ", " onKeyDown KEYCODE : " + keyCode + " vs 84");

			bret = true;
			popupDestroy();
		} else {
			bret = super.onKeyDown(keyCode, event);
		}
		return bret;
	}
	
	@Override
	protected AlertDialog onCreateDialog(int dialogType) {
		android.util.Log.v("FactoryResetDialog: ", "onCreateDialog" + dialogType);

		// Types other than 0, 2 and 3 build nothing, so the method returns whatever mAskPopupDlg
		// already holds, which is null on a first call.
		switch (dialogType) {
		case 0:
			try {
						mAskPopupDlg = new AlertDialog.Builder(this).setCancelable(true)
						.setIcon(0).setTitle(R.string.reset_phone_dlg_title)
						.setMessage(mMessage)
						.setPositiveButton(R.string.signin_settings,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(
												"com.sec.android.spc.spcsetting.ACTION_ACCOUNT_MANAGE");
										Log.v("Settings", "PositiveButton : onClick ");
										intent.putExtra("key_request_for", "resetrequest");
										intent.putExtra("retry_flag", true);

										// Closes the popup and finishes before starting account
										// management with extras that mark a reset request retry.
										popupDestroy();

										startActivity(intent);
									}

								})
						.setNegativeButton(R.string.dlg_cancel,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										Log.v("Settings", "setNegativeButton : onClick ");
										popupDestroy();
									}
								})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								Log.v("Settings", ": AlertDialog: onCancel  ");
								popupDestroy();
							}
						})
						.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								Log.v("Settings", ": AlertDialog: onDismiss  ");
								popupDestroy();
							}
						}).show();
			} catch (Exception e) {
				android.util.Log.w("FactoryResetDialog: ", "onCreateDialog Exception on create popup");
			}
			break;
		case 2:
		case 3:
			try {
						mAskPopupDlg = new AlertDialog.Builder(this).setCancelable(true)
						.setIcon(0).setTitle(R.string.reset_phone_dlg_title)
						.setMessage(mMessage)
						.setPositiveButton(R.string.alert_dialog_ok,
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
										popupDestroy();
									}

								})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								Log.v("Settings", ": AlertDialog: onCancel  ");
								popupDestroy();
							}
						})
						.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								Log.v("Settings", ": AlertDialog: onDismiss  ");
								popupDestroy();
							}
						

						}).show();
			} catch (Exception e) {
				android.util.Log.w("FactoryResetDialog: ", "onCreateDialog Exception on create popup");
			}
			break;
		}

		return mAskPopupDlg;
	}

	@Override
	protected void onPause() {
		android.util.Log.v("FactoryResetDialog: ", "onPause");
		
		// Closing on pause means the popup never outlives the activity going to the background;
		// since finish is called, showing it again needs a new launch.
		popupDestroy();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void popupDestroy() {
		try {
			android.util.Log.v("FactoryResetDialog: ", "popupDestroy");
			
			// removeDialog dismisses the dialog, which can fire the dismiss listener and call this
			// method again; the try block keeps any failure there to a log line.
			removeDialog(mDialogType);

			finish();
		} catch (Exception e) {
			android.util.Log.w("FactoryResetDialog: ", "popupDestroy Exception");
		}
	}
}
