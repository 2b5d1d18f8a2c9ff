package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternUtilsSec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lock wizards, as ChooseLockGeneric and the lock screens start them. */
@RunWith(RobolectricTestRunner.class)
public class LockChoicesTest {
    private static void enter(Activity a, String pin) {
        ((EditText) a.findViewById(R.id.password_entry)).setText(pin);
        a.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a lock type in the chooser and returns the screen it starts. */
    private static Intent chooserPick(String key) {
        Intent intent = new Intent().putExtra("confirm_credentials", false);
        Activity chooser = Robolectric.buildActivity(ChooseLockGeneric.InternalActivity.class, intent).setup().get();
        android.preference.PreferenceFragment f = (android.preference.PreferenceFragment) chooser.getFragmentManager().getFragments().get(0);
        f.onPreferenceTreeClick(f.getPreferenceScreen(), f.findPreference(key));
        return shadowOf(chooser).getNextStartedActivity();
    }

    private static Activity pinWizard(Intent intent) {
        return Robolectric.buildActivity(ChooseLockAdditionalPin.class, intent).setup().get();
    }

    @Test
    public void backupPinIsSavedWithThePatternItBacksUp() {
        Intent intent = new Intent().putExtra("firstlock", "\u0000\u0001\u0002\u0005")
                .putExtra("lockscreen.biometric_weak_fallback", true);
        Activity a = pinWizard(intent);
        enter(a, "2580");
        enter(a, "2580");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());
        LockPatternUtils utils = new ChooseLockSettingsHelper(a).utils();
        assertTrue(utils.isSecure(UserHandle.myUserId()));
        assertTrue(LockPatternUtilsSec.checkPasswordHistory(utils, "2580"));
        assertTrue(LockPatternUtilsSec.usingBiometricWeak(utils));
    }

    @Test
    public void choosingPinInTheLockTypeChooserSetsAPinLock() {
        Activity a = pinWizard(chooserPick("unlock_set_pin"));
        enter(a, "4712");
        enter(a, "4712");
        LockPatternUtils utils = new ChooseLockSettingsHelper(a).utils();
        assertEquals(LockPatternUtils.CREDENTIAL_TYPE_PIN, utils.getCredentialTypeForUser(UserHandle.myUserId()));
        assertEquals(android.app.admin.DevicePolicyManager.PASSWORD_QUALITY_NUMERIC,
                utils.getKeyguardStoredPasswordQuality(UserHandle.myUserId()));
    }

    @Test
    public void aMismatchedConfirmationOrARecentPinIsRefused() {
        Activity a = pinWizard(new Intent());
        enter(a, "2580");
        enter(a, "1111");
        assertFalse(a.isFinishing());
        TextView header = a.findViewById(R.id.headerText);
        assertEquals(a.getString(R.string.lockpassword_confirm_passwords_dont_match), header.getText().toString());
        enter(a, "2580");
        assertTrue(a.isFinishing());

        Activity again = pinWizard(new Intent());
        enter(again, "2580");
        assertEquals(again.getString(R.string.lockpassword_password_recently_used), header(again));
        enter(again, "12");
        assertEquals(again.getString(R.string.lockpassword_password_too_short, 4), header(again));
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.headerText)).getText().toString();
    }

    @Test
    public void motionLockTurnsOnTiltToUnlock() {
        Activity a = Robolectric.buildActivity(ChooseLockMotion.class).setup().get();
        a.findViewById(R.id.ok_button).performClick();
        assertEquals(1, Settings.Secure.getInt(a.getContentResolver(), "lock_motion_tilt_to_unlock", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        a = Robolectric.buildActivity(ChooseLockMotion.class).setup().get();
        a.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(a).getResultCode());
    }

    @Test
    public void motionLockClosesWhenTheCurrentLockIsNotConfirmed() {
        Activity pin = pinWizard(new Intent());
        enter(pin, "3690");
        enter(pin, "3690");
        Activity a = Robolectric.buildActivity(ChooseLockMotion.class,
                new Intent().putExtra("confirm_credentials", true)).setup().get();
        Intent confirm = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(confirm, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void smartLockOfTheChooserExplainsItselfThenReopensTheChooserInBlockMode() {
        Settings.System.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), "wmanager_connected", 1);
        Activity a = Robolectric.buildActivity(ChooseLockBLock.class, chooserPick("unlock_set_smart")).setup().get();
        a.findViewById(R.id.continue_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseLockGeneric.InternalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Block", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void faceWarningLeadsToFaceSetupWithTheLockChooserToFollow() {
        Activity a = Robolectric.buildActivity(ChooseLockFaceWarning.class).setup().get();
        a.findViewById(R.id.next_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.facelock.SetupIntro", next.getComponent().getClassName());
        assertTrue(next.getParcelableExtra("PendingIntent") != null);
    }
}
