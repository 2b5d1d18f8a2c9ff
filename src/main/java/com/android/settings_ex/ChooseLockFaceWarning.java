/*
 * Shows a warning before face or voice unlock setup. The
 * "lockscreen.biometric_weak_with_voice_fallback" extra switches the title, message and next
 * intent between face and voice. Skip finishes with RESULT_FIRST_USER. Next either shows a
 * blocking dialog when a dual-display folder device is closed, or launches the external setup
 * intro and finishes. The intro receives a PendingIntent that later opens the follow-up lock
 * screen.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Warning screen shown before setting up face or voice unlock
 */
public class ChooseLockFaceWarning extends PreferenceActivity {

    /**
     * Adds extras to a copy of the launch intent so PreferenceActivity shows only the warning
     * fragment, with no header list.
     */
    @Override
    public Intent getIntent() {
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ChooseLockFaceWarningFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    /**
     * Only the warning fragment's class name is accepted as a fragment to show.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return ChooseLockFaceWarningFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	CharSequence msg = getText(R.string.lock_settings_picker_facelock_title);
        // The voice-fallback extra replaces the face-unlock breadcrumb title with the voice one.
        if(getIntent().getBooleanExtra("lockscreen.biometric_weak_with_voice_fallback", false)) {
            msg = getText(R.string.lock_settings_picker_voice_title);
        }
        showBreadCrumbs(msg, msg);
    }

    public static class ChooseLockFaceWarningFragment extends Fragment implements View.OnClickListener{
        private View mNextButton;
        private View mSkipButton;
        private ChooseLockSettingsHelper mChooseLockSettingsHelper;
        /**
         * True only when both system features are present. It is computed once in onCreate.
         */
        private boolean mDualFolderType;
        /**
         * Holds the currently shown folder-closed dialog so a repeated Next press can dismiss it
         * before showing a new one.
         */
        private Dialog mFolderCloseDialog;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mChooseLockSettingsHelper = new ChooseLockSettingsHelper(getActivity());
            mDualFolderType = getActivity().getPackageManager().hasSystemFeature(
                    "com.sec.feature.folder_type") && getActivity().getPackageManager().hasSystemFeature(
                    "com.sec.feature.dual_lcd");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            // Inflated with no parent, so the layout's root layout parameters are not applied
            // against the container.
            View view = inflater.inflate(R.layout.facelock_warning, null);
            mNextButton = view.findViewById(R.id.next_button);
            mNextButton.setOnClickListener(this);
            mSkipButton = view.findViewById(R.id.skip_button);
            mSkipButton.setOnClickListener(this);
            TextView mWaringText = (TextView)view.findViewById(R.id.trusted_agent_popup_title);
            if(getActivity().getIntent().getBooleanExtra("lockscreen.biometric_weak_with_voice_fallback", false)) {
                mWaringText.setText(R.string.lock_settings_picker_voice_message_new);
            }else {
                mWaringText.setText(R.string.lock_settings_picker_facelock_message_new);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Buttons are matched by identity against the stored views, not by id.
            if(v == mSkipButton) {
                getActivity().setResult(Activity.RESULT_FIRST_USER);
                getActivity().finish();
            } else if (v == mNextButton) {
                // on dual-display folder devices the camera is unusable while the folder is closed
                boolean isFolderClose = getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
                // A closed folder is detected from the configuration reporting the hard keyboard
                // as hidden. The dialog cannot be cancelled, and its OK button ends the screen
                // with the same result as Skip.
                if (mDualFolderType && isFolderClose) {
                    if(mFolderCloseDialog != null){
                        mFolderCloseDialog.dismiss();
                        mFolderCloseDialog = null;
                    }
                    mFolderCloseDialog = new AlertDialog.Builder(getActivity())
                             .setTitle(R.string.camera_not_available)
                             .setMessage(R.string.cannot_open_camera_when_folder_closed)
                             .setCancelable(false)
                             .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int id){
                                        mFolderCloseDialog.dismiss();
                    
                                        getActivity().setResult(Activity.RESULT_FIRST_USER);
                                        getActivity().finish();
                                    }
                             }).show();
                }else {
                    // The screen finishes right after launching the intro, so moving to the next
                    // step depends on the PendingIntent carried in the launch intent.
                    Intent intent;
                    if(getActivity().getIntent().getBooleanExtra("lockscreen.biometric_weak_with_voice_fallback", false)) {
                        intent = getBiometricSensorIntentwithVoice();
                        startActivity(intent);
                    } else {
                        intent = getBiometricSensorIntent();
                        startActivity(intent);
                    }
                    getActivity().finish();	
                }
            }
        }

        /**
         * The follow-up intent for ChooseLockGeneric.InternalActivity is wrapped in a
         * PendingIntent with request code 0. FLAG_UPDATE_CURRENT means a matching existing
         * PendingIntent gets these extras instead of its old ones.
         */
        private Intent getBiometricSensorIntent() {

            Intent intent = new Intent().setClass(getActivity(),
                ChooseLockGeneric.InternalActivity.class);
            intent.putExtra("lockscreen.biometric_weak_fallback", true);
            intent.putExtra("confirm_credentials", false);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_TITLE, R.string.lock_settings_picker_set_lock_title);
            Intent setupIntent = new Intent();
            setupIntent.setClassName("com.android.facelock", "com.android.facelock.SetupIntro");
            setupIntent.putExtra("showTutorial", true);
            setupIntent.putExtra("PendingIntent", PendingIntent.getActivity(getActivity(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
            return setupIntent;
        }
        /**
         * Same structure as the face variant, but the wrapped intent uses the VOICE_SETTING_LOCK
         * action with SETTING_VOICE_LOCK set.
         */
        private Intent getBiometricSensorIntentwithVoice() {

            Intent intent = new Intent("android.intent.action.VOICE_SETTING_LOCK");
            intent.putExtra("SETTING_VOICE_LOCK", true);
            final boolean showTutorial = true;
            Intent setupIntent = new Intent();
            setupIntent.setClassName("com.android.facelock", "com.android.facelock.SetupIntro");
            setupIntent.putExtra("showTutorial", showTutorial);
            PendingIntent pending = PendingIntent.getActivity(getActivity(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            setupIntent.putExtra("PendingIntent", pending);
            return setupIntent;
        }
    }
    
}
