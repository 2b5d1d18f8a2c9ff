/*
 * Shows a confirmation screen. Cancel simply closes it. Continue opens
 * ChooseLockGeneric.InternalActivity with extras marking the biometric-fallback and Block modes,
 * then closes this screen so Back does not return to it.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;

import com.android.internal.widget.LockPatternUtils;

public class ChooseLockBLock extends Activity implements View.OnClickListener{
    private LockPatternUtils mLockPatternUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent itl = getIntent();
        // The "trun_on" extra is removed from the activity's own intent before setup, so later
        // reads of getIntent() no longer see it.
        itl.removeExtra("trun_on");
	super.onCreate(savedInstanceState);
        setContentView(R.layout.black_slot);
	mLockPatternUtils = new LockPatternUtils(this);
        Button buttonCancel = (Button)findViewById(R.id.cancel_button);
        Button buttonContinue = (Button)findViewById(R.id.continue_button);
        buttonCancel.setOnClickListener(this);
        buttonContinue.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.cancel_button:{
            	finish();
		break;
            }
            case R.id.continue_button:{
	        Intent intent = new Intent().setClass(this,
                ChooseLockGeneric.InternalActivity.class);
                // These extra names are the ones ChooseLockAdditionalPin reads to choose its Block
                // save path.
                intent.putExtra("lockscreen.biometric_weak_fallback", true);
                intent.putExtra("Block", true);
                intent.putExtra("confirm_credentials", false);
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_TITLE, R.string.lock_settings_picker_title);
                this.startActivity(intent);
		finish();
                break;
	    }
       }
    }
}
