/*
 * Builds one of four modal dialogs, chosen by an integer type stored in the fragment arguments.
 * They are a remove-account confirmation (10), two warning confirmations (2 and 3) and a waiting
 * spinner (1). Callers get instances only through getInstance, which puts the type and message
 * into the arguments and keeps the listener in a field; onCreateDialog reads them back and wires
 * each button to that listener. Only the remove-account confirmation sends the cloud-off broadcast
 * itself, using the vendor id held by the shared CloudSettings. The spinner owns a countdown that
 * closes it and finishes the host activity if it is still showing after 20 seconds.
 */
package com.android.settings_ex.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import com.android.settings_ex.R;

public class CloudDialog extends DialogFragment {

	/**
	 * Set only while the waiting spinner exists; dismissProgressDialog clears it, so the timeout
	 * acts at most once.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Receives the button outcomes; it may be null, so every callback checks it before calling.
	 */
	private DialogListener dialogListener = null;

	public interface DialogListener {
		void onCancelButtonClick();

		void onPositiveButtonClick();
	}

	/**
	 * Public so that the framework can re-create the fragment; callers use getInstance, which
	 * fills in the arguments that onCreateDialog depends on.
	 */
	public CloudDialog() {
	};

	public static CloudDialog getInstance(int dialogType, String message,
			DialogListener dialogListener) {

		CloudDialog dialogFragment = new CloudDialog();
		dialogFragment.dialogListener = dialogListener;
		Bundle bundle = new Bundle();
		bundle.putInt("dialogType", dialogType);
		bundle.putString("message", message);
		dialogFragment.setArguments(bundle);
		return dialogFragment;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A type other than 1, 2, 3 or 10 matches no case, and the method then returns null.
		int dialogType = getArguments().getInt("dialogType");
		switch (dialogType) {
		// remove account
		case 10:
			String message = getArguments().getString("message");
			alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.cloud_remove_account_title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The broadcast goes out before the listener hears of the
									// confirmation; the name passed here is only checked against
									// null and written to the log.
									removeAccount("Baidu");
									if (dialogListener != null) {
										dialogListener.onPositiveButtonClick();
									}
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (dialogListener != null) {
										dialogListener.onCancelButtonClick();
									}
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
								// Consumes the back key so it reports a cancel to the listener
								// like the cancel button does; other keys return false and keep
								// their default handling.
								public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
									// the back key acts like the cancel button
									if ((keyCode == KeyEvent.KEYCODE_BACK)) {
										dialog.dismiss();
										if (dialogListener != null) {
											dialogListener.onCancelButtonClick();
										}
										return true;
									}
									return false;
								}
							}).create();
			// With outside touches disabled, the dialog closes through its buttons or the back
			// key, and each of those paths reaches the listener.
			alertDialog.setCanceledOnTouchOutside(false);
			break;
		// add account
		case 2:
			String warningMessage = getArguments().getString("message");
			alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.cloud_add_account_title)
					.setMessage(warningMessage)
					.setPositiveButton(
							R.string.cloud_add_account_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (dialogListener != null) {
										dialogListener.onPositiveButtonClick();
									}
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (dialogListener != null) {
										dialogListener.onCancelButtonClick();
									}
								}
							}).create();
			// Unlike type 10, this dialog sets no key listener, so the back key follows the
			// default dialog handling and no listener method is called.
			alertDialog.setCanceledOnTouchOutside(false);
			break;
		// remove document sync folder
		case 3:
			String warningMessage1 = getArguments().getString("message");
			alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.cloud_remove_sync_folder_title)
					.setMessage(warningMessage1)
					.setPositiveButton(
							R.string.cloud_remove_sync_folder_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (dialogListener != null) {
										dialogListener.onPositiveButtonClick();
									}
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (dialogListener != null) {
										dialogListener.onCancelButtonClick();
									}
								}
							}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			break;
		// progress while waiting for the cloud agent
		case 1:
			// The final true makes the spinner indeterminate, and the null title leaves it with
			// only the message.
			progressDialog = ProgressDialog.show(getActivity(),
					null,
					getString(R.string.cloud_waiting_for_agent),
					true);
			// Runs for 20000 ms with a tick every 5000 ms. Ticks only log while the spinner is up,
			// and onFinish acts only if the spinner is still showing. For example, if the spinner
			// was closed at 8 s, the timeout does nothing.
			CountDownTimer timer = new CountDownTimer(
					20000L,
					5000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					if ((progressDialog != null && progressDialog.isShowing())) {
						Log.d("CloudSettings",
								"Still waiting for the response from cloud agent");
					}
				}

				@Override
				public void onFinish() {
					// True only when this call closed a showing spinner, so the activity is not
					// finished after the spinner has already gone.
					if (dismissProgressDialog()) {
						Log.d("CloudSettings", "Request Timed out");
						getActivity().finish();
					}
				}
			};
			timer.start();
			// ProgressDialog extends AlertDialog, so the spinner can be returned through the same
			// variable as the other dialogs.
			alertDialog = progressDialog;

			break;
		}
		return alertDialog;
	}

	/**
	 * Reports whether it actually dismissed something; nulling the field makes every later call
	 * return false.
	 */
	private boolean dismissProgressDialog() {
		boolean dismissed = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
			dismissed = true;
		}
		return dismissed;
	}

	private void removeAccount(String accountName) {
		if (accountName != null) {
			Intent cloudOff = new Intent(
					"com.sec.android.cloudagent.ACTION_REQUEST_CLOUD_OFF");
			// The receiver is told which storage vendor to turn off from the id last parsed into
			// CloudSettings; before any settings arrive, getInstance() returns a blank object
			// whose id is 0.
			cloudOff.putExtra("storageVender",
					CloudSettings.getInstance().getVenderId());
			getActivity().sendBroadcast(cloudOff);
			Log.d("CloudSettings",
					"removeAccount -->  sending intent with Cloud Status "
							+ accountName);
		}
	}
}
