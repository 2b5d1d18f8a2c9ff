/*
 * Shows the hotspot's allowed-device list as checkbox rows and removes the rows the user ticks.
 * onActivityCreated adds a select-all header and fills mDeviceList from the WifiApWhiteList
 * iterator. On phones it sets up a custom action bar with cancel and remove buttons; on tablets it
 * uses an options menu. Every checkbox change runs updateList, which enables the remove control
 * only while at least one row is checked. Removal drops each checked MAC from the list, may push
 * it to the running hotspot, then asks for a reload. The static flags close the screen on resume
 * if a removal was followed by a pause.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiApWhiteList;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

import java.util.Iterator;

public class WifiApAllowedListDelete extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener
{
	/**
	 * Every child is a WifiApAllowedDeleteDevice, so the loops below cast each child to that type
	 * or to CheckBoxPreference.
	 */
	private PreferenceScreen mDeviceList;
	private WifiConfiguration mWifiConfig;
	private boolean mIsTablet;
	/**
	 * Re-entry guard for onPreferenceChange while it applies a value and syncs the header.
	 */
	private boolean mIsPrefClick = false;

	/**
	 * Only inflated on phones; it stays null on tablets, so callers of updateOptionsMenuIcon check
	 * !mIsTablet first.
	 */
	private View mActionView;
	private TextView mOkTextView;
	private View mRemoveButton;
	/**
	 * Null until onCreateOptionsMenu runs, so updateList checks it before use.
	 */
	private MenuItem mMenuItemOk;
	/**
	 * Alpha of the remove label: 1.0 when enabled, 0.4 when disabled.
	 */
	private float okEnableOpacity = 1.0f;
	private float okDisableOpacity = 0.4f;
	private LinearLayout selectAll;
	private View selectAllCheck;
	/**
	 * Static, so these two flags outlive one fragment instance; onResume reads them together.
	 */
	private static boolean beenInPause = false;
	private static boolean mIsAlreadyRemoved = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wifiap_allowed_list_delete_pref);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		ActionBar actionBar = activity.getActionBar();
		mIsTablet = Utils.isTablet(activity);
		// Reset on each creation, so values left by an earlier instance cannot make this one
		// finish in onResume.
		mIsAlreadyRemoved = false;
		beenInPause = false;
		
		Log.i("WifiApAllowedListDelete", "WifiApAllowedListDelete onActivityCreated");
		if (!mIsTablet) {
			actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		}
		
		if (!mIsTablet) {
		}
		
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.select_all_layout, null);
		View currentView = getView();
		((LinearLayout)currentView).addView(view, 0);
		
		selectAll = (LinearLayout)view.findViewById(R.id.select_all_view);
		selectAllCheck = view.findViewById(R.id.checkbox_select_all);

		selectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the header's old state and applies its inverse to the header and every
				// row. For example, with 3 rows and the header unchecked, a tap checks the header
				// and all 3 rows.
				boolean isChecked = ((Checkable) selectAllCheck).isChecked();
				((Checkable) selectAllCheck).setChecked(!isChecked);
				selectAllCheck.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				for (int i = 0; i < mDeviceList.getPreferenceCount(); i++) {
					((WifiApAllowedDeleteDevice)mDeviceList.getPreference(i)).setChecked(!isChecked);
				}
				updateList();
			}
		});

		// Looked up here, before any listener that uses it can fire.
		mDeviceList = (PreferenceScreen) findPreference("device_list_category");
		if (mIsTablet == true) {
			setHasOptionsMenu(true);
		} else {
			mActionView = inflater.inflate(R.layout.remove_button_layout, null);

			mRemoveButton = mActionView.findViewById(R.id.full_module_right_view);
			mOkTextView = (TextView)mRemoveButton.findViewById(R.id.module_txt_right);
			mOkTextView.setText(R.string.wifi_share_menu_remove);
			// The remove control starts disabled because no row is checked yet.
			mOkTextView.setAlpha(okDisableOpacity);
			mRemoveButton.setEnabled(false);
			mRemoveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeSelectedList();
					finish();
				}
			});
			View cancelButton = mActionView.findViewById(R.id.full_module_left_view);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(mActionView,new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT,Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		}


		// Each entry becomes a row titled with its name and summarised with its upper-cased MAC.
		// removeSelectedList passes that summary as the key. A null iterator leaves the list
		// empty.
		WifiApWhiteList mWhiteList = WifiApWhiteList.getInstance();
		Iterator<WifiApWhiteList.WhiteList> itr = mWhiteList.getIterator();
		if (itr != null) {
			while(itr.hasNext()) {
				WifiApWhiteList.WhiteList wl = itr.next();
				CheckBoxPreference dev = new WifiApAllowedDeleteDevice(activity);
				dev.setTitle(wl.getName());
				((WifiApAllowedDeleteDevice)dev).setSummary(wl.getMac().toUpperCase());
				dev.setOnPreferenceChangeListener(this);
				mDeviceList.addPreference(dev);
			}
		}
		
		if (mIsTablet == false) {
			// Applies the starting orientation, which onConfigurationChanged then keeps in step.
			updateOptionsMenuIcon(activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Item ids 1 (cancel) and 2 (remove) are the ones matched in onOptionsItemSelected.
		MenuItem menuCancel = menu.add(0, 1, 0, R.string.wifi_ap_cancel);
		menuCancel.setIcon(R.drawable.ic_ip_address_cancelbt_normal);
		menuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		mMenuItemOk = menu.add(0, 2, 0, R.string.wifi_share_menu_remove);
		mMenuItemOk.setIcon(R.drawable.ic_ip_address_okbt_normal);
		mMenuItemOk.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Sets the enabled state of the new remove item from the current selection.
		updateList();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mIsTablet == false) {
			updateOptionsMenuIcon(newConfig.orientation ==
	                Configuration.ORIENTATION_LANDSCAPE);
		}
		Log.i("WifiApAllowedListDelete", "updateList due to onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A phone in landscape hides the custom action bar and uses the options menu; in portrait it
	 * does the reverse.
	 */
	private void updateOptionsMenuIcon(boolean isLandscape) {
		if (isLandscape) {
			mActionView.setVisibility(View.GONE);
			setHasOptionsMenu(true);
		} else {
			mActionView.setVisibility(View.VISIBLE);
			setHasOptionsMenu(false);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId()) {
			case 1:
				finish();
				break;
			case 2:
				removeSelectedList();
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	/**
	 * One Message and one Bundle are reused for every checked row; each send carries the current
	 * row's MAC under "mac".
	 */
	private void removeSelectedList() {
		Message msg = new Message();
		Bundle b = new Bundle();

		for (int i = 0; i < mDeviceList.getPreferenceCount(); i++) {
			CheckBoxPreference pref = (CheckBoxPreference)mDeviceList.getPreference(i);
			if (pref.isChecked()) {
				WifiApWhiteList wl = WifiApWhiteList.getInstance();
				wl.removeWhiteList(pref.getSummary().toString());
				mIsAlreadyRemoved = true;

				//for live update.
				WifiManager wm = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
				if (wm != null) {
					// Re-read for each checked row; the MAC is sent to the running hotspot only
					// when the ACL value is 1.
					mWifiConfig = WifiManagerSec.getWifiApConfiguration(wm);
					if (WifiConfigurationSec.getMacaddrAcl(mWifiConfig) == 1) {
						// remove the MAC address from the running hotspot
						msg.what = 4;
						b.putString("mac", pref.getSummary().toString());
						msg.obj = b;
						WifiManagerSec.callSECApi(wm, msg);
					}
				}
			}
		}
		// Runs once after the loop, even if no row was checked.
		reloadWhiteList();
	}

	private void reloadWhiteList()
	{
		WifiManager wm = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
		// The reload request is sent only while the AP is enabled.
		if (WifiManagerSec.getWifiApState(wm) == WifiManager.WIFI_AP_STATE_ENABLED) {
			Message msg = new Message();
			// reload the white list
			msg.what = 5;
			WifiManagerSec.callSECApi(wm, msg);
		}
	}
	
	public void onResume() {
		super.onResume();
		// A removal in this process followed by a pause closes the screen on return.
		if (beenInPause && mIsAlreadyRemoved) {
			beenInPause = false;
			mIsAlreadyRemoved = false;
			finish();
		}
		// Copies the header's state onto every row. Rows picked one by one before the pause
		// therefore follow the header after a resume.
		boolean isChecked = ((Checkable) selectAllCheck).isChecked();
		
		for (int i = 0; i < mDeviceList.getPreferenceCount(); i++) {
			((WifiApAllowedDeleteDevice)mDeviceList.getPreference(i)).setChecked(isChecked);
		}
		updateList();
	}

	public void onPause() {
		super.onPause();
		beenInPause = true;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (!mIsPrefClick) {
			mIsPrefClick = true;
			// Applies the new value, then checks the header only if every row is now checked.
			boolean isChecked = ((Boolean)newValue).booleanValue();
			((CheckBoxPreference)preference).setChecked(isChecked);
			((Checkable) selectAllCheck).setChecked(isAllDeviceChecked());

			mIsPrefClick = false;
			updateList();
		}

		// Returning true lets the preference accept the change as well.
		return true;
	}

	/**
	 * Returns false at the first unchecked row; an empty list yields true.
	 */
	private boolean isAllDeviceChecked() {
		for (int i = 0; i < mDeviceList.getPreferenceCount(); i++) {
			
			if (!((CheckBoxPreference)mDeviceList.getPreference(i)).isChecked()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Stops at the first checked row with the controls enabled. Each unchecked row disables them,
	 * so they end disabled only if no row is checked. An empty list changes nothing.
	 */
	private void updateList() {
		
		for (int i = 0; i < mDeviceList.getPreferenceCount(); i++) {
			if (((CheckBoxPreference)mDeviceList.getPreference(i)).isChecked()) {
				if (mMenuItemOk != null) {
					mMenuItemOk.setEnabled(true);
				}
				if (!mIsTablet) {
					mRemoveButton.setEnabled(true);
					mOkTextView.setEnabled(true);
					mOkTextView.setAlpha(okEnableOpacity);
				}
				break;
			} else {
				if (mMenuItemOk != null) {
					mMenuItemOk.setEnabled(false);
				}
				if (!mIsTablet) {
					mRemoveButton.setEnabled(false);
					mOkTextView.setEnabled(false);
					mOkTextView.setAlpha(okDisableOpacity);
				}
			}
		}
	}
}
