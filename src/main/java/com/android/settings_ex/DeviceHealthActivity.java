/*
 * Hosts battery usage, running apps and data usage as three action bar tabs that swap fragments
 * into main_content, but only when a CSC feature flag is enabled; otherwise the activity finishes
 * at once. Tabs are told apart by their display text, which maps to a fragment and a tag.
 * startPreferencePanel pushes sub-pages onto the back stack and counts them in mBackStackCount.
 * updateActionBar uses that count to switch between tab navigation and a plain bar with an up
 * arrow. The selected tab, the count and the home state survive activity recreation through the
 * saved-state bundle.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.settings_ex.applications.ManageApplications;
import com.android.settings_ex.fuelgauge.PowerUsageSummary;
import com.sec.android.app.CscFeature;

public class DeviceHealthActivity extends PreferenceActivity implements ActionBar.TabListener {
	
	private ActionBar mActionBar;       // to provide the utilities for ActionBar
	private boolean mIsHomeEnabled = false;
	/**
	 * Never reassigned, so the top level never shows the up arrow.
	 */
	private boolean mIsHomeEnabledInMain = false;
	/**
	 * Tag of the current tab; it defaults to battery and is restored from saved state.
	 */
	private String mSelectedTab = "tag_battery";
	/**
	 * Number of sub-pages pushed by startPreferencePanel that have not yet been popped by
	 * onBackPressed.
	 */
	private int mBackStackCount = 0;

	private Fragment mFragmentBattery;
	private Fragment mFragmentApps;
	private Fragment mFragmentData;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CscFeature.getInstance().getEnableStatus("CscFeature_ATT_Device_Health_Enabled")) {
            setContentView(R.layout.activity_device_health);
            mActionBar = getActionBar();
            mActionBar.setTitle(R.string.device_health);
            final ActionBar.Tab mTabBattery = mActionBar.newTab().setText(R.string.device_health_battery).setTabListener(this);
            final ActionBar.Tab mTabApps = mActionBar.newTab().setText(R.string.device_health_apps).setTabListener(this);
            final ActionBar.Tab mTabData = mActionBar.newTab().setText(R.string.device_health_data).setTabListener(this);
            // On a fresh start all three fragments are new, and the apps fragment gets the
            // classname and hidetabs arguments.
            if (savedInstanceState == null) {
                mFragmentBattery = new PowerUsageSummary();
                mFragmentApps = new ManageApplications();
                mFragmentData = new DataUsageSummary();
                Bundle args = new Bundle();
                args.putString("classname", ".RunningServices");
                args.putBoolean("hidetabs", true);
                mFragmentApps.setArguments(args);
                mIsHomeEnabled = mIsHomeEnabledInMain;
                // Tab navigation mode is set before the tabs are added. Adding to an empty bar
                // without a selected flag selects the first tab, so onTabSelected places the
                // battery fragment.
                updateActionBar();
                mActionBar.addTab(mTabBattery, 0);
                mActionBar.addTab(mTabApps, 1);
                mActionBar.addTab(mTabData, 2);                
            } else {
                // After recreation the FragmentManager has reattached any fragment added under
                // these tags; any that is missing is rebuilt with the same arguments as on a fresh
                // start.
                mFragmentBattery = getFragmentManager().findFragmentByTag("tag_battery");
                mFragmentApps = getFragmentManager().findFragmentByTag("tag_apps");
                mFragmentData = getFragmentManager().findFragmentByTag("tag_data");
                if (mFragmentBattery == null)
                    mFragmentBattery = new PowerUsageSummary();
                if (mFragmentApps == null) {
                    mFragmentApps = new ManageApplications();
                    Bundle args = new Bundle();
                    args.putString("classname", ".RunningServices");
                    args.putBoolean("hidetabs", true);
                    mFragmentApps.setArguments(args);
                }
                if (mFragmentData == null)
                	mFragmentData = new DataUsageSummary();
                mIsHomeEnabled = savedInstanceState.getBoolean("is_home_enabled");
                mSelectedTab = savedInstanceState.getString("selected_tab");
                mBackStackCount = savedInstanceState.getInt("backstack_count");
                updateActionBar();
                // Only the tab whose tag matches the saved one is selected.
                mActionBar.addTab(mTabBattery, 0, mSelectedTab.equals("tag_battery"));
                mActionBar.addTab(mTabApps, 1, mSelectedTab.equals("tag_apps"));
                mActionBar.addTab(mTabData, 2, mSelectedTab.equals("tag_data"));
            }
        } else
            finish();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// These keys must match the ones read back in onCreate.
    	outState.putBoolean("is_home_enabled", mIsHomeEnabled);
    	outState.putString("selected_tab", mSelectedTab);
    	outState.putInt("backstack_count", mBackStackCount);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // don't have MENU but instead, use Back Button in ActionBar
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	final int itemId = item.getItemId();
    	boolean consumed = false;

    	switch (itemId) {
    	case android.R.id.home:
    		// Home is always consumed, but it acts as back only while enabled, which happens only
    		// when a sub-page is open.
    		if (mIsHomeEnabled)
    			onBackPressed();
    		consumed = true;
    		break;
    	}
    	return consumed;
    }

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		String tagSelected = null;
		// The tab's text is compared with the string resources to pick its tag; the tag is used
		// when adding the fragment so that recreation can find it again.
		if (((String) tab.getText()).equals(getString(R.string.device_health_battery))) {
			tagSelected = "tag_battery";
		}
		if (((String) tab.getText()).equals(getString(R.string.device_health_apps))) {
			tagSelected = "tag_apps";
		}
		if (((String) tab.getText()).equals(getString(R.string.device_health_data))) {
			tagSelected = "tag_data";
		}
		mSelectedTab = tagSelected;
		// Replacing only a fragment that is not yet added avoids adding a second copy of a
		// fragment already reattached after recreation.
		if (!findFragmentByTab(tab).isAdded())
			ft.replace(R.id.main_content, findFragmentByTab(tab), tagSelected);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	
	private Fragment findFragmentByTab(ActionBar.Tab tab) {
		Fragment info;
		if (((String) tab.getText()).equals(getString(R.string.device_health_battery))) {
			info = mFragmentBattery;
		} else if (((String) tab.getText()).equals(getString(R.string.device_health_apps))) {
			info = mFragmentApps;
		} else if (((String) tab.getText()).equals(getString(R.string.device_health_data))) {
			info = mFragmentData;
		} else {
			Log.w("Device Health", "Unknown tab selected! Using default tab.");
			// Unrecognized tab text falls back to the battery fragment.
			info = mFragmentBattery;
		}
		return info;
	}
	
	@Override
	public void startPreferencePanel(String fragmentClass, Bundle args, int titleRes, CharSequence titleText, final Fragment resultTo, int resultRequestCode) {
		final Fragment page = Fragment.instantiate(this, fragmentClass, args);
		if (resultTo != null)
			page.setTargetFragment(resultTo, resultRequestCode);
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.main_content, page);
		if (titleRes != 0)
			transaction.setBreadCrumbTitle(titleRes);
		else if (titleText != null)
			transaction.setBreadCrumbTitle(titleText);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(":android:prefs");
		// commitAllowingStateLoss lets the push go through even after onSaveInstanceState has run.
		// Incrementing the count then hides the tabs and enables the up arrow.
		transaction.commitAllowingStateLoss();
		mBackStackCount++;
		updateActionBar();
	}
	
	@Override
	public void onBackPressed() {
		// super pops one back stack entry or finishes the activity. The count is kept from
		// dropping below zero, so a back press at the top level leaves it at 0.
		super.onBackPressed();
		if (mBackStackCount > 0)
			mBackStackCount--;
		updateActionBar();
	}
	
	private void updateActionBar() {
		// With no sub-page open, tabs are shown and home follows mIsHomeEnabledInMain; with any
		// sub-page, tabs are hidden and home acts as back.
		if (mBackStackCount <= 0) {
			showActionTabs();
			setHomeEnabled(mIsHomeEnabledInMain);
		} else {
			hideActionTabs();
			setHomeEnabled(true);
		}
	}
	
	private void hideActionTabs() {
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
	private void showActionTabs() {
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}
	
	private void setHomeEnabled(boolean state) {
		// Kept in mIsHomeEnabled so that onOptionsItemSelected and saved state match the visible
		// arrow.
		mIsHomeEnabled = state;
		mActionBar.setDisplayHomeAsUpEnabled(state);
	}

}
