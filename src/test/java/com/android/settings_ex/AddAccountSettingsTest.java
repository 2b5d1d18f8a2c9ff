/*
 * Starts the add-account activity with the platform ACTION_ADD_ACCOUNT intent, with no account
 * types set up by the test. It checks that the activity finishes at once after showing a toast
 * saying no account types are available.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.settings_ex.accounts.AddAccountSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddAccountSettingsTest {
    @Test
    public void withoutAccountTypesTheUserIsToldAndNothingOpens() {
        AddAccountSettings screen = Robolectric.buildActivity(AddAccountSettings.class,
                new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT)).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.showedToast("No account types are available."));
    }
}
