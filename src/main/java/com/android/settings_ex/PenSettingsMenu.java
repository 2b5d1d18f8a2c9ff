/*
 * Builds and runs a pen settings screen. onCreate inflates the preference tree, binds each
 * preference to a value read from Settings.System, and removes the preferences that this screen
 * hides or that device capabilities rule out. User changes come in through onPreferenceChange for
 * lists and switches and through onPreferenceTreeClick for checkboxes. Both write the new value
 * back to Settings.System and, for some keys, to the pen hardware interface or a broadcast. The
 * shared "pen_hovering" setting drives the hovering, air view and air button handlers, and
 * updateState re-reads it from onResume and after most changes. Turning hovering on while a screen
 * reader or magnification is active goes through a dialog whose buttons either finish or undo the
 * change.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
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
import java.util.UnknownFormatConversionException;
import java.util.Vector;

/**
 * Acts as the change listener for every list and switch it binds. Checkbox clicks are handled
 * separately in onPreferenceTreeClick.
 */
public class PenSettingsMenu extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener {
    private static final String KEY_WRITING_BUDDY = "key_writing_buddy";

    private CheckBoxPreference mHoveringPenIcon;

    private CheckBoxPreference mOpenQuicknote;

    private CheckBoxPreference mPenHoveringSound;
    private ListPreference mPenDetachOptionList;

    private SwitchPreferenceScreen mPenHovering;
    private SwitchPreferenceScreen mPenAirView;
    private CheckBoxPreference mAirButtonCheckPref;

    private CheckBoxPreference mPenBatterySaving;

    private CheckBoxPreference mPenGestureGuide;

    private PreferenceScreen mPenDetachOption;

    private PreferenceScreen mPenDetachSound;
    /**
     * Value for the first notification choice. Because it is null, an unset
     * "pen_detachment_notification" (getString returns null) matches index 0 in
     * updateDetachNotiPref.
     */
    private static final String PEN_NOTIFICATION_SOUND0 = null;
    private ListPreference mPenPreferredHand;

    /**
     * Each item is either a bare label or "package,activity". setPenApplicationEntriesAndValues
     * splits it at the first comma and keeps a packaged item only when that package is installed.
     */
    private static final String[] packagelist = {
            "None",
            "com.sec.android.app.launcher,com.android.launcher2.Launcher",
            "com.sec.android.app.snotebook,com.infraware.filemanager.FmFileTreeListActivity",
            "com.android.calendar,com.android.calendar.AllInOneActivity",
            "com.acrodea.crayonphysics,com.acrodea.crayonphysics.crayonphysics",
            "air.com.adobe.pstouch.oem1,air.com.adobe.pstouch.oem1.AppEntry",
            "com.infraware.PolarisOfficeStdForTablet,com.infraware.splash.SplashActivity",
            "com.diotek.mini_penmemo,com.diotek.mini_penmemo.Mini_PenMemo_Service"
    };
    private ListPreference mPenApplication;
    private CheckBoxPreference mLossPreventionAlert;
    private AlertDialog mPenKeeperNotiDialog = null;
    private AlertDialog mTalkbackMagnificationDisableDialog = null;
    private SwitchPreferenceScreen mWritingBuddy;
    /**
     * Static and shared by every instance of the fragment. The label at index i belongs to the
     * value at index i in mPenNotificationListValues, and both lists are rebuilt together by
     * makePenNotificationList.
     */
    public static ArrayList<String> mPenNotificationList = new ArrayList<String>();
    public static ArrayList<String> mPenNotificationListValues = new ArrayList<String>();

    /**
     * Even a zero delay posts the message to the queue, so the uncheck runs only after the current
     * preference callback has returned.
     */
    protected int MESSAGE_DELAY = 0;

    /**
     * Parallel vectors that become the entries and entry values of mPenApplication. An item is
     * added to both or to neither, which keeps labels and values at matching indexes.
     */
    private Vector mPenApplicationEntries = new Vector();
    private Vector mPenApplicationValues = new Vector();
    /**
     * Unchecks the hovering switch from the message queue. onPreferenceChange always returns true,
     * so the preference applies the new checked state after the listener accepts it, and only a
     * later uncheck like this one can revert it.
     */
    protected Handler mPenHoveringUncheckerHandler = new Handler() {
        public void handleMessage(Message msg) {
            ((TwoStatePreference) mPenHovering).setChecked(false);
        }
    };

