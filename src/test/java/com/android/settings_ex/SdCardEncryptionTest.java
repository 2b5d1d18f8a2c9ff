/*
 * Drives the last steps of the SD-card encryption wizard in SubSettings. The confirm step takes
 * its inputs from arguments "password", "enc", "fullEnc" and "excludeMedia". It writes two secure
 * settings: "sd_encryption_policy", the three numbers joined by commas, and "sd_encryption_path",
 * taken from DirEncryptionManager. With a PIN lock set, the options step asks for the device
 * credential on apply, then opens the confirm step with the returned password and its own choices.
 * The full run starts from the security screen and ends with the entry screen's button showing the
 * decrypt label. With no arguments, the confirm button is disabled.
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.dirEncryption.DirEncryptionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.UserHandle;
import android.provider.Settings;

import com.android.internal.widget.LockscreenCredential;
import com.android.settings_ex.encryption.CryptSDCardConfirm;
import com.android.settings_ex.encryption.CryptSDCardFullOption;
import com.android.settings_ex.encryption.CryptSDCardMMOption;
import com.android.settings_ex.encryption.CryptSDCardSettings;
import com.android.settings_ex.encryption.CryptSDCardOptionConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Last step of the SD-card encryption wizard: the choices are applied with the password. */
@RunWith(RobolectricTestRunner.class)
public class SdCardEncryptionTest {
    @Test
    public void confirmAppliesTheChosenPolicyAndEncryptsTheCard() throws Exception {
        Bundle args = new Bundle();
        args.putString("password", "2580");
        // enc 1, fullEnc 4 and excludeMedia 6 are stored in that order as "1,4,6".
        args.putInt("enc", 1);
        args.putInt("fullEnc", 4);
        args.putInt("excludeMedia", 6);
        CryptSDCardConfirm f = Screens.open(CryptSDCardConfirm.class, args);
        f.getView().findViewById(R.id.sd_enc_confirm_btn).performClick();
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("1,4,6", Settings.Secure.getString(cr, "sd_encryption_policy"));
        // The expected path is what a fresh manager reports for the external SD card.
        assertEquals(new DirEncryptionManager(RuntimeEnvironment.getApplication()).getExternalSdPath(),
                Settings.Secure.getString(cr, "sd_encryption_path"));
    }

    @Test
    public void applyingAsksForTheLockPasswordAndHandsItToTheLastStep() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A PIN lock is stored before opening, so the device has a credential for the apply step
        // to confirm.
        new ChooseLockSettingsHelper(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get()).utils()
                .setLockCredential(com.android.internal.widget.LockscreenCredential.createPin("2580"),
                        com.android.internal.widget.LockscreenCredential.createNone(), android.os.UserHandle.myUserId());
        Bundle args = new Bundle();
        args.putInt("enc", 1);
        args.putInt("fullEnc", 5);
        args.putInt("excludeMedia", 6);
        CryptSDCardOptionConfirm f = Screens.open(CryptSDCardOptionConfirm.class, args);
        f.getView().findViewById(R.id.sd_enc_btn_apply).performClick();
        android.content.Intent confirm = shadowOf(f.getActivity()).getNextStartedActivity();
        // Apply starts the platform's confirm-credential activity rather than checking the
        // password itself.
        assertEquals(android.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // The credential result is delivered by calling onActivityResult directly, with request
        // code 100 and the password as an extra.
        f.onActivityResult(100, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("password", "2580"));
        // Idling lets the confirm fragment be added before it is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CryptSDCardConfirm last = (CryptSDCardConfirm) f.getActivity().getFragmentManager().getFragments().stream()
                .filter(x -> x instanceof CryptSDCardConfirm).findFirst().get();
        assertEquals("2580", last.getArguments().getString("password"));
        // fullEnc 5 passes from the options step to the confirm step unchanged, together with the
        // confirmed password.
        assertEquals(5, last.getArguments().getInt("fullEnc"));
    }

    @Test
    public void securityScreenOpensTheWizardOnTheCurrentPolicyAndItEncryptsTheCard() throws Exception {
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        // External storage is made removable and mounted before the security screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.app.Activity a = Screens.open(SecuritySettings.class, null).getActivity();
        new ChooseLockSettingsHelper(a).utils().setLockCredential(LockscreenCredential.createPin("2580"),
                LockscreenCredential.createNone(), UserHandle.myUserId());
        // The "sdEncpref" preference on the security screen opens the wizard's first step in the
        // same SubSettings activity.
        Screens.click(SubSettingsHost.screen((SubSettings) a, SecuritySettings.class), "sdEncpref");
        tap(a, CryptSDCardSettings.class, R.id.sd_enc_btn);
        // Answering no here and yes on the next step leads to fullEnc 5 and excludeMedia 6.
        // Together with enc 1 they are stored as "1,5,6".
        tap(a, CryptSDCardFullOption.class, R.id.sd_enc_btn_no);
        tap(a, CryptSDCardMMOption.class, R.id.sd_enc_btn_yes);
        tap(a, CryptSDCardOptionConfirm.class, R.id.sd_enc_btn_apply);
        // The result answers the confirm-credential intent that apply started, returning the PIN
        // as "password".
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("password", "2580"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(a, CryptSDCardConfirm.class, R.id.sd_enc_confirm_btn);
        assertEquals("1,5,6", Settings.Secure.getString(a.getContentResolver(), "sd_encryption_policy"));
        // Opening the entry screen again after encryption must offer decryption instead of
        // encryption.
        android.view.View entry = Screens.open(CryptSDCardSettings.class, null).getView(); // opened again
        assertEquals(a.getString(R.string.sd_enc_settings_decrypt), ((android.widget.Button) entry.findViewById(R.id.sd_enc_btn)).getText());
    }

    /**
     * Clicks a button on the wizard step currently shown in SubSettings. Idling lets the next
     * step's fragment be added before the following tap looks it up.
     */
    private static void tap(android.app.Activity a, Class<? extends android.app.Fragment> step, int button) {
        SubSettingsHost.screen((SubSettings) a, step).getView().findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutTheWizardChoicesNothingCanBeApplied() throws Exception {
        // An empty bundle gives the confirm step neither a password nor any choices.
        CryptSDCardConfirm f = Screens.open(CryptSDCardConfirm.class, new Bundle());
        assertFalse(f.getView().findViewById(R.id.sd_enc_confirm_btn).isEnabled());
    }
}
