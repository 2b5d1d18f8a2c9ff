package com.android.settings_ex.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Knows the account authenticators of the device (labels, icons, preference screens) and the
 * account types that currently have accounts, for the account headers of the main settings.
 */
public class AuthenticatorHelper {
    private final Map<String, AuthenticatorDescription> mTypeToAuthDescription =
            new HashMap<String, AuthenticatorDescription>();
    private final ArrayList<String> mEnabledAccountTypes = new ArrayList<String>();
    private final Map<String, Drawable> mAccTypeIconCache = new HashMap<String, Drawable>();

    /** Re-reads the installed authenticators. */
    public void updateAuthDescriptions(Context context) {
        mTypeToAuthDescription.clear();
        for (AuthenticatorDescription desc : AccountManager.get(context).getAuthenticatorTypes()) {
            mTypeToAuthDescription.put(desc.type, desc);
        }
    }

    /** Keeps the types that have at least one account; null means "ask AccountManager". */
    public void onAccountsUpdated(Context context, Account[] accounts) {
        if (accounts == null) {
            accounts = AccountManager.get(context).getAccounts();
        }
        mEnabledAccountTypes.clear();
        mAccTypeIconCache.clear();
        for (Account account : accounts) {
            if (!mEnabledAccountTypes.contains(account.type)) {
                mEnabledAccountTypes.add(account.type);
            }
        }
    }

    public String[] getEnabledAccountTypes() {
        return mEnabledAccountTypes.toArray(new String[mEnabledAccountTypes.size()]);
    }

    public void preloadDrawableForType(final Context context, final String accountType) {
        getDrawableForType(context, accountType);
    }

    /** The authenticator's icon, cached per type; the default icon when it has none. */
    public Drawable getDrawableForType(Context context, String accountType) {
        Drawable icon = mAccTypeIconCache.get(accountType);
        if (icon != null) {
            return icon;
        }
        AuthenticatorDescription desc = mTypeToAuthDescription.get(accountType);
        if (desc != null) {
            try {
                icon = context.createPackageContext(desc.packageName, 0).getDrawable(desc.iconId);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                icon = null;
            }
        }
        if (icon == null) {
            icon = context.getPackageManager().getDefaultActivityIcon();
        }
        mAccTypeIconCache.put(accountType, icon);
        return icon;
    }

    /** The authenticator's label, or null when the type has no (loadable) label. */
    public CharSequence getLabelForType(Context context, String accountType) {
        AuthenticatorDescription desc = mTypeToAuthDescription.get(accountType);
        if (desc == null) {
            return null;
        }
        try {
            return context.createPackageContext(desc.packageName, 0).getResources().getText(desc.labelId);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    /** Whether the authenticator declares its own account preference screen. */
    public boolean hasAccountPreferences(String accountType) {
        AuthenticatorDescription desc = mTypeToAuthDescription.get(accountType);
        return desc != null && desc.accountPreferencesId != 0;
    }
}
