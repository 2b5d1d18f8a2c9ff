/*
 * Extends SettingsEmergencyActivity with two decisions: which fragment names this activity
 * accepts, and how a tapped header is shown. isValidFragment accepts a name if the superclass does
 * or if it appears in one of the two static lists, so a new screen class has to be listed here
 * before it can be opened through this activity. switchToHeader tries startHeaderActivity first
 * and uses the superclass's in-place switch only when that declines. The nested subclasses add no
 * code and inherit all of this.
 */
package com.android.settings_ex;

import android.preference.PreferenceActivity;

/**
 * The main settings activity, the program's start (launcher entry). Its body is
 * SettingsEmergencyActivity. The nested classes are further manifest components of the same
 * activity: the tab aliases select a tab, and the others open one screen, named by their
 * FRAGMENT_CLASS meta-data. A screen opens (in place or in SubSettings) when ENTRY_FRAGMENTS of
 * the main settings lists it, or when it is a screen that the program
 * opens only from a header or from another screen (startPreferencePanel opens each sub-screen in
 * a new SubSettings).
 */
public class Settings extends SettingsEmergencyActivity {
    /**
     * Single pane: a tapped header opens its screen as a new activity (SubSettings, through
     * onBuildStartFragmentIntent), as PreferenceActivity did on the platform this code was written
     * for; later platforms show it in place instead. False when the header is shown in place.
     */
    static boolean startHeaderActivity(PreferenceActivity activity, Header header) {
        // Three cases decline: a header with no fragment, a multi-pane layout where the screen is
        // shown beside the headers, and an activity that is already hiding its headers.
        if (header.fragment == null || activity.isMultiPane() || activity.onIsHidingHeaders()) {
            return false;
        }
        // Passes no result target (null, request code 0), so nothing comes back to this activity;
        // the header's arguments carry over, and its breadcrumb resources become the new screen's
        // title and short title.
        activity.startWithFragment(header.fragment, header.fragmentArguments, null, 0,
                header.breadCrumbTitleRes, header.breadCrumbShortTitleRes);
        // True tells switchToHeader the header has been handled, so the in-place switch is
        // skipped.
        return true;
    }

    /** Screens opened only from the header lists. */
    static final String[] HEADER_ONLY_FRAGMENTS = {
        "com.android.settings_ex.DirectPenInputSettings",
        "com.android.settings_ex.DisplayAdvanceMenu",
        "com.android.settings_ex.FeatureFinishSettings",
        "com.android.settings_ex.FeatureSettings",
        "com.android.settings_ex.FingerAirViewSettingsMenu",
        "com.android.settings_ex.InformationTicker",
        "com.android.settings_ex.LockAddInfoSettings",
        "com.android.settings_ex.PenHelpFragment",
        "com.android.settings_ex.PenHelpMenu",
        "com.android.settings_ex.PenHovering",
        "com.android.settings_ex.PenSettingsMenu",
        "com.android.settings_ex.PowerSettings",
        "com.android.settings_ex.PreloadAppUpdate",
        "com.android.settings_ex.ResetSettings",
        "com.android.settings_ex.SprintUpdateSettings",
        "com.android.settings_ex.UsbSettings",
        "com.android.settings_ex.EasyDisplaySettings",
        "com.android.settings_ex.accessibility.ToggleAccessControlPreferenceFragment",
        "com.android.settings_ex.accessibility.ToggleAirWakeUpPreferenceFragment",
        "com.android.settings_ex.accessibility.directaccess.DirectAccessFragment",
        "com.android.settings_ex.accountmanagement.HomeSyncAccountManagement",
        "com.android.settings_ex.autohaptic.AutoHapticSettings",
        "com.android.settings_ex.customizablekey.CustomizableKeySettings",
        "com.android.settings_ex.dmr.DMRSettings",
        "com.android.settings_ex.fmm.Introduction",
        "com.android.settings_ex.homesync.HomeSyncBackupAndRestoreSettings",
        "com.android.settings_ex.motion.AirMotionTutorialSettings",
        "com.android.settings_ex.motion.GlanceViewSettings",
        "com.android.settings_ex.motion.MotionSensitivitySettings",
        "com.android.settings_ex.motion.MotionSettings",
        "com.android.settings_ex.motion.MotionTutorialSettings",
        "com.android.settings_ex.motion2014.MotionSettings2014",
        "com.android.settings_ex.notificationreminder.NotificationReminderPreferenceFragment",
        "com.android.settings_ex.powersavingmode.PowerSavingModeTips",
        "com.android.settings_ex.premiumwatch.WatchSignatureSettings",
        "com.android.settings_ex.premiumwatch.WatchStyleSettings",
        "com.android.settings_ex.safetyzone.SafetyZoneNotificationSettings",
        "com.android.settings_ex.sharedaccessibility.SharedAccessibilityFragment",
        "com.android.settings_ex.torchlight.TorchlightSettings",
        "com.android.settings_ex.touchsensibility.TapAndHoldDelayFragment",
        "com.android.settings_ex.wifi.WifiTimer",
        "com.android.settings_ex.wifi.hs20.Hs20Settings",
        "com.android.settings_ex.wifi.p2p.WifiP2pDevicePicker",
        "com.android.settings_ex.wifi.p2p.WifiP2pHelp",
    };

