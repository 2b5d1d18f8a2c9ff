/*
 * Tests the lock-type chooser by building its activities and clicking rows of the preference
 * fragment they host. The internal activity is started with confirm_credentials false, so no
 * credential prompt is expected before a choice. The public activity, opened with a PIN already
 * set, is expected to ask for confirmation first. Results are checked through LockPatternUtils,
 * the activity result code and the next activity started.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.UserHandle;
import android.preference.PreferenceFragment;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseLockGenericTest {
    private static PreferenceFragment fragment(Activity a) {
        // Takes the first fragment in the manager. If another fragment were added before the
        // chooser's, the cast would fail or pick the wrong fragment.
        return (PreferenceFragment) a.getFragmentManager().getFragments().get(0);
    }

    private static void click(PreferenceFragment f, String key) {
        // Calls onPreferenceTreeClick directly instead of clicking a view; an unknown key passes
        // null as the preference.
        f.onPreferenceTreeClick(f.getPreferenceScreen(), f.findPreference(key));
    }

    @Test
    public void choosingNoneDisablesTheLockScreen() {
        Intent intent = new Intent().putExtra("confirm_credentials", false);
        Activity a = Robolectric.buildActivity(ChooseLockGeneric.InternalActivity.class, intent).setup().get();
        click(fragment(a), "unlock_set_off");
        LockPatternUtils utils = new ChooseLockSettingsHelper(a).utils();
        assertTrue(utils.isLockScreenDisabled(UserHandle.myUserId()));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aSecureLockIsConfirmedBeforeAnyChoice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the PIN 1234 over no previous credential for the current user, so the chooser
        // opened next meets a secure lock.
        new ChooseLockSettingsHelper(host).utils().setLockCredential(
                LockscreenCredential.createPin("1234"), LockscreenCredential.createNone(), UserHandle.myUserId());
        Activity a = Robolectric.buildActivity(ChooseLockGeneric.class).setup().get();
        Intent confirm = shadowOf(a).getNextStartedActivity();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // A choice made before the confirmation result comes back must not finish the activity.
        click(fragment(a), "unlock_set_none");
        assertFalse(a.isFinishing());
    }

    @Test
    public void asFallbackOnlyPinIsOfferedAndOpensThePinWizard() {
        Intent intent = new Intent().putExtra("confirm_credentials", false)
                .putExtra("lockscreen.biometric_weak_fallback", true);
        Activity a = Robolectric.buildActivity(ChooseLockGeneric.InternalActivity.class, intent).setup().get();
        PreferenceFragment f = fragment(a);
        // In fallback mode the none option is removed. Choosing PIN starts the additional-PIN
        // activity and passes the fallback flag on.
        assertNull(f.findPreference("unlock_set_none"));
        click(f, "unlock_set_pin");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.settings_ex.ChooseLockAdditionalPin", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("lockscreen.biometric_weak_fallback", false));
    }
}
