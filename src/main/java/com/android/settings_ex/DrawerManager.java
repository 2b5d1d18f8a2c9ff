/*
 * Sets up a left navigation drawer whose list shows the category string array and whose action bar
 * toggle opens and closes it. The hosting activity must implement OnDrawerCallback. An item click
 * first checks that entry and closes the drawer through selectItem, then reports the position to
 * the callback. The activity is expected to forward syncState, onConfigurationChanged and
 * onOptionsItemSelected so the toggle icon stays in step.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class DrawerManager {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mDrawerTitle;
	private Activity mActivity;
	private OnDrawerCallback mCallback;
	
	public interface OnDrawerCallback{
		void onSelectedItem(int position);
	}
	   
	public DrawerManager(Activity activity, View drawerView) {
        mActivity = activity;
		// The cast throws ClassCastException if the activity does not implement OnDrawerCallback.
		mCallback = (OnDrawerCallback) mActivity;
		mDrawerTitle = mActivity.getResources().getStringArray(R.array.category);
        mDrawerLayout = (DrawerLayout) drawerView.findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) drawerView.findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		mDrawerList.setAdapter(new ArrayAdapter<String>(mActivity,
                R.layout.drawer_item_ex, mDrawerTitle));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Enabling home as up lets the drawer toggle use the action bar home button as its handle.
        mActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
		mActivity.getActionBar().setHomeButtonEnabled(true);
		 mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				mActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				mActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
		};
		// The toggle is the drawer listener, so its overridden open and close callbacks run and
		// refresh the options menu.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
	
	
	   /* The click listner for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
           	mCallback.onSelectedItem(position);
        }
    }
    
   
     /**
      * The activity can also call this to restore a selection without firing the callback.
      */
     public void selectItem(int position) {
        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);
		Log.d("DrawerManager", "current: " + mDrawerList.getCheckedItemPosition());
        // Close drawer
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
    public void openDrawer() {
    	mDrawerLayout.openDrawer(mDrawerList);
    }
    
    public boolean isDrawerOpen(){
		if (mDrawerLayout != null)
			return mDrawerLayout.isDrawerOpen(mDrawerList);
    	return false;
    	
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (mDrawerToggle != null)
			return (mDrawerToggle.onOptionsItemSelected(item));
    	// Returning false tells the caller that the drawer toggle did not consume the item.
    	return false;
    }
    
    public void syncState() {
    	if (mDrawerToggle != null)
			mDrawerToggle.syncState();
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
    	if (mDrawerToggle != null)
       		 mDrawerToggle.onConfigurationChanged(newConfig);
    }
    
    /**
     * Returns -1 when there is no list; ListView also reports -1 when nothing is checked.
     */
    public int getCheckedItemPosition(){
    	if (mDrawerList != null)
    		return mDrawerList.getCheckedItemPosition();
    	return -1;
    }
}
