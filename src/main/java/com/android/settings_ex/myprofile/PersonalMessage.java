/*
 * A screen that shows an edit row plus an action-bar switch mirroring the "my_profile_enabled"
 * system setting as 1 or 0. onCreate builds the switch, placing it in the action bar only when the
 * host is a PreferenceActivity. onResume loads the setting into the switch and shows the custom
 * view; onStop hides it again. Each toggle writes straight back to the setting, and tapping the
 * edit row launches MyProfileActivity by explicit class name.
 */
package com.android.settings_ex.myprofile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public class PersonalMessage extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private Switch mActionBarSwitch;
    /**
     * Cached in onCreate and reused by onCreateView, onResume and onCheckedChanged.
     */
    private Activity mActivity;
    /**
     * Non-null only when the host is a PreferenceActivity, and the show/hide guards in onResume
     * and onStop rely on that.
     */
    private View mActionBarLayout;
    RelativeLayout mEditLayout;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mActivity = getActivity();

        //**** For Actionbar Setting ****//
        mActivity.getActionBar().setTitle(getResources().getString(R.string.personal_message_title));

        // Created for every host, so onResume and onCheckedChanged can use it even when it is not
        // placed in the action bar.
        mActionBarSwitch = new Switch(mActivity);
        if (mActivity instanceof PreferenceActivity) {
            final int padding = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL
                                    | Gravity.RIGHT));
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }
        // The listener is attached before onResume calls setChecked, so that programmatic change
        // can also fire onCheckedChanged and write the value just read back to the setting.
        mActionBarSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mPersonalMessage;

        // Both layouts must contain a RelativeLayout with id personal_message_edit, or the cast
        // and listener setup below fail.
        if(Utils.isTablet(mActivity)) {
            mPersonalMessage = inflater.inflate(R.layout.personal_message_layout_v2, null);
        }  else {
            mPersonalMessage = inflater.inflate(R.layout.personal_message_layout, null);
        }

        mEditLayout = (RelativeLayout) mPersonalMessage.findViewById(R.id.personal_message_edit);
        mEditLayout.setOnClickListener(this);

        return mPersonalMessage;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionBarLayout != null) {
            //not to show in another menu
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Explicit package and class names, which must match the declared activity.
        intent.setClassName("com.android.settings_ex", "com.android.settings_ex.myprofile.MyProfileActivity");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        boolean checked = false;
        // Defaults to 0 when the key is absent, so the switch starts off; any value other than 1
        // (for example 2) also shows as off.
        int myProfileEnabledSetting = Settings.System.getInt(
                    mActivity.getContentResolver(),
                    "my_profile_enabled",
                    0);

        if(myProfileEnabledSetting==1)
            checked = true;

        mActionBarSwitch.setChecked(checked);
        mActionBarSwitch.setEnabled(true);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes on every change, including ones triggered by setChecked in onResume.
        Settings.System.putInt(
                mActivity.getContentResolver(),
                "my_profile_enabled",
                isChecked ? 1 : 0);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On tablets the fragment is re-attached in place or a new one is added in the same
        // container.
        if(Utils.isTablet(null)) {
            FragmentManager fm = getFragmentManager();
            PersonalMessage prevFrag = (PersonalMessage) fm.findFragmentById(getId());
            if(prevFrag != null)
                fm.beginTransaction().replace(getId(), prevFrag).commitAllowingStateLoss();
            else {
                PersonalMessage mPersonalMessageFrag = new PersonalMessage();
                mPersonalMessageFrag.setTargetFragment(this, 0);
                fm.beginTransaction().add(getId(), mPersonalMessageFrag).commitAllowingStateLoss();
            }
        } else {
            // Recreating the activity reruns onCreate and onCreateView, which picks the layout for
            // the new configuration.
            getActivity().recreate();
        }
    }
}
