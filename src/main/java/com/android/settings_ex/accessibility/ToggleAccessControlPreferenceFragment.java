/*
 * Drives an on/off switch for the "access_control_use" system setting, but sends any enable or
 * disable that clashes with other state through a confirmation dialog. A before-change listener on
 * the switch intercepts each toggle. Turning on shows dialog 2 when "assistant_menu" is nonzero,
 * otherwise dialog 3 when Utils.isTalkBackEnabled is true, and otherwise applies at once. Turning
 * off shows dialog 1 only when "access_control_enabled" is nonzero. onCreateDialog records the
 * dialog it built in mShownDialogId, and onClick reads that field to decide what OK commits and
 * what Cancel rolls back. A content observer, live between onResume and onPause, keeps the switch
 * in line with the setting when it changes elsewhere.
 */
package com.android.settings_ex.accessibility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public class ToggleAccessControlPreferenceFragment extends
        ToggleFeaturePreferenceFragment implements DialogInterface.OnClickListener {

    /**
     * Shared between onCreateDialog, which sets it to 1, 2 or 3, and onClick, which receives only
     * the button and so needs this to know which question was answered.
     */
    private int mShownDialogId;

    private final SettingsContentObserver mSettingsContentObserver = new SettingsContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Any nonzero value counts as on; the observer mirrors the stored value into the
            // switch and writes nothing itself.
            boolean accessibilityEnabled = Settings.System.getInt(getContentResolver(),
                    "access_control_use", 0) != 0;
            mToggleSwitch.setCheckedInternal(accessibilityEnabled);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the observer only touches mToggleSwitch while
        // the fragment is resumed.
        mSettingsContentObserver.register(getContentResolver());
    }

    @Override
    public void onPause() {
        mSettingsContentObserver.unregister(getContentResolver());
        super.onPause();
    }

    /**
     * preferenceKey is ignored; both keys always receive the same value, for example enabled=true
     * writes 1 to each.
     */
    protected void onPreferenceToggled(String preferenceKey, boolean enabled) {
        Settings.System.putInt(getContentResolver(), "access_control_use",
                enabled ? 1 : 0);
        Settings.System.putInt(getContentResolver(), "direct_access_control",
                enabled == false ? 0 : 1);
    }

    @Override
    protected void onInstallActionBarToggleSwitch() {
        super.onInstallActionBarToggleSwitch();
        mToggleSwitch.setOnBeforeCheckedChangeListener(new ToggleSwitch.OnBeforeCheckedChangeListener() {
            @Override
            public boolean onBeforeCheckedChanged(ToggleSwitch toggleSwitch,
                    boolean checked) {
                // The assistant-menu check comes first, so when both it and the screen reader are
                // on, only dialog 2 is shown.
                if (checked) {
                    if (Settings.System.getInt(getContentResolver(),
                            "assistant_menu", 0) != 0) {
                        showDialog(2);
                    } else if (Utils.isTalkBackEnabled(getActivity())) {
                        showDialog(3);
                    } else {
                        // Switch state, the "checked" argument and both settings are updated
                        // together; the extra access_control_use write repeats what
                        // onPreferenceToggled already stored.
                        toggleSwitch.setCheckedInternal(true);
                        getArguments().putBoolean("checked", true);
                        onPreferenceToggled(mPreferenceKey, true);
                        Settings.System.putInt(getContentResolver(),
                                "access_control_use", 1);
                    }
                } else {
                    // Turning off is gated on a different key than the one this switch writes;
                    // when it is 0 the switch goes off with no dialog.
                    boolean accessibilityEnabled = Settings.System.getInt(getContentResolver(),
                            "access_control_enabled", 0) != 0;

                    if (accessibilityEnabled) {
                        // Ask for confirmation before turning off.
                        showDialog(1);
                    } else {
                        toggleSwitch.setCheckedInternal(false);
                        getArguments().putBoolean("checked", false);
                        onPreferenceToggled(mPreferenceKey, false);
                    }
                }

                // Every path returns false; the switch is moved either by setCheckedInternal above
                // or later by the dialog buttons in onClick.
                return false;
            }
        });
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // The ids match the showDialog calls in the listener; any other id returns null.
        if (id == 1) {
            mShownDialogId = 1;

            String note = getString(R.string.confirmation_turn_off) + " ";
            String prompt = getString(R.string.access_control_dialog_msg);

            // Not cancelable and with no key listener, so this dialog can only be closed with OK
            // or Cancel.
            dialog = new AlertDialog.Builder(getActivity()).setTitle(note)
                    .setMessage(prompt)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, this)
                    .create();
        } else if (id == 2) {
            mShownDialogId = 2;
            String note = getString(R.string.confirmation_turn_on) + " ";
            String prompt = getString(R.string.access_control_access_dialog_msg);

            // setCancelable(false) stops the default back handling, so the key listener below
            // supplies its own.
            dialog = new AlertDialog.Builder(getActivity()).setTitle(note)
                    .setMessage(prompt)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, this)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Back unchecks the switch and cancels without reaching onClick;
                            // nothing is written, which is consistent because enabling had not
                            // been stored yet.
                            boolean ret = false;
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    mToggleSwitch.setCheckedInternal(false);
                                    dialog.cancel();
                                    ret = true;
                                    break;
                                default:
                                    break;
                            }
                            return ret;
                        }
                    }).create();
        } else if (id == 3) {
            mShownDialogId = 3;
            String note = getString(R.string.confirmation_turn_on) + " ";
            String prompt = getString(R.string.access_control_talkback_dialog_msg);

            // Same layout and back-key handling as dialog 2; only the message differs.
            dialog = new AlertDialog.Builder(getActivity()).setTitle(note)
                    .setMessage(prompt)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, this)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean ret = false;
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    mToggleSwitch.setCheckedInternal(false);
                                    dialog.cancel();
                                    ret = true;
                                    break;
                                default:
                                    break;
                            }
                            return ret;
                        }
                    }).create();
        }
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative buttons are expected; a neutral button, which none of
        // these dialogs sets, would throw.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (mShownDialogId == 1) {
                    switch (mShownDialogId) {
                        case 1:
                        default:
                            break;
                    }
                    // Confirmed turn-off: switch, argument and both settings go to off, then the
                    // named service is stopped.
                    mToggleSwitch.setCheckedInternal(false);
                    getArguments().putBoolean("checked", false);
                    onPreferenceToggled(mPreferenceKey, false);
                    Settings.System.putInt(getContentResolver(),
                            "access_control_use", 0);
                    // stop AccessControlMainService
                    Intent accessIntent = new Intent(Intent.ACTION_MAIN);
                    // An explicit component makes stopService address exactly that service class.
                    accessIntent.setComponent(new ComponentName(
                            "com.samsung.android.app.accesscontrol",
                            "com.samsung.android.app.accesscontrol.AccessControlMainService"));
                    getActivity().getApplicationContext().stopService(accessIntent);

                } else if (mShownDialogId == 2) {
                    switch (mShownDialogId) {
                        case 1:
                        default:
                            break;
                    }
                    // Confirmed turn-on over the assistant menu: its service is stopped and
                    // "assistant_menu" cleared, so the next enable skips dialog 2.
                    mToggleSwitch.setCheckedInternal(true);
                    getArguments().putBoolean("checked", true);
                    onPreferenceToggled(mPreferenceKey, true);

                    // stop AssistantMenuService
                    Intent menuIntent = new Intent(Intent.ACTION_MAIN);
                    menuIntent.setComponent(new ComponentName("com.samsung.android.app.assistantmenu",
                            "com.samsung.android.app.assistantmenu.serviceframework.AssistantMenuService"));
                    getActivity().getApplicationContext().stopService(menuIntent);
                    Settings.System.putInt(getContentResolver(), "assistant_menu", 0);

                    Settings.System.putInt(getContentResolver(),
                            "access_control_use", 1);
                } else if (mShownDialogId == 3) {
                    switch (mShownDialogId) {
                        case 3:
                        default:
                            break;
                    }
                    // Confirmed turn-on over the screen reader: it is switched off through Utils
                    // and the action below is broadcast before the setting is stored.
                    mToggleSwitch.setCheckedInternal(true);
                    getArguments().putBoolean("checked", true);
                    onPreferenceToggled(mPreferenceKey, true);
                    Utils.turnOffTalkBack(getActivity());
                    getActivity().sendBroadcast(new Intent("com.android.settings_ex.action.talkback_off"));
                    Settings.System.putInt(getContentResolver(),
                            "access_control_use", 1);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (mShownDialogId == 1) {
                    switch (mShownDialogId) {
                        case 1:
                        default:
                            break;
                    }
                    // Cancel on the turn-off question restores the on state and writes 1 again.
                    mToggleSwitch.setCheckedInternal(true);
                    getArguments().putBoolean("checked", true);
                    onPreferenceToggled(mPreferenceKey, true);
                    Settings.System.putInt(getContentResolver(),
                            "access_control_use", 1);
                } else if (mShownDialogId == 2 || mShownDialogId == 3) {
                    switch (mShownDialogId) {
                        case 1:
                        case 3:
                        default:
                            break;
                    }
                    // Cancel on either turn-on question leaves the feature off and writes 0,
                    // keeping the stored setting in step with the switch.
                    mToggleSwitch.setCheckedInternal(false);
                    getArguments().putBoolean("checked", false);
                    onPreferenceToggled(mPreferenceKey, false);
                    Settings.System.putInt(getContentResolver(),
                            "access_control_use", 0);
                }

                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    protected void onProcessArguments(Bundle arguments) {
        // Opened from its header, with no arguments: the switch shows the stored state, the page its description.
        if (!arguments.containsKey(EXTRA_CHECKED)) {
            arguments.putBoolean(EXTRA_CHECKED, Settings.System.getInt(getContentResolver(), "access_control_use", 0) != 0);
            arguments.putCharSequence(EXTRA_SUMMARY, getText(R.string.access_control_summary));
        }
        super.onProcessArguments(arguments);
    }

}
