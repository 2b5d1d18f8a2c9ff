/*
 * Hosts the Air View settings screen, keeping an action-bar master switch, a mode list and an
 * air-button switch in step with the system settings "air_view_master_onoff", "air_view_mode" and
 * "air_button_onoff". Every refresh rereads those settings through updateState, which in turn sets
 * the list value, its summary, which entries are enabled and the air-button check. User changes
 * arrive through onCheckedChanged for the switch and onPreferenceChange for the list and air
 * button. These either write the settings directly or first open one of several confirmation
 * dialogs, and only one of those dialogs is on screen at a time. A content observer registered in
 * onResume and removed in onPause reapplies the master value whenever it changes elsewhere.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;

/**
 * Panel for configuring air view
 */
public class AirViewSettings extends SettingsPreferenceFragment implements
		Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener{

	private Context mContext;
	private Activity mActivity;
	private ContentResolver mResolver;

	/**
	 * Its value is set by this class from the stored "air_view_mode" setting rather than left to
	 * the preference's own persistence, because onPreferenceChange normally returns false.
	 */
	private ListPreference mAirViewModeListPref;
	/**
	 * Removed from the screen in onCreate but still kept and updated, so its enabled and checked
	 * state follows the settings even though it is not shown.
	 */
	private SwitchPreferenceScreen mAirButtonSwitchPref; 
	private Switch mActionBarSwitch;
	/**
	 * All five dialog fields are only ever set by their show methods and cleared by
	 * dismissAllDialog, which closes whichever one is open before another is created.
	 */
	private AlertDialog mAllDisabledDialog = null;
	private AlertDialog mTalkbackDisableDialog = null;
	private AlertDialog mInforPriviewEnableDialog = null;
	private AlertDialog mAirCommandDisablePopup = null;
	private AlertDialog mAirViewDisableDialog = null;
	
	private PreferenceScreen mPenAirViewPrefScreeen;
	private PreferenceScreen mFingerAirViewPrefScreen;

	/**
	 * Set when a pen or finger sub-screen is opened and cleared again in onResume, so that onStop
	 * does not turn the master setting off while the user is only moving deeper into these
	 * settings.
	 */
	private boolean isGoIntoSubMenu = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.airview_settings);
		mActivity = getActivity();
		mContext = mActivity.getApplicationContext();
		mResolver = getContentResolver(); 
		setHasOptionsMenu(true);

		// The switch is always created so that every later call can use it, but it is only placed
		// in the action bar when the check below passes.
		mActionBarSwitch = new Switch(mActivity);
		if (mActivity instanceof PreferenceActivity) {			
			PreferenceActivity preActivity = (PreferenceActivity) mActivity;			
			// The switch goes into the action bar in list UI, when headers are hidden, or in
			// single-pane layout.
			if (Utils.isListUI(getActivity()) || preActivity.onIsHidingHeaders() || !preActivity.onIsMultiPane()) {
				int padding = mActivity.getResources().getDimensionPixelSize(
						R.dimen.debug_preferences_padding_right);
				mActionBarSwitch.setPadding(0, 0, padding, 0);				
				mActivity.getActionBar().setDisplayOptions(
						ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
				mActivity.getActionBar().setCustomView(mActionBarSwitch,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
							ActionBar.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER_VERTICAL | Gravity.RIGHT));
			}
		}
		// Reads the stored master value before the listener is attached, so setting the initial
		// state cannot trigger onCheckedChanged.
		updateAirviewSwitch();
		mActionBarSwitch.setOnCheckedChangeListener(this);

		mAirViewModeListPref = (ListPreference) findPreference("air_view_mode");
		mAirViewModeListPref.setOnPreferenceChangeListener(this);
		mPenAirViewPrefScreeen = (PreferenceScreen)findPreference("pen_air_view_option");
		mFingerAirViewPrefScreen = (PreferenceScreen)findPreference("finger_air_view_option");
		mAirButtonSwitchPref = (SwitchPreferenceScreen) findPreference("key_air_button");
		mAirButtonSwitchPref.setOnPreferenceChangeListener(this);

		// The air-button preference is detached from the visible screen, but its field stays valid
		// because updateMenuEnableState and updateAirButtonCheckState still use it.
		getPreferenceScreen().removePreference(mAirButtonSwitchPref);

		
        // When the screen is opened from search with a value to apply, a request for
        // "key_air_button" is carried out through the normal change path; a stored value of 1
        // means checked. It is skipped if the preference is disabled.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())  && mOpenDetailMenu && mSettingValue != -1) {
            String prefKey = getArguments().getString(
                    "extra_parent_preference_key");
            boolean isChecked = mSettingValue == 1;
            if ("key_air_button".equals(prefKey) && mAirButtonSwitchPref.isEnabled()) {
            	onPreferenceChange(mAirButtonSwitchPref , isChecked);
            } 
        }
	}

	@Override
	public void onResume()
	{		
		// In detail-menu mode the superclass resume is delayed until after updateState, so it runs
		// against preferences that already match the settings.
		if (!mOpenDetailMenu){
			super.onResume();
		}
		if (Utils.isJapanModel()) {
			boolean isChecked = android.provider.Settings.System.getInt(
					mResolver, "air_view_master_onoff", 0) > 0;
			mActionBarSwitch.setChecked(isChecked);
		}
		isGoIntoSubMenu = false;

		// The true argument also reports changes to URIs below the master key; this registration
		// is paired with the unregister in onPause.
		getContentResolver().registerContentObserver(
				android.provider.Settings.System.getUriFor("air_view_master_onoff"), true,
				mAirViewObserver);

		updateState();
		if (mOpenDetailMenu){
			super.onResume();
		}	
	}
	
	@Override
	public void onStop(){
		// Leaving the screen with the master setting on while every Air View item is off turns the
		// master off, unless the stop was caused by opening a sub-screen.
		if (Utils.isCurrentAirviewAllItemDisabled(mContext.getContentResolver()) && 
				!isGoIntoSubMenu && 
				android.provider.Settings.System.getInt(getContentResolver(), "air_view_master_onoff", 0) != 0) {
			Utils.SetAirViewMasterValue(mContext, Utils.MASTER_AIR_VIEW_OFF);
		}

		super.onStop();
	}

	@Override
	public void onPause(){
		super.onPause();
		getContentResolver(). 
		        unregisterContentObserver(mAirViewObserver);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		if(Utils.isSupportHelpMenu(getActivity())){
			// The help item uses group 0, id MENU_HELP and order 1, and always stays in the
			// overflow menu.
			menu.add(0, MENU_HELP, 1, R.string.help_label)
				.setIcon(R.drawable.ic_menu_samsung_help)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case MENU_HELP:
			{
				// Opens the help activity with the "air_view" section selected.
				Intent fintent = new Intent("com.samsung.helphub.HELP");
				fintent.putExtra("helphub:section", "air_view");	
				getActivity().startActivity(fintent);
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void updateAirviewSwitch() {
		boolean bAirviewEnabled = android.provider.Settings.System.getInt(
				mResolver, "air_view_master_onoff", 0) > 0;
		// The listener is removed during setChecked so that mirroring the stored value does not
		// re-enter onCheckedChanged and write the setting back or open dialogs.
		mActionBarSwitch.setOnCheckedChangeListener(null);
		mActionBarSwitch.setChecked(bAirviewEnabled);
		mActionBarSwitch.setOnCheckedChangeListener(this);		
	}

	private void updateState()
	{
		// A missing "air_view_mode" setting reads as 0, which is also used directly as the list
		// index.
		int nSelectedIndex = android.provider.Settings.System.getInt(
				mResolver, "air_view_mode", 0);

		mAirViewModeListPref.setValueIndex(nSelectedIndex);
		updateAirViewModeSummary();
		updateMenuEnableState();
		updateAirButtonCheckState();
	}
	/**
	 * The stored mode is used as an index into airview_mode_input_type, so for example a mode of 1
	 * shows entry 1 as the summary; the stored value must lie within that array.
	 */
	private void updateAirViewModeSummary() {
		int nSelectedIndex = android.provider.Settings.System.getInt(
				mResolver, "air_view_mode", 0);

		String ListEntry[] = getResources().getStringArray(R.array.airview_mode_input_type);
		mAirViewModeListPref.setSummary(ListEntry[nSelectedIndex]);
	}

	
	
	 /*
     * if URI_AIR_VIEW_MASTER_STATE (Master On/Off) is not enabled, all menu
     * should be disabled
     */
    private void updateMenuEnableState() {

        boolean isAirViewEnabled = android.provider.Settings.System.getInt(
        		mResolver, "air_view_master_onoff", 0) > 0;

        Log.secD("AirViewSettings", "URI_AIR_VIEW_MASTER_STATE : "
                + isAirViewEnabled);
        // With the master off, every entry is disabled whatever the mode.
        if (!isAirViewEnabled) {

        	mAirViewModeListPref.setEnabled(false);			
        	mPenAirViewPrefScreeen.setEnabled(false);
			mFingerAirViewPrefScreen.setEnabled(false);
			mAirButtonSwitchPref.setEnabled(false);
        } else {
			int nAirviewSelectedMode = android.provider.Settings.System.getInt(
					mResolver, "air_view_mode",	0);
			Log.secD("AirViewSettings", "URI_AIR_VIEW_MODE : "
       				 + nAirviewSelectedMode);

			// Mode 0 enables the pen sub-screen and the air button, mode 1 only the finger
			// sub-screen, and any other value enables all three.
			if (nAirviewSelectedMode == 0) {
			
				mPenAirViewPrefScreeen.setEnabled(true);
				mFingerAirViewPrefScreen.setEnabled(false);
				mAirButtonSwitchPref.setEnabled(true);
			} else if (nAirviewSelectedMode == 1) {
				mPenAirViewPrefScreeen.setEnabled(false);
				mFingerAirViewPrefScreen.setEnabled(true);
				mAirButtonSwitchPref.setEnabled(false);
			} else {
				mPenAirViewPrefScreeen.setEnabled(true);
				mFingerAirViewPrefScreen.setEnabled(true);
				mAirButtonSwitchPref.setEnabled(true);
			}
			mAirViewModeListPref.setEnabled(true);
	
			}

	}

	/**
	 * A missing "air_button_onoff" setting counts as off; any positive value counts as on.
	 */
	private void  updateAirButtonCheckState(){
		boolean isAirButtonOnOff = android.provider.Settings.System.getInt(
								mResolver, "air_button_onoff", 0) > 0;
		Log.secD("AirViewSettings", "URI_AIR_BUTTON_ONOFF : "
				                            + isAirButtonOnOff);
		mAirButtonSwitchPref.setChecked(isAirButtonOnOff);	
	}
	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		String key = preference.getKey();

		if ("air_view_mode".equals(key)) {
			// The new value arrives as a String because list entry values are strings; a
			// non-numeric value would throw NumberFormatException here.
			int value = Integer.parseInt((String) objValue);
			// Choosing mode 1 while the air button is on asks for confirmation first, unless the
			// user has ticked "do not show again"; in that case the method returns without writing
			// the mode, and the popup decides what is stored.
			if (value == 1) {
				boolean donotShow = false;
				SharedPreferences prefs = getActivity().getSharedPreferences(
						"com.android.settings_ex.airviewsettings.aircommand", Context.MODE_WORLD_READABLE);
				boolean supportAirButton = android.provider.Settings.System.getInt(
						mResolver, "air_button_onoff", 0) > 0;
				if (prefs != null)
					donotShow = prefs.getBoolean("DoNotShowDialog", false);
				if (!donotShow && supportAirButton) {
					showAirCommoandDisablePopup();
					return true;
				}
			}

			// The mode setting is written before the list index is set, so the summary and enabled
			// states recomputed below read the new value.
			android.provider.Settings.System.putInt(mResolver,
					"air_view_mode", value);
			Utils.SetAirViewMasterValue(mContext, value);

			Log.secD("AirViewSettings", "URI_AIR_VIEW_MODE was changed to " + value);
			mAirViewModeListPref.setValueIndex(value);
			updateAirViewModeSummary();
			updateMenuEnableState();
		}
		else if("key_air_button".equals(key)){
		
				// The air button is toggled by hand: returning false below keeps the framework
				// from changing it, so the code writes the inverse of the current check and then
				// flips the check.
				int Infopriviewstate = android.provider.Settings.System.getInt(getContentResolver(), "pen_hovering_information_preview", 0); 
				if( !(mAirButtonSwitchPref .isChecked()) ){
					// Turning the air button on while information preview is off asks to enable
					// that preview first; the popup then writes both settings.
					if(Infopriviewstate == 0 ){
						showInformationPreviewEnablePopup();
					} else {
						// For example, with the switch unchecked this writes 1 to
						// "air_button_onoff" and then checks the switch.
						android.provider.Settings.System.putInt(getContentResolver(), "air_button_onoff", mAirButtonSwitchPref .isChecked() ? 0 : 1);
						mAirButtonSwitchPref .setChecked(mAirButtonSwitchPref .isChecked() ? false : true);
					}
				} else {
					android.provider.Settings.System.putInt(getContentResolver(), "air_button_onoff", mAirButtonSwitchPref .isChecked() ? 0 : 1);
					mAirButtonSwitchPref .setChecked(mAirButtonSwitchPref .isChecked() ?false : true);

				}
		}

		// Returning false stops the framework from persisting or applying the new value itself,
		// which keeps the stored settings as the only source of truth; the early return above is
		// the exception.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Turning on is blocked while TalkBack or screen magnification is active; the dialog then
		// either turns those off and enables Air View, or restores the switch from the stored
		// setting.
		if (isChecked) {	
			if (Utils.isTalkBackEnabled(mContext) 
					||android.provider.Settings.Secure.getInt(mContext.getContentResolver(), "accessibility_display_magnification_enabled", 0) == 1) {
				makeTalkBackDisablePopup();
				return;
			} 
			
			// If All option is disabled, show dialog and return
			if (Utils.isCurrentAirviewAllItemDisabled(mContext.getContentResolver())) {
				showAllOptionDisabledDialog();
				return;
			} else {
			// If Master state is off, turn on Master State and 
			// Mode menu will be enabled
				Utils.SetAirViewMasterValue(mContext, Utils.MASTER_AIR_VIEW_ON);
			}
		} else {
			// Turning off while the air button is on needs confirmation; otherwise the master
			// setting is cleared and the change is broadcast at once.
			boolean supportAirButton = android.provider.Settings.System.getInt(
                         mContext.getContentResolver(), "air_button_onoff",
                         0) > 0;
            if (supportAirButton) {
                showAirViewDisableDialog();
                return; 
            } else {
                Utils.SetAirViewMasterValue(mContext, Utils.MASTER_AIR_VIEW_OFF);
                broadcastAirViewChanged(false);
            }
	
		}

		Log.secD("AirViewSettings", "URI_AIR_VIEW_MASTER_STATE was changed to " + isChecked);
		// Runs only when the master setting was changed here directly; every path that opens a
		// dialog returns before it, leaving the refresh to the dialog's own handlers.
		updateMenuEnableState();		
	}

	/**
	 * Always reports every option as disabled.
	 * 
	 * @return true
	 */
	public static boolean isAllOptionDisabled(ContentResolver resolver){
		boolean isDisabled = true;
		
		return isDisabled;
	}

	/**
	 * OK turns the master setting off and broadcasts; Cancel puts the switch back to checked,
	 * because the user has already flipped it off in the UI.
	 */
	private void showAirViewDisableDialog() {
        dismissAllDialog();
        mAirViewDisableDialog = new AlertDialog.Builder(getActivity())
		        .setMessage(R.string.airview_disable_settings_content)
		        .setTitle(R.string.app_preference_title)
		        .setPositiveButton(android.R.string.ok,
		                new DialogInterface.OnClickListener() {

		                    public void onClick(DialogInterface dialog,
		                            int whichButton) {
		                        Utils.SetAirViewMasterValue(mContext,
		                                Utils.MASTER_AIR_VIEW_OFF);
		                        broadcastAirViewChanged(false);
                                Log.secD("AirViewSettings",
                                        "Air view switch is off");
                            }
		        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                mActionBarSwitch.setChecked(true);
		            }
		            
		        }).create();
		mAirViewDisableDialog.show();	
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must confirm with OK, which turns the master
	 * setting on and refreshes the enabled states.
	 */
	private void showAllOptionDisabledDialog() {
        dismissAllDialog();

		mAllDisabledDialog = new AlertDialog.Builder(getActivity())
		        .setMessage(R.string.airview_turnon_settings_content)
		        .setTitle(R.string.app_preference_title)
		        .setCancelable(false)
		        .setPositiveButton(android.R.string.ok,
		                new DialogInterface.OnClickListener() {

		                    public void onClick(DialogInterface dialog,
		                            int whichButton) {
		                        Utils.SetAirViewMasterValue(mContext, Utils.MASTER_AIR_VIEW_ON);
		                        updateMenuEnableState();
		                    }
		                }).create();
		mAllDisabledDialog.show();
	}
	/**
	 * The message is built from three strings, joined by a blank line and then a line break, with
	 * each of the last two marked by a leading dash.
	 */
	private void makeTalkBackDisablePopup() {
		
		dismissAllDialog();
		String message = mContext.getString(R.string.airview_talkback_disable_content); 
		message += "\n\n";
		message += "- " + mContext.getString(R.string.airview_talkback_disable_content1);
		message += "\n";
		message += "- " + mContext.getString(R.string.airview_magnification_disable_content1);
		mTalkbackDisableDialog = new AlertDialog.Builder(getActivity())
		        .setMessage(message)
		        .setTitle(R.string.airview_talkback_disable_dialog_title)
		        .setPositiveButton(android.R.string.ok,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	// Magnification is cleared and TalkBack turned off before the
		                    	// all-disabled check, so enabling Air View no longer meets the
		                    	// conflict that onCheckedChanged checks for.
		                    	android.provider.Settings.Secure.putInt(mContext.getContentResolver(), "accessibility_display_magnification_enabled", 0);										
		                    	Utils.turnOffTalkBack(mContext);

		                    	if(Utils.isCurrentAirviewAllItemDisabled(mContext.getContentResolver())){
		                    		showAllOptionDisabledDialog();
		                    		
		                    	}else{
		                    		mActionBarSwitch.setChecked(true);
		                    		Utils.SetAirViewMasterValue(mContext, Utils.MASTER_AIR_VIEW_ON);
		                    		broadcastAirViewChanged(true);
		                    	}
		                    }
		                }
		        ).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// Cancel resets the switch from the stored master value, undoing the check
		            	// the user made.
		            	updateAirviewSwitch();
		            }

		        })  .create();
		mTalkbackDisableDialog.show();
	}

	/**
	 * OK enables information preview and the air button together, since the button is only turned
	 * on with preview enabled; Cancel leaves both settings unchanged and unchecks the switch.
	 */
	private void showInformationPreviewEnablePopup() {
		dismissAllDialog();

		mInforPriviewEnableDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.information_preview_wizard)
				.setTitle(R.string.air_view_expand_air_button_title).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						android.provider.Settings.System.putInt(getContentResolver(), "pen_hovering_information_preview", 1);
						android.provider.Settings.System.putInt(getContentResolver(), "air_button_onoff", 1);

						mAirButtonSwitchPref .setChecked(true);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog , int which){
						mAirButtonSwitchPref .setChecked(false);
					}
				}).create();
		mInforPriviewEnableDialog.show();
	}

	/**
	 * The layout adds a "do not show again" checkbox to the message; its state is read only when
	 * the dialog is dismissed.
	 */
	public void showAirCommoandDisablePopup() {
		dismissAllDialog();
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.pen_air_button_dlg, null);
		TextView dialogText = (TextView)layout.findViewById(R.id.dialog_text);
		dialogText.setText(R.string.airview_aircommand_disable_content);
		alert.setView(layout);
		alert.setTitle(R.string.app_preference_title);
		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				// Yes stores the finger mode from Utils.FINGER_AIR_VIEW_MODE in place of the mode
				// the user picked, and refreshes the list, its summary and the enabled states from
				// it.
				android.provider.Settings.System.putInt(mResolver,
						"air_view_mode", Utils.FINGER_AIR_VIEW_MODE);
				Utils.SetAirViewMasterValue(mContext, Utils.FINGER_AIR_VIEW_MODE);

				Log.secD("AirViewSettings", "URI_AIR_VIEW_MODE was changed to "
						+ Utils.FINGER_AIR_VIEW_MODE);
				mAirViewModeListPref.setValueIndex(Utils.FINGER_AIR_VIEW_MODE);
				updateAirViewModeSummary();
				updateMenuEnableState();				
			}
		});
		alert.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateAirviewSwitch();	
				int nSelectedIndex = android.provider.Settings.System.getInt(
						mResolver, "air_view_mode", 0);
				mAirViewModeListPref.setValueIndex(nSelectedIndex);				
			}
		});

		mAirCommandDisablePopup = alert.create();
		mAirCommandDisablePopup.show();
		// Dismissal follows either button as well as a back press, so this always resyncs the
		// switch and list from the stored settings and records the "do not show" choice in the
		// same SharedPreferences file that onPreferenceChange reads.
		mAirCommandDisablePopup.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				updateAirviewSwitch();	
				int nSelectedIndex = android.provider.Settings.System.getInt(
						mResolver, "air_view_mode", 0);
				mAirViewModeListPref.setValueIndex(nSelectedIndex);
				TwCheckBox check = (TwCheckBox)layout.findViewById(R.id.dialog_do_not_show);
				if(check.isChecked()){
					SharedPreferences prefs = getActivity().getSharedPreferences("com.android.settings_ex.airviewsettings.aircommand", Context.MODE_WORLD_READABLE);
					SharedPreferences.Editor ed = prefs.edit();
					ed.putBoolean("DoNotShowDialog", true);
					ed.commit();
				}
			}		
		});	
	}

	/**
	 * The Handler is created with the fragment, so onChange runs on that thread's looper, where
	 * touching the views is allowed.
	 */
	private final ContentObserver mAirViewObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			updateAirviewSwitch();
			updateState();
		}
	};
	
	/**
	 * Receivers get the new master state in the boolean extra "isEnable".
	 */
	private void broadcastAirViewChanged(boolean isEnable) {
        Intent changedIntent = new Intent("com.sec.gesture.AIR_VIEW_SETTINGS_CHANGED");
        changedIntent.putExtra("isEnable", isEnable);
        mContext.sendBroadcast(changedIntent);
    }
		
	private static final int MENU_HELP = 0;
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// When the screen was opened from search as a detail view with the master off, the click
		// is not handled and the superclass is skipped; otherwise a stored search value is applied
		// to the clicked preference when it is a CheckBoxPreference.
		if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
			boolean isAirViewEnabled = android.provider.Settings.System.getInt(
					mResolver, "air_view_master_onoff", 0) > 0;
			if (mOpenDetailMenu) {
				if (!isAirViewEnabled) {
					initArrayLinkKey();
					return false;
				} else if (mSettingValue != -1 && preference instanceof CheckBoxPreference) {
					boolean isChecked = mSettingValue == 1;
					CheckBoxPreference checkBoxStatePreference = (CheckBoxPreference) preference;
					checkBoxStatePreference.setChecked(isChecked);
				}
			}
		}
		
		// Opening either sub-screen marks the coming stop as navigation, so onStop keeps the
		// master setting on.
		if (preference == mPenAirViewPrefScreeen)
		{
			isGoIntoSubMenu = true;
		}
		else if (preference == mFingerAirViewPrefScreen){
			isGoIntoSubMenu = true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * Each open dialog is dismissed and its field cleared, so at most one of them is on screen and
	 * a later call does not dismiss a dialog that is already closed.
	 */
	private void dismissAllDialog() {
        if (mTalkbackDisableDialog != null) {
            mTalkbackDisableDialog.dismiss();
            mTalkbackDisableDialog = null;
        }
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
        if (mInforPriviewEnableDialog != null) {
            mInforPriviewEnableDialog.dismiss();
            mInforPriviewEnableDialog = null;
        }
        if (mAirCommandDisablePopup != null) {
            mAirCommandDisablePopup.dismiss();
            mAirCommandDisablePopup = null;
        }
        if (mAirViewDisableDialog != null) {
            mAirViewDisableDialog.dismiss();
            mAirViewDisableDialog = null;
        }
	}
	
}
