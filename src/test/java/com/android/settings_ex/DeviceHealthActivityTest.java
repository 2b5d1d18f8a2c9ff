package com.android.settings_ex;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.android.settings_ex.applications.ManageApplications;
import com.android.settings_ex.fuelgauge.PowerUsageSummary;
import com.sec.android.app.CscFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceHealthActivityTest {
    @Test
    public void tabsSwapBatteryAndRunningApps() {
        CscFeature.getInstance().setString("CscFeature_ATT_Device_Health_Enabled", "true");
        DeviceHealthActivity health = Robolectric.buildActivity(DeviceHealthActivity.class).setup().get();
        health.getFragmentManager().executePendingTransactions();
        assertTrue(health.getFragmentManager().findFragmentById(R.id.main_content) instanceof PowerUsageSummary);

        health.getActionBar().selectTab(health.getActionBar().getTabAt(1));
        health.getFragmentManager().executePendingTransactions();
        Fragment apps = health.getFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(apps instanceof ManageApplications);
        assertTrue(apps.getArguments().getBoolean("hidetabs"));
    }

    @Test
    public void withoutTheCarrierFeatureItCloses() {
        CscFeature.getInstance().setString("CscFeature_ATT_Device_Health_Enabled", "false");
        assertTrue(Robolectric.buildActivity(DeviceHealthActivity.class).setup().get().isFinishing());
    }
}
