package com.android.settings_ex;

import android.app.Activity;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.UserHandle;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockSettingsStandIn;

/**
 * Lock helpers for the lock screens: the LockPatternUtils they read and write (backed by the
 * device's lock settings), and the confirmation of the current credential before a change.
 */
public final class ChooseLockSettingsHelper {
    private final Activity mActivity;
    private final Fragment mFragment;
    private final LockPatternUtils mLockPatternUtils;

    public ChooseLockSettingsHelper(Activity activity) {
        this(activity, null);
    }

    public ChooseLockSettingsHelper(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        mLockPatternUtils = new LockPatternUtils(activity, new LockSettingsStandIn(activity));
    }

    public LockPatternUtils utils() {
        return mLockPatternUtils;
    }

    /**
     * When a secure lock (pattern, PIN, password) is set, starts the screen that asks for it; its
     * result comes back with the given request code to the fragment, or else the activity.
     * @return whether that screen was started (false: nothing to confirm)
     */
    public boolean launchConfirmationActivity(int request, CharSequence message, CharSequence details) {
        if (!mLockPatternUtils.isSecure(UserHandle.myUserId())) {
            return false;
        }
        Intent intent = new Intent(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL);
        intent.putExtra(KeyguardManager.EXTRA_TITLE, message);
        intent.putExtra(KeyguardManager.EXTRA_DESCRIPTION, details);
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, request);
        } else {
            mActivity.startActivityForResult(intent, request);
        }
        return true;
    }
}
