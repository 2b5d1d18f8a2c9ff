package com.android.settings_ex.accessibility;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.android.settings_ex.R;

/**
 * Shows an animation together with an action bar Switch that mirrors the "air_motion_wake_up"
 * system setting. onCreate builds the switch through initSwitch. onResume attaches this fragment
 * as its listener and loads the stored value, and each flip writes 1 or 0 back. The action bar
 * view is shown on resume and hidden on stop, but it exists only when the host is a
 * PreferenceActivity.
 */
public class ToggleAirWakeUpPreferenceFragment extends Fragment implements
        CompoundButton.OnCheckedChangeListener {

    private final String TAG = ToggleAirWakeUpPreferenceFragment.class.getSimpleName();
    private Switch mActionBarSwitch;
    /**
     * The activity captured in onCreate, used for every settings read and write.
     */
    private Context ctx;
    /**
     * Stays null unless the host is a PreferenceActivity, hence the null checks in onResume and
     * onStop.
     */
    private View mActionBarLayout;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ctx = getActivity();
        initSwitch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.air_wake_up_animation, container, false);

        final ImageView mImgView = (ImageView) view.findViewById(R.id.img);
        mImgView.setVisibility(View.VISIBLE);
        mImgView.setBackgroundResource(R.drawable.air_wakeup_anim_0000);
        // The cast requires air_wakeup_anim_0000 to be an animation-list drawable; the null check
        // only covers a missing background.
        AnimationDrawable frame = (AnimationDrawable) mImgView.getBackground();
        if (frame != null) {
            frame.start();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActionBarLayout != null)
            mActionBarLayout.setVisibility(View.VISIBLE);
        mActionBarSwitch.setEnabled(true);
        // The listener is attached before setChecked, so a stored 1 flips the fresh switch from
        // off to on, fires onCheckedChanged(true) and rewrites 1; a stored 0 fires nothing.
        mActionBarSwitch.setOnCheckedChangeListener(this);
        mActionBarSwitch.setChecked(Settings.System.getInt(ctx.getContentResolver(),
                "air_motion_wake_up", 0) != 0);
    }

    @Override
    public void onPause() {
        mActionBarSwitch.setEnabled(true);
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mActionBarLayout != null)
            mActionBarLayout.setVisibility(View.INVISIBLE);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mActionBarSwitch = null;
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // The switch already holds this state, so setChecked changes nothing and does not call
        // back in again.
        mActionBarSwitch.setChecked(checked);
        if (checked) {
            Settings.System.putInt(ctx.getContentResolver(), "air_motion_wake_up", 1);
        } else {
            Settings.System.putInt(ctx.getContentResolver(), "air_motion_wake_up", 0);
        }
        mActionBarSwitch.setEnabled(true);
    }

    public void initSwitch() {
        final Activity activity = getActivity();

        // Created for every host so onResume can use it, but it is displayed only in the
        // PreferenceActivity branch below.
        mActionBarSwitch = new Switch(activity);

        if (activity instanceof PreferenceActivity) {
            final int padding = activity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            // Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only that flag and
            // leaves the other display options as they were.
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // Keeps the installed custom view so onResume and onStop can show and hide it.
            mActionBarLayout = activity.getActionBar().getCustomView();
            mActionBarSwitch.requestFocus();
        }
    }
}
