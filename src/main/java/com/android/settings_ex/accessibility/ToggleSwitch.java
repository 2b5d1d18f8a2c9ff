package com.android.settings_ex.accessibility;

import android.content.Context;
import android.widget.Switch;

/**
 * A switch whose user toggles first go to an OnBeforeCheckedChangeListener: the change happens
 * only when the listener returns true. The owner sets the state itself with setCheckedInternal
 * (for example after a confirmation dialog).
 */
public class ToggleSwitch extends Switch {

    public interface OnBeforeCheckedChangeListener {
        /** Returns true to let the switch take the new state. */
        boolean onBeforeCheckedChanged(ToggleSwitch toggleSwitch, boolean checked);
    }

    private OnBeforeCheckedChangeListener mOnBeforeListener;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public void setOnBeforeCheckedChangeListener(OnBeforeCheckedChangeListener listener) {
        mOnBeforeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mOnBeforeListener != null && !mOnBeforeListener.onBeforeCheckedChanged(this, checked)) {
            return;
        }
        super.setChecked(checked);
    }

    public void setCheckedInternal(boolean checked) {
        super.setChecked(checked);
    }
}
