package com.android.settings_ex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the Bluetooth device list screens. While shown it caches the address of every device
 * a scan finds; the cache (plus the bonded devices) outlives the screen, so the guide can count
 * the devices seen so far.
 */
public class DeviceListPreferenceFragment extends PreferenceFragment {
    private static final Set<String> sCachedDevices = new HashSet<String>();

    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                synchronized (sCachedDevices) {
                    sCachedDevices.add(device.getAddress());
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mFoundReceiver);
    }

    /** Number of distinct devices found by scans or bonded to this device. */
    public static int getCachedDevicesNumber(Context context) {
        Set<String> all;
        synchronized (sCachedDevices) {
            all = new HashSet<String>(sCachedDevices);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                all.add(device.getAddress());
            }
        }
        return all.size();
    }
}