    /**
     * Preferences are bound and listeners attached before some of them are removed from the
     * screen. The removed fields stay non-null, so updateState and the deep-link block at the end
     * can still use them.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.secD("PenSettingsMenu", "onCreate() ");
        Runtime.getRuntime().gc();
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pen_settings);

        this.mPenPreferredHand = ((ListPreference)findPreference("pen_hand_side"));
        // The default of 1 applies when the setting has never been written. The list holds values
        // as strings, so the int is converted before setValue.
        this.mPenPreferredHand.setValue(String.valueOf(Settings.System.getInt(getContentResolver(), "pen_hand_side", 1)));
        this.mPenPreferredHand.setOnPreferenceChangeListener(this);
        if (Utils.isTablet(null));
        this.mPenDetachSound = ((PreferenceScreen)findPreference("pen_deatachment_sound"));
        makePenNotificationList();
        this.mPenDetachOption = ((PreferenceScreen)findPreference("pen_detachment_option"));
        // Only the detach option list is used; the detach option screen is taken off right after
        // lookup.
        getPreferenceScreen().removePreference(this.mPenDetachOption);
        this.mPenBatterySaving = ((CheckBoxPreference)findPreference("battery_saving"));
        // With persistence off, the checkbox keeps nothing in shared preferences. Settings.System
        // stays the only stored value, and onPreferenceTreeClick writes it. A missing setting
        // reads as 1, so the checkbox shows checked.
        this.mPenBatterySaving.setPersistent(false);
        this.mPenBatterySaving.setChecked(Settings.System.getInt(getContentResolver(), "pen_detect_mode_disabled", 1) != 0);

        // The entry vectors must be filled before setEntries and setEntryValues, and those must
        // run before setValue, so the stored string can be matched to an entry.
        setPenApplicationEntriesAndValues();

        this.mPenApplication = ((ListPreference)findPreference("application"));
        this.mPenApplication.setEntries((String[])(String[])mPenApplicationEntries.toArray(new String[mPenApplicationEntries.size()]));
        this.mPenApplication.setEntryValues((String[])(String[])mPenApplicationValues.toArray(new String[mPenApplicationValues.size()]));
        // If the stored string is null or matches no entry value, getEntry returns null, and
        // updatePenApplicationPref has to cope with that.
        this.mPenApplication.setValue(Settings.System.getString(getContentResolver(), "pen_applications"));
        updatePenApplicationPref();
        this.mPenApplication.setOnPreferenceChangeListener(this);
        // Removed from the screen, but its value and listener are still set up.
        getPreferenceScreen().removePreference(this.mPenApplication);

        this.mOpenQuicknote = ((CheckBoxPreference)findPreference("open_quick_note"));
        this.mOpenQuicknote.setPersistent(false);

        // A missing setting reads as 1, so opening on detach shows checked until the user clears
        // it.
        this.mOpenQuicknote.setChecked(Settings.System.getInt(getContentResolver(), "pen_detach_application", 1) != 0);

        this.mHoveringPenIcon = ((CheckBoxPreference)findPreference("pen_hovering"));
        this.mHoveringPenIcon.setChecked(Settings.System.getInt(getContentResolver(), "pen_hovering", 0) == 1);

        this.mPenHovering = ((SwitchPreferenceScreen)findPreference("pen_hovering_menu"));
        ((TwoStatePreference) this.mPenHovering).setChecked(Settings.System.getInt(getContentResolver(), "pen_hovering", 0) == 1);
        ((Preference) this.mPenHovering).setOnPreferenceChangeListener(this);
        // This forces "pen_hovering" off after mPenHovering was already checked from the old
        // value. The switch is brought back in line by updateState in onResume. mPenAirView, read
        // below, already sees the forced value.
        if (isAllOptionDisabled() && !Utils.isAutoAirViewSupported()) {
            Settings.System.putInt(getContentResolver(), "pen_hovering", 0);
        }
        this.mPenAirView = ((SwitchPreferenceScreen)findPreference("pen_air_view"));
        ((TwoStatePreference) this.mPenAirView).setChecked(Settings.System.getInt(getContentResolver(), "pen_hovering", 0) == 1);
        ((Preference) this.mPenAirView).setOnPreferenceChangeListener(this);

        mAirButtonCheckPref = ((CheckBoxPreference)findPreference("key_air_button"));
        mAirButtonCheckPref.setChecked(Settings.System.getInt(getContentResolver(), "air_button_onoff", 0) == 1);
        // Air view and the air button are hidden from the screen, but mPenAirView can still be
        // driven by the deep-link block at the end of onCreate.
        getPreferenceScreen().removePreference(findPreference("pen_air_view"));
        getPreferenceScreen().removePreference(findPreference("key_air_button"));

        this.mPenHoveringSound = ((CheckBoxPreference)findPreference("pen_hovering_sound"));
        this.mPenHoveringSound.setPersistent(false);
        this.mPenHoveringSound.setChecked(Settings.System.getInt(getContentResolver(), "pen_hovering_sound", 1) != 0);

        this.mPenGestureGuide = ((CheckBoxPreference)findPreference("pen_gesture_guide"));
        this.mPenGestureGuide.setPersistent(false);
        this.mPenGestureGuide.setChecked(Settings.System.getInt(getContentResolver(), "pen_gesture_guide", 1) != 0);
        getPreferenceScreen().removePreference(this.mPenGestureGuide);

        this.mLossPreventionAlert = ((CheckBoxPreference)findPreference("loss_prevention_alert"));
        this.mLossPreventionAlert.setPersistent(false);
        this.mLossPreventionAlert.setChecked(Settings.System.getInt(getContentResolver(), "pen_detachment_alert", 1) != 0);

        // The loss prevention checkbox is hidden on tablets, and also when the CSC feature flag is
        // enabled.
        if ((Utils.isTablet(null)) || (CscFeature.getInstance().getEnableStatus("CscFeature_Framework_DisablePenDetachmentAlert"))) {
            getPreferenceScreen().removePreference(this.mLossPreventionAlert);
        }

        getPreferenceScreen().removePreference(this.mHoveringPenIcon);

        if (!Utils.isTablet(null));
        getPreferenceScreen().removePreference(findPreference("pen_help_gesture"));

        this.mPenDetachOptionList = ((ListPreference)findPreference("pen_detachment_option_list"));
        if (this.mPenDetachOptionList != null) {
            this.mPenDetachOptionList.setOnPreferenceChangeListener(this);
            // The stored int is used as a position in the list, so it must fall within the list's
            // entry values or setValueIndex fails.
            int penDetachIndex = Settings.System.getInt(getContentResolver(), "pen_detachment_option", 0);
            this.mPenDetachOptionList.setValueIndex(penDetachIndex);
        }
        // With auto air view, all help, gesture and hovering items are removed. Each removal
        // checks for null because some items, such as "pen_help_gesture" removed just above, may
        // already be gone.
        if (Utils.isAutoAirViewSupported()) {
            if (findPreference("pen_help_category") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_help_category"));
            }
            if (findPreference("pen_help") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_help"));
            }
            if (findPreference("pen_help_gesture") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_help_gesture"));
            }
            if (findPreference("pen_gesture_category") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_gesture_category"));
            }
            if (findPreference("pen_quick_command") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_quick_command"));
            }
            if (findPreference("pen_hover") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_hover"));
            }
            if (findPreference("pen_hovering_menu") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_hovering_menu"));
            }
            if (findPreference("pen_hovering_sound") != null) {
                getPreferenceScreen().removePreference(findPreference("pen_hovering_sound"));
            }
            if (findPreference("open_quick_note") != null) {
                getPreferenceScreen().removePreference(findPreference("open_quick_note"));
            }
        }
        mWritingBuddy = (SwitchPreferenceScreen) findPreference(KEY_WRITING_BUDDY);
        ((TwoStatePreference) mWritingBuddy).setChecked(Settings.System.getInt(getContentResolver(), "pen_writing_buddy", 0) == 1);
        ((Preference) this.mWritingBuddy).setOnPreferenceChangeListener(this);

        // Writing buddy stays on the screen only when both auto air view and the newer settings UI
        // are supported. In every other case it is removed if present.
        if (Utils.isAutoAirViewSupported() && Utils.isSettingsUI2013Supported()) {
        } else if (findPreference(KEY_WRITING_BUDDY) != null) {
            getPreferenceScreen().removePreference(findPreference(KEY_WRITING_BUDDY));
        }

        // Deep-link entry: an mSettingValue of 1 means on, and any other value except -1 means
        // off. The switch is set first, then onPreferenceChange runs the same persistence and
        // dialog logic. For example, value 0 with target "pen_air_view" unchecks the switch and
        // writes "pen_hovering" = 0.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
                && mOpenDetailMenu && mSettingValue != -1) {
            String targetKey = getArguments().getString("extra_parent_preference_key");
            boolean value = (mSettingValue == 1) ? true : false;
            if (KEY_WRITING_BUDDY.equals(targetKey)) {
                ((TwoStatePreference) mWritingBuddy).setChecked(value);
                onPreferenceChange(mWritingBuddy, value);
            } else if ("pen_air_view".equals(targetKey)) {
                ((TwoStatePreference) mPenAirView).setChecked(value);
                onPreferenceChange(mPenAirView, value);
            }
        }
    }

    public void onResume() {
        Log.secD("PenSettingsMenu", "onResume() ");
        super.onResume();
        // Settings can change while the screen is in the background, for example the hovering
        // sub-options or accessibility, so every resume re-derives the UI from stored values.
        updateState();
    }

    /**
     * Returns true only when all four hovering sub-options read 0. A missing value counts as 0.
     * For example, pointer 0 and preview 1 give false.
     */
    public boolean isAllOptionDisabled() {
        int hoveringPointer = Settings.System.getInt(getContentResolver(), "pen_hovering_pointer", 0);
        int hoveringInformationPreview = Settings.System.getInt(getContentResolver(), "pen_hovering_information_preview", 0);
        int hoveringIconLabel = Settings.System.getInt(getContentResolver(), "pen_hovering_icon_label", 0);
        int hoveringListScroll = Settings.System.getInt(getContentResolver(), "pen_hovering_list_scroll", 0);

        // The four values are joined with no separator, so the log shows digits such as "0100".
        Log.secD("PenSettingsMenu", "isAllOptionDisabled()" + hoveringPointer + hoveringInformationPreview + hoveringIconLabel + hoveringListScroll);

        return (hoveringPointer == 0) && (hoveringInformationPreview == 0) && (hoveringIconLabel == 0) && (hoveringListScroll == 0);
    }

