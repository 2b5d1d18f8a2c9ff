package com.android.settings_ex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.preference.PreferenceActivity;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingSwitchEnabler;

/**
 * Keeps a Bluetooth on/off switch in step with the Bluetooth radio: the switch follows
 * ACTION_STATE_CHANGED while resumed and flipping it enables or disables the adapter. Without an
 * adapter the switch is disabled. With a header and summary view given, the summary shows the
 * state too.
 */
public class BluetoothEnabler extends SettingSwitchEnabler {
    private final BluetoothAdapter mAdapter;
    private TextView mSummary;

    public BluetoothEnabler(Context context, Switch switch_) {
        super(context, switch_, null);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** The summary view, when given, also shows the radio state of the header's row. */
    public void setSwitch(Switch switch_, PreferenceActivity.Header header, TextView summary) {
        mHeader = header;
        mSummary = summary;
        setSwitch(switch_);
        updateSwitch();
    }

    @Override
    protected IntentFilter getFilter() {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    private int state() {
        return mAdapter == null ? BluetoothAdapter.ERROR : mAdapter.getState();
    }

    @Override
    protected boolean isOn() {
        return state() == BluetoothAdapter.STATE_ON || state() == BluetoothAdapter.STATE_TURNING_ON;
    }

    @Override
    protected boolean isSettled() {
        return state() == BluetoothAdapter.STATE_ON || state() == BluetoothAdapter.STATE_OFF;
    }

    @Override
    protected boolean setOn(boolean on) {
        return mAdapter != null && (on ? mAdapter.enable() : mAdapter.disable());
    }

    @Override
    protected void updateSwitch() {
        super.updateSwitch();
        if (mSummary != null) {
            mSummary.setText(state() == BluetoothAdapter.STATE_ON
                    ? R.string.header_switch_on : R.string.header_switch_off);
            if (mHeader != null) {
                mHeader.summary = mSummary.getText();
            }
        }
    }
}
