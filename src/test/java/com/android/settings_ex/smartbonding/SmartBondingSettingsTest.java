/*
 * Opens the smart bonding screen in a SubSettings host before each test and drives its action bar
 * switch and size list. Settings are read back from Settings.System, with -1 meaning unset. The
 * switch stores smart_bonding and enables the size choice. When smart_bonding_notification is 1,
 * it first asks in a confirmation dialog, and checking that dialog's box clears the setting.
 */
package com.android.settings_ex.smartbonding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

import com.android.settings_ex.SubSettings;
import com.android.settings_ex.SubSettingsHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmartBondingSettingsTest {
    private PreferenceActivity host;
    private SmartBondingSettings screen;

    @Before
    public void setUp() {
        host = SubSettingsHost.open(SmartBondingSettings.class);
        // The fragment is looked up inside the host so that its preferences can be found directly.
        screen = SubSettingsHost.screen((SubSettings) host, SmartBondingSettings.class);
    }

    private int setting(String name) {
        return Settings.System.getInt(host.getContentResolver(), name, -1);
    }

    @Test
    public void switchTurnsBoosterOnAndEnablesTheSizeChoice() {
        Switch toggle = (Switch) host.getActionBar().getCustomView();
        toggle.performClick();
        assertEquals(1, setting("smart_bonding"));
        ListPreference size = (ListPreference) screen.findPreference("smart_bonding_size");
        assertTrue(size.isEnabled());

        // The change listener is called directly with the string "10", which must end up as the
        // integer 10 in smart_bonding_file_size.
        size.getOnPreferenceChangeListener().onPreferenceChange(size, "10");
        assertEquals(10, setting("smart_bonding_file_size"));
    }

    @Test
    public void withNotificationOnTheSwitchAsksFirstAndTheBoxStopsFurtherNotices() {
        Settings.System.putInt(host.getContentResolver(), "smart_bonding_notification", 1);
        ((Switch) host.getActionBar().getCustomView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TwCheckBox) ask.findViewById(R.id.confirm_check)).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, setting("smart_bonding"));
        assertEquals(0, setting("smart_bonding_notification"));
    }
}
