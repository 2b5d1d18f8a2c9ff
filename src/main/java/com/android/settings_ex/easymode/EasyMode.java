/*
 * Hosts the easy mode settings screen. It inflates the easy_mode_settings layout, builds a Switch
 * and hands that Switch to an EasyModeEnabler, which keeps it in step with the stored setting. The
 * enabler is created in onCreateView, so onResume and onPause depend on that having run first;
 * they simply forward to its resume and pause.
 */
package com.android.settings_ex.easymode;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class EasyMode extends SettingsPreferenceFragment {

    /**
     * Toggle for easy mode, rebuilt on every onCreateView and shared with mEasyModeEnabler, which
     * reads and sets its checked state.
     */
    private Switch mActionBarSwitch;
    /**
     * Custom view read back from the action bar; it is set only when the switch was actually
     * placed there.
     */
    private View mActionBarLayout;
    private EasyModeEnabler mEasyModeEnabler;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to container itself.
        View view = inflater.inflate(R.layout.easy_mode_settings, container, false);
        initswitchBtn();
		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEasyModeEnabler.dismissAllDialog();
        final Activity activity = getActivity();
        if (mActionBarLayout != null && activity != null && activity.getActionBar() != null) {
            activity.getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(null);
            mActionBarLayout = null;
        }
    }

	@Override
    public void onResume() {
        super.onResume();
        mEasyModeEnabler.resume();
    }
	
    @Override
    public void onPause() {
        super.onPause();
        mEasyModeEnabler.pause();
    }

    void initswitchBtn() {
    	final Activity activity = getActivity();
    	mActionBarSwitch = new Switch(activity);
        if (activity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
            // The switch goes into the action bar only when the settings list is shown alone, with
            // headers hidden or a single-pane layout. Otherwise it is still created and bound to
            // the enabler but is not placed here.
            if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                final int padding = activity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                // With DISPLAY_SHOW_CUSTOM as both value and mask, only that flag is turned on and
                // the other display options are kept.
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                mActionBarLayout = activity.getActionBar().getCustomView();
            }
        }

       // Built after the switch on every path, so the enabler always receives a non-null switch.
       mEasyModeEnabler = new EasyModeEnabler(activity, mActionBarSwitch);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated again and swapped in as the only child of the fragment's root
        // view, so the content picks up resources for the new configuration; the action bar switch
        // and the enabler are left untouched.
        View container = inflater.inflate(R.layout.easy_mode_settings, null);
        ViewGroup parent = (ViewGroup) this.getView();
        parent.removeAllViews();
        parent.addView(container);
    }
}
