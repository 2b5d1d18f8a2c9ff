package com.android.settings_ex;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowRingtoneManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host shadow: the vendor framework's RingtoneManager answers type 8, the second ringtone, with that
 * ringtone's setting ("ringtone_2"), as it answers type 1 with "ringtone"; android-all answers null.
 * Other types, and Robolectric's own ShadowRingtoneManager member, stay as they were.
 */
@Implements(RingtoneManager.class)
public class ShadowSecondRingtone {
    @Implementation
    protected static Uri getDefaultUri(int type) {
        return type == 8 ? Settings.System.getUriFor("ringtone_2")
                : Shadow.directlyOn(RingtoneManager.class, "getDefaultUri", ClassParameter.from(int.class, type));
    }

    @Implementation
    protected static void setActualDefaultRingtoneUri(Context context, int type, Uri ringtoneUri) {
        ReflectionHelpers.callStaticMethod(ShadowRingtoneManager.class, "setActualDefaultRingtoneUri",
                ClassParameter.from(Context.class, context), ClassParameter.from(int.class, type), ClassParameter.from(Uri.class, ringtoneUri));
    }
}
