/*
 * Shared base for guiders. It holds weak references to the hosting activity and to the fragment
 * tagged GuideFragment, so it holds neither strongly, and it tracks the last switch state for
 * which a help dialog was requested. A switch change triggers showHelpDialog only when it differs
 * from that state. When the walkthrough ends, showCompleteDialog sends the user to the main
 * settings screen with the completion flag that deployGuide uses to close the guide.
 */
package com.android.settings_ex.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.widget.CompoundButton;

import com.android.settings_ex.R;
import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;

import java.lang.ref.WeakReference;

/**
 * Base class of the guiders that show help dialogs for an enabler switch.
 */
abstract class GuiderBase implements OnInternalSwitcherListener {
    protected TwHelpAnimatedDialog mHelpDialog;
    private WeakReference<Activity> mActivityRef;
    private WeakReference<Fragment> mFragmentRef;
    GuideFragment.WrappedEnabler mEnabler;
    private boolean mIsSwitcherOn = false;

    public GuiderBase(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Expecting not null");
        } else {
            mActivityRef = new WeakReference<Activity>(activity);
            // The fragment is looked up by tag when the guider is built; getFragment returns null
            // if nothing was registered then or once the reference has been cleared.
            mFragmentRef = new WeakReference<Fragment>(
                    activity.getFragmentManager().findFragmentByTag("GuideFragment"));
        }
    }

    @Override
    public boolean onSwitcherChanged(CompoundButton buttonView, boolean isChecked) {
        // Repeated notifications for the state already recorded are ignored, and false is always
        // returned.
        if (mIsSwitcherOn != isChecked) {
            showHelpDialog(isChecked);
        }
        return false;
    }

    public void finish() {
        if (mHelpDialog != null) {
            try {
                // If dismissing throws IllegalArgumentException, the exception is logged and the
                // dialog reference is kept.
                mHelpDialog.dismiss();
                mHelpDialog = null;
            } catch (IllegalArgumentException e) {
                Log.w("GuiderBaseClass", "IllegalArgumentException " + e);
            }
        }
    }

    public void showHelpDialog(boolean isSwitcherON) {
        // Only records the state that onSwitcherChanged compares against.
        mIsSwitcherOn = isSwitcherON;
    }

    // Complete dialog
    public void showCompleteDialog() {
        AlertDialog.Builder builderstart  = new AlertDialog.Builder(getActivity());
        final Activity activity = getActivity();
        if (activity != null) {
            Resources res = activity.getResources();
            // Not cancelable, so the close button is the only way out; it starts the main settings
            // screen with settings:guide_completed set and finishes this activity.
            builderstart.setMessage(res.getText(R.string.all_set_text))
                    .setCancelable(false)
                    .setTitle(res.getText(R.string.all_set_header))
                    .setPositiveButton(res.getText(R.string.all_set_close_button),
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            intent.putExtra("settings:guide_completed", true);
                            activity.startActivity(intent);
                            activity.finish();
                        }})
                    .show();
        }
    }

    Activity getActivity() {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    Fragment getFragment() {
        return mFragmentRef != null ? mFragmentRef.get() : null;
    }
}
