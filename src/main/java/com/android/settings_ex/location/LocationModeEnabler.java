/*
 * Keeps a Switch in step with the secure location mode and turns user toggles into mode writes.
 * The switch is checked whenever LOCATION_MODE is anything but OFF. Turning it on from OFF
 * requests HIGH_ACCURACY, and turning it off requests OFF. setLocationMode sends a broadcast
 * limited to holders of WRITE_SECURE_SETTINGS, stores the mode, then calls refreshLocationMode.
 * resume attaches an observer that pause removes, and a user with the share-location restriction
 * gets a disabled switch and no writes.
 */
package com.android.settings_ex.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public class LocationModeEnabler extends LocationSettingsBase implements CompoundButton.OnCheckedChangeListener {

    private boolean mActive = false;

    private final Context mContext;
    private Switch mSwitch;

    /**
     * True only between resume and pause. onModeChanged detaches and reattaches the listener only
     * while this is set.
     */
    private boolean mValidListener;

    private int mCurrentMode;

    public LocationModeEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
        mValidListener = false;
    }

    public void resume() {
        mValidListener = true;
        mSwitch.setOnCheckedChangeListener(this);

        mSwitch.setChecked(Settings.Secure.getInt(mContext.getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) !=
                Settings.Secure.LOCATION_MODE_OFF);

        // Watches the URI built from LOCATION_PROVIDERS_ALLOWED, including descendant URIs, for
        // the current user. The matching unregister is in pause.
        mContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED), true,
                        mLocationModeObserver, UserHandle.USER_CURRENT);

        mSwitch.setEnabled(isRestricted() ? false : true);
    }

    public void pause() {
        mValidListener = false;
        mSwitch.setOnCheckedChangeListener(null);
        mContext.getContentResolver().unregisterContentObserver(mLocationModeObserver);
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so onChange runs there. Only when
     * the mode reads SENSORS_ONLY or OFF does it set the switch to whether the GPS provider is
     * enabled for the current user. For example, mode OFF with GPS disabled leaves the switch
     * unchecked.
     */
    private final ContentObserver mLocationModeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) ==
                    Settings.Secure.LOCATION_MODE_SENSORS_ONLY
                    || Settings.Secure.getInt(mContext.getContentResolver(),
                            Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) ==
                            Settings.Secure.LOCATION_MODE_OFF
                            ) {
                mSwitch.setChecked(((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                        .isProviderEnabled(LocationManager.GPS_PROVIDER));
            }
        }
    };

    @Override
    public void onModeChanged(int mode, boolean restricted) {
        boolean enabled;
        enabled = (mode != Settings.Secure.LOCATION_MODE_OFF);
        mSwitch.setEnabled(restricted ? false : true);
        // The listener is detached around setChecked so that showing a mode change does not
        // re-enter onCheckedChanged and issue a write. Outside resume and pause the listener is
        // left untouched.
        if (enabled != mSwitch.isChecked()) {
            if (mValidListener) {
                mSwitch.setOnCheckedChangeListener(null);
            }
            mSwitch.setChecked(enabled);
            if (mValidListener) {
                mSwitch.setOnCheckedChangeListener(this);
            }
        }
        Log.i("LocationModeEnabler", "onModeChanged : mSwitch = " + enabled);
    }

    public void setSwitch(Switch switch_) {
        if (mSwitch == switch_)
            return;

        // The old switch is released first so it no longer drives this object. If the later
        // setChecked fires onCheckedChanged, that method reads the same mode and finds nothing to
        // change.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switch_;
        mSwitch.setOnCheckedChangeListener(this);
        boolean enabled = Settings.Secure.getInt(mContext.getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) !=
                Settings.Secure.LOCATION_MODE_OFF;

        Log.i("LocationModeEnabler", "setSwitch : mSwitch = " + enabled);
        mSwitch.setChecked(enabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean enabled;
        enabled = Settings.Secure.getInt(mContext.getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) !=
                Settings.Secure.LOCATION_MODE_OFF ? true : false;
        // Writes only when the switch disagrees with the stored mode. On while OFF picks
        // HIGH_ACCURACY, off while in any other mode picks OFF, and matching states do nothing.
        if (isChecked && !enabled) {
            setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } else if (!isChecked && enabled){
            setLocationMode(Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    private boolean isRestricted() {
        //check if Location is restricted
        final UserManager um = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        boolean isRestricted = um.hasUserRestriction(UserManager.DISALLOW_SHARE_LOCATION);        
        return isRestricted;
    }

    @Override
    public void setLocationMode(int mode) {
        // A restricted user never writes. The switch is re-synced to the stored mode only if
        // mActive is set.
        if (isRestricted()) {
            Log.i("LocationModeEnabler", "isRestricted() = true, mode = " + mode);
            // Restricted profile users are not allowed to change the location mode, but we
            // still want the UI to respond if any other Settings change the mode.
            if (Log.isLoggable("LocationModeEnabler", Log.INFO)) {
                Log.i("LocationModeEnabler", "Restricted user, not setting location mode");
            }
            final int currentMode = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            if (mActive) {
                onModeChanged(currentMode, true);
            }
        } else {
            // The broadcast carries mCurrentMode and the requested mode, and it is sent before the
            // new mode is stored.
            Intent intent = new Intent("com.android.settings_ex.location.MODE_CHANGING");
            mCurrentMode = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            intent.putExtra("CURRENT_MODE", mCurrentMode);
            intent.putExtra("NEW_MODE", mode);
            mContext.sendBroadcast(intent, Manifest.permission.WRITE_SECURE_SETTINGS);

            Settings.Secure.putInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
            refreshLocationMode();
        }
    }
}
