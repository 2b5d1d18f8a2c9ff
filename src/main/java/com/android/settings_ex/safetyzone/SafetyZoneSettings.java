/*
 * Keeps a list of saved Wi-Fi access points as one delimited string in the system setting
 * "safety_zone_list". It also keeps two notification flags and a master "safety_zone_enable" flag
 * set from an action bar switch. New entries come from the Wi-Fi network picker (request code 1)
 * and a naming dialog. Existing entries are re-picked (request code 2), renamed in a dialog, or
 * removed through the SafetyZoneListDelelete panel. Each change rewrites the whole setting string
 * and then calls updateAccessPointList, which rebuilds the rows from it. The static mEditPosition
 * carries the targeted entry index from the context menu to the dialog or activity result that
 * applies the change, and apData holds the picker result until the naming dialog is confirmed.
 */
package com.android.settings_ex.safetyzone;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.sec.android.touchwiz.widget.TwCheckBox;

/**
 * Also acts as the listener for the action bar switch, so onCheckedChanged receives every change
 * of the switch, including the ones that updateState and the enable dialog make through
 * setChecked.
 */
public class SafetyZoneSettings extends SettingsPreferenceFragment implements CompoundButton.OnCheckedChangeListener {

	private PreferenceCategory mLocationCategory;
	private PreferenceScreen mAddCurrentLocation;
	private CheckBoxPreference mNotification;
	private CheckBoxPreference mVibrate;
	private TextView mEditName;
	private TextView mDescriptionText;
	private Switch mActionBarSwitch;
	// Access point preference the context menu was opened on
	AccessPointPreference mSelectedPreference;
	/**
	 * Naming or renaming dialog that is currently open; its buttons and onDestroy set it back to
	 * null.
	 */
	AlertDialog mDialog = null;
	/**
	 * Picker result kept between onActivityResult and the naming dialog's positive button, which
	 * reads the "ssid", "bssid" and "frequency" extras from it.
	 */
	private Intent apData = null;
	/**
	 * Read from the "first_mode" argument; when true, onCreate opens the picker at once.
	 */
	private boolean mFirst = false;
	/**
	 * Index of the entry in the split list that an edit, rename or delete targets, with -1 meaning
	 * none; it is static, so all instances share it.
	 */
	private static int mEditPosition;
	/**
	 * Kept so that a second showSafetyZoneInfoDialog call can dismiss the earlier dialog.
	 */
	private AlertDialog mSafetyZoneInfoDialog = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keys looked up below must exist in this resource, because mAddCurrentLocation is
		// used here without a null check and mLocationCategory is used the same way in
		// updateAccessPointList.
		addPreferencesFromResource(R.xml.safety_zone_settings);

		mNotification = (CheckBoxPreference) findPreference("safety_zone_notification");
		mAddCurrentLocation = (PreferenceScreen) findPreference("safety_zone_add_current_location");
		mAddCurrentLocation.setWidgetLayoutResource(R.layout.safety_zone_add_widget);	
		mLocationCategory = (PreferenceCategory) findPreference("safety_zone_location");
		mVibrate = (CheckBoxPreference) findPreference("vibrate");
		setHasOptionsMenu(true);
		// Starts with no entry targeted; onContextItemSelected sets an index and the dialog or
		// result handlers reset it to -1.
		mEditPosition = -1;

