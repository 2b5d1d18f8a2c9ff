package com.android.settings_ex.encryption;

import android.dirEncryption.DirEncryptionManager;
import android.dirEncryption.SDCardEncryptionPolicies;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.settings_ex.R;

/**
 * Screen of SD card encryption, opened from the security screen's entry (and named by the start:
 * whitelist, tab lists). It says whether the applied policy encrypts the card and starts the
 * wizard (CryptSDCardFullOption, then the media question, the confirmation and the last step,
 * which applies it) with that policy, asking to encrypt (enc 1) a plain card and to decrypt (enc 2)
 * an encrypted one; the wizard's answers replace fullEnc and excludeMedia.
 */
public class CryptSDCardSettings extends PreferenceFragment {
    private static final int ENCRYPT = 1;
    private static final int DECRYPT = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.crypt_sdcard_encryption_option_confirm, container, false);
        view.findViewById(R.id.sd_enc_btn_apply).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final SDCardEncryptionPolicies policy = new DirEncryptionManager(getActivity()).getStorageCardEncryptionPolicies();
        final boolean encrypted = policy.mEnc == ENCRYPT;
        ((TextView) getView().findViewById(R.id.sd_enc_info_messages)).setText(
                encrypted ? R.string.sd_enc_settings_encrypted : R.string.sd_enc_settings_plain);
        Button start = getView().findViewById(R.id.sd_enc_btn);
        start.setText(encrypted ? R.string.sd_enc_settings_decrypt : R.string.sd_enc_settings_encrypt);
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Preference wizard = new Preference(getActivity());
                wizard.setFragment(CryptSDCardFullOption.class.getName());
                wizard.setTitle(R.string.sd_enc_array);
                wizard.getExtras().putInt("enc", encrypted ? DECRYPT : ENCRYPT);
                wizard.getExtras().putInt("fullEnc", policy.mFullEnc);
                wizard.getExtras().putInt("excludeMedia", policy.mExcludeMedia);
                ((PreferenceActivity) getActivity()).onPreferenceStartFragment(CryptSDCardSettings.this, wizard);
            }
        });
    }
}
