/*
 * Reads four Settings.System flags to decide which shortcuts the chooser lists, maps the tapped
 * row back to its action by position, and runs it. Each action writes a setting or starts a
 * component through mContext, and the chooser is a system alert window, so none of this needs an
 * activity. The toggle actions read the stored state and write the opposite.
 */
package com.android.settings_ex.accessibility.directaccess;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.accessibility.SecAccessibilityManager;

import com.android.settings_ex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The four direct access (home triple-click) actions: open accessibility settings, toggle
 * TalkBack, toggle negative colours, start interaction control; and the chooser dialog offering
 * the ones switched on (direct_* settings).
 */
public class DirectAccessActions {
    static final String TALKBACK = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
    private final Context mContext;

    public DirectAccessActions(Context context) {
        mContext = context;
    }

    /** Offers the chosen actions; nothing before setup is done. Settings can't open over a locked keyguard. */
    public void showDialog(boolean keyguardRestricted, boolean deviceProvisioned) {
        // Before provisioning, no dialog is built at all.
        if (!deviceProvisioned) {
            return;
        }
        // ids holds the index of each offered action, in the same order as labels, so the tapped
        // row "which" maps back through ids. For example, with only keys 1 and 3 on, ids is [1, 3]
        // and tapping row 1 starts the access control action.
        final List<Integer> ids = new ArrayList<Integer>();
        List<CharSequence> labels = new ArrayList<CharSequence>();
        String[] keys = {"direct_accessibility", "direct_talkback", "direct_negative", "direct_access_control"};
        int[] titles = {R.string.direct_access_accessibility, R.string.direct_access_talkback,
                R.string.direct_access_negative, R.string.direct_access_access_control};
        for (int i = 0; i < keys.length; i++) {
            // Only a stored value of exactly 1 offers an action; a missing setting reads as 0.
            if (Settings.System.getInt(mContext.getContentResolver(), keys[i], 0) != 1) continue;
            // Index 0 opens settings, so it is left out while keyguardRestricted is true.
            if (i == 0 && keyguardRestricted) continue;
            ids.add(i);
            labels.add(mContext.getText(titles[i]));
        }
        // With no flag on, the dialog is still shown, with its title and no rows.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.direct_access_fragment_title)
                .setItems(labels.toArray(new CharSequence[labels.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        switch (ids.get(which)) {
                            case 0: callAccessibilitySettings(mContext); break;
                            case 1: onTalkbackModeChanged(); break;
                            // Passes the opposite of the stored high_contrast value, so each tap
                            // flips it: a stored 1 gives false.
                            case 2: changeNegativeModeSystemSetting(Settings.System.getInt(
                                    mContext.getContentResolver(), "high_contrast", 0) != 1); break;
                            // default is reached only by index 3, the one id left.
                            default: callAccessControlMode(mContext); break;
                        }
                    }
                }).create();
        // The system alert type lets the dialog open from a context that is not an activity.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    public void callAccessibilitySettings(Context context) {
        // NEW_TASK is needed because the context passed in may not be an activity.
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Turns TalkBack off when it is an enabled accessibility service, on otherwise. */
    public void onTalkbackModeChanged() {
        // The stored value is a list of component names joined by colons.
        String services = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        List<String> list = new ArrayList<String>();
        if (services != null) {
            // Empty pieces, such as those from a leading or doubled colon, are dropped so they are
            // not joined back in.
            for (String s : services.split(":")) if (!s.isEmpty()) list.add(s);
        }
        // remove reports whether the entry was there. If it was, it is taken out; if not, it is
        // appended. For example, "a:" + TALKBACK becomes "a", and "a" becomes "a:" + TALKBACK.
        if (!list.remove(TALKBACK)) {
            list.add(TALKBACK);
        }
        Settings.Secure.putString(mContext.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, String.join(":", list));
        // The global flag follows the list, so removing the last service also turns accessibility
        // off (0); any remaining service gives 1.
        Settings.Secure.putInt(mContext.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, list.isEmpty() ? 0 : 1);
    }

    public void changeNegativeModeSystemSetting(boolean on) {
        Settings.System.putInt(mContext.getContentResolver(), "high_contrast", on ? 1 : 0);
        try {
            SecAccessibilityManager.setmDNIeNegative(null, on);
        } catch (RemoteException e) {
            // screen colour stays as it was; the setting is stored
        }
    }

    public void callAccessControlMode(Context context) {
        // The service is chosen by explicit component; ACTION_MAIN is just the action the intent
        // carries.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.samsung.android.app.accesscontrol",
                "com.samsung.android.app.accesscontrol.AccessControlMainService"));
        context.startService(intent);
    }
}
