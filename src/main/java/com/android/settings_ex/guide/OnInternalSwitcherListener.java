package com.android.settings_ex.guide;

import android.widget.CompoundButton;

/**
 * Listener notified when an enabler's switcher changes its state.
 */
public interface OnInternalSwitcherListener {
    /**
     * @param buttonView
     * @param isChecked
     */
    boolean onSwitcherChanged(CompoundButton buttonView, boolean isChecked);
}
