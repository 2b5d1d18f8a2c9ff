/*
 * Shows the pen settings screen: it copies values stored in Settings.System and Settings.Secure
 * into preference widgets and writes the user's changes back. onCreate finds each preference and
 * removes the rows this device doesn't support. onResume and a content observer on pen_hovering
 * call updateState, which reloads every stored value into the widgets. Switch changes arrive
 * through onPreferenceChange and checkbox clicks through onPreferenceTreeClick; some changes are
 * held behind dialogs that write the setting only when confirmed. Each dialog's show method first
 * calls dismissAllDialog, so at most one dialog is tracked at a time.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sec.android.app.CscFeature;
import com.sec.android.hardware.SecHardwareInterface;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

/**
 * Widget state is rebuilt from the stored settings by updateState, so a switch that was flipped
 * without a matching write is put back on the next refresh.
 */
public class SPenSettingsMenu extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener {
    private CheckBoxPreference mDisablePenDetectionCheckPref;
    private CheckBoxPreference mLossPreventionAlertCheckPref;
    private SwitchPreferenceScreen mSpenPointerSwitchPref;
    private SwitchPreferenceScreen mDirectPenInputSwitchPref;
    private SwitchPreferenceScreen mPenAirViewSwitchPref;
    private SwitchPreferenceScreen mAirCommandSwitchPref;
    private CheckBoxPreference mSoundHapticFeedbackCheckPref;
    private ListPreference mPenDetachOptionList;
    private PreferenceScreen mPenDetachSoundPref;
    /**
     * Display labels and stored values for the detachment sound, kept in the same order: label i
     * names the sound whose paths are value i. They are static, so every instance shares them, and
     * makePenNotificationList clears both before refilling them.
     */
    public static ArrayList<String> mPenNotificationList = new ArrayList<>();
    public static ArrayList<String> mPenNotificationListValues = new ArrayList<>();
    /**
     * Value paired with the "none" label at index 0. Because it is null, an unset
     * pen_detachment_notification setting (Settings.System.getString gives null) matches this slot
     * in updateDetachNotiPref.
     */
    private static final String PEN_NOTIFICATION_SOUND0 = null;
    private Context mContext;

    /**
     * Each dialog field holds its dialog until dismissAllDialog dismisses it and sets it back to
     * null; this is how the next dialog closes the previous one.
     */
    private AlertDialog mPenKeeperNotiDialog = null;
    private AlertDialog mTalkbackMagnificationDisableDialog = null;
    private AlertDialog mAllDisabledDialog = null;
    private AlertDialog mEnableAirCommandDialog = null;
    private AlertDialog mAirViewDisableDialog = null;

    protected int MESSAGE_DELAY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.secD("SPenSettingsMenu", "onCreate() ");
        Runtime.getRuntime().gc();
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();

        // Must run before the findPreference calls, which look up keys defined in the
        // spen_settings XML.
        addPreferencesFromResource(R.xml.spen_settings);

        // Spen protection
        mDisablePenDetectionCheckPref = (CheckBoxPreference) findPreference("battery_saving");
        // Not persistent, so the preference framework stores no copy of its own. The checked state
        // is read from pen_detect_mode_disabled in updateState and written back in
        // onPreferenceTreeClick.
        mDisablePenDetectionCheckPref.setPersistent(false);

        // Spen Loss Prevention
        mLossPreventionAlertCheckPref = (CheckBoxPreference) findPreference("loss_prevention_alert");
        // Same arrangement, backed by pen_detachment_alert; the sound/haptic checkbox below uses
        // pen_hovering_sound.
        mLossPreventionAlertCheckPref.setPersistent(false);

        // Show SPen pointer
        mSpenPointerSwitchPref = (SwitchPreferenceScreen) findPreference("key_spen_pointer");
        // Switches report to onPreferenceChange, which either writes the setting or opens a dialog
        // before the change is stored.
        mSpenPointerSwitchPref.setOnPreferenceChangeListener(this);

        // Direct spen input
        mDirectPenInputSwitchPref = (SwitchPreferenceScreen) findPreference("key_writing_buddy");
        mDirectPenInputSwitchPref.setOnPreferenceChangeListener(this);

        // Air View
        mPenAirViewSwitchPref = (SwitchPreferenceScreen) findPreference("pen_air_view");
        mPenAirViewSwitchPref.setOnPreferenceChangeListener(this);

