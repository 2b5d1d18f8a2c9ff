/*
 * Lets the user choose which apps belong to the reading-mode list that is stored in the system
 * setting "reading_mode_app_list" as entries of the form "package/activity;". onCreate splits the
 * saved setting into parallel package and activity arrays. onActivityCreated collects launcher
 * activities, plus extra packages whose manifest metadata opts in, and builds two maps keyed by
 * the same entry string: mTempApplist holds a type code and mTempCheckedApplist holds the checkbox
 * state. List clicks toggle the checkbox map, and the apply menu item rebuilds the setting string
 * from both maps.
 */
package com.android.settings_ex;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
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
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ReadingModeSettings extends ListFragment {

	private AppListAdapter mAppListAdapter;
	private ListView list_view;

	/**
	 * Upper bound on checked entries, enforced in the item click handler and shown in its toast
	 * text.
	 */
	static int MAX_READINGMODE = 20;
	/**
	 * Stays 0 when the setting is empty, which makes both per-entry arrays zero-length and skips
	 * every loop over saved entries.
	 */
	private int mSavedReadingModeNums = 0;

	private String SavedApplist = null;

	MenuItem mMenuCancel;
	MenuItem mMenuDone;

	/**
	 * Maps each visible entry key to its checkbox state; insertion order follows the sorted
	 * visible list.
	 */
	private LinkedHashMap<String, Boolean> mTempCheckedApplist = null;
	private PackageManager mPm;
	private List<ResolveInfo>      mAppList = null;
	private List<PackageInfo>      mExtraList = null;
	private List<ActivityInfo>     mExtraAppList = null;
	/**
	 * Entry key to type code: 0 is user-selectable, 1 is offered by metadata but not yet checked,
	 * and 2 is always on and never shown.
	 */
	private LinkedHashMap<String, Integer> mTempApplist = null;
	private List<ApplicationInfo> mapp = null;
	private String[] mSavedApplist = null;
	private String[] mSavedApplist_Package = null;
	private String[] mSavedApplist_Activity = null;

	private static final String REGEX_SPLIT_APPLIST = ";";
	private static final String REGEX_SPLIT_PACKAGE_AND_ACTIVITY = "/";
	private static final String SETTINGS_READING_MODE_ADD_TO_LIST =
			"samsung.settings.reading_default_addtolist";
	private static final String SETTINGS_READING_MODE_DEFAULT_ON =
			"samsung.settings.reading_default_on";
	private static final String SETTINGS_READING_MODE_DEFAULT_ON_AND_ADD_TO_LIST =
			"samsung.settings.reading_default_on_addtolist";

	private static final Boolean LAUNCHER_TITLE_SHOW = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SavedApplist = android.provider.Settings.System.getString(getActivity().getContentResolver(),
				"reading_mode_app_list");
		Log.secD("ReadingModeSettings","SavedApplist :" + SavedApplist);
		// For a null or empty setting, mSavedApplist stays null and the count stays 0, so the
		// array loop below never touches it.
		if(!TextUtils.isEmpty(SavedApplist)){
			mSavedApplist = SavedApplist.split(REGEX_SPLIT_APPLIST);
			mSavedReadingModeNums = mSavedApplist.length;
		}
		mSavedApplist_Package = new String[mSavedReadingModeNums];
		mSavedApplist_Activity = new String[mSavedReadingModeNums];

		for(int i=0; i<mSavedReadingModeNums; i++){
       		// Splitting on ";" already dropped the separators, so each entry splits at its first
       		// '/'; "com.a/com.a.Main" gives package "com.a" and activity "com.a.Main".
       		int package_index = mSavedApplist[i].indexOf('/',0);

			String package_name = mSavedApplist[i].substring(0,package_index);
		    String activity_name = mSavedApplist[i].substring(package_index+1,mSavedApplist[i].length());
		    mSavedApplist_Package[i] = package_name;
		    mSavedApplist_Activity[i] = activity_name;

		}

		getActivity().getActionBar().setDisplayShowTitleEnabled(LAUNCHER_TITLE_SHOW);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.activity_reading_mode, container, false);
		TextView tipText = (TextView)mView.findViewById(R.id.comment);
		tipText.setVisibility(View.GONE);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mPm = getActivity().getPackageManager();
		Intent LauncherIntent = new Intent(Intent.ACTION_MAIN);
		LauncherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		mExtraList = mPm.getInstalledPackages(PackageManager.GET_META_DATA);
		mAppList = mPm.queryIntentActivities(LauncherIntent, 0);
		mTempApplist = new LinkedHashMap<String, Integer>();
		String mAppinfo;
		int i;
		int j;
		Boolean checkedpackage;
		mExtraAppList = new ArrayList<ActivityInfo>();
        // Every launcher activity enters with code 0, except two packages that are skipped when
        // Utils.readSalesCode() returns "DCM".
        for(i =0; i < mAppList.size(); i++){
        	if("DCM".equals(Utils.readSalesCode())&&
					(("com.nttdocomo.android.docomo_market".equals(mAppList.get(i).activityInfo.packageName))||
					("com.felicanetworks.mfm".equals(mAppList.get(i).activityInfo.packageName)))){
        		continue;
        	}
        	mExtraAppList.add(mAppList.get(i).activityInfo);
        	mAppinfo = mAppList.get(i).activityInfo.packageName +REGEX_SPLIT_PACKAGE_AND_ACTIVITY
        			 + mAppList.get(i).activityInfo.name + REGEX_SPLIT_APPLIST;
        	mTempApplist.put(mAppinfo,0);
        }
        // Drops from mExtraList each package that already has a launcher activity, so the metadata
        // scan below only sees packages without one; break removes one match per activity.
        for(i =0; i < mAppList.size(); i++){
        	for(j=0; j < mExtraList.size(); j++){
        		if(mExtraList.get(j).packageName.equals(mAppList.get(i).activityInfo.packageName)){
        			mExtraList.remove(j);
        			break;
        		}
        	}
        }

        // Only the first metadata flag that is true applies, and each uses the package's first
        // declared activity. DEFAULT_ON gives code 2 and is not shown. ADD_TO_LIST gives code 1
        // and is shown. DEFAULT_ON_AND_ADD_TO_LIST gives code 0 and is shown. Any exception, such
        // as a missing package or no activities, logs and skips that package.
        for(i =0; i < mExtraList.size(); i++){
        	String pkgName;

        	try
        	{
	        	pkgName = mExtraList.get(i).packageName;
	        	ApplicationInfo app = mPm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
	        	if(app.metaData != null){
		        	if(app.metaData.getBoolean(SETTINGS_READING_MODE_DEFAULT_ON) == true){
		        		PackageInfo Papp = mPm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		        		mAppinfo = Papp.packageName + REGEX_SPLIT_PACKAGE_AND_ACTIVITY
		        				+ Papp.activities[0].name + REGEX_SPLIT_APPLIST;
		        		mTempApplist.put(mAppinfo,2);
		        	}else if(app.metaData.getBoolean(SETTINGS_READING_MODE_ADD_TO_LIST) == true){
		        		PackageInfo Papp = mPm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		        		mAppinfo = Papp.packageName + REGEX_SPLIT_PACKAGE_AND_ACTIVITY
		        				+ Papp.activities[0].name + REGEX_SPLIT_APPLIST;
		        		mTempApplist.put(mAppinfo,1);
		        		mExtraAppList.add(Papp.activities[0]);
		        	}else if(app.metaData.getBoolean(SETTINGS_READING_MODE_DEFAULT_ON_AND_ADD_TO_LIST) == true){
		        		PackageInfo Papp = mPm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		        		mAppinfo = Papp.packageName + REGEX_SPLIT_PACKAGE_AND_ACTIVITY
		        				+ Papp.activities[0].name + REGEX_SPLIT_APPLIST;
		        		mExtraAppList.add(Papp.activities[0]);
		        		mTempApplist.put(mAppinfo,0);
		        	}
	        	}
        	}catch(Exception e){
        		Log.secD("ReadingModeSettings","Can not find activity name");
        	}
        }
        mExtraList.clear();
        ReadingModeSettings.AlphaComparator alphaComparator = new ReadingModeSettings.AlphaComparator();
        // Orders the visible list by label before the checkbox map is filled, so the map, the
        // adapter and the saved string all follow this order.
        Collections.sort(mExtraAppList,alphaComparator);
		mTempCheckedApplist = new LinkedHashMap<String, Boolean>();
		// An entry starts checked only when both its package and activity match a saved entry and
		// its code is 0 or 1. A match also resets the code to 0, so the entry survives the code-1
		// filter when saving. Every other entry gets false.
		for(i =0; i < mExtraAppList.size(); i++){
			checkedpackage = false;
			mAppinfo = mExtraAppList.get(i).packageName+ REGEX_SPLIT_PACKAGE_AND_ACTIVITY
					 + mExtraAppList.get(i).name + REGEX_SPLIT_APPLIST;

			for(j =0; j < mSavedReadingModeNums; j++){
				if((mSavedApplist_Package[j].equals(mExtraAppList.get(i).packageName))&&
						(mSavedApplist_Activity[j].equals(mExtraAppList.get(i).name))){
					if((mTempApplist.get(mAppinfo) == 0 || mTempApplist.get(mAppinfo) == 1)){
						mTempCheckedApplist.put(mAppinfo, true);
						mTempApplist.put(mAppinfo,0);
						checkedpackage = true;
					}
				}
			}

			if(checkedpackage ==false){
					mTempCheckedApplist.put(mAppinfo, false);
			}

		}

		// The adapter shares mExtraAppList, and rows read their checkbox state from
		// mTempCheckedApplist.
		mAppListAdapter = new AppListAdapter(getActivity(), R.layout.list_row, 0,
				mExtraAppList);

		list_view = getListView();
		list_view.setAdapter(mAppListAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {

       			// The count is taken before this click changes anything. Unchecking is always
       			// allowed, but checking is allowed only while fewer than MAX_READINGMODE entries
       			// are checked; at 20 checked, a 21st is refused with a toast. Checking also sets
       			// code 0 so that code-1 entries get persisted.
       			int mCheckedApp = getCheckedReadingModeAppNum();
       			String mAppinfo;

   				CheckBox appCheck = (CheckBox)v.findViewById(R.id.checkBox);
   				mAppinfo = mAppListAdapter.getItem(position).packageName
						 + REGEX_SPLIT_PACKAGE_AND_ACTIVITY
						 + mAppListAdapter.getItem(position).name + REGEX_SPLIT_APPLIST;
   				Log.secD("ReadingModeSettings","setOnItemClickListener mAppinfo :" + mAppinfo);

   				if (appCheck.isChecked()) {
   						appCheck.setChecked(false);
   						mTempCheckedApplist.put(mAppinfo, false);
   				}else{
   					if(mCheckedApp < MAX_READINGMODE){
						appCheck.setChecked(true);
						mTempCheckedApplist.put(mAppinfo, true);
						mTempApplist.put(mAppinfo,0);
   					}else{
   						Toast.makeText(getActivity().getApplicationContext(),
   								getString(R.string.user_setting_reading_mode_to_max,MAX_READINGMODE),
   								Toast.LENGTH_SHORT).show();
   					}
   				}

			}
		});

		// Without this call, onCreateOptionsMenu is never called, so neither cancel nor apply
		// would appear.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		boolean isTablet = Utils.isTablet(getActivity());
		super.onCreateOptionsMenu(menu, inflater);
		// Item ids 2 (cancel) and 1 (apply) are the values that onOptionsItemSelected dispatches
		// on.
		mMenuCancel = menu.add(Menu.NONE, 2, 0, android.R.string.cancel);
		mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mMenuDone = menu.add(Menu.NONE, 1, 0, R.string.apply);
		mMenuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		if (isTablet) {
			updateOptionsMenuIcon(true);
		}
	}

	/**
	 * With isLarge, each item gets an icon and shows its text alongside; otherwise icons are
	 * cleared. The null checks cover calls made before the menu has been created.
	 */
	private void updateOptionsMenuIcon(boolean isLarge) {
		if (mMenuCancel != null) {
			if (isLarge) {
				mMenuCancel.setIcon(R.drawable.navigationbar_cancel_dark);
				mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} else {
				mMenuCancel.setIcon(null);
				mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}

		if (mMenuDone != null) {
			if (isLarge) {
				mMenuDone.setIcon(R.drawable.navigationbar_done_dark);
				mMenuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} else {
				mMenuDone.setIcon(null);
				mMenuDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Log.secD("ReadingModeSettings","onOptionsItemSelected");

		// Cancel closes without writing the setting. Tablets remove this fragment and pop the back
		// stack, while phones finish the activity.
		if (item.getItemId() == 2) {
			if (Utils.isTablet(getActivity())) {
				getActivity().getFragmentManager().beginTransaction().remove(this).commit();
				getActivity().getFragmentManager().popBackStack();
			}else{
				getActivity().finish();
			}
		} else if (item.getItemId() == 1) {
			// Apply writes the setting first, then closes the same way cancel does.
			SavedReadingModeApplist();
			if (Utils.isTablet(getActivity())) {
				getActivity().getFragmentManager().beginTransaction().remove(this).commit();
				getActivity().getFragmentManager().popBackStack();
			}else{
				getActivity().finish();
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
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
	 * Builds the setting string in two passes: checked entries in sorted order first, then every
	 * code-2 entry in scan order. For example, checked "a/A;" with code 0 plus default-on "b/B;"
	 * give "a/A;b/B;". The result is written even when empty, which clears the setting.
	 */
	private void SavedReadingModeApplist(){
		Iterator<String> CheckedApplistData;
		String mTempAppList = "";
		String mTempAppinfo = "";
        CheckedApplistData = mTempCheckedApplist.keySet().iterator();   // For checked List
        while(CheckedApplistData.hasNext()){
			mTempAppinfo =CheckedApplistData.next();
			Log.secD("ReadingModeSettings", "mTempCheckedApplist.get("
                    +mTempAppinfo+") : " + mTempCheckedApplist.get(mTempAppinfo));

			// Skips unchecked entries and code-1 entries; the latter become code 0 only when
			// checked, either at load or by a click.
			if((mTempCheckedApplist.get(mTempAppinfo) == true)&&
					(mTempApplist.get(mTempAppinfo) != 1)){
				mTempAppList += mTempAppinfo;
			}
        }

        // Code-2 entries are absent from the checkbox map, so only this pass adds them.
        CheckedApplistData = mTempApplist.keySet().iterator();   // For Default On List
        while(CheckedApplistData.hasNext()){
			mTempAppinfo =CheckedApplistData.next();
			Log.secD("ReadingModeSettings", "mTempCheckedApplist.get("
                    +mTempAppinfo+") : " + mTempCheckedApplist.get(mTempAppinfo));

			if(mTempApplist.get(mTempAppinfo) == 2){
				mTempAppList += mTempAppinfo;
			}
        }

		Log.secD("ReadingModeSettings","SavedReadingModeApplist mTempAppList :" + mTempAppList);
		android.provider.Settings.System.putString(getActivity().getContentResolver(),
				"reading_mode_app_list",
				mTempAppList);
	}

	/**
	 * Counts true values in the checkbox map only, so hidden code-2 entries never count toward
	 * MAX_READINGMODE.
	 */
	private int getCheckedReadingModeAppNum(){
		Iterator<String> CheckedData;
		String mCheckedAppinfo = "";
		int mCheckedAppNum = 0;

			CheckedData = mTempCheckedApplist.keySet().iterator();   // For checked List
			while(CheckedData.hasNext()){
				mCheckedAppinfo = CheckedData.next();
				if(mTempCheckedApplist.get(mCheckedAppinfo)){
					mCheckedAppNum++;
				}
			}
		Log.secD("ReadingModeSettings","getCheckedReadingModeAppNum mCheckedAppNum :" + mCheckedAppNum);
		return mCheckedAppNum;
	}

	/**
	 * Every call inflates a fresh row and does not reuse convertView. The checkbox is set from
	 * mTempCheckedApplist by entry key rather than kept in the row, so state survives scrolling.
	 */
	public class AppListAdapter extends ArrayAdapter<ActivityInfo>{

		public AppListAdapter(Context context, int resource,
				int textViewResourceId, List<ActivityInfo> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.list_row, null);

			String s;
			TextView appName = (TextView) view.findViewById(R.id.apptitle);
			ImageView appIcon = (ImageView) view.findViewById(R.id.icon);
			CheckBox appCheck = (CheckBox) view.findViewById(R.id.checkBox);

			if(getItem(position).loadLabel(mPm) != null){
				s = getItem(position).packageName + REGEX_SPLIT_PACKAGE_AND_ACTIVITY
						+ getItem(position).name+ REGEX_SPLIT_APPLIST;
				Log.secD("ReadingModeSettings","getView() activityInfo.name : "+s);
				Log.secD("ReadingModeSettings","getView() PackageName checked : "+mTempCheckedApplist.get(s));
				appName.setText(getItem(position).loadLabel(mPm));
				appCheck.setChecked(mTempCheckedApplist.get(s));
			}
			if(getItem(position).loadIcon(mPm) != null){
				appIcon.setImageDrawable(getItem(position).loadIcon(mPm));
			}

			return view;
		}

	}

    /**
     * Collator from the default locale. A null item or a null label on the left returns -1 before
     * the right side is checked.
     */
    class AlphaComparator implements Comparator<ActivityInfo> {
        private final Collator sCollator = Collator.getInstance();

		@Override
		public int compare(ActivityInfo a, ActivityInfo b) {
			if(a == null || a.loadLabel(mPm) == null){
				return -1;
			}
			if(b == null || b.loadLabel(mPm) == null){
				return 1;
			}

			return sCollator.compare(
					a.loadLabel(mPm).toString(),
					b.loadLabel(mPm).toString());
		}
    }

}
