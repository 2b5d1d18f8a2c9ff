package com.android.settings_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.dirEncryption.DirEncryptionManager;
import android.os.Bundle;
import android.provider.Settings;

import com.android.settings_ex.encryption.CryptSDCardConfirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Last step of the SD-card encryption wizard: the choices are applied with the password. */
@RunWith(RobolectricTestRunner.class)
public class SdCardEncryptionTest {
    @Test
    public void confirmAppliesTheChosenPolicyAndEncryptsTheCard() throws Exception {
        Bundle args = new Bundle();
        args.putString("password", "2580");
        args.putInt("enc", 1);
        args.putInt("fullEnc", 4);
        args.putInt("excludeMedia", 6);
        CryptSDCardConfirm f = DAScreens.open(CryptSDCardConfirm.class, args);
        f.getView().findViewById(R.id.sd_enc_confirm_btn).performClick();
        android.content.ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("1,4,6", Settings.Secure.getString(cr, DirEncryptionManager.POLICY));
        assertEquals(new DirEncryptionManager(RuntimeEnvironment.getApplication()).getExternalSdPath(),
                Settings.Secure.getString(cr, DirEncryptionManager.ENCRYPTED_PATH));
    }

    @Test
    public void withoutTheWizardChoicesNothingCanBeApplied() throws Exception {
        CryptSDCardConfirm f = DAScreens.open(CryptSDCardConfirm.class, new Bundle());
        assertFalse(f.getView().findViewById(R.id.sd_enc_confirm_btn).isEnabled());
    }
}
