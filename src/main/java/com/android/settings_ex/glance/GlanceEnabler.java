/*
 * Binds a Switch to the "glance_switch_onoff" system setting both ways: flipping the switch writes
 * 1 or 0, and an observer pushes outside changes back to the switch. resume registers the observer
 * and sets the checked state before attaching the listener, so the first sync writes nothing, and
 * pause undoes both. setSwitch moves the binding to another switch view.
 */
package com.android.settings_ex.glance;

import android.app.AlertDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Keeps a switch in sync with the glance on/off system setting.
 */
public final class GlanceEnabler implements CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    
    private Switch mSwitch = null;
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;

    private AlertDialog mMotionUnlockDialog = null;
    private AlertDialog mAllDisabledDialog = null;

    public GlanceEnabler(Context context, Switch switchOn) {
    	mContext = context;
    	mSwitch = switchOn;
    }

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }
    
    public void resume() {
        // Registered with notifyForDescendants true, so changes under this URI are reported as
        // well.
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("glance_switch_onoff"), true, mGlanceObserver);

        if (mSwitch != null) {
            mSwitch.setEnabled(true);
            
            // Any stored value above 0 counts as on, and an unset value reads as 0, which is off.
            boolean optionEnabled = Settings.System.getInt(mContext.getContentResolver(), 
            		"glance_switch_onoff", 0) > 0;
    		mSwitch.setChecked(optionEnabled);

            // Attaching after setChecked keeps the initial sync from writing the setting back.
            mSwitch.setOnCheckedChangeListener(this);
        }
    }
    
    public void pause() {
    	mContext.getContentResolver().unregisterContentObserver(mGlanceObserver);
    	
    	// The switch is detached so any later toggle while paused does not write the setting.
    	mSwitch.setOnCheckedChangeListener(null);
    }

    public void setSwitch(Switch switchOn) {
    	// The old switch is detached first so it stops writing the setting once it is replaced.
    	mSwitch.setOnCheckedChangeListener(null);
    	
    	mSwitch = switchOn;
    	boolean optionEnabled = Settings.System.getInt(mContext.getContentResolver(), 
        			"glance_switch_onoff", 0) > 0;
    	mSwitch.setChecked(optionEnabled);

    	mSwitch.setOnCheckedChangeListener(this);
    }
    
    private final ContentObserver mGlanceObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
        	boolean optionEnabled = Settings.System.getInt(mContext.getContentResolver(), "glance_switch_onoff", 0) > 0;
        	// With the listener attached, a real state change here runs onCheckedChanged and
        	// writes the value back in its normal form; a stored 5, for example, reads as on and
        	// is written back as 1.
        	mSwitch.setChecked(optionEnabled);
        }
    };

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// A checked switch writes 1 and an unchecked one writes 0.
    	Settings.System.putInt(mContext.getContentResolver(), "glance_switch_onoff",
    			(isChecked ? 1 : 0));
    }
}
