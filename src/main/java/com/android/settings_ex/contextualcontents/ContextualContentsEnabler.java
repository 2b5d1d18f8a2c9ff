/*
 * Keeps a Switch in step with the system setting "contextual_contents_enabled": the switch is
 * checked only when the stored int is exactly 1, and toggling it writes 1 or 0 back. resume()
 * syncs the switch, attaches itself as its listener and registers an observer so writes from
 * elsewhere re-run updateSwitch(). pause() undoes both, so calls must come in resume/pause pairs.
 */
package com.android.settings_ex.contextualcontents;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

public class ContextualContentsEnabler implements CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    private Switch mSwitch = null;

    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;

    /**
     * The Handler binds callbacks to the thread that builds this object, so the observer can touch
     * the switch; any change to the setting is re-read into it.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();
        }
    };

    public ContextualContentsEnabler(Context context, Switch switchView) {
        mContext = context;
        mSwitch = switchView;
    }

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    public void resume() {
        updateSwitch();
        // The listener is attached only after updateSwitch(), so the initial setChecked does not
        // write the value straight back.
        mSwitch.setOnCheckedChangeListener(this);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("contextual_contents_enabled"), true,
                mObserver);
    }

    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        mSwitch.setOnCheckedChangeListener(null);
    }

    public void setSwitch(Switch switchView) {
        if (mSwitch == switchView) {
            return;
        }
        // The old switch is detached first so it stops writing the setting.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switchView;
        updateSwitch();
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        // The write fires mObserver, whose updateSwitch() sets the same state again;
        // CompoundButton skips its listener when the state is unchanged, so this does not loop.
        Settings.System.putInt(mContext.getContentResolver(), "contextual_contents_enabled",
                desiredState ? 1 : 0);
    }

    public void updateSwitch() {
        int state = Settings.System.getInt(mContext.getContentResolver(),
                "contextual_contents_enabled", 0);
        // A missing setting reads as 0, so the switch starts off; any value other than 1, e.g. 2,
        // also shows as off.
        mSwitch.setChecked(state == 1);
    }
}
