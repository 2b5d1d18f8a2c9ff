/*
 * Detects two single-sign-on social accounts and reads theme traits for the account screens.
 * checkAccountSSO queries two content providers and stores each reported account type and label in
 * public static fields. getSSOAccount then reads those fields to look up a matching account, so it
 * returns null until checkAccountSSO has run and found a provider. The two theme checks resolve an
 * attribute once, cache the result in a static field and reuse it on every later call, whatever
 * Context is passed.
 */
package com.android.settings_ex.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.util.secutil.Log;

public class AccountCommon {

    /**
     * Set together with the label by checkFacebookSSO and cleared when its provider reports
     * nothing; null means no such account type is known yet.
     */
    public static String facebookSSOAccountType = null;
    public static String facebookSSOAccountLabel = null;

    /**
     * Set together with the label by checkTwitterSSO and cleared when its provider reports
     * nothing; null means no such account type is known yet.
     */
    public static String twitterSSOAccountType = null;
    public static String twitterSSOAccountLabel = null;

    /**
     * Cache for isLightTheme: -1 means not yet resolved, 1 means light and 0 means anything else.
     */
    private static int deviceThemeStyle = -1;
    /**
     * Cache for isActionbarLightTheme holding only the RGB part of the menu text color; -1 means
     * not yet read.
     */
    private static int actionMenuTextColor = -1;

    /**
     * Whether the action bar style of the current theme is a light one.
     */
    public static boolean isLightTheme(Context context) {
        if (deviceThemeStyle < 0) {
            TypedValue typedvalueattr = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarStyle, typedvalueattr, true);
            // Only these two light action bar styles count as light; any other style id falls to
            // the default and is treated as not light.
            switch (typedvalueattr.resourceId) {
                case android.R.style.Widget_Holo_Light_ActionBar:
                case android.R.style.Widget_DeviceDefault_Light_ActionBar:
                    deviceThemeStyle = 1;
                    break;
                default:
                    deviceThemeStyle = 0;
                    break;
            }
            Log.secD("AccountCommon", String.format("actionBarStyle : 0x%x, deviceThemeStyle = %d",
                    typedvalueattr.resourceId, deviceThemeStyle));
        }
        return (deviceThemeStyle == 1) ? true : false;
    }

    public static boolean isActionbarLightTheme(Context context) {
        if (actionMenuTextColor < 0) {
            TypedValue typedvalueattr = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionMenuTextColor, typedvalueattr,
                    true);
            // Masking drops the alpha byte, so a cached value is never negative and stays distinct
            // from the -1 sentinel.
            actionMenuTextColor = context.getResources().getColor(typedvalueattr.resourceId) & 0x00FFFFFF;
            Log.secD("AccountCommon", String.format("actionMenuTextColor : 0x%8x 0x%6x",
                    typedvalueattr.resourceId, actionMenuTextColor));
        }
        // Dark menu text implies a light bar. The packed RGB is compared as one number, so red
        // dominates: black 0x000000 gives true, white 0xFFFFFF gives false, and 0x87FFFF also
        // gives true because it is below 0x888888.
        return (actionMenuTextColor >= 0x888888) ? false : true;
    }

    /**
     * Returns the first account of the stored type for whichever provider package name is passed.
     * Any other name, or a type that checkAccountSSO has not set, yields null.
     */
    public static Account getSSOAccount(Context context, String activeSSOAccountType) {
        Account ret = null;
        Account[] accs;

        if (facebookSSOAccountType != null
                && "com.sec.android.app.sns3.facebook".equals(activeSSOAccountType)) {
            accs = AccountManager.get(context).getAccountsByType(facebookSSOAccountType);
            if (accs.length > 0)
                ret = accs[0];
        }
        if (twitterSSOAccountType != null
                && "com.sec.android.app.sns3.twitter".equals(activeSSOAccountType)) {
            accs = AccountManager.get(context).getAccountsByType(twitterSSOAccountType);
            if (accs.length > 0)
                ret = accs[0];
        }

        return ret;
    }

    public static void checkAccountSSO(Context context) {
        checkFacebookSSO(context);
        checkTwitterSSO(context);

    }

    private static void checkFacebookSSO(Context context) {

        String token;
        Uri ssoUri;

        // getType on the provider's URI carries a "type/label" string here rather than a MIME
        // type.
        ssoUri = Uri.parse("content://com.sec.android.app.sns3.sp.facebook/sso_account/");
        token = context.getContentResolver().getType(ssoUri);

        Log.secD("AccountCommon", "facebook SSO account : " + token);

        if (token != null) {
            String[] t = token.split("/");
            // With fewer than two parts the previous values are kept, not cleared. Extra parts are
            // dropped, so "a/b/c" stores "a" and "b".
            if (t.length >= 2) {
                facebookSSOAccountType = t[0];
                facebookSSOAccountLabel = t[1];
            }

        } else {
            facebookSSOAccountType = null;
            facebookSSOAccountLabel = null;
        }
    }

    private static void checkTwitterSSO(Context context) {

        String token;
        Uri ssoUri;

        ssoUri = Uri.parse("content://com.sec.android.app.sns3.sp.twitter/sso_account/");
        token = context.getContentResolver().getType(ssoUri);

        Log.secD("AccountCommon", "twitter SSO account : " + token);

        if (token != null) {
            String[] t = token.split("/");
            // Same parsing as the other provider: fewer than two parts keeps the old values, and
            // only the first two parts are stored.
            if (t.length >= 2) {
                twitterSSOAccountType = t[0];
                twitterSSOAccountLabel = t[1];
            }

        } else {
            twitterSSOAccountType = null;
            twitterSSOAccountLabel = null;
        }
    }
}
