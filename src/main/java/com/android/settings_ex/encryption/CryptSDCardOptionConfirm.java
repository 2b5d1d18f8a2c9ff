/*
 * Shows a summary of the chosen SD card options, asks the user to confirm the device credential,
 * and on success forwards the confirmed password with the policy to CryptSDCardConfirm. Pressing
 * Apply calls runKeyguardConfirmation with request code 100. The result comes back in
 * onActivityResult, where a matching code, RESULT_OK and a non-empty "password" extra lead to
 * showFinalConfirmation. On tablets, onCreateView sets the sd_layout width to MATCH_PARENT and
 * every restoreUI sets it to 400 dp. As on the earlier screens, a policy change found on resume
 * hides the screen and backs out.
 */
package com.android.settings_ex.encryption;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.dirEncryption.DirEncryptionManager;
import android.dirEncryption.SDCardEncryptionPolicies;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.settings_ex.ChooseLockSettingsHelper;
import com.android.settings_ex.Utils;

public class CryptSDCardOptionConfirm extends PreferenceFragment {
    private View mContentView;
    private Activity mParent;
    private boolean DEBUG = true;
    private SDCardEncryptionPolicies mUserPolicies = null;
    private DirEncryptionManager mDem = null;
    private TextView mSdCardEncMessages = null;
    private Button mEnableDisableButton = null;
    private Button mButtonApply = null;
    private LinearLayout mSDLayout = null;
    /**
     * Kept from onCreateView so restoreUI can change the width on the same params object.
     */
    private ViewGroup.LayoutParams mSDLayoutParams;

    /**
     * Converts dp to pixels by scaling with the display density and adding 0.5 before truncation,
     * which rounds positive values to the nearest pixel. Example: 3 dip at density 1.5 is 4.5,
     * plus 0.5 is 5.0, which gives 5 pixels.
     */
    private int dipToFixel(int dip) {
	float scale = mParent.getResources().getDisplayMetrics().density;
	int pixel = (int)(((float)dip * scale) + 0.5f);
	return pixel;
    }

