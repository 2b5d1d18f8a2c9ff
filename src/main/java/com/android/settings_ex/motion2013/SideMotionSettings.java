/*
 * Settings screen with a master switch in the action bar and two sub-option switches, each backed
 * by an integer in Settings.System. onCreate builds the screen and wires the listeners. onResume
 * reloads all three values into the widgets, and the preference and switch callbacks write changes
 * back. When both sub-options end up off, the master value is forced to 0, either at once in
 * onPreferenceChange or in onPause. The onPause case is skipped when the user has just opened a
 * sub-screen, which the isGoIntoQuideHub flag records between the callbacks.
 */
package com.android.settings_ex.motion2013;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class SideMotionSettings extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {
    private Activity mActivity;
    private View mActionBarLayout;
    private Switch mActionBarSwitch;
    private ContentResolver mResolver;
    private boolean isGoIntoQuideHub = false;

    private SwitchPreferenceScreen mOneHandOperation;
    private SwitchPreferenceScreen mPeek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        addPreferencesFromResource(R.xml.side_motion_settings);
        mActivity = getActivity();

        // The switch is always created, but it is only placed in the action bar when the host is a
        // PreferenceActivity. Otherwise mActionBarLayout stays null and the show and hide code in
        // onResume and onStop is skipped.
        mActionBarSwitch = new Switch(mActivity);
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }

        // From here on, every setChecked that changes the state runs onCheckedChanged, including
        // the calls in onResume, onPause and onPreferenceChange.
        mActionBarSwitch.setOnCheckedChangeListener(this);

        // The casts assume the XML defines both keys as SwitchPreferenceScreen.
        mOneHandOperation = (SwitchPreferenceScreen) findPreference("one_hand_operation");
        mPeek = (SwitchPreferenceScreen) findPreference("peek");

        mOneHandOperation.setOnPreferenceChangeListener(this);
        mPeek.setOnPreferenceChangeListener(this);

        PreferenceScreen prefSet = getPreferenceScreen();
    }

    @Override
    public void onResume() {
        // The inherited mOpenDetailMenu is held at false while super.onResume runs and is restored
        // before openSearchDetailMenu, so only that later call sees its original value.
        boolean temp = mOpenDetailMenu;
        mOpenDetailMenu = false;

        super.onResume();

        isGoIntoQuideHub = false;
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            this.getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        mResolver = this.getContentResolver();

        // A missing setting reads as 0, meaning off; any nonzero stored value counts as on.
        boolean enableOneHandOption = (Settings.System.getInt(mResolver, "side_motion_one_hand_operation", 0) != 0);
        boolean enablePeek = (Settings.System.getInt(mResolver, "side_motion_peek", 0) != 0);

        ((TwoStatePreference) mOneHandOperation).setChecked(enableOneHandOption);
        ((TwoStatePreference) mPeek).setChecked(enablePeek);

        boolean isSideMotionEnabled = (Settings.System.getInt(mResolver, "master_side_motion", 0) != 0);
        // If this changes the switch state, onCheckedChanged runs and writes the same master value
        // back.
        mActionBarSwitch.setChecked(isSideMotionEnabled);

        mOneHandOperation.setEnabled(isSideMotionEnabled);
        mPeek.setEnabled(isSideMotionEnabled);

        mOpenDetailMenu = temp;

        super.openSearchDetailMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The master is cleared only when three things hold: the pause did not come from opening a
        // sub-screen, both sub-options read 0, and the master value is still on. A toast tells the
        // user why.
        if (!isGoIntoQuideHub && isAllSideMotionDisabled() && (Settings.System.getInt(this.getContentResolver(), "master_side_motion", 0) != 0)) {
            Toast.makeText(this.getActivity(), R.string.all_motion_disable_rightnow, Toast.LENGTH_SHORT).show();
            Settings.System.putInt(this.getContentResolver(), "master_side_motion", 0);
            Utils.autoTurnOffMotionEngine(getActivity());
            mActionBarSwitch.setChecked(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            this.getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Any click in the tree sets this, not only a click on a sub-screen, so the next onPause
        // leaves the master value alone.
        isGoIntoQuideHub = true;
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {

        final String key = preference.getKey();
        // The new value must be a Boolean and is stored as 1 or 0. Returning true lets the
        // preference take the new state.
        final boolean checked = ((Boolean) objValue).booleanValue();
        final int switchValue = (checked ? 1 : 0);

        if ("one_hand_operation".equals(key)) {
            Settings.System.putInt(this.getContentResolver(), "side_motion_one_hand_operation", switchValue);
        } else if ("peek".equals(key)) {
            Settings.System.putInt(this.getContentResolver(), "side_motion_peek", switchValue);
        }

        // This is read after the write above, so turning off the last enabled sub-option clears
        // the master at once. For example, with peek on and one-hand off, switching peek off gives
        // 0|0 and the master goes to 0.
        if (isAllSideMotionDisabled()) {
            Settings.System.putInt(this.getContentResolver(), "master_side_motion", 0);
            Utils.autoTurnOffMotionEngine(getActivity());
            // Unchecking the bar switch also runs onCheckedChanged, which disables both
            // sub-options.
            mActionBarSwitch.setChecked(false);
        }

        return true;
    }

    private static final int MENU_HELP_P = 0;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Utils.isSupportHelpMenu(getActivity())) {
            menu.add(0, MENU_HELP_P, 1, R.string.help).setIcon(R.drawable.ic_ab_help_holo_light)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {
        case MENU_HELP_P:
            Intent intent = new Intent("com.samsung.helphub.HELP");
            intent.putExtra("helphub:section", "motion");
            getActivity().startActivity(intent);
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the master value first, then calls the Utils engine method chosen by the new
        // state, then sets the sub-options' enabled state to match it.
        Settings.System.putInt(this.getContentResolver(), "master_side_motion", isChecked ? 1 : 0);
        if (isChecked) {
            Utils.turnOnMotionEngine(getActivity());
        } else {
            Utils.autoTurnOffMotionEngine(getActivity());
        }

        mOneHandOperation.setEnabled(isChecked);
        mPeek.setEnabled(isChecked);
    }

    /**
     * Returns true when neither sub-option is on. The two stored ints are ORed and compared with
     * 1: 0 and 0 give 0, so true; 1 and 0 give 1, so false. A negative stored value ORs to a
     * negative number and also counts as disabled.
     */
    public boolean isAllSideMotionDisabled() {

        mResolver = this.getContentResolver();

        int enableOneHandOption = Settings.System.getInt(mResolver, "side_motion_one_hand_operation", 0);
        int enablePeek = Settings.System.getInt(mResolver, "side_motion_peek", 0);

        if ((enableOneHandOption | enablePeek) >= 1)
            return false;
        else
            return true;
    }
}
