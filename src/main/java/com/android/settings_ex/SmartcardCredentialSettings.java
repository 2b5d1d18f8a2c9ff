/*
 * Preference screen for smartcard association. onResume rebuilds the association category each
 * time: it removes any register or unregister entries, adds one new register entry and sets the
 * status summary. Clicking register or unregister shows one shared alert dialog, and cancelling
 * that dialog finishes the host activity. Clicking help starts an activity by action.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.android.internal.widget.LockPatternUtils;

public class SmartcardCredentialSettings extends PreferenceFragment {

	private LockPatternUtils mLockPatternUtils;
	private AlertDialog mDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.smartcard_credential_settings);
		mLockPatternUtils = new LockPatternUtils(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		PreferenceScreen root = getPreferenceScreen();
		// The category and the "smartcardstatus" entry must exist in the XML loaded in onCreate;
		// they are used below without null checks.
		PreferenceCategory smartcardCategory = (PreferenceCategory) root.findPreference("smartcard_association");
		Preference regCard = smartcardCategory.findPreference("smartcardregister");
		Preference unregCard = smartcardCategory.findPreference("smartcardunregister");
		// Removing both entries before adding one keeps a single register entry, however often
		// onResume runs.
		if(regCard!=null)
			smartcardCategory.removePreference(regCard);
		if(unregCard!=null)
			smartcardCategory.removePreference(unregCard);
		Preference pref = new Preference(getActivity());
		pref.setKey("smartcardregister");
		pref.setTitle(R.string.smartcard_credential_settings_title);
		pref.setSummary(R.string.smartcard_credential_settings_summary);
		smartcardCategory.addPreference(pref);
		Preference stat = root.findPreference("smartcardstatus");
		stat.setSummary(R.string.smartcard_credential_none_registered);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,Preference preference){
		final String key = preference.getKey();
		Log.i("SmartcardCredentialSettings", "key "+ key);
		Intent intent = new Intent();
		// Register and unregister open the same dialog. Other keys do nothing here, but the method
		// still returns true, so the click counts as handled.
		if (key.equals("smartcardregister")){
			showDialog();
		}
		else if(key.equals("smartcardunregister")){
			showDialog();
		}
		else if(key.equals("smartcardhelp")){
			intent.setAction("com.sec.smartcard.pinservice.action.SMARTCARDHELPPAGE");
			startActivity(intent);
		}
		return true;
	}
	
	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	private void showDialog(){
		// The dialog is built once and reused on later clicks.
		if (mDialog == null)
		{
			mDialog = new AlertDialog.Builder(this.getActivity())
	        .setTitle(android.R.string.dialog_alert_title)
	        .setIconAttribute(android.R.attr.alertDialogIcon)
	        .setMessage(R.string.smartcard_credential_settings_message)
	        .create();
		}
		mDialog.show();
		// The listener is set again on every call, replacing the previous one. Cancelling the
		// dialog, which has no buttons, finishes the activity.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				SmartcardCredentialSettings.this.getActivity().finish();
			}
		});
	}
}
