package com.android.settings_ex.location;

import android.content.Context;
import android.os.UserManager;
import android.preference.PreferenceFragment;
import android.provider.Settings;

/**
 * Base of the location screens: writes the location mode and, while the screen is resumed, tells
 * the subclass the current mode and whether the user may change it.
 */
public abstract class LocationSettingsBase extends PreferenceFragment {
    private boolean mActive;

    public abstract void onModeChanged(int mode, boolean restricted);

    @Override
    public void onResume() {
        super.onResume();
        mActive = true;
        refreshLocationMode();
    }

    @Override
    public void onPause() {
        mActive = false;
        super.onPause();
    }

    private boolean isRestricted() {
        UserManager um = (UserManager) getActivity().getSystemService(Context.USER_SERVICE);
        return um.hasUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);
    }

    public void setLocationMode(int mode) {
        if (!isRestricted()) {
            Settings.Secure.putInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
        }
        refreshLocationMode();
    }

    public void refreshLocationMode() {
        if (mActive) {
            onModeChanged(Settings.Secure.getInt(getActivity().getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF), isRestricted());
        }
    }
}
