package com.android.settings_ex.bluetooth;

/** Bluetooth screen, opened from its header; named by the start (whitelist, tab lists). */
public class BluetoothSettings extends DeviceListPreferenceFragment {
}