    /**
     * Re-reads stored settings into the widgets and recomputes which preferences are enabled. It
     * is called from onResume and after most handled changes.
     */
    private void updateState() {
        Log.secD("PenSettingsMenu", "updateState() ");
        // The summary repeats the label of the selected entry, so it must run after the list value
        // is updated.
        this.mPenPreferredHand.setSummary(this.mPenPreferredHand.getEntry());

        updateDetachNotiPref();

        // Applies the same rule as onCreate: with every sub-option off and no auto air view,
        // hovering is stored as off before the switch is re-read.
        if (isAllOptionDisabled() && !Utils.isAutoAirViewSupported()) {
            Settings.System.putInt(getActivity().getContentResolver(), "pen_hovering", 0);
        }
        ((TwoStatePreference) mPenHovering).setChecked(Settings.System.getInt(getContentResolver(), "pen_hovering", 0) == 1);
        this.mPenHoveringSound.setChecked(Settings.System.getInt(getContentResolver(), "pen_hovering_sound", 1) != 0);
        // The sound checkbox can be used only while the hovering switch is checked.
        this.mPenHoveringSound.setEnabled(((TwoStatePreference) mPenHovering).isChecked());
        if (this.mPenDetachOptionList != null) {
            this.mPenDetachOptionList.setSummary(this.mPenDetachOptionList.getEntry());
        }
        if (this.mWritingBuddy != null) {
            ((TwoStatePreference) mWritingBuddy).setChecked(Settings.System.getInt(getContentResolver(), "pen_writing_buddy", 0) == 1);
            int airViewMasterOnOff = Settings.System.getInt(getContentResolver(), "air_view_master_onoff", 0);
            int airViewMode = Settings.System.getInt(getContentResolver(), "air_view_mode", 0);
            int penAirView = Settings.System.getInt(getContentResolver(), "pen_hovering", 0);
            // Writing buddy is enabled only when the air view master is on, the mode is not
            // finger-only, pen hovering is on, TalkBack is off and magnification is off. For
            // example, master 1, a mode other than FINGER_AIR_VIEW_MODE, and hovering 1 with both
            // accessibility features off gives enabled. Any single failed condition disables it.
            if ((airViewMasterOnOff == 0)
                    || (airViewMode == Utils.FINGER_AIR_VIEW_MODE)
                    || (penAirView == 0)
                    || (Utils.isTalkBackEnabled(getActivity().getApplicationContext()))
                    || (Settings.Secure.getInt(getContentResolver(), "accessibility_display_magnification_enabled", 0) == 1)) {
                ((Preference) mWritingBuddy).setEnabled(false);
            } else {
                ((Preference) mWritingBuddy).setEnabled(true);
            }
        }
    }

