/*
 * Shows a help layout in a Fragment and gives a Switch to OneHandAdaptiveEnabler, which is resumed
 * and paused along with the fragment. In onCreate the Switch is placed in the action bar, but only
 * when the host is a PreferenceActivity that shows this screen alone. The enabler is created in
 * onCreate, so onResume and onPause act on it only after that point. mContext is taken from the
 * first Activity the fragment is attached to.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

public class OneHandAdaptiveHelp extends Fragment {
    private static final int[] mAnimationImageLeft = { R.drawable.one_hand_adaptive_help_left_1, R.drawable.one_hand_adaptive_help_left_2 };
    private static final int[] mAnimationImageRight = { R.drawable.one_hand_adaptive_help_right_1, R.drawable.one_hand_adaptive_help_right_2 };

    /**
     * Set in onCreate. The onResume and onPause null checks cover the case where it has not been
     * set yet.
     */
    private OneHandAdaptiveEnabler mEnabler = null;
    private Context mContext = null;
    private View mRootView;
    private int mAnimationIndex = 0;
    private ImageView mAnimationViewLeft = null;
    private ImageView mAnimationViewRight = null;
    private Handler mAnimationHandler = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Keeps the first attached Activity; a later attach does not replace it.
            if (mContext == null) {
                mContext = activity;
                Log.secE("OneHandAdaptiveHelp", "context is assigned");
            }
        }catch (ClassCastException e) {
            Log.secI("OneHandAdaptiveHelp", "mContext, onAttach() : can't casting to ce");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();
        // The Switch is always created and handed to the enabler, even when it is never put in the
        // action bar (the host is not a PreferenceActivity, or it is multi-pane with headers
        // showing).
        final Switch actionSwitch = new Switch(activity);
        if (activity instanceof PreferenceActivity) {
            final PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // True when the screen is shown on its own: headers are hidden, or the layout is
            // single pane.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding_right);
                actionSwitch.setPadding(0, 0, padding, 0);
                // The mask equals the value, so only the custom-view flag is turned on and the
                // other display options stay as they were.
                activity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(actionSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                activity.getActionBar().setTitle(R.string.one_hand_adaptive_help_title);
            }
        }
        mEnabler = new OneHandAdaptiveEnabler(activity, actionSwitch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Inflated without a parent; the framework attaches the returned view to the container.
        mRootView = inflater.inflate(R.layout.one_hand_adaptive_help, null);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEnabler != null) {
            mEnabler.resume();
        }
    }

    @Override
    public void onPause() {
        // Pauses the enabler before super.onPause(), the mirror of onResume, which resumes it
        // after super.onResume().
        if (mEnabler != null) {
            mEnabler.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mEnabler != null) {
            mEnabler.destroy();
        }
        super.onDestroy();
    }
}
