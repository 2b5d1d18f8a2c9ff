/*
 * Shows a single-choice dialog of earthquake coverage labels and stores the matching value in the
 * system setting "safetycare_earthquake_coverage". Labels and values come from two parallel
 * resource arrays, so one row position indexes both lists, while the adapter only displays the
 * labels. On creation, the row whose value equals the stored setting is marked. Done saves the
 * value at the checked row and then closes, while Cancel closes without writing anything.
 */
package com.android.settings_ex.safetycare;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.android.settings_ex.R;

import java.util.ArrayList;

public class SafetyCareCoverageDialog extends AlertActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
    
	private LayoutInflater mInflater;
	private ListView mListView;
	
	private SafetyCareCoverageNotiAdapter mCoverageAdapter = null;
	/**
	 * Row index of the stored value in mCoverageListValues, or -1 when the stored value is not one
	 * of the listed values.
	 */
	int mCurrentSelection = -1;
	private int mCurrentNotiPos = -1;
	private int mPreviousNotiPos = -1;
	public ArrayList<String> mCoverageList = new ArrayList<String>();
	public ArrayList<String> mCoverageListValues = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    		
            super.onCreate(savedInstanceState);
             
            // Must run first, because it fills both lists and creates mCoverageAdapter, which the
            // list view receives below.
            setDefaultList();
            
            mInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            final AlertController.AlertParams ap = mAlertParams;
                
            ap.mTitle = getResources().getString(R.string.safetycare_earthquake_coverage_title);
    
            ap.mView = mInflater.inflate(R.layout.safetycare_listview, null);
           
            ap.mNegativeButtonListener = this;
            ap.mPositiveButtonListener = this;
            ap.mNegativeButtonText = getString(R.string.dlg_cancel);
            ap.mPositiveButtonText = getString(R.string.dlg_done);
            
            mListView = (ListView)ap.mView.findViewById(R.id.listview);
            
            mListView.setAdapter(mCoverageAdapter);
            mListView.setOnItemClickListener(this);
            
            setupAlert();
            
            // Read after the lists are filled, since the lookup searches mCoverageListValues.
            mCurrentSelection = getCurrentSelection();
            
            if (mCurrentSelection != -1) {
                Log.secD("SafetyCareCoverageDialog", "onCreate() positoin : " + mCurrentSelection);
                // Marks and scrolls to the row of the stored value so the dialog opens on the
                // current choice.
                mListView.setItemChecked(mCurrentSelection, true);                
                mListView.smoothScrollToPosition(mCurrentSelection);
                
            } else {
                Log.secD("SafetyCareCoverageDialog", "onCreate() positoin : -1");
            }
           
    } 

    @Override
    protected void onResume() {
        
            super.onResume();
    }

    @Override
    protected void onPause() {
        
            super.onPause();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        Log.secD("SafetyCareCoverageDialog", "onItemClick() : " + position);
        mCurrentNotiPos = position;
        
    }
	private void setDefaultList() {
		
		String[] coverages = getResources().getStringArray(R.array.safetycare_earthquake_coverage);
		String[] coveragevalues = getResources().getStringArray(R.array.safetycare_earthquake_coverage_values);

		// Labels and values are paired by index. The values array must be at least as long as the
		// labels array, or the loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < coverages.length; i++) {
			mCoverageList.add(coverages[i]);
			mCoverageListValues.add(coveragevalues[i]);
		}

		// The adapter is handed mCoverageList itself, so the dialog and the adapter share one
		// label list.
		mCoverageAdapter = new SafetyCareCoverageNotiAdapter(this, 0, 0,
				mCoverageList);
	}
    
    /**
     * Returns the index of the stored coverage value among the values. For example, a stored value
     * equal to the third entry of safetycare_earthquake_coverage_values gives 2. An empty or
     * missing setting is looked up as "500", and a value not in the list gives -1.
     */
    public int getCurrentSelection() {

        String szCoverage = Settings.System.getString(getContentResolver(),
				"safetycare_earthquake_coverage");
        
		if (TextUtils.isEmpty(szCoverage)) {
			szCoverage = "500";
		}
        
        int index = mCoverageListValues.indexOf(szCoverage);
        
        return index;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
			// The checked row indexes the values list in step with the labels, so the saved value
			// is the one paired with the label shown.
			int position = mListView.getCheckedItemPosition();
			// Nothing is checked when the stored value is not in the list
			if (position != ListView.INVALID_POSITION) {
				String value = mCoverageListValues.get(position);
				Settings.System.putString(getContentResolver(),
					"safetycare_earthquake_coverage",
						value);
				Log.secD("SafetyCareCoverageDialog", "onClick[OK] - position: "
							+ position + " / saved Value: " + value);
			}
			finish();
            
            break;
                
        case DialogInterface.BUTTON_NEGATIVE:

            finish();
            break;
        }
    }
}
