/*
 * Settings screen for four pen hovering sub-options plus a master action-bar switch driven by
 * PenHoveringEnabler. Each option is a checkbox mirrored into a Settings.System integer, 1 for on
 * and 0 for off. initializeAllPreferences loads the checkbox states and snapshots them into the
 * *_state fields, and onPreferenceTreeClick writes each toggle back to Settings. While resumed, a
 * ContentObserver on "pen_hovering" enables or greys out the checkboxes and broadcasts a change
 * intent. onPause broadcasts with a "changed" extra if any stored value differs from its snapshot,
 * then pauses the enabler and unregisters the observer.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;

public class PenHovering extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "PenHovering";
    private CheckBoxPreference mToggleHoveringPointer;
    private CheckBoxPreference mToggleHoveringInformationPreview;
    private CheckBoxPreference mToggleHoveringIconLabel;
    private CheckBoxPreference mToggleHoveringListScroll;


    /**
     * Created in initializeAllPreferences and handed to PenHoveringEnabler; mActionBarLayout stays
     * null unless the host is a PreferenceActivity.
     */
    private Switch mActionBarSwitch = null;
    private View mActionBarLayout = null;
    private PenHoveringEnabler mPenHoveringEnabler = null;


    /**
     * Values of the four sub-option settings read once in initializeAllPreferences and never
     * refreshed. For example, after pointer goes from 0 to 1, every later onPause of this fragment
     * sends the broadcast.
     */
    private int pointer_state;
    private int information_preview_state;
    private int icon_label_state;
    private int list_scroll_state;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD(TAG, "onCreate() ");
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pen_hovering_settings_ex);
        // Must follow addPreferencesFromResource, because it finds the checkboxes by key.
        initializeAllPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.secD(TAG, "onResume() ");
        super.onResume();
        // Shows the custom switch again after onStop hid it.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }
        // Syncs the checkboxes' enabled state with the master setting before the observer is
        // registered, because changes made while paused were not observed.
        updatePenHoveringSaving();

        if (mPenHoveringEnabler != null) {
            mPenHoveringEnabler.resume();
        }
        if (mActionBarSwitch != null) {
            mActionBarSwitch.setEnabled(true);
        }
        // Registered here and unregistered in onPause, so the observer is active only while the
        // fragment is resumed.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("pen_hovering"),
                true,
                mPenHoveringObserver);
    }

    @Override
    public void onStop() {
        Log.secD(TAG, "onStrop() ");
        super.onStop();
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onPause() {
        Log.secD(TAG, "onPause() ");
        super.onPause();

        // Example: pointer was 0 at creation and Settings now holds 1, so the broadcast is sent;
        // if every value matches its snapshot, nothing is sent.
        if ((pointer_state != Settings.System.getInt(getContentResolver(), "pen_hovering_pointer", 0)) ||
                    (information_preview_state != Settings.System.getInt(getContentResolver(),
                        "pen_hovering_information_preview", 0)) ||
                    (icon_label_state != Settings.System.getInt(getContentResolver(),
                        "pen_hovering_icon_label", 0)) ||
                    (list_scroll_state != Settings.System.getInt(getContentResolver(),
                        "pen_hovering_list_scroll", 0))) {

            Intent intent = new Intent("android.settings.PEN_HOVERING_SWITCH_CHANGED");
            intent.putExtra("changed", "true");
            getActivity().sendBroadcast(intent);
        }

        if (mPenHoveringEnabler != null) {
            mPenHoveringEnabler.pause();
        }
        getContentResolver().unregisterContentObserver(mPenHoveringObserver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.secD(TAG, "request code : " + requestCode + " , resultCode"+ resultCode );
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.secD(TAG, "onPreferenceTreeClick() ");

        // The checkbox has already toggled by the time this runs, so isChecked gives the new value
        // to store.
        if (preference.equals(mToggleHoveringPointer)) {
            Settings.System.putInt(getContentResolver(), "pen_hovering_pointer",
                mToggleHoveringPointer.isChecked() ? 1 : 0);
        } else if (preference.equals(mToggleHoveringInformationPreview)) {
            Settings.System.putInt(getContentResolver(), "pen_hovering_information_preview",
                   mToggleHoveringInformationPreview.isChecked() ? 1 : 0);
        } else if (preference.equals(mToggleHoveringIconLabel)) {
            Settings.System.putInt(getContentResolver(), "pen_hovering_icon_label",
                   mToggleHoveringIconLabel.isChecked() ? 1 : 0);
        } else if (preference.equals(mToggleHoveringListScroll)) {
            Settings.System.putInt(getContentResolver(), "pen_hovering_list_scroll",
                   mToggleHoveringListScroll.isChecked() ? 1 : 0);
        }

        // When all four options are now 0 the master switch is unchecked; otherwise it is only
        // re-enabled and never checked here.
        if(isAllOptionDisabled()){
            if(mActionBarSwitch != null) {
                mActionBarSwitch.setChecked(false);
            }
        }
        else{
            if(mActionBarSwitch != null) {
                mActionBarSwitch.setEnabled(true);
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Reads the four settings fresh, with missing ones defaulting to 0, and returns true only when
     * all four are 0; for example, values 0, 0, 1, 0 give false.
     */
    public boolean isAllOptionDisabled(){
        int hoveringPointer = Settings.System.getInt(getContentResolver(), "pen_hovering_pointer", 0);
        int hoveringInformationPreview = Settings.System.getInt(getContentResolver(), "pen_hovering_information_preview", 0);
        int hoveringIconLabel = Settings.System.getInt(getContentResolver(), "pen_hovering_icon_label", 0);
        int hoveringListScroll= Settings.System.getInt(getContentResolver(), "pen_hovering_list_scroll", 0);

        Log.secD(TAG, "isAllOptionDisabled()" + hoveringPointer + hoveringInformationPreview
                + hoveringIconLabel + hoveringListScroll);

        if ((hoveringPointer == 0) && (hoveringInformationPreview == 0) &&
            (hoveringIconLabel == 0) && (hoveringListScroll == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delivers on the Handler created with the fragment and fires for "pen_hovering" and URIs
     * beneath it. Unlike the broadcast in onPause, this one carries no extra.
     */
    private ContentObserver mPenHoveringObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.secD(TAG, "onChange() ");
            updatePenHoveringSaving();

            Intent intent = new Intent("android.settings.PEN_HOVERING_SWITCH_CHANGED");
            getActivity().sendBroadcast(intent);
        }
    };

    private void initializeAllPreferences() {
        Activity activity = getActivity();

        // The switch is created even when the host is not a PreferenceActivity; it is then not
        // placed in the action bar but is still passed to the enabler.
        mActionBarSwitch = new Switch(activity);
        if (activity instanceof PreferenceActivity) {
            final int padding = activity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // Kept so onResume and onStop can toggle the custom view's visibility.
            mActionBarLayout = activity.getActionBar().getCustomView();
        }

        mPenHoveringEnabler = new PenHoveringEnabler(activity, mActionBarSwitch);

        mToggleHoveringPointer = (CheckBoxPreference) findPreference("hovering_pointer");
        mToggleHoveringPointer.setChecked(Settings.System.getInt(getContentResolver(),
                "pen_hovering_pointer", 0) != 0);
        mToggleHoveringInformationPreview = (CheckBoxPreference) findPreference("hovering_information_preview");
        mToggleHoveringInformationPreview.setChecked(Settings.System.getInt(getContentResolver(),
                "pen_hovering_information_preview", 0) != 0);
        mToggleHoveringIconLabel = (CheckBoxPreference) findPreference("hovering_icon_label");
        mToggleHoveringIconLabel.setChecked(Settings.System.getInt(getContentResolver(),
                "pen_hovering_icon_label", 0) != 0);
        mToggleHoveringListScroll = (CheckBoxPreference) findPreference("hovering_list_scroll");
        mToggleHoveringListScroll.setChecked(Settings.System.getInt(getContentResolver(),
                "pen_hovering_list_scroll", 0) != 0);

        // Snapshot for the comparison in onPause, taken from the same values the checkboxes were
        // just set from.
        pointer_state = Settings.System.getInt(getContentResolver(),
                                    "pen_hovering_pointer", 0);
        information_preview_state = Settings.System.getInt(getContentResolver(),
                                                "pen_hovering_information_preview", 0);
        icon_label_state = Settings.System.getInt(getContentResolver(),
                                                "pen_hovering_icon_label", 0);
        list_scroll_state = Settings.System.getInt(getContentResolver(),
                                                "pen_hovering_list_scroll", 0);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // Accepts every change, since the settings are written in onPreferenceTreeClick instead.
        return true;
    }

    /**
     * A master setting "pen_hovering" of 0 greys out all four checkboxes, and any other value
     * enables them. It uses the checkbox fields, so it must run after initializeAllPreferences.
     */
    private void updatePenHoveringSaving() {
        final int State = Settings.System.getInt(getContentResolver(), "pen_hovering", 0);

        Log.secD(TAG, "updatePenHoveringSaving : " + State);

        if (State == 0) {
            mToggleHoveringPointer.setEnabled(false);
            mToggleHoveringInformationPreview.setEnabled(false);
            mToggleHoveringIconLabel.setEnabled(false);
            mToggleHoveringListScroll.setEnabled(false);
        } else {
            mToggleHoveringPointer.setEnabled(true);
            mToggleHoveringInformationPreview.setEnabled(true);
            mToggleHoveringIconLabel.setEnabled(true);
            mToggleHoveringListScroll.setEnabled(true);
        }
    }
}