    /** Sub-screens opened from other screens. */
    static final String[] SUB_FRAGMENTS = {
        "com.android.settings_ex.MagazineCard",
        "com.android.settings_ex.ReadingModeSettings",
        "com.android.settings_ex.PreloadAppUpdateList",
        "com.android.settings_ex.ChooseLockGeneric$ChooseLockGenericFragment",
        "com.android.settings_ex.PenAirViewHelp",
        "com.android.settings_ex.FingerAirViewHelp",
        "com.android.settings_ex.OneHandAdaptiveHelp",
        "com.android.settings_ex.myprofile.PersonalMessage",
        "com.android.settings_ex.homesync.BackupFragment",
        "com.android.settings_ex.homesync.RestoreFragment",
        "com.android.settings_ex.homesync.FileOperationProgress",
        "com.android.settings_ex.placesettings.PlaceSettings",
        "com.android.settings_ex.dormantmode.DormantModeCustomList",
        "com.android.settings_ex.myplace.MyPlaceListDelelete",
        "com.android.settings_ex.fmm.RemoteControls",
        "com.android.settings_ex.safetyzone.SafetyZoneListDelelete",
        "com.android.settings_ex.fmm.TabletRemoteControls",
        "com.android.settings_ex.touchsensibility.TapAndHoldDelayCustomFragment",
        "com.android.settings_ex.wifi.mobileap.WifiApAllowedList",
        "com.android.settings_ex.wifi.mobileap.WifiApLanSettings",
        "com.android.settings_ex.cloud.CloudPhotosSyncFragment",
        "com.android.settings_ex.cloud.CloudVideosSyncFragment",
        "com.android.settings_ex.cloud.CloudMusicsSyncFragment",
        "com.android.settings_ex.cloud.CloudDocumentSyncFragment",
        "com.android.settings_ex.encryption.CryptSDCardFullOption",
        "com.android.settings_ex.encryption.CryptSDCardMMOption",
        "com.android.settings_ex.encryption.CryptSDCardOptionConfirm",
        "com.android.settings_ex.encryption.CryptSDCardConfirm",
        "com.android.settings_ex.motion2013.SideMotionSettings",
        "com.android.settings_ex.motion2013.AirScrollAdvancedSettings",
        "com.android.settings_ex.motion2013.AirTurnAdvancedSettings",
        "com.android.settings_ex.motion2013.QuickGlanceAdvancedSettings",
        "com.android.settings_ex.motion2013.SMotionGuideHub",
        "com.android.settings_ex.safetyzone.SafetyZoneSettings",
        "com.android.settings_ex.PenAirViewHelp",
        "com.android.settings_ex.FingerAirViewHelp",
        "com.android.settings_ex.OneHandAdaptiveHelp",
        "com.android.settings_ex.motion.MotionView",
        "com.android.settings_ex.motion.DoubleTapTutorial",
        "com.android.settings_ex.wfd.WfdHelpFragment",
        "com.android.settings_ex.EasyDisplaySettings",
        "com.android.settings_ex.dormantmode.DormantModeCustomListDel",
        "com.android.settings_ex.wifi.mobileap.WifiApAllowedListDelete",
    };

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // The superclass is asked first, so any fragment it already accepts stays valid whatever
        // these lists contain.
        if (super.isValidFragment(fragmentName)) {
            return true;
        }
        // An exact, case-sensitive linear scan. A nested class has to be listed by its binary name
        // with $, as ChooseLockGeneric$ChooseLockGenericFragment is; a name found here returns
        // before SUB_FRAGMENTS is scanned.
        for (String name : HEADER_ONLY_FRAGMENTS) {
            if (name.equals(fragmentName)) return true;
        }
        // The second list is scanned only when the first has no match; a name listed more than
        // once is simply found at its first entry.
        for (String name : SUB_FRAGMENTS) {
            if (name.equals(fragmentName)) return true;
        }
        // Any other name is refused, and PreferenceActivity then does not build that fragment for
        // this activity.
        return false;
    }

    @Override
    public void switchToHeader(Header header) {
        // In single pane the screen opens as a new activity and the header list stays as it is;
        // otherwise the superclass shows the screen inside this activity.
        if (!startHeaderActivity(this, header)) {
            super.switchToHeader(header);
        }
    }

    /**
     * The tab aliases differ only in their manifest entries; each comment names the header list
     * that tab selects.
     */
    public static class DisplaySettingsTab extends Settings { /* tab: display_headers */ }
    public static class InputAndControlSettingsTab extends Settings { /* tab: input_headers */ }
    public static class GeneralSettingsTab extends Settings { /* tab: general_headers */ }
    /**
     * The screen aliases also add no code; each comment names the screen, and where given the
     * intent action, that the manifest entry is tied to.
     */
    public static class EasyModeLauncherActivity extends Settings { /* EasyModeSettings */ }
    public static class DormantmodeSettingsActivity extends Settings { /* DormantmodeSettings */ }
    public static class DrivingModeSettingsActivity extends Settings { /* DrivingModeSettings */ }
    public static class DataUsageSummaryActivity extends Settings { /* DataUsageSummary */ }
    public static class DualClockSettingActivity extends Settings { /* dual clock */ }
    public static class AdvancedWifiSettingsActivity extends Settings { /* AdvancedWifiSettings: android.settings.WIFI_IP_SETTINGS */ }
    public static class PlaceSettingsActivity extends Settings { /* PlaceSettings: android.settings.PLACE_SETTINGS */ }
}
