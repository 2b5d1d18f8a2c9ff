/*
 * Builds the wallpaper settings screen from an XML resource and decides which entries stay, and
 * which are enabled, for the current user and device. onCreate resolves the activities that answer
 * the home intent once and caches them in mAppList for later lookup. It also removes the lock and
 * both-screen entries for every user but the owner, and removes the download entry unless a CSC
 * feature string mentions "Wallpaper". onResume re-applies enabled states on every return, first
 * from the enterprise restriction policy and then from the easy-mode setting.
 */
package com.android.settings_ex;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.UserHandle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.sec.android.app.CscFeature;

import java.util.List;

public class WallpaperSettings extends SettingsPreferenceFragment {
    private PackageManager mPm;
    /**
     * Filled only in onCreate and never refreshed, so a home activity installed while the fragment
     * lives is not seen by getResolveInfo.
     */
    List<ResolveInfo> mAppList;
    /**
     * May be null when the "enterprise_policy" service is not available, which is why onResume
     * checks it before use.
     */
    EnterpriseDeviceManager mEdm;

    private PreferenceScreen mLockScreenWallpaper;
    private PreferenceScreen mHomeScreenWallpaper;
    private PreferenceScreen mBothScreenWallpaper;
    private Intent mHomeIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPm = getActivity().getPackageManager();
        mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT; the signature
        // data requested by GET_SIGNATURES is not read anywhere here.
        mAppList = mPm.queryIntentActivities(mHomeIntent, PackageManager.GET_SIGNATURES
                | PackageManager.MATCH_DEFAULT_ONLY);

        mEdm =
                (EnterpriseDeviceManager) getActivity().getSystemService(
                        "enterprise_policy");

        // Has to run before the findPreference calls below, or they would find nothing.
        addPreferencesFromResource(R.xml.wallpaper_settings);

        // Home screen wallpaper
        mHomeScreenWallpaper =
                (PreferenceScreen) findPreference("homescreen_wallpaper");

        // Lock screen wallpaper
        mLockScreenWallpaper =
                (PreferenceScreen) findPreference("lockscreen_wallpaper");

        // Both screen wallpaper
        mBothScreenWallpaper =
                (PreferenceScreen) findPreference("both_wallpaper");

        // The fields still hold the removed preferences, so the setEnabled calls in onResume act
        // on detached objects rather than on null.
        if(UserHandle.myUserId() != UserHandle.USER_OWNER){
            getPreferenceScreen().removePreference(mLockScreenWallpaper);
            getPreferenceScreen().removePreference(mBothScreenWallpaper);
        }

        // The entry survives only when the feature string contains "Wallpaper" anywhere in it, for
        // example "Theme,Wallpaper".
        if (!CscFeature.getInstance().getString("CscFeature_Setting_EnableMenuDownloadContents")
                .contains("Wallpaper")) {
            getPreferenceScreen().removePreference(
                    findPreference("download_wallpaper"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three entries follow the same isWallpaperChangeAllowed(false) answer; the easy-mode
        // block below can only disable further, never re-enable.
        if (mEdm != null) {
            RestrictionPolicy mReport = mEdm.getRestrictionPolicy();
            mHomeScreenWallpaper.setEnabled(mReport.isWallpaperChangeAllowed(false));
            mLockScreenWallpaper.setEnabled(mReport.isWallpaperChangeAllowed(false));
            mBothScreenWallpaper.setEnabled(mReport.isWallpaperChangeAllowed(false));
        }
        // Only the stored value 1, or a missing key through the default 1, yields false; a stored
        // 0, for example, yields true.
        boolean isMiniMode =
                (android.provider.Settings.System.getInt(getActivity().getApplicationContext()
                        .getContentResolver(), "easy_mode_switch", 1) == 1) ? false : true;
        Log.e("WallpaperSettings", "isEasy: " + isMiniMode);

        if (isMiniMode) {
            // Both entries are disabled only if a home activity from that package was in mAppList;
            // the lock entry keeps the policy result.
            ResolveInfo mEasyResolveInfo = getResolveInfo("com.sec.android.app.easylauncher");
            if (mEasyResolveInfo != null) {
                mHomeScreenWallpaper.setEnabled(false);
                mBothScreenWallpaper.setEnabled(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.equals(mHomeScreenWallpaper)) {
            final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
            startActivity(Intent.createChooser(pickWallpaper, getString(R.string.choose_wallpaper)));
            // The home entry opens a chooser over every activity handling ACTION_SET_WALLPAPER,
            // titled with choose_wallpaper.
            return false;
        } else if (preference.equals(mLockScreenWallpaper)) {
            // The lock entry returns false without calling super, so this fragment adds no
            // handling of its own for it.
            return false;
        } else {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }

    /**
     * Linear search returning the first home activity whose package matches exactly, or null when
     * the list is null or nothing matches.
     */
    private ResolveInfo getResolveInfo(String packageName) {
        ResolveInfo retInfo = null;
        if (mAppList != null) {
            for (ResolveInfo info : mAppList) {
                if (info.activityInfo.packageName.equals(packageName)) {
                    retInfo = info;
                    break;
                }
            }
        }
        return retInfo;
    }
}
