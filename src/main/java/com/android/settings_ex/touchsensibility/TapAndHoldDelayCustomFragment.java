/*
 * Lets the user set the long-press timeout by holding a finger on a TapAndHoldView and saving the
 * measured duration. A runnable posted from onCreateView polls the view every 100 ms and enables
 * Save only once a long press has been completed. Save writes the duration to
 * Settings.Secure.LONG_PRESS_TIMEOUT. Both buttons close the screen.
 */
package com.android.settings_ex.touchsensibility;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class TapAndHoldDelayCustomFragment extends SettingsPreferenceFragment implements View.OnClickListener{
    private TapAndHoldView		mTabAndHoldView;
    private Button				mcancelBttn;
    private Button				mSaveBttn;
    /**
     * Static, so it is shared by every instance. It is set true in onResume and false in
     * onDestroy, and the polling runnable reschedules itself only while it is true.
     */
    private static Boolean isInFront = false;
    
    private Handler		mHandler = new Handler();

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Inflate the Layout
        View rootView = inflater.inflate(R.layout.tap_and_hold_delay_custom,
                container, false);

        // Get references to each View
        mTabAndHoldView = (TapAndHoldView) rootView.findViewById(R.id.tap_and_hold_delay_custom_view);

        mcancelBttn = (Button) rootView.findViewById(R.id.cancel_custom_bttn);
        mcancelBttn.setOnClickListener(this);
        mSaveBttn = (Button) rootView.findViewById(R.id.save_bttn);
        mSaveBttn.setOnClickListener(this);

        // Starts the polling loop. Once isInFront is false, the loop runs at most once more and
        // stops.
        mHandler.post(mRunnable);
        
        return rootView;
    }
    
    @Override
	public void onResume() {
    	// Redefine the title
    	if (!Utils.isTablet(getActivity())) {
    		getActivity().getActionBar().setTitle(getResources().getString(R.string.tap_and_hold_delay_title));
    	}
    	isInFront = true;
		super.onResume();
	}

    /**
     * Resetting the view clears any completed hold, so the next poll disables Save again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Call refresh to 'reset' the TapAndHoldView
        mTabAndHoldView.refresh();
    }
    
    private Runnable mRunnable = new Runnable() {
        public void run()  {
        	// The Save button simply mirrors the view's long-press flag. The second test is the
        	// negation of the first, so exactly one branch runs.
        	if(mTabAndHoldView.checkLongPressStatus()){
                mSaveBttn.setEnabled(true);
        	}else if(!mTabAndHoldView.checkLongPressStatus()){
        		mSaveBttn.setEnabled(false);
            }
            if (isInFront) {
                mHandler.postDelayed(mRunnable, 100);
            }
        }    
    };
    
    @Override
    public void onDestroy() {
    	isInFront = false;
		super.onDestroy();
	}

    public void onClick(View v) {
        if(v.equals(mSaveBttn)){
        		//when Save, update the value
            	int time = (int)mTabAndHoldView.getTouchTime();
            	updateLongPressTimeOut(time);
        }
        // Runs for both buttons, so Cancel closes without writing anything.
        finish();
    }
    
    private void updateLongPressTimeOut(int iLongPressTimeOutValue) {
		Settings.Secure.putInt(this.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, iLongPressTimeOutValue);
	}
}
