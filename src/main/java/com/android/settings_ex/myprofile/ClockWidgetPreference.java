/*
 * Builds the lock screen clock widget settings screen on every resume, filling it from
 * Settings.System and rebuilding the clock size radio group from two parallel resource arrays.
 * onPreferenceTreeClick handles taps. It saves the date-and-year checkbox, opens the owner info
 * dialog, launches the dual clock activity, and keeps the size radios exclusive while saving the
 * chosen size. onPreferenceChange stores the dual clock switch state. Both dual clock paths show a
 * not-supported dialog instead when the device is not roaming and reports one particular sales
 * code. When the screen is opened from the lock screen, its window is shown over the lock and that
 * flag is passed on to the dual clock activity.
 */
package com.android.settings_ex.myprofile;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.view.WindowManager;

import com.android.settings_ex.OwnerInfoSettings;
import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock screen clock widget settings: clock size, date and year,
 * dual clock and owner info.
 */
public class ClockWidgetPreference extends SettingsPreferenceFragment implements
        Preference.OnPreferenceChangeListener {

    private CheckBoxPreference mDateAndYear;
    private SwitchPreferenceScreen mDualclock;
    /**
     * Set from the "direct_lockscren" intent extra and forwarded when the dual clock activity is
     * launched.
     */
    boolean isFromUnlock;
    Context context;
    private PreferenceScreen mOwnerInfo;

    private PreferenceCategory mClockSizePrefCategory;
    /**
     * Kept in the same order as the resource arrays, so list index i matches each radio's
     * position.
     */
    private List<RadioButtonPreference> mRadioboxPref = new ArrayList<RadioButtonPreference>();

    /**
     * Index of the checked radio. If no value matches the stored size, it keeps its previous
     * value, which starts at 0.
     */
    private int mSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Intent intent = getActivity().getIntent();
        isFromUnlock = false;
        isFromUnlock = intent.getBooleanExtra("direct_lockscren", false);
        if (isFromUnlock) {
            // When the screen is opened from the lock screen, it is shown over the keyguard and a
            // broadcast named "intent.stop.app-in-app" is sent.
            getActivity().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getActivity().sendBroadcast(new Intent("intent.stop.app-in-app"));
        }
    }

    /**
     * Clears any existing preferences before re-adding them from XML, so calling this on every
     * resume does not duplicate entries; onResume ignores the return value.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = this.getPreferenceScreen();
        if (root != null) {
            root.removeAll();
        }
        root = this.getPreferenceScreen();
        addPreferencesFromResource(R.xml.personalization_lock_screen_widgets);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up values that were changed elsewhere, for example after
        // returning from the dual clock activity.
        createPreferenceHierarchy();
        Resources res = getResources();
        mDualclock = (SwitchPreferenceScreen)findPreference("dualclock_settings");
        mDualclock.setOnPreferenceChangeListener(this);
        if(mDualclock != null)
        {
            mDualclock.setChecked(Settings.System.getInt(getContentResolver(), "dualclock_menu_settings", 0) != 0);
        }
        mClockSizePrefCategory = (PreferenceCategory) findPreference("clock_size_category");
        // The category and the list are both cleared so that they stay aligned once the radios are
        // rebuilt.
        mClockSizePrefCategory.removeAll();
        mRadioboxPref.clear();

        int current = Settings.System.getInt(getContentResolver(), "lock_screen_clock_size", 0);

        String[] prefArray = res.getStringArray(R.array.clock_size_list);
        String[] valueArray = res.getStringArray(R.array.clock_size_image_list);
        for (int i = 0; i < prefArray.length; i++) {
            // valueArray holds the stored size codes, in parallel with the labels in prefArray.
            // Example: with values {"0","1"} and a stored size of 1, the second radio is checked
            // and mSelection becomes 1.
            RadioButtonPreference pref = new RadioButtonPreference(context, Integer.parseInt(valueArray[i]) , i);
            pref.setChecked(Integer.parseInt(valueArray[i]) == current);
            pref.setTitle(prefArray[i]);
            mClockSizePrefCategory.addPreference(pref);
            mRadioboxPref.add(pref);
            if (pref.isChecked()) {
                mSelection = i;
            }
        }

        mDateAndYear = (CheckBoxPreference) findPreference("lock_screen_date_and_year");
        if (mDateAndYear != null) {
            mDateAndYear.setChecked(Settings.System.getInt(getContentResolver(), "lock_screen_date_and_year", 0) == 0 ? false : true);
        }
        mOwnerInfo = (PreferenceScreen) findPreference("owner_info_settings");

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        //Date and year
    	if (preference.equals(mDateAndYear)) {
            // The checkbox has already toggled by the time the tree click arrives, so isChecked
            // gives the new state to store.
            Settings.System.putInt(getContentResolver(), "lock_screen_date_and_year", mDateAndYear.isChecked() ? 1 : 0);
        } 
    	//"Owner Info" preference
    	else if (preference.equals(mOwnerInfo)) {
            DialogFragment newFragment = OwnerInfoSettings.newInstance(R.string.owner_info_settings_title);
            newFragment.show(getFragmentManager(), "dialog");
        } 
    	//Dual Clock Settings Menu
    	else if (preference.equals(mDualclock)) {
        	
            // The device counts as roaming only when the ril.currentplmn property reads "oversea".
            boolean isRoamingArea = "oversea".equals(SystemProperties.get("ril.currentplmn")) ? true : false;
            
           // In the blocked case the dialog's OK does nothing, and returning true here skips the
           // superclass handler.
           if(!isRoamingArea && "SKT".equals(Utils.readSalesCode())) {
        	  AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
              mAlertDialog.setTitle(R.string.dualclock_setting_menu);
              mAlertDialog.setMessage(R.string.dualclock_not_support);
              mAlertDialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                  }
              });
              mAlertDialog.setCancelable(false);
              mAlertDialog.show();
              return true;
           }
           else {
            // Starts the dual clock screen by explicit component, adding the lock screen extra
            // when this screen was opened from there.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                      "com.android.settings_ex",
                      "com.android.settings_ex.Settings$DualClockSettingActivity"));
            if (isFromUnlock) {
                intent.putExtra("direct_lockscren", true);
            }
            startActivity(intent);
            return true;
           }
        } 
    	//Clock size radio buttons
    	else if (preference instanceof RadioButtonPreference) {
            RadioButtonPreference pref = (RadioButtonPreference) preference;
            //index position, each radiobox option
            int pos = pref.getPosition();
            //value each radiobox
            int value = pref.getValue();
            // Checks the tapped radio and unchecks every other radio by index, keeping exactly one
            // selected.
            pref.setChecked(true);
            //set off the other radioboxes
            for (int i = 0; i < mRadioboxPref.size(); i++) {
                if (i != pos)
                    (mRadioboxPref.get(i)).setChecked(false);
            }
            //if options are Different, save to database
            if (mSelection != pos) {
                // Writes only when the position changed, so tapping the size that is already
                // selected leaves storage alone.
                Settings.System.putInt(getContentResolver(), "lock_screen_clock_size", value);
            }
            //current selected title
            mSelection = pos;
        }
        // Every branch that did not return earlier falls through to the superclass handler.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {
		String key = preference.getKey();
        
        // Dual clock Setting
		if ("dualclock_settings".equals(key)) {
			boolean isRoamingArea = "oversea".equals(SystemProperties.get("ril.currentplmn")) ? true : false;
			// In the blocked case nothing is saved; the OK button re-reads the stored value and
			// sets the switch back to it.
			if(!isRoamingArea && "SKT".equals(Utils.readSalesCode())) {
				AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
	            mAlertDialog.setTitle(R.string.dualclock_setting_menu);
	            mAlertDialog.setMessage(R.string.dualclock_not_support);
	            mAlertDialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	mDualclock.setChecked(Settings.System.getInt(getContentResolver(), "dualclock_menu_settings", 0) != 0);
	                }
	            });
	            mAlertDialog.setCancelable(false);
	            mAlertDialog.show();
			}
			else {
				// objValue carries the switch's new state as a Boolean, stored as 1 or 0.
				boolean value = ((Boolean) objValue).booleanValue();
				Settings.System.putInt(getContentResolver(), "dualclock_menu_settings", value ? 1 : 0);
			}
		}
		// Always accepts the change, so in the blocked case the switch flips first and only
		// returns to the stored state when OK is pressed.
		return true;
	}

}
