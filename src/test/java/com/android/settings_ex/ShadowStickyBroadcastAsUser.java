package com.android.settings_ex;

import android.content.Intent;
import android.os.UserHandle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host shadow: Robolectric's context does not deliver Context.sendStickyBroadcastAsUser (the
 * framework hands it to the activity manager, which the host has not got). A device with one user
 * delivers it as a sticky broadcast, which the host does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowStickyBroadcastAsUser extends ShadowContextImpl {
    @Implementation
    protected void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        sendStickyBroadcast(intent);
    }
}
