package com.android.settings_ex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * The app's one handle on the local Bluetooth stack; search reads the adapter state through it.
 */
public class LocalBluetoothManager {
    private static LocalBluetoothManager sInstance;

    private final LocalBluetoothAdapter mLocalAdapter;

    private LocalBluetoothManager(LocalBluetoothAdapter adapter) {
        mLocalAdapter = adapter;
    }

    /** Returns the shared manager, or null when the device has no Bluetooth. */
    public static synchronized LocalBluetoothManager getInstance(Context context) {
        if (sInstance == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return null;
            }
            sInstance = new LocalBluetoothManager(new LocalBluetoothAdapter(adapter));
        }
        return sInstance;
    }

    public LocalBluetoothAdapter getBluetoothAdapter() {
        return mLocalAdapter;
    }
}
