/*
 * Shows a checklist of activities that answer the DOWNLOADABLE action and category and whose
 * metadata sets the ENABLE_DOWNLOADABLE_LIST flag to true, sorted by label, and saves the checked
 * ones to the "preload_list" system setting. onActivityCreated reads the saved semicolon-separated
 * "package/activity" entries, builds the list and seeds mTempCheckedApplist with one checked state
 * per row. That map is the single shared state: row clicks, the check-all box, the adapter's
 * getView and SavedApplist all read or write it through the same "package/activity;" key. Nothing
 * is written until the apply menu item runs SavedApplist; the home item leaves without saving.
 */
package com.android.settings_ex;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PreloadAppUpdateList extends ListFragment implements TwCompoundButton.OnCheckedChangeListener{
    
	private AppListAdapter mAppListAdapter;
	
	private PackageManager mPm;
    
	/**
	 * Stays 0 when the setting is empty or null, so the package and activity arrays below are
	 * created with length zero and the matching loop is skipped.
	 */
	private int mSavedNums = 0;
	private String SavedApplist = null;
    /**
     * Keys are "package/activity;" with the trailing semicolon, so SavedApplist can join the
     * checked keys directly into the stored format. LinkedHashMap keeps insertion order, which is
     * the sorted label order, so the saved string follows the on-screen order.
     */
    private LinkedHashMap<String, Boolean> mTempCheckedApplist = null;  
    private List<ResolveInfo> mAppList = null;
    /**
     * Set in onActivityCreated; onCheckedChanged uses its row count to decide which adapter items
     * to update.
     */
    private ListView list_view;
    private TwCheckBox allCheck;
    
    private String[] mSavedApplist = null;
    private String[] mSavedApplist_Package = null;
    private String[] mSavedApplist_Activity = null;
    
    /**
     * Holds the last CheckedAll result computed in the row click handler: 0 none checked, 1 all
     * checked, 2 some checked. While it is 2, onCheckedChanged skips its bulk update.
     */
    private int setAllOn = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preload_all_app_list, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        /* Check All CheckBox setting */
        allCheck = (TwCheckBox)getView().findViewById(R.id.preload_check_box);
        allCheck.setEnabled(true);
        allCheck.setClickable(true);
        
        SavedApplist = Settings.System.getString(getActivity().getContentResolver(), "preload_list");
        Log.secD("PreloadAppList" ,"SavedApplist :" + SavedApplist);
        
        if(!TextUtils.isEmpty(SavedApplist))
        {
        	// String.split drops trailing empty strings, so the stored form "a/A;b/B;" gives
        	// ["a/A", "b/B"] and mSavedNums becomes 2.
        	mSavedApplist = SavedApplist.split(";");
        	mSavedNums = mSavedApplist.length;
        }
        
        mSavedApplist_Package = new String[mSavedNums];
        mSavedApplist_Activity = new String[mSavedNums];
        
        for(int i=0; i < mSavedNums; i++)
        {        	      		
    		String package_name = null;
    		String activity_name = null;
    		
    		// Each entry must contain '/'; the first one splits it, so "com.x/com.x.Main" gives
    		// package "com.x" and activity "com.x.Main".
    		int package_index = mSavedApplist[i].indexOf('/', 0);
    		package_name = mSavedApplist[i].substring(0, package_index);
    		activity_name = mSavedApplist[i].substring(package_index+1, mSavedApplist[i].length());
    		
    		mSavedApplist_Package[i] = package_name;
    		mSavedApplist_Activity[i] = activity_name;
        }
        
        mPm = getActivity().getPackageManager();
        
        final Intent LauncherIntent = new Intent("android.intent.action.DOWNLOADABLE");
		LauncherIntent.addCategory("android.intent.category.DOWNLOADABLE");
        
        mAppList = new ArrayList<ResolveInfo>();
		// GET_META_DATA is needed so that activityInfo.metaData is filled in for the flag test
		// below.
		List<ResolveInfo> mTempList = mPm.queryIntentActivities(LauncherIntent, 
														 PackageManager.GET_INTENT_FILTERS |
														 PackageManager.GET_META_DATA);
		
		for(int i = 0; i < mTempList.size(); i++)
        {
        	// An activity with no metadata bundle throws on getBoolean and is caught and skipped.
        	// Activities without the flag, or with it set to false, are also left out.
        	try {
                    Bundle metadata = mTempList.get(i).activityInfo.metaData;
                    boolean mExceptionMetaAppList = metadata.getBoolean("com.sec.ENABLE_DOWNLOADABLE_LIST");
                    if(mExceptionMetaAppList) {
                        mAppList.add(mTempList.get(i));
                    }
                   } catch (Exception e) {
                            Log.secD("PreloadAppList" ,"Can not read metadata");
                   }
        }
		
		AlphaComparator alphaComparator = new AlphaComparator();
		// Sorting before the map is built makes the map order match the adapter order, and
		// therefore the order of the saved string.
		Collections.sort(mAppList, alphaComparator);
		
		mTempCheckedApplist = new LinkedHashMap<String, Boolean>();
		
		for(int i = 0; i < mAppList.size(); i++)
        {
			boolean checkedpackage = false;
			
			// Built the same way as in the row click handler, onCheckedChanged and getView; all
			// four must produce identical strings or lookups miss.
			String mAppinfo = mAppList.get(i).activityInfo.packageName + "/" + mAppList.get(i).activityInfo.name + ";";
				
			// Each listed app is compared with every saved entry. Saved entries for apps no longer
			// listed never reach the map, so the next save drops them.
			for(int j=0; j < mSavedNums; j++)
	      	{
				if(mSavedApplist_Package[j].equals(mAppList.get(i).activityInfo.packageName) && 
					mSavedApplist_Activity[j].equals(mAppList.get(i).activityInfo.name))	
				{
					mTempCheckedApplist.put(mAppinfo, true);
					checkedpackage = true;
				}
	      	}
			if(!checkedpackage){
				mTempCheckedApplist.put(mAppinfo, false);				
			}
        }
		
		/* Check All CheckBox setting */
		int status = CheckedAll();
		// Set before the listener is attached below, so this initial state does not trigger the
		// bulk update in onCheckedChanged.
		if(status == 0)	{ allCheck.setChecked(false); }
	    else if(status == 1) { allCheck.setChecked(true); }
	    
        // With no apps, the check-all box is disabled and gets no listener. onCreateOptionsMenu
        // also disables the apply item in this case.
        if(mAppList.size() == 0){
            allCheck.setEnabled(false);
        } else {
        	allCheck.setOnCheckedChangeListener(this);
        	
        	allCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
        	});
        }
        
		mAppListAdapter = new AppListAdapter(getActivity(), R.layout.all_app_list_item, 0, mAppList);		
		list_view = getListView();
        list_view.setAdapter(mAppListAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{				                                             
				// Toggles the tapped row's checkbox and its map entry, then updates the check-all
				// box from the new CheckedAll result.
				CheckBox appCheck = (CheckBox) view.findViewById(R.id.preload_check_box);
				String mAppinfo = "";
				mAppinfo = mAppListAdapter.getItem(position).activityInfo.packageName + "/" +
						   mAppListAdapter.getItem(position).activityInfo.name + ";";
				Log.secD("PreloadAppList" ,"setOnItemClickListener mAppinfo :" + mAppinfo);											                              
				// setAllOn is still 2 while check-all is set to false, so onCheckedChanged skips
				// the bulk clear. It is reset to 0 afterwards. Example: with three apps all
				// checked, unchecking one gives 2 of 3 checked, which is status 2. The check-all
				// box is cleared and the other two rows stay checked.
				if(appCheck.isChecked())
				{
					appCheck.setChecked(false);
					mTempCheckedApplist.put(mAppinfo, false);
					setAllOn = CheckedAll();
					
					if(setAllOn == 0){
						allCheck.setChecked(false);
					}
					
					else if(setAllOn == 2) {
						allCheck.setChecked(false);
						setAllOn = 0;
					}
					
				}
				else {
					// Checking the last unchecked row gives status 1, and setting check-all to
					// true repeats the same true values for all rows. For status 2, setAllOn is
					// reset to 0 so a later direct tap on check-all applies to every row.
					appCheck.setChecked(true);
					mTempCheckedApplist.put(mAppinfo, true);	
					
					setAllOn = CheckedAll();
					if(setAllOn == 1) { 
						allCheck.setChecked(true);
					} 
					
					else if(setAllOn == 2){
						setAllOn = 0;
					}
				}
			}
		});

        setHasOptionsMenu(true);
    }
    
    /**
     * Counts the true values in mTempCheckedApplist and returns 0 if none are checked (including
     * an empty map), 1 if all are checked, and 2 otherwise. Example: 3 of 5 checked returns 2.
     */
    public int CheckedAll()
    {
    	Iterator<String> CheckedApplistData = mTempCheckedApplist.keySet().iterator();
    	int cnt = 0;
    	
    	while(CheckedApplistData.hasNext())
        {
           	String mTempAppinfo = CheckedApplistData.next();
        	if(mTempCheckedApplist.get(mTempAppinfo))
        		cnt++;
        }
    	
    	return (cnt == 0) ? 0 : ((cnt == mTempCheckedApplist.size()) ? 1 : 2);
    }
    
    /**
     * Called when the check-all box changes. Writes its new state into the map entry of every
     * adapter row, then notifyDataSetChanged redraws the rows, and getView reads their checkbox
     * states back from the map.
     */
    public void onCheckedChanged(TwCompoundButton allcheck, boolean flag)
    {	
    	if(setAllOn != 2) {
    		for(int i=0;i<list_view.getCount();i++)
            {
	            String mAppinfo = "";
         		mAppinfo = mAppListAdapter.getItem(i).activityInfo.packageName + "/" +
           			mAppListAdapter.getItem(i).activityInfo.name + ";";
         		    		
           		mTempCheckedApplist.put(mAppinfo, flag);		           		
           	}
            mAppListAdapter.notifyDataSetChanged();
    	}
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.ota_preload_app_list_option_menu, menu);
        
        // mAppList is built in onActivityCreated, and setHasOptionsMenu is called at the end of
        // it, so the list exists before the menu is created.
        if(mAppList.size() == 0){
            menu.findItem(R.id.apply_preload_apps).setEnabled(false);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Closes the screen without saving, discarding any changes in the map.
            case R.id.home: {
                getActivity().finish();
                return true;
            }
            case R.id.apply_preload_apps: {
                
            	// Writes the checked entries to the setting before finishing; this is the only
            	// path that saves.
            	SavedApplist();
                getActivity().finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();    	
    }
    
    /**
     * Joins the keys whose value is true, in map order. Example: if A and C are checked out of A,
     * B and C, it stores "a/A;c/C;". If none are checked, it stores an empty string.
     */
    private void SavedApplist()
    {    	 
    	String mTempAppList = "";

        Iterator<String> CheckedApplistData = mTempCheckedApplist.keySet().iterator();
        
        while(CheckedApplistData.hasNext())
        {
            String mTempAppinfo = CheckedApplistData.next();
            Log.secD("PreloadAppList" ,"mTempCheckedApplist.get(" + mTempAppinfo +") : "+mTempCheckedApplist.get(mTempAppinfo));
                	
        	if(mTempCheckedApplist.get(mTempAppinfo))
        	{
        		mTempAppList += mTempAppinfo;	
        	} 	
        }
               
        Log.secD("PreloadAppList" ,"SavedApplist mTempAppList :" + mTempAppList);
        // Written to the same "preload_list" key that onActivityCreated reads, so the saved states
        // appear checked next time.
        Settings.System.putString(getActivity().getContentResolver(), "preload_list", mTempAppList);    	
    }
    
    /**
     * Orders entries by label using a Collator for the default locale. An entry that is null or
     * has a null label compares as smaller.
     */
    class AlphaComparator implements Comparator<ResolveInfo> {
		private final Collator sCollator = Collator.getInstance();
		public int compare(ResolveInfo first, ResolveInfo second) {
			if (first == null || first.loadLabel(mPm) == null)
				return -1;
			else if(second == null || second.loadLabel(mPm) == null)
				return 1;
			else	
				return sCollator.compare(first.loadLabel(mPm).toString(), 
						second.loadLabel(mPm).toString());
		}
	}
    
    public class AppListAdapter extends ArrayAdapter<ResolveInfo> {

		private List<ResolveInfo> sArrayList = new ArrayList<ResolveInfo>();

		public AppListAdapter(Context context, int resource, int textViewResourceId, List<ResolveInfo> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override		
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call instead of reusing convertView. The checkbox state
			// always comes from mTempCheckedApplist, which keeps rows correct after scrolling or
			// after notifyDataSetChanged.
			View view = null;
	    			
			LayoutInflater mInflater  = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.all_app_list_item, null);
	
			TextView appName = (TextView) view.findViewById(R.id.app_Name);
			ImageView appIcon = (ImageView) view.findViewById(R.id.app_Icon);
			CheckBox appCheck = (CheckBox) view.findViewById(R.id.preload_check_box);
				
			if(getItem(position).activityInfo.loadLabel(mPm) != null)
			{
				String s = "";
				s = getItem(position).activityInfo.packageName + "/" + 
								   getItem(position).activityInfo.name + ";";
				Log.secD("PreloadAppList" ,"getView() activityInfo.name : " + s);
				Log.secD("PreloadAppList" ,"getView() PackageName checked : " + mTempCheckedApplist.get(s));	
							
				appName.setText(getItem(position).activityInfo.loadLabel(mPm));
				// The key is always present because the map was built from the same list the
				// adapter holds.
				appCheck.setChecked(mTempCheckedApplist.get(s));
			}
			
			// The icon is set only when loadIcon returns a drawable; otherwise the layout's
			// default image stays.
			if(getItem(position).activityInfo.loadIcon(mPm) != null)
				appIcon.setImageDrawable(getItem(position).loadIcon(mPm));

			return view;
		}
	}
}
