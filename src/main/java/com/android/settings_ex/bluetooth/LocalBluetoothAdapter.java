package com.android.settings_ex.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Wraps the framework's BluetoothAdapter for the app.
 */
public class LocalBluetoothAdapter {
    private final BluetoothAdapter mAdapter;

    LocalBluetoothAdapter(BluetoothAdapter adapter) {
        mAdapter = adapter;
    }

    /** One of BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON, STATE_TURNING_OFF. */
    public int getBluetoothState() {
        return mAdapter.getState();
    }
}