    /**
     * Dispatches on the preference key. It returns true in every case, so the preference always
     * commits the new value. Refused or pending switch changes are undone afterwards by the
     * handler message or the dialog buttons.
     */
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        String key = preference.getKey();

        if ("pen_hand_side".equals(key)) {
            // The parsed hand value goes to the setting and to the hardware hand type. setValue
            // runs before updateState so the summary shows the new entry.
            int value = Integer.parseInt((String)objValue);
            try {
                Log.d("PenSettingsMenu", "onPreferenceChange(KEY_PEN_PREFERRED_HAND): value = " + value);

                Settings.System.putInt(getContentResolver(), "pen_hand_side",value);

                SecHardwareInterface.setEpenHandType(value);

                this.mPenPreferredHand.setValue(String.valueOf(value));

                updateState();
            } catch (NumberFormatException e) {
                Log.e("PenSettingsMenu", "could not persist pen setting", e);
            }
        } else if ("pen_deatachment_sound".equals(key)) {
        } else if ("pen_hovering_menu".equals(key)) {
            boolean value = ((Boolean)objValue).booleanValue();
            try {
                Log.d("PenSettingsMenu", "onPreferenceChange(KEY_PEN_HOVERING_MENU): value = " + value);

                // Turning on with every sub-option off is refused. Nothing is written, and the
                // queued message unchecks the switch after this method returns true. For example,
                // all four sub-options at 0 plus value true leaves "pen_hovering" unchanged.
                if ((value == true) && (isAllOptionDisabled())) {
                    Log.secD("PenSettingsMenu", "Hovering mode changed ignored cause all sub options are disabled ");
                    this.mPenHoveringUncheckerHandler.sendEmptyMessageDelayed(0, this.MESSAGE_DELAY);
                } else {
                    if (value) {
                        // While a screen reader is running, the write is left to the dialog. The
                        // switch already shows checked until the dialog's cancel button clears it.
                        if (PenHoveringEnabler.isEnabledScreenReaderService(getActivity())) {
                            makeTalkBackDisablePopup();
                        } else {
                            Settings.System.putInt(getContentResolver(), "pen_hovering", 1);
                        }
                    } else {
                        Settings.System.putInt(getContentResolver(), "pen_hovering", 0);
                    }
                    updateState();
                }
            } catch (NumberFormatException e) {
                Log.e("PenSettingsMenu", "could not persist pen setting", e);
            }
        } else if ("pen_air_view".equals(key)) {
            boolean value = ((Boolean)objValue).booleanValue();
            try {
                Log.d("PenSettingsMenu", "onPreferenceChange(KEY_PEN_HOVERING_MENU): value = " + value);

                if ((value == true) && (isAllOptionDisabled())) {
                    Log.secD("PenSettingsMenu", "Hovering mode changed ignored cause all sub options are disabled ");
                    this.mPenHoveringUncheckerHandler.sendEmptyMessageDelayed(0, this.MESSAGE_DELAY);
                } else {
                    if (value) {
                        // Air view checks TalkBack or magnification and passes its key, so the
                        // dialog's buttons know to change the hovering switch.
                        if ((Utils.isTalkBackEnabled(getActivity().getApplicationContext()))
                                || (Settings.Secure.getInt(getContentResolver(), "accessibility_display_magnification_enabled", 0) == 1)) {
                            makeTalkBackMagnificationDisablePopup(key);
                        } else {
                            Settings.System.putInt(getContentResolver(), "pen_hovering", 1);
                        }
                  } else {
                      Settings.System.putInt(getContentResolver(), "pen_hovering", 0);
                  }
                  updateState();
                }
            } catch (NumberFormatException e) {
                Log.e("PenSettingsMenu", "could not persist pen setting", e);
            }
        } else if ("key_air_button".equals(key)) {
            boolean value = ((Boolean)objValue).booleanValue();
            try {
                Log.d("PenSettingsMenu", "onPreferenceChange(KEY_AIR_BUTTON): value = " + value);

                // The air button branch follows the same refuse, dialog or write rules as the
                // hovering switch, and writes "pen_hovering".
                if ((value == true) && (isAllOptionDisabled())) {
                    Log.secD("PenSettingsMenu", "Hovering mode changed ignored cause all sub options are disabled ");
                    this.mPenHoveringUncheckerHandler.sendEmptyMessageDelayed(0, this.MESSAGE_DELAY);
                } else {
                    if (value) {
                        if (PenHoveringEnabler.isEnabledScreenReaderService(getActivity())) {
                            makeTalkBackDisablePopup();
                        } else {
                            Settings.System.putInt(getContentResolver(), "pen_hovering", 1);
                        }
                    } else {
                        Settings.System.putInt(getContentResolver(), "pen_hovering", 0);
                    }
                    updateState();
                }
            } catch (NumberFormatException e) {
                Log.e("PenSettingsMenu", "could not persist pen setting", e);
            }
        } else if ("application".equals(key)) {
            // The stored value is the whole "package,activity" string, or "None". setValue must
            // come before updatePenApplicationPref, because the summary is built from the current
            // entry.
            String value = (String)objValue;
            try {
                Settings.System.putString(getContentResolver(), "pen_applications", value);

                this.mPenApplication.setValue(value);
                updatePenApplicationPref();
                Log.d("PenSettingsMenu", "pen application : " + Settings.System.getString(getContentResolver(), "pen_applications"));
            } catch (NumberFormatException e) {
                if (Utils.DBG == true) {
                    Log.e("PenSettingsMenu", "could not persist pen application setting", e);
                }
            }
        } else if (KEY_WRITING_BUDDY.equals(key)) {
            boolean value = ((Boolean) objValue).booleanValue();
            Log.secD("PenSettingsMenu", "wrting buddy changed to " + value);
            // Turning writing buddy on while TalkBack or magnification is active shows the dialog
            // and writes nothing here. Turning it off, or on with both inactive, writes 1 or 0
            // straight away.
            if ((value)
                    && ((Utils.isTalkBackEnabled(getActivity().getApplicationContext()))
                    || (Settings.Secure.getInt(getContentResolver(), "accessibility_display_magnification_enabled", 0) == 1))) {
                makeTalkBackMagnificationDisablePopup(key);
            } else {
                Settings.System.putInt(getContentResolver(), "pen_writing_buddy", value ? 1 : 0);
            }
        } else if ("pen_detachment_option_list".equals(key)) {
            // The list value is stored as an int. The summary is refreshed here directly, not
            // through updateState.
            int value = Integer.parseInt((String)objValue);
            try {
                Log.d("PenSettingsMenu", "onPreferenceChange(KEY_PEN_DETACH_OPTION_LIST): value = " + value);

                Settings.System.putInt(getContentResolver(), "pen_detachment_option",value);

                this.mPenDetachOptionList.setValue(String.valueOf(value));
                this.mPenDetachOptionList.setSummary(this.mPenDetachOptionList.getEntry());
            } catch (NumberFormatException e) {
                Log.e("PenSettingsMenu", "could not persist pen setting", e);
            }
        }
        return true;
    }

    /**
     * The confirm button clears the screen reader value through PenHoveringEnabler, then turns
     * hovering on in both the switch and the setting. The cancel button unchecks the switch and
     * stores hovering as off.
     */
    private void makeTalkBackDisablePopup() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.pen_settings_turn_off_screen_reader_message)
                .setTitle(R.string.pen_settings_turn_off_screen_reader_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PenHoveringEnabler.removeEnabledScreenReaderValue(getActivity());
                ((TwoStatePreference) mPenHovering).setChecked(true);
                // The sound checkbox is enabled by hand because updateState is not run from this
                // button.
                mPenHoveringSound.setEnabled(true);
                Settings.System.putInt(getActivity().getContentResolver(), "pen_hovering", 1);
                Log.secD("PenSettingsMenu", "switch is on");
            }
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((TwoStatePreference) mPenHovering).setChecked(false);
                Settings.System.putInt(getActivity().getContentResolver(), "pen_hovering", 0);
                Log.secD("PenSettingsMenu", "switch is off");
            }
        })
        .show();
    }

    /**
     * Keeps at most one such dialog by dismissing the previous one first. The message joins three
     * strings with a blank line and two dash-led lines.
     */
    private void makeTalkBackMagnificationDisablePopup(final String fromKey) {
       if (mTalkbackMagnificationDisableDialog != null) {
           mTalkbackMagnificationDisableDialog.dismiss();
           mTalkbackMagnificationDisableDialog = null;
       }
       String message = getResources().getString(R.string.pen_detect_talkback_message_1)
               + "\n\n- "
               + getResources().getString(R.string.pen_detect_talkback_message_2)
               +  "\n- "
               + getResources().getString(R.string.pen_detect_magnification_message_1);

       mTalkbackMagnificationDisableDialog = new AlertDialog.Builder(getActivity())
               .setMessage(message)
               .setTitle(R.string.accessibility_service_dialog_title)
               .setIconAttribute(android.R.attr.alertDialogIcon)
               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               // Only the air view path turns hovering on. For writing buddy the switch stays
               // checked as the preference left it, and the setting is stored as on.
               if ("pen_air_view".equals(fromKey)) {
                   ((TwoStatePreference) mPenHovering).setChecked(true);
                   mPenHoveringSound.setEnabled(true);
                   Settings.System.putInt(getActivity().getContentResolver(), "pen_hovering", 1);
                   Log.secD("PenSettingsMenu", "switch is on");
               } else if (KEY_WRITING_BUDDY.equals(fromKey)) {
                   Settings.System.putInt(getActivity().getContentResolver(), "pen_writing_buddy", 1);
               }
               // For either source, confirming turns off display magnification and TalkBack.
               Settings.Secure.putInt(getContentResolver(), "accessibility_display_magnification_enabled", 0);
               Utils.turnOffTalkBack(getActivity().getApplicationContext());
           }
       })
       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
               // Cancel reverts whichever switch started the dialog: air view clears hovering and
               // its setting, anything else unchecks writing buddy.
               if ("pen_air_view".equals(fromKey)) {
                   ((TwoStatePreference) mPenHovering).setChecked(false);
                   Settings.System.putInt(getActivity().getContentResolver(), "pen_hovering", 0);
                   Log.secD("PenSettingsMenu", "switch is off");
               } else {
                   ((TwoStatePreference) mWritingBuddy).setChecked(false);
               }
           }
       })
       .create();
       mTalkbackMagnificationDisableDialog.show();
   }

    /**
     * A checkbox has already toggled when this runs, so isChecked returns the new state. The two
     * hovering branches do not return; they fall through the later checks, which do not match, and
     * reach super.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.equals(this.mHoveringPenIcon)) {
            boolean value = this.mHoveringPenIcon.isChecked();

            Settings.System.putInt(getContentResolver(), "pen_hovering", value ? 1 : 0);

            Log.d("PenSettingsMenu", "pen_hovering : " + Settings.System.getInt(getContentResolver(), "pen_hovering", 0));
        } else if (preference.equals(this.mPenHovering)) {
            boolean value = ((TwoStatePreference) mPenHovering).isChecked();
            Settings.System.putInt(getContentResolver(), "pen_hovering",value ? 1 : 0);

            Log.d("PenSettingsMenu", "pen_hovering : " + Settings.System.getInt(getContentResolver(), "pen_hovering", 0));
        } else if (preference.equals(this.mPenBatterySaving)) {
            boolean value = this.mPenBatterySaving.isChecked();

            // Battery saving is written both to the setting and to the hardware saving mode, as 1
            // or 0.
            Settings.System.putInt(getContentResolver(), "pen_detect_mode_disabled", value ? 1 : 0);

            SecHardwareInterface.setEPenSavingmode(value ? 1 : 0);

            Log.d("PenSettingsMenu", "battery saving : " + Settings.System.getInt(getContentResolver(), "pen_detect_mode_disabled", 0));

            return true;
        }
        if (preference.equals(this.mOpenQuicknote)) {
            boolean value = this.mOpenQuicknote.isChecked();

            Settings.System.putInt(getContentResolver(), "pen_detach_application", value ? 1 : 0);

            Log.d("PenSettingsMenu", "pen detach application : " + Settings.System.getInt(getContentResolver(), "pen_detach_application", 0));

            return true;
        }
        if (preference.equals(this.mAirButtonCheckPref)) {
            boolean value = this.mAirButtonCheckPref.isChecked();

            Settings.System.putInt(getContentResolver(), "air_button_onoff", value ? 1 : 0);

            Log.d("PenSettingsMenu", "Air button: " + Settings.System.getInt(getContentResolver(), "air_button_onoff", 0));

            return true;
        }

        if (preference.equals(this.mPenHoveringSound)) {
            boolean value = this.mPenHoveringSound.isChecked();
            Settings.System.putInt(getContentResolver(), "pen_hovering_sound", value ? 1 : 0);
            Log.d("PenSettingsMenu", "pen sound : " + Settings.System.getInt(getContentResolver(), "pen_hovering_sound", 0));
            return true;
        }
        if (preference.equals(this.mPenGestureGuide)) {
            boolean value = this.mPenGestureGuide.isChecked();
            Settings.System.putInt(getContentResolver(), "pen_gesture_guide", value ? 1 : 0);
            Log.d("PenSettingsMenu", "Pen Gesture Guide : " + Settings.System.getInt(getContentResolver(), "pen_gesture_guide", 0));
            return true;
        }

        if (preference.equals(this.mLossPreventionAlert)) {
            boolean value = this.mLossPreventionAlert.isChecked();
            Settings.System.putInt(getContentResolver(), "pen_detachment_alert", value ? 1 : 0);
            // Other components get the new state by broadcast before the optional dialog is shown.
            sendLossPreventionAlert(value);
            Log.d("PenSettingsMenu", "Loss prevention alert : " + Settings.System.getInt(getContentResolver(), "pen_detachment_alert", 0));

            // The notice dialog appears only when the alert is being turned on and the "do not
            // show" flag, which showPenKeeperNotiDialog writes, is still false.
            SharedPreferences sp = getActivity().getSharedPreferences("com.android.settings_ex_pen_keeper_noti_pref", 1 | 0);
            if (sp != null) {
                boolean doNotShow = sp.getBoolean("PenKeeperDoNotShowDialog", false);
                if ((!doNotShow) && (value)) {
                    showPenKeeperNotiDialog();

                }
            }
            return true;
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Fills mPenApplicationEntries and mPenApplicationValues from packagelist, in list order.
     */
    private void setPenApplicationEntriesAndValues() {
        String[] tempPkgList = packagelist;
        int i = 0;

        for (int j = tempPkgList.length; i < j; i++) {
            String callValues = tempPkgList[i];
            int p = callValues.indexOf(",");
            // p > 0 means the item has a comma that is not at the start. The label comes from the
            // installed application. A missing package throws NameNotFoundException and the item
            // is left out of both vectors; any other exception also skips it without a log.
            if (p > 0) {
                String packageName = callValues.substring(0, p);
                Log.d("PenSettingsMenu", "packageName: " + packageName);
                try {
                    PackageManager mPm = getPackageManager();
                    ApplicationInfo info = mPm.getApplicationInfo(packageName, 0);
                    String description = info.loadLabel(mPm).toString();

                    // One specific launcher label is shown under a fixed display name instead.
                    if ("TouchWiz Home".equals(description)) {
                        description = "S pen page";
                    }

                    this.mPenApplicationEntries.add(description);
                    this.mPenApplicationValues.add(callValues);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("PenSettingsMenu", e.toString());
                } catch (Exception e) {
                }
            } else {
                // A bare item always adds its value. Only the three known labels get a localized
                // entry. With the shown list, "None" is the only bare item, so both vectors stay
                // the same length.
                if ("None".equals(callValues)) {
                    this.mPenApplicationEntries.add(getResources().getString(R.string.pen_applications_none));
                } else if ("Shortcuts toolbar".equals(callValues)) {
                    this.mPenApplicationEntries.add(getResources().getString(R.string.pen_applications_callDialog_shortcuts_toolbar));
                } else if ("S pen page".equals(callValues)) {
                    this.mPenApplicationEntries.add(getResources().getString(R.string.pen_applications_callDialog_sPen_page));
                }
                this.mPenApplicationValues.add(callValues);
            }
        }
    }

    /**
     * Clears both static lists before refilling them, so repeated onCreate calls do not add
     * duplicates. Four labels are paired by index with four values.
     */
    private void makePenNotificationList() {
        mPenNotificationList.clear();
        mPenNotificationList.add(getResources().getString(R.string.pen_notification_item_0));
        mPenNotificationList.add(getResources().getString(R.string.pen_notification_item_1));
        mPenNotificationList.add(getResources().getString(R.string.pen_notification_item_2));
        mPenNotificationList.add(getResources().getString(R.string.pen_notification_item_3));

        mPenNotificationListValues.clear();
        mPenNotificationListValues.add(PEN_NOTIFICATION_SOUND0);
        // Each value holds an attach sound and a detach sound, separated by a comma.
        mPenNotificationListValues.add("/system/media/audio/ui/Pen_att_noti1.ogg,/system/media/audio/ui/Pen_det_noti1.ogg");
        mPenNotificationListValues.add("/system/media/audio/ui/Pen_att_noti2.ogg,/system/media/audio/ui/Pen_det_noti2.ogg");
        mPenNotificationListValues.add("/system/media/audio/ui/Pen_att_noti3.ogg,/system/media/audio/ui/Pen_det_noti3.ogg");
    }

    /**
     * Finds the stored sound string in the values list and shows the matching label as the
     * summary. An unset setting is null and matches index 0. A string not in the list gives -1,
     * which falls back to index 1, the first sound pair.
     */
    private void updateDetachNotiPref() {
        String currentNotiSound = Settings.System.getString(getContentResolver(), "pen_detachment_notification");
        int index = mPenNotificationListValues.indexOf(currentNotiSound);
        if (index == -1) {
            index = 1;
            Log.d("PenSettingsMenu", "updateDetachNotiPref() file exist error");
        }
        this.mPenDetachSound.setSummary((CharSequence)mPenNotificationList.get(index));
    }

    /**
     * Sends the new alert state as a boolean extra so that receivers can react to the change.
     */
    private void sendLossPreventionAlert(boolean value) {
        Intent i = new Intent("com.android.settings_ex.LossPeventionAlertChanged");
        i.putExtra("LossPreventionAlertState", value);
        Log.d("PenSettingsMenu", "BroadCast Loss prevention alert : " + value);
        getActivity().sendBroadcast(i);
    }

    /**
     * For "None" the entry label is shown as it is. Any other value, including null, has its label
     * inserted into a format string resource. If the format has a conversion that cannot be
     * parsed, the summary is cleared to null.
     */
    private void updatePenApplicationPref() {
        String currentValue = this.mPenApplication.getValue();
        String currentEntry = this.mPenApplication.getEntry() != null ? this.mPenApplication.getEntry().toString() : null;
        Log.d("PenSettingsMenu", "updatePenApplicationPref() - currentValue: " + currentValue + " / currentEntry: " + currentEntry);
        if (!"None".equals(currentValue)) {
            String format = getResources().getString(R.string.pen_applications_summary_string);
            try {
                currentEntry = String.format(format, new Object[] {currentEntry});
            } catch (UnknownFormatConversionException e) {
                currentEntry = null;
            }
        }
        this.mPenApplication.setSummary(currentEntry);
    }

    /**
     * Closes an earlier notice dialog before building a new one from the inflated layout, so only
     * one is ever open.
     */
    public void showPenKeeperNotiDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (this.mPenKeeperNotiDialog != null) {
            this.mPenKeeperNotiDialog.dismiss();
            this.mPenKeeperNotiDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService("layout_inflater");

        View layout = inflater.inflate(R.layout.dialog_pen_keeper_noti, null);

        TextView msg = (TextView)layout.findViewById(R.id.pentutorialmessage);
        msg.setText(R.string.advanced_pen_airview);

        builder.setView(layout);
        builder.setTitle(R.string.app_name);
        builder.setPositiveButton(R.string.close, null);

        this.mPenKeeperNotiDialog = builder.create();
        this.mPenKeeperNotiDialog.show();
        // The listener is attached after show, but it fires on any later dismissal, whether by the
        // close button or by back. It then saves the "do not show" flag if the checkbox is ticked;
        // commit writes it synchronously.
        this.mPenKeeperNotiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                TwCheckBox check = (TwCheckBox)layout.findViewById(R.id.pen_keeper_donot_showagain);
                if (check.isChecked()) {
                    SharedPreferences sp = getActivity().getSharedPreferences("com.android.settings_ex_pen_keeper_noti_pref", 1 | 0);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putBoolean("PenKeeperDoNotShowDialog", true);
                    ed.commit();
                }
            }
        });
    }

    /**
     * Adds a help item with id 0 and order 1, only when help is supported. onOptionsItemSelected
     * matches that id.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (Utils.isSupportHelpMenu(getActivity())) {
            menu.add(0, 0, 1, R.string.help_label).setIcon(R.drawable.ic_help).setShowAsAction(0);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Id 0 starts a fixed help activity and then returns whatever super returns. Any other id
     * returns false without calling super.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setComponent(new ComponentName("com.samsung.helphub", "com.samsung.helphub.HelpHubActivity"));
                startActivity(intent);
                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }
}