		// get edit mode info
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFirst = bundle.getBoolean("first_mode");
			Log.d("SafetyZoneSettings", "edit mode is "+mFirst);
			// In first mode the picker opens straight away with the same request code as the add
			// row, so its result goes through the normal add path in onActivityResult.
			if(mFirst && savedInstanceState == null){
				// enter to wifi network picker on lnch from preference screen
				Log.secD("SafetyZoneSettings", "mAddCurrentLocation is clicked. start wifi network picker");
				Intent j = new Intent("android.net.wifi.PICK_WIFI_NETWORK_RESULT");
				startActivityForResult(j, 1);	
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 

		// Long-pressing a list row then reaches onCreateContextMenu with that row's adapter
		// position.
		registerForContextMenu(getListView());

		final Activity activity = getActivity();
		// The switch is always created, even when it is not placed in the action bar, because
		// updateState and the enable dialog's cancel button use it without a null check.
		mActionBarSwitch = new Switch(activity);

		if (activity instanceof PreferenceActivity) {
			PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
			// The switch goes into the action bar only on a single-pane layout or when headers are
			// hidden.
			if (preferenceActivity.onIsHidingHeaders()
					|| !preferenceActivity.onIsMultiPane()) {
				final int padding = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding_right);
				mActionBarSwitch.setPadding(0, 0, padding, 0);
				activity.getActionBar().setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM,
						ActionBar.DISPLAY_SHOW_CUSTOM);
				activity.getActionBar().setCustomView(mActionBarSwitch,
						new ActionBar.LayoutParams(
								ActionBar.LayoutParams.WRAP_CONTENT,
								ActionBar.LayoutParams.WRAP_CONTENT,
								Gravity.CENTER_VERTICAL | Gravity.RIGHT));
			}
		}

		// The listener is set here, before onResume, so updateState's setChecked also triggers
		// onCheckedChanged; it returns early because the desired value equals the stored one.
		mActionBarSwitch.setOnCheckedChangeListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		updateState();
	}

	/**
	 * Syncs the widgets from system settings on every resume, then rebuilds the entry rows. The
	 * notification flag counts as checked for any nonzero value, but vibrate only for exactly 1.
	 */
	private void updateState() {

		if(mNotification != null){			
			mNotification.setChecked(android.provider.Settings.System.getInt(getContentResolver(), "safety_zone_notification_enable" , 0) != 0);
		}

		if(mVibrate != null){
			mVibrate.setChecked(android.provider.Settings.System.getInt(getContentResolver(), "safety_zone_notification_vibrate" , 0) == 1);
		}

		// update the switch widget with current savedsetting
		mActionBarSwitch.setChecked(android.provider.Settings.System.getInt(getContentResolver(), "safety_zone_enable" , 0) == 0 ? false : true);
		updateAccessPointList();
	}

	@Override
	public void onDestroy() {
		// Closes a naming dialog that is still open and drops the pending picker result, so
		// nothing refers to them after the fragment ends.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			apData = null;
		}
		if (mSafetyZoneInfoDialog != null) {
			mSafetyZoneInfoDialog.setOnDismissListener(null);
			mSafetyZoneInfoDialog.dismiss();
			mSafetyZoneInfoDialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Context menu ids for entry rows; the options menu uses id 1 separately.
	 */
	static final int MENU_ID_EDIT = 2;
	static final int MENU_ID_RENAME = 3;
	static final int MENU_ID_DELETE = 4;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

		// Maps the long-pressed list position to its Preference. Only AccessPointPreference rows,
		// which are saved entries, get a menu; other rows get none.
		Preference preference = (Preference) getListView().getItemAtPosition(((AdapterView.AdapterContextMenuInfo)menuInfo).position);
		
		if(preference instanceof AccessPointPreference) {
			mSelectedPreference = (AccessPointPreference) preference;    
		    menu.setHeaderTitle(mSelectedPreference.getTitle());	
		    menu.add(Menu.NONE, MENU_ID_EDIT, 0, R.string.safety_zone_menu_edit);
		    menu.add(Menu.NONE, MENU_ID_RENAME, 0, R.string.safety_zone_menu_rename);
		    menu.add(Menu.NONE, MENU_ID_DELETE, 0, R.string.wifi_hidden_ap_menu_remove);      
		}
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Without a long-pressed entry the item belongs to someone else, so it goes to the default
		// handling.
		if(mSelectedPreference == null){
			return super.onContextItemSelected(item);
		}

		int itemId = item.getItemId();
		Log.secD("SafetyZoneSettings", "onContextItemSelected["+itemId+"]");
		
		// The preference id is the index i given in updateAccessPointList, so it lines up with the
		// loop index that the rewrite loops below compare against.
		mEditPosition = mSelectedPreference.getPreferenceId();

		switch(itemId){
		case MENU_ID_EDIT:
			Log.secD("SafetyZoneSettings", "MENU_ID_EDIT is clicked. start wifi network picker, mEditPosition is "+mEditPosition);
			Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK_RESULT");

			// Request code 2 makes onActivityResult replace this entry's SSID, BSSID and frequency
			// while keeping its name.
			startActivityForResult(intent, 2);			
		
			break;
		case MENU_ID_RENAME:
		{
			Log.secD("SafetyZoneSettings", "MENU_ID_RENAME is selected");
			final InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View layout = android.view.View.inflate(getActivity(), R.layout.safety_zone_name_dialog, null);		
			mEditName = (TextView)layout.findViewById(R.id.location_name_editbox);
			mDescriptionText = (TextView)layout.findViewById(R.id.description_text);

			String modifiedActiveAps = "";
			// The setting is non-empty here, because entry rows only exist after
			// updateAccessPointList found entries in it.
			String saveActiveAps = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
			String[] activeAps = saveActiveAps.split(";and;");			
			
			// Finds the entry at mEditPosition and pre-fills the edit box with its current name
			// and the description with its SSID.
			for(int i = 0; i < activeAps.length; i++){
				String[] activeApinfo = activeAps[i].split("/and/");				
				if(activeApinfo.length == 4){
					Log.secD("SafetyZoneSettings", "remained ap info : ap["+i+"], post name : "+activeApinfo[0]+", ssid : "+activeApinfo[1]+", bssid : "+activeApinfo[2]+", frequency : "+ activeApinfo[3]);
			
					if(i == mEditPosition){
						modifiedActiveAps += mEditName.getText().toString() + "/and/" + activeApinfo[1] + "/and/" + activeApinfo[2] + "/and/" + activeApinfo[3];
						mEditName.setText(activeApinfo[0]);
						mDescriptionText.setText(getString(R.string.safety_zone_description, activeApinfo[1]));
					}
				}else{
                    Log.secD("SafetyZoneSettings", "EDIT_LOCATION_REQUEST, ap["+i+"] activeApinfo.length is "+activeApinfo.length);
				}
			}

			((EditText)mEditName).setSelection(mEditName.length());

			mDialog = new AlertDialog.Builder(getActivity())		
					.setView(layout)
					.setTitle(R.string.safety_zone_rename_title)
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int w) {
							imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
							mDialog = null;
							apData=null;
							mEditPosition = -1;
						}
					})				
					.setPositiveButton(R.string.handwriting_language_positive_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int w) {

							// Reads the stored list again and rebuilds it, swapping in the typed
							// name at mEditPosition. For example,
							// "A/and/s1/and/b1/and/2412;and;B/and/s2/and/b2/and/5180" with index 1
							// and "C" typed becomes
							// "A/and/s1/and/b1/and/2412;and;C/and/s2/and/b2/and/5180".
							String modifiedActiveAps = "";
							String saveActiveAps = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
							String[] activeAps = saveActiveAps.split(";and;");			
							Log.secD("SafetyZoneSettings", "mEditPosition is"+mEditPosition);
							for(int i = 0; i < activeAps.length; i++){
								String[] activeApinfo = activeAps[i].split("/and/");				
								if(activeApinfo.length == 4){
									Log.secD("SafetyZoneSettings", "remained ap info : ap["+i+"], post name : "+activeApinfo[0]+", ssid : "+activeApinfo[1]+", bssid : "+activeApinfo[2]+", frequency : "+ activeApinfo[3]);
									// A separator is added only after something has already been
									// appended, so the result never starts with ";and;". Pieces
									// without exactly four fields are left out of the rewritten
									// string.
									if(modifiedActiveAps != null && !"".equals(modifiedActiveAps)){
										modifiedActiveAps += ";and;";
									}

									if(i == mEditPosition){
										modifiedActiveAps += mEditName.getText().toString() + "/and/" + activeApinfo[1] + "/and/" + activeApinfo[2] + "/and/" + activeApinfo[3];
                                    }else{
                                        modifiedActiveAps += activeApinfo[0] + "/and/" + activeApinfo[1] + "/and/" + activeApinfo[2] + "/and/" + activeApinfo[3];						
                                    }
                                }else{
                                    Log.secD("SafetyZoneSettings", "EDIT_LOCATION_REQUEST, ap["+i+"] activeApinfo.length is "+activeApinfo.length);
                                }
                            }

							android.provider.Settings.System.putString(getActivity().getContentResolver(), "safety_zone_list", modifiedActiveAps); 
							// Rebuilds the rows so that the new title shows at once; the rows'
							// indexes stay the same because the entry count does not change.
							updateAccessPointList();
							mDialog = null;
							apData=null;
							mEditPosition = -1;
                            dialog.dismiss();
                        }
                    })			
					
					.create();
			// Shows the keyboard together with the dialog and resizes the window so that the edit
			// box stays visible.
			mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mDialog.show();
			}
			break;
		case MENU_ID_DELETE:
			Log.secD("SafetyZoneSettings", "MENU_ID_DELETE is selected : "+mEditPosition);
			Bundle args = new Bundle();
			// Passes the targeted index to the delete panel as "id"; the options menu path passes
			// no arguments instead.
			args.putInt("id",mEditPosition );			
			((PreferenceActivity) getActivity()).startPreferencePanel(SafetyZoneListDelelete.class.getName(), args, R.string.safety_zone_delete_title, null, this, 0);			
			break;
		default:
			break;
		}
		// Any item is treated as handled once an entry was long-pressed, including unknown ids.
		return true;
	}  
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.secD("SafetyZoneSettings", "onActivityResult(), requestCode :  " + requestCode +", resultCode : " + resultCode+"data : "+data);
		// Request code 1 is the add path, started by the add row, first mode, the duplicate dialog
		// or the enable dialog.
		if(requestCode == 1){
			if (resultCode == Activity.RESULT_OK) {
				apData = data;
				String existingActiveAps = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
				String bssid = apData.getStringExtra("bssid");
				// The duplicate check is a substring test on the whole stored string, so a BSSID
				// that appears anywhere in it, even inside a name, counts as already saved.
				if((bssid != null) && (existingActiveAps != null) && (existingActiveAps.contains(bssid))) {
					// Returns without calling super; the dialog's OK button opens the picker again
					// with request code 1.
					showDuplicatedNameDialog();
					return;
				} else {

					final InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View layout = android.view.View.inflate(getActivity(), R.layout.safety_zone_name_dialog, null);		
					mEditName = (TextView)layout.findViewById(R.id.location_name_editbox);
					// The name defaults to the picked SSID, and the cursor is then moved to its
					// end.
					mEditName.setText(data.getStringExtra("ssid"));
					mDescriptionText = (TextView)layout.findViewById(R.id.description_text);
					mDescriptionText.setText(getString(R.string.safety_zone_description, data.getStringExtra("ssid")));

					((EditText) mEditName).setSelection(mEditName.length());

					mDialog = new AlertDialog.Builder(getActivity())	
							.setView(layout)
							.setTitle(R.string.safety_zone_add_location_title)					
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
									mDialog = null;
									apData=null;
								}
							})						
							.setPositiveButton(R.string.handwriting_language_positive_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									String modifiedActiveAps = "";
									String orginActiveAps;
									String saveActiveAps = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
									orginActiveAps = saveActiveAps;
									// Adds a separator only when the list already has content. For
									// example, an empty list with name "Home", SSID "net", BSSID
									// "b1" and frequency 2412 becomes
									// "Home/and/net/and/b1/and/2412".
									if(orginActiveAps != null && !"".equals(orginActiveAps)){
										modifiedActiveAps = orginActiveAps;
										modifiedActiveAps += ";and;";
                                    }

									// entry format: name/and/ssid/and/bssid/and/frequency
									modifiedActiveAps += mEditName.getText().toString() + "/and/" + apData.getStringExtra("ssid") + "/and/" + apData.getStringExtra("bssid") + "/and/"+ apData.getIntExtra("frequency", 0);

									android.provider.Settings.System.putString(getContentResolver(), "safety_zone_list", modifiedActiveAps); 
									updateAccessPointList();
									mDialog = null;
									apData=null;
									Toast.makeText(getActivity(), getString(R.string.safety_zone_location_added),  Toast.LENGTH_SHORT).show();
									dialog.dismiss();
                                }
                            })					
									.create();
							mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
							mDialog.show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
				String existingActiveAps = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
				if (existingActiveAps == null || "".equals(existingActiveAps)) {
					android.provider.Settings.System.putInt(getContentResolver(), "safety_zone_enable", 0);
					mActionBarSwitch.setChecked(false);
				}
            }
        } else if (requestCode == 2){
			if (resultCode == Activity.RESULT_OK){
				
				apData = data;

				String modifiedActiveAps = "";
				String saveActiveAps = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
				String[] activeAps = saveActiveAps.split(";and;");			
				Log.secD("SafetyZoneSettings", "mEditPosition is"+mEditPosition);
				for(int i = 0; i < activeAps.length; i++){
					String[] activeApinfo = activeAps[i].split("/and/");				
					if(activeApinfo.length == 4){
						Log.secD("SafetyZoneSettings", "remained ap info : ap["+i+"], post name : "+activeApinfo[0]+", ssid : "+activeApinfo[1]+", bssid : "+activeApinfo[2]+", frequency : "+ activeApinfo[3]);
						if(modifiedActiveAps != null && !"".equals(modifiedActiveAps)){
							modifiedActiveAps += ";and;";
						}

						// Only the network fields change; the entry keeps the name it had at this
						// index.
						if(i == mEditPosition) {
							modifiedActiveAps += activeApinfo[0] + "/and/" + apData.getStringExtra("ssid") + "/and/" + apData.getStringExtra("bssid") + "/and/"+ apData.getIntExtra("frequency", 0);

                        }else{
                            modifiedActiveAps += activeApinfo[0] + "/and/" + activeApinfo[1] + "/and/" + activeApinfo[2] + "/and/" + activeApinfo[3];						
                        }
                    }else{
                        Log.secD("SafetyZoneSettings", "EDIT_LOCATION_REQUEST, ap["+i+"] activeApinfo.length is "+activeApinfo.length);
                    }
                }

				android.provider.Settings.System.putString(getActivity().getContentResolver(), "safety_zone_list", modifiedActiveAps); 
				updateAccessPointList();
				apData=null;
				mEditPosition = -1;
			} else if (resultCode == Activity.RESULT_CANCELED){
				// A cancelled pick only clears the target index, leaving the stored list as it
				// was.
				mEditPosition = -1;
            }
        }
        // Runs for every path except the early return after a duplicate BSSID.
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item id 1 opens the delete panel in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.wifi_hidden_ap_menu_remove).setIcon(R.drawable.safety_zone_delete_icon);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		
		switch(item.getItemId()){
		case 1:
			((PreferenceActivity) getActivity()).startPreferencePanel(SafetyZoneListDelelete.class.getName(), null, R.string.safety_zone_delete_title, null, this, 0);
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);		
		String apName;
		MenuItem menuDel = menu.findItem(1);

		apName= android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
		// The delete item is enabled, with its normal icon, only while the stored list is
		// non-empty; otherwise it is disabled and gets the other icon.
		if(apName != null && !"".equals(apName)){
			menu.findItem(1).setIcon(R.drawable.safety_zone_delete_icon).setEnabled(true);
		} else {
			menuDel.setEnabled(false);
			menu.findItem(1).setIcon(R.drawable.safety_zone_delete_icon_disabled).setEnabled(false);
		}
	}
	
	/**
	 * Returns false when the setting is unset or empty; rows are built only from entries that
	 * split into exactly four fields.
	 */
	private boolean updateAccessPointList(){
		
		boolean result = true;
		String apName;
		
		// Clears the old rows first, so that repeated calls from resume and after each change
		// don't add the same rows twice.
		mLocationCategory.removeAll();

		apName = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
		Log.secD("SafetyZoneSettings", "updateAccessPointList(),  SAFETY_ZONE_LIST is "+apName);
		if(apName != null && !"".equals(apName)){

			// entries are separated by ";and;", their fields by "/and/"
			String[] activeAps = apName.split(";and;");

			for(int i = 0; i < activeAps.length; i++){
				String[] activeApinfo = activeAps[i].split("/and/");	

				if(activeApinfo.length == 4){
					Log.secD("SafetyZoneSettings", "ap["+i+"], post name is "+activeApinfo[0]+", ssid is "+activeApinfo[1]+", bssid is "+activeApinfo[2]+", frequency is "+ activeApinfo[3]);
					// The index i also counts malformed pieces, so each row's id matches the index
					// that the rewrite loops use on the same string.
					Preference tmpPref = new AccessPointPreference(getActivity(), i, true);
					tmpPref.setTitle(activeApinfo[0]);
					// Each row is keyed and summarized by its SSID and titled with the user-chosen
					// name.
					tmpPref.setKey(activeApinfo[1]);
					tmpPref.setSummary(activeApinfo[1]);
					mLocationCategory.addPreference(tmpPref);
				}else{
                    Log.secD("SafetyZoneSettings", "updateAccessPointList(), ap["+i+"] activeApinfo.length is "+activeApinfo.length);
				}
            }
		}else{
            Log.secD("SafetyZoneSettings", "updateAccessPointList(), there is no safety zone, return false");
            result = false;
        }

		return result;
    }
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		boolean isAccessPoint = false;
		
		try {
			// Throws ClassCastException for other preference types; it is caught, so isAccessPoint
			// stays false. The value is only logged.
			isAccessPoint = ((AccessPointPreference)preference).isAccessPoint();
		} catch(Exception e){}
		Log.secD("SafetyZoneSettings", "onPreferenceTreeClick(), Preference is " + preference + "isAccessPoint : "+isAccessPoint);
		if (preference.equals(mAddCurrentLocation)) {
			Log.secD("SafetyZoneSettings", "mAddCurrentLocation is clicked. start wifi network picker");
			Intent i = new Intent("android.net.wifi.PICK_WIFI_NETWORK_RESULT");
			startActivityForResult(i, 1);

		} else if (preference.equals(mNotification)) {
			Log.secD("SafetyZoneSettings", "onPreferenceTreeClick(), mNotification : "+mNotification.isChecked());
			// A CheckBoxPreference toggles itself before this callback, so isChecked already gives
			// the new state to store.
			android.provider.Settings.System.putInt(getContentResolver(), "safety_zone_notification_enable",mNotification.isChecked() ? 1 : 0);
	    } else if (preference.equals(mVibrate)) {
			Log.secD("SafetyZoneSettings", "onPreferenceTreeClick(), mVibrate : "+mVibrate.isChecked());
			android.provider.Settings.System.putInt(getContentResolver(), "safety_zone_notification_vibrate",!mVibrate.isChecked()?0:1);
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private void showDuplicatedNameDialog() {
		// Shown when the picked BSSID is already in the list. OK opens the picker again, so the
		// user can keep picking until a new network is chosen or cancel.
		new AlertDialog.Builder(getActivity())
		.setMessage(R.string.safety_zone_duplicated_message)
		.setTitle(R.string.safety_zone_add_location_title)
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int w) {
				Log.secD("SafetyZoneSettings", "showDuplicatedNameDialog(), ok is clicked. start wifi network picker");					
				Intent i = new Intent("android.net.wifi.PICK_WIFI_NETWORK_RESULT");
				startActivityForResult(i, 1);					
              }
          })
          .setNegativeButton(android.R.string.cancel, null)
              .show();
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {

		// Compares the stored flag with the requested state. Matching values are ignored, which
		// keeps programmatic setChecked calls from opening dialogs again.
		boolean currentValeu = android.provider.Settings.System.getInt(getContentResolver(), "safety_zone_enable" , 0) != 0 ? true : false;

		Log.secD("SafetyZoneSettings", "onCheckChanged : desiredState : "+desiredState);

		if(currentValeu == desiredState){

			Log.secD("SafetyZoneSettings", "onCheckChanged : desiredState and currentValeu are same, so ignored");

		} else {

			if(desiredState == true){

				SharedPreferences ReverbSharedPrefs = getActivity().getSharedPreferences("safetyzone_settings", 1);
				String safetyZoneList;

				if(ReverbSharedPrefs != null ){

					// The info dialog is shown until its "do not show" box is ticked; its dismiss
					// handler then runs the same list check as the else branch.
					if(!ReverbSharedPrefs.getBoolean("DoNotShowDialogOn",false)){
						showSafetyZoneInfoDialog();
					} else {
						safetyZoneList = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
						// An unset or empty list opens the enable dialog; otherwise 1 is written
						// directly.
						if(safetyZoneList == null || "".equals(safetyZoneList)){
							showSafetyZoneEnableDialog();
						}else{
							// There is existing AP list. So, its possible to enable the safety zone
							android.provider.Settings.System.putInt(getContentResolver(), "safety_zone_enable", true ? 1 : 0);
						}
					}
				}							
			} else if (desiredState == false){

				// The toast is shown only when the flag was on; both branches store 0.
				if(android.provider.Settings.System.getInt(getContentResolver(), "safety_zone_enable", 0) != 0){
					Toast.makeText(getActivity(),getString(R.string.safety_zone_turned_off_toast),Toast.LENGTH_SHORT).show();
					android.provider.Settings.System.putInt(getContentResolver(),"safety_zone_enable", false ? 1 : 0);
				} else {
					android.provider.Settings.System.putInt(getContentResolver(),"safety_zone_enable", false ? 1 : 0);
				}
			}
		}
	}

	/**
	 * Asks to add a first location before the feature is turned on.
	 */
	private void showSafetyZoneEnableDialog(){

		new AlertDialog.Builder(this.getActivity())
		.setMessage(R.string.safety_zone_enable_dialog_message)
		.setTitle(R.string.safety_zone_enable_dialog_title)
		.setIconAttribute(android.R.attr.alertDialogIcon)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.secD("SafetyZoneSettings", "showSafetyZoneEnableDialog(), ok is clicked. start wifi network picker");					
				Intent i = new Intent("android.net.wifi.PICK_WIFI_NETWORK_RESULT");
				startActivityForResult(i, 1);					
				// The enable flag is written as soon as OK is pressed, before the picker returns a
				// result.
				android.provider.Settings.System.putInt(getContentResolver(), "safety_zone_enable" , 1);
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.secD("SafetyZoneSettings", "showSafetyZoneEnableDialog(), cancel");	

				// Turns the switch back off; onCheckedChanged then finds the stored 0 equal to
				// false and ignores the change.
				mActionBarSwitch.setChecked(false);
			}
		})
		.show();
	}


	private void showSafetyZoneInfoDialog() {
		AlertDialog.Builder mSafetyZoneInfoDialogBuilder = new AlertDialog.Builder(this.getActivity());
		// Closes any earlier instance, so at most one info dialog is open at a time.
		if (mSafetyZoneInfoDialog != null){
			mSafetyZoneInfoDialog.dismiss();
			mSafetyZoneInfoDialog = null;
		}

		View layout = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.safety_zone_info_dialog, null);

		TextView firsttext = (TextView) layout.findViewById(R.id.firsttext);
		firsttext.setText(R.string.safety_zone_info_text);

		mSafetyZoneInfoDialogBuilder.setView(layout);

		mSafetyZoneInfoDialogBuilder.setTitle(R.string.safety_zone_title);

		// The positive button has no listener and only closes the dialog; every dismissal,
		// including back, runs the handler set below.
		mSafetyZoneInfoDialogBuilder.setPositiveButton(R.string.wifi_ap_switch_ok, null);

		mSafetyZoneInfoDialog = mSafetyZoneInfoDialogBuilder.create();
		mSafetyZoneInfoDialog.show();

		mSafetyZoneInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			
			public void onDismiss(DialogInterface dialog){
			
				// Saves the "do not show" choice, so later enables skip this dialog and go
				// straight to the list check.
				TwCheckBox check = (TwCheckBox)layout.findViewById(R.id.do_not_show_checkbox);
				if (check.isChecked()) {
					SharedPreferences ReverbSharedPrefs = getActivity().getSharedPreferences("safetyzone_settings", 1);
					SharedPreferences.Editor ed = ReverbSharedPrefs.edit();
					ed.putBoolean("DoNotShowDialogOn", true);
					ed.commit();
				}
				String safetyZoneList;

				safetyZoneList = android.provider.Settings.System.getString(getContentResolver(), "safety_zone_list");
				// The same rule as in onCheckedChanged: an empty list asks to add a location
				// first, and anything else enables the feature at once.
				if(safetyZoneList == null || "".equals(safetyZoneList)){	
					showSafetyZoneEnableDialog();
				} else {
					// There is existing AP list. So, its possible to enable the safety zone
					android.provider.Settings.System.putInt(getContentResolver(), "safety_zone_enable", true ? 1 : 0);
				}		        
			}
		});

	}
}
