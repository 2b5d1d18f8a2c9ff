/*
 * Binds a SwitchPreference to the system setting multi_window_enabled, loading it in resume()
 * before the change listener and a content observer are attached, and detaching both in pause(). A
 * user change is written straight to the setting unless the screen reader package named in the
 * code is an enabled accessibility service and the change is an on request, which opens a confirmation
 * dialog, and confirming removes that service from the secure list, stores 1, locks the preference
 * for a second and broadcasts a custom action. The observer reloads the preference on every change
 * to the setting.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.TextUtils;

public class MultiWindowPrefEnabler implements Preference.OnPreferenceChangeListener {
    private Context mContext = null;
    private SwitchPreference mSwitch = null;
    /**
     * Shared across instances; setString before each loop resets it to the start of the freshly
     * read list.
     */
    private static final TextUtils.SimpleStringSplitter sStringColonSplitter =
            new TextUtils.SimpleStringSplitter(':');

    public MultiWindowPrefEnabler(Context context, SwitchPreference switch_) {
        mContext = context;
        mSwitch = switch_;
    }

    /**
     * Loading before attaching the listener matters less here, since setChecked on a preference
     * never goes through onPreferenceChange, but the observer must be attached after the first
     * load to catch later changes.
     */
    public void resume() {
        mSwitch.setEnabled(true);
        updateSwitch();
        mSwitch.setOnPreferenceChangeListener(this);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("multi_window_enabled"),
                true, mMultiWindowObserver);
    }

    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(mMultiWindowObserver);
        mSwitch.setOnPreferenceChangeListener(null);
    }

    /**
     * Returns true in every branch, so the preference takes on the requested value even when the
     * request only opens the dialog.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        if (isEnabledScreenReaderService()) {
            boolean desiredState = ((Boolean) objValue).booleanValue();

            if (desiredState) {
                showTalkBackDisablePopup();
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "multi_window_enabled", 0);
            }
        } else {
            // The value a SwitchPreference passes is a Boolean; checked stores 1, unchecked stores
            // 0.
            boolean desiredState = ((Boolean) objValue).booleanValue();
            Settings.System.putInt(mContext.getContentResolver(), "multi_window_enabled",
                    desiredState ? 1 : 0);
        }
        return true;
    }

    /**
     * Checked state comes from multi_window_enabled, where only 1 is on and a missing value reads
     * 0. The preference is disabled unless access_control_enabled reads 0 and easy_mode_switch
     * reads 1. Example: easy_mode_switch=0 with the setting at 0 leaves it unchecked and disabled.
     */
    public void updateSwitch() {
        boolean bAccessControlDisabled = false;
        if (Settings.System.getInt(mContext.getContentResolver(),
                "access_control_enabled", 0) == 0) {
            bAccessControlDisabled = true;
        }
        boolean bBasicMode = false;
        if (Settings.System.getInt(mContext.getContentResolver(),
                "easy_mode_switch", 1) == 1) {
            bBasicMode = true;
        }
        int state = Settings.System.getInt(mContext.getContentResolver(), "multi_window_enabled", 0);

        if (bAccessControlDisabled && bBasicMode) {
            mSwitch.setChecked(state == 1);
        } else {
            mSwitch.setChecked(state == 1);
            mSwitch.setEnabled(false);
        }
    }

    /**
     * The Handler binds onChange to the thread that built this object; selfChange is not checked,
     * so this class's own writes also trigger a reload.
     */
    private final ContentObserver mMultiWindowObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();

        }
    };

    /**
     * True only when an entry of the colon-separated service list parses to a component whose
     * package is exactly the screen reader package. A null list counts as empty, and unparsable
     * entries are skipped.
     */
    private boolean isEnabledScreenReaderService() {
        String enabledServices = Settings.Secure.getString(
                mContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if (enabledServices == null)
            enabledServices = "";

        TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
        colonSplitter.setString(enabledServices);

        while (colonSplitter.hasNext()) {
            final String componentNameString = colonSplitter.next();

            final ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
            if (enabledService != null && "com.google.android.marvin.talkback".equals(enabledService.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * While the dialog is open the preference already shows checked, because onPreferenceChange
     * returned true.
     */
    private void showTalkBackDisablePopup() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.talkback_disable_talkback_msg)
                .setTitle(R.string.talkback_disable_talkback_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                removeEnabledScreenReaderValue();
                                // Programmatic setChecked bypasses onPreferenceChange, so only the
                                // explicit putInt below stores the value.
                                mSwitch.setChecked(true);
                                Settings.System.putInt(mContext.getContentResolver(), "multi_window_enabled",
                                        1);
                                // Locked for 1000 ms through a Handler on the UI thread, where the
                                // click callback runs.
                                mSwitch.setEnabled(false);
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwitch.setEnabled(true);
                                    }
                                }, 1000);
                                Intent talk_back_off = new Intent("com.android.settings_ex.action.talkback_off");
                                mContext.sendBroadcast(talk_back_off);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Unchecking here bypasses onPreferenceChange, so the stored value
                                // is untouched; onDismiss then restores the preference from it.
                                mSwitch.setChecked(false);
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after either button too; a missing value reads as 0 here, as
                        // in updateSwitch.
                        mSwitch.setChecked(Settings.System.getInt(mContext.getContentResolver(),
                                "multi_window_enabled", 0) == 1);
                    }
                }).show();
    }

    /**
     * Drops every colon-separated entry containing the screen reader package and writes the rest
     * back in their original order. Example: with P as that package, "P/.A:x/.B" becomes "x/.B".
     * An empty list is not rewritten.
     */
    private void removeEnabledScreenReaderValue() {
        String enabledServices = Settings.Secure.getString(
                mContext.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (!enabledServices.isEmpty()) {
            StringBuilder enabledServicesBuilder = new StringBuilder();

            TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
            colonSplitter.setString(enabledServices);

            while (colonSplitter.hasNext()) {
                final String componentNameString = colonSplitter.next();
                if (componentNameString != null && !componentNameString.contains("com.google.android.marvin.talkback")) {
                    if (enabledServicesBuilder.length() > 0)
                        enabledServicesBuilder.append(':');
                    enabledServicesBuilder.append(componentNameString);
                }
            }

            Settings.Secure.putString(mContext.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    enabledServicesBuilder.toString());
        }
    }
}
