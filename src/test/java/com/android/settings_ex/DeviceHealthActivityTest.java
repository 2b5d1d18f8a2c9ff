/*
 * Tests the device health activity, which is gated by a carrier feature string read through
 * CscFeature. When the string is false the activity finishes at once; when it is true the activity
 * shows action bar tabs whose fragments fill R.id.main_content. Tab 0 is expected to hold the
 * battery usage summary, tab 1 the application list with its own tabs hidden, and tab 2 a
 * data-usage screen. Installed packages and traffic counters are shadowed before the activity
 * starts, so the lists have known content.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceFragment;
import android.text.format.Formatter;

import com.android.settings_ex.applications.ManageApplications;
import com.android.settings_ex.fuelgauge.PowerUsageSummary;
import com.sec.android.app.CscFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class DeviceHealthActivityTest {
    @Test
    public void tabsSwapBatteryAndRunningApps() {
        CscFeature.getInstance().setString("CscFeature_ATT_Device_Health_Enabled", "true");
        DeviceHealthActivity health = Robolectric.buildActivity(DeviceHealthActivity.class).setup().get();
        // Tab changes are committed as fragment transactions, so pending ones are run before the
        // fragment in main_content is looked up.
        health.getFragmentManager().executePendingTransactions();
        assertTrue(health.getFragmentManager().findFragmentById(R.id.main_content) instanceof PowerUsageSummary);

        health.getActionBar().selectTab(health.getActionBar().getTabAt(1));
        health.getFragmentManager().executePendingTransactions();
        Fragment apps = health.getFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(apps instanceof ManageApplications);
        assertTrue(apps.getArguments().getBoolean("hidetabs"));
    }

    @Test
    public void appsAndDataTabsListInstalledAppsAndDataUse() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.chat";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        // Mobile traffic is 2000000 received plus 1000000 sent, giving 3000000 bytes. Wi-Fi is
        // total minus mobile: 8000000 + 2000000 − 3000000 = 7000000. These are the two sizes
        // checked below.
        ShadowTrafficStats.setMobileRxBytes(2000000);
        ShadowTrafficStats.setMobileTxBytes(1000000);
        ShadowTrafficStats.setTotalRxBytes(8000000);
        ShadowTrafficStats.setTotalTxBytes(2000000);
        CscFeature.getInstance().setString("CscFeature_ATT_Device_Health_Enabled", "true");
        DeviceHealthActivity health = Robolectric.buildActivity(DeviceHealthActivity.class).setup().get();

        health.getActionBar().selectTab(health.getActionBar().getTabAt(1));
        health.getFragmentManager().executePendingTransactions();
        PreferenceFragment apps = (PreferenceFragment) health.getFragmentManager().findFragmentById(R.id.main_content);
        // The app row is keyed by package name and titled with the non-localized label set above.
        assertEquals("Chat", apps.findPreference("com.example.chat").getTitle().toString());

        health.getActionBar().selectTab(health.getActionBar().getTabAt(2));
        health.getFragmentManager().executePendingTransactions();
        PreferenceFragment data = (PreferenceFragment) health.getFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(Formatter.formatFileSize(health, 3000000), data.findPreference("data_usage_mobile").getSummary());
        assertEquals(Formatter.formatFileSize(health, 7000000), data.findPreference("data_usage_wifi").getSummary());
    }

    @Test
    public void withoutTheCarrierFeatureItCloses() {
        CscFeature.getInstance().setString("CscFeature_ATT_Device_Health_Enabled", "false");
        assertTrue(Robolectric.buildActivity(DeviceHealthActivity.class).setup().get().isFinishing());
    }
}
