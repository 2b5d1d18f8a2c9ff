/*
 * Binds the "air view" switch of the motions hub to the system setting "air_view_master_onoff".
 * resume() loads the check state, becomes the preference's change listener and follows the setting
 * with an observer; pause() undoes both. Toggling writes the master value through
 * Utils.SetAirViewMasterValue, as the air view screen does.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.Preference;
import android.preference.SwitchPreferenceScreen;
import android.provider.Settings;

public final class AirViewPreferenceEnabler implements Preference.OnPreferenceChangeListener {
    private final Activity mActivity;
    private final SwitchPreferenceScreen mSwitch;

    private final ContentObserver mAirViewObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();
        }
    };

    public AirViewPreferenceEnabler(Activity activity, SwitchPreferenceScreen airViewPref) {
        mActivity = activity;
        mSwitch = airViewPref;
    }

    public void resume() {
        updateSwitch();
        mSwitch.setOnPreferenceChangeListener(this);
        mActivity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("air_view_master_onoff"), true, mAirViewObserver);
    }

    public void pause() {
        mActivity.getContentResolver().unregisterContentObserver(mAirViewObserver);
        mSwitch.setOnPreferenceChangeListener(null);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Utils.SetAirViewMasterValue(mActivity,
                (Boolean) newValue ? Utils.MASTER_AIR_VIEW_ON : Utils.MASTER_AIR_VIEW_OFF);
        return true;
    }

    private void updateSwitch() {
        mSwitch.setChecked(Settings.System.getInt(mActivity.getContentResolver(),
                "air_view_master_onoff", 0) != 0);
    }
}
