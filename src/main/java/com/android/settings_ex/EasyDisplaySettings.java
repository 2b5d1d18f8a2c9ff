/*
 * Runs an easy-mode display screen for choosing the system font scale and font. onCreate gives the
 * font and font size preferences a shared helper object, and reads an optional numeric intent data
 * value into mDirect. onResume refreshes the size summary and, when mDirect is 4 or 9, opens the
 * size list or font list at once. A size choice goes through onPreferenceChange: it stores the
 * step index in the global "font_size" setting, broadcasts when the extra-large step is entered or
 * left, may show dialog 2, then writes the scale into mCurConfig, persists it and re-reads the
 * summary. mCurConfig is shared state that must be refreshed from the system configuration before
 * it is written back.
 */
package com.android.settings_ex;

import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.android.settings_ex.flipfont.FontListPreference;

import java.util.ArrayList;

public class EasyDisplaySettings extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Scale stored instead of any requested value above 1.5; see writeFontSizePreference.
     */
    private static final float LARGE_FONT_SCALE = Utils.has7StepsLargeFontScale();
    /**
     * Index of the extra-large step, compared both with floatToIndex results and with the global
     * "font_size" setting.
     */
    private static final int HUGE_FONT_INDEX =  Utils.has7StepsHugeFontIndex();
    /**
     * Last system configuration read; writeFontSizePreference changes only its fontScale and
     * persists the whole object, so other fields must already be current.
     */
    private final Configuration mCurConfig = new Configuration();
    /**
     * Same object as mFontSize, since both look up key "font_size"; this reference carries the
     * change listener and the summary.
     */
    private ListPreference mFontSizePref;
    private FontListPreference mFontList;
    private FontSizeListPreference mFontSize;

    /**
     * Direct-open request from the launching intent: 4 opens the size list and 9 the font list.
     * Only writeFontSizePreference resets it, and only from 4.
     */
    private int mDirect = 0;
    Uri mDirectUri = null;
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        getActivity().getContentResolver();
        addPreferencesFromResource(R.xml.easy_mode_display);
        
        FontMenu mFontMenu = new FontMenu();
        DisplaySettings mDisplaySettings = new DisplaySettings();
        
        mFontSize = (FontSizeListPreference) findPreference("font_size");
        mFontList = (FontListPreference) findPreference("MONOTYPE");	
        // Both preferences always get the same helper, chosen by the Utils feature check.
        if (Utils.isSettingsUI2013Supported()) {
            mFontList.setObject(mFontMenu);
            mFontSize.setObject(mFontMenu);
        } else {
            mFontList.setObject(mDisplaySettings);
            mFontSize.setObject(mDisplaySettings);
        }
        
        // the intent data selects a screen to open directly
        final Intent intent = getActivity().getIntent();
        mDirectUri = intent.getData();
        if (mDirectUri != null) {
            // The whole URI string must be a decimal integer, otherwise parseInt throws a
            // NumberFormatException and onCreate fails.
            mDirect = Integer.parseInt(mDirectUri.toString());
            Log.secD("Direct", "mDirect : " + mDirect);
        }
        intent.setAction(null);
        
        mFontSizePref = (ListPreference) findPreference("font_size");
        mFontSizePref.setOnPreferenceChangeListener(this);
        
        // With the seven-step feature the entry values are swapped so they match the array
        // floatToIndex reads.
        if (Utils.has7StepsFontSizeFeature()) {
            update7StepFontsizeList(mFontSize);
    }
    }
    /**
     * Copies the seven-step value array into a new array and installs it as entry values only; the
     * displayed entries stay unchanged, and readFontSizePreference picks the matching names array
     * for the summary.
     */
    private void update7StepFontsizeList(ListPreference fontSizePref) {
        CharSequence[] mNewfontsizevalues = getResources().getStringArray(
                R.array.entryvalues_font_size_seven_steps);
        CharSequence[] mNewfontsizeentries;
        ArrayList<CharSequence> fontSizeEnteries = new ArrayList<CharSequence>();
        for (int i = 0; i < mNewfontsizevalues.length; i++) {
            CharSequence mFontsize = mNewfontsizevalues[i];
            fontSizeEnteries.add(mFontsize);
        }
        mNewfontsizeentries = fontSizeEnteries.toArray(new CharSequence[fontSizeEnteries
                .size()]);

        fontSizePref.setEntryValues(mNewfontsizeentries);
    }

    /**
     * Returns the step nearest to val by comparing against the midpoints between neighbouring
     * values, assuming a non-empty ascending array. For example, with values 0.8, 1.0, 1.1 and val
     * 0.95: the first midpoint is 0.9, not exceeded; the second is 1.05, so index 1 is returned.
     * Anything at or above the last midpoint gets the last index.
     */
    int floatToIndex(float val) {
        String[] indices;
        if (Utils.has7StepsFontSizeFeature()) {
            indices = getResources().getStringArray(R.array.entryvalues_font_size_seven_steps);
        } else {
            indices = getResources().getStringArray(R.array.entryvalues_font_size);
        }
        float lastVal = Float.parseFloat(indices[0]);
        for (int i = 1; i < indices.length; i++) {
            float thisVal = Float.parseFloat(indices[i]);
            if (val < (thisVal - lastVal) * 0.5f + lastVal) {
                return i - 1;
            }
            lastVal = thisVal;
        }

        return indices.length - 1;
    }
    
    public void readFontSizePreference(ListPreference pref) {
        try {
            // On RemoteException mCurConfig keeps its previous values and the index is computed
            // from them.
            mCurConfig.updateFrom(android.app.ActivityManagerConfiguration.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.secW("EasyDisplaySettings", "Unable to retrieve font size");
        }

        // mark the appropriate item in the preferences list
        int index = floatToIndex(mCurConfig.fontScale);
        Log.secD("EasyDisplaySettings", "readFontSizePreference : font index : " + index);
        int mFontSizeIndex = android.provider.Settings.Global.getInt(getContentResolver(),
                "font_size", 0);
        Log.secD("EasyDisplaySettings", "readFontSizePreference : Settings.Global.FONT_SIZE : "
                + mFontSizeIndex);
        // set 'extra large font' index to the font index if
        // the global "font_size" setting equals HUGE_FONT_INDEX.
        if ((index == (HUGE_FONT_INDEX - 1)) && (mFontSizeIndex == HUGE_FONT_INDEX)) {
                index = HUGE_FONT_INDEX;
            Log.secD("EasyDisplaySettings", "readFontSizePreference : Extra large font. index : "
                    + index);
            }

        // The index must be inside the preference's entry values, which onCreate set to the array
        // of the same feature branch.
        pref.setValueIndex(index);

        Resources res = getResources();
        String[] fontSizeNames;
        if (Utils.has7StepsFontSizeFeature()) {
            fontSizeNames = res.getStringArray(R.array.entries_font_size_seven_steps);
        } else {
            fontSizeNames = res.getStringArray(R.array.entries_font_size);
        }
        
        // Summary names come from the names array of the same feature branch as floatToIndex, so
        // index lines up with it.
        pref.setSummary(String.format(res.getString(R.string.summary_font_size),
                fontSizeNames[index]));
    }

    @Override
    public void onResume() {
        super.onResume();  
        // Runs each time the screen returns, so a scale changed elsewhere is shown.
        updateState();
        // Register for font size close broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.settings_ex.action.FONT_SIZE_CLOSE");
        // Registered here and unregistered in onPause, so the pair must stay balanced; the
        // receiver only logs.
        getActivity().registerReceiver(mIntentReceiver, filter);

        getActivity().getContentResolver();
        // Open the font size or font list directly if requested
        if (mDirect == 4) {
                mFontSize.directFontsize();
        } else if (mDirect == 9) {
                mFontList.directFontList();
        }

    } // End of onResume

    @Override
    public void onPause() {
        super.onPause();

        // Unregister for font size close broadcasts
        getActivity().unregisterReceiver(mIntentReceiver);

    } // End of onPause
    
    // Refreshes the font size preference from the current configuration
    private void updateState() {  
        readFontSizePreference(mFontSizePref);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Keeps mCurConfig current so a later write does not persist stale configuration
            // fields.
            mCurConfig.updateFrom(android.app.ActivityManagerConfiguration.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.secW("EasyDisplaySettings", "Unable to retrieve configuration");
        }

        super.onConfigurationChanged(newConfig);
    }


    /**
     * Only logs the received action and intent; it changes no state.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            Log.secD("EasyDisplaySettings", "mIntentReceiver.onReceive: action=" + action
                    + ", intent=" + intent);

        }
    };


    /**
     * Only id 2 builds a dialog; any other id returns null. Ticking its checkbox and pressing OK
     * saves "pref_font_noti", which onPreferenceChange reads to stop showing it.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        SharedPreferences mSharedPreferences;
        mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

            getActivity().getApplicationContext();

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.font_dialog, null);
        CheckBox mcheck = (CheckBox) view.findViewById(R.id.checkbox_noti);
        final SharedPreferences.Editor edit = mSharedPreferences.edit();

        Dialog dialog = null;

        switch (id) {
            case 2:
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dlg_ok)
                        .setCancelable(false)
                        .setView(view)
                        .setNegativeButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        edit.putBoolean("pref_font_noti",
                                                mcheck.isChecked());
                                        edit.commit();
                                        dialog.dismiss();
                                    }
                                }).create();
                return dialog;
        }

        return null;
    }

    /**
     * Parses the chosen value and persists it as the system font scale. For example, "2.0" becomes
     * LARGE_FONT_SCALE while "1.1" is kept. Only RemoteException is caught, so a non-numeric value
     * throws.
     */
    public void writeFontSizePreference(Object objValue) {
        try {
            float fontScale = Float.parseFloat(objValue.toString());

            Log.secD("EasyDisplaySettings", "writeFontSizePreference : fontScale : "
                    + fontScale);

            // set the fontScale to LARGE_FONT_SCALE if objValue exceeds 1.5f.
            if (fontScale > 1.5f) {
                    fontScale = LARGE_FONT_SCALE;
                Log.secD("EasyDisplaySettings",
                        "writeFontSizePreference : Extra large font. fontScale changed to : "
                                + fontScale);
                }

            mCurConfig.fontScale = fontScale;
            // When the screen was opened directly for font size, the request is cleared and the
            // activity closes once the size is saved.
            if (mDirect == 4) {
                Log.secD("EasyDisplaySettings", "writeFontSizePreference1 : " + mDirect);
                mDirect = 0;
                android.app.ActivityManagerConfiguration.getDefault().updatePersistentConfiguration(mCurConfig);
                this.finish();
            } else {
                Log.secD("EasyDisplaySettings", "writeFontSizePreference2 : " + mDirect);
                android.app.ActivityManagerConfiguration.getDefault().updatePersistentConfiguration(mCurConfig);
            }

        } catch (RemoteException e) {
            Log.secW("EasyDisplaySettings", "Unable to save font size");
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {        
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves click handling to the default behaviour.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        String key = preference.getKey();
        if ("font_size".equals(key)) {
                // The index is computed from the raw chosen value, before writeFontSizePreference
                // replaces values above 1.5.
                int index = floatToIndex(Float.parseFloat((String) objValue));
                // The previous index must be read before putInt overwrites it, or crossing
                // HUGE_FONT_INDEX could not be detected.
                int prevIndex = android.provider.Settings.Global.getInt(getContentResolver(),
                        "font_size", 0);
                android.provider.Settings.Global.putInt(getContentResolver(), "font_size", index);
                // Only a crossing broadcasts: below to HUGE_FONT_INDEX sends large_font 1,
                // HUGE_FONT_INDEX to below sends 0. A move between two lower steps sends nothing.
                if ((prevIndex < HUGE_FONT_INDEX) && (index == HUGE_FONT_INDEX)) {
                        Intent intentNoti = new Intent("android.settings.FONT_SIZE_CHANGED");
                        intentNoti.putExtra("large_font", 1);
                        getActivity().sendBroadcast(intentNoti);

                        Log.secD("EasyDisplaySettings",
                                "android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 1");
                    } else if ((prevIndex == HUGE_FONT_INDEX) && (index < HUGE_FONT_INDEX)) {
                        Intent intentNoti = new Intent("android.settings.FONT_SIZE_CHANGED");
                        intentNoti.putExtra("large_font", 0);
                        getActivity().sendBroadcast(intentNoti);

                        Log.secD("EasyDisplaySettings",
                                "android.settings.FONT_SIZE_CHANGED broadcast. extra(large_font) : 0");
                }

                // Reads the flag the dialog stores; default false means the dialog is shown.
                Boolean do_not_show_again = PreferenceManager
                        .getDefaultSharedPreferences(getActivity()).getBoolean(
                                "pref_font_noti",
                                false);

                    // The dialog opens before the scale is written, and only when the extra-large
                    // step is chosen.
                    if (index == HUGE_FONT_INDEX) {
                        if (!do_not_show_again) {
                            showDialog(2);
                        }
                    }

                // Writing first lets the following read see the new configuration and the global
                // index just stored, so the extra-large step stays selected.
                writeFontSizePreference(objValue);
                // update selected summary
                readFontSizePreference(mFontSizePref);
        } 
        // Always true, so the ListPreference accepts the new value for every key.
        return true;
    }



}
