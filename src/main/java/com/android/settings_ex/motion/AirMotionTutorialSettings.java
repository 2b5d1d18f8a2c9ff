/*
 * Builds the air motion tutorial screen by inflating its preference XML, then looks up one
 * category and seven tutorial entries by key and keeps them in fields. Nothing else reads or
 * changes those fields later in this class.
 */
package com.android.settings_ex.motion;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class AirMotionTutorialSettings extends SettingsPreferenceFragment {
    private PreferenceCategory mAirMotionCategory;
    private Preference mAirGlanceView;
    private Preference mAirWebNavigate;
    private Preference mAirNoteSwap;
    private Preference mAirMotionScroll;
    private Preference mAirItemMove;
    private Preference mAirClip;
    private Preference mAirCallAccept;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments().getInt("type", 0) == 0){
        }else{
        }
        addPreferencesFromResource(R.xml.air_motion_tutorial_prefs);

        // findPreference returns null for a key that is absent from the XML. The result is cast to
        // PreferenceCategory, so this key must name a category element or the cast fails.
        mAirMotionCategory = (PreferenceCategory) findPreference("category_air_motion");

        mAirGlanceView = findPreference("air_motion_glance_view");
        mAirWebNavigate = findPreference("air_motion_web_navigate");
        mAirNoteSwap = findPreference("air_motion_note_swap");
        mAirMotionScroll = findPreference("air_motion_scroll");
        mAirItemMove = findPreference("air_motion_item_move");
        mAirClip = findPreference("air_motion_clip");
        mAirCallAccept = findPreference("air_call_accept");

        getPreferenceScreen();
    }
}
