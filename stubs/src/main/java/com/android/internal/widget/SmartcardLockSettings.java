// Stand-in for the vendor member LockPatternUtils.isCACPasswordEnabled() (absent from android-all
// 15): whether the secure lock is a smart card (CAC) credential, a flag the smart-card PIN service
// keeps in the lock settings ("lockscreen.cac_password").
package com.android.internal.widget;

import android.os.RemoteException;
import android.os.UserHandle;

public final class SmartcardLockSettings {
    private SmartcardLockSettings() {
    }

    public static boolean isCACPasswordEnabled(LockPatternUtils utils) {
        int user = UserHandle.myUserId();
        try {
            return utils.isSecure(user) && utils.getLockSettings().getBoolean("lockscreen.cac_password", false, user);
        } catch (RemoteException e) {
            throw e.rethrowFromSystemServer();
        }
    }
}
