/*
 * Builds a screen with one row that holds the feature summary, puts a ToggleSwitch in the action
 * bar, then applies the arguments to both. onCreate must run before onViewCreated, because
 * onProcessArguments writes into mSummaryPreference. The switch is created before the arguments
 * set its state. onDestroyView takes the before-change listener and the custom view off again, and
 * subclasses store each toggle in onPreferenceToggled.
 */
package com.android.settings_ex.accessibility;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;

import com.android.settings_ex.SettingsPreferenceFragment;

/**
 * A feature screen with an on/off ToggleSwitch in the action bar and its description below.
 * Arguments: "preference_key" (the feature's key, in mPreferenceKey), "checked" (the switch's
 * state), "title" and "summary". Subclasses store the feature in onPreferenceToggled.
 */
public abstract class ToggleFeaturePreferenceFragment extends SettingsPreferenceFragment {
    public static final String EXTRA_PREFERENCE_KEY = "preference_key";
    public static final String EXTRA_CHECKED = "checked";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";

    protected ToggleSwitch mToggleSwitch;
    protected String mPreferenceKey;
    protected Preference mSummaryPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments become an empty Bundle, so onProcessArguments can read keys without a
        // null check. Every key then reads as absent: mPreferenceKey stays null, the summary is
        // null and the switch stays unchecked.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);
        mSummaryPreference = new Preference(getActivity());
        mSummaryPreference.setSelectable(false);
        screen.addPreference(mSummaryPreference);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: onProcessArguments calls mToggleSwitch, which only exists once the
        // switch has been installed.
        onInstallActionBarToggleSwitch();
        onProcessArguments(getArguments());
    }

    @Override
    public void onDestroyView() {
        // Clears any listener a subclass set, so the switch no longer calls into a fragment whose
        // view is gone.
        mToggleSwitch.setOnBeforeCheckedChangeListener(null);
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(null);
        }
        super.onDestroyView();
    }

    protected abstract void onPreferenceToggled(String preferenceKey, boolean enabled);

    protected void onInstallActionBarToggleSwitch() {
        Activity activity = getActivity();
        mToggleSwitch = new ToggleSwitch(activity);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            // Value and mask are both DISPLAY_SHOW_CUSTOM, so only that flag is turned on and the
            // other display options keep their values.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(mToggleSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.END));
        }
    }

    protected void onProcessArguments(Bundle arguments) {
        mPreferenceKey = arguments.getString(EXTRA_PREFERENCE_KEY);
        if (arguments.containsKey(EXTRA_CHECKED)) {
            // setCheckedInternal goes around the before-change listener, so restoring the passed
            // state is not treated as a user toggle. Without the key the switch stays unchecked,
            // as it was created.
            mToggleSwitch.setCheckedInternal(arguments.getBoolean(EXTRA_CHECKED));
        }
        // Without a title argument the activity keeps the title it already had.
        if (arguments.containsKey(EXTRA_TITLE)) {
            getActivity().setTitle(arguments.getString(EXTRA_TITLE));
        }
        mSummaryPreference.setSummary(arguments.getCharSequence(EXTRA_SUMMARY));
    }
}
