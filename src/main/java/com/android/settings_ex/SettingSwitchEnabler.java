package com.android.settings_ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Shared body of the header switch enablers: keeps the switch of a header row in step with what
 * it turns on or off. By default that is a System setting holding 1 for on; a subclass may follow
 * a radio instead (its state broadcast). While resumed, a change moves the switch, and flipping
 * the switch turns the thing on or off; while a radio is switching the switch is disabled.
 */
public class SettingSwitchEnabler implements CompoundButton.OnCheckedChangeListener {
    protected final Context mContext;
    protected CompoundButton mSwitch;
    protected PreferenceActivity.Header mHeader;
    protected int mPosition;
    private final String mKey;
    private boolean mResumed;

    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSwitch();
        }
    };

    protected SettingSwitchEnabler(Context context, CompoundButton button, String systemKey) {
        mContext = context;
        mSwitch = button;
        mKey = systemKey;
    }

    /** The setting followed, or null when a state broadcast is followed instead. */
    protected Uri getUri() {
        return mKey == null ? null : android.provider.Settings.System.getUriFor(mKey);
    }

    /** The state broadcast followed, or null. */
    protected IntentFilter getFilter() {
        return null;
    }

    /** On, or turning on. */
    protected boolean isOn() {
        return android.provider.Settings.System.getInt(mContext.getContentResolver(), mKey, 0) == 1;
    }

    /** False while switching, when the toggle must wait. */
    protected boolean isSettled() {
        return true;
    }

    /** Turns it on or off; false when that was refused. */
    protected boolean setOn(boolean on) {
        return android.provider.Settings.System.putInt(mContext.getContentResolver(), mKey, on ? 1 : 0);
    }

    public void resume() {
        if (!mResumed) {
            mResumed = true;
            if (getUri() != null) {
                mContext.getContentResolver().registerContentObserver(getUri(), false, mObserver);
            }
            if (getFilter() != null) {
                mContext.registerReceiver(mReceiver, getFilter());
            }
        }
        updateSwitch();
    }

    public void pause() {
        if (mResumed) {
            mResumed = false;
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            if (getFilter() != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        }
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
    }

    public void setSwitch(Switch switch_) {
        if (mSwitch == switch_) return;
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(null);
        }
        mSwitch = switch_;
        updateSwitch();
    }

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    /** Sets the switch from the state without calling back into onCheckedChanged. */
    protected void updateSwitch() {
        if (mSwitch == null) return;
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(isOn());
        mSwitch.setEnabled(isSettled());
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == isOn()) return;
        if (!setOn(isChecked)) {
            updateSwitch(); // refused: the switch goes back
        } else if (!isSettled() && mSwitch != null) {
            mSwitch.setEnabled(false);
        }
    }
}
