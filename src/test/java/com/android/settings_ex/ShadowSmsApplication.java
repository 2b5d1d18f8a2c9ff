package com.android.settings_ex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.internal.telephony.SmsApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: on SDK 35 Robolectric answers null to PackageManager.queryBroadcastReceiversAsUser(Intent, int,
 * UserHandle), so the telephony SmsApplication can't list apps. Here it lists the SMS_DELIVER receivers
 * and keeps the default as the telephony service would.
 */
@Implements(value = SmsApplication.class, isInAndroidSdk = false)
public class ShadowSmsApplication {
    static ComponentName sDefault;

    @Implementation
    protected static Collection<SmsApplication.SmsApplicationData> getApplicationCollection(Context context) {
        List<SmsApplication.SmsApplicationData> apps = new ArrayList<>();
        for (ResolveInfo ri : context.getPackageManager().queryBroadcastReceivers(
                new Intent("android.provider.Telephony.SMS_DELIVER"), 0)) {
            apps.add(new SmsApplication.SmsApplicationData(ri.activityInfo.packageName, 0));
        }
        return apps;
    }

    @Implementation
    protected static ComponentName getDefaultSmsApplication(Context context, boolean update) {
        return sDefault;
    }

    @Implementation
    protected static void setDefaultApplication(String packageName, Context context) {
        sDefault = new ComponentName(packageName, packageName + ".SmsReceiver");
    }
}
