/*
 * Builds the lock screen settings page and writes the user's choices back to system settings. It
 * loads preference XML that matches the current lock type, then removes entries based on device
 * model, user, cover state and enterprise policy. onCreate only reads flags and any direct-launch
 * data. Each onResume rebuilds the tree through createPreferenceHierarchy, syncs every widget with
 * stored values, and registers a content observer that onPause removes. Clicks go through
 * onPreferenceTreeClick and value edits through onPreferenceChange. onActivityResult either
 * finishes a confirmation flow or rebuilds the tree. Preference fields are reassigned or left
 * stale on each rebuild, so code that reads them must tolerate null.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockSettingsStandIn;
import com.android.internal.widget.LockPatternUtilsSec;
import com.android.settings_ex.safetyzone.SafetyZoneSettings;
import com.sec.android.app.CscFeature;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own preference-change listener for almost every item. Its DialogInterface
 * click callback is empty, so each dialog built here supplies its own inner listener instead.
 */
public class LockscreenMenuSettings extends SettingsPreferenceFragment implements
        DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "LockScreenMenu";

    private static final String BIOMETRIC_WEAK_LIVELINESS
        = "biometric_weak_liveliness";

    /**
     * createPreferenceHierarchy always removes this check box from the screen but keeps the field.
     * onResume still sets its checked state, and a click on it (if it were reachable) writes
     * through LockPatternUtils.
     */
    private static final String KEY_ENABLE_WIDGETS = "keyguard_enable_widgets";
    /**
     * Matched against the search extra in onResume to toggle the profile switch. This is the same
     * key the 2013 branch uses to look the switch up.
     */
    private static final String KEY_MY_PROFILE = "lock_screen_myprofile_settings";
    /**
     * The category that receives the added multiple-lock-screen item at order 1. Its title is
     * rewritten per lock type in the 2013 branch, and the whole category is removed when the lock
     * screen is disabled.
     */
    private static final String KEY_LOCK_CATEGORY = "lock_screen_options_category";

    /**
     * Looked up only under the 2013 layout, and then removed for most lock types. A click on it
     * starts the confirm-then-improve flow handled with CHANGE_BIOMETRIC_WEAK_IMPROVE_REQUEST.
     */
    private static final String KEY_BIOMETRIC_WEAK_IMPROVE_MATCHING
        = "biometric_weak_improve_matching";
    private static final String KEY_SIGNATURE_VERIFICATION_LEVEL = "signature_verification_level";

    // Lock Screen Settings
    private static final String KEY_SET_OR_CHANGE_LOCK = "unlock_set_or_change";
    private static final String KEY_LOCKENABLED = "lockenabled";
    private static final String KEY_VISIBLE_PATTERN = "visiblepattern";
    private static final String KEY_QUICK_NOTE = "quick_note";
    private static final String KEY_VISIBLE_SIGNATURE = "visiblesignature";
    private static final String KEY_UNLOCK_TACTILE_FEEDBACK = "unlock_tactile_feedback";

    /* security settings - password and locking */
    private static final String KEY_POWER_INSTANTLY_LOCKS = "power_button_instantly_locks";

    /**
     * Removed from the screen early in every rebuild. It is appended again at the end of the root
     * only in the 2013 branch, where it can also be removed once more when the lock screen is
     * disabled.
     */
    private static final String KEY_OWNER_INFO_SETTINGS = "owner_info_settings";
    private static final String KEY_LOCK_AFTER_TIMEOUT = "lock_after_timeout";
    private static final String KEY_UNLOCK_EFFECT = "unlock_effect";
    private static final String KEY_INK_EFFECT = "ink_effect";
    private static final String KEY_SAFETYZONE_SETTINGS = "safetyzone_settings";
    private static final String KEY_HELP_TEXT = "help_text";
    private static final String KEY_DUALCLOCK_SETTINGS = "dualclock_settings";
    private static final String KEY_SET_SHORTCUTS_SCREEN = "set_shortcuts";
    private static final String KEY_FAVORITE_APPS = "lock_screen_favorite_apps";
    private static final String KEY_SHORTCUT_MENU = "lock_screen_shortcut_menu";
    private static final String KEY_FINGER_PRINT = "lock_screen_finger_print";
    private static final String KEY_AUTO_SWIP = "auto_swipe";
    private static final String KEY_ADDITIONAL_INFO = "additional_information";

    /**
     * Key of the check-box form of the multiple lock screen item, created when the 2013 UI is off.
     * onPreferenceChange matches this key, not the field, before writing kg_multiple_lockscreen.
     */
    private static final String KEY_MULTIPLEWIDGET_SCREEN = "multiple_lock_screen";
    private static final String KEY_LOCK_SCREEN_WIDGET_OPTIONS = "lock_screen_widget_options";
    /**
     * Key of the switch form of the same item, created for phones under the 2013 UI. It is also
     * the search key handled in onResume.
     */
    private static final String KEY_MULTIPLEWIDGET_SCREEN_SWITCH = "multiple_lock_screenswitch";
    private static final String KEY_SAY_COMMAND = "say_your_wakeup";

    private static final String KEY_SET_WAKEUP_COMMAND = "set_wakeup_command";
    private static final String KEY_COVER_CATEGORY = "cover";
    private static final String KEY_FLIP_COVER_CATEGORY = "flip_cover";
    private static final String KEY_AUTOMATIC_UNLOCK = "automatic_unlock";

    private static final String KEY_SVIEW_COLOR = "sview_color";
    private static final String KEY_SELECT_INFO = "select_info";
    /**
     * The only sales code for which the auto swipe check box survives. Any other code, or any user
     * other than the owner, removes the item.
     */
    private static final String ASC_PASSWORD_POLICY_ABC_CODE = "VZW";

    /**
     * Request codes passed to startFragment and launchConfirmationActivity and checked in
     * onActivityResult. CHANGE_LOCK_METHOD_REQUEST has no branch of its own, so returning from the
     * lock chooser falls into the rebuild path.
     */
    private static final int CHANGE_LOCK_METHOD_REQUEST = 123;
    private static final int CHANGE_BIOMETRIC_WEAK_IMPROVE_REQUEST = 124;
    private static final int CHANGE_UNLOCK_BIOMETRIC_WEAK = 125;

    private LockPatternUtils mLockPatternUtils;
    private DevicePolicyManager mDPM;
    private EnterpriseDeviceManager mEDM;
    private ChooseLockSettingsHelper mChooseLockSettingsHelper;

    /**
     * Held so showDeviceLockDialog can dismiss an earlier warning before showing a new one, which
     * keeps repeated timeout changes from stacking dialogs.
     */
    private AlertDialog mDeviceLockDialog = null;

    private ListPreference mSignatureVerificationLevel;
    private CheckBoxPreference mVisiblePattern;
    private CheckBoxPreference mHelpText;
    private CheckBoxPreference mQuicknote;
    private CheckBoxPreference mBiometricWeakLiveliness;
    private CheckBoxPreference mTactileFeedback;

    private CheckBoxPreference mPowerButtonInstantlyLocks;
    private CheckBoxPreference mEnableKeyguardWidgets;

    private PreferenceScreen mFavoriteApps;
    private PreferenceScreen mClockMenu;
    private PreferenceScreen mLockScreenWidgetOptions;
    /**
     * Assigned only when the swipe (non-secure) layout was chosen. Otherwise it keeps whatever an
     * earlier rebuild stored, which the onResume enable logic then reuses.
     */
    private PreferenceScreen setWakeupCommand;
    private SwitchPreferenceScreen mFingerPrint;
    private SwitchPreferenceScreen mSafetyZone;
    private SwitchPreferenceScreen mMultipleLockScreenSwitch;
    private CheckBoxPreference mMultipleLockScreen;
    private PreferenceScreen mOwnerInfoMenu;
    private PreferenceScreen mMagazineCard;

    private SwitchPreferenceScreen mSayYourWakeUp;
    private SwitchPreferenceScreen mMyProfileMenu;
    private SwitchPreferenceScreen mDualclock;
    private SwitchPreferenceScreen mShortcutMenu;
    private SwitchPreferenceScreen mAdditionalInfo;
    private CheckBoxPreference mAutoSwipe;
    private ListPreference mLockAfter;
    private ListPreference mUnlockEffect;
    private ListPreference mSetShortcuts;
    private CheckBoxPreference mSayCommand;
    private PreferenceScreen mInkEffect;
    private PreferenceCategory mCoverCategory;
    private PreferenceCategory mFlipCoverCategory;
    private CheckBoxPreference mAutomaticUnlock;
    private Preference mSviewColor;
    private Preference mSelectInfo;
    private CheckBoxPreference mVisibleSignature;

    /**
     * Set once in onCreate from the CSC feature string. It switches the lock-after list to
     * alternate entries, changes the timeout ceiling from admin minus display timeout to admin
     * alone, hides the power-button item, and turns on the short-timeout warning dialog.
     */
    private boolean isDeviceLockTime;
    /**
     * Receives the lock-type resource id only when the 2013 combined layout replaces the per-type
     * XML.
     */
    private int layoutType;
    /**
     * Nine string resource ids, indexed by the stored pen_hovering_ink_effect value in onResume to
     * pick the ink effect summary. The stored value must therefore lie in 0..8.
     */
    int[] mInkEffectSummary = {
        R.string.ink_effect_pencil, R.string.ink_effect_fountain_pen, R.string.ink_effect_marker, R.string.ink_effect_fountain, R.string.ink_effect_laser, R.string.ink_effect_brush,
            R.string.ink_effect_pinel, R.string.ink_effect_mechanical_pencil, R.string.ink_effect_wave };

    /**
     * Same ids as the phone table. onResume chooses this one when Utils.isTablet reports a tablet.
     */
    int[] mInkEffectSummaryForTablet = {
        R.string.ink_effect_pencil, R.string.ink_effect_fountain_pen, R.string.ink_effect_marker, R.string.ink_effect_fountain, R.string.ink_effect_laser, R.string.ink_effect_brush,
            R.string.ink_effect_pinel, R.string.ink_effect_mechanical_pencil, R.string.ink_effect_wave };

    /**
     * Copies mOpenDetailMenu at creation time. onResume clears mOpenDetailMenu before rebuilding,
     * so createPreferenceHierarchy relies on this copy to apply a search-requested toggle. Because
     * it is never reset, that toggle is reapplied on every rebuild.
     */
    private boolean mStartFromSearch = false;

    /**
     * A label string chosen from the detected lock type and compared in the 2013 branch to decide
     * what to hide. It is not cleared at the start of a rebuild, so a pass that assigns nothing
     * (the default quality case or a disabled lock screen) keeps the previous label.
     */
    private String mSafetyZoneLocktype="";
    private boolean bRegisterReceiver = false;
    /**
     * Held so showSafetyZoneInfoDialog can dismiss an earlier copy before creating a new one.
     */
    private AlertDialog mSafetyZoneInfoDialog = null;
    /**
     * A numeric code taken from the launching intent's data. A value of 11 makes the first
     * onResume open the lock chooser and set the code to -1; the next onResume then sees -1 and
     * finishes the activity.
     */
    private int mDirect = 0;
    /**
     * The raw data URI of the launching intent. Null when the page was opened normally, in which
     * case mDirect stays 0.
     */
    Uri mDirectUri = null;

    /**
     * A static application context set in onCreate. createPreferenceHierarchy and onResume read it
     * for package and home checks.
     */
    public static Context mContext = null;

    /**
     * Mirrors Settings.System safety_zone_enable into the safety zone switch whenever that value
     * changes. It is registered in onResume and unregistered in onPause. The switch is already
     * removed from the screen, so only its checked state is kept in step for later change
     * handling.
     */
    private ContentObserver mSafetyZoneObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            ((TwoStatePreference)mSafetyZone).setChecked(Settings.System.getInt(getContentResolver(),
                    "safety_zone_enable", 0) != 0);
        }
    };

    /**
     * Only reads configuration and helpers; no preferences exist yet, because the tree is built in
     * onResume.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        mContext = getActivity().getApplicationContext();

        String replaceString = CscFeature.getInstance().getString(
                "CscFeature_Setting_ReplaceMenuLockAutoAs");

        // Exact string match. Any other feature value, including an empty one, leaves the standard
        // lock-after behaviour.
        isDeviceLockTime = "DeviceLockTime".equals(replaceString);

        mLockPatternUtils = new LockPatternUtils(getActivity(), new LockSettingsStandIn(getActivity()));
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mChooseLockSettingsHelper = new ChooseLockSettingsHelper(getActivity());
        Intent dirintent = getActivity().getIntent();
        mDirectUri = dirintent.getData();

        Log.secD(TAG, " LockScreen : onCreateCalled");

        if (mDirectUri != null) {
            // The whole URI text must be a decimal integer. For example, data of "11" gives
            // mDirect 11, which later triggers the direct jump to the lock chooser.
            mDirect = Integer.parseInt(mDirectUri.toString());
            Log.secD(TAG, "mDirect LockScreen : " + mDirect);
        }

        // mOpenDetailMenu and the search helpers come from the base fragment. The copy is taken
        // only when search support is on.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu) {
            mStartFromSearch = mOpenDetailMenu;
        }
    }

    /**
     * Discards and rebuilds the whole tree on each call, from onResume and from onActivityResult.
     * The steps run in order: load base XML, add the lock-type XML or the 2013 combined XML, prune
     * by device and user, then prune by lock-type label. Fields found along the way are kept for
     * onResume to sync.
     */
    private PreferenceScreen createPreferenceHierarchy() {
        // Clearing first keeps repeated calls from stacking duplicate items, since
        // addPreferencesFromResource appends to the existing screen.
        PreferenceScreen root = this.getPreferenceScreen();
        if (root != null) {
            root.removeAll();
        }
        addPreferencesFromResource(R.xml.lockscreen_menu_base);
        root = this.getPreferenceScreen();

        // Any user other than the owner counts as a guest here. That drops auto swipe and, for the
        // swipe lock, the unlock and ink effect items.
        boolean guest = (UserHandle.myUserId() != UserHandle.USER_OWNER);

        // Pick the preference layout that matches the current lock type
        int resid;
        // The tests run in this order: insecure (disabled or swipe), then biometric weak, then
        // signature, then stored password quality. Each branch also records the matching label in
        // mSafetyZoneLocktype for later pruning.
        if (!mLockPatternUtils.isSecure(UserHandle.myUserId())) {
            if (mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())) {
                resid = R.xml.search_lock_screen_unlock_set;
            } else {
                resid = R.xml.search_lock_screen_options;
                mSafetyZoneLocktype = getString(R.string.lock_type_swipe);
            }
        } else if (LockPatternUtilsSec.usingBiometricWeak(mLockPatternUtils)
                && LockPatternUtilsSec.isBiometricWeakInstalled(mLockPatternUtils)) {
            resid = R.xml.search_lock_screen_biometric_weak;
            mSafetyZoneLocktype = getString(R.string.lock_type_face_unlock);
        } else if (LockPatternUtilsSec.usingSignatureUnlock(mLockPatternUtils)
                && LockPatternUtilsSec.isSignatureLockInstalled(mLockPatternUtils)) {
            resid = R.xml.lockscreen_menu_signature;
            mSafetyZoneLocktype = getString(R.string.lock_type_signature);
        } else {
            // Maps stored quality to a layout and label. Three plain numeric quality values get
            // their own layouts. Unknown qualities leave resid 0, so no extra XML loads and the
            // label keeps its old value.
            switch (mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId())) {
                case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
                    resid = R.xml.search_lock_screen_pattern;
                    mSafetyZoneLocktype = getString(R.string.lock_type_pattern);
                    break;
                case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
                    resid = R.xml.lockscreen_menu_pin;
                    mSafetyZoneLocktype = getString(R.string.lock_type_pin);
                    break;
                case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
                case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
                case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
                    resid = R.xml.lockscreen_menu_password;
                    mSafetyZoneLocktype = getString(R.string.lock_type_password);
                    break;
                case 266240:
                    resid = R.xml.lockscreen_menu_fingerprint;
                    mSafetyZoneLocktype = getString(R.string.lock_type_fingerprint);
                    break;
                case 458752:
                    resid = R.xml.lockscreen_menu_smart_card;
                    mSafetyZoneLocktype = getString(R.string.lock_type_smart_card);
                    break;
                case 589824:
                    resid = R.xml.lockscreen_menu_motion;
                    mSafetyZoneLocktype = getString(R.string.lock_type_motion);
                    break;
                default:
                    resid = 0;
                    break;
            }
            // Tilt-to-unlock is forced off for every quality-based lock. It is forced off again
            // below for all lock types.
            Settings.Secure.putInt(getActivity().getContentResolver(),
                    "lock_motion_tilt_to_unlock", 0);
        }

        if (resid != 0) {
            addPreferencesFromResource(resid);
        }

        // Under the 2013 UI, both XML files just loaded are thrown away and one combined resource
        // is loaded. resid is still used afterwards for the visible-pattern and wake-up checks.
        if (Utils.isSettingsUI2013Supported()) {
            if (root != null) {
                root.removeAll();
            }
            layoutType = resid;
            addPreferencesFromResource(R.xml.lockscreen_menu_settings_2013);
            root = this.getPreferenceScreen();
        }

        // Looked up on the whole fragment and may be null. Every use below guards against that.
        PreferenceCategory PrefCatlock = (PreferenceCategory) findPreference(KEY_LOCK_CATEGORY);
        // Only insecure locks get the multiple-lock-screen item, and only on phones without the K
        // menu tree. The 2013 UI gets a switch screen, otherwise a check box. Both are inserted at
        // order 1 with this fragment as the change listener.
        if (!mLockPatternUtils.isSecure(UserHandle.myUserId())) {

            if (Utils.isTablet(null) ||  Utils.isSupportMenuTreeForK()) {
            } else {
                // Inside this else, Utils.isTablet(null) is already known false, so only the 2013
                // flag decides which widget is built.
                if (Utils.isSettingsUI2013Supported() && !Utils.isTablet(null)) {
                    mMultipleLockScreenSwitch = new SwitchPreferenceScreen(getActivity());
                    mMultipleLockScreenSwitch.setKey(KEY_MULTIPLEWIDGET_SCREEN_SWITCH);
                    mMultipleLockScreenSwitch.setTitle(R.string.multiple_widgets_title);
                    mMultipleLockScreenSwitch.setSummary(R.string.multiple_widgets_summary);
                    mMultipleLockScreenSwitch.setOnPreferenceChangeListener(this);
                    mMultipleLockScreenSwitch.setOrder(1);
                    if (PrefCatlock != null) {
                        PrefCatlock.addPreference(mMultipleLockScreenSwitch);
                    }
                } else {
                    mMultipleLockScreen = new CheckBoxPreference(getActivity());
                    mMultipleLockScreen.setKey(KEY_MULTIPLEWIDGET_SCREEN);
                    mMultipleLockScreen.setTitle(R.string.multiple_widgets_title);
                    mMultipleLockScreen.setSummary(R.string.multiple_widgets_summary);
                    mMultipleLockScreen.setOnPreferenceChangeListener(this);
                    mMultipleLockScreen.setOrder(1);
                    if (PrefCatlock != null) {
                        PrefCatlock.addPreference(mMultipleLockScreen);
                    }
                }
            }
        }
        mLockAfter = (ListPreference) root.findPreference(KEY_LOCK_AFTER_TIMEOUT);
        if (mLockAfter != null) {
            // The alternate titles and lists must be set before setupLockAfterPreference, because
            // that method filters whatever entries are present at the time.
            if (isDeviceLockTime) {
                mLockAfter.setTitle(R.string.device_lock_time_title);
                mLockAfter.setDialogTitle(R.string.device_lock_time_title);
                mLockAfter.setEntries(R.array.device_lock_time_entries);
                mLockAfter.setEntryValues(R.array.device_lock_time_values);
            }
            setupLockAfterPreference();
            updateLockAfterPreferenceSummary();
        }

        mBiometricWeakLiveliness = (CheckBoxPreference) root
                .findPreference(BIOMETRIC_WEAK_LIVELINESS);
        mVisiblePattern = (CheckBoxPreference) root.findPreference(KEY_VISIBLE_PATTERN);
        mPowerButtonInstantlyLocks = (CheckBoxPreference) root
                .findPreference(KEY_POWER_INSTANTLY_LOCKS);
        // For the face and signature layouts, the visible-pattern option stays only when the
        // stored backup quality is a pattern (PASSWORD_QUALITY_SOMETHING).
        if ((resid == R.xml.search_lock_screen_biometric_weak || resid == R.xml.lockscreen_menu_signature)
                && mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId()) != DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
            if (mVisiblePattern != null) {
                root.removePreference(root.findPreference(KEY_VISIBLE_PATTERN));
            }
        }
        mEnableKeyguardWidgets = (CheckBoxPreference) root.findPreference(KEY_ENABLE_WIDGETS);
        if (mEnableKeyguardWidgets != null) {
            root.removePreference(mEnableKeyguardWidgets);
        }

        mOwnerInfoMenu = (PreferenceScreen) root.findPreference(KEY_OWNER_INFO_SETTINGS);
        if (mOwnerInfoMenu != null) {
            root.removePreference(mOwnerInfoMenu);
        }
        mLockScreenWidgetOptions = (PreferenceScreen) root
                .findPreference(KEY_LOCK_SCREEN_WIDGET_OPTIONS);

        // For tablets or a matching product name, the widget options summary is replaced. Its
        // enabled state follows easy_mode_switch (default 1) here and again in the general block
        // below.
        if ((Utils.isTablet(null) || SystemProperties.get("ro.product.name").contains("u0lte"))
                && mLockScreenWidgetOptions != null) {
            mLockScreenWidgetOptions.setSummary(R.string.widgets_unavailable_in_easy_mode);
            mLockScreenWidgetOptions.setEnabled(Settings.System.getInt(getContentResolver(),
                    "easy_mode_switch", 1) == 1);
        }

        if (mLockScreenWidgetOptions != null)
        {
            mLockScreenWidgetOptions.setEnabled(Settings.System.getInt(getContentResolver(),
                    "easy_mode_switch", 1) == 1);
        }
        mQuicknote = (CheckBoxPreference) root.findPreference(KEY_QUICK_NOTE);
        // When that package is not enabled, the quick note item keeps its key and setting but
        // shows a different title and summary.
        if(mQuicknote != null && !Utils.isEnabledPkg(mContext , "com.samsung.android.quickmemo")){
            mQuicknote.setTitle(R.string.lock_screen_action_memo_title);
            mQuicknote.setSummary(R.string.lock_screen_action_memo_summary);
        }

        mAutoSwipe = (CheckBoxPreference) root.findPreference(KEY_AUTO_SWIP);
        if (mAutoSwipe != null && (!ASC_PASSWORD_POLICY_ABC_CODE.equals(Utils.readSalesCode()) || guest)) {
            root.removePreference(mAutoSwipe);
        }

        mVisibleSignature = (CheckBoxPreference) root.findPreference(KEY_VISIBLE_SIGNATURE);
        mSignatureVerificationLevel = (ListPreference) root
                .findPreference(KEY_SIGNATURE_VERIFICATION_LEVEL);
        if (mSignatureVerificationLevel != null) {
            // Passing false means first-time wiring: the widget layout and change listener are
            // attached, then the value and summary are loaded.
            setupSignatureVerificationLevelPreference(false);
        }

        mTactileFeedback = (CheckBoxPreference) root.findPreference(KEY_UNLOCK_TACTILE_FEEDBACK);
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The tactile feedback option is hidden on hardware without a vibrator. The lookup result
        // is dereferenced first, so the vibrator service must be available.
        if (!vib.hasVibrator() && mTactileFeedback != null) {
            root.removePreference(mTactileFeedback);
        }
        // Runs for every lock type on every rebuild, so tilt-to-unlock is always stored as off
        // after this page opens. The motion engine is then switched off through Utils.
        Settings.Secure.putInt(getActivity().getContentResolver(),
                "lock_motion_tilt_to_unlock", 0);
        Utils.autoTurnOffMotionEngine(getActivity());

        if (LockPatternUtilsSec.usingBiometricWeak(mLockPatternUtils)
                && LockPatternUtilsSec.isBiometricWeakInstalled(mLockPatternUtils)) {
            // A stored value of 1 means face-with-voice. It overrides the change-lock summary and
            // the label, so the 2013 pruning takes the voice branch instead of the plain face
            // branch.
            int voice_value = Settings.System.getInt(getContentResolver(),
                    "lock_screen_face_with_voice", 0);
            if (voice_value == 1) {
                PreferenceScreen piw = (PreferenceScreen) root
                        .findPreference(KEY_SET_OR_CHANGE_LOCK);
                piw.setSummary(R.string.lock_type_face_and_voice);
                mSafetyZoneLocktype = getString(R.string.lock_type_face_and_voice);
            }
            Log.secD(TAG, "mLockPatternUtils.usingBiometricWeak(): " + voice_value);
        }

        if (isDeviceLockTime && mPowerButtonInstantlyLocks != null) {
            root.removePreference(mPowerButtonInstantlyLocks);
        }
        // The dual clock switch is kept only on domestic models that are not Wi-Fi only. Its
        // checked state comes from dualclock_menu_settings, default 1 (on).
        mDualclock = (SwitchPreferenceScreen) findPreference(KEY_DUALCLOCK_SETTINGS);
        if(mDualclock!=null) {
            if (Utils.isDomesticModel() && !Utils.isWifiOnly(getActivity())) {
                ((TwoStatePreference)mDualclock).setChecked(Settings.System.getInt(getContentResolver(),
                        "dualclock_menu_settings", 1) != 0);
                mDualclock.setOnPreferenceChangeListener(this);
            } else {
                root.removePreference(mDualclock);
            }
        }
        //SAFETY ZONE
        mSafetyZone = (SwitchPreferenceScreen) findPreference(KEY_SAFETYZONE_SETTINGS);
        if(mSafetyZone != null) {
            ((Preference)mSafetyZone).setEnabled(Settings.System.getInt(getContentResolver(),
                    "easy_mode_switch", 1) == 1);
            root.removePreference(mSafetyZone);
        }

        mSetShortcuts = (ListPreference) findPreference(KEY_SET_SHORTCUTS_SCREEN);
        if (mSetShortcuts != null) {
            mSetShortcuts.setOnPreferenceChangeListener(this);
        }

        mFavoriteApps = (PreferenceScreen) findPreference(KEY_FAVORITE_APPS);

        // Tablets, or devices with the DA shortcut flag, lose both the shortcut mode list and the
        // favorite apps screen.
        if (Utils.isTablet(getActivity()) || Utils.hasDAForLockscreenShortcut()) {
            if (mSetShortcuts != null) {
                root.removePreference(mSetShortcuts);
            }
            if (mFavoriteApps != null) {
                root.removePreference(mFavoriteApps);
            }

        }

        mShortcutMenu = (SwitchPreferenceScreen) findPreference(KEY_SHORTCUT_MENU);
        if (mShortcutMenu != null) {

            ((Preference)mShortcutMenu).setOnPreferenceChangeListener(this);

            // The shortcut switch is kept only on tablets without the DA flag. Phones therefore
            // get the shortcut list, tablets get the switch, and the DA flag removes both.
            if (!Utils.isTablet(getActivity()) || Utils.hasDAForLockscreenShortcut()) {
                if (mShortcutMenu != null) {
                    root.removePreference(mShortcutMenu);
                }
            }
        }

        mFingerPrint = (SwitchPreferenceScreen) findPreference(KEY_FINGER_PRINT);

        // Default 0 means the fingerprint shortcut switch starts unchecked when the setting was
        // never written.
        int fingerPrintMenuValue = Settings.System.getInt(getContentResolver(),
                "lock_screen_fingerprint_shortcut", 0);
        if (mFingerPrint != null) {
            ((Preference)mFingerPrint).setOnPreferenceChangeListener(this);
            ((TwoStatePreference)mFingerPrint).setChecked(fingerPrintMenuValue != 0);
        }
        mUnlockEffect = (ListPreference) root.findPreference(KEY_UNLOCK_EFFECT);

        int mUnlockEffectSummary;

        mUnlockEffectSummary = Settings.System.getInt(getContentResolver(),
                "lockscreen_ripple_effect", 1);

        if (mUnlockEffect != null) {

            // Resets the entries and values from resources, then drops value "3". Each rebuild
            // therefore starts from the full arrays rather than an already trimmed list.
            removeUnsupportedEffect("3");

            // Rebuilds only the display names: the first filtered name, one fixed string, and a
            // third string only for an enabled insecure lock. The value array is left as filtered,
            // so a secure lock shows two names paired by index with the first two values.
            CharSequence[] values = mUnlockEffect.getEntries();
            List<String> valuesList = new ArrayList();
            valuesList.add((String) values[0]);

            valuesList.add(getResources().getString(R.string.unlock_effect_ripple));
            if (mLockPatternUtils.isSecure(UserHandle.myUserId()) || mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())) {
            } else {
                valuesList
                        .add(getResources().getString(R.string.unlock_effect_ink));
            }
            values = valuesList.toArray(new CharSequence[valuesList.size()]);
            mUnlockEffect.setEntries(values);

            mUnlockEffect.setOnPreferenceChangeListener(this);
            // The value is set from lockscreen_ripple_effect with default 1. The summary helper
            // then rereads the setting with default 0 and overwrites this value, so an unset
            // setting ends up selecting "0".
            mUnlockEffect.setValue(String.valueOf(mUnlockEffectSummary));

            updateRippleEffectPreferenceSummary();
        }

        mInkEffect = (PreferenceScreen) root.findPreference(KEY_INK_EFFECT);
        // The ink effect item is removed for one specific device id or model id. The lookup result
        // is passed to removePreference without a null check.
        if ("hltejs01dcm".equals(android.os.SystemProperties.get("ro.product.device"))
            || "SC-02F".equals(android.os.SystemProperties.get("ro.product.model"))) {
            root.removePreference(mInkEffect);
        }
        mHelpText = (CheckBoxPreference) root.findPreference(KEY_HELP_TEXT);
        mSayCommand = (CheckBoxPreference) findPreference(KEY_SAY_COMMAND);

        mCoverCategory = (PreferenceCategory) findPreference(KEY_COVER_CATEGORY);
        mFlipCoverCategory = (PreferenceCategory) findPreference(KEY_FLIP_COVER_CATEGORY);
        mAutomaticUnlock = (CheckBoxPreference) findPreference(KEY_AUTOMATIC_UNLOCK);
        mSviewColor = findPreference(KEY_SVIEW_COLOR);
        mSelectInfo = findPreference(KEY_SELECT_INFO);
        // Both checks read sysfs files. A missing file means not verified, and cover type 1.
        boolean coverVerified = isCoverVerified();
        int coverType = getTypeOfCover();
        Log.d(TAG, "isCoverVerified" + coverVerified);
        Log.d(TAG, "coverType" + coverType);

        // Verified type 1 or 3 keeps the cover category and drops the flip cover category.
        // Verified type 0 keeps flip cover and drops the cover category, S view colour and select
        // info. Anything else, including an unverified cover, removes every cover item that
        // exists.
        if (coverVerified && (coverType == 1 || coverType == 3)) {
            root.removePreference(mFlipCoverCategory);
        } else if (coverVerified && coverType == 0) {
            root.removePreference(mCoverCategory);
            root.removePreference(mSviewColor);
            root.removePreference(mSelectInfo);
        } else {
            if (mFlipCoverCategory != null) root.removePreference(mFlipCoverCategory);
            if (mCoverCategory != null) root.removePreference(mCoverCategory);
            if (mAutomaticUnlock != null) root.removePreference(mAutomaticUnlock);
            if (mSviewColor != null)      root.removePreference(mSviewColor);
            if (mSelectInfo != null)      root.removePreference(mSelectInfo);
        }

        // Only the swipe layout adjusts voice wake-up. If no activity resolves the wake-up command
        // intent, both voice items are removed; an intent that is null or resolvable leaves them.
        if (resid == R.xml.search_lock_screen_options) {
            if (mSayCommand != null) {
                mSayCommand.setSummary(getResources().getString(R.string.wake_up_command_unlock_summary));
            }

            setWakeupCommand = (PreferenceScreen) findPreference(KEY_SET_WAKEUP_COMMAND);
            if (setWakeupCommand != null) {
                Intent intent = setWakeupCommand.getIntent();
                if (intent != null) {
                    PackageManager pm = getActivity().getPackageManager();
                    List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
                    if (appList.size() < 1) {
                        if (mSayCommand != null) {
                            root.removePreference(mSayCommand);
                        }
                        if (setWakeupCommand != null) {
                            root.removePreference(setWakeupCommand);
                        }
                    }
                }

            }
        }
        // Applies a toggle requested by search: mSettingValue 1 means on and -1 means none. The
        // matching switch is set and onPreferenceChange is called directly, so the setting is
        // persisted as if the user had flipped it, but only while the switch is enabled.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
                 && mStartFromSearch) {
            if (mSettingValue != -1) {
                String searchMenuKey = getArguments().getString(
                        "extra_parent_preference_key");
                boolean enable = (mSettingValue == 1) ? true : false;

                if (KEY_SHORTCUT_MENU.equals(searchMenuKey)) {
                    if (mShortcutMenu.isEnabled()) {
                        ((TwoStatePreference)mShortcutMenu).setChecked(enable);
                        onPreferenceChange(mShortcutMenu, enable);
                    }
                } else if (KEY_DUALCLOCK_SETTINGS.equals(searchMenuKey)) {
                    if (mDualclock.isEnabled()) {
                        ((TwoStatePreference)mDualclock).setChecked(enable);
                        onPreferenceChange(mDualclock, enable);
                    }
                } else if (KEY_SAFETYZONE_SETTINGS.equals(searchMenuKey)) {
                    if (mSafetyZone.isEnabled()) {
                        ((TwoStatePreference)mSafetyZone).setChecked(enable);
                        onPreferenceChange(mSafetyZone, enable);
                    }
                }
            }
        }
        // With the K menu tree, the voice wake-up switch is dropped before the 2013 branch runs.
        // Inside that branch the lookup then returns null, and the later removals are skipped.
        if (Utils.isSupportMenuTreeForK()) {
            mSayYourWakeUp = (SwitchPreferenceScreen)findPreference("lock_screen_wakeup_settings");
            if(mSayYourWakeUp != null){
                root.removePreference(mSayYourWakeUp);
            }
        }
        if(Utils.isSettingsUI2013Supported()) {
            if(!Utils.isTablet(getActivity())) {
                // Re-finds by key the switch created earlier in this pass and points it at
                // LockScreenSettings. The click listener stores which category to open, then
                // returns false so the default fragment navigation still happens.
                mMultipleLockScreenSwitch = (SwitchPreferenceScreen)root.findPreference("multiple_lock_screenswitch");
                if(mMultipleLockScreenSwitch!=null) {
                    mMultipleLockScreenSwitch.setFragment("com.android.settings_ex.LockScreenSettings");
                    mMultipleLockScreenSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {
                            Settings.System.putString(getContentResolver(),"lock_screen_option_category", "multiple_widget_category");
                            return false;
                        }
                    });
                }
                if(mLockScreenWidgetOptions!=null)
                    root.removePreference(mLockScreenWidgetOptions);
            }

            // The magazine card is always removed here. The field is kept, so onResume can still
            // attach a listener and a click would open its panel.
            mMagazineCard = (PreferenceScreen) findPreference("lock_screen_magazine_card");
            root.removePreference(mMagazineCard);

            mClockMenu = (PreferenceScreen)findPreference("lock_screen_clock_settings");
            if(mClockMenu != null) {
                mClockMenu.setFragment("com.android.settings_ex.LockScreenSettings");
                // Same pattern as the multiple-lock-screen switch: write the target category, then
                // return false so the framework opens the fragment.
                mClockMenu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        Settings.System.putString(getContentResolver(), "lock_screen_option_category", "clock_category");
                        return false;
                    }
                });
            }
            mMyProfileMenu = (SwitchPreferenceScreen)findPreference("lock_screen_myprofile_settings");
            mSayYourWakeUp = (SwitchPreferenceScreen)findPreference("lock_screen_wakeup_settings");

            if (mSayYourWakeUp != null) {
                // Hide the wake-up menu when S Voice is not installed
                if(!isVoiceControlEnabled(mContext)) {
                    root.removePreference(mSayYourWakeUp);
                    Log.secD(TAG, "removePreference lock_screen_wakeup_settings" + " if Svoice is not supported");
                }
            }
            // Under the 2013 UI the older voice check box and command screen are always removed.
            // The switch form found above replaces them.
            if (mSayCommand != null) root.removePreference(mSayCommand);
            if (setWakeupCommand != null) root.removePreference(setWakeupCommand);

            Preference FaceUImprovematching = findPreference(KEY_BIOMETRIC_WEAK_IMPROVE_MATCHING);

            // Owner info was removed earlier in this pass. Adding it back appends it after the
            // other root items.
            if(mOwnerInfoMenu != null) root.addPreference(mOwnerInfoMenu);
            mAdditionalInfo = (SwitchPreferenceScreen)findPreference(KEY_ADDITIONAL_INFO);

            Log.i(TAG, "lock type :" + mSafetyZoneLocktype);

            // Each branch matches the lock-type label stored earlier, sets the change-lock summary
            // and category title, and hides items that do not apply. For the swipe lock, most
            // decoration stays; a guest loses only the unlock and ink effects, while timeout and
            // pattern items go for everyone.
            if (getString(R.string.lock_type_swipe).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_summary_swipe);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.swipe_lock_options_title);
                if (mUnlockEffect != null && guest == true) root.removePreference(mUnlockEffect);
                if (mInkEffect != null && guest == true) root.removePreference(mInkEffect);
                if (mLockAfter != null) root.removePreference(mLockAfter);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mPowerButtonInstantlyLocks != null) root.removePreference(mPowerButtonInstantlyLocks);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null && !Utils.isSupportMenuTreeForK()) root.removePreference(mAdditionalInfo);
            } else if (getString(R.string.lock_type_pattern).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_summary_pattern);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.pattern_lock_options_title);
                if (mUnlockEffect != null && guest == true) root.removePreference(mUnlockEffect);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_fingerprint).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_summary_fingerprint);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.lock_summary_fingerprint);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null && (!ASC_PASSWORD_POLICY_ABC_CODE.equals(Utils.readSalesCode()) || guest)) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_pin).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_summary_pin);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.pin_lock_options_title);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_smart_card).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_summary_smart_card);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.lock_summary_smart_card);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_password).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_summary_password);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.password_lock_options_title);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null && (!ASC_PASSWORD_POLICY_ABC_CODE.equals(Utils.readSalesCode()) || guest)) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_motion).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_type_motion);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.lock_type_motion);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_face_unlock).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_type_face_unlock);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.face_unlock_options_title);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (Utils.isJapanModel()) {
                    if (mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId()) != DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                        if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                    }
                } else {
                    if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                }
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_face_and_voice).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_type_face_and_voice);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.face_unlock_options_title);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);

            } else if (getString(R.string.lock_type_signature).equals(mSafetyZoneLocktype)) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_type_signature);
                root.findPreference(KEY_LOCK_CATEGORY).setTitle(R.string.signature_options_title);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);
            }

            // Runs after the label cascade because a disabled lock screen may keep a stale label
            // from an earlier pass. It strips nearly every item, including the whole lock category
            // and owner info.
            if (mLockPatternUtils.isLockScreenDisabled(UserHandle.myUserId())) {
                root.findPreference(KEY_SET_OR_CHANGE_LOCK).setSummary(R.string.lock_summary_none);
                if (mLockAfter != null) root.removePreference(mLockAfter);
                if (mVisiblePattern != null) root.removePreference(mVisiblePattern);
                if (mPowerButtonInstantlyLocks != null) root.removePreference(mPowerButtonInstantlyLocks);
                if (FaceUImprovematching != null) root.removePreference(FaceUImprovematching);
                if (mUnlockEffect != null) root.removePreference(mUnlockEffect);
                if (mInkEffect != null) root.removePreference(mInkEffect);
                if (mOwnerInfoMenu != null) root.removePreference(mOwnerInfoMenu);
                if (mQuicknote != null) root.removePreference(mQuicknote);
                if (mSayYourWakeUp != null) root.removePreference(mSayYourWakeUp);
                if (mMyProfileMenu != null) root.removePreference(mMyProfileMenu);
                if (mClockMenu != null) root.removePreference(mClockMenu);
                if (mMultipleLockScreenSwitch != null) root.removePreference(mMultipleLockScreenSwitch);
                if (PrefCatlock != null) root.removePreference(PrefCatlock);
                if (mSetShortcuts != null) root.removePreference(mSetShortcuts);
                if (mFavoriteApps != null) root.removePreference(mFavoriteApps);
                if (mShortcutMenu != null) root.removePreference(mShortcutMenu);
                if (mHelpText != null) root.removePreference(mHelpText);
                if (mVisibleSignature != null) root.removePreference(mVisibleSignature);
                if (mSignatureVerificationLevel != null) root.removePreference(mSignatureVerificationLevel);
                if (mAutoSwipe != null) root.removePreference(mAutoSwipe);
                if (mMagazineCard != null) root.removePreference(mMagazineCard);
                if (mAdditionalInfo != null) root.removePreference(mAdditionalInfo);
                }
        }
        return root;
    }

    /**
     * Rebuilds the unlock effect names and values in parallel, keeping every pair whose value
     * differs from unsupported. For instance, values 0,1,3 with unsupported "3" would become 0,1.
     * The two resource arrays must have equal length, or the loop indexes past the values array.
     */
    private void removeUnsupportedEffect(CharSequence unsupported) {
        List<CharSequence> newEntryNames = new ArrayList<CharSequence>();
        List<CharSequence> newEntryValues = new ArrayList<CharSequence>();
        CharSequence[] oldEntries;
        CharSequence[] oldValues;
        mUnlockEffect.setEntries(R.array.unlock_effect_entries);
        mUnlockEffect.setEntryValues(R.array.unlock_effect_values);
        oldEntries = mUnlockEffect.getEntries();
        oldValues = mUnlockEffect.getEntryValues();
        for (int i = 0; i < oldEntries.length; i++) {
            if (!unsupported.equals(oldValues[i])) {
                newEntryNames.add(oldEntries[i]);
                newEntryValues.add(oldValues[i]);
            }
        }
        mUnlockEffect.setEntries(newEntryNames.toArray(new CharSequence[newEntryNames.size()]));
        mUnlockEffect.setEntryValues(newEntryValues.toArray(new CharSequence[newEntryValues.size()]));
    }

    /**
     * Reports whether the voice package is installed, by asking for its application info. Only
     * NameNotFoundException turns the result false, and both outcomes are logged at error level.
     */
    private boolean isVoiceControlEnabled(Context context) {

        boolean enabled = true;

        try {
            context.getPackageManager().getApplicationInfo("com.vlingo.midas", 0);
            Log.e(TAG, "SVoice is installed.");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "SVoice is not installed.");
            enabled = false;
        }

        return enabled;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only dual-folder devices get the key handler. On key up, left or right clicks the
        // selected switch screen; every other key or item type is passed on unhandled.
        if (Utils.isDualFolderType(getActivity())) {

            getListView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                Object selectedItem = getPreferenceScreen()
                                        .getRootAdapter().getItem(
                                                getListView().getSelectedItemPosition());
                                // A null item is only logged. instanceof is false for null, so
                                // control falls through to break and the key is not consumed.
                                if (selectedItem == null) {
                                    Log.secD(TAG, "dispatchKeyEvent item is null");
                                }
                                if (selectedItem instanceof SwitchPreferenceScreen) {
                                    SwitchPreferenceScreen momSwitch = (SwitchPreferenceScreen)selectedItem;
                                    if (momSwitch != null) {
                                        momSwitch.performClick();
                                    }
                                    handled = true;
                                }
                                break;
                        }
                    }
                    return handled;
                }
            });
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void setupLockAfterPreference() {
        // The stored timeout defaults to 5000 ms when the secure setting was never written.
        long currentTimeout = Settings.Secure.getLong(getContentResolver(),
                "lock_screen_lock_after_timeout", 5000);
        mLockAfter.setValue(String.valueOf(currentTimeout));
        mLockAfter.setOnPreferenceChangeListener(this);
        // Without a policy service the admin limit is 0, which skips filtering. A negative
        // screen-off value is clamped to 0 before the subtraction.
        final long adminTimeout = (mDPM != null ? mDPM.getMaximumTimeToLock(null) : 0);
        final long displayTimeout = Math.max(0,
                Settings.System.getInt(getContentResolver(), "screen_off_timeout", 0));
        // Example: an admin limit of 600000 ms with a 30000 ms screen timeout gives a ceiling of
        // 570000, or 600000 under device lock time. If the screen timeout exceeds the admin limit,
        // the ceiling clamps to 0 and only zero-valued entries survive.
        if (adminTimeout > 0) {
            // This setting is a slave to display timeout when a device policy
            // is enforced.
            // As such, maxLockTimeout = adminTimeout - displayTimeout.
            // If there isn't enough time, shows "immediately" setting.
            disableUnusableTimeouts(Math.max(0, !isDeviceLockTime ?
                    (adminTimeout - displayTimeout) : adminTimeout));
        }
    }

    /**
     * Builds the lock-after summary from the stored timeout. It chooses between an entry name, a
     * formatted ceiling, and the immediately format.
     */
    private void updateLockAfterPreferenceSummary() {
        // Update summary message with current value
        long currentTimeout = Settings.Secure.getLong(getContentResolver(),
               "lock_screen_lock_after_timeout", 5000);

        final CharSequence[] entries = mLockAfter.getEntries();
        final CharSequence[] values = mLockAfter.getEntryValues();
        int best = 0;
        // Keeps the last index whose value is at or below the current timeout. This assumes
        // ascending values: with values 0, 5000, 15000 and current 10000, best is 1.
        for (int i = 0; i < values.length; i++) {
            if (currentTimeout >= Long.valueOf(values[i].toString())){
                best = i;
            }
        }

        final long adminTimeout = (mDPM != null ? mDPM.getMaximumTimeToLock(null) : 0);
        final long displayTimeout = Math.max(0,
                Settings.System.getInt(getContentResolver(), "screen_off_timeout", 0));

        // With no admin policy the admin term is 0, so this yields 0. The summary cases below read
        // 0 as no ceiling.
        final long maxTimeout = Math.max(0, !isDeviceLockTime ?
                (adminTimeout - displayTimeout) : adminTimeout);

        final int timeoutFormat = isDeviceLockTime ? R.string.lock_after_screen_off_format : R.string.lock_after_sleep_format;
        final int immediatelyFormat = isDeviceLockTime ? R.string.lock_immediately_after_screen_off : R.string.lock_immediately_after_sleep;
        // The current timeout exceeds the ceiling while the chosen entry is below it. The summary
        // shows the ceiling itself, or under device lock time the immediately text when the
        // ceiling is shorter than the screen timeout.
        if (Long.valueOf(values[best].toString()) < maxTimeout && maxTimeout < currentTimeout) {
            Log.secD(TAG, "updateLockAfterPreferenceSummary, Long.valueOf(values[best].toString()) < maxTimeout && maxTimeout < currentTimeout");
            if (isDeviceLockTime && maxTimeout < displayTimeout) {
                mLockAfter.setSummary(getString(immediatelyFormat, entries[best]));
            } else {
                mLockAfter.setSummary(getString(timeoutFormat, getTimeoutNewEntry(maxTimeout)));
            }
        } else if (best == 0) {
            mLockAfter.setSummary(getString(immediatelyFormat, entries[best]));
        } else if (isInDefaultTimeoutList(currentTimeout) && (currentTimeout < maxTimeout
                || maxTimeout == 0)) {
            mLockAfter.setSummary(getString(timeoutFormat, entries[best]));
        } else {
            mLockAfter.setSummary(getString(timeoutFormat, getTimeoutNewEntry(maxTimeout)));
        }
    }

    /**
     * Filters the lock-after list to values at or below maxTimeout. It may append a custom entry
     * at exactly the ceiling, then moves the selection into range and disables the list if nothing
     * is left.
     */
    private void disableUnusableTimeouts(long maxTimeout) {
        final CharSequence[] entries = mLockAfter.getEntries();
        final CharSequence[] values = mLockAfter.getEntryValues();
        ArrayList<CharSequence> revisedEntries = new ArrayList<CharSequence>();
        ArrayList<CharSequence> revisedValues = new ArrayList<CharSequence>();
        long currentTimeout = Math.max(0,
                Settings.System.getInt(getContentResolver(), "screen_off_timeout", 0));

        for (int i = 0; i < values.length; i++) {
            long timeout = Long.valueOf(values[i].toString());
            if (timeout <= maxTimeout) {
                revisedEntries.add(entries[i]);
                revisedValues.add(values[i]);
            }
        }
        Log.secD(TAG, "revisedValues.size() : "+revisedValues.size());
        // The list must keep at least one entry here, because the last kept value is read by
        // index. The gap between it and the ceiling decides whether a custom entry is added.
        long last_timeout = maxTimeout-Long.valueOf(revisedValues.get(revisedValues.size() - 1).toString());
        Log.secD(TAG, "last_timeout : "+last_timeout);
        // Example: values 0, 300000, 600000 with a ceiling of 570000 keep 0 and 300000. The gap is
        // 270000 and 570000 is below 600000, so a 570000 entry with formatted text is appended.
        if (last_timeout > 0 && maxTimeout < Long.valueOf(values[values.length-1].toString())) {
            revisedEntries.add(getString(R.string.lock_timeout_up_to, getTimeoutNewEntry(maxTimeout)));
            revisedValues.add(Long.toString(maxTimeout));
        }

        mLockAfter.setEntries(revisedEntries.toArray(new CharSequence[revisedEntries.size()]));
        mLockAfter.setEntryValues(revisedValues.toArray(new CharSequence[revisedValues.size()]));


        // mLockAfter.getValue() is always number because of setValue()
        int longliestAllowed = Integer.valueOf(mLockAfter.getValue());
        // A stored value still inside the ceiling is kept. Otherwise the last revised entry is
        // selected, which is the appended ceiling entry when one was added.
        if (longliestAllowed <= maxTimeout) {
            mLockAfter.setValue(String.valueOf(longliestAllowed));
        } else {
            Log.secD(TAG, "mLockAfter.setValueIndex(revisedValues.size()-1)");
            mLockAfter.setValueIndex(revisedValues.size()-1);
        }

        mLockAfter.setEnabled(revisedEntries.size() > 0);
    }

    /**
     * init false wires the widget layout and listener on first setup. onPreferenceChange passes
     * true to refresh only the value and summary after a change.
     */
    private void setupSignatureVerificationLevelPreference(boolean init) {
        if (!init) {
            mSignatureVerificationLevel.setWidgetLayoutResource(R.layout.lock_screen_switch_widget);
            mSignatureVerificationLevel.setOnPreferenceChangeListener(this);
        }
        // Default level 1. If no entry value matches the stored level, best stays 0 and the first
        // entry's name is shown.
        int level = Settings.Secure.getInt(getContentResolver(),
            "lock_signature_verification_level", 1);
        mSignatureVerificationLevel.setValue(String.valueOf(level));
        final CharSequence[] entries = mSignatureVerificationLevel.getEntries();
        final CharSequence[] values = mSignatureVerificationLevel.getEntryValues();
        int best = 0;
        for (int i = 0; i < values.length; i++) {
            if (level == Long.valueOf(values[i].toString()).longValue())
                best = i;
        }
        String levelString = entries[best].toString();
        Log.d("SecuritySettings", "get signature verification level: " + level
                + " (" + levelString + ")");
        // The entry name is lowercased before being placed into the summary format string.
        mSignatureVerificationLevel.setSummary(
                getString(R.string.signature_verification_level_summary, levelString.toLowerCase()));
    }

    /**
     * The ink effect is usable only when lockscreen_ripple_effect is exactly 2. A missing setting
     * counts as 0.
     */
    private boolean isEffect() {
        int EffectPosition = Settings.System.getInt(getContentResolver(),
                "lockscreen_ripple_effect", 0);
        return (EffectPosition == 2) ? true : false;
    }

    /**
     * Looks the enterprise service up once and caches it in mEDM. Callers test getEDM() for null
     * and then read mEDM directly, so the cached field is what they use.
     */
    private EnterpriseDeviceManager getEDM() {
        if(mEDM == null){
            mEDM = (EnterpriseDeviceManager)getSystemService("enterprise_policy");
        }
        return mEDM;
    }

    @Override
    public void onResume() {
        // mOpenDetailMenu is held false while super.onResume and the rebuild run. It is restored
        // near the end, so the search toggles there see every preference already synced.
        boolean temp = mOpenDetailMenu;
        mOpenDetailMenu = false;
        super.onResume();
        createPreferenceHierarchy();
        LockPatternUtils utils = mChooseLockSettingsHelper.utils();
        if (mBiometricWeakLiveliness != null) {
            mBiometricWeakLiveliness.setChecked(LockPatternUtilsSec.isBiometricWeakLivelinessEnabled(utils));
        }

        if (mVisiblePattern != null) {
            mVisiblePattern.setChecked(utils.isVisiblePatternEnabled(UserHandle.myUserId()));
        }

        if (mQuicknote != null){
            mQuicknote.setChecked(Settings.Secure.getInt(getContentResolver(), "lock_screen_quick_note", 0) != 0);
        }

        if (mAutoSwipe != null) {
            mAutoSwipe.setChecked(Settings.Secure.getInt(getContentResolver(),
                "auto_swipe_main_user", 0) != 0);
            // Auto swipe stays visible but is disabled whenever a device policy sets a maximum
            // number of failed passwords before wipe.
            if (mDPM != null && mDPM.getMaximumFailedPasswordsForWipe(null) > 0) {
                mAutoSwipe.setEnabled(false);
            } else {
                mAutoSwipe.setEnabled(true);
            }
        }

        if (mVisibleSignature != null) {
            mVisibleSignature.setChecked(LockPatternUtilsSec.isVisibleSignatureEnabled(utils));
        }
        if (mTactileFeedback != null) {
            mTactileFeedback.setChecked(LockPatternUtilsSec.isTactileFeedbackEnabled(utils));
        }

        if (mPowerButtonInstantlyLocks != null) {
            mPowerButtonInstantlyLocks.setChecked(utils.getPowerButtonInstantlyLocks(UserHandle.myUserId()));
            if(Utils.isFolderModel(getActivity()))
                mPowerButtonInstantlyLocks.setSummary(R.string.power_button_instantly_locks_summary);
        }

        if (mEnableKeyguardWidgets != null) {
            mEnableKeyguardWidgets.setChecked(LockPatternUtilsSec.getWidgetsEnabled(utils));
        }

        // The live-wallpaper flag is true when lockscreen_wallpaper is anything but 1. Together
        // with the tilt-unlock flag, it disables the unlock and ink effect items.
        boolean bLockLiveWallPaper = (Settings.System.getInt(getContentResolver(),
                "lockscreen_wallpaper", 1) != 1);
        boolean bLockTiltUnlockToggled = (Settings.Secure.getInt(getContentResolver(),
                "lock_motion_tilt_to_unlock", 0) > 0);
        int inkEffect = Settings.System.getInt(getContentResolver(),
                "pen_hovering_ink_effect", 0);

        // Restriction view 1 governs the multiple-lock-screen check box. When it is denied, the
        // box is forced off and disabled; otherwise it follows kg_multiple_lockscreen (default 1)
        // and easy_mode_switch.
        if( getEDM() != null && !mEDM.getRestrictionPolicy().isLockScreenViewAllowed(1) )
        {
            if (mMultipleLockScreen != null) {//Multiple lock screen checkBoxPreference
                mMultipleLockScreen.setChecked(false);
                mMultipleLockScreen.setEnabled(false);
            }
        } else {
            boolean multipleLockscreenOn = (Settings.System.getInt(getContentResolver(),
                    "kg_multiple_lockscreen", 1) == 1);
            if (mMultipleLockScreen != null) {//Multiple lock screen checkBoxPreference
                mMultipleLockScreen.setChecked(multipleLockscreenOn);
                mMultipleLockScreen.setEnabled(Settings.System.getInt(getContentResolver(),
                        "easy_mode_switch", 1) == 1);
            }
        }

        // Restriction view 2 governs the shortcut switch. When it is allowed, the switch shows
        // lock_screen_shortcut (default 0), and under the DCM sales code it is also disabled while
        // that home is active.
        if(getEDM() != null && !mEDM.getRestrictionPolicy().isLockScreenViewAllowed(2))
        {
            if(mShortcutMenu != null) {
                ((TwoStatePreference)mShortcutMenu).setChecked(false);
                ((Preference)mShortcutMenu).setEnabled(false);
            }
        } else {
            if(mShortcutMenu != null) {
                ((TwoStatePreference)mShortcutMenu).setChecked(Settings.System.getInt(getContentResolver(),
                        "lock_screen_shortcut", 0) != 0);
                if (!"DCM".equals(SystemProperties.get("ro.csc.sales_code"))) {
                    ((Preference)mShortcutMenu).setEnabled(Settings.System.getInt(getContentResolver(),
                            "easy_mode_switch", 1) == 1);
                } else {
                    ((Preference)mShortcutMenu).setEnabled(Settings.System.getInt(getContentResolver(),
                                "easy_mode_switch", 1) == 1 && !Utils.isDCMhome(mContext));
                }
            }
        }

        if (mUnlockEffect != null) {
            if (bLockLiveWallPaper == true||bLockTiltUnlockToggled) {
                mUnlockEffect.setEnabled(false);
            } else {
                mUnlockEffect.setEnabled(true);
            }
            // With a pattern lock, a stored ripple value of 2 is reset to 0 before the summary
            // refresh. That in turn makes isEffect false and disables the ink effect item below.
            if(mLockPatternUtils.isSecure(UserHandle.myUserId()) && mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId()) == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                int cv = Settings.System.getInt(getContentResolver(), "lockscreen_ripple_effect", 1);
                if (cv == 2) {
                    Settings.System.putInt(getContentResolver(), "lockscreen_ripple_effect", 0);
                }
            }
            updateRippleEffectPreferenceSummary();
        }

        if (mInkEffect != null) {
            // Ink effect enabling depends on the ripple value being 2. Live wallpaper or
            // tilt-unlock then forces it off, and that check runs second so it wins.
            if ((isEffect())) {
                mInkEffect.setEnabled(true);
            } else {
                mInkEffect.setEnabled(false);
            }

            if (bLockLiveWallPaper == true || bLockTiltUnlockToggled) {
                mInkEffect.setEnabled(false);
            }

            if (Utils.isTablet(getActivity())) {
                mInkEffect.setSummary(getResources().getString(
                        mInkEffectSummaryForTablet[inkEffect]));
            } else {
                mInkEffect.setSummary(getResources().getString(
                        mInkEffectSummary[inkEffect]));
            }

        }

        if (mHelpText != null) {
            mHelpText.setChecked(Settings.System.getInt(getContentResolver(),
                    "unlock_text", 1) != 0);
        }

        if (mAutomaticUnlock != null) {
            mAutomaticUnlock.setChecked(Settings.System.getInt(getContentResolver(),
                    "automatic_unlock", 0) == 1);
        }

        if (mSayCommand != null) {
            mSayCommand.setChecked(Settings.System.getInt(getContentResolver(),
                    "wake_up_lock_screen", 0) != 0);
            mSayCommand.setEnabled(Settings.System.getInt(getContentResolver(),
                    "easy_mode_switch", 1) == 1);
        }

        if (setWakeupCommand != null) {
            setWakeupCommand.setEnabled(Settings.System.getInt(getContentResolver(),
                    "easy_mode_switch", 1) == 1);
        }
        // Without the enterprise service, the voice options are allowed. With it, both voice and
        // microphone must be allowed; otherwise both voice items are disabled after their
        // easy-mode state was set.
        boolean isSvoiceOption = false;
        if(getEDM() != null) {
            isSvoiceOption = mEDM.getRestrictionPolicy().isSVoiceAllowed(false) &&
                mEDM.getRestrictionPolicy().isMicrophoneEnabled(false);
        } else{
            isSvoiceOption = true;
        }
        if( isSvoiceOption == false )
        {
            if (mSayCommand != null) {
                mSayCommand.setEnabled(false);
            }
            if (setWakeupCommand != null) {
                setWakeupCommand.setEnabled(false);
            }
        }
        // The direct-launch handoff: 11 opens the lock chooser once. The -1 it leaves behind makes
        // the next resume, after returning, finish the activity.
        if (mDirect == 11) {
            startFragment(this,
                    "com.android.settings_ex.ChooseLockGeneric$ChooseLockGenericFragment",
                    CHANGE_LOCK_METHOD_REQUEST, null);
            mDirect = -1;
        } else if (mDirect == -1) {
            Log.secD(TAG, "LockScreenMenuSettings : onResumeCalled -> finish()");
            finish();
        }

        // On phones the shortcut mode summary is refreshed, and the favorite apps screen is added
        // or removed to match the stored mode.
        if (mSetShortcuts != null && !Utils.isTablet(getActivity())) {
            updateSetSchortcutsMenu();
        }

        // If policy disables the lock screen, the page closes at once, although the observer below
        // is still registered for the following onPause.
        if (getEDM() != null && !mEDM.getRestrictionPolicy().isLockScreenEnabled(false)) {
            Log.secD(TAG, "onResume(): isLockScreenEnabled = false");
            finish();
        }

        // Registered on every resume and paired with the unregister in onPause. This keeps the
        // switch current while the page is in front.
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("safety_zone_enable"), true,
                mSafetyZoneObserver);
        // The multiple-lock-screen switch state is set twice. The policy and easy-mode block reads
        // with default 1, and the later block overwrites the checked state using default 0, so an
        // unset setting shows off.
        if(Utils.isSettingsUI2013Supported()) {
            if(getEDM() != null && !mEDM.getRestrictionPolicy().isLockScreenViewAllowed(1))
            {
                if(mMultipleLockScreenSwitch != null) {
                    ((TwoStatePreference)mMultipleLockScreenSwitch).setChecked(false);
                    ((Preference)mMultipleLockScreenSwitch).setEnabled(false);
                }
            } else{
                boolean multipleLockscreenOn = Settings.System.getInt(getContentResolver(), "kg_multiple_lockscreen", 1) == 1;
                if(mMultipleLockScreenSwitch != null) {
                    ((TwoStatePreference)mMultipleLockScreenSwitch).setChecked(multipleLockscreenOn);
                    ((Preference)mMultipleLockScreenSwitch).setEnabled(Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1) == 1);
                }
            }

            if(mMultipleLockScreenSwitch != null) {
                ((Preference)mMultipleLockScreenSwitch).setOnPreferenceChangeListener(this);
                ((TwoStatePreference)mMultipleLockScreenSwitch).setChecked(Settings.System.getInt(getContentResolver(), "kg_multiple_lockscreen", 0) != 0);
            }

            if(mClockMenu != null){
                mClockMenu.setEnabled(Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1) == 1);
            }
            if(mMyProfileMenu != null) {
                ((Preference)mMyProfileMenu).setOnPreferenceChangeListener(this);
                ((TwoStatePreference)mMyProfileMenu).setChecked(Settings.System.getInt(getContentResolver(), "my_profile_enabled", 0) != 0);
                ((Preference)mMyProfileMenu).setEnabled(Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1) == 1);
            }
            if(mMagazineCard != null) {
                mMagazineCard.setOnPreferenceChangeListener(this);
            }
            if( mSayYourWakeUp != null ) {
                ((Preference)mSayYourWakeUp).setOnPreferenceChangeListener(this);
                ((TwoStatePreference)mSayYourWakeUp).setChecked(Settings.System.getInt(getContentResolver(), "wake_up_lock_screen", 0) == 1);
                ((Preference)mSayYourWakeUp).setEnabled(Settings.System.getInt(getContentResolver(), "easy_mode_switch", 1)==1);
            }
            if (isSvoiceOption == false && mSayYourWakeUp != null) {
                ((Preference)mSayYourWakeUp).setEnabled(false);
            }
            if(mAdditionalInfo != null) {
                ((Preference)mAdditionalInfo).setOnPreferenceChangeListener(this);
                ((TwoStatePreference)mAdditionalInfo).setChecked(
                            Settings.System.getInt(getContentResolver(),
                            "lock_additional_info", 1) == 1);
            }
        }

        // Search handling for the four 2013 switches: set the switch, persist through
        // onPreferenceChange when it is enabled, and clear mOpenDetailMenu once the key matched.
        // initArrayLinkKey runs only when a setting value was supplied.
        mOpenDetailMenu = temp;
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu) {
            if (mSettingValue != -1) {
                String searchMenuKey = getArguments().getString(
                        "extra_parent_preference_key");
                boolean enable = (mSettingValue == 1) ? true : false;

                if (KEY_MULTIPLEWIDGET_SCREEN_SWITCH.equals(searchMenuKey)) {
                    if (mMultipleLockScreenSwitch != null
                            && mMultipleLockScreenSwitch.isEnabled()) {
                        ((TwoStatePreference)mMultipleLockScreenSwitch).setChecked(enable);
                        onPreferenceChange(mMultipleLockScreenSwitch, enable);
                    }
                    mOpenDetailMenu = false;
                } else if (KEY_SHORTCUT_MENU.equals(searchMenuKey)) {
                    if (mShortcutMenu != null
                            && mShortcutMenu.isEnabled()) {
                        ((TwoStatePreference)mShortcutMenu).setChecked(enable);
                        onPreferenceChange(mShortcutMenu, enable);
                    }
                    mOpenDetailMenu = false;
                } else if (KEY_MY_PROFILE.equals(searchMenuKey)) {
                    if (mMyProfileMenu != null
                            && mMyProfileMenu.isEnabled()) {
                        ((TwoStatePreference)mMyProfileMenu).setChecked(enable);
                        onPreferenceChange(mMyProfileMenu, enable);
                    }
                    mOpenDetailMenu = false;
                } else if ("lock_screen_wakeup_settings".equals(searchMenuKey)) {
                    if (mSayYourWakeUp != null
                            && mSayYourWakeUp.isEnabled()) {
                        ((TwoStatePreference)mSayYourWakeUp).setChecked(enable);
                        onPreferenceChange(mSayYourWakeUp, enable);
                    }
                    mOpenDetailMenu = false;
                }
                super.initArrayLinkKey();
            }
        }

        super.openSearchDetailMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mSafetyZoneObserver);
        // A lock-effect list dialog still open at pause is dismissed, so it does not outlive the
        // page.
        if (mUnlockEffect != null && mUnlockEffect.getDialog() != null) {
            mUnlockEffect.getDialog().dismiss();
            Log.secD(TAG, "onPause(), dismiss mUnlockEffect dialog");
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String key = preference.getKey();

        // When opened from search, a clicked check box is first forced to the requested state. The
        // handler below then persists that state instead of the user's toggle.
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
                && mOpenDetailMenu) {
            if (mSettingValue != -1 && preference instanceof CheckBoxPreference) {
                boolean enable = (mSettingValue == 1) ? true : false;
                CheckBoxPreference chkbox = (CheckBoxPreference) preference;
                if (chkbox.isEnabled()) {
                    chkbox.setChecked(enable);
                }
            }
        }

        boolean isPrev = (Settings.System.getInt(getContentResolver(),
                "lockscreen_wallpaper", 1) == 1);
        int isPanning = Settings.Secure.getInt(getContentResolver(),
                "lock_motion_tilt_to_unlock", 0);
        int isink = Settings.System.getInt(getContentResolver(),
                    "pen_hovering_ink_effect", 0);

        LockPatternUtils lockPatternUtils = mChooseLockSettingsHelper.utils();
        if (KEY_SET_OR_CHANGE_LOCK.equals(key)) {
            startFragment(this,
                    "com.android.settings_ex.ChooseLockGeneric$ChooseLockGenericFragment",
                    CHANGE_LOCK_METHOD_REQUEST, null);
        } else if (KEY_BIOMETRIC_WEAK_IMPROVE_MATCHING.equals(key)) {
            ChooseLockSettingsHelper helper = new ChooseLockSettingsHelper(this.getActivity(), this);
            // launchConfirmationActivity returns false when no challenge is needed, and then the
            // improvement screen starts directly. Otherwise onActivityResult starts it after a
            // RESULT_OK.
            if (!helper.launchConfirmationActivity(CHANGE_BIOMETRIC_WEAK_IMPROVE_REQUEST, null, null)) {
                startBiometricWeakImprove();
            }
        } else if (BIOMETRIC_WEAK_LIVELINESS.equals(key)) {
            // Turning liveliness on takes effect at once. Turning it off re-checks the box and
            // demands confirmation: with no challenge available it is disabled here, otherwise
            // onActivityResult disables it on RESULT_OK.
            if (isToggled(preference)) {
                LockPatternUtilsSec.setBiometricWeakLivelinessEnabled(lockPatternUtils, true);
            } else {
                mBiometricWeakLiveliness.setChecked(true);
                // launch challenge
                final ChooseLockSettingsHelper helper = new ChooseLockSettingsHelper(getActivity(),
                        this);
                if (!helper.launchConfirmationActivity(CHANGE_UNLOCK_BIOMETRIC_WEAK, null, null)) {
                    LockPatternUtilsSec.setBiometricWeakLivelinessEnabled(lockPatternUtils, false);
                    mBiometricWeakLiveliness.setChecked(false);
                }
            }
        }else if (KEY_LOCKENABLED.equals(key)) {
            LockPatternUtilsSec.setLockPatternEnabled(lockPatternUtils, isToggled(preference));
        } else if (KEY_VISIBLE_PATTERN.equals(key)) {
            lockPatternUtils.setVisiblePatternEnabled(isToggled(preference), UserHandle.myUserId());
        } else if (KEY_QUICK_NOTE.equals(key)) {
            // These direct writes read the check box after the framework has already toggled it,
            // so the stored 1 or 0 matches the new state.
            Settings.Secure.putInt(getContentResolver(), "lock_screen_quick_note", mQuicknote.isChecked() ? 1 : 0);
        } else if (KEY_VISIBLE_SIGNATURE.equals(key)) {
            LockPatternUtilsSec.setVisibleSignatureEnabled(lockPatternUtils, isToggled(preference));
        } else if (KEY_UNLOCK_TACTILE_FEEDBACK.equals(key)) {
        } else if (KEY_POWER_INSTANTLY_LOCKS.equals(key)) {
            lockPatternUtils.setPowerButtonInstantlyLocks(isToggled(preference), UserHandle.myUserId());
        } else if (KEY_ENABLE_WIDGETS.equals(key)) {
            LockPatternUtilsSec.setWidgetsEnabled(lockPatternUtils, mEnableKeyguardWidgets.isChecked());
        } else if (preference == findPreference(KEY_OWNER_INFO_SETTINGS)) {
            showDialog();
        } else if (preference.equals(mUnlockEffect)) {
            if (mInkEffect != null) {
                if ((isEffect())) {
                    mInkEffect.setEnabled(true);
                } else {
                    mInkEffect.setEnabled(false);
                }
            }
        } else if (preference.equals(mHelpText)) {
            Settings.System.putInt(getContentResolver(), "unlock_text", mHelpText
                    .isChecked() ? 1 : 0);

        } else if (preference.equals(mAutomaticUnlock)) {
            Settings.System
                    .putInt(getContentResolver(), "automatic_unlock", mAutomaticUnlock
                            .isChecked() ? 1 : 0);

        } else if (preference.equals(mSayCommand)) {
            Settings.System.putInt(getContentResolver(), "wake_up_lock_screen",
                    mSayCommand.isChecked() ? 1 : 0);

        } else if (preference.equals(mDualclock)) {
            // On a domestic SKT model outside the oversea network, a click shows a non-cancelable
            // notice. It returns true without calling the base click handling.
            if(!"oversea".equals(android.os.SystemProperties.get("ril.currentplmn"))
                    && Utils.isDomesticSKTModel()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.dual_clock_dialog_title);
                builder.setMessage(R.string.dual_clock_roaming_only_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.setCancelable(false);
                builder.show();
                return true;
            }
        } else if (preference.equals(mInkEffect)) {

            Intent intent = new Intent();
            // Tablets and phones start different preview actions by implicit intent.
            if (Utils.isTablet(getActivity())) {
                startActivity(new Intent("com.android.settings_ex.InkeffectPreviewTablet"));
            } else {
                startActivity(new Intent("com.android.settings_ex.InkeffectPreview"));
            }

        } else if (preference.equals(mAutoSwipe)) {
            Settings.Secure.putInt(getContentResolver(),
                    "auto_swipe_main_user", mAutoSwipe.isChecked() ? 1 : 0);
        } else if (preference.equals(mMyProfileMenu)) {
            // The profile and magazine panels open only when the host is a PreferenceActivity. Any
            // other host ignores the click.
            if (getActivity() instanceof PreferenceActivity) {
                ((PreferenceActivity)getActivity()).startPreferencePanel(
                        "com.android.settings_ex.myprofile.PersonalMessage", null,
                        R.string.personal_message_panel_title, "", this, 0);
            }
        } else if (preference.equals(mMagazineCard)) {
            if (getActivity() instanceof PreferenceActivity) {
                ((PreferenceActivity)getActivity()).startPreferencePanel(
                        "com.android.settings_ex.MagazineCard", null,
                        R.string.magazine_card_title, "", this, 0);
            }
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    void showDialog() {
        OwnerInfoSettings.newInstance(R.string.owner_info_dialog_title).show(getFragmentManager(), "dialog");
    }

    /**
     * The cast assumes a CheckBoxPreference. The keys routed here all come from check boxes in the
     * XML.
     */
    private boolean isToggled(Preference pref) {
        return ((CheckBoxPreference) pref).isChecked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmed improve request starts the improvement screen. A confirmed liveliness
        // challenge turns liveliness off and unchecks the box.
        if (requestCode == CHANGE_BIOMETRIC_WEAK_IMPROVE_REQUEST && resultCode == Activity.RESULT_OK) {
            startBiometricWeakImprove();
        } else if (requestCode == CHANGE_UNLOCK_BIOMETRIC_WEAK && resultCode == Activity.RESULT_OK) {
            LockPatternUtils lockPatternUtils = mChooseLockSettingsHelper.utils();
            LockPatternUtilsSec.setBiometricWeakLivelinessEnabled(lockPatternUtils, false);
            if (mBiometricWeakLiveliness != null)
                mBiometricWeakLiveliness.setChecked(false);
        } else {
            // Every other result, including the lock chooser return and any cancelled
            // confirmation, clears a ripple value of 2 under a pattern lock and rebuilds. The page
            // then reflects a newly chosen lock type.
            if(mLockPatternUtils.isSecure(UserHandle.myUserId()) && mLockPatternUtils.getKeyguardStoredPasswordQuality(UserHandle.myUserId()) == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
                int cv = Settings.System.getInt(getContentResolver(), "lockscreen_ripple_effect", 1);
                if (cv == 2) {
                    Settings.System.putInt(getContentResolver(), "lockscreen_ripple_effect", 0);
                }
            }
            createPreferenceHierarchy();
        }
    }

    /**
     * Returns true in every case, so the framework always keeps the new value. The first chain
     * matches by identity or key; the second chain, used only under the 2013 UI, runs
     * independently afterwards.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mLockAfter) {
            int timeout = Integer.parseInt((String) newValue);
            // Standard values are also saved as a rollback copy. Anything else, such as the custom
            // ceiling entry (for example 570000), is stored as the fixed value 1800001 instead.
            if (isInDefaultTimeoutList(timeout)) {
                Settings.Secure.putInt(getContentResolver(),
                        "lock_after_timeout_rollback", timeout);
            } else {
                timeout = 1800001;
            }
            try {
                Settings.Secure.putInt(getContentResolver(),
                    "lock_screen_lock_after_timeout", timeout);
            } catch (NumberFormatException e) {
                Log.e("SecuritySettings", "could not persist lockAfter timeout setting", e);
            }
            long mScreenTimeout = Settings.System.getLong(getContentResolver(),
                    "screen_off_timeout", 30000);
            // Under device lock time, a non-zero timeout shorter than the screen timeout (default
            // 30000 ms) shows the warning dialog. The setting is stored anyway.
            if (isDeviceLockTime && (timeout != 0) && (timeout < mScreenTimeout)) {
                showDeviceLockDialog();
            }
            updateLockAfterPreferenceSummary();
        } else if (preference == mSignatureVerificationLevel) {
            int level = Integer.parseInt((String) newValue);
            try {
                Settings.Secure.putInt(getContentResolver(),
                        "lock_signature_verification_level", level);
            } catch (NumberFormatException e) {
                Log.e("SecuritySettings", "could not persist signature verification level setting", e);
            }
            setupSignatureVerificationLevelPreference(true);
        } else if (preference.equals(mDualclock)) {
            // On a domestic SKT model outside the oversea network, the change is not written. OK
            // on the notice resets the switch from dualclock_menu_settings, undoing the flip the
            // framework applied.
            if (!"oversea".equals(android.os.SystemProperties.get("ril.currentplmn"))
                    && Utils.isDomesticSKTModel()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.dual_clock_dialog_title);
                builder.setMessage(R.string.dual_clock_roaming_only_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((TwoStatePreference)mDualclock).setChecked(Settings.System.getInt(getContentResolver(),
                                "dualclock_menu_settings", 1) != 0);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                Settings.System.putInt(getContentResolver(), "dualclock_menu_settings",
                        (((Boolean)newValue).booleanValue() == true) ? 1 : 0);
            }
        } else if (preference.equals(mSafetyZone)) {
            // Turning the zone on shows the info dialog unless the user opted out. After an
            // opt-out, an empty zone list leads to the enable dialog, and any other value,
            // including null, writes 1 at once.
            boolean isEnableSafetyZone = ((Boolean)newValue).booleanValue();
            if(isEnableSafetyZone) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                        KEY_SAFETYZONE_SETTINGS, Context.MODE_WORLD_READABLE);

                if(sharedPreferences != null) {
                    if(sharedPreferences.getBoolean("DoNotShowDialogOn", false) == false) {
                        showSafetyZoneInfoDialog();
                    } else {
                        String safetyZoneList = Settings.System.getString(getContentResolver(), "safety_zone_list");
                        if("".equals(safetyZoneList)) {
                            showSafetyZoneEnableDialog();
                        } else {
                            Settings.System.putInt(getContentResolver(), "safety_zone_enable",
                                    1);
                        }
                    }
                }
            } else {
                // Turning off always writes 0. A toast is shown only when the stored value was on.
                int isEnable = Settings.System.getInt(getContentResolver(),
                        "safety_zone_enable", 0);
                if(isEnable != 0) {
                   Toast.makeText(getActivity(), getString(R.string.safety_zone_turned_off_toast), Toast.LENGTH_SHORT)
                     .show();
                   Settings.System.putInt(getContentResolver(), "safety_zone_enable",
                        isEnableSafetyZone ? 1 : 0);
                } else {
                   Settings.System.putInt(getContentResolver(), "safety_zone_enable",
                        isEnableSafetyZone ? 1 : 0);
                }
            }
        } else if (preference == mUnlockEffect) {
            // Stores the chosen effect number, refreshes the summary, and re-evaluates whether ink
            // effect is enabled, since only value 2 allows it.
            int value = Integer.parseInt((String) newValue);
            Settings.System
                    .putInt(getContentResolver(), "lockscreen_ripple_effect", value);
            updateRippleEffectPreferenceSummary();
            if (mInkEffect != null) {
                if ((isEffect())) {
                    mInkEffect.setEnabled(true);
                } else {
                    mInkEffect.setEnabled(false);
                }
            }
            Log.secD(TAG, " LockScreen : lockscreen_ripple_effect :" + value);
        } else if (preference == mSetShortcuts) {
            // A shortcut mode of 2 makes updateSetSchortcutsMenu show the favorite apps screen;
            // other modes hide it.
            int setShortcutsValue = Integer.parseInt((String) newValue);
            Settings.System.putInt(getContentResolver(), "set_shortcuts_mode",
                    setShortcutsValue);
            updateSetSchortcutsMenu();
            Log.secD(TAG, " SET_SHORTCUTS_MODE :" + setShortcutsValue);
        } else if (preference == mFingerPrint) {
            if((Boolean) newValue) {
                Settings.System.putInt(getContentResolver(),
                        "lock_screen_fingerprint_shortcut", 1);
            } else {
                Settings.System.putInt(getContentResolver(),
                        "lock_screen_fingerprint_shortcut", 0);
            }
        } else if (preference == mShortcutMenu) {
            // The shortcut setting is written and the change broadcast only when restriction view
            // 2 allows it, or when no enterprise service exists. The broadcast carries the new
            // state in the isEnable extra.
            if( getEDM() == null ||
                    mEDM.getRestrictionPolicy().isLockScreenViewAllowed(2)) {
                int shortCut = ((Boolean) newValue) ? 1 : 0;
                Settings.System.putInt(getContentResolver(), "lock_screen_shortcut", shortCut);
                Intent intent = new Intent("com.android.settings_ex.LOCK_SCREEN_SHORTCUT_CHANGED");
                intent.putExtra("isEnable", (Boolean) newValue);
                getActivity().sendBroadcast(intent);
            }
        } else if (KEY_MULTIPLEWIDGET_SCREEN.equals(preference.getKey())) {
            // The check-box form of multiple lock screen is written only when restriction view 1
            // allows it. The log re-reads the stored value to confirm the write.
            if( getEDM() == null ||
                    mEDM.getRestrictionPolicy().isLockScreenViewAllowed(1) ) {
                int multilelockscreen = ((Boolean) newValue) ? 1 : 0;
                Settings.System.putInt(getContentResolver(), "kg_multiple_lockscreen", multilelockscreen);
                Log.secD(TAG, "Multiple lock screen : " + Settings.System.getInt(getContentResolver(), "kg_multiple_lockscreen", 1));
            }
        }

        if (Utils.isSettingsUI2013Supported()) {
            if (preference == mMyProfileMenu) {
                int showmyprofile = ((Boolean) newValue) ? 1 : 0;
                Settings.System.putInt(getContentResolver(), "my_profile_enabled", showmyprofile);
            } else if (preference == mSayYourWakeUp) { //enable your wake up engine
                int enable = ((Boolean) newValue) ? 1 : 0;
                Settings.System.putInt(getContentResolver(), "wake_up_lock_screen", enable);
            } else if (preference == mMultipleLockScreenSwitch){
                int multilelockscreen = ((Boolean) newValue) ? 1 : 0;
                Settings.System.putInt(getContentResolver(), "kg_multiple_lockscreen", multilelockscreen);
            } else if (preference == mAdditionalInfo) {
                final int enabled = ((Boolean) newValue) ? 1 : 0;
                // Enabling additional info while the weather part (default 1) is on checks
                // connectivity and warns with a toast when offline. The setting is still written.
                final int WeatherInfo = Settings.System.getInt(getActivity().getContentResolver(),
                            "lock_additional_weather", 1); //if enabled weather widget
                if( (enabled == 1) && (WeatherInfo != 0) ) {
                    if(!checkNetwork())
                        Toast.makeText(getActivity(), R.string.additional_info_no_network_toast, Toast.LENGTH_LONG).show();
                }

                // One of two weather daemon actions is chosen by isDomesticModel. Both carry START
                // true only when enabling with weather on, otherwise false, plus fixed PACKAGE and
                // CP extras.
                if(Utils.isDomesticModel()) {
                    Intent locationInfo = new Intent("com.sec.android.widgetapp.ap.kweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
                    if( (enabled == 1) && (WeatherInfo != 0) ){
                        locationInfo.putExtra("START", true);
                    } else {
                        locationInfo.putExtra("START", false);
                    }
                    locationInfo.putExtra("PACKAGE", "android");
                    locationInfo.putExtra("CP", "Kweather");
                    getActivity().sendBroadcast(locationInfo);
                } else {
                    Intent locationInfo = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
                    if( (enabled == 1) && (WeatherInfo != 0) ) {
                        locationInfo.putExtra("START", true);
                    } else {
                        locationInfo.putExtra("START", false);
                    }
                    locationInfo.putExtra("PACKAGE", "android");
                    locationInfo.putExtra("CP", "Accuweather");
                    getActivity().sendBroadcast(locationInfo);
                }
                Settings.System.putInt(getActivity().getContentResolver(), "lock_additional_info",
                        enabled);
            }
        }
        return true;
    }

    /**
     * Reads the effect with default 0, selects it, and copies the name whose value matches into
     * the summary. It loops over the names, which may be fewer than the values after trimming, and
     * leaves the summary unchanged when nothing matches.
     */
    private void updateRippleEffectPreferenceSummary() {
        CharSequence[] entries = mUnlockEffect.getEntries();
        CharSequence[] values = mUnlockEffect.getEntryValues();

        int EffectPostion = Settings.System.getInt(getContentResolver(),
                "lockscreen_ripple_effect", 0);
        mUnlockEffect.setValue(String.valueOf(EffectPostion));
        for (int i = 0; i < entries.length; i++) {
            if (EffectPostion == Integer.valueOf(values[i].toString())) {
                mUnlockEffect.setSummary(entries[i].toString());
            }
        }

    }

    /**
     * OK opens the safety zone screen in first mode and writes safety_zone_enable 1. Cancel only
     * unchecks the switch, so the stored value stays as it was.
     */
    private void showSafetyZoneEnableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.safety_zone_enable_dialog_message)
                .setTitle(R.string.safety_zone_enable_dialog_title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.secD(TAG, "showSafetyZoneEnableDialog(), ok");
                        Bundle arg = new Bundle();
                        arg.putBoolean("first_mode", true);
                        ((PreferenceActivity)getActivity()).startPreferencePanel(
                                SafetyZoneSettings.class.getName(), arg,
                                R.string.safety_zone_title, null, null, 0);
                        Settings.System.putInt(getContentResolver(), "safety_zone_enable", 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.secD(TAG, "showSafetyZoneEnableDialog(), cancel");
                        ((TwoStatePreference)mSafetyZone).setChecked(false);
                    }
                }).show();
    }

    private void showSafetyZoneInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Any earlier info dialog is dismissed first, so only one instance exists.
        if (mSafetyZoneInfoDialog != null) {
            mSafetyZoneInfoDialog.dismiss();
            mSafetyZoneInfoDialog = null;
        }

        LayoutInflater factory = (LayoutInflater)getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View layout = factory.inflate(R.layout.safety_zone_info_dialog, null);
        ((TextView)layout.findViewById(R.id.safety_zone_info_txt))
                .setText(R.string.safety_zone_info_text);

        builder.setView(layout);
        builder.setTitle(R.string.safety_zone_title);
        builder.setPositiveButton(R.string.wifi_ap_switch_ok, null);

        mSafetyZoneInfoDialog = builder.create();
        mSafetyZoneInfoDialog.show();
        // Runs on any dismissal, whether the button or back. A checked box saves the opt-out flag;
        // then the zone list decides between the enable dialog and writing 1, as in
        // onPreferenceChange.
        mSafetyZoneInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                TwCheckBox chkbox = (TwCheckBox)layout.findViewById(R.id.safety_zone_info_checkbox);

                if(chkbox.isChecked() == true) {
                    SharedPreferences safetyZonePrefs = getActivity().getSharedPreferences(
                            KEY_SAFETYZONE_SETTINGS, Context.MODE_WORLD_READABLE);
                    SharedPreferences.Editor ed = safetyZonePrefs.edit();
                    ed.putBoolean("DoNotShowDialogOn", true);
                    ed.commit();
                }

                String safetyZoneList = Settings.System.getString(getContentResolver(), "safety_zone_list");
                if ("".equals(safetyZoneList)) {
                    showSafetyZoneEnableDialog();
                } else {
                    Settings.System.putInt(getContentResolver(), "safety_zone_enable", 1);
                }
            }
        });
    }

    public void startBiometricWeakImprove() {
        Intent i = new Intent();
        // Starts an explicit component by package and class name. The activity must be installed,
        // or startActivity throws.
        i.setClassName("com.android.facelock", "com.android.facelock.AddToSetup");
        startActivity(i);
    }

    // Builds a "minutes seconds" description of a lock timeout
    private String getTimeoutNewEntry(long timeout) {
        // Converts milliseconds to whole seconds, then splits into minutes and seconds. For
        // example, 570000 gives 9 minutes and 30 seconds, joined by one space, and values under
        // 1000 give an empty string.
        long t = timeout / 1000;
        long minutes = t / 60;
        long seconds = t % 60;
        String strMinute = "";
        String strSecond = "";
        String strTimeoutDesc = "";

        if (minutes > 0) {
            // Uses plural quantity strings, so the unit wording follows the count, such as 1
            // versus 9 minutes.
            strMinute = String.format(
                    getResources().getQuantityString(R.plurals.timeout_minutes, (int)minutes),
                    (int)minutes);
            strTimeoutDesc += strMinute;
        }

        if (minutes > 0 && seconds > 0) {
            strTimeoutDesc += " ";
        }

        if (seconds > 0) {
            strSecond = String.format(
                    getResources().getQuantityString(R.plurals.timeout_seconds, (int)seconds), (int)seconds);
            strTimeoutDesc += strSecond;
        }
        Log.secD(TAG, "getTimeoutNewEntry : " + strTimeoutDesc);

        return strTimeoutDesc;
    }

    public void showDeviceLockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Replaces any earlier warning dialog before building a new one from the inflated layout.
        if (mDeviceLockDialog != null) {
            mDeviceLockDialog.dismiss();
            mDeviceLockDialog = null;
        }

        Context context = getActivity().getApplicationContext();
        LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = factory.inflate(R.layout.device_lock_dialog, null);
        ((TextView)layout.findViewById(R.id.tv_smartcall_msg))
                .setText(R.string.device_lock_dialog_text);

        builder.setView(layout);
        builder.setTitle(R.string.device_lock_dialog_title);
        builder.setPositiveButton(android.R.string.ok, null);

        mDeviceLockDialog = builder.create();
        mDeviceLockDialog.show();
    }

    /**
     * An exact match against the resource list for the current mode. The device-lock list applies
     * when isDeviceLockTime is set, another list otherwise.
     */
    private boolean isInDefaultTimeoutList(long timeout) {
        boolean result = false;
        String[] values = null;
        if (isDeviceLockTime) {
            values = getResources().getStringArray(R.array.device_lock_time_values);
        } else {
            values = getResources().getStringArray(R.array.lock_after_timeout_values);
        }

        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (Long.valueOf(values[i]) == timeout) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Reads set_shortcuts_mode (default 1). If the list is still on screen, favorite apps is
     * removed unless the mode is 2, when it is appended to the end of the root. The summary is
     * then taken from the first matching entry.
     */
    private void updateSetSchortcutsMenu() {
        CharSequence[] entries = mSetShortcuts.getEntries();
        CharSequence[] values = mSetShortcuts.getEntryValues();

        //setShortcuts
        int setShortcutsValue = Settings.System.getInt(getContentResolver(),
                "set_shortcuts_mode", 1);

        if (null != (ListPreference)getPreferenceScreen().findPreference(KEY_SET_SHORTCUTS_SCREEN) &&
                mFavoriteApps != null) {
            if( setShortcutsValue != 2 )
            {
                getPreferenceScreen().removePreference(mFavoriteApps);
            } else{
                getPreferenceScreen().addPreference(mFavoriteApps);
            }
        }

        mSetShortcuts.setValue(String.valueOf(setShortcutsValue));
        for (int i = 0; i < entries.length; i++) {
            if (setShortcutsValue == Integer.valueOf(values[i].toString())) {
                mSetShortcuts.setSummary(entries[i].toString());
                break;
            }
        }
    }

    private int getTypeOfCover() {
        // Returns 1 when the sysfs file is missing, unreadable or unparsable. A missing file also
        // makes isCoverVerified false, so the cover items are all removed anyway.
        int coverType = 1;
        File moduleFile = new File("/sys/devices/w1_bus_master1/w1_master_check_id");
        if (!moduleFile.exists()) return coverType;

        FileReader fr = null;
        try {
            fr = new FileReader("/sys/devices/w1_bus_master1/w1_master_check_id");
            char[] buffer = new char[15];
            // Reads up to 15 characters and drops the last one read, a trailing newline. For
            // example, "0\n" reads 2 characters and parses "0" as type 0.
            int length = fr.read(buffer);
            if (length > 0) {
                String id = new String(buffer, 0, --length);
                coverType = Integer.parseInt(id);
            }
        } catch (IOException ie) {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ie2) {
                    //ignore
                }
            }
        } catch (NumberFormatException ne) {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ie2) {
                    //ignore
                }
            }
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ie2) {
                    //ignore
                }
            }
        }
        return coverType;
    }

    /**
     * Verified only when the sysfs value parses to 0. A missing file, read error or non-numeric
     * text leaves the result false.
     */
    private boolean isCoverVerified() {
        boolean isVerified = false;
        File moduleFile = new File("/sys/devices/w1_bus_master1/w1_master_verify_mac");
        if (!moduleFile.exists()) return isVerified;

        FileReader fr = null;
        try {
            fr = new FileReader("/sys/devices/w1_bus_master1/w1_master_verify_mac");
            char[] buffer = new char[15];
            int length = fr.read(buffer);
            if (length > 0) {
                // As with the cover type, the last character read is dropped before parsing, so
                // "0\n" becomes "0" and counts as verified.
                String val = new String(buffer, 0, --length);
                int result = Integer.parseInt(val);
                if (result == 0) isVerified = true;
            }
        } catch (IOException ie) {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ie2) {
                    //ignore
                }
            }
        }  catch (NumberFormatException ne) {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ie2) {
                    //ignore
                }
            }
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ie2) {
                    //ignore
                }
            }
        }
        return isVerified;
    }

    /**
     * Reports connected if Wi-Fi is connected or mobile data is connected. Mobile is consulted
     * even without Wi-Fi network info, and both missing gives false.
     */
    public boolean checkNetwork() {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null) {
            isConnected = networkInfo.isConnected();
        }
        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if( networkInfo != null) {
            isConnected = isConnected || networkInfo.isConnected();
        }
        return isConnected;
    }

}
