/*
 * Robolectric tests that open account, cloud and home-hub settings screens through the Screens
 * helper and check what they show or change in the shadowed ContentResolver, AccountManager and
 * broadcast log. Before each test, setUp registers two sync adapter types with different account
 * types, so screens filtered by the test account's type see only one authority. Each test builds
 * its own arguments Bundle. The tests share only the constant test account and the application
 * context.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.accountmanagement.HomeSyncAccountManagement;
import com.android.settings_ex.accounts.AccountSyncSettings;
import com.android.settings_ex.accounts.ManageAccountsSettings;
import com.android.settings_ex.cloud.CloudPhotosSyncFragment;
import com.android.settings_ex.cloud.CloudSettings;
import com.android.settings_ex.cloud.CloudSettingsMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Accounts, cloud and home-hub account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsCloudTest {
    /**
     * Test account shared by every test; its type matches the contacts adapter registered in setUp
     * and not the calendar one.
     */
    private static final Account SAMSUNG = new Account("me@example.com", "com.osp.app.signin");
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType("com.android.contacts", SAMSUNG.type, true, true),
                new SyncAdapterType("com.android.calendar", "com.google", true, true)});
    }

    @Test
    public void accountSyncSwitchesTurnSyncOfOneContentTypeOnAndOff() throws Exception {
        Bundle args = new Bundle();
        args.putParcelable("account", SAMSUNG);
        AccountSyncSettings f = Screens.open(AccountSyncSettings.class, args);
        // Only one preference is expected because the calendar adapter belongs to another account
        // type, leaving just the contacts switch.
        assertEquals(1, f.getPreferenceScreen().getPreferenceCount());
        // Two clicks on the same switch check that it writes automatic sync through to
        // ContentResolver, first turning it on and then off.
        Screens.click(f, "com.android.contacts");
        assertTrue(ContentResolver.getSyncAutomatically(SAMSUNG, "com.android.contacts"));
        Screens.click(f, "com.android.contacts");
        assertFalse(ContentResolver.getSyncAutomatically(SAMSUNG, "com.android.contacts"));
    }

    @Test
    public void accountsOfOneTypeAreListed() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(SAMSUNG);
        shadowOf(AccountManager.get(app)).addAccount(new Account("other@example.com", "com.google"));
        Bundle args = new Bundle();
        args.putString("account_type", SAMSUNG.type);
        ManageAccountsSettings f = Screens.open(ManageAccountsSettings.class, args);
        // Two accounts exist but only one has the requested type, so exactly one row, titled with
        // that account's name, is expected.
        assertEquals(1, f.getPreferenceScreen().getPreferenceCount());
        assertEquals(SAMSUNG.name, f.getPreferenceScreen().getPreference(0).getTitle());
    }

    @Test
    public void cloudHubOffersSignInUntilASamsungAccountExists() throws Exception {
        CloudSettingsMainFragment f = Screens.open(CloudSettingsMainFragment.class, null);
        // With no account of the test type added, the sign-in row is present and the data-sync row
        // is absent.
        assertNotNull(f.findPreference("pref_add_samsung_account"));
        assertNull(f.findPreference("pref_dataSync"));
    }

    @Test
    public void photoSyncWifiOnlyIsSentToTheCloudAgent() throws Exception {
        // Photo sync is enabled in the cloud settings before the screen opens, which is the state
        // the wifi-only row is tested under.
        CloudSettings.getInstance(new Bundle()).setPhotoSync(true);
        CloudPhotosSyncFragment f = Screens.open(CloudPhotosSyncFragment.class, null);
        CheckBoxPreference wifiOnly = (CheckBoxPreference) f.findPreference("pref_wifi_only");
        Screens.click(f, "pref_wifi_only");
        Intent sent = null;
        // Scans every broadcast sent so far and keeps the last one with the change-request action.
        // If none matched, sent stays null and the getBundleExtra call below fails the test with a
        // NullPointerException.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.sec.android.cloudagent.settings.ACTION_REQUEST_CHANGED".equals(i.getAction())) sent = i;
        }
        Bundle wifi = sent.getBundleExtra("wifiOnly");
        assertEquals("photo", wifi.getString("wifiOnlyType"));
        // Compares against the checkbox state after the click rather than a fixed value, so the
        // check holds whichever state the row starts in.
        assertEquals(wifiOnly.isChecked(), wifi.getBoolean("wifiOnlyValue"));
    }

    @Test
    public void hubAccountsScreenExplainsSetupWhenTheHubHasNoAdmin() throws Exception {
        HomeSyncAccountManagement f = Screens.open(HomeSyncAccountManagement.class, null);
        // With no hub admin set up, the empty layout is expected to be visible and its hint text
        // to be non-empty.
        View empty = f.getView().findViewById(R.id.empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(((TextView) empty.findViewById(R.id.hintString)).getText().length() > 0);
    }
}
