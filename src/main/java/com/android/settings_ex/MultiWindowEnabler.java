/*
 * Keeps an on/off Switch in step with the system setting multi_window_enabled and writes the
 * user's toggles back to it. resume() first loads the stored value into the switch, then attaches
 * the listener and a content observer; pause() removes both, and the observer calls updateSwitch()
 * whenever the setting changes. Turning the switch on while the screen reader package named in the
 * code is among the enabled accessibility services stores nothing and opens a dialog instead.
 * Confirming that dialog strips the service from the secure list, stores 1 and sends a broadcast.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

public class MultiWindowEnabler implements CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    /**
     * Replaced by setSwitch; every method dereferences it, so it must be non-null from
     * construction on.
     */
    private Switch mSwitch = null;
    private PreferenceActivity.Header mHeader = null;
    private int mPosition = 0;

    /**
     * Shared by every instance; each scan calls setString first, which restarts the splitter on
     * the new text, so no position carries over between scans.
     */
    private static final TextUtils.SimpleStringSplitter sStringColonSplitter =
            new TextUtils.SimpleStringSplitter(':');

    public MultiWindowEnabler(Context context, Switch switch_) {
        mContext = context;
        mSwitch = switch_;
    }

    public void setHeaderPosition(PreferenceActivity.Header header, int position) {
        mHeader = header;
        mPosition = position;
    }

    /**
     * Loading the switch before attaching the listener keeps the initial setChecked from writing
     * the value straight back; the true flag also reports changes to URIs below the setting's URI.
     */
    public void resume() {
        mSwitch.setEnabled(true);
        updateSwitch();
        mSwitch.setOnCheckedChangeListener(this);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("multi_window_enabled"),
                true, mMultiWindowObserver);
    }

    /**
     * Undoes resume() so no setting writes or switch updates happen while paused.
     */
    public void pause() {
        mContext.getContentResolver().unregisterContentObserver(mMultiWindowObserver);
        mSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Detaches the old switch before swapping so only the new one writes to the setting; passing
     * the switch already held returns at once without rereading the setting.
     */
    public void setSwitch(Switch switch_) {
        if (mSwitch == switch_) return;
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switch_;
        updateSwitch();
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean desiredState) {
        // With the screen reader active, an on request only opens the confirmation dialog and
        // stores nothing yet; an off request stores 0.
        if (isEnabledScreenReaderService()) {
            if (desiredState) {
                showTalkBackDisablePopup();
            } else {
                Settings.System.putInt(mContext.getContentResolver(), "multi_window_enabled", 0);
            }
        } else {
            // Without the screen reader the state maps straight to the setting: checked stores 1,
            // unchecked stores 0.
            Settings.System.putInt(mContext.getContentResolver(), "multi_window_enabled",
                    desiredState ? 1 : 0);
        }
    }

    /**
     * Sets the checked state from multi_window_enabled, where only 1 counts as on and a missing
     * value reads 0. It disables the switch unless access_control_enabled reads 0 and
     * easy_mode_switch reads 1; the defaults match those values, so missing settings leave it
     * alone. Example: access_control_enabled=1 and multi_window_enabled=1 leave the switch checked
     * but greyed out.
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
     * The Handler is created along with the enclosing object, so onChange runs on the constructing
     * thread, which needs a Looper; selfChange is ignored, so the switch also reloads after this
     * class's own writes.
     */
    private final ContentObserver mMultiWindowObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();

        }
    };

    /**
     * Reads the colon-separated list of enabled accessibility services and returns true at the
     * first entry whose parsed package equals the screen reader package. A null setting is treated
     * as empty and gives false. Entries that unflattenFromString cannot parse yield null and are
     * skipped.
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
     * The switch stays checked while the dialog is open. Cancel unchecks it, which re-enters
     * onCheckedChanged with false and stores 0, because the screen reader is still listed at
     * that point.
     */
    private void showTalkBackDisablePopup() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.talkback_disable_talkback_msg)
                .setTitle(R.string.talkback_disable_talkback_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The service is removed from the list before 1 is stored, so when
                                // the observer reloads the switch, the screen reader check would
                                // already return false.
                                removeEnabledScreenReaderValue();
                                mSwitch.setChecked(true);
                                Settings.System.putInt(mContext.getContentResolver(), "multi_window_enabled",
                                        1);
                                // The 1000 ms lock stops an immediate second toggle; this Handler
                                // belongs to the dialog's click thread, the UI thread.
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
                                mSwitch.setChecked(false);
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Also runs after either button closes the dialog, so the switch ends up
                        // matching the stored value; here a missing value reads as 0, as in
                        // updateSwitch.
                        mSwitch.setChecked(Settings.System.getInt(mContext.getContentResolver(),
                                "multi_window_enabled", 0) == 1);
                    }
                }).show();
    }

    /**
     * Rewrites the secure accessibility-services list without any entry whose text contains the
     * screen reader package, keeping the other entries in order and joined by colons. Example:
     * with P as that package, "P/.A:x/.B" becomes "x/.B", because the first entry is skipped while
     * the builder is still empty. An empty value is left untouched.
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
