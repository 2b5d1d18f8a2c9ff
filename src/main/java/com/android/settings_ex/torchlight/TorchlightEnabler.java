/*
 * Keeps an on/off Switch in step with the system setting "torchlight_enable", where 1 means on and
 * any other value means off. resume or setSwitch copies the stored value into the switch and
 * registers this object as its listener. After that, each user toggle reaches onCheckedChanged,
 * which writes the new value back to the setting.
 */
package com.android.settings_ex.torchlight;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public final class TorchlightEnabler extends PreferenceActivity implements
		CompoundButton.OnCheckedChangeListener {
	private final Context mContext;
	private Switch mSwitch;
	private Header mHeader = null;
	private int mPosition = 0;

	/**
	 * The constructor does not register a listener, so toggles are not saved until resume or
	 * setSwitch has been called.
	 */
	public TorchlightEnabler(Context context, Switch switch_) {
		mContext = context;
		mSwitch = switch_;
	}

	/**
	 * The stored value is applied before the listener is attached, so this first setChecked never
	 * reaches onCheckedChanged.
	 */
	public void resume() {
		int state = Settings.System.getInt(mContext.getContentResolver(),
				"torchlight_enable", 0);
		Log.secD("TorchlightEnabler", "resume");
		if (state == 1) {
			mSwitch.setChecked(true);
		} else {
			mSwitch.setChecked(false);
		}
		mSwitch.setOnCheckedChangeListener(this);
	}

	public void setSwitch(Switch switch_) {
		// Passing the switch already held does nothing, so nothing is re-read and no listener is
		// registered twice.
		if (mSwitch == switch_) {
			return;
		} else {
			mSwitch = switch_;
			mSwitch.setOnCheckedChangeListener(this);
			int state = Settings.System.getInt(mContext.getContentResolver(),
					"torchlight_enable", 0);
			if (state == 1) {
				mSwitch.setChecked(true);
			} else {
				mSwitch.setChecked(false);
			}
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int state = Settings.System.getInt(mContext.getContentResolver(),
				"torchlight_enable", 0);
		// The setting is written only when the switch and the stored value disagree. For example,
		// checked with stored 0 writes 1, while checked with stored 1 writes nothing, so
		// re-applying the stored state (as setSwitch does) causes no write.
		if (isChecked && state == 0) {
			mSwitch.setChecked(true);
			Settings.System.putInt(mContext.getContentResolver(),
					"torchlight_enable", 1);
		} else if (!isChecked && state == 1) {
			mSwitch.setChecked(false);
			Settings.System.putInt(mContext.getContentResolver(),
					"torchlight_enable", 0);
		}
	}

}
