/*
 * Builds the pen-writing settings screen: an action-bar switch stores the on/off value under
 * URI_PEN_WRITING_BUDDY in Settings.System, and the other preferences and the try-it header button
 * react to that stored value. Turning the feature on while screen magnification or the
 * DEFAULT_SCREENREADER_NAME accessibility service is active, or pressing try-it while it is off,
 * goes through showEnableDialog, whose OK listeners write the setting and then call startTryIt.
 * isShowEnablePopup is shared by the dialog callbacks and the switch listener so that the switch
 * changes they make are written directly instead of reopening the dialog. onCreate builds the
 * switch before onActivityCreated adds the header, and onResume/onStop show and hide the switch.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.sec.android.app.CscFeature;

public class DirectPenInputSettings extends SettingsPreferenceFragment {

    /**
     * Keys in the Settings.System table; the pen-writing value and the text-suggestion value are
     * stored as 0 or 1, and the input-language key holds a display string.
     */
    private String URI_PEN_WRITING_BUDDY = "pen_writing_buddy";
    private String URI_TEXT_SUGGESTION = "pen_writing_buddy_text_suggestion";
    private String URI_INPUT_LANGUAGE = "pen_writing_buddy_input_language";
    /**
     * Keys in the Settings.Secure table: a 0/1 magnification flag and the colon-separated list of
     * enabled accessibility service components.
     */
    private String ACCESSIBILITY_MAGNIFICATION_ENABLED = "accessibility_display_magnification_enabled";
    private String ACCESSIBILITY_ENABLED = "enabled_accessibility_services";
    /**
     * Package name that isTalkBackEnabled compares against, and that turnOffTalkBack searches for
     * within each enabled-services entry.
     */
    private String DEFAULT_SCREENREADER_NAME = "com.google.android.marvin.talkback";
    private ListView mListView;

    /**
     * Static, so it is shared by every instance of this fragment; it holds the custom view
     * returned by the action bar so that onResume and onStop can toggle its visibility.
     */
    private static View mActionBarLayout = null;
    private Button tryBtn = null;

    private char enabledServicesSeparator = ':';

    private Switch actionBarSwitch = null;
    /**
     * True from the moment showEnableDialog runs until OK, Cancel or back dismisses it; while it
     * is true, switch changes are written straight to the setting instead of raising the dialog
     * again.
     */
    private boolean isShowEnablePopup = false;
    private Activity mActivity = null;

    private CompoundButton.OnCheckedChangeListener onWritingBuddyChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the stored value rather than isChecked, so it tells whether the
                    // feature was off before this toggle.
                    boolean writingBuddyOn = Settings.System.getInt(mActivity
                            .getContentResolver(), URI_PEN_WRITING_BUDDY, 0) != 0;

                    boolean MagnificationResult = Settings.Secure.getInt(mActivity
                            .getContentResolver(), ACCESSIBILITY_MAGNIFICATION_ENABLED, 0) != 0;

                    // A dialog is needed only when enabling from the off state while magnification
                    // or the screen reader is on. Example: stored 0, magnification 1, no popup
                    // open, so the dialog asks to turn both off. Every other case, including the
                    // re-entrant calls made by the dialog listeners, writes isChecked directly.
                    if (isChecked && !writingBuddyOn && !isShowEnablePopup &&
                            (MagnificationResult || isTalkBackEnabled())) {
                        String message = getString(R.string.enable_magnification_and_talkback)
                                + "\n\n- " + getString(R.string.magnification)
                                + "\n- " + getString(R.string.talkback);
                        showEnableDialog(message, true);
                    } else {
                        Settings.System.putInt(mActivity.getContentResolver(),
                                URI_PEN_WRITING_BUDDY, isChecked ? 1 : 0);
                        setPreferenceEnabled();
                    }
                }
            };

    /**
     * Header button handler: if the feature is off, it asks for it to be enabled first, offering
     * to turn magnification and the screen reader off when either is active; if it is on or a
     * popup is already open, it launches the tutorial.
     */
    private View.OnClickListener mTryBtnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean writingBuddyOn = Settings.System.getInt(mActivity.getContentResolver()
                    , URI_PEN_WRITING_BUDDY, 0) != 0;

            boolean MagnificationResult = Settings.Secure.getInt(mActivity
                    .getContentResolver(), ACCESSIBILITY_MAGNIFICATION_ENABLED , 0) != 0;

            if (!writingBuddyOn && !isShowEnablePopup &&
                    (MagnificationResult || isTalkBackEnabled())) {
                String message = getString(R.string.enable_magnification_and_talkback)
                        + "\n\n- " + getString(R.string.magnification)
                        + "\n- " + getString(R.string.talkback);
                showEnableDialog(message, true);
            } else if (!writingBuddyOn && !isShowEnablePopup) {
                String message = String.format(getString(R.string.buddy_off_popup),
                        getString(R.string.direct_pen_input), getString(R.string.direct_pen_input));
                showEnableDialog(message, false);
            } else {
                startTryIt();
            }
        }
    };

    /**
     * Guards the predictive-text checkbox so its stored value changes only while the feature is
     * on.
     */
    private Preference.OnPreferenceClickListener onPredictionClickListener =
            new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (preference instanceof CheckBoxPreference) {
                        CheckBoxPreference checkPref = (CheckBoxPreference) preference;
                        // The checkbox has already flipped by the time this listener runs, so
                        // isChecked is the new value.
                        boolean isChecked = checkPref.isChecked();
                        boolean writingBuddyOn = Settings.System.getInt(mActivity
                                .getContentResolver(), URI_PEN_WRITING_BUDDY, 0) != 0;
                        if (!writingBuddyOn) {
                            // Undoes the flip when the feature is off and writes nothing; the
                            // setting keeps its last value.
                            checkPref.setChecked(!isChecked);
                        } else {
                            Settings.System.putInt(mActivity.getContentResolver(),
                                    URI_TEXT_SUGGESTION, isChecked ? 1 : 0);
                        }
                        return true;
                    }
                    return false;
                }
            };

    /**
     * OK handler used when magnification or the screen reader must be turned off; it removes the
     * screen reader, clears magnification, enables the feature and opens the tutorial.
     */
    private DialogInterface.OnClickListener withOffFunctionsOKBtnClickListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // isShowEnablePopup is still true here, so if this call changes the switch, the switch
            // listener takes its write branch instead of reopening the dialog; the flag is cleared
            // only afterwards.
            actionBarSwitch.setChecked(true);
            turnOffTalkBack();
            Settings.Secure.putInt(mActivity.getContentResolver(),
                    ACCESSIBILITY_MAGNIFICATION_ENABLED, 0);
            Settings.System.putInt(mActivity.getContentResolver(), URI_PEN_WRITING_BUDDY, 1);
            setPreferenceEnabled();
            isShowEnablePopup = false;
            startTryIt();
        }
    };

    /**
     * Same as the handler above, but leaves accessibility settings alone; it is used when nothing
     * conflicts.
     */
    private DialogInterface.OnClickListener withoutOffFunctionsOKBtnClickListener
            = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionBarSwitch.setChecked(true);
            Settings.System.putInt(mActivity.getContentResolver(), URI_PEN_WRITING_BUDDY, 1);
            setPreferenceEnabled();
            isShowEnablePopup = false;
            startTryIt();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        setHasOptionsMenu(true);
        addPreferencesFromResource(R.xml.direct_pen_input_settings);

        boolean writingBuddyOn = Settings.System.getInt(mActivity.getContentResolver()
                , URI_PEN_WRITING_BUDDY, 0) != 0;

        // When the default input method is one particular keyboard component, the input-language
        // row is removed from its category, so later lookups of "input_language" return null and
        // are guarded.
        if("com.sec.android.inputmethod/.SamsungKeypad".equals(android.provider.Settings.Secure.getString(mActivity.getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD))) {
             Preference pf = (Preference)findPreference("input_language");
             if (pf != null) {
                 final PreferenceCategory pc = (PreferenceCategory)
                         findPreference("settings_more_information");
                 if(pc != null) {
                     pc.removePreference(pf);
                 }
             }
        }

        ActionBar bar = mActivity.getActionBar();
        if (bar != null) {
            // The up arrow is shown only when the build characteristics property does not contain
            // "tablet".
            boolean isTablet = SystemProperties.get(
                    "ro.build.characteristics").contains("tablet");
            if (!isTablet) {
                bar.setDisplayHomeAsUpEnabled(true);
            }
            else {
                bar.setDisplayHomeAsUpEnabled(false);
            }

            actionBarSwitch = new Switch(mActivity);
            int rightPadding = (int) getResources().getDimension(
                    R.dimen.switchbar_margin_end);
            actionBarSwitch.setPadding(0, 0, rightPadding, 0);
            actionBarSwitch.setChecked(writingBuddyOn);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            // The switch is placed at the right edge and centred vertically; the view read back is
            // kept for later visibility toggling.
            bar.setCustomView(actionBarSwitch, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            mActionBarLayout = bar.getCustomView();
            // The listener is attached after the initial setChecked, so showing the stored state
            // does not trigger a write or a dialog.
            actionBarSwitch.setOnCheckedChangeListener(onWritingBuddyChangeListener);
        }

        CheckBoxPreference cp = (CheckBoxPreference)findPreference("predictive_text");
        if (cp != null) {
            boolean predictiveTextOn = (Settings.System.getInt(mActivity.getContentResolver(),
                    URI_TEXT_SUGGESTION, 0) != 0);
            // Makes the checkbox show the Settings.System value rather than whatever state the
            // preference itself kept.
            if (cp.isChecked() != predictiveTextOn)
                cp.setChecked(predictiveTextOn);
            cp.setOnPreferenceClickListener(onPredictionClickListener);
        }
   }

   @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tryItView = inflater.inflate(R.layout.tryit_button, null);
        tryBtn = (Button) tryItView.findViewById(R.id.button);
        tryBtn.setOnClickListener(mTryBtnClickListener);
        mListView = getListView();
        mListView.setFocusable(false);

        // D-pad navigation moves focus between the try-it button and the list
        tryBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        mListView.setFocusable(true);
                        mListView.setItemsCanFocus(true);
                        mListView.setSelection(0);
                        return true;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        mListView.setFocusable(false);
                        return true;
                    }
                }
                return false;
            }
        });

        mListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Once focus leaves the list it becomes unfocusable again, so D-pad focus goes
                // back to the header button.
                if (!hasFocus) {
                    mListView.setFocusable(false);
                }
            }
        });

        // The header is not selectable; it is added before the superclass call, since ListView on
        // older platform releases accepts headers only before an adapter is set.
        getListView().addHeaderView(tryItView, null, false);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Enables the input-language and predictive-text rows exactly when the stored pen-writing
     * value is non-zero; each row may be absent, so each is null-checked.
     */
    private void setPreferenceEnabled() {
        boolean writingBuddyOn = Settings.System.getInt(mActivity.getContentResolver(),
                URI_PEN_WRITING_BUDDY, 0) != 0;
        Preference preference = findPreference("input_language");
        if (preference != null)
            preference.setEnabled(writingBuddyOn);
        CheckBoxPreference cp = (CheckBoxPreference)findPreference("predictive_text");
        if (cp != null)
            cp.setEnabled(writingBuddyOn);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean writingBuddyOn = Settings.System.getInt(getContentResolver(),
                URI_PEN_WRITING_BUDDY, 0) != 0;
        // The setting can change while the screen is hidden, so the switch is brought back in
        // line; that setChecked call runs the switch listener.
        if (actionBarSwitch != null && actionBarSwitch.isChecked() != writingBuddyOn) {
            actionBarSwitch.setChecked(writingBuddyOn);
        }
        setPreferenceEnabled();
        Preference pf = (Preference) findPreference("input_language");
        if (pf != null) {
            // The summary shows the stored input-language string, which may be null when nothing
            // has been stored.
            String summary = Settings.System.getString(mActivity.getContentResolver(),
                    URI_INPUT_LANGUAGE);
            pf.setSummary(summary);
        }
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            mActivity.getActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            mActivity.getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActionBarLayout == actionBarSwitch) {
            mActionBarLayout = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Utils.isSupportHelpMenu(mActivity)) {
            // Item id 0 is the help entry that onOptionsItemSelected handles; it is added only
            // when Utils reports help support.
            MenuItem item = menu.add(0, 0, 1, R.string.pen_help);
            item.setIcon(R.drawable.gear_menu_help);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                try {
                    // A missing help activity is caught and only logged, and the item still counts
                    // as handled.
                    Intent intent = new Intent("com.samsung.helphub.HELP");
                    intent.putExtra("helphub:section", "writing_buddy");
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the contact-insert screen in tutorial mode. The package is chosen from a CscFeature
     * string, and a missing activity is only logged.
     */
    private void startTryIt() {
        try {
            Intent mIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            if (CscFeature.getInstance().getString("CscFeature_Contact_ReplacePackageAs")
                    .equals("com.android.jcontacts")) {
                mIntent.setPackage("com.android.jcontacts");
            } else {
                mIntent.setPackage("com.android.contacts");
            }
            mIntent.putExtra("writing_buddy_tutorial_mode", true);
            startActivity(mIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans the colon-separated enabled-services list for a component whose package equals
     * DEFAULT_SCREENREADER_NAME. Example: "a.b/.S:x.y/.T" gives two entries, each parsed with
     * unflattenFromString. A null setting is treated as empty and returns false.
     */
    public boolean isTalkBackEnabled() {
        TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
                enabledServicesSeparator);

        String enabledServicesSetting = android.provider.Settings.Secure.getString(
                mActivity.getContentResolver(),
                ACCESSIBILITY_ENABLED);
        if (enabledServicesSetting == null) {
            enabledServicesSetting = "";
        }

        TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            // unflattenFromString returns null for entries with no '/', and those entries are
            // skipped.
            ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null && DEFAULT_SCREENREADER_NAME.equals(
                    enabledService.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites the enabled-services list without any entry that contains
     * DEFAULT_SCREENREADER_NAME, then sends a broadcast. It returns false and changes nothing when
     * the list is null or empty.
     */
    public boolean turnOffTalkBack() {
        TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
                enabledServicesSeparator);

        String enabledServicesSetting = android.provider.Settings.Secure.getString(
                mActivity.getContentResolver(),
                ACCESSIBILITY_ENABLED);
        if (enabledServicesSetting == null || enabledServicesSetting.isEmpty()) {
            return false;
        }

        StringBuilder builder = new StringBuilder();

        TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
        colonSplitter.setString(enabledServicesSetting);

        while (colonSplitter.hasNext()) {
            String componentNameString = colonSplitter.next();
            // A separator is appended before each kept entry once the builder is non-empty.
            // Example: a list that starts with the screen reader followed by "b" becomes "b".
            if (componentNameString != null
                    && !componentNameString.contains(DEFAULT_SCREENREADER_NAME)) {
                if (builder.length() > 0) {
                    builder.append(enabledServicesSeparator);
                }
                builder.append(componentNameString);
            }
        }

        android.provider.Settings.Secure.putString(mActivity.getContentResolver(),
                ACCESSIBILITY_ENABLED, builder.toString());

        // The broadcast is sent after the setting is written and carries no extras.
        Intent talk_back_off = new Intent("com.android.settings_ex.action.talkback_off");
        mActivity.sendBroadcast(talk_back_off);
        return true;
    }

    /**
     * The inflated try-it header; onActivityCreated assigns it before it is added to the list.
     */
    private View tryItView = null;

    /**
     * Raises the flag before building the dialog. withOffFunctions picks which OK listener runs,
     * and both of them clear the flag.
     */
    public void showEnableDialog(String message, boolean withOffFunctions) {
        String dialog_title = String.format(getString(R.string.pen_buddy_dialog_title),
                getString(R.string.direct_pen_input));
        isShowEnablePopup = true;

        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                .setTitle(dialog_title)
                .setMessage(message)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unchecking the switch runs its listener while the flag is still
                                // true, so the stored value is written as 0 instead of raising
                                // another dialog; the flag is cleared after.
                                if (actionBarSwitch.isChecked()) {
                                    actionBarSwitch.setChecked(false);
                                }
                                dialog.dismiss();

                                isShowEnablePopup = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back or outside touch is handled like Cancel, so the switch and
                                // the flag are never left in their enabling state.
                                if (actionBarSwitch.isChecked()) {
                                    actionBarSwitch.setChecked(false);
                                }
                                dialog.dismiss();

                                isShowEnablePopup = false;
                            }
                        });
        if (withOffFunctions) {
            dialog.setPositiveButton(R.string.ok,
                    withOffFunctionsOKBtnClickListener);
        } else {
            dialog.setPositiveButton(R.string.ok,
                    withoutOffFunctionsOKBtnClickListener);
        }
        dialog.show();
    }
}
