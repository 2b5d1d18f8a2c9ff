package com.android.settings_ex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Host shadow: the system keeps its own copy of a broadcast PendingIntent's intent, while
 * Robolectric keeps the caller's object, so two PendingIntents made from one Intent object (the
 * Wi-Fi timer's start and stop alarms) would share their extras. This hands Robolectric a copy.
 * getBroadcastAsUser, which the framework hands to the activity manager, is delivered the same way
 * (one user on this host).
 */
@Implements(PendingIntent.class)
public class ShadowBroadcastPendingIntent extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }

    @Implementation
    protected static PendingIntent getBroadcastAsUser(Context context, int requestCode, Intent intent, int flags, UserHandle user) {
        return getBroadcast(context, requestCode, intent, flags);
    }
}
