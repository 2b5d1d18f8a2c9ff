/*
 * Asks a yes/no question about full encryption and records the answer in a policy copy built from
 * its arguments: Yes sets fullEnc to 4 and No sets it to 5. Either answer forwards enc, the new
 * fullEnc and the unchanged excludeMedia to CryptSDCardMMOption through the host
 * PreferenceActivity. On resume, if DirEncryptionManager reports a changed policy, the screen
 * hides its contents and backs out instead of asking. onCreateView must run before onResume,
 * because mDem and the views are created there.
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

public class CryptSDCardFullOption extends PreferenceFragment {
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
        // When the manager reports a changed policy, the question is not shown again: the views
        // are hidden and the fragment pops itself with onBackPressed.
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
        Log.secD("CryptSDCardFullOption","onAttach");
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
        // A missing key reads as -1. Here that is only logged, and both buttons stay active, so -1
        // values are passed on to the next screen unchanged.
        mUserPolicies.mEnc = getArguments().getInt("enc", -1);
        mUserPolicies.mFullEnc = getArguments().getInt("fullEnc", -1);
        mUserPolicies.mExcludeMedia = getArguments().getInt("excludeMedia", -1);
        Log.secD("CryptSDCardFullOption", "Full Option - enc : " + mUserPolicies.mEnc + " fullEnc : " + mUserPolicies.mFullEnc + " excludeMedia : " + mUserPolicies.mExcludeMedia);
        if (mUserPolicies.mEnc == -1 || mUserPolicies.mFullEnc == -1 ||
                mUserPolicies.mExcludeMedia == -1) {
            Log.secE("CryptSDCardFullOption", "Read Policy failure from getArguments()");
        }

        mButtonYes.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Yes overwrites whatever fullEnc arrived with 4, and No below uses 5. These are
                // the values CryptSDCardConfirm checks when it picks the full or directory
                // bullets.
                mUserPolicies.mFullEnc = 4;
                applyEncryptionUpdates();
            }
        });

        mButtonNo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                mUserPolicies.mFullEnc = 5;
                applyEncryptionUpdates();
            }
        });

        return mContentView;
    }

    /**
     * Hides the message and both buttons. restoreUI makes them visible again, so a later resume
     * without a policy change shows the screen normally.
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
        // With enc -1 only the status_3 error text is shown, although the buttons remain visible.
        if(mUserPolicies.mEnc == -1) {
        	fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_status_3)).append("\n\n");
        	mSdCardEncMessages.setText(fullText.toString());
        } else {
	        // Otherwise the text is the title, a blank line and the message, ending with a single
	        // newline.
	        fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_full_option_title));
	        fullText.append('\n');
	        fullText.append('\n');
	        fullText.append(res.getString(com.android.settings_ex.R.string.sd_enc_full_option_msg));
	        fullText.append('\n');
	        mSdCardEncMessages.setText(fullText.toString());
        }
    }

    /**
     * Only moves on to the next screen. Nothing is written to DirEncryptionManager at this step.
     */
    private void applyEncryptionUpdates() {
        showMMEncryptionOption();
    }

    /**
     * A temporary Preference carries the target fragment class and its extras. PreferenceActivity
     * opens that fragment with these extras as its arguments, and CryptSDCardMMOption reads the
     * same three keys. The cast requires the host activity to be a PreferenceActivity.
     */
    private void showMMEncryptionOption() {
        Preference modMediaPref = new Preference(mParent);

        modMediaPref.setFragment(CryptSDCardMMOption.class.getName());
        modMediaPref.setTitle(com.android.settings_ex.R.string.sd_enc_array);
        modMediaPref.getExtras().putInt("enc", mUserPolicies.mEnc);
        modMediaPref.getExtras().putInt("fullEnc", mUserPolicies.mFullEnc);
        modMediaPref.getExtras().putInt("excludeMedia", mUserPolicies.mExcludeMedia);
        ((PreferenceActivity)mParent).onPreferenceStartFragment(this, modMediaPref);
    }
}
