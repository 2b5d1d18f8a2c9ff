/*
 * Final screen of the SD card encryption sequence. It reads a password and three policy values
 * (enc, fullEnc, excludeMedia) from its fragment arguments, shows a bulleted summary of what will
 * happen, and on the button press gives the policy and password to DirEncryptionManager.
 * onCreateView must run before onResume, because restoreUI reads mUserPolicies and the text views
 * that onCreateView fills in. The button is enabled only when all three policy values arrived, and
 * each missing one shows up as the default -1. After encryption is requested, it sets RESULT_OK on
 * the host activity and backs out of this screen.
 */
package com.android.settings_ex.encryption;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.dirEncryption.DirEncryptionManager;
import android.dirEncryption.SDCardEncryptionPolicies;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserManager;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class CryptSDCardConfirm extends Fragment {
    private View mContentView;
    private Activity mParent;
    private boolean DEBUG = true;
    private SDCardEncryptionPolicies mUserPolicies = null;
    private DirEncryptionManager mDem = null;

    private TextView mSdCardEncMessageTitle = null;
    private TextView mSdCardEncMessages = null;
    private Button mButtonEncSdCard = null;
    /**
     * Filled from the "password" argument in onCreateView and passed unchanged to encryptStorage
     * when the button is pressed.
     */
    private String mPassword = "";

    /**
     * Read once when the class loads. Only the exact string "true" for ro.sec.fle.encryption turns
     * it on, and an absent property reads as "false". In restoreUI it controls whether the
     * directory bullets can appear.
     */
    private static final boolean FULL_DIR_ENC_ENABLED = "true".equals(SystemProperties.get("ro.sec.fle.encryption", "false"));

    public void onResume() {
    	super.onResume();
    	// The summary is rebuilt on every resume from mUserPolicies, which onCreateView has
    	// already filled.
    	restoreUI();
    }

    public void onPause() {
    	super.onPause();
    }

    public void onAttach(Activity parent) {
        super.onAttach(parent);
        // Needed later to construct DirEncryptionManager and to set the result and navigate back
        // after encryption starts.
        this.mParent = parent;
        Log.secD("CryptSDCardEncStatus","onAttach");
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        mContentView = inflater.inflate(com.android.settings_ex.R.layout.crypt_sdcard_encryption_confirm, null);
        mDem = new DirEncryptionManager(mParent);

        mSdCardEncMessageTitle = (TextView) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_info_message_title);
        mSdCardEncMessages = (TextView) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_confirm_messages);
        mButtonEncSdCard = (Button) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_confirm_btn);
        mButtonEncSdCard.requestFocus();

        // These arguments come from CryptSDCardOptionConfirm.showFinalConfirmation. Each int falls
        // back to -1 when its key is absent, and the check below relies on that.
        mPassword = getArguments().getString("password");
        mUserPolicies = new SDCardEncryptionPolicies();
        mUserPolicies.mEnc = getArguments().getInt("enc", -1);
        mUserPolicies.mFullEnc = getArguments().getInt("fullEnc", -1);
        mUserPolicies.mExcludeMedia = getArguments().getInt("excludeMedia", -1);
        Log.secD("CryptSDCardEncStatus", "Final Confirm - enc : " + mUserPolicies.mEnc + " fullEnc : " + mUserPolicies.mFullEnc + " excludeMedia : " + mUserPolicies.mExcludeMedia);
        // One missing value is enough to disable the button, so applySDEncryption cannot be
        // reached from this screen with an incomplete policy.
        if (mUserPolicies.mEnc == -1 || mUserPolicies.mFullEnc == -1 ||
                mUserPolicies.mExcludeMedia == -1) {
            Log.secE("CryptSDCardEncStatus", "Read Policy failure from getArguments()");
            mButtonEncSdCard.setEnabled(false);
        } else {
            mButtonEncSdCard.setEnabled(true);
        }

        mButtonEncSdCard.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                applySDEncryption(mPassword);
            }
        });

        return mContentView;
    }

    private void restoreUI() {
        StringBuilder fullText = new StringBuilder();
        Resources res = getResources();
        if (mUserPolicies.mEnc == -1) {
            mSdCardEncMessageTitle.setText(com.android.settings_ex.R.string.sd_enc_title);
            fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_status_3)).append("\n\n");
            mSdCardEncMessages.setText(fullText.toString());
        } else {
            if (mUserPolicies.mEnc == 2) {
                mSdCardEncMessageTitle.setText(com.android.settings_ex.R.string.sd_enc_title);
                fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_status_7)).append("\n\n");
            } else {
                mSdCardEncMessageTitle.setText(com.android.settings_ex.R.string.sd_enc_title_device);
            	fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_status_8)).append("\n\n");
            }
            if (mUserPolicies.mExcludeMedia == 6) {
            	fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_exclude)).append("\n\n");
            }
            if (mUserPolicies.mFullEnc == 4) {
            	fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_full)).append("\n\n")
            		.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_full_all)).append("\n\n");
            } else if(mUserPolicies.mFullEnc == 5 && FULL_DIR_ENC_ENABLED && (mUserPolicies.mEnc != 2)){
            	fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_dir)).append("\n\n")
    				.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_dir_all)).append("\n\n");
            }
            fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_1)).append("\n\n")
            	.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_2)).append("\n\n")
            	.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_3)).append("\n\n")
            	.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_4)).append("\n\n");
            // For enc 2 the user bullet depends on multi-user support. For any other enc the
            // single-user bullet is always added.
            if (mUserPolicies.mEnc == 2) {
            	if (UserManager.supportsMultipleUsers()) {
		            fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_user_multi)).append("\n\n");
				}
            } else {
            	fullText.append("\u2022").append("\t").append(res.getString(com.android.settings_ex.R.string.sd_enc_info_message_user)).append("\n\n");
            }
            mSdCardEncMessages.setText(fullText.toString());
        }
    }

    /**
     * The policy is stored before encryptStorage is called on the external SD path, using the same
     * three values the summary described.
     */
    private void applySDEncryption(String password) {
        mDem.setStorageCardEncryptionPolicy(mUserPolicies.mEnc ,mUserPolicies.mFullEnc, mUserPolicies.mExcludeMedia);
        mDem.encryptStorage(mDem.getExternalSdPath(), password);
        // If the fragment has been detached, encryption has still been requested, but no result is
        // set and no back navigation happens.
        if (mParent != null) {
            mParent.setResult(Activity.RESULT_OK);
            mParent.onBackPressed();
        }
    }
}