        // Air Command
        mAirCommandSwitchPref = (SwitchPreferenceScreen) findPreference("key_air_button");
        mAirCommandSwitchPref.setOnPreferenceChangeListener(this);

        // Sound/Haptic Feedback
        mSoundHapticFeedbackCheckPref = (CheckBoxPreference) findPreference("pen_hovering_sound");
        mSoundHapticFeedbackCheckPref.setPersistent(false);

        // Pen Detachment option
        mPenDetachOptionList = (ListPreference) findPreference("pen_detachment_option_list");
        mPenDetachOptionList.setOnPreferenceChangeListener(this);

        // Pen Detachment Notification Sound
        mPenDetachSoundPref = (PreferenceScreen) findPreference("pen_deatachment_sound");
        // The labels and values must exist before updateState, called from onResume, runs
        // updateDetachNotiPref, which indexes into them.
        makePenNotificationList();

        // Tablets, or devices with the CSC flag enabled, lose the loss prevention row. The field
        // still refers to the removed preference, so updateState keeps setting its checked state.
        if (Utils.isTablet(null)
                || CscFeature.getInstance().getEnableStatus("CscFeature_Framework_DisablePenDetachmentAlert")) {
            getPreferenceScreen().removePreference(mLossPreventionAlertCheckPref);
        }
        if (!Utils.isSettingsUI2013Supported()) {
            getPreferenceScreen().removePreference(findPreference("key_writing_buddy"));
        }
        // With auto Air View the hover rows are removed; updateState skips their state under the
        // same check.
        if (Utils.isAutoAirViewSupported()) {
            getPreferenceScreen().removePreference(findPreference("pen_hover"));
            getPreferenceScreen().removePreference(findPreference("pen_air_view"));
            getPreferenceScreen().removePreference(findPreference("key_air_button"));
            getPreferenceScreen().removePreference(findPreference("pen_hovering_sound"));
        }
        // When the screen is opened from a search result that carries a value (1 means on, any
        // value other than -1 means off), the targeted switch is set and onPreferenceChange is
        // called as if the user had flipped it, so the same dialogs and writes apply. Example:
        // target pen_air_view with mSettingValue 0 while air_button_onoff is 1 shows the Air View
        // disable dialog.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu &&
                mSettingValue != -1) {
            // Click on the title directly from search box
            final String targetKey = getArguments().getString("extra_parent_preference_key");
            boolean isSearchOn = (mSettingValue == 1) ? true : false;

            if ("key_writing_buddy".equals(targetKey)) {
                ((TwoStatePreference) mDirectPenInputSwitchPref).setChecked(isSearchOn);
                onPreferenceChange(mDirectPenInputSwitchPref, isSearchOn);
            } else if ("pen_air_view".equals(targetKey)) {
                ((TwoStatePreference) mPenAirViewSwitchPref).setChecked(isSearchOn);
                onPreferenceChange(mPenAirViewSwitchPref, isSearchOn);
            } else if ("key_spen_pointer".equals(targetKey)) {
                ((TwoStatePreference) mSpenPointerSwitchPref).setChecked(isSearchOn);
                onPreferenceChange(mSpenPointerSwitchPref, isSearchOn);
            }
        }

    }

    @Override
    public void onResume() {
        Log.secD("SPenSettingsMenu", "onResume() ");
        // The flag is cleared so super.onResume() runs without it. It is restored only after
        // updateState has loaded the stored values and the observer is registered, just before
        // openSearchDetailMenu.
        boolean cachedOpenDetailMenu = false;
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            cachedOpenDetailMenu = mOpenDetailMenu;
            mOpenDetailMenu = false;
        }
        super.onResume();
        updateState();

        // Watches pen_hovering and its descendant URIs, so a change made elsewhere, including by
        // PenAirViewSettingsMenu or this screen's dialogs, refreshes the switches. It must stay
        // paired with the unregister call in onPause.
        getContentResolver().registerContentObserver(
                android.provider.Settings.System.getUriFor("pen_hovering"),
                true, mPenAirViewObserver);

        // open detail menu of search result
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            mOpenDetailMenu = cachedOpenDetailMenu;
            super.openSearchDetailMenu();
        }
    }

    @Override
    public void onPause() {
        Log.secD("SPenSettingsMenu", "onPause() ");
        super.onPause();

        // While the screen is paused, changes are not observed; the updateState call in the next
        // onResume catches up.
        getContentResolver().unregisterContentObserver(mPenAirViewObserver);
    }

    @Override
    public void onDestroy() {
        // These dialogs' dismiss listeners would run after the fragment is detached.
        if (mPenKeeperNotiDialog != null) {
            mPenKeeperNotiDialog.setOnDismissListener(null);
        }
        if (mAirViewDisableDialog != null) {
            mAirViewDisableDialog.setOnDismissListener(null);
        }
        dismissAllDialog();
        super.onDestroy();
    }

    // Air View Observer
    private final ContentObserver mPenAirViewObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            Log.secD("SPenSettingsMenu", "onChange() PEN_AIR_VIEW_SWITCH_CHANGED");
            updateState();
        }
    };

    /**
     * Pushes every stored value into its widget. It is called on resume, by the observer, and
     * after Air View or Air Command changes. An unset pen_detect_mode_disabled or
     * pen_detachment_alert reads as 1 and so shows as checked; every other key defaults to 0,
     * which shows as off.
     */
    private void updateState() {
        Log.secD("SPenSettingsMenu", "updateState() ");
        boolean isSpenPointerOn = false;

        if (android.provider.Settings.System.getInt(getContentResolver(),
                "pen_hovering_pointer", 0) == 1) {
            isSpenPointerOn = true;
        }

        // SPen pointer
        ((TwoStatePreference) mSpenPointerSwitchPref).setChecked(isSpenPointerOn);
        // SPen protection
        mDisablePenDetectionCheckPref.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "pen_detect_mode_disabled", 1) != 0);
        // SPen Loss Prevention
        mLossPreventionAlertCheckPref.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "pen_detachment_alert", 1) != 0);
        // Pen Detachment option
        if (mPenDetachOptionList != null) {
            // setValueIndex assumes the stored number is a valid index into the list's entry
            // values. The summary then shows that entry's label; for example, 0 selects the first
            // entry.
            int currValueIndex = android.provider.Settings.System.getInt(getContentResolver(),
                    "pen_detachment_option", 0);

            mPenDetachOptionList.setValueIndex(currValueIndex);
            mPenDetachOptionList.setSummary(mPenDetachOptionList.getEntry());
        }

        // Pen Detachment Notification Sound
        updateDetachNotiPref();

        // When every Air View option is off, pen_hovering is forced to 0 before the switch is
        // read, so the switch cannot show on with no option active.
        if (!Utils.isAutoAirViewSupported()) {
            if (PenAirViewSettingsMenu.isAllOptionDisabled(getContentResolver())) {
                android.provider.Settings.System.putInt(getContentResolver(),
                        "pen_hovering", 0);
            }
            // AirView
            ((TwoStatePreference) mPenAirViewSwitchPref).setChecked(android.provider.Settings.System.getInt(
                    getContentResolver(), "pen_hovering", 0) == 1);
            // Air View Sound
            mSoundHapticFeedbackCheckPref.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                    "pen_hovering_sound", 0) == 1);
            // Air Command
            ((TwoStatePreference) mAirCommandSwitchPref).setChecked(android.provider.Settings.System.getInt(
                    getContentResolver(), "air_button_onoff", 0) == 1);
        }
        // Direct Pen Input
        if (mDirectPenInputSwitchPref != null) {
            ((TwoStatePreference) mDirectPenInputSwitchPref).setChecked(android.provider.Settings.System.getInt(
                    getContentResolver(), "pen_writing_buddy", 0) == 1);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();

        if ("pen_deatachment_sound".equals(key)) {
        } else if ("pen_air_view".equals(key)) {
            final boolean isChecked = (Boolean) newValue;

            // Turning Air View on is refused while TalkBack or display magnification is on, and a
            // dialog offers to turn them off. It is sent to the all-options-disabled dialog when
            // no option is active. Only otherwise is pen_hovering set to 1 at once.
            if (isChecked) {
                if (Utils.isTalkBackEnabled(mContext) ||
                        android.provider.Settings.Secure.getInt(getContentResolver(),
                                android.provider.Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0) == 1) {
                    makeTalkBackMagnificationDisablePopup(key);
                } else {
                    if (PenAirViewSettingsMenu.isAllOptionDisabled(getContentResolver())) {
                        showAllOptionDisabledDialog();
                    } else {
                        android.provider.Settings.System.putInt(getContentResolver(),
                                "pen_hovering", 1);
                    }
                }
            } else {
                boolean isAirCommandOn = false;
                if (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                        "air_button_onoff", 0) > 0) {
                    isAirCommandOn = true;
                }
                // Turning Air View off while air_button_onoff is above 0 asks for confirmation
                // instead of writing.
                if (isAirCommandOn) {
                    showAirViewDisableDialog();
                } else {
                    android.provider.Settings.System.putInt(getContentResolver(),
                            "pen_hovering", 0);
                }
            }
            // Reloads because the write may not have happened; for example, a refused enable
            // leaves pen_hovering at 0, and this unchecks the switch again.
            updateState();
        } else if ("key_air_button".equals(key)) {
            final boolean isChecked = (Boolean) newValue;

            if (isChecked) {
                boolean isAirViewOn = false;
                // Which setting counts as Air View being on depends on the device:
                // air_view_master_onoff with auto Air View, pen_hovering otherwise.
                if (Utils.isAutoAirViewSupported()) {
                    if (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                            "air_view_master_onoff", 0) != 0) {
                        isAirViewOn = true;
                    }
                } else {
                    if (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                            "pen_hovering", 0) != 0) {
                        isAirViewOn = true;
                    }
                }
                final int airviewMode = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                        "air_view_mode", 0);

                boolean isHoveringPreview = false;

                if (android.provider.Settings.System.getInt(mContext.getContentResolver(),
                        "pen_hovering_information_preview", 0) != 0) {
                    isHoveringPreview = true;
                }
                // A direct enable needs all three conditions: Air View on, a mode other than
                // Utils.FINGER_AIR_VIEW_MODE, and information preview on. Example: with
                // pen_hovering 1 and preview 1 but air_view_mode equal to the finger mode, control
                // goes to the popup, whose OK button still writes air_button_onoff 1.
                if (isAirViewOn && airviewMode != Utils.FINGER_AIR_VIEW_MODE && isHoveringPreview) {
                    android.provider.Settings.System.putInt(getContentResolver(),
                            "air_button_onoff", 1);
                } else {
                    showAirCommandEnabledPopup();
                }
            } else {
                android.provider.Settings.System.putInt(getContentResolver(),
                        "air_button_onoff", 0);
            }
            updateState();
        } else if ("key_writing_buddy".equals(key)) {
            final boolean isChecked = (Boolean) newValue;
            // Only enabling is blocked by TalkBack or magnification; turning off always writes 0.
            // No updateState follows in this branch, so after the popup the switch depends on the
            // dialog buttons.
            if (isChecked && (Utils.isTalkBackEnabled(mContext) ||
                    android.provider.Settings.Secure.getInt(getContentResolver(),
                            android.provider.Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0) == 1)) {
                makeTalkBackMagnificationDisablePopup(key);
            } else {
                android.provider.Settings.System.putInt(getContentResolver(),
                        "pen_writing_buddy", isChecked ? 1 : 0);
            }
        } else if ("pen_detachment_option_list".equals(key)) {
            // List values are numeric strings. The parsed number is stored as an int and set back
            // as the list value so the summary matches; for example, "2" stores 2. A value that is
            // not numeric makes parseInt throw NumberFormatException.
            int valueIndex = Integer.parseInt((String) newValue);
            android.provider.Settings.System.putInt(getContentResolver(),
                    "pen_detachment_option", valueIndex);
            mPenDetachOptionList.setValue(String.valueOf(valueIndex));
            mPenDetachOptionList.setSummary(mPenDetachOptionList.getEntry());
        } else if ("key_spen_pointer".equals(key)) {
            final boolean isChecked = (Boolean) newValue;
            android.provider.Settings.System.putInt(getContentResolver(),
                    "pen_hovering_pointer", isChecked ? 1 : 0);
        }
        return true;
    }

    /**
     * fromKey names the preference whose enable opened this dialog. OK turns off magnification and
     * TalkBack and then completes that enable; Cancel unchecks that switch.
     */
    private void makeTalkBackMagnificationDisablePopup(final String fromKey) {
        dismissAllDialog();
        final String tbText = getResources().getString(R.string.tag_dependency_msg);
        // The message lists the two conflicting features, TalkBack and magnification, below the
        // dependency text.
        final String desText = tbText + "\n\n- " + getResources().getString(R.string.tw_talkback_preference_title) +
                "\n- " + getResources().getString(R.string.tw_magnification_preference_title);
        mTalkbackMagnificationDisableDialog = new AlertDialog.Builder(getActivity())
                .setMessage(desText)
                .setTitle(R.string.tgard_title)
                .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            android.provider.Settings.Secure.putInt(getContentResolver(),
                                    android.provider.Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0);
                            Utils.turnOffTalkBack(mContext);

                            // Air View still goes through the all-options-disabled check after the
                            // two services are turned off.
                            if ("pen_air_view".equals(fromKey)) {
                                if (PenAirViewSettingsMenu.isAllOptionDisabled(getContentResolver())) {
                                    showAllOptionDisabledDialog();
                                } else {
                                    ((TwoStatePreference) mPenAirViewSwitchPref).setChecked(true);
                                    mSoundHapticFeedbackCheckPref.setEnabled(true);
                                    android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                            "pen_hovering", 1);
                                    Log.secD("SPenSettingsMenu", "switch is on");
                                }
                            } else if ("key_air_button".equals(fromKey)) {
                                ((TwoStatePreference) mAirCommandSwitchPref).setChecked(true);
                                android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                        "air_button_onoff", 1);
                            } else if ("key_writing_buddy".equals(fromKey)) {
                                ((TwoStatePreference) mDirectPenInputSwitchPref).setChecked(true);
                                android.provider.Settings.System.putInt(getActivity().getContentResolver(),
                                        "pen_writing_buddy", 1);
                            }
                        }
                    }
            ).setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Cancel only unchecks the widget; the stored setting was never
                            // written before the dialog opened.
                            if ("pen_air_view".equals(fromKey)) {
                                ((TwoStatePreference) mPenAirViewSwitchPref).setChecked(false);
                            } else if ("key_air_button".equals(fromKey)) {
                                ((TwoStatePreference) mAirCommandSwitchPref).setChecked(false);
                            } else if ("key_writing_buddy".equals(fromKey)) {
                                ((TwoStatePreference) mDirectPenInputSwitchPref).setChecked(false);
                            }
                        }
                    }
            ).create();

            mTalkbackMagnificationDisableDialog.show();
    }

    /**
     * By the time a click arrives, the framework has already toggled a clicked checkbox, so
     * isChecked() gives the new value, which is then written to Settings.System.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = true;

        // Click on the title or breadcrumb to move into the searched detail menu 
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu &&
                mSettingValue != -1) {
            boolean isSearchOn = (mSettingValue == 1) ? true : false;
            final CheckBoxPreference checkBoxStatePreference = (CheckBoxPreference) preference;
            if (checkBoxStatePreference.isEnabled()) {
                checkBoxStatePreference.setChecked(isSearchOn);
            }
        }

        if (preference.equals(mDisablePenDetectionCheckPref)) {
            boolean isChecked = mDisablePenDetectionCheckPref.isChecked();
            android.provider.Settings.System.putInt(getContentResolver(),
                    "pen_detect_mode_disabled", isChecked ? 1 : 0);
            // The hardware saving mode receives the same 1 or 0 that was just stored.
            SecHardwareInterface.setEPenSavingmode(isChecked ? 1 : 0);
            Log.d("SPenSettingsMenu", "battery saving : " +
                    android.provider.Settings.System.getInt(getContentResolver(),
                            "pen_detect_mode_disabled", 0));
        } else if (preference.equals(mSoundHapticFeedbackCheckPref)) {
            boolean isChecked = mSoundHapticFeedbackCheckPref.isChecked();
            android.provider.Settings.System.putInt(getContentResolver(),
                    "pen_hovering_sound", isChecked ? 1 : 0);
            Log.d("SPenSettingsMenu", "pen sound : " + android.provider.Settings.System.getInt(getContentResolver(),
                            "pen_hovering_sound", 0));
        } else if (preference.equals(mLossPreventionAlertCheckPref)) {
            boolean isChecked = mLossPreventionAlertCheckPref.isChecked();
            android.provider.Settings.System.putInt(getContentResolver(),
                    "pen_detachment_alert", isChecked ? 1 : 0);
            sendLossPreventionAlert(isChecked);
            Log.d("SPenSettingsMenu", "Loss prevention alert : " + android.provider.Settings.System.getInt(getContentResolver(),
                            "pen_detachment_alert", 0));

            // The do-not-show flag is checked only when the alert is being turned on; the dialog's
            // dismiss listener is what sets it.
            SharedPreferences sp = getActivity().getSharedPreferences("com.android.settings_ex_pen_keeper_noti_pref",
                    Context.MODE_WORLD_READABLE);
            if (sp != null) {
                boolean doNotShow = sp.getBoolean("PenKeeperDoNotShowDialog", false);
                if (!doNotShow && isChecked) {
                    showPenKeeperNotiDialog();
                }
            }
        } else {
            // Other rows, such as the sub-screens, go to the base class, and its result is
            // returned.
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }

    /**
     * Rebuilt on each onCreate; clearing first keeps the static lists from collecting duplicates.
     */
    private void makePenNotificationList() {
        mPenNotificationList.clear();
        mPenNotificationList.add(getResources().getString(R.string.tw_settings_pen_notification_sound_none));
        mPenNotificationList.add(getResources().getString(R.string.preference_pen_notification_sound1));
        mPenNotificationList.add(getResources().getString(R.string.preference_pen_notification_sound2));
        mPenNotificationList.add(getResources().getString(R.string.preference_pen_notification_sound3));

        mPenNotificationListValues.clear();
        mPenNotificationListValues.add(PEN_NOTIFICATION_SOUND0);
        // Each value joins the attach and detach sound paths with a comma; labels 1 to 3 map to
        // these values in order.
        mPenNotificationListValues.add("/system/media/audio/ui/Pen_att_noti1.ogg,/system/media/audio/ui/Pen_det_noti1.ogg");
        mPenNotificationListValues.add("/system/media/audio/ui/Pen_att_noti2.ogg,/system/media/audio/ui/Pen_det_noti2.ogg");
        mPenNotificationListValues.add("/system/media/audio/ui/Pen_att_noti3.ogg,/system/media/audio/ui/Pen_det_noti3.ogg");
    }

    /**
     * The stored string must equal a value exactly. Example: an unset setting gives null, which
     * matches index 0, "none". A string that is not in the list falls back to index 1, the first
     * sound, and is logged.
     */
    private void updateDetachNotiPref() {
        String currentPenAttachDetachSound = android.provider.Settings.System.getString(
                getContentResolver(), "pen_detachment_notification");
        int currentIndex = mPenNotificationListValues.indexOf(currentPenAttachDetachSound);
        if (currentIndex == -1) {
            currentIndex = 1;
            Log.d("SPenSettingsMenu", "updateDetachNotiPref() file exist error");
        }
        mPenDetachSoundPref.setSummary(mPenNotificationList.get(currentIndex));
    }

    /**
     * The broadcast lets receivers outside this screen react to the alert setting; the boolean
     * extra carries the new state.
     */
    private void sendLossPreventionAlert(boolean state) {
        Intent intent = new Intent("com.android.settings_ex.LossPeventionAlertChanged");

        intent.putExtra("LossPreventionAlertState", state);
        Log.d("SPenSettingsMenu", "BroadCast Loss prevention alert : " + state);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Shown when the loss prevention alert is turned on. The dismiss listener is attached after
     * show(). On any dismiss, a ticked checkbox in the inflated layout writes
     * PenKeeperDoNotShowDialog to the shared preferences file that onPreferenceTreeClick reads,
     * which stops the dialog from being shown again.
     */
    public void showPenKeeperNotiDialog() {
        dismissAllDialog();
        AlertDialog.Builder penKeeperNotiDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater penKeeperNotiDialogInflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = penKeeperNotiDialogInflater.inflate(R.layout.penkeeper_noti_dialog, null);
        ((TextView) layout.findViewById(R.id.title)).setText(R.string.spen_loss_prevention_noti_dialog);
        penKeeperNotiDialogBuilder.setView(layout);
        penKeeperNotiDialogBuilder.setTitle(R.string.spen_loss_prevention);
        // A null listener means OK only dismisses the dialog, which still fires the dismiss
        // listener below.
        penKeeperNotiDialogBuilder.setPositiveButton(R.string.okay, null);
        mPenKeeperNotiDialog = penKeeperNotiDialogBuilder.create();
        mPenKeeperNotiDialog.show();
        mPenKeeperNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface prevDialog) {
                TwCheckBox doNotShowDialogCheckBox = (TwCheckBox) (layout.findViewById(R.id.checkbox));
                if (doNotShowDialogCheckBox.isChecked()) {
                    SharedPreferences sp = getActivity().getSharedPreferences(
                            "com.android.settings_ex_pen_keeper_noti_pref", Context.MODE_WORLD_READABLE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean("PenKeeperDoNotShowDialog", true);
                    ed.commit();
                }
            }
        });
    }

    /**
     * The help item uses id 0, which onOptionsItemSelected matches; it is added only when
     * Utils.isSupportHelpMenu allows it.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (Utils.isSupportHelpMenu(getActivity())) {
            menu.add(0, 0, 1, R.string.help_label)
                    .setIcon(R.drawable.ic_tw_feedback_help_mtrl_alpha)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only id 0 is handled: it starts the help activity through an explicit component and then
     * returns the base class result. Any other id returns false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case 0:
            Intent helpIntent = new Intent(Intent.ACTION_MAIN);
            ComponentName compName = new ComponentName("com.samsung.helphub", "com.samsung.helphub.HelpHubActivity");
            helpIntent.setComponent(compName);
            startActivity(helpIntent);

            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    /**
     * Not cancelable, so OK is the only way out. OK turns pen_hovering on and opens the
     * PenAirViewSettingsMenu panel, where options can be chosen. If the user returns without
     * enabling an option, updateState finds every option disabled and writes pen_hovering back to
     * 0.
     */
    private void showAllOptionDisabledDialog() {
        dismissAllDialog();
        mAllDisabledDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.pen_air_view_all_option_disabled_message)
                .setTitle(R.string.pen_air_view_all_option_disabled_title)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.provider.Settings.System.putInt(getContentResolver(),
                                "pen_hovering", 1);
                        PreferenceActivity preferenceActivity = (PreferenceActivity) getActivity();
                        preferenceActivity.startPreferencePanel(PenAirViewSettingsMenu.class.getName(), null,
                                R.string.pen_hover, null, null, 0);
                    }
                }).create();
        mAllDisabledDialog.show();
    }

    /**
     * Shown when the Air Command conditions in onPreferenceChange are not met. OK enables Air
     * Command anyway; Cancel unchecks the switch without writing.
     */
    private void showAirCommandEnabledPopup() {
        dismissAllDialog();
        mEnableAirCommandDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.pen_air_command_enabled_lay_pop_up_text)
                .setTitle(R.string.pen_air_view_all_option_disabled_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.provider.Settings.System.putInt(mContext.getContentResolver(),
                                    "air_button_onoff", 1);
                            ((TwoStatePreference) mAirCommandSwitchPref).setChecked(true);
                        }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TwoStatePreference) mAirCommandSwitchPref).setChecked(false);
                    }
                }).create();
        mEnableAirCommandDialog.show();
    }

    /**
     * Confirms turning Air View off while Air Command is on. OK writes pen_hovering 0; Cancel
     * writes nothing. In both cases the dismiss listener runs updateState, which checks the switch
     * again after Cancel because pen_hovering is still 1.
     */
    private void showAirViewDisableDialog() {
        dismissAllDialog();
        mAirViewDisableDialog = new AlertDialog.Builder(getActivity())
                .setMessage(mContext.getString(R.string.pen_air_view_disabled_message))
                .setTitle(mContext.getString(R.string.pen_air_view_all_option_disabled_title))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.provider.Settings.System.putInt(mContext.getContentResolver(),
                                "pen_hovering", 0);
                        Log.secD("SPenSettingsMenu", "Air view switch is off");
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        mAirViewDisableDialog.show();
        mAirViewDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        updateState();
                    }

                });
    }

    /**
     * Dismisses and forgets each tracked dialog; every show method calls this first, so a new
     * dialog never stacks on an old one.
     */
    private void dismissAllDialog() {
        if (mAllDisabledDialog != null) {
            mAllDisabledDialog.dismiss();
            mAllDisabledDialog = null;
        }
        if (mPenKeeperNotiDialog != null) {
            mPenKeeperNotiDialog.dismiss();
            mPenKeeperNotiDialog = null;
        }
        if (mTalkbackMagnificationDisableDialog != null) {
            mTalkbackMagnificationDisableDialog.dismiss();
            mTalkbackMagnificationDisableDialog = null;
        }
        if (mEnableAirCommandDialog != null) {
            mEnableAirCommandDialog.dismiss();
            mEnableAirCommandDialog = null;
        }
        if (mAirViewDisableDialog != null) {
            mAirViewDisableDialog.dismiss();
            mAirViewDisableDialog = null;
        }
    }

    protected Handler mPenHoveringUncheckerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((TwoStatePreference) mPenAirViewSwitchPref).setChecked(false);
        }
    };
}
