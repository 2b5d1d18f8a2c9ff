/*
 * Keeps a Switch in step with the "pen_hovering" system setting, where 1 means on and anything
 * else means off. resume() copies the setting into the switch, remembers it in mCheck, attaches
 * this object as the switch's listener and registers a receiver for two broadcasts that re-copy
 * the setting. User toggles go through onCheckedChanged, which writes the setting. Turning it on
 * while the screen-reader package is an enabled accessibility service opens a dialog instead,
 * which can remove that service first. pause() broadcasts whether the value differs from the one
 * seen at resume, then detaches the listener and receiver, so calls must pair resume then pause.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

public final class PenHoveringEnabler implements
        android.widget.CompoundButton.OnCheckedChangeListener {
    /**
     * Shared by both static methods; each call resets it with setString before iterating, so no
     * position carries over between calls.
     */
    private static final TextUtils.SimpleStringSplitter sStringColonSplitter =
            new TextUtils.SimpleStringSplitter(':');
    /**
     * Setting value captured in resume(); pause() compares the current setting against it to fill
     * the "changed" extra.
     */
    private int mCheck;

    /**
     * Both actions are handled the same way: re-read the setting and mirror it into the switch.
     * Because this object is the switch's listener, a changed state re-enters onCheckedChanged,
     * but the setting already matches, so neither branch there writes anything.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.settings.PEN_HOVERING_CHANGED".equals(action)) {
                int penHoveringState = Settings.System.getInt(context.getContentResolver(),
                        "pen_hovering", 0);
                Log.secD("PenHoveringEnabler",
                        "android.settings.PEN_HOVERING_CHANGED, pen hovering state : "
                                + penHoveringState);
                // Any stored value other than 1, including the default 0 for an unset key, shows
                // as off.
                if (penHoveringState == 1) {
                    mSwitch.setChecked(true);
                } else {
                    mSwitch.setChecked(false);
                }
            } else if ("android.settings.PEN_HOVERING_SWITCH_CHANGED".equals(action)) {
                int penHoveringState = Settings.System.getInt(context.getContentResolver(),
                        "pen_hovering", 0);
                Log.secD("PenHoveringEnabler",
                        "android.settings.PEN_HOVERING_SWITCH_CHANGED is received, pen hovring state : "
                                + penHoveringState);
                if (penHoveringState == 1) {
                    mSwitch.setChecked(true);
                } else {
                    mSwitch.setChecked(false);
                }
            }
        }
    };

    private final Context mContext;

    private final IntentFilter mIntentFilter;

    private Switch mSwitch;

    public PenHoveringEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
        // Covers only the first action; the switch-changed action gets its own filter in resume().
        mIntentFilter = new IntentFilter("android.settings.PEN_HOVERING_CHANGED");
    }

    public void resume() {
        int mPenPreValue = Settings.System.getInt(mContext.getContentResolver(), "pen_hovering", 0);
        mCheck = mPenPreValue;
        // Only the on path calls setEnabled(true); the off path leaves the enabled state
        // untouched.
        if (mPenPreValue == 1) {
            mSwitch.setEnabled(true);
            mSwitch.setChecked(true);
            Log.secD("PenHoveringEnabler", "resume");
        } else {
            mSwitch.setChecked(false);
        }
        // Attached after the initial setChecked calls so that syncing from the setting does not
        // write back to it.
        mSwitch.setOnCheckedChangeListener(this);
        // The same receiver object is registered once per action; the single unregisterReceiver in
        // pause() drops both registrations.
        mContext.registerReceiver(mReceiver, mIntentFilter);
        mContext.registerReceiver(mReceiver,
                new IntentFilter("android.settings.PEN_HOVERING_SWITCH_CHANGED"));
    }

    public void pause() {
        Intent intent = new Intent("android.settings.PEN_HOVERING_CHANGED");
        Log.secD("PenHoveringEnabler", "mCheck = " + mCheck);
        Log.secD("PenHoveringEnabler", "PEN_HOVERING SWITCH = "
                + Settings.System.getInt(mContext.getContentResolver(), "pen_hovering", 0));
        // Example: resume saw 0 and the user turned hovering on, so the setting is now 1 and the
        // extra is the string "true", not a boolean.
        if (mCheck != Settings.System.getInt(mContext.getContentResolver(), "pen_hovering", 0)) {
            intent.putExtra("changed", "true");
        } else {
            intent.putExtra("changed", "false");
        }
        mContext.sendBroadcast(intent);
        mSwitch.setOnCheckedChangeListener(null);
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Decisions use the stored value, so a callback whose isChecked already matches the
        // setting does nothing; this keeps re-entrant setChecked calls from writing twice.
        int mPenPreValue = Settings.System.getInt(mContext.getContentResolver(), "pen_hovering", 0);

        if (isChecked && mPenPreValue == 0) {
            // The switch stays checked while the setting remains 0 until the dialog's buttons
            // settle it.
            if (isEnabledScreenReaderService(mContext)) {
                makeTalkBackDisablePopup();
            } else {
                mSwitch.setChecked(true);
                Settings.System.putInt(mContext.getContentResolver(), "pen_hovering", 1);
                Log.secD("PenHoveringEnabler", "switch is on");
            }
        } else if (!isChecked && mPenPreValue == 1) {
            mSwitch.setChecked(false);
            Settings.System.putInt(mContext.getContentResolver(), "pen_hovering", 0);
            Log.secD("PenHoveringEnabler", "switch is off");
        }
    }

    /**
     * Splits the colon-separated list of flattened component names and returns true on the first
     * entry whose package name exactly equals the screen-reader package. An unset setting becomes
     * "" and yields false; entries that unflattenFromString cannot parse come back null and are
     * skipped.
     */
    public static boolean isEnabledScreenReaderService(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(
                context.getContentResolver(), "enabled_accessibility_services");
        if (enabledServicesSetting == null) {
            enabledServicesSetting = "";
        }
        sStringColonSplitter.setString(enabledServicesSetting);
        while (sStringColonSplitter.hasNext()) {
            String enabledService = sStringColonSplitter.next();
            ComponentName enabledComponentName = ComponentName.unflattenFromString(enabledService);
            if ((enabledComponentName != null)
                    && ("com.google.android.marvin.talkback".equals(enabledComponentName
                            .getPackageName())))
                return true;
        }

        return false;
    }

    /**
     * Rebuilds the colon-separated list without entries that contain the screen-reader package as
     * a substring, which is looser than the exact package match used above, and writes the result
     * back.
     */
    public static void removeEnabledScreenReaderValue(Context context) {
        String enabledServicesSetting = Settings.Secure.getString(
                context.getContentResolver(), "enabled_accessibility_services");

        if (!enabledServicesSetting.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sStringColonSplitter.setString(enabledServicesSetting);

            while (sStringColonSplitter.hasNext()) {
                String enabledService = sStringColonSplitter.next();
                if (enabledService != null
                        && !enabledService.contains("com.google.android.marvin.talkback")) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(enabledService);
                }
            }
            Settings.Secure.putString(context.getContentResolver(),
                    "enabled_accessibility_services", sb.toString());
        }
    }

    /**
     * Positive button removes the screen-reader service and then stores 1; negative button
     * unchecks the switch. The unchecking re-enters onCheckedChanged with a stored 0, which
     * matches neither branch.
     */
    private void makeTalkBackDisablePopup() {

        new AlertDialog.Builder(mContext)
                    .setMessage(mContext.getString(R.string.air_common_turn_off_talkback_message))
                    .setTitle(mContext.getString(R.string.air_common_turn_off_talkback_title))
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeEnabledScreenReaderValue(mContext);
                                    int mPenPreValue = Settings.System.getInt(
                                            mContext.getContentResolver(),
                                            "pen_hovering", 0);

                                    // Re-reads the setting on click, because a broadcast or
                                    // another toggle may have changed it while the dialog was
                                    // open; work is done only if the switch is still checked and
                                    // the setting is still 0.
                                    if (mSwitch.isChecked() && mPenPreValue == 0) {
                                        mSwitch.setChecked(true);
                                        Settings.System.putInt(mContext.getContentResolver(),
                                                "pen_hovering", 1);
                                        Log.secD("PenHoveringEnabler", "switch is on");
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int mPenPreValue = Settings.System.getInt(
                                            mContext.getContentResolver(),
                                            "pen_hovering", 0);

                                    if (mSwitch.isChecked() && mPenPreValue == 0) {
                                        mSwitch.setChecked(false);
                                        Settings.System.putInt(mContext.getContentResolver(),
                                                "pen_hovering", 0);
                                        Log.secD("PenHoveringEnabler", "switch is off");
                                    }
                                }
                            }).show();
    }
}