    public void onResume() {
        super.onResume();
        // When the policy has already changed, the options are not confirmed again: the views are
        // hidden and the fragment backs out.
        if (mDem.getPolicyChanged() == true) {
        	disableUI();
        	mParent.onBackPressed();
        } else {
        	restoreUI();
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onAttach(Activity parent) {
        super.onAttach(parent);
        this.mParent = parent;
        Log.secD("CryptSDCardOptionConfirm","onAttach");
    }

    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        mContentView = inflater.inflate(com.android.settings_ex.R.layout.crypt_sdcard_encryption_option_confirm, null);
        mDem = new DirEncryptionManager(mParent);

        mSdCardEncMessages = (TextView) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_info_messages);
        mEnableDisableButton = (Button) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_btn);
        mButtonApply = (Button) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_btn_apply);
        // Only the apply button is used on this screen, so the other button in the layout is
        // hidden right away.
        mEnableDisableButton.setVisibility(View.GONE);
        mButtonApply.requestFocus();

        mUserPolicies = new SDCardEncryptionPolicies();
        mUserPolicies.mEnc = getArguments().getInt("enc", -1);
        mUserPolicies.mFullEnc = getArguments().getInt("fullEnc", -1);
        mUserPolicies.mExcludeMedia = getArguments().getInt("excludeMedia", -1);
        Log.secD("CryptSDCardOptionConfirm", "MM Option - enc : " + mUserPolicies.mEnc + " fullEnc : " + mUserPolicies.mFullEnc + " excludeMedia : " + mUserPolicies.mExcludeMedia);
        // Missing values are only logged, so -1 values can still reach the credential step and the
        // final screen.
        if (mUserPolicies.mEnc == -1 || mUserPolicies.mFullEnc == -1 ||
                mUserPolicies.mExcludeMedia == -1) {
            Log.secE("CryptSDCardOptionConfirm", "Read Policy failure from getArguments()");
        }

        mButtonApply.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                applyEncryptionUpdates();
            }
        });

        // The params object is kept so restoreUI can adjust the width later.
        mSDLayout = (LinearLayout)mContentView.findViewById(com.android.settings_ex.R.id.sd_layout);
        mSDLayoutParams = mSDLayout.getLayoutParams();
        // On tablets the width starts as MATCH_PARENT, and restoreUI replaces it on each resume.
        if (Utils.isTablet(null)) {
            mSDLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        return mContentView;
    }

    /**
     * Only the message and the apply button need hiding, because the other button is already gone.
     */
    private void disableUI(){
    	mSdCardEncMessages.setVisibility(View.GONE);
    	mButtonApply.setVisibility(View.GONE);
    }
    private void restoreUI(){
        StringBuilder fullText = new StringBuilder();
        Resources res = getResources();
        mSdCardEncMessages.setVisibility(View.VISIBLE);
        mButtonApply.setVisibility(View.VISIBLE);

	// Overrides the MATCH_PARENT width from onCreateView with 400 dp, converted to pixels by
	// dipToFixel.
	if (Utils.isTablet(null)) {
		mSDLayoutParams.width = dipToFixel(400);
	}

        if(mUserPolicies.mEnc == -1) {
        	fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_status_3)).append("\n\n");
        	mSdCardEncMessages.setText(fullText.toString());
        } else {
        fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_disclamer_title));
        fullText.append('\n');
        fullText.append('\n');
        // The header and dashed separators appear only when at least one option was chosen,
        // fullEnc 4 or excludeMedia 6. With fullEnc 5 and excludeMedia 7 the text is just the
        // disclaimer title and newlines. Example: fullEnc 4 with excludeMedia 7 gives title,
        // header, separator, full-option description, separator and footer.
        if (mUserPolicies.mFullEnc == 4 || mUserPolicies.mExcludeMedia == 6) {
            fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_option_header));
            fullText.append("\n-------------------------------\n");
        }
        if (mUserPolicies.mFullEnc == 4) {
            fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_full_option_desc));
            fullText.append('\n');
        }
        if (mUserPolicies.mExcludeMedia == 6) {
            fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_mm_option_desc));
            fullText.append('\n');
        }
        if (mUserPolicies.mFullEnc == 4 || mUserPolicies.mExcludeMedia == 6) {
            fullText.append("-------------------------------\n");
            fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_option_footer));
        }
        fullText.append('\n');
        mSdCardEncMessages.setText(fullText.toString());
        }
    }

    /**
     * Puts the password and the three ints into extras under the keys CryptSDCardConfirm reads,
     * then opens that screen through the host PreferenceActivity.
     */
    private void showFinalConfirmation(String password, SDCardEncryptionPolicies userPolicies) {
        Preference modMediaPref = new Preference(mParent);

        modMediaPref.setFragment(CryptSDCardConfirm.class.getName());
        modMediaPref.setTitle(com.android.settings_ex.R.string.sd_enc_info_warning);
        modMediaPref.getExtras().putString("password", password);

        modMediaPref.getExtras().putInt("enc", userPolicies.mEnc);
        modMediaPref.getExtras().putInt("fullEnc", userPolicies.mFullEnc);
        modMediaPref.getExtras().putInt("excludeMedia", userPolicies.mExcludeMedia);
        ((PreferenceActivity)mParent).onPreferenceStartFragment(this, modMediaPref);
    }

    /**
     * Apply leads only to the credential check; the next screen is opened from onActivityResult.
     */
    private void applyEncryptionUpdates() {
        // Present a confirm credential dialog here.
        runKeyguardConfirmation(100);
    }


    /**
     * Receives the outcome of the confirmation started by runKeyguardConfirmation. The policy is
     * copied into a new SDCardEncryptionPolicies so the final screen's extras are built from the
     * values current at this moment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDCardEncryptionPolicies userPolicies;
        // Results for other request codes, a cancelled confirmation or a missing intent are
        // ignored, and the user stays on this screen.
        if (requestCode != 100 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String r_password = data.getStringExtra("password");
        // An empty or absent password also stops here, so CryptSDCardConfirm is opened only with a
        // non-empty password.
        if (!TextUtils.isEmpty(r_password)) {
            userPolicies = new SDCardEncryptionPolicies(mUserPolicies.mEnc, mUserPolicies.mFullEnc, mUserPolicies.mExcludeMedia);
            showFinalConfirmation(r_password, userPolicies);
        }
    }

    /**
     * The request code passed in must equal the 100 that onActivityResult checks. When no
     * confirmation activity starts, no result reaches onActivityResult and the screen stays as it
     * is. Otherwise the method returns whatever launchConfirmationActivity returns.
     */
    private boolean runKeyguardConfirmation(int request) {
        int minQuality = mDem.getKeyguardStoredPasswordQuality();
        // No confirmation is launched for a stored password quality below 131072.
        if (minQuality < 131072) {
           return false;
        }
        Resources res = mParent.getResources();
        ChooseLockSettingsHelper helper = new ChooseLockSettingsHelper(mParent, this);
        return helper.launchConfirmationActivity(request,res.getText(com.android.settings_ex.R.string.encryption_label_confirm_dialog_title),
        		res.getText(com.android.settings_ex.R.string.encryption_label_confirm_dialog_message));
    }

}
