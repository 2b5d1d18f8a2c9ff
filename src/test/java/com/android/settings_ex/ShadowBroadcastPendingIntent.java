package com.android.settings_ex;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Host shadow: the system keeps its own copy of a broadcast PendingIntent's intent, while
 * Robolectric keeps the caller's object, so two PendingIntents made from one Intent object (the
 * Wi-Fi timer's start and stop alarms) would share their extras. This hands Robolectric a copy.
 */
@Implements(PendingIntent.class)
public class ShadowBroadcastPendingIntent extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }
}
