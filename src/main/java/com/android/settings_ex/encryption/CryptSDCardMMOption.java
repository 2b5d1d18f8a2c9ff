/*
 * Asks a yes/no question about media files and stores the answer as excludeMedia: Yes gives 6 and
 * No gives 7. enc and fullEnc are copied unchanged from the arguments the previous screen
 * supplied. Either answer passes all three values on to CryptSDCardOptionConfirm through the host
 * PreferenceActivity. A resume that finds the policy already changed hides the screen and goes
 * back. The views and mDem come from onCreateView, so it must run before onResume uses them.
 */
package com.android.settings_ex.encryption;

import android.app.Activity;
import android.content.res.Resources;
import android.dirEncryption.DirEncryptionManager;
import android.dirEncryption.SDCardEncryptionPolicies;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class CryptSDCardMMOption extends PreferenceFragment {
    private View mContentView;
    private Activity mParent;
    private boolean DEBUG = true;
    private SDCardEncryptionPolicies mUserPolicies = null;
    private DirEncryptionManager mDem = null;
    private TextView mSdCardEncMessages = null;
    private Button mButtonYes = null;
    private Button mButtonNo = null;
    public void onResume() {
        super.onResume();
        // A changed policy means the question is skipped: the views are hidden before
        // onBackPressed removes this fragment.
        if ( mDem.getPolicyChanged() == true) {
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
        Log.secD("CryptSDCardMMOption","onAttach");
    }

    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        mContentView = inflater.inflate(com.android.settings_ex.R.layout.crypt_sdcard_encryption_option, null);
        mDem = new DirEncryptionManager(mParent);

        mSdCardEncMessages = (TextView) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_info_messages);
        mButtonYes = (Button) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_btn_yes);
        mButtonNo = (Button) mContentView.findViewById(com.android.settings_ex.R.id.sd_enc_btn_no);
        mButtonYes.requestFocus();

        mUserPolicies = new SDCardEncryptionPolicies();
        // Absent keys become -1 and are only logged. The buttons still work, so any -1 travels on
        // to CryptSDCardOptionConfirm.
        mUserPolicies.mEnc = getArguments().getInt("enc", -1);
        mUserPolicies.mFullEnc = getArguments().getInt("fullEnc", -1);
        mUserPolicies.mExcludeMedia = getArguments().getInt("excludeMedia", -1);
        Log.secD("CryptSDCardMMOption", "MM Option - enc : " + mUserPolicies.mEnc + " fullEnc : " + mUserPolicies.mFullEnc + " excludeMedia : " + mUserPolicies.mExcludeMedia);
        if (mUserPolicies.mEnc == -1 || mUserPolicies.mFullEnc == -1 ||
                mUserPolicies.mExcludeMedia == -1) {
            Log.secE("CryptSDCardMMOption", "Read Policy failure from getArguments()");
        }

        mButtonYes.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Yes replaces the incoming excludeMedia with 6, and No below uses 7.
                // CryptSDCardConfirm and CryptSDCardOptionConfirm add their media text only for 6.
                mUserPolicies.mExcludeMedia = 6;
                applyEncryptionUpdates();
            }
        });

        mButtonNo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                mUserPolicies.mExcludeMedia = 7;
                applyEncryptionUpdates();
            }
        });

        return mContentView;
    }

    /**
     * restoreUI undoes this on the next resume that finds the policy unchanged.
     */
    private void disableUI(){
    	mSdCardEncMessages.setVisibility(View.GONE);
    	mButtonYes.setVisibility(View.GONE);
    	mButtonNo.setVisibility(View.GONE);
    }

    private void restoreUI(){
        StringBuilder fullText = new StringBuilder();
        Resources res = getResources();
        mSdCardEncMessages.setVisibility(View.VISIBLE);
    	mButtonYes.setVisibility(View.VISIBLE);
    	mButtonNo.setVisibility(View.VISIBLE);
        // With enc -1 only the status_3 message appears, while both buttons stay visible and
        // clickable.
        if(mUserPolicies.mEnc == -1) {
        	fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_status_3)).append("\n\n");
        	mSdCardEncMessages.setText(fullText.toString());
        } else {
	        // The text is the media title, a blank line and the media message, ending with one
	        // newline.
	        fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_media_message_title));
	        fullText.append('\n');
	        fullText.append('\n');
	        fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_media_message_msg));
	        fullText.append('\n');
	       	mSdCardEncMessages.setText(fullText.toString());
        }
    }

    /**
     * Navigation only: the policy is not applied to DirEncryptionManager here.
     */
    private void applyEncryptionUpdates() {
        showEncryptionOptionConfirm();
    }

    /**
     * The new Preference names CryptSDCardOptionConfirm and carries enc, fullEnc and excludeMedia
     * as extras, which PreferenceActivity hands to that fragment as its arguments. mParent must be
     * a PreferenceActivity for the cast to succeed.
     */
    private void showEncryptionOptionConfirm() {
        Preference encOptionConfirmPref = new Preference(mParent);

        encOptionConfirmPref.setFragment(CryptSDCardOptionConfirm.class.getName());
        encOptionConfirmPref.setTitle(com.android.settings_ex.R.string.sd_enc_array);
        encOptionConfirmPref.getExtras().putInt("enc", mUserPolicies.mEnc);
        encOptionConfirmPref.getExtras().putInt("fullEnc", mUserPolicies.mFullEnc);
        encOptionConfirmPref.getExtras().putInt("excludeMedia", mUserPolicies.mExcludeMedia);
        ((PreferenceActivity)mParent).onPreferenceStartFragment(this, encOptionConfirmPref);
    }
}
