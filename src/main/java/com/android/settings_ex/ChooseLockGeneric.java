/*
 * Offers the screen lock types and applies the choice. The activity rewrites its intent so
 * PreferenceActivity shows only the chooser fragment, with no headers. When a secure lock is set,
 * the fragment first asks for the current credential, and every tap is ignored until that
 * succeeds. Off and swipe are applied here. Motion is started for a result, and the other types
 * hand off to their own screen and close the chooser.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

/** Screen lock type choice: an activity showing ChooseLockGenericFragment and nothing else. */
public class ChooseLockGeneric extends PreferenceActivity {
    @Override
    public Intent getIntent() {
        // Copying keeps the caller's extras, which the fragment reads back through this same
        // method.
        Intent modIntent = new Intent(super.getIntent());
        modIntent.putExtra(EXTRA_SHOW_FRAGMENT, ChooseLockGenericFragment.class.getName());
        modIntent.putExtra(EXTRA_NO_HEADERS, true);
        return modIntent;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Rejects any other fragment name, so the show-fragment extra can open only the chooser.
        return ChooseLockGenericFragment.class.getName().equals(fragmentName);
    }

    /** Started from inside the app (other lock screens), not by other apps. */
    public static class InternalActivity extends ChooseLockGeneric {
    }

    /**
     * The lock types: none, swipe, motion (tilt), face, PIN, smart (block). The current credential
     * is confirmed first (unless "confirm_credentials" is false); as a biometric fallback only PIN
     * is offered.
     */
    public static class ChooseLockGenericFragment extends PreferenceFragment {
        /**
         * Two distinct request codes let onActivityResult tell the confirmation result apart from
         * the motion result.
         */
        static final int CONFIRM_EXISTING_REQUEST = 100;
        static final int MOTION_REQUEST = 101;
        private static final String KEY_OFF = "unlock_set_off";
        private static final String KEY_NONE = "unlock_set_none";
        private static final String KEY_MOTION = "unlock_set_motion";
        private static final String KEY_FACE = "unlock_set_biometric_weak";
        private static final String KEY_PIN = "unlock_set_pin";
        private static final String KEY_SMART = "unlock_set_smart";
        /**
         * Target class names are this prefix plus a simple name, resolved in the activity's own
         * package by setClassName.
         */
        private static final String PACKAGE = "com.android.settings_ex.";
        private static final String FALLBACK = "lockscreen.biometric_weak_fallback";

        private ChooseLockSettingsHelper mHelper;
        private boolean mPasswordConfirmed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.choose_lock_generic);
            mHelper = new ChooseLockSettingsHelper(getActivity(), this);
            Intent intent = getActivity().getIntent();
            // As a fallback, every row except PIN is removed.
            if (intent.getBooleanExtra(FALLBACK, false)) {
                PreferenceScreen screen = getPreferenceScreen();
                for (String key : new String[] {KEY_OFF, KEY_NONE, KEY_MOTION, KEY_FACE, KEY_SMART}) {
                    screen.removePreference(findPreference(key));
                }
            } else if (android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                    "wmanager_connected", 0) != 1) {
                // the smart (block) lock is offered only with a wearable connected, as search has it
                getPreferenceScreen().removePreference(findPreference(KEY_SMART));
            }
            // Counts as confirmed when restored from saved state, when the caller passed
            // confirm_credentials false, or when no secure lock is set so no confirmation screen
            // starts. Otherwise it waits for the CONFIRM_EXISTING_REQUEST result.
            mPasswordConfirmed = savedInstanceState != null
                    || !intent.getBooleanExtra("confirm_credentials", true)
                    || !mHelper.launchConfirmationActivity(CONFIRM_EXISTING_REQUEST, null, null);
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
            // Taps before confirmation are consumed and do nothing.
            if (!mPasswordConfirmed) {
                return true;
            }
            String key = preference.getKey();
            LockPatternUtils utils = mHelper.utils();
            int user = UserHandle.myUserId();
            Activity activity = getActivity();
            if (KEY_OFF.equals(key) || KEY_NONE.equals(key)) {
                // Sets the credential to none. Only on success is the lock screen state set and
                // RESULT_OK returned, but the activity closes either way.
                if (utils.setLockCredential(LockscreenCredential.createNone(), LockscreenCredential.createNone(), user)) {
                    // Off disables the lock screen; none (swipe) keeps it enabled without a
                    // credential.
                    utils.setLockScreenDisabled(KEY_OFF.equals(key), user);
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();
            } else if (KEY_MOTION.equals(key)) {
                // Motion is started for a result and the chooser stays open; onActivityResult
                // closes it.
                startActivityForResult(new Intent().setClassName(activity, PACKAGE + "ChooseLockMotion"), MOTION_REQUEST);
            } else if (KEY_FACE.equals(key)) {
                startActivity(new Intent().setClassName(activity, PACKAGE + "ChooseLockFaceWarning"));
                activity.finish();
            } else if (KEY_SMART.equals(key)) {
                // the smart (block) lock explains itself first, then comes back here for its PIN
                startActivity(new Intent().setClassName(activity, PACKAGE + "ChooseLockBLock"));
                activity.finish();
            } else if (KEY_PIN.equals(key)) {
                Intent intent = new Intent().setClassName(activity, PACKAGE + "ChooseLockAdditionalPin");
                // Passes the chooser's extras on so the PIN screen sees the same flags, then asks
                // for numeric quality.
                intent.putExtras(activity.getIntent());
                intent.putExtra(LockPatternUtils.PASSWORD_TYPE_KEY, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                startActivity(intent);
                activity.finish();
            } else {
                // Unknown keys get the default handling.
                return super.onPreferenceTreeClick(screen, preference);
            }
            return true;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Trace of the cases: confirmation OK sets the flag. Confirmation with any other
            // result, or motion (or any other request) with RESULT_OK, passes the code back and
            // closes. A non-OK result from motion leaves the chooser open.
            if (requestCode == CONFIRM_EXISTING_REQUEST && resultCode == Activity.RESULT_OK) {
                mPasswordConfirmed = true;
            } else if (requestCode == CONFIRM_EXISTING_REQUEST || resultCode == Activity.RESULT_OK) {
                // confirmation refused, or the chosen lock (motion) was set: leave the chooser
                getActivity().setResult(resultCode);
                getActivity().finish();
            }
        }
    }
}
