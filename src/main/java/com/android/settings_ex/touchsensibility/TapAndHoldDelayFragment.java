/*
 * Shows four long-press timeout choices as a single-choice list. Rows 0 to 2 write 500, 1000 or
 * 1500 ms to Settings.Secure.LONG_PRESS_TIMEOUT, and row 3 opens TapAndHoldDelayCustomFragment.
 * The checked row is worked out from the stored setting on creation and again on every resume. A
 * value saved by the custom screen therefore shows as row 3 when the user comes back. The row
 * order of longpress_timeout_entries must match these positions.
 */
package com.android.settings_ex.touchsensibility;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

import java.util.ArrayList;

public class TapAndHoldDelayFragment extends SettingsPreferenceFragment implements AdapterView.OnItemClickListener{
    private View view;
    private ListView mTapAndHoldDelayList;
    
    /**
     * Holds the last value read from the setting; 1000 applies only before the first read.
     */
    private int currentLongPressTimeout = 1000;

    private ArrayList<String> mTimeOutOptionsArrayList;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // Inflate the Layout
        view = inflater.inflate(R.layout.tap_and_hold_delay,
                container, false);
        
        // Get References to each View
        mTapAndHoldDelayList = (ListView) view.findViewById(R.id.tap_and_hold_delay_list);
        // The entry strings are copied into a list that backs the adapter, one row per entry, in
        // resource order.
        String[] mTimeOutOptions = getResources().getStringArray(R.array.longpress_timeout_entries);
        
        // Setup the options for the List
    	mTimeOutOptionsArrayList = new ArrayList<String>();
    	for(int i = 0; i< mTimeOutOptions.length; i++){
    		mTimeOutOptionsArrayList.add( mTimeOutOptions[i]);
    	}
    	ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_list_item_single_choice,  mTimeOutOptionsArrayList);
    	
    	// Setup the List
    	mTapAndHoldDelayList.setAdapter(arrayAdapter);
    	mTapAndHoldDelayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	mTapAndHoldDelayList.setOnItemClickListener(this);
    	setCurrentSelectedVAlue();
    	
    	return view;
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // Redefine the title
        if (!Utils.isTablet(getActivity())) {
        	getActivity().getActionBar().setTitle(getResources().getString(R.string.tap_and_hold_delay_title));
        }
        // The null check skips the refresh when no view has been created yet.
        if(mTapAndHoldDelayList != null)
        	setCurrentSelectedVAlue();
    }
    
    /**
     * Only exact values get a preset row. Anything else, for example 1200 or 750 saved by the
     * custom screen, checks row 3.
     */
    private void setCurrentSelectedVAlue(){
    	currentLongPressTimeout = getCurrentSelectedValue();
        
        if(currentLongPressTimeout == 500){
        	mTapAndHoldDelayList.setItemChecked(0, true);
        }else if(currentLongPressTimeout == 1000){
        	mTapAndHoldDelayList.setItemChecked(1, true);
        }else if(currentLongPressTimeout ==1500){
        	mTapAndHoldDelayList.setItemChecked(2, true);
        }else{
        	mTapAndHoldDelayList.setItemChecked(3, true);
        }
    }
    
    /**
     * When the setting does not exist, 1000 is written and returned, so the medium row is checked
     * and the setting exists from then on.
     */
    private int getCurrentSelectedValue(){
    	int iLongPressTimeOutValue = 1000;
    	try{
    		iLongPressTimeOutValue = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT);
    	} catch (Settings.SettingNotFoundException e) {
    		/* Given a default timeout value in the case that this information does not exist */
    		Settings.Secure.putInt(this.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 1000);
    	}
		
    	return iLongPressTimeOutValue;
    }
    
	/**
	 * Choosing row 3 writes nothing. If the custom screen is cancelled, the next resume re-checks
	 * the row that matches the stored value.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// 0 for short (500ms)
		if(position == 0){
			Settings.Secure.putInt(this.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 500);
		// 1 for medium (1000ms)
		}else if( position == 1){
			Settings.Secure.putInt(this.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 1000);
		// 2 for long (1500ms)
		}else if( position == 2){
			Settings.Secure.putInt(this.getContentResolver(), Settings.Secure.LONG_PRESS_TIMEOUT, 1500);
		}else if( position == 3){
			// 3 for Custom
			((PreferenceActivity)getActivity())
			.startPreferencePanel(TapAndHoldDelayCustomFragment.class.getCanonicalName(), null, 
					0,
					getResources().getString(R.string.tap_and_hold_delay_title), this, 0);
		}
	}
}
