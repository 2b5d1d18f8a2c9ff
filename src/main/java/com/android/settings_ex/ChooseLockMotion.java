/*
 * Hosts a single fragment that explains tilt-to-unlock with a looping two-frame picture and three
 * buttons: cancel, OK and try tutorial. The frame loop runs on mAnimationHandler, where each
 * CHANGE_ANIM message calls updateAnimation, which shows the current frame, advances the index and
 * posts the next message. onPause and onStop drop pending messages, and onResume restarts the
 * loop. OK turns the motion engine on, sets the secure setting lock_motion_tilt_to_unlock to 1 and
 * resets the lock through ChooseLockSettingsHelper, returning RESULT_OK when the reset succeeds.
 */
package com.android.settings_ex;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import com.android.internal.widget.LockscreenCredential;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ChooseLockMotion extends PreferenceActivity {

    /**
     * Returns a copy of the launching intent with extras that make PreferenceActivity open
     * ChooseLockMotionFragment directly, with no header list, so callers need not add these extras
     * themselves.
     */
    @Override
    public Intent getIntent() {
        Intent intent = new Intent(super.getIntent());
        intent.putExtra(EXTRA_SHOW_FRAGMENT, ChooseLockMotionFragment.class.getName());
        intent.putExtra(EXTRA_NO_HEADERS, true);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence msg = getText(R.string.turn_on_motion_engine);
        // The same text serves as both the full and the short breadcrumb title.
        showBreadCrumbs(msg, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 55 && resultCode != RESULT_OK) {
            finish();
        }
    }

    public static class ChooseLockMotionFragment extends Fragment implements View.OnClickListener {
        // ******************* Message id **********************
        private static final int CHANGE_ANIM = 102;

        // ******************* Image array **********************
        private static final int[] mAnimationImage = {
                R.drawable.tilttounlock_tutorial_first_page, R.drawable.tilttounlock_tutorial_second_page,
        };

        // ******************* Normal variable **********************
        private int mAnimationIndex = 0;

        // ******************* Widget variable **********************
        private Button mCancelButton;
        private Button mOKButton;
        private Button mTryTutorialButton;
        private TextView mContentTextView;
        private ImageView mAnimationView = null;

        /**
         * Created in onCreate, before onCreateView needs it to launch the confirmation screen;
         * onClick later uses its utils() to reset the lock.
         */
        private ChooseLockSettingsHelper mChooseLockSettingsHelper;

        @Override
        public void onResume() {
            super.onResume();
            // The loop restarts on every resume because onPause removed the pending frame message.
            Utils.autoTurnOffMotionEngine(getActivity());
            updateAnimation();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Removing only CHANGE_ANIM freezes the loop on whichever frame was last shown.
            stopAnimation();
        }

        @Override
        public void onStop() {
            android.util.secutil.Log.secD("ChooseLockMotionFragment", "onStop : remove handler message");
            // A null token removes every callback and message queued on this handler, not just
            // CHANGE_ANIM.
            mAnimationHandler.removeCallbacksAndMessages(null);
            super.onStop();
        }

        @Override
        public void onCreate(Bundle icicle) {
            super.onCreate(icicle);
            mChooseLockSettingsHelper = new ChooseLockSettingsHelper(getActivity());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
            View view = inflater.inflate(R.layout.motion_tutorial, null);
            mAnimationView = (ImageView) view.findViewById(R.id.tutorial_imageview);
            mContentTextView = (TextView) view.findViewById(R.id.content);
            mCancelButton = (Button) view.findViewById(R.id.cancel_button);
            mOKButton = (Button) view.findViewById(R.id.ok_button);
            mTryTutorialButton = (Button) view.findViewById(R.id.try_tutorial);

            String language = getResources().getConfiguration().locale.getLanguage();
            if ("ja".equals(language)) { // ja_JP:Japaness
            }

            String content_string = getString(R.string.lock_unlock_tutorial_content_string);
            mContentTextView.setText(content_string);
            mCancelButton.setOnClickListener(this);
            mOKButton.setOnClickListener(this);
            mTryTutorialButton.setOnClickListener(this);

            // The flag comes from the host activity's intent and is false when the extra is
            // absent.
            boolean confirmCredentials =
                    getActivity().getIntent().getBooleanExtra(
                            "confirm_credentials", false);

            // A null icicle means a fresh creation rather than a restore, so the confirmation
            // screen is launched at most once per fresh creation. It is launched with request code
            // 55 and null texts. The animation still starts in onResume either way.
            if (icicle == null) {
                if (confirmCredentials) {
                    mChooseLockSettingsHelper.launchConfirmationActivity(
                            55, null, null);
                } else {
                    updateAnimation();
                }
            }
            return view;
        }


        @Override
        public void onClick(View viww) {
            // RESULT_FIRST_USER gives cancel a result distinct from both RESULT_OK and
            // RESULT_CANCELED.
            if (viww == mCancelButton) {
                getActivity().setResult(RESULT_FIRST_USER);
                getActivity().finish();
            } else if (viww == mOKButton) {
                // The order is: enable the motion engine, store the setting, reset the lock
                // through the helper, then, when the lock was reset, enable the lock screen and
                // report RESULT_OK, and finish.
                Utils.turnOnMotionEngine(getActivity());
                Settings.Secure.putInt(getActivity().getContentResolver(),
                        "lock_motion_tilt_to_unlock", 1);
                if (mChooseLockSettingsHelper.utils().setLockCredential(LockscreenCredential.createNone(), LockscreenCredential.createNone(), UserHandle.myUserId())) {
                    mChooseLockSettingsHelper.utils().setLockScreenDisabled(false, UserHandle.myUserId());
                    getActivity().setResult(RESULT_OK);
                }
                getActivity().finish();

            } else if (viww == mTryTutorialButton) {
                // The motion engine is turned on before the tutorial starts. The tutorial is
                // launched by an action string with no result expected, so this screen stays open
                // underneath it.
                Utils.turnOnMotionEngine(getActivity());
                Intent intent = new Intent();
                intent.setAction("android.tilttounlock.TILTTOUNLOCKTUTORIAL");
                startActivity(intent);
            }
        }

        /**
         * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
         * so handleMessage and updateAnimation run on that thread. Message ids other than
         * CHANGE_ANIM are ignored.
         */
        private Handler mAnimationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CHANGE_ANIM:
                        updateAnimation();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Trace from index 0: the first page is shown and the index becomes 1, so the next message
         * comes after 500 ms. Then the second page is shown, the index becomes 2 and wraps to 0,
         * so the next message comes after 2000 ms. The first page therefore shows for 500 ms and
         * the second for 2000 ms. If the view is null, the index stays put but a message is still
         * scheduled.
         */
        private void updateAnimation() {
            android.util.secutil.Log.secD("ChooseLockMotionFragment", "CHANGE_ANIMATION : " + mAnimationIndex);
            if (mAnimationView != null) {
                mAnimationView.setImageResource(mAnimationImage[mAnimationIndex]);
                mAnimationIndex++;
            }
            mAnimationIndex %= 2;
            if (mAnimationHandler != null) {
                // Clearing first keeps at most one CHANGE_ANIM pending, even when onCreateView and
                // onResume both call this method.
                stopAnimation();
                if (mAnimationIndex == 0)
                    mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIM, 2000L);
                else
                    mAnimationHandler.sendEmptyMessageDelayed(CHANGE_ANIM, 500L);
            }
        }

        private void stopAnimation() {
            android.util.secutil.Log.secD("ChooseLockMotionFragment", "stopAnimation()");
            if (mAnimationHandler != null)
                mAnimationHandler.removeMessages(CHANGE_ANIM);
        }
    }
}
