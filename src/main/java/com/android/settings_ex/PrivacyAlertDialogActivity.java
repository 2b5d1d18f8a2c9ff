/*
 * Shows a privacy notice dialog with a title, a description body, and reset and cancel buttons.
 * Reset opens PrivacyAlertProceedDialogActivity and closes this one; cancel just closes it.
 */
package com.android.settings_ex;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;

/**
 * Activity showing the user the privacy notice dialog.
 */
public class PrivacyAlertDialogActivity extends AlertActivity implements DialogInterface.OnClickListener {
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
	    // The alert parameters must be filled in before setupAlert builds the dialog from them.
	    AlertController.AlertParams p = mAlertParams;
	    p.mTitle = getString(R.string.main_privacy_title);
	    p.mView = createView();
	    p.mPositiveButtonText = getString(R.string.reset);
	    p.mPositiveButtonListener = this;
	    p.mNegativeButtonText = getString(R.string.cancel);
	    p.mNegativeButtonListener = this;
	    setupAlert();
	}
	
	private View createView() {

	    // The layout must contain a TextView with id body, which receives the description text.
	    View contentView = getLayoutInflater().inflate(R.layout.privacy_alert_dialog, null);
	    
	    final TextView body = (TextView) contentView .findViewById(R.id.body);
	    
	    body.setText(this.getString(R.string.privacy_description));
	    return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}	

	@Override
	protected void onStop() {
		super.onStop();

	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				
				// The next screen is addressed by explicit package and class name. This activity
				// finishes so that going back does not return to the notice.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.android.settings_ex", "com.android.settings_ex.PrivacyAlertProceedDialogActivity");
				
				startActivity(intent);
				finish();   
				
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				finish();
				break;
		}
	}
}
