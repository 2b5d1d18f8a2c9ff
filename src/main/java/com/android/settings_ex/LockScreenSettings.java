/*
 * Shows and edits lock-screen options, storing each control as an integer in
 * android.provider.Settings.System. On the 2013 UI, onCreate reads "lock_screen_option_category"
 * to pick which category is shown, then sets the action-bar title and, for two categories, a
 * master Switch. Each onResume rebuilds the preference tree from XML, looks up every preference by
 * key, loads checked state, summary and enabled state from system settings and enterprise policy,
 * and removes entries that don't apply to the device or category. User input returns through
 * onPreferenceTreeClick, onPreferenceChange and onCheckedChanged, which write the settings back;
 * the preference fields only hold valid objects after onResume has run.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockSettingsStandIn;

/**
 * Acts as the change listener for individual preferences and, on the 2013 UI, for the action-bar
 * Switch, so both input paths write system settings from this one object.
 */
public class LockScreenSettings extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Captured in onCreate; some reads go through this field, while others call
     * getContentResolver() directly.
     */
    ContentResolver resolver;
    private CheckBoxPreference mHelpText;
    private CheckBoxPreference mSayCommand;
    private CheckBoxPreference mDateAndYear;
    private SwitchPreferenceScreen mShortCameraWidget;
    private PreferenceScreen mFavappCameraWidget;
    private SwitchPreferenceScreen mDualclock;
    private LockPatternUtils mLockPatternUtils;
    private PreferenceScreen mOwnerInfo;
    private PreferenceScreen mMyprofile;
    private PreferenceScreen mClockMyprofile;
    private PreferenceScreen mClockWeather;
    private PreferenceScreen mEditClock;
    private PreferenceCategory mWidgetOptionsCategory;
    private Preference mPersonalmessage;
    private ListPreference mClockSize;
    /**
     * Holds "my_profile_enabled" as read in onResume, where a missing key counts as 1; updateState
     * uses it to decide whether clock-related preferences are removed and which title the widget
     * category gets.
     */
    private int isMyprofile = 0;

    /**
     * Filled lazily by getEDM and may stay null; callers test getEDM() != null and then use mEDM
     * directly, relying on that call having set the field.
     */
    private EnterpriseDeviceManager mEDM;

    /**
     * Remembers whether the fragment was opened from search for a specific preference, so onResume
     * can apply mSettingValue to it.
     */
    private boolean mSearchMenuOpen = false;
    /**
     * Created only for the personal-message and multiple-widget categories and stays null
     * otherwise, so every use is null-checked.
     */
    private Switch mActionBarSwitch = null;
    /**
     * Stays null unless the 2013 UI is supported; the code that calls equalsIgnoreCase on it runs
     * only under that same check or from the Switch, which exists only when option was set.
     */
    private String option = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resolver = getActivity().getContentResolver();
        mLockPatternUtils = new LockPatternUtils(getActivity(), new LockSettingsStandIn(getActivity()));

        if(Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            // Saves the inherited mOpenDetailMenu flag here because onResume clears
            // mOpenDetailMenu before it needs the value again.
            if(mOpenDetailMenu) mSearchMenuOpen = mOpenDetailMenu;
        }

        if (Utils.isSettingsUI2013Supported()) {
            option = android.provider.Settings.System.getString(getContentResolver(),"lock_screen_option_category");
            // A missing setting falls back to the personal-message category, which also gets the
            // action-bar Switch.
            if (option == null)
                option = "personal_message_category";

            // Only these two categories are controlled by a single on/off setting
            // ("my_profile_enabled" or "kg_multiple_lockscreen"); onResume sets the Switch to the
            // stored value.
            if (option.equalsIgnoreCase("personal_message_category") || option.equalsIgnoreCase("multiple_widget_category")) {
                mActionBarSwitch = new Switch(getActivity());
                final int padding = getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
                mActionBarSwitch.setPadding(0, 0, padding, 0);
                // Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on the custom view
                // without changing the other display flags.
                getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                        ActionBar.DISPLAY_SHOW_CUSTOM);
                getActivity().getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                // The listener is attached here, before onResume calls setChecked, so that initial
                // call may fire onCheckedChanged and write back the value just read.
                mActionBarSwitch.setOnCheckedChangeListener(this);
            }

            if(option.equalsIgnoreCase("clock_category")) {
                getActivity().getActionBar().setTitle(R.string.lock_clock_name);
            }
            else if(option.equalsIgnoreCase("personal_message_category")) {
                getActivity().getActionBar().setTitle(R.string.lock_screen_personalmessage);
            }
            else if(option.equalsIgnoreCase("multiple_widget_category")) {
                getActivity().getActionBar().setTitle(R.string.settings_lock_screen_multiple);
            }
            setHasOptionsMenu(true);
        }
    }

    /**
     * addPreferencesFromResource appends to the current screen, and this runs on every onResume,
     * so the screen is emptied first or preferences would pile up. On the 2013 UI the base XML is
     * inflated and then replaced by lock_screen_options_multiple. onResume ignores the returned
     * screen and fetches preferences with findPreference.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        PreferenceScreen root = this.getPreferenceScreen();

        if (root != null) {
            root.removeAll();
        }

        addPreferencesFromResource(R.xml.lock_screen_options);
        root = getPreferenceScreen();

        if (Utils.isSettingsUI2013Supported()) {
            root.removeAll();
            addPreferencesFromResource(R.xml.lock_screen_options_multiple);
            root = getPreferenceScreen();
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Left/right keys toggle the selected switch preference
        if (Utils.isDualFolderType(getActivity())) {
            // On dual-folder devices the list handles left/right keys itself instead of leaving
            // them only to list navigation.
            getListView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isSwitchOn = false;
                    // Only the key-up event is handled; key-down events always return false and go
                    // to default handling.
                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // The focused row is found by using the list's selected position
                                // as an index into the root adapter.
                                Object selectedItem = getPreferenceScreen().getRootAdapter().getItem(
                                        getListView().getSelectedItemPosition());
                                // With nothing selected the event is still consumed, so left/right
                                // does nothing further.
                                if (selectedItem == null) {
                                    Log.secD("LockScreenSettings", "dispatchKeyEvent item is null");
                                    isSwitchOn = true;
                                } else if (selectedItem instanceof SwitchPreferenceScreen) {
                                    SwitchPreferenceScreen preference = (SwitchPreferenceScreen) selectedItem;
                                    if (((Preference) preference).isEnabled()) {
                                        preference.performClick();
                                    }
                                    isSwitchOn = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return isSwitchOn;
                }
            });
        }
    }

    private EnterpriseDeviceManager getEDM() {
        if (mEDM == null) {
            mEDM = (EnterpriseDeviceManager)getSystemService("enterprise_policy");
        }
        return mEDM;
    }

    @Override
    public void onResume() {
        if(Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            // Cleared at the start of every resume; the value saved in mSearchMenuOpen is copied
            // back near the end of onResume.
            mOpenDetailMenu = false;
        }

        super.onResume();
        // Every findPreference below returns objects from this new tree, so references stored
        // during an earlier resume are replaced.
        createPreferenceHierarchy();
        
        mShortCameraWidget = (SwitchPreferenceScreen) findPreference("lock_screen_short_or_camera_widget");
        
        if (mShortCameraWidget != null) {
            mShortCameraWidget.setOnPreferenceChangeListener(this);
            // The widget keeps its normal state unless an EDM exists and its restriction policy
            // rejects lock-screen view 1; with no EDM the normal branch runs. When rejected, the
            // switch is forced off and disabled.
            if (!(getEDM() != null && !mEDM.getRestrictionPolicy().isLockScreenViewAllowed(1))) {
                ((TwoStatePreference)mShortCameraWidget).setChecked(android.provider.Settings.System.getInt(resolver,
                        "kg_enable_camera_widget", 1) == 1);
                
                boolean isMultiple = android.provider.Settings.System.getInt(getContentResolver(),
                "kg_multiple_lockscreen", 1) == 1 ? true : false;
                // The secured-lock value is read but does not affect the result
                android.provider.Settings.System.getInt(getContentResolver(), "is_secured_lock", 1);
                // Enabled only when multiple lock screens are on (missing key counts as on) and no
                // secure lock is set; for example, kg_multiple_lockscreen = 1 with a PIN set
                // leaves it disabled.
                isMultiple = isMultiple && !mLockPatternUtils.isSecure(UserHandle.myUserId());
                mShortCameraWidget.setEnabled(isMultiple);
                
            } else {
                ((TwoStatePreference)mShortCameraWidget).setChecked(false);
                mShortCameraWidget.setEnabled(false);
            }
                
            // Tablets and products whose name contains "u0lte" drop this entry after its listener
            // and state have already been set.
            if(Utils.isTablet(null) || SystemProperties.get("ro.product.name").contains("u0lte"))getPreferenceScreen().removePreference(mShortCameraWidget);
        }

        mClockMyprofile = (PreferenceScreen) findPreference("lock_screen_clock_or_myprofile");

        if (mClockMyprofile != null) {
            // Any non-null lock-screen string from the enterprise misc policy disables the
            // clock/profile entry, whatever the string holds.
            if (getEDM() != null && mEDM.getMiscPolicy().getCurrentLockScreenString() != null) {
                mClockMyprofile.setEnabled(false);
            } else {
                mClockMyprofile.setEnabled(true);
            }
        }

        // Here a missing key counts as enabled.
        isMyprofile = android.provider.Settings.System.getInt(resolver,"my_profile_enabled", 1);
        mWidgetOptionsCategory = (PreferenceCategory) findPreference("lock_screen_widget_options_category");
        if(mWidgetOptionsCategory != null) {
            if(isMyprofile == 1) {
                mWidgetOptionsCategory.setTitle(R.string.lock_screen_profile);
            } else {
                mWidgetOptionsCategory.setTitle(R.string.lock_clock_name);
            }
        }

        mMyprofile = (PreferenceScreen) findPreference("lock_screen_profile");
        if (mMyprofile != null) {
            // The profile entry stays on screen only when the profile is enabled; otherwise it is
            // removed.
            if(isMyprofile == 1) {
            } else {
                getPreferenceScreen().removePreference(mMyprofile);
            }
        }

        mClockSize = (ListPreference) findPreference("clock_size");

        if(isMyprofile == 1) {
            // This result is replaced a few lines below.
            mClockSize.setEnabled(false);
        } else {
            mClockSize.setEnabled(true);
        }
        
        // The clock size list's final enabled state comes from this read, whose default is 0: with
        // no stored value the list ends up enabled, although isMyprofile above defaulted to 1.
        if(android.provider.Settings.System.getInt(getContentResolver(), "my_profile_enabled", 0) == 0)
        mClockSize.setEnabled(true);
        else
        mClockSize.setEnabled(false);
        
        mDateAndYear = (CheckBoxPreference) findPreference("lock_screen_date_and_year");
        if (mDateAndYear != null) {
            // A missing key counts as off.
            mDateAndYear.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                    "lock_screen_date_and_year", 0) != 0);
        }
        
        mClockWeather = (PreferenceScreen) findPreference("clock_weather");

        // The weather entry is kept only on devices where Utils.isH_Device() is true.
        if (!Utils.isH_Device()) {
            if (mClockWeather != null) {
                getPreferenceScreen().removePreference(mClockWeather);
            }

        }

        mOwnerInfo = (PreferenceScreen)findPreference("owner_info_settings");
        // User 0 is the device owner; other users keep the entry but see the user-info title.
        boolean mIsOwner = (UserHandle.myUserId() == 0);
        if (mOwnerInfo != null) {
            if (!mIsOwner) {
                mOwnerInfo.setTitle(R.string.user_info_settings_title);
            }
        }

        mDualclock = (SwitchPreferenceScreen) findPreference("dualclock_settings");
        ((Preference) mDualclock).setOnPreferenceChangeListener(this);
        // Wi-Fi-only devices lose the dual-clock entry; the listener was already set on it.
        if(Utils.isWifiOnly(getActivity())) {
            getPreferenceScreen().removePreference(mDualclock);
            Log.secD("LockScreenSettings", " remove Dualclock menu");
        }
        
        mHelpText = (CheckBoxPreference) findPreference("help_text");
        
        mSayCommand = (CheckBoxPreference) findPreference("say_your_wakeup");

        // The help-text and wake-up command checkboxes are always taken off the screen when found,
        // but the fields still refer to them, so the later setChecked, setSummary and setEnabled
        // calls act on detached preferences.
        if(mHelpText != null) {
            getPreferenceScreen().removePreference(mHelpText);
        }
        if (mSayCommand != null) {
            getPreferenceScreen().removePreference(mSayCommand); 
        }

        if (mSayCommand != null) {
            mSayCommand.setSummary(getResources().getString(R.string.lock_screen_say_command_description));
        }

        PreferenceScreen setWakeupCommand = (PreferenceScreen) findPreference("set_wakeup_command");

        if (setWakeupCommand != null) {
            // The feature category and the wake-up command entry are removed together, and only
            // when the command entry exists.
            getPreferenceScreen().removePreference((PreferenceCategory)findPreference("feature_category"));
            getPreferenceScreen().removePreference(setWakeupCommand);
        }

        // Must run after the lookups above because it reads the fields they fill and removes some
        // of those preferences.
        updateState();

        // S Voice controls stay enabled unless an EDM exists and forbids either S Voice or the
        // microphone.
        boolean svoice_state = true;
        if (getEDM() != null) {

            if (!mEDM.getRestrictionPolicy().isSVoiceAllowed(false)
                    || !mEDM.getRestrictionPolicy().isMicrophoneEnabled(false)) {
                svoice_state = false;
            }

        }
        if (mSayCommand != null) {
            mSayCommand.setEnabled(svoice_state);
        }

        if (setWakeupCommand != null) {
            setWakeupCommand.setEnabled(svoice_state);
        }

        // When policy disables the lock screen, finish() is requested, but the rest of onResume
        // still runs on the current tree.
        if (getEDM() != null && !mEDM.getRestrictionPolicy().isLockScreenEnabled(false)) {
            Log.secD("LockScreenSettings", "onResume(): isLockScreenEnabled = false");
            finish();
        }

        if (Utils.isSettingsUI2013Supported()) {
            boolean state = false;

            // Here a missing key counts as on for the personal-message category and as off for the
            // multiple-widget category, matching how the rest of the screen reads each setting.
            if(option.equalsIgnoreCase("personal_message_category")) {
                state = (android.provider.Settings.System.getInt(getContentResolver(),
                    "my_profile_enabled", 1) == 1) ? true : false;
            }

            if(option.equalsIgnoreCase("multiple_widget_category")) {
                state = (android.provider.Settings.System.getInt(getContentResolver(),
                    "kg_multiple_lockscreen", 0) == 1) ? true : false;
            }

            if(mActionBarSwitch != null) {
                mActionBarSwitch.setChecked(state);
            }

            mFavappCameraWidget = (PreferenceScreen) findPreference("lock_screen_favapp_or_camera_widget");
            // Disabled when multiple lock screens are off; onCheckedChanged re-enables it when the
            // Switch turns the feature on.
            if (android.provider.Settings.System.getInt(getContentResolver(),
                    "kg_multiple_lockscreen", 0) == 0) {
                mFavappCameraWidget.setEnabled(false);
            }

            if (mFavappCameraWidget != null) {

                // A non-zero widget type shows the shortcut summary; 0 or a missing key shows the
                // camera summary.
                if (android.provider.Settings.System.getInt(getContentResolver(), "kg_enable_camera_widget_type", 0) != 0) {
                    mFavappCameraWidget.setSummary(getResources().getString(R.string.shortcut_title));
                } else {
                    mFavappCameraWidget.setSummary(getResources().getString(R.string.camera_title));
                }
            }

            // Each category keeps only its own entries: the multiple-widget view drops profile,
            // clock and message items; the personal-message view drops clock items and the camera
            // widget; the clock view drops the widget, profile and message items.
            if(option.equalsIgnoreCase("multiple_widget_category")) {
                if(mMyprofile != null) {
                    getPreferenceScreen().removePreference(mMyprofile);
                }
                if(mDualclock != null) {
                    getPreferenceScreen().removePreference(mDualclock);
                }
                if(mClockSize != null) {
                    getPreferenceScreen().removePreference(mClockSize);
                }
                if(mDateAndYear != null) {
                    getPreferenceScreen().removePreference(mDateAndYear);
                }
                if(mPersonalmessage != null) {
                    getPreferenceScreen().removePreference(mPersonalmessage);
                }
                if(mClockWeather != null) {
                    getPreferenceScreen().removePreference(mClockWeather);
                }
            }
            if(option.equalsIgnoreCase("personal_message_category")) {
                if(mDualclock != null) {
                    getPreferenceScreen().removePreference(mDualclock);
                }
                if(mClockSize != null) {
                    getPreferenceScreen().removePreference(mClockSize);
                }
                if(mDateAndYear != null) {
                    getPreferenceScreen().removePreference(mDateAndYear);
                }
                if(mFavappCameraWidget != null) {
                    getPreferenceScreen().removePreference(mFavappCameraWidget);
                }
                if(mClockWeather != null) {
                    getPreferenceScreen().removePreference(mClockWeather);
                }
            }
            if(option.equalsIgnoreCase("clock_category")) {
                if(mFavappCameraWidget != null) {
                    getPreferenceScreen().removePreference(mFavappCameraWidget);
                }
                if(mMyprofile != null) {
                    getPreferenceScreen().removePreference(mMyprofile);
                }
                if(mPersonalmessage != null) {
                    getPreferenceScreen().removePreference(mPersonalmessage);
                }
            }
        }

	if(Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
            // Restores the flag saved before resume cleared it, then lets the base class open the
            // search detail.
            mOpenDetailMenu = mSearchMenuOpen;

            super.openSearchDetailMenu();

            if (mSearchMenuOpen) {
                // An mSettingValue of -1 means no value was passed; 1 means on and anything else
                // means off.
                if (mSettingValue != -1) {
                    String targetKey = getArguments().getString("extra_parent_preference_key");
                    boolean value = (mSettingValue == 1 ? true : false);

                    if("dualclock_settings".equals(targetKey)) {
                        if(mDualclock != null) {
                            ((TwoStatePreference)mDualclock).setChecked(value);
                            // setChecked alone does not call the change listener, so
                            // onPreferenceChange is called directly to store the value in system
                            // settings.
                            onPreferenceChange(mDualclock, value);
                            mSearchMenuOpen = false;
                        }
                    } else if ("lock_screen_short_or_camera_widget".equals(targetKey)) {
                        ((TwoStatePreference)mShortCameraWidget).setChecked(value);
                        onPreferenceChange(mShortCameraWidget, value);
                        mSearchMenuOpen = false;
                    }
                }
            }
            // The flag ends up with whatever mOpenDetailMenu holds after openSearchDetailMenu,
            // overwriting the false set above.
            mSearchMenuOpen = mOpenDetailMenu;
        }
    }

    /**
     * Loads checked states, summaries and the clock size from system settings into the preferences
     * found in onResume, and removes clock items when the profile is enabled; it depends on
     * onResume having filled the fields and isMyprofile.
     */
    private void updateState() {
   /*DualClock update*/
    
    if(mDualclock != null) {
        ((TwoStatePreference)mDualclock).setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                "dualclock_menu_settings", 0) != 0);
            }
            
        // The clock size is stored as an integer index, while ListPreference values are strings,
        // so it is converted with String.valueOf.
        int mClockSizeValue = android.provider.Settings.System.getInt(getContentResolver(),
               "lock_screen_clock_size", 0);
        
        Log.secD("LockScreenSettings", "mClockSizeValue : " + mClockSizeValue);

        if (mClockSize != null) {
            mClockSize.setOnPreferenceChangeListener(this);
            mClockSize.setValue(String.valueOf(mClockSizeValue));
            // The stored value is used as an index into the list entries; for example, 1 shows
            // entries[1] as the summary.
            updateClockSizeSummary();
        }

        /* DualClock */
        if(mDualclock != null
            && mDateAndYear != null
            && mOwnerInfo != null
            && mClockSize != null) {

        // The removals run only when all four preferences were found. With the profile enabled,
        // dual clock, date/year and clock size are dropped, and owner info is dropped too unless
        // the model is domestic.
        if(isMyprofile == 1) {
            getPreferenceScreen().removePreference(mDualclock);
            getPreferenceScreen().removePreference(mDateAndYear);

            if (!Utils.isDomesticModel()) {
                getPreferenceScreen().removePreference(mOwnerInfo);
            }

            getPreferenceScreen().removePreference(mClockSize);
        } 

        }

        if (mHelpText != null) {
            // The help text defaults to on (1), unlike the wake-up command below, which defaults
            // to off.
            mHelpText.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                    "unlock_text", 1) != 0);
        }
        
        if (mSayCommand != null) {
            mSayCommand.setChecked(android.provider.Settings.System.getInt(getContentResolver(),
                    "wake_up_lock_screen", 0) != 0);
        }   

            if (mShortCameraWidget != null) {

            if (android.provider.Settings.System.getInt(getContentResolver(), "kg_enable_camera_widget_type", 0) != 0) {
                ((Preference) mShortCameraWidget).setSummary(getResources().getString(R.string.shortcut_title));
            } else {
                ((Preference) mShortCameraWidget).setSummary(getResources().getString(R.string.camera_title));
                }
            }

            if (mClockMyprofile != null) {

            // A missing "my_profile_enabled" counts as on here, selecting the personal-message
            // summary; 0 selects the other string resource.
            if (android.provider.Settings.System.getInt(getContentResolver(), "my_profile_enabled", 1) != 0) {
                mClockMyprofile.setSummary(getResources().getString(R.string.lock_screen_personalmessage));
            } else {
                mClockMyprofile.setSummary(getResources().getString(R.string.lock_screen_clock_summary));
                }
            }

        if(mWidgetOptionsCategory != null) {
            if(isMyprofile == 1) {
                mWidgetOptionsCategory.setTitle(R.string.lock_screen_profile);
            } else {
                mWidgetOptionsCategory.setTitle(R.string.lock_clock_name);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses an open clock-size choice dialog when the fragment pauses, so it doesn't stay
        // on screen.
        if (mClockSize != null) {
            if (mClockSize.getDialog() != null) {
                mClockSize.getDialog().dismiss();
                Log.secD("LockScreenSettings", "onPause(), dismiss mClockSize dialog");
            }
        }
   }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean handled = false;

        // When opened from search with a value, the clicked preference is forced to that value
        // before the branches below read isChecked, so the requested value is the one stored.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu) {
            if (mSettingValue != -1) {
                boolean value = (mSettingValue == 1 ? true : false);

                if (preference instanceof CheckBoxPreference) {
                    CheckBoxPreference checkBoxPref = (CheckBoxPreference) preference;

                    if(checkBoxPref.isEnabled())
                        checkBoxPref.setChecked(value);
                }
            }
        }

        // By the time this runs, the click has already toggled the checkbox, so isChecked is the
        // new state and is stored as 1 or 0.
        if (preference.equals(mHelpText)) {
            android.provider.Settings.System.putInt(getContentResolver(),
                    "unlock_text", mHelpText.isChecked() ? 1 : 0);
        } else if (preference.equals(mSayCommand)) {
            android.provider.Settings.System.putInt(getContentResolver(),
                    "wake_up_lock_screen", mSayCommand.isChecked() ? 1 : 0);
        } else if (preference.equals(mShortCameraWidget)) {
                // Both camera-widget entries open the same activity through an action string.
                Intent intent = new Intent();
                intent = new Intent("com.android.settings_ex.ShortCameraMenu");
                startActivity(intent);
        } else if (preference.equals(mFavappCameraWidget)) {
                Intent intent = new Intent();
                intent = new Intent("com.android.settings_ex.ShortCameraMenu");
                startActivity(intent);
        } else if (preference.equals(mClockMyprofile)) {
                // Tablets and phones open different activities for the clock/profile menu.
                if (Utils.isTablet(null)) {
                    Intent intent = new Intent("com.android.settings_ex.ClockMyprofileMenuTablet");
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent("com.android.settings_ex.ClockMyprofileMenu");
                    startActivity(intent);
                }
        } else if (preference.equals(mEditClock)) {
            // Clock editing needs no extra handling here
        } else if (preference.equals(mDateAndYear)) {
            android.provider.Settings.System.putInt(getContentResolver(), "lock_screen_date_and_year",
                    mDateAndYear.isChecked() ? 1 : 0);
        } else if (preference.equals(mOwnerInfo)) {
                DialogFragment newFragment =
                    OwnerInfoSettings.newInstance(R.string.owner_info_settings_title);
                // The owner-info dialog is shown under the fragment tag "dialog".
                newFragment.show(getFragmentManager(), "dialog");
        } else if (preference.equals(mDualclock)) {
            // On a domestic SKT model that is not roaming (ril.currentplmn is not "oversea"), a
            // warning with a no-op OK button is shown and the click is marked handled; otherwise
            // the base class handles it.
            boolean isRoamingArea = "oversea".equals(SystemProperties.get("ril.currentplmn"));
            if (!isRoamingArea && Utils.isDomesticSKTModel()) {
                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                mAlertDialog.setTitle(R.string.dual_clock_name);
                mAlertDialog.setMessage(R.string.dual_clock_warning);
                mAlertDialog.setPositiveButton(android.R.string.ok,
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                         }
                    });
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.show();
                    handled = true;
                    return handled;
             }
        }

        // Unhandled clicks, including plain checkbox writes, are still passed to the base class.
        return (handled ? handled : super.onPreferenceTreeClick(preferenceScreen, preference));
    }

   @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
       String key = preference.getKey();

       if ("dualclock_settings".equals(key)) {
            // objValue must be a Boolean here; true is stored as 1 and false as 0.
            int value = (Boolean) objValue ? 1 : 0;
            boolean isRoamingArea = "oversea".equals(SystemProperties.get("ril.currentplmn"));
            
            // In the same domestic, non-roaming case nothing is written; because the method still
            // returns true the switch flips, and OK resets it from the stored value, where a
            // missing key counts as off.
            if (!isRoamingArea && Utils.isDomesticSKTModel()) {
                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                mAlertDialog.setTitle(R.string.dual_clock_name);
                mAlertDialog.setMessage(R.string.dual_clock_warning);
                mAlertDialog.setPositiveButton(android.R.string.ok,
                     new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                            ((TwoStatePreference)mDualclock).setChecked(android.provider.Settings.System.getInt(
                                getContentResolver(), "dualclock_menu_settings", 0) != 0);
                    }
                });
                mAlertDialog.setCancelable(false);
                mAlertDialog.show();
        } else {
            android.provider.Settings.System.putInt(getContentResolver(), "dualclock_menu_settings", value);
            }
        } else if ("lock_screen_profile".equals(key)) {
            int value = (Boolean) objValue ? 1 : 0;
            android.provider.Settings.System.putInt(getContentResolver(), "my_profile_enabled", value); 
            
        } else if ("lock_screen_short_or_camera_widget".equals(key)) {
            // The camera widget setting is written only with no EDM or when lock-screen view 1 is
            // allowed; the return value is still true, so the switch shows the new state either
            // way.
            if (getEDM() == null || mEDM.getRestrictionPolicy().isLockScreenViewAllowed(1)) {
                int value = (Boolean) objValue ? 1 : 0;
                android.provider.Settings.System.putInt(getContentResolver(),"kg_enable_camera_widget", value);
            }
        } else if (preference == mClockSize) {
            // The new value is a string from the list's entry values and must parse as an integer,
            // otherwise parseInt throws.
            android.provider.Settings.System.putInt(getContentResolver(),
                    "lock_screen_clock_size", Integer.parseInt((String)objValue));
                updateClockSizeSummary();
        }

        // Always accepts the change, even when a branch chose not to write the setting.
        return true;
    }
    
    /**
     * Reads the value back from system settings instead of using the new value, so the summary
     * matches what is stored; a value of 2 selects entries[2] and needs at least three entries.
     */
    private void updateClockSizeSummary() {
        CharSequence[] entries = mClockSize.getEntries();

        int mSettingsValue = android.provider.Settings.System.getInt(
                getContentResolver(),
                "lock_screen_clock_size",
                0);
        mClockSize.setValue(String.valueOf(mSettingsValue));
            mClockSize.setSummary(entries[mSettingsValue].toString());
        }

    @Override 
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        // The action-bar Switch writes the setting for the shown category; for multiple widgets it
        // also enables or disables the favourite-app entry, matching the check onResume makes.
        if(option.equalsIgnoreCase("personal_message_category")) {
            android.provider.Settings.System.putInt(getContentResolver(),
            "my_profile_enabled", (desiredState ? 1 : 0));
        }

        if(option.equalsIgnoreCase("multiple_widget_category")) {
            android.provider.Settings.System.putInt(getContentResolver(),
            "kg_multiple_lockscreen", (desiredState ? 1 : 0));
            if(mFavappCameraWidget != null) {
                mFavappCameraWidget.setEnabled(desiredState);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Apart from the base call, this only logs; the preference tree is not rebuilt here.
        super.onConfigurationChanged(newConfig);
        Log.i("LockScreenSettings", "configuration changed");
    }
}
