package com.android.settings_ex.wfd;

/** Told when the user flips a screen-mirroring switch; true means the change was handled. */
public interface WfdChangedListener {
	boolean onSwitchChanged(boolean value);
}
