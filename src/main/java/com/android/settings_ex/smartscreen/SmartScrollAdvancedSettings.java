/*
 * Shows and edits the smart scroll values kept in Settings.System: an action bar switch for the
 * master smart_scroll flag, two radio buttons for face_smart_scroll and check boxes for options
 * tied to particular targets. onCreate builds the screen and detaches most preferences from it.
 * onResume reads every stored value and registers two content observers. User actions write
 * straight back to the settings table. The master flag decides which preferences are enabled, and
 * it is forced off when neither the web option nor the email body option is on, either on pause
 * (unless the all-disabled dialog's OK opened the panel) or after the guide dialog closes.
 */
package com.android.settings_ex.smartscreen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.HelpItem;
import com.android.settings_ex.R;
import com.android.settings_ex.RadioPreference;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.sec.android.touchwiz.widget.TwCheckBox;

/**
 * Acts as its own listener for the radio changes, the sensitivity click and the action bar switch,
 * so all three callbacks share the preference fields that onCreate fills.
 */
public class SmartScrollAdvancedSettings extends SettingsPreferenceFragment
implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * The two radio buttons form a pair: updateSmartScrollMode keeps exactly one checked, mode0
     * for any nonzero face_smart_scroll value and mode1 for 0.
     */
    private RadioPreference mRadioScrollMode0;
    private RadioPreference mRadioScrollMode1;

    /**
     * These fields stay referenced after onCreate detaches most of them from the screen, so the
     * setEnabled and setChecked calls elsewhere still run on them.
     */
    private Preference mSmartScrollType;
    private Preference mSmartScrollSensitivity;
    private Preference mSmartScrollUnit;
    private Preference mSmartScrollAcceleration;
    private CheckBoxPreference mSmartScrollVisualFeedbackIcon;
    private CheckBoxPreference mSmartScrollWeb;
    private CheckBoxPreference mSmartScrollEmailList;
    private CheckBoxPreference mSmartScrollEmailBody;
    private CheckBoxPreference mSmartScrollReadersHub;
    private CheckBoxPreference mSmartScrollChrome;
    private CheckBoxPreference mSmartScrollGmailBody;
    private PreferenceCategory mSmartScrollAdvCategory;
    private Activity mActivity;
    /**
     * Master on/off control for smart_scroll. It is created for any host activity, but it is
     * placed in the action bar only when the host is a PreferenceActivity.
     */
    private Switch mActionBarSwitch;
    /**
     * Null unless the switch was installed in the action bar, which is why onResume and onStop
     * test it before changing visibility.
     */
    private View mActionBarLayout;
    /**
     * Set in onResume and again in isAllOptionDisabled; the smart_scroll observer and onPause
     * depend on it having been set by then.
     */
    private ContentResolver mResolver;

    /**
     * Holds the open guide dialog, so a second call to showGuideDialogForScroll dismisses it
     * before building a new one.
     */
    private AlertDialog mGuideDialog = null;
    private android.app.AlertDialog mAllDisabledDialog = null;
    // set when the all-disabled dialog's OK opens the panel, so that pause keeps smart_scroll on
    private boolean isGoIntoSubMenu = false;

    // keeps the scroll mode radio buttons in sync with the settings db
    private ContentObserver mFaceScrollObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // An unset value defaults to 0 here, which selects the second radio button.
            updateSmartScrollMode(Settings.System.getInt(getContentResolver(),
                    "face_smart_scroll", 0));
        }
    };

    /**
     * Mirrors outside changes of smart_scroll into the switch. Because the switch listener is
     * attached, a real state change also runs onCheckedChanged, which writes the same value back,
     * updates the enabled state of the options and may show the guide dialog when the flag turned
     * on.
     */
    private ContentObserver mSmartScrollObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mActionBarSwitch.setChecked(Settings.System.getInt(mResolver,
                    "smart_scroll", 0) != 0 ? true : false);
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Every findPreference key below must exist in this XML resource, because the results are
        // cast and used without a null check.
        addPreferencesFromResource(R.xml.smart_scroll_advanced_settings);
        mRadioScrollMode0 = (RadioPreference) findPreference("radio_scroll_mode_0");
        mRadioScrollMode1 = (RadioPreference) findPreference("radio_scroll_mode_1");
        mRadioScrollMode0.setOnPreferenceChangeListener(this);
        mRadioScrollMode1.setOnPreferenceChangeListener(this);
        mSmartScrollType = findPreference("smart_scroll_type");
        mSmartScrollSensitivity = findPreference("smart_scroll_sensitivity");
        mSmartScrollUnit = findPreference("smart_scroll_unit");
        mSmartScrollAcceleration = findPreference("smart_scroll_acceleration");
        mSmartScrollVisualFeedbackIcon = (CheckBoxPreference) findPreference("smart_scroll_visual_feedback_icon");
        mSmartScrollWeb = (CheckBoxPreference) findPreference("smart_scroll_adv_web");
        mSmartScrollEmailList = (CheckBoxPreference) findPreference("smart_scroll_adv_email_list");
        mSmartScrollEmailBody = (CheckBoxPreference) findPreference("smart_scroll_adv_email_body");
        mSmartScrollReadersHub = (CheckBoxPreference) findPreference("smart_scroll_adv_readers_hub");
        mSmartScrollChrome = (CheckBoxPreference) findPreference("smart_scroll_adv_chrome");
        mSmartScrollGmailBody = (CheckBoxPreference) findPreference("smart_scroll_adv_gmail_body");
        mSmartScrollAdvCategory = (PreferenceCategory) findPreference("smartscreen_advanced_setting_category");
        // Only the sensitivity entry gets a click listener; the check boxes are handled in
        // onPreferenceTreeClick instead.
        mSmartScrollSensitivity.setOnPreferenceClickListener(this);

        mActivity = getActivity();
        mActionBarSwitch = new Switch(mActivity);
        if (mActivity instanceof PreferenceActivity) {
            // The right padding keeps the switch off the edge of the bar, and DISPLAY_SHOW_CUSTOM
            // must be set for the custom view to be drawn at all.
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
        // The initial state is set before the listener is attached, so this first setChecked
        // neither writes the setting nor shows the guide dialog.
        boolean isScrollEnable = Settings.System.getInt(getContentResolver(), "smart_scroll", 0) != 0;
        mActionBarSwitch.setChecked(isScrollEnable);
        mActionBarSwitch.setOnCheckedChangeListener(this);
        // Of the preferences held in fields, only the sensitivity entry, the visual feedback icon
        // and the two radio buttons stay on the screen.
        getPreferenceScreen().removePreference(mSmartScrollType);
        getPreferenceScreen().removePreference(mSmartScrollUnit);
        getPreferenceScreen().removePreference(mSmartScrollEmailList);
        getPreferenceScreen().removePreference(mSmartScrollReadersHub);
        getPreferenceScreen().removePreference(mSmartScrollAcceleration);
        getPreferenceScreen().removePreference(mSmartScrollGmailBody);
        getPreferenceScreen().removePreference(mSmartScrollChrome);
        getPreferenceScreen().removePreference(mSmartScrollEmailBody);
        getPreferenceScreen().removePreference(mSmartScrollWeb);
        getPreferenceScreen().removePreference(mSmartScrollAdvCategory);
    }

    @Override
    public void onResume() {
        // hold back the search detail menu until the preferences are set up
        boolean isOpenDetail = mOpenDetailMenu;
        mOpenDetailMenu = false;
        super.onResume();
        Log.d("SmartScrollAdvancedSettings", "onResume()");
        isGoIntoSubMenu = false;
        // Shows the custom view again after onStop hid it.
        if(mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        mResolver = getContentResolver();
        // Registered here and released in onPause, like the smart_scroll observer below.
        mResolver.registerContentObserver(
                Settings.System.getUriFor("face_smart_scroll"), true, mFaceScrollObserver);  // for scrollmode obser
        // An unset value defaults to 1 here, so the first radio button is selected.
        updateSmartScrollMode(Settings.System.getInt(getContentResolver(), "face_smart_scroll", 1));

        // Each check box reads its own key with 0 as the default, so an unset option shows
        // unchecked.
        mSmartScrollVisualFeedbackIcon.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll_visual_feedback_icon", 0) != 0);
        mSmartScrollWeb.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll_adv_web", 0) != 0);
        mSmartScrollEmailList.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll_adv_email_list", 0) != 0);
        mSmartScrollEmailBody.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll_adv_email_body", 0) != 0);
        mSmartScrollReadersHub.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll_adv_readers_hub", 0) != 0);
        mSmartScrollChrome.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll_adv_chrome", 0) != 0);
        mSmartScrollGmailBody.setChecked(Settings.System.getInt(mResolver,
                "smart_scroll_adv_gmail_body", 0) != 0);
        boolean isScrollEnable = Settings.System.getInt(mResolver, "smart_scroll", 0) != 0;

        // The listener is attached by now, so if smart_scroll changed while the screen was away,
        // this call runs onCheckedChanged, which can show the guide dialog when the flag turned
        // on.
        mActionBarSwitch.setChecked(isScrollEnable);

        mResolver.registerContentObserver(
                Settings.System.getUriFor("smart_scroll"), true, mSmartScrollObserver);  // for enable obser
        // Same gating as in onCheckedChanged: while the master flag is off, every option is
        // disabled, including the detached ones.
        mSmartScrollType.setEnabled(isScrollEnable);
        mSmartScrollSensitivity.setEnabled(isScrollEnable);
        mSmartScrollUnit.setEnabled(isScrollEnable);
        mSmartScrollAcceleration.setEnabled(isScrollEnable);
        mSmartScrollVisualFeedbackIcon.setEnabled(isScrollEnable);
        mSmartScrollWeb.setEnabled(isScrollEnable);
        mSmartScrollEmailList.setEnabled(isScrollEnable);
        mSmartScrollEmailBody.setEnabled(isScrollEnable);
        mSmartScrollReadersHub.setEnabled(isScrollEnable);
        mSmartScrollChrome.setEnabled(isScrollEnable);
        mSmartScrollGmailBody.setEnabled(isScrollEnable);

        mRadioScrollMode0.setEnabled(isScrollEnable);
        mRadioScrollMode1.setEnabled(isScrollEnable);

        // The saved value is put back just before openSearchDetailMenu, once every preference
        // holds its stored value.
        mOpenDetailMenu = isOpenDetail;
        super.openSearchDetailMenu();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the switch from following smart_scroll while paused; onResume registers it again.
        mResolver.unregisterContentObserver(mSmartScrollObserver);
        mResolver.unregisterContentObserver(mFaceScrollObserver);

        // force to disable
        if(!isGoIntoSubMenu && isAllOptionDisabled() && Settings.System.getInt(getContentResolver(), "smart_scroll", 0) != 0) {
            Toast.makeText(getActivity(), R.string.smart_scroll_opt_disable_toast, Toast.LENGTH_SHORT).show();
            Settings.System.putInt(getContentResolver(), "smart_scroll", 0);
            Intent smart_scroll_changed = new Intent("com.sec.SMART_SCROLL_CHANGED");
            smart_scroll_changed.putExtra("isEnable", false);
            getActivity().sendBroadcast(smart_scroll_changed);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionBarLayout != null) {
            // Hides the switch so it does not stay in the host activity's action bar after this
            // screen stops.
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        String key = preference.getKey();

        // The first radio button stores 1 and the second stores 0. updateSmartScrollMode is called
        // directly so the other button unchecks at once instead of waiting for the observer.
        if ("radio_scroll_mode_0".equals(key)) {
            Log.secD("SmartScrollAdvancedSettings",
                    "onPreferenceChange : radio_scroll_mode_0");
            Settings.System.putInt(getContentResolver(), "face_smart_scroll", 1);
            updateSmartScrollMode(1);
        } else if ("radio_scroll_mode_1".equals(key)) {
            Settings.System.putInt(getContentResolver(), "face_smart_scroll", 0);
            updateSmartScrollMode(0);
        }

        // Returning true lets the radio button accept its new state.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        // Turning on while TalkBack is active writes nothing. The popup decides, and the switch
        // stays visually on until one of its buttons or its dismissal resets it.
        if (desiredState && Utils.isTalkBackEnabled(getActivity())) {
            makeTalkBackDisablePopup();
        } else {
            // Turning off always writes 0 and disables the options. Turning on writes 1 and also
            // shows the guide, unless the user earlier ticked its do-not-show box, which is stored
            // as pref_smart_scroll_noti.
            Settings.System.putInt(getContentResolver(), "smart_scroll", desiredState ? 1 : 0);
            if(desiredState) {
                boolean do_not_show_again = PreferenceManager.getDefaultSharedPreferences(getActivity())
                                 .getBoolean("pref_smart_scroll_noti", false);
                if(! do_not_show_again)
                    showGuideDialogForScroll();
            }
            mSmartScrollType.setEnabled(desiredState);
            mSmartScrollSensitivity.setEnabled(desiredState);
            mSmartScrollUnit.setEnabled(desiredState);
            mSmartScrollAcceleration.setEnabled(desiredState);
            mSmartScrollVisualFeedbackIcon.setEnabled(desiredState);
            mSmartScrollWeb.setEnabled(desiredState);
            mSmartScrollEmailList.setEnabled(desiredState);
            mSmartScrollEmailBody.setEnabled(desiredState);
            mSmartScrollReadersHub.setEnabled(desiredState);
            mSmartScrollChrome.setEnabled(desiredState);
            mSmartScrollGmailBody.setEnabled(desiredState);

            mRadioScrollMode0.setEnabled(desiredState);
            mRadioScrollMode1.setEnabled(desiredState);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the sensitivity screen by intent action. If no activity handles it, startActivity
        // throws, and the exception is only logged.
        if (preference.equals(mSmartScrollSensitivity)) {
            try {
                Intent intent
                        = new Intent("com.sec.android.app.sbrowsertry.SETTING_SCROLL_SENSITIVITY");
                startActivity(intent);
            } catch (Exception e) {
                Log.d("SmartScrollAdvancedSettings",
                        "Cannot find intent : com.sec.android.app.sbrowsertry.SETTING_SCROLL_SENSITIVITY");
                Log.d("SmartScrollAdvancedSettings", "Cannot find intent : " + e);
            }
        }
        // Returning false leaves the click to the normal preference handling.
        return false;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
         // for Search
        if((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu && mSettingValue != -1
                && preference instanceof CheckBoxPreference) {
            boolean isChecked = (mSettingValue == 1)? true : false;
            CheckBoxPreference isCheckBox = (CheckBoxPreference)preference;
            if(isCheckBox.isEnabled()) {
                isCheckBox.setChecked(isChecked);
            }
        }

        // The check box has already toggled itself by the time the tree click arrives, so
        // isChecked is the new state, stored as 1 or 0 under the preference's own key.
        if (preference == mSmartScrollWeb) {
            boolean value = mSmartScrollWeb.isChecked();
            Settings.System.putInt(getContentResolver(), "smart_scroll_adv_web", value ? 1 : 0);
        } else if (preference == mSmartScrollEmailList) {
            boolean value = mSmartScrollEmailList.isChecked();
            Settings.System.putInt(getContentResolver(), "smart_scroll_adv_email_list", value ? 1 : 0);
        } else if (preference == mSmartScrollEmailBody) {
            boolean value = mSmartScrollEmailBody.isChecked();
            Settings.System.putInt(getContentResolver(), "smart_scroll_adv_email_body", value ? 1 : 0);
        } else if (preference == mSmartScrollReadersHub) {
            boolean value = mSmartScrollReadersHub.isChecked();
            Settings.System.putInt(getContentResolver(), "smart_scroll_adv_readers_hub", value ? 1 : 0);
        } else if (preference == mSmartScrollChrome) {
            boolean value = mSmartScrollChrome.isChecked();
            Settings.System.putInt(getContentResolver(), "smart_scroll_adv_chrome", value ? 1 : 0);
        } else if (preference == mSmartScrollGmailBody) {
            boolean value = mSmartScrollGmailBody.isChecked();
            Settings.System.putInt(getContentResolver(), "smart_scroll_adv_gmail_body", value ? 1 : 0);
        } else if(preference == mSmartScrollVisualFeedbackIcon) {
            boolean value = mSmartScrollVisualFeedbackIcon.isChecked();
            Settings.System.putInt(getContentResolver(), "smart_scroll_visual_feedback_icon", value ? 1 : 0);
        }
        // Clearing the last of web and email body unchecks the switch. If it was on, its listener
        // then writes smart_scroll 0 and disables every option.
        if(isAllOptionDisabled())
            mActionBarSwitch.setChecked(false);

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Any mode other than 0 selects the first button, so 1 and 2 both check mRadioScrollMode0.
     */
    private void updateSmartScrollMode(int mode) {
        if (mode == 0) {
            mRadioScrollMode0.setChecked(false);
            mRadioScrollMode1.setChecked(true);
        } else {
            mRadioScrollMode0.setChecked(true);
            mRadioScrollMode1.setChecked(false);
        }
    }

    private void makeTalkBackDisablePopup() {
        new AlertDialog.Builder(getActivity())
        .setMessage(getString(R.string.motion_disable_turn_off_talkback_warning_summary))
        .setTitle(getString(R.string.motion_smart_scroll_title))
        .setIconAttribute(android.R.attr.alertDialogIcon)
        .setPositiveButton(R.string.motion_disable_turn_on,
            new DialogInterface.OnClickListener() {
                // Positive choice: TalkBack is turned off and smart scroll turned on with every
                // option enabled. The user's tap already set the switch on, so setChecked(true)
                // normally fires no listener, which is why the setting and the enabled states are
                // written here by hand.
                public void onClick(DialogInterface dialog, int whichButton) {
                    Utils.turnOffTalkBack(getActivity());
                    mActionBarSwitch.setChecked(true);
                    Settings.System.putInt(getContentResolver(), "smart_scroll", 1);
                    mSmartScrollType.setEnabled(true);
                    mSmartScrollSensitivity.setEnabled(true);
                    mSmartScrollUnit.setEnabled(true);
                    mSmartScrollAcceleration.setEnabled(true);
                    mSmartScrollVisualFeedbackIcon.setEnabled(true);
                    mSmartScrollWeb.setEnabled(true);
                    mSmartScrollEmailList.setEnabled(true);
                    mSmartScrollEmailBody.setEnabled(true);
                    mSmartScrollReadersHub.setEnabled(true);
                    mSmartScrollChrome.setEnabled(true);
                    mSmartScrollGmailBody.setEnabled(true);
                    mRadioScrollMode0.setEnabled(true);
                    mRadioScrollMode1.setEnabled(true);
                }
            }
        )
        .setNegativeButton(android.R.string.cancel,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Unchecking runs onCheckedChanged(false), which writes smart_scroll 0 and
                    // disables the options.
                    mActionBarSwitch.setChecked(false);
                }
            }
        )
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
            // After the cancel button this reads 0 and after the positive button 1, so the switch
            // ends up matching the stored value either way. A back press that touches no button
            // also lands here.
            public void onDismiss(DialogInterface dialog) {
                // status might be changed by callback function before pop-up processing
                boolean isSmartScreenEnable = Settings.System.getInt(mResolver, "smart_scroll", 0) != 0 ? true : false;
                mActionBarSwitch.setChecked(isSmartScreenEnable);
            }
        }).show();
    }

    // true when neither the web nor the email body option is enabled
    public boolean isAllOptionDisabled() {
        // Worked values: web 1 and email body 0 gives 1|0 = 1, which is not below 1, so the result
        // is false. Both at 0 gives 0 and true. A negative stored value such as -1 also counts as
        // disabled.
        mResolver = getContentResolver();
        int smartScrollWeb = Settings.System.getInt(mResolver, "smart_scroll_adv_web", 0);
        Settings.System.getInt(mResolver, "smart_scroll_adv_chrome", 0);
        int smartScrollEmail = Settings.System.getInt(mResolver, "smart_scroll_adv_email_body", 0);
        Settings.System.getInt(mResolver, "smart_scroll_adv_gmail_body", 0);
        return (smartScrollWeb | smartScrollEmail) < 1;
    }

    /**
     * Builds the scroll guide from string resources and two HelpItem panels. On OK it stores the
     * do-not-show choice and checks whether any option is left.
     */
    public void showGuideDialogForScroll() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final SharedPreferences.Editor edit = mSharedPreferences.edit();
        final TwCheckBox mcheck;

        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.smart_scroll_dialog_view, null);

        TextView helpTextTop = (TextView) layout.findViewById(R.id.help_desc_top);
        // Text blocks are joined with line breaks, with a dash before each list item, into one
        // string per TextView.
        String text = (String) getText(R.string.smart_scroll_guide_header_desc) + "\n\n";
        text += (String) getText(R.string.smart_scroll_guide_header_desc2) + "\n";
        text += "- "  + getText(R.string.smart_scroll_guide_header_desc3) + "\n";
        text += "- "  + getText(R.string.smart_scroll_guide_header_desc4) + "\n";
        text += (String) getText(R.string.smart_scroll_guide_header_desc5) + "\n\n";
        text += getText(R.string.smart_scroll_guide_header_desc6) + "\n";
        helpTextTop.setText(text);

        LinearLayout helpContent = (LinearLayout) layout.findViewById(R.id.help_content);
        HelpItem help;

        // Each panel is a fresh HelpItem whose view is appended to help_content, so the panels
        // appear in this order.
        help = new HelpItem(inflater);
        help.setTitleTextWithOutCategory(R.string.smart_scroll_example_set_web);
        help.setContentText((String) getText(R.string.smart_scroll_guide_header_desc7));
        help.setContentImage(R.drawable.motions_gesture_smartscroll_general_webviewset);
        help.usePlayButton(false);
        helpContent.addView(help.getHelpView());

        help = new HelpItem(inflater);
        help.setTitleTextWithOutCategory(R.string.smart_scroll_example_title_set_web);
        help.setContentText((String) getText(R.string.smart_scroll_guide_header_desc8));
        help.setContentImage(R.drawable.motions_gesture_smartscroll_general_webviewset_detail);
        help.usePlayButton(false);
        helpContent.addView(help.getHelpView());

        TextView helpTextBottom = (TextView) layout.findViewById(R.id.help_desc_bottom);
        text = (String) getText(R.string.smart_scroll_guide_header_desc9) + "\n";
        text += "- "  + getText(R.string.smart_scroll_guide_header_desc10) + "\n";
        text += "- "  + getText(R.string.smart_scroll_guide_header_desc11) + "\n\n";
        text += getText(R.string.smart_scroll_guide_header_desc12) + "\n";
        helpTextBottom.setText(text);

        mcheck = (TwCheckBox) layout.findViewById(R.id.do_not_show_guide);

        builder.setView(layout);
        builder.setTitle(R.string.motion_smart_scroll_title);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The checkbox state is saved on every OK, so leaving it unticked clears an
                // earlier opt-out.
                edit.putBoolean("pref_smart_scroll_noti", mcheck.isChecked());
                edit.commit();
                // With neither web nor email body enabled, a second dialog is shown that only an
                // OK press can close.
                if(isAllOptionDisabled()) {
                    showAllOptionDisabledDialog(R.string.motion_alert_title, R.string.smart_scroll_opt_disable_toast);
                }
            }
        });
        mGuideDialog = builder.create();
        mGuideDialog.show();
        // Pressing OK runs onClick first and then this listener. With no option chosen,
        // smart_scroll is therefore turned off and announced here, right after the other dialog
        // has appeared.
        mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if(isAllOptionDisabled() && Settings.System.getInt(getContentResolver(), "smart_scroll", 0) != 0) {
                    Settings.System.putInt(getContentResolver(), "smart_scroll", 0);
                    broadcastStatusChanged("com.sec.SMART_SCROLL_CHANGED", false);
                }
            }
        });


    }

    private void showAllOptionDisabledDialog(final int title_res_id, final int message_res_id) {
        // Non-cancelable, so only OK closes it. OK writes smart_scroll 1, broadcasts it and opens
        // this fragment again through the host PreferenceActivity, undoing the switch-off done by
        // the guide's dismiss listener.
        mAllDisabledDialog = new android.app.AlertDialog.Builder(getActivity())
                        .setMessage(message_res_id)
                        .setTitle(title_res_id)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Settings.System.putInt(getContentResolver(), "smart_scroll", 1);
                                broadcastStatusChanged("com.sec.SMART_SCROLL_CHANGED", true);
                                isGoIntoSubMenu = true;
                                PreferenceActivity preferenceActivity = (PreferenceActivity)getActivity();
                                preferenceActivity.startPreferencePanel(SmartScrollAdvancedSettings.class.getName(), new Bundle(),
                                        R.string.motion_smart_scroll_title, null, null, 0);
                            }
                        })
                        .create();
        mAllDisabledDialog.show();
    }

    /**
     * Sends the given action with the new state in the isEnable extra, the same form onPause
     * builds inline.
     */
    private void broadcastStatusChanged(String intent_type, boolean isEnable) {
        Intent motion_changed = new Intent(intent_type);
        motion_changed.putExtra("isEnable", isEnable);
        getActivity().sendBroadcast(motion_changed);
    }
}
