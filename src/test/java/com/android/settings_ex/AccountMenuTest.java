/*
 * Checks that the account menu lists one preference per account whose type has a registered
 * authenticator with a label, keyed by the account type and titled with that label. An account
 * whose type has no authenticator is left out.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Application;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The accounts menu: one entry per account type whose authenticator has a label. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {
    @Test
    public void listsAccountTypesWithALabelledAuthenticator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager am = AccountManager.get(app);
        // Registers an authenticator for the first type only, owned by this app so that its label
        // resource comes from the app's own strings.
        shadowOf(am).addAuthenticator(new AuthenticatorDescription("com.dropbox.android.account",
                app.getPackageName(), R.string.cloud_name_dropbox, 0, 0, 0));
        shadowOf(am).addAccount(new Account("me@example.com", "com.dropbox.android.account"));
        // This account's type has no authenticator, so it has no label and must not appear; the
        // count of one below depends on that.
        shadowOf(am).addAccount(new Account("x@example.com", "com.example.unlabelled"));
        AccountMenu f = Screens.open(AccountMenu.class, null);
        PreferenceGroup accounts = (PreferenceGroup) f.findPreference("account_menu_category");
        assertEquals(1, accounts.getPreferenceCount());
        assertEquals("com.dropbox.android.account", accounts.getPreference(0).getKey());
        assertEquals(app.getString(R.string.cloud_name_dropbox), accounts.getPreference(0).getTitle());
    }
}
