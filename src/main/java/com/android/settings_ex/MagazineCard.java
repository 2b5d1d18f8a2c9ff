/*
 * Settings screen for magazine card options: update duration, category selection and a card
 * security checkbox, each stored in Settings.System. onCreate loads the stored duration and
 * category flags into the preferences and registers this class as change listener, and onResume
 * refreshes the checkbox. User changes come back through onPreferenceChange and
 * onPreferenceTreeClick, which write them back to the settings. Categories are exchanged with the
 * MultiSelectListPreference as a set of index strings, each index tied to one of six integer
 * settings mirrored in states.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MagazineCard extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener{
    private CheckBoxPreference mCardSecurity;
    private Activity mActivity;
    private ListPreference mUdateDuration;
    private MultiSelectListPreference mCategory;
    /**
     * Last category set received in onPreferenceChange.
     */
    private Set<String> mNewValues = new HashSet<String>();
    /**
     * Stored 0/1 flag per category index in the order weather, todayschedule, news, social,
     * hereandnow, email; refreshed by updateCategoryPreferenceSeletecd.
     */
    private int states[] = new int[] {0, 0, 0, 0, 0, 0};

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ContentResolver resolver = getActivity().getContentResolver();
        addPreferencesFromResource(R.xml.magazine_card);
        mUdateDuration = (ListPreference) findPreference("update_duration");
        mCategory = (MultiSelectListPreference) findPreference("magazine_card_category");
        //enable card security
        mCardSecurity = (CheckBoxPreference) findPreference("card_security");
         // Update Duration
        long udateDuration = android.provider.Settings.System.getLong(resolver, "update_duration_db",
                0);
        // The stored number becomes the list value as a string, so it selects an entry only if it
        // equals one of the list's entry values.
        mUdateDuration.setValue(String.valueOf(udateDuration));
        mUdateDuration.setOnPreferenceChangeListener(this);
        updateCategoryPreferenceSeletecd();
        mCategory.setOnPreferenceChangeListener(this);
        // The summary is built from the stored value, not from the selected entry's text.
        updateDurationPreferenceDescription(udateDuration);
        mActivity = getActivity();
        mActivity.getActionBar().setTitle(getResources().getString(R.string.magazine_card_title));
    }
    /**
     * Reads the six category flags into states and selects the index strings of those equal to 1;
     * for example, states {1,0,1,0,0,0} give the set {"0","2"}. Only indexes below the resource
     * array's length are checked, and that length must not exceed six.
     */
    private void updateCategoryPreferenceSeletecd() {
            String[] categoryValue = getResources().getStringArray(R.array.magazine_card_category_entries);
            //updating previous values from provider
            states[0] = android.provider.Settings.System.getInt(this.getContentResolver(),"category_value_weather",0);
            states[1] = android.provider.Settings.System.getInt(this.getContentResolver(),"category_value_todayschedule",0);
            states[2] = android.provider.Settings.System.getInt(this.getContentResolver(),"category_value_news",0);
            states[3] = android.provider.Settings.System.getInt(this.getContentResolver(),"category_value_social",0);
            states[4] = android.provider.Settings.System.getInt(this.getContentResolver(),"category_value_hereandnow",0);
            states[5] = android.provider.Settings.System.getInt(this.getContentResolver(),"category_value_email",0);
            Set<String> setCategoryValue = new HashSet<String>();
            int size = categoryValue.length;
            for (int i=0 ; i < size ; i++ ) {
                if(states[i] == 1) {
                    setCategoryValue.add(Integer.toString(i));
                    Log.secD("Magazine Card", "Category Selected : " + i);
                }
            }
        mCategory.setValues(setCategoryValue);
    }
    /**
     * Negative values leave the summary unchanged; 0 uses a fixed string, and other values fill a
     * formatted string with the unit text from getTimeoutNewEntry.
     */
    private void updateDurationPreferenceDescription(long key) {
        ListPreference pref = mUdateDuration;
        if (key >= 0) {
            if (key == 0) {
                String summary = getString(R.string.magazine_card_update_manually);
                pref.setSummary(summary);
            } else {
                String summary = getString(R.string.magazine_card_update_every,
                        getTimeoutNewEntry(key));
                pref.setSummary(summary);
            }
        }
    }

    /**
     * Treats the value as milliseconds and reports whole hours if there is at least one, otherwise
     * whole minutes. For example, 5400000 gives 90 minutes and 1 hour, so it shows 1 hour and
     * drops the rest; 1800000 shows 30 minutes; anything under 60000 yields no unit text.
     */
    private String getTimeoutNewEntry(long value) {
        long second = value / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        second = second % 60;
        String newEntry = "";

        if (hour >= 1) {
            newEntry = String.format(getResources().getQuantityString(R.plurals.update_interval_hours, (int)hour), (int)hour);
        } else if (minute > 0 && hour < 1) {
            newEntry = String.format(getResources().getQuantityString(R.plurals.update_interval_minutes, (int)minute), (int)minute);
        }
    Log.d("Magazine Card", "getTimeoutNewEntry : " + newEntry);
        return newEntry;
    }
    
    @Override
    public void onStop() {
        super.onStop();

    }
   @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume so a change made elsewhere shows in the checkbox.
        if (mCardSecurity != null) {
            int pslockEnabled = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                    "card_security_enabled", 0);
            mCardSecurity.setChecked(pslockEnabled == 1);
        }
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        
        if ("update_duration".equals(key)) {
            // newValue is the chosen entry value as a string; a non-numeric value makes parseInt
            // throw.
            int value = Integer.parseInt((String) newValue);
            if(getContentResolver() != null) {
                android.provider.Settings.System.putInt(getContentResolver(), "update_duration_db", value);
            }
            mUdateDuration.setValue(String.valueOf(value));
            // Here the summary becomes the entry text, not the formatted text that onCreate sets.
            mUdateDuration.setSummary(mUdateDuration.getEntry());
        } else if ("magazine_card_category".equals(key)) {
            String[] categoryValue = getResources().getStringArray(R.array.magazine_card_category_entries);
            // Refreshes states first, so the comparison below is against the current stored flags
            // rather than the values read in onCreate.
            updateCategoryPreferenceSeletecd();
            mNewValues = (Set<String>)newValue;
            Iterator<String> inew = mNewValues.iterator();
            String str;
            int prefInt;
            int i;
            int size;
            // Starts all zero, so an index missing from the new set is written as 0 if it was
            // stored as 1.
            int[] resultstate = new int[] {0, 0, 0, 0, 0, 0};
            while(inew.hasNext()) {
                 str = (String)inew.next();
                 prefInt = Integer.valueOf(str);
                 Log.secD("Magazine Card", "PREFINT = " + prefInt);
                 // Each received string must parse to an index from 0 to 5 to fit resultstate.
                 resultstate[prefInt] = 1;
            }
            size = categoryValue.length;
            for (i=0; i < size; i++) {
                // Only changed flags are written; for example, with weather stored as 1, news as 0
                // and new set {"2"}, weather is written 0 and news 1, and the rest are left
                // untouched.
                if(resultstate[i] != states[i]) {
                    switch (i) {
                        case 0 : android.provider.Settings.System.putInt(getContentResolver(),"category_value_weather", resultstate[i]);
                                 Log.secD("Magazine Card", "category_value_weather : " +  resultstate[i]);
                                 break;
                        case 1 :android.provider.Settings.System.putInt(getContentResolver(),"category_value_todayschedule", resultstate[i]);
                                 Log.secD("Magazine Card", "category_value_todayschedule : " + resultstate[i]);
                                 break;
                        case 2 :android.provider.Settings.System.putInt(getContentResolver(),"category_value_news", resultstate[i]);
                                 Log.secD("Magazine Card", "category_value_news : " +resultstate[i]);
                                 break;
                        case 3 :android.provider.Settings.System.putInt(getContentResolver(),"category_value_social", resultstate[i]);
                                 Log.secD("Magazine Card", "category_value_social : " +  resultstate[i]);
                                 break;
                        case 4 :android.provider.Settings.System.putInt(getContentResolver(),"category_value_hereandnow", resultstate[i]);
                                 Log.secD("Magazine Card", "category_value_hereandnow : " +  resultstate[i]);
                                 break;
                        case 5 :android.provider.Settings.System.putInt(getContentResolver(),"category_value_email", resultstate[i]);
                                 Log.secD("Magazine Card", "category_value_email : " +  resultstate[i]);
                                 break;
                    }
                }
            }
        }
        // Returning true accepts the change, so the preference keeps the new value.
        return true;
    }
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // By this point the click has already toggled the checkbox, so isChecked gives the new
        // state to store.
        if (preference.equals(mCardSecurity)) {
            android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                    "card_security_enabled", (mCardSecurity.isChecked() ? 1 : 0));
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
