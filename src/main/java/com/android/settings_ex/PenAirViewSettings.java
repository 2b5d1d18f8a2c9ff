/*
 * Shows the pen hovering options as check boxes, each mirroring one integer key in system
 * settings, where nonzero means on. onCreate inflates the screen, and initializeAllPreferences
 * loads each box from its key. onPreferenceTreeClick writes the box's new state back, except for
 * the information preview, which may instead open a confirm dialog that also turns off
 * air_button_onoff. On pause, the static isAllOptionDisabled reads all seven keys and shows a
 * toast if none is on. onPause uses the resolver captured in onResume, so that call order must
 * hold.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.widget.Toast;

public class PenAirViewSettings extends SettingsPreferenceFragment {

    private static final String TAG = "PenAirViewSettings";

    /**
     * One box per stored key; each is filled in initializeAllPreferences and read back in
     * onPreferenceTreeClick, so adding an option means touching both of those and
     * isAllOptionDisabled.
     */
    private CheckBoxPreference mCheckPrefPenPointer;
    private CheckBoxPreference mCheckPrefPenInformationPreview;
    private CheckBoxPreference mCheckPrefPenProgresspreview;
    private CheckBoxPreference mCheckPrefPenSpeedDialPreview;
    private CheckBoxPreference mCheckPrefPenIconLabel;
    private CheckBoxPreference mCheckPrefPenListScroll;
    private CheckBoxPreference mCheckPrefPenSoundNHapticFeedback;
    Context mContext;

    private ContentResolver mResolver;

    /**
     * The confirm dialog now shown, if any; it is kept so that a new one replaces the old one
     * rather than stacking on top of it.
     */
    private AlertDialog mAirButtonDisablePopup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD(TAG, "onCreate() ");
        super.onCreate(savedInstanceState);
        // The screen must be inflated first, because the findPreference lookups in
        // initializeAllPreferences return boxes from this resource.
        addPreferencesFromResource(R.xml.air_view_setting);

        initializeAllPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        Log.secD(TAG, "onResume() ");        
        
        // Captured here for onPause, which runs after onResume, so the field is set before it is
        // read.
        mResolver = getContentResolver();

        super.onResume();
    }

    @Override
    public void onStop() {
        Log.secD(TAG, "onStrop() ");
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.secD(TAG, "onPause() ");
        super.onPause();
        
        // Checked after any change the user could make on this screen; a key that was never
        // written counts as 0, that is, off.
        final boolean isAllDisabled = isAllOptionDisabled(mResolver);
        if (isAllDisabled) {
            Toast.makeText(getActivity(), R.string.toast_air_view_disabled, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.secD(TAG, "request code : " + requestCode + " , resultCode" + resultCode);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.secD(TAG, "onPreferenceTreeClick() ");

        // In search detail mode, the inherited mSettingValue forces the box: 1 checks it, any
        // other value except -1 unchecks it, and a disabled box is left as is. This assumes the
        // clicked preference is a CheckBoxPreference, and it runs before the writes below so they
        // store the forced state.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu
                && mSettingValue != -1) {
            boolean mChecked = (mSettingValue == 1) ? true : false;
            CheckBoxPreference mChkPref = (CheckBoxPreference) preference;
            if (mChkPref.isEnabled()) {
                mChkPref.setChecked(mChecked);
            }
        }

        // The box has already toggled when this runs, so isChecked gives the new state, which is
        // stored as 1 or 0.
        if (preference.equals(mCheckPrefPenPointer)) {
            android.provider.Settings.System.putInt(getContentResolver(), "pen_hovering_pointer",
                    mCheckPrefPenPointer.isChecked() == false ? 0 : 1);
        } else if (preference.equals(mCheckPrefPenInformationPreview)) {
            // The air button counts as on only when its stored value is greater than 0.
            boolean mAirViewSetting = android.provider.Settings.System.getInt(
                    getContentResolver(), "air_button_onoff", 0) > 0;
            boolean mCurrentInfoPreviewState = mCheckPrefPenInformationPreview.isChecked();
            
            // The new value is written unless all three of these hold: auto air view is supported,
            // the box was just unchecked, and the air button is on. Example: on a supporting
            // device with air_button_onoff at 1, the user unchecks the box; the condition is
            // false, nothing is stored, and the dialog decides instead.
            if (!Utils.isAutoAirViewSupported() || mCurrentInfoPreviewState || !mAirViewSetting) {
                android.provider.Settings.System.putInt(getContentResolver(),
                        "pen_hovering_information_preview",
                        mCheckPrefPenInformationPreview.isChecked() == false ? 0 : 1);
            } else {
                showAirButtonDisableDialog();
            }

        } else if (preference.equals(mCheckPrefPenProgresspreview)) {
            android.provider.Settings.System.putInt(getContentResolver(),
                    "pen_hovering_progress_preview",
                    mCheckPrefPenProgresspreview.isChecked() == false ? 0 : 1);
        } else if (preference.equals(mCheckPrefPenSpeedDialPreview)) {
            android.provider.Settings.System.putInt(getContentResolver(),
                    "pen_hovering_speed_dial_preview",
                    mCheckPrefPenSpeedDialPreview.isChecked() == false ? 0 : 1);
        } else if (preference.equals(mCheckPrefPenIconLabel)) {
            android.provider.Settings.System.putInt(getContentResolver(), "pen_hovering_icon_label",
                    mCheckPrefPenIconLabel.isChecked() == false ? 0 : 1);
        } else if (preference.equals(mCheckPrefPenListScroll)) {
            android.provider.Settings.System.putInt(getContentResolver(), "pen_hovering_list_scroll",
                    mCheckPrefPenListScroll.isChecked() == false ? 0 : 1);
        } else if (preference.equals(mCheckPrefPenSoundNHapticFeedback)) {
            android.provider.Settings.System.putInt(getContentResolver(), "pen_hovering_sound",
                    mCheckPrefPenSoundNHapticFeedback.isChecked() == false ? 0 : 1);
        }

        // Always passes the click on to the base class, whichever branch ran above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Each box is looked up by its key and starts checked when its setting is nonzero; a setting
     * that is absent reads as 0, so the box starts unchecked.
     */
    private void initializeAllPreferences() {
        mCheckPrefPenPointer = (CheckBoxPreference) findPreference("key_pen_pointer");
        mCheckPrefPenPointer
                .setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                        "pen_hovering_pointer", 0) != 0);

        mCheckPrefPenInformationPreview = (CheckBoxPreference) findPreference("key_pen_information_preview");
        mCheckPrefPenInformationPreview
                .setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                        "pen_hovering_information_preview", 0) != 0);

        mCheckPrefPenProgresspreview = (CheckBoxPreference) findPreference("key_pen_progress_preview");
        mCheckPrefPenProgresspreview
                .setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                        "pen_hovering_progress_preview", 0) != 0);

        mCheckPrefPenSpeedDialPreview = (CheckBoxPreference) findPreference("key_pen_speed_dial_preview");
        mCheckPrefPenSpeedDialPreview.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "pen_hovering_speed_dial_preview", 0) != 0);

        mCheckPrefPenIconLabel = (CheckBoxPreference) findPreference("key_pen_icon_label");
        mCheckPrefPenIconLabel.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "pen_hovering_icon_label", 0) != 0);

        mCheckPrefPenListScroll = (CheckBoxPreference) findPreference("key_pen_list_scroll");
        mCheckPrefPenListScroll.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "pen_hovering_list_scroll", 0) != 0);

        mCheckPrefPenSoundNHapticFeedback = (CheckBoxPreference) findPreference("key_pen_sound_and_haptic_feedback");
        mCheckPrefPenSoundNHapticFeedback.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "pen_hovering_sound", 0) != 0);

        // Speed dial preview is hidden on devices that are not voice capable, but
        // isAllOptionDisabled still reads its stored key.
        if (!Utils.isVoiceCapable(getActivity())) {
            getPreferenceScreen().removePreference(mCheckPrefPenSpeedDialPreview);
        }
    }

    // True when every pen hovering option is switched off
    public static boolean isAllOptionDisabled(ContentResolver cr) {
        int pen_hovering_pointer = android.provider.Settings.System.getInt(cr,
                "pen_hovering_pointer", 0);
        int pen_hovering_information_preview = android.provider.Settings.System.getInt(cr,
                "pen_hovering_information_preview", 0);
        int pen_hovering_progress_preview = android.provider.Settings.System.getInt(cr,
                "pen_hovering_progress_preview", 0);
        int pen_hovering_speed_dial_preview = android.provider.Settings.System.getInt(cr,
                "pen_hovering_speed_dial_preview", 0);
        int pen_hovering_icon_label = android.provider.Settings.System.getInt(cr,
                "pen_hovering_icon_label", 0);
        int pen_hovering_list_scroll = android.provider.Settings.System.getInt(cr,
                "pen_hovering_list_scroll", 0);
        int pen_hovering_sound = android.provider.Settings.System.getInt(cr,
                "pen_hovering_sound", 0);

        // Each key is normally 0 or 1, so the OR is 0 only when every key is 0. Example: if only
        // pen_hovering_sound is 1, the OR is 1, value < 1 is false, and no toast appears.
        int value = pen_hovering_pointer | pen_hovering_information_preview
                | pen_hovering_progress_preview | pen_hovering_speed_dial_preview
                | pen_hovering_icon_label | pen_hovering_list_scroll | pen_hovering_sound;
        return (value < 1);
    }

    private void showAirButtonDisableDialog() {
        // Dismisses a dialog left over from an earlier click, so that only one is ever open.
        if (mAirButtonDisablePopup != null) {
            mAirButtonDisablePopup.dismiss();
            mAirButtonDisablePopup = null;
        }
        mAirButtonDisablePopup = new AlertDialog.Builder(getActivity()).setMessage(
                R.string.warn_pen_auto_air_view_desc).setTitle(R.string.warn_pen_auto_air_view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming turns off both the air button and the information preview
                        // setting, which resolves the conflict that led to this dialog.
                        android.provider.Settings.System.putInt(getContentResolver(),
                                "air_button_onoff", 0);
                        android.provider.Settings.System.putInt(getContentResolver(),
                                "pen_hovering_information_preview", 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        mAirButtonDisablePopup.show();
        // Runs after either button or a back press. It resets the box from the stored value, so
        // after OK the box shows unchecked. After cancel it returns to its stored state, since
        // nothing was written.
        mAirButtonDisablePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCheckPrefPenInformationPreview.setChecked(android.provider.Settings.System
                        .getInt(getContentResolver(),
                                "pen_hovering_information_preview",
                                0) != 0);
            }
        });
    }

}
