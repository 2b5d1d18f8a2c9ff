/*
 * Battery use: the battery's level, charging state, health, temperature and voltage from the
 * battery broadcast, refreshed while the screen is shown.
 */
package com.android.settings_ex.fuelgauge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class PowerUsageSummary extends SettingsPreferenceFragment {
    /**
     * The five rows are created in onCreate and rewritten on each updateBattery call, so onCreate
     * has to run before any battery data arrives.
     */
    private Preference mLevel;
    private Preference mStatus;
    private Preference mHealth;
    private Preference mTemperature;
    private Preference mVoltage;

    /**
     * Refreshes the rows on each ACTION_BATTERY_CHANGED broadcast while registered, which is from
     * onResume to onPause.
     */
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        mLevel = addRow(screen, "battery_level", getText(R.string.battery_level));
        mStatus = addRow(screen, "battery_status", getText(R.string.battery_status));
        mHealth = addRow(screen, "battery_health", getText(R.string.battery_health));
        mTemperature = addRow(screen, "battery_temperature", getText(R.string.battery_temperature));
        mVoltage = addRow(screen, "battery_voltage", getText(R.string.battery_voltage));
        setPreferenceScreen(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering returns its last value.
        // That fills the rows at once instead of waiting for the next change.
        Intent battery = getActivity().registerReceiver(mBatteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            updateBattery(battery);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so no updates arrive while the screen is paused.
        getActivity().unregisterReceiver(mBatteryReceiver);
    }

    void updateBattery(Intent battery) {
        // A missing level reads as 0, and a missing scale as 100.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The percentage is level*100/scale. For example, level 45 with scale 50 shows "90%". A
        // scale of 0 or less shows the raw level.
        mLevel.setSummary((scale > 0 ? level * 100 / scale : level) + "%");
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);
        int statusText;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING: statusText = R.string.battery_charging; break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING: statusText = R.string.battery_discharging; break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING: statusText = R.string.battery_not_charging; break;
            case BatteryManager.BATTERY_STATUS_FULL: statusText = R.string.battery_full; break;
            // Covers BATTERY_STATUS_UNKNOWN and any status value not listed above.
            default: statusText = R.string.battery_unknown; break;
        }
        mStatus.setSummary(statusText);
        int health = battery.getIntExtra(BatteryManager.EXTRA_HEALTH,
                BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // Any health other than good or unknown, such as overheat or dead, shows battery_bad.
        mHealth.setSummary(health == BatteryManager.BATTERY_HEALTH_GOOD ? R.string.battery_good
                : health == BatteryManager.BATTERY_HEALTH_UNKNOWN ? R.string.battery_unknown
                : R.string.battery_bad);
        // The extra is in tenths of a degree Celsius, and a missing value reads 0.
        int tenths = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // For example, 325 shows "32.5 °C". For -15, the integer division gives -1 and abs(-5)
        // gives 5, so it shows "-1.5 °C".
        mTemperature.setSummary(tenths / 10 + "." + Math.abs(tenths % 10) + " \u00b0C");
        // The extra is in millivolts; a missing value shows "0 mV".
        mVoltage.setSummary(battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + " mV");
    }
}
