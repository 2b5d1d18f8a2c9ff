/*
 * Builds a screen of feature switches from an XML preference resource, keeps each switch in step
 * with an integer in Settings.System, and opens a help dialog when a row is clicked. onCreate
 * finds the switch rows. initUI runs on every resume: it re-reads the stored values, hides rows
 * the device or its sales code does not support, and attaches this fragment as the click and
 * change listener. A click goes through onPreferenceClick to one of the make...Layout builders,
 * whose view is shown by showGuideDialog. A toggle goes through onPreferenceChange, which writes
 * the setting and usually sends a change broadcast. While TalkBack is on, several toggles instead
 * open a dialog that either turns TalkBack off and enables the feature, or reverts the switch
 * through mSwitchUncheckHandler.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.app.CscFeature;
import com.sec.android.hardware.SecHardwareInterface;

public class FeatureSettings extends SettingsPreferenceFragment implements
	Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Keys of the rows declared in the feature_setting XML, looked up in onCreate.
     * showTalkBackDisableDialog compares preference.getKey() against the same text as string
     * literals, so renaming a key here also means changing those literals.
     */
    private static final String KEY_SBEAM = "sbeam";
    private static final String KEY_AIR_VIEW = "air_view";
    private static final String KEY_AIR_MOTION = "air_motion";
    private static final String KEY_VOICE_CMD = "voice_cmd";
    private static final String KEY_SMART_STAY = "smart_stay";
    private static final String KEY_SMART_PAUSE = "smart_pause";
    private static final String KEY_SMART_SCROLL = "smart_scroll";
    private static final String KEY_EASY_MODE = "easy_mode";
    private static final String KEY_OP_MODE = "op_mode";
    private static final String KEY_SMART_BLOCK = "smart_block";
    private static final String KEY_ADAPT_DISPLAY = "adapt_display";
    private static final String KEY_MULTI_WINDOW = "multi_window";

    /**
     * Names of the Settings.System integers behind the switches. For the on/off entries 1 means
     * on, except EASY_MODE_SWITCH, whose encoding is inverted. SCREEN_MODE_SETTING holds a mode
     * number passed to SecHardwareInterface rather than a flag.
     */
    private static final String AIR_VIEW_MASTER_ON_OFF = "air_view_master_onoff";
    private static final String AIR_VIEW_ON_OFF = "finger_air_view";
    private static final String AIR_MOTION_ON_OFF = "air_motion_engine";
    private static final String AIR_MOTION_SCROLL_ON_OFF = "air_motion_scroll";
    private static final String AIR_MOTION_BROWSE_ON_OFF = "air_motion_turn";
    private static final String AIR_MOTION_MOVE_ON_OFF = "air_motion_item_move";
    private static final String VOICE_INPUT_CONTROL = "voice_input_control";
    private static final String INTELLIGENT_SLEEP_MODE = "intelligent_sleep_mode";
    private static final String EASY_MODE_SWITCH = "easy_mode_switch";
    private static final String OP_MODE_SWITCH = "op_mode_switch";
    private static final String SCREEN_MODE_AUTOMATIC_SETTING = "screen_mode_automatic_setting";
    private static final String SCREEN_MODE_SETTING = "screen_mode_setting";
    private static final String MULTI_WINDOW_ENABLED = "multi_window_enabled";

    /**
     * Opening either kind of dialog through showGuideDialog or showTalkBackDisableDialog dismisses
     * and clears both fields first, so only the newest of these two dialogs stays on screen.
     */
    private AlertDialog mGuideDialog = null;
    private AlertDialog mTalkbackDisableDialog = null;

    /**
     * Cached in onCreate and cast to TwoStatePreference for checked state and to Preference for
     * listeners. The XML must declare each key with a compatible type, or the casts in onCreate
     * throw ClassCastException.
     */
    private SwitchPreferenceScreen mSBeam;
    private SwitchPreferenceScreen mAirView;
    private SwitchPreferenceScreen mAirMotion;
    private SwitchPreferenceScreen mVoiceCmd;
    private SwitchPreferenceScreen mSmartStay;
    private SwitchPreferenceScreen mSmartPause;
    private SwitchPreferenceScreen mSmartScroll;
    private SwitchPreferenceScreen mEasyMode;
    private SwitchPreferenceScreen mOPMode;
    private SwitchPreferenceScreen mSmartBlock;
    private SwitchPreferenceScreen mAdapt;
    private SwitchPreferenceScreen mMulti;

    /**
     * Assigned at the start of initUI on every resume. onPreferenceChange and the dialog callbacks
     * read it, which works because the listeners are attached in initUI only after this
     * assignment.
     */
    ContentResolver mResolver;

    /**
     * Created in onCreate from the activity. Every make...Layout builder inflates through it, so
     * none of them may run before onCreate.
     */
    private LayoutInflater inflater;
    private PackageManager mPm;

    /**
     * Packages whose app labels are listed, in this order, in the adaptive display help text.
     * makeContentsString skips any that are not installed.
     */
    private static String[] mPackageName = {
        "com.sec.android.gallery3d",
        "com.sec.android.app.camera",
        "com.sec.android.app.sbrowser",
        "com.samsung.everglades.video",
        "tv.peel.samsung.app",
        "com.sec.readershub",
        "com.google.android.apps.books"
    };
    /**
     * True only on dual-folder China models. It makes the air motion, smart stay, smart pause and
     * smart scroll help texts append the folder-type guide paragraph.
     */
    private boolean mSupportFolderType;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Runs before the preferences are inflated and before initUI reads any setting, so the
        // switches shown later reflect whatever this call changes.
        if(Utils.isTalkBackEnabled(getActivity())) {
            Log.secD("FeatureSettings", "talkback is enabled, so samsung features are off");
            // The flag comes from the option_flag entry of the object returned by Utils, with 0 as
            // the default when that entry is absent, and is passed unchanged to
            // turnOffTalkBackExclusiveOptions.
            int mDisableExclusiveOptionsFlag = Utils.isTalkBackExclusiveOptionEnabled(getActivity()).getInt("option_flag", 0);
            Utils.turnOffTalkBackExclusiveOptions(getActivity(), mDisableExclusiveOptionsFlag);
        }
        // Must come before the findPreference calls below; until the hierarchy is inflated they
        // return null for every key.
        addPreferencesFromResource(R.xml.feature_setting);

        // findPreference returns null for a key missing from the XML. A null here would surface
        // later as a NullPointerException in initUI, not at this line.
        mSBeam = (SwitchPreferenceScreen) findPreference(KEY_SBEAM);
        mAirView = (SwitchPreferenceScreen) findPreference(KEY_AIR_VIEW);
        mAirMotion = (SwitchPreferenceScreen) findPreference(KEY_AIR_MOTION);
        mVoiceCmd = (SwitchPreferenceScreen) findPreference(KEY_VOICE_CMD);
        mSmartStay = (SwitchPreferenceScreen) findPreference(KEY_SMART_STAY);
        mSmartPause = (SwitchPreferenceScreen) findPreference(KEY_SMART_PAUSE);
        mSmartScroll = (SwitchPreferenceScreen) findPreference(KEY_SMART_SCROLL);
        mEasyMode = (SwitchPreferenceScreen) findPreference(KEY_EASY_MODE);
        mOPMode = (SwitchPreferenceScreen) findPreference(KEY_OP_MODE);
        mSmartBlock = (SwitchPreferenceScreen) findPreference(KEY_SMART_BLOCK);
        mAdapt = (SwitchPreferenceScreen) findPreference(KEY_ADAPT_DISPLAY);
        mMulti = (SwitchPreferenceScreen) findPreference(KEY_MULTI_WINDOW);

        // Resolved once per fragment creation, while getActivity() is guaranteed non-null during
        // onCreate.
        mPm = getActivity().getPackageManager();
        inflater = LayoutInflater.from(getActivity());
        mSupportFolderType = Utils.isDualFolderType(getActivity()) && Utils.isChinaModel();
    }

    /**
     * Called from every onResume, so each switch reflects the stored value each time the screen
     * comes back, including values written by turnOnEasyMode or the TalkBack dialog. A switch is
     * checked when its setting equals its on value. If a setting was never written, the default
     * passed to getInt decides: adaptive display and multi window start checked, easy mode
     * defaults to 1 and so starts unchecked, and the rest start unchecked. Every listed row gets
     * both listeners except mSBeam, which gets only the click listener.
     */
    private void initUI() {
        mResolver = getContentResolver();

        // Devices with automatic air view store the switch in the master setting, the others in
        // the finger setting. onPreferenceChange, turnOnEasyMode, turnOnOPMode and the TalkBack
        // dialog make the same choice, so all five places must change together.
        if(Utils.isAutoAirViewSupported()) {
            ((TwoStatePreference) mAirView)
                    .setChecked(Settings.System.getInt(mResolver,
                                        AIR_VIEW_MASTER_ON_OFF, 0) == 1);
        } else {
            ((TwoStatePreference) mAirView)
                    .setChecked(Settings.System.getInt(mResolver,
                                        AIR_VIEW_ON_OFF, 0) == 1);
        }

        ((TwoStatePreference) mAirMotion)
                .setChecked(Settings.System.getInt(mResolver,
                                        AIR_MOTION_ON_OFF, 0) == 1);
        ((TwoStatePreference) mVoiceCmd)
                .setChecked(Settings.System.getInt(mResolver,
                                        VOICE_INPUT_CONTROL, 0) == 1);
        ((TwoStatePreference) mSmartStay)
                .setChecked(Settings.System.getInt(mResolver,
                                        INTELLIGENT_SLEEP_MODE, 0) == 1);
        ((TwoStatePreference) mSmartPause)
                .setChecked(Settings.System.getInt(mResolver,
                                        "smart_pause", 0) == 1);

        ((TwoStatePreference) mSmartScroll)
                .setChecked(Settings.System.getInt(mResolver,
                                        "smart_scroll", 0) == 1);

        /* Easy mode on/off  0: on 1: off */
        ((TwoStatePreference) mEasyMode)
                .setChecked(Settings.System.getInt(mResolver, EASY_MODE_SWITCH, 1) == 0);

        ((TwoStatePreference) mSmartBlock)
                .setChecked(Settings.System.getInt(mResolver,
                                        "key_spam_smart", 0) == 1);

        ((TwoStatePreference) mAdapt)
                .setChecked(Settings.System.getInt(mResolver,
                            SCREEN_MODE_AUTOMATIC_SETTING, 1) == 1);

        ((TwoStatePreference) mMulti)
                .setChecked(Settings.System.getInt(getContentResolver(),
                                        MULTI_WINDOW_ENABLED, 1) == 1);

        ((Preference) mSBeam).setOnPreferenceClickListener(this);
        ((Preference) mAirView).setOnPreferenceClickListener(this);
        ((Preference) mAirView).setOnPreferenceChangeListener(this);
        ((Preference) mAirMotion).setOnPreferenceClickListener(this);
        ((Preference) mAirMotion).setOnPreferenceChangeListener(this);
        ((Preference) mVoiceCmd).setOnPreferenceClickListener(this);
        ((Preference) mVoiceCmd).setOnPreferenceChangeListener(this);
        ((Preference) mSmartStay).setOnPreferenceClickListener(this);
        ((Preference) mSmartStay).setOnPreferenceChangeListener(this);
        ((Preference) mSmartPause).setOnPreferenceClickListener(this);
        ((Preference) mSmartPause).setOnPreferenceChangeListener(this);

        ((Preference) mSmartScroll).setOnPreferenceClickListener(this);
        ((Preference) mSmartScroll).setOnPreferenceChangeListener(this);
        ((Preference) mEasyMode).setOnPreferenceClickListener(this);
        ((Preference) mEasyMode).setOnPreferenceChangeListener(this);
        ((Preference) mSmartBlock).setOnPreferenceClickListener(this);
        ((Preference) mSmartBlock).setOnPreferenceChangeListener(this);

        ((Preference) mAdapt).setOnPreferenceClickListener(this);
        ((Preference) mAdapt).setOnPreferenceChangeListener(this);

        ((Preference) mMulti).setOnPreferenceClickListener(this);
        ((Preference) mMulti).setOnPreferenceChangeListener(this);

        // Rows are removed after their listeners are attached. On later resumes removePreference
        // simply returns false for rows already gone, while the fields keep pointing at the
        // removed objects.
        PreferenceScreen ps = getPreferenceScreen();
        ps.removePreference(mOPMode);

        // The block row stays only when this CSC feature is enabled and the sales code differs
        // from the literal compared below. Either condition alone removes it.
        boolean enableBlackListForCHN = CscFeature.getInstance().getEnableStatus(
                                                "CscFeature_Setting_EnableMenuBlockCallMsg");

        String salesCode=Utils.readSalesCode();
        if(!enableBlackListForCHN || "CTC".equals(salesCode)) {
            ps.removePreference(mSmartBlock);
        }

        // A NameNotFoundException means the package checked here is not installed, and the voice
        // row is removed. The returned package info is discarded, so the flag only affects how
        // much data the lookup fetches.
        try {
            getActivity().getPackageManager().getPackageInfo("com.vlingo.midas", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            ps.removePreference(mVoiceCmd);
        }
        if (mVoiceCmd != null) {
        }

        // Multi window stays only when the platform reports this system feature and the sales code
        // equals the literal. For example, a device with the feature but any other sales code
        // loses the row.
        boolean supportMultiWindow = getPackageManager().hasSystemFeature("com.sec.feature.multiwindow");
        if(!supportMultiWindow || !"ATT".equals(Utils.readSalesCode())) {
            getPreferenceScreen().removePreference(mMulti);
        }
    }

    @Override
    public void onResume() {
        // initUI runs here rather than in onCreate, so the switches are synchronised with
        // Settings.System each time the fragment becomes visible.
        super.onResume();

        initUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The key listener is attached here because getListView needs the fragment's list view,
        // which exists by this callback but not yet in onCreate.
        super.onActivityCreated(savedInstanceState);
        if (Utils.isDualFolderType(getActivity())) {
            getListView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-up is handled, so a left or right press acts once per release.
                    // Key-down events and all other keys return false and fall through to the
                    // list's normal handling.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        SwitchPreferenceScreen preference;
                        boolean mIsConsumed = false;

                        switch(keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // The currently selected list row is the target. A null item
                                // returns false, leaving the key unconsumed.
                                Object item = getPreferenceScreen().getRootAdapter().getItem(getListView().getSelectedItemPosition());
                                if (item == null) {
                                    Log.secD("FeatureSettings", "dispatchKeyEvent item is null");
                                    return false;
                                }
                                // Rows that are not switch screens, such as category headers,
                                // break out with mIsConsumed still false, so the key continues to
                                // default handling.
                                if(item instanceof SwitchPreferenceScreen) {
                                    preference = (SwitchPreferenceScreen)item;
                                } else {
                                    break;
                                }

                                // performClick takes the same path as tapping the row, so it
                                // reaches this fragment's onPreferenceClick listener.
                                preference.performClick();
                                mIsConsumed = true;
                                break;
                            default:
                                break;
                        }

                        // True only after a switch row was clicked; the list then does not process
                        // the key any further.
                        return mIsConsumed;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Shows layout under title in a dialog with a single OK button. Any guide or TalkBack dialog
     * still open from this fragment is dismissed first.
     */
    public void showGuideDialog(View layout, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        if (mTalkbackDisableDialog != null) {
            mTalkbackDisableDialog.dismiss();
            mTalkbackDisableDialog = null;
        }

        builder.setView(layout);
        builder.setTitle(title);
        // The OK handler dismisses through the field rather than the dialog argument, so it acts
        // on whichever guide dialog was created most recently.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mGuideDialog.dismiss();
            }
        });

        // The field is replaced before show(), so a second call dismisses this dialog through the
        // checks above.
        mGuideDialog = builder.create();
        mGuideDialog.show();
    }

    /**
     * One-item help for the mSBeam row. The text changes from content1 to content2 when
     * getLaunchIntentForPackage returns null for the package checked here, meaning it has no
     * launchable activity.
     */
    public View makeSBeamLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        // The (String) cast requires an unstyled resource. getText returns a Spanned for styled
        // text, and the cast would then throw ClassCastException. The same rule applies to every
        // (String) getText cast in this class.
        String s = (String) getText(R.string.setting_sbeam_guide_content1);
        Intent i = getPackageManager().getLaunchIntentForPackage("com.sec.android.app.snotebook");
        if(i == null) {
            s = (String) getText(R.string.setting_sbeam_guide_content2);
        }
        // Both title rows are hidden and the image margin is zeroed, so the item shows only text
        // above the preview image.
        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        first.setTitle2Visibility(View.GONE);
        first.setImageMarginTop(0);
        first.setContentText(s);
        first.setContentImage(R.drawable.setting_feature_sbeam_preview);
        first.usePlayButton(false);
        helpContent.addView(first.getHelpView());

        return view;
    }

    /**
     * Stacks four titled help items inside help_content in this order: info preview, bar preview,
     * speed preview and magnifier.
     */
    public View makeAirViewLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        HelpItem infoPreview = new HelpItem(inflater);
        infoPreview.setTitleTextWithOutCategory(R.string.air_view_guide_text_info_preview);
        infoPreview.setContentText(R.string.air_view_guide_text_info_preview_desc);
        infoPreview.setContentImage(R.drawable.setting_feature_air_view_preview);
        helpContent.addView(infoPreview.getHelpView());

        HelpItem barPreview = new HelpItem(inflater);
        barPreview.setTitleTextWithOutCategory(R.string.air_view_guide_text_bar_preview);
        barPreview.setContentText(R.string.air_view_guide_text_bar_preview_desc);
        barPreview.setContentImage(R.drawable.air_view_bar_preview);
        helpContent.addView(barPreview.getHelpView());

        HelpItem speedPreview = new HelpItem(inflater);
        speedPreview.setTitleTextWithOutCategory(R.string.air_view_guide_text_speed_preview);
        speedPreview.setContentText(R.string.air_view_guide_text_speed_preview_desc);
        String salesCode = Utils.readSalesCode();
        // Only the speed preview image depends on region: the _hap drawable is used for these five
        // sales codes and the default one for any other code, including an unreadable one.
        if ("ATT".equals(salesCode) || "SPR".equals(salesCode) || "VZW".equals(salesCode) ||
                "TMB".equals(salesCode) || "USC".equals(salesCode)) {
            speedPreview.setContentImage(R.drawable.air_view_speed_preview_hap);
        } else {
            speedPreview.setContentImage(R.drawable.air_view_speed_preview);
        }
        helpContent.addView(speedPreview.getHelpView());

        HelpItem magniPreview = new HelpItem(inflater);
        magniPreview.setTitleTextWithOutCategory(R.string.air_view_guide_text_magni_preview);
        magniPreview.setContentText(R.string.air_view_guide_text_magni_preview_desc);
        magniPreview.setContentImage(R.drawable.setting_feature_air_view_magnifier_preview);
        helpContent.addView(magniPreview.getHelpView());

        return view;
    }

    /**
     * Adds up to four help items: a how-to entry whose text joins three resources around an
     * embedded icon, a gallery entry, an entry whose text depends on an installed package, and an
     * optional page-turn entry. The views are added in the order first, third, second, fourth, so
     * the variable names do not follow the on-screen order.
     */
    public View makeAirMotionLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        HelpItem first = new HelpItem(inflater);
        first.setTitleTextWithOutCategory(R.string.air_motion_guide_text_how_to_use);
        Resources res = getResources();
        String part1 = res.getString(R.string.air_motion_guide_text_how_to_use_desc1);
        // Ensures a sentence break before the next part. A string with a '.' anywhere gets only a
        // trailing space, any other string gets '. '. For example, 'Hover over the screen' becomes
        // 'Hover over the screen. ', while 'Hover. Then wait' becomes 'Hover. Then wait '.
        if (part1.contains(".")) {
            part1 += " ";
        } else {
            part1 += ". ";
        }

        // The integer fills the template's format placeholder. For the twelve sales codes below,
        // both the integer and the template are replaced by their _hap variants.
        int proper_distance = res.getInteger(R.integer.hoverzoom_sensible_distance_camera_zoom_under_settings_help);
        String part3 = String.format(res.getString(R.string.air_motion_guide_text_how_to_use_camera_zoom_desc2), proper_distance);
        String salesCode = Utils.readSalesCode();
        if ("ATT".equals(salesCode) || "SPR".equals(salesCode) || "VZW".equals(salesCode)
                || "TMB".equals(salesCode) || "USC".equals(salesCode)
                                || "CRI".equals(salesCode) || "VMU".equals(salesCode)
                                || "BST".equals(salesCode) || "XAS".equals(salesCode)
                                || "TFN".equals(salesCode) || "XAR".equals(salesCode)
                                || "CSP".equals(salesCode)) {
            proper_distance = res.getInteger(R.integer.hoverzoom_sensible_distance_camera_zoom_hap);
            part3 = String.format(res.getString(R.string.air_motion_guide_text_how_to_use_camera_zoom_hap_desc2), proper_distance);
        }

        // Same break rule as part1, but with a newline, so the move description starts on its own
        // line.
        if (part3.contains(".")) {
            part3 += "\n";
        } else {
            part3 += ".\n";
        }
        // For example, with part1 'A. ' and part3 'B.\n', the text becomes 'A. B.\n' followed by
        // the move description.
        String original_str = part1 + part3 + res.getString(R.string.air_motion_guide_text_how_to_use_move_desc3);
        // A Japanese locale replaces the assembled text. It skips the period handling, always uses
        // the non-hap template, and formats it with the literal 7 instead of the resource integer.
        if("ja".equals(getResources().getConfiguration().locale.getLanguage())) {
            original_str = res.getString(R.string.air_motion_guide_text_how_to_use_desc1)
                    + " " + String.format(res.getString(R.string.air_motion_guide_text_how_to_use_camera_zoom_desc2), 7)
                    + "\n" + res.getString(R.string.air_motion_guide_text_how_to_use_move_desc3);
        }
        // Runs after the Japanese override, so on dual-folder China models the assembled text plus
        // the folder guide wins regardless of locale.
        if (mSupportFolderType) {
            original_str = part1 + part3 + res.getString(R.string.air_motion_guide_text_how_to_use_move_desc3)
                    + res.getString(R.string.folder_type_guide_desc);
        }

        // If Utils.makeStringWithImage returns null, the item falls back to the plain
        // how_to_use_desc resource and the assembled text is dropped.
        SpannableString message_str = Utils.makeStringWithImage(original_str, res.getDrawable(R.drawable.air_motion_hover_zoom));
        if(message_str != null) {
            first.setContentText(message_str);
        } else {
            first.setContentText(R.string.air_motion_guide_text_how_to_use_desc);
        }
        first.setContentImage(R.drawable.setting_feature_air_view_how_to_use_preview);
        helpContent.addView(first.getHelpView());

        HelpItem third = new HelpItem(inflater);
        third.setTitleTextWithOutCategory(R.string.air_motion_guide_text_gallery);
        // The gallery description, a blank line, the shared desc2 heading and two dash-prefixed
        // lines. mGuideContent is reused for the next two items.
        String mGuideContent = res.getString(R.string.air_motion_guide_text_gallery_desc) + "\n\n" +
                res.getString(R.string.air_motion_guide_text_desc2) + "\n" +
                "- " + res.getString(R.string.air_motion_guide_text_gallery_desc_move) + "\n" +
                "- " + res.getString(R.string.air_motion_guide_text_gallery_desc_turn);
        third.setContentText(mGuideContent);
        third.setContentImage(R.drawable.setting_feature_air_view_gallery_preview);
        third.usePlayButton(false);
        helpContent.addView(third.getHelpView());

        HelpItem second = new HelpItem(inflater);
        second.setTitleTextWithOutCategory(R.string.air_motion_guide_text_snote);
        // The list ends with pen_move2 unless the package is found, when it ends with pen_move;
        // the lookup throws NameNotFoundException when the package is missing.
        mGuideContent = res.getString(R.string.air_motion_guide_text_snote_desc) + "\n\n" +
                  res.getString(R.string.air_motion_guide_text_desc2) + "\n" +
                  "- " + res.getString(R.string.air_motion_guide_text_snote_desc_undo) + "\n" +
                  "- " + res.getString(R.string.air_motion_guide_text_snote_desc_redo) + "\n" +
                  "- " + res.getString(R.string.air_motion_guide_text_snote_desc_zoom) + "\n" +
                  "- " + res.getString(R.string.air_motion_guide_text_snote_desc_move) + "\n" +
                  "- " + res.getString(R.string.air_motion_guide_text_snote_desc_pen_move2);
        try {
            if( getPackageManager().getPackageInfo("com.samsung.android.snote",
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES) != null) {
                 Log.secD("FeatureSettings", "S note is Installed.");
                 mGuideContent = res.getString(R.string.air_motion_guide_text_snote_desc) + "\n\n" +
                           res.getString(R.string.air_motion_guide_text_desc2) + "\n" +
                           "- " + res.getString(R.string.air_motion_guide_text_snote_desc_undo) + "\n" +
                           "- " + res.getString(R.string.air_motion_guide_text_snote_desc_redo) + "\n" +
                           "- " + res.getString(R.string.air_motion_guide_text_snote_desc_zoom) + "\n" +
                           "- " + res.getString(R.string.air_motion_guide_text_snote_desc_move) + "\n" +
                           "- " + res.getString(R.string.air_motion_guide_text_snote_desc_pen_move);
           }
        } catch(PackageManager.NameNotFoundException e) {
              e.printStackTrace();
              Log.secD("FeatureSettings", "S note is NOT Installed");
        }

        // Whatever mGuideContent holds at this point becomes this item's text.
        second.setContentText(mGuideContent);
        second.setContentImage(R.drawable.setting_feature_air_view_snote_preview);
        second.usePlayButton(false);
        helpContent.addView(second.getHelpView());

        // The page-turn item is added whenever ro.product.name differs from the literal. On that
        // product it is added only when the 2013 settings UI is unsupported and the device is not
        // both a China model and dual-folder.
        if ((!Utils.isSettingsUI2013Supported() &&
            (!Utils.isChinaModel() || !Utils.isDualFolderType(getActivity()))) ||
            !"jflterefreshspr".equals(SystemProperties.get("ro.product.name"))) {
        HelpItem fourth = new HelpItem(inflater);
        mGuideContent = res.getString(R.string.air_motion_guide_text_turnpage_desc);
        // The page-turn text uses its _hap variant for the same five sales codes that choose the
        // _hap speed image in makeAirViewLayout.
        if("ATT".equals(salesCode) || "SPR".equals(salesCode) || "VZW".equals(salesCode)
            || "TMB".equals(salesCode)|| "USC".equals(salesCode)) {
            mGuideContent = res.getString(R.string.air_motion_guide_text_turnpage_desc_hap);
        }
        fourth.setTitleTextWithOutCategory(R.string.air_motion_guide_text_turnpage);
        fourth.setContentText(mGuideContent);
        fourth.setContentImage(R.drawable.setting_feature_air_view_browse_preview);
        fourth.usePlayButton(false);
        helpContent.addView(fourth.getHelpView());
        }
        return view;
    }

    /**
     * Builds up to five text-only items, each from a template formatted with entries of a string
     * array, and ends with an image-only tip item that is always added. Each array must hold at
     * least as many entries as the indexes read (2, 2, 2, 4 and 6), or an
     * ArrayIndexOutOfBoundsException ends the build.
     */
    public View makeVoiceCmdLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        try {
                 getActivity().createPackageContext("com.vlingo.midas", 0);
        } catch(PackageManager.NameNotFoundException e1) {
              e1.printStackTrace();
        }

        // Reads the first two array entries into the first template, so a template with a
        // different number of placeholders changes the text or throws a format exception.
        String[] cmds = getResources().getStringArray(R.array.io_cmd_array1);
        String title = getResources().getString(R.string.io_cmd_title1);
        String templ = getResources().getString(R.string.io_cmd_template1);
        String contents =  String.format(templ, cmds[0], cmds[1]);

        HelpItem first = new HelpItem(inflater);
        first.setTitleTextWithOutCategory(title);
        first.setContentText(contents);
        first.setImageVisibility(View.GONE);
        // Every text item is skipped when its title or formatted content is empty. This first one
        // also requires Utils.isVoiceCapable, so devices that are not voice-capable never show it.
        if(!"".equals(title) && !"".equals(contents) && Utils.isVoiceCapable(getActivity())) {
            helpContent.addView(first.getHelpView());
        }

        // The extra item appears only when this package is installed and the device is not a China
        // model. It reuses io_cmd_array1 with the second title and template.
        String packangeString = "com.coolots.chaton";
        if (Utils.hasPackage(getActivity(),packangeString) &&
            !Utils.isChinaModel()) {
            cmds = getResources().getStringArray(R.array.io_cmd_array1);
            title = getResources().getString(R.string.io_cmd_title2);
            templ = getResources().getString(R.string.io_cmd_template2);
            contents =  String.format(templ, cmds[0], cmds[1]);

            HelpItem extra = new HelpItem(inflater);
            extra.setTitleTextWithOutCategory(title);
            extra.setContentText(contents);
            extra.setImageVisibility(View.GONE);
            if(!"".equals(title) && !"".equals(contents)) {
                helpContent.addView(extra.getHelpView());
            }
        }

        // The remaining three items repeat the same pattern with arrays 2 to 4 and titles 3 to 5.
        // Only the number of arguments grows: two, four, then six.
        cmds = getResources().getStringArray(R.array.io_cmd_array2);
        title = getResources().getString(R.string.io_cmd_title3);
        templ = getResources().getString(R.string.io_cmd_template3);
        contents = String.format(templ, cmds[0], cmds[1]);

        HelpItem second = new HelpItem(inflater);
        second.setTitleTextWithOutCategory(title);
        second.setContentText(contents);
        second.setImageVisibility(View.GONE);
        if(!"".equals(title) && !"".equals(contents)) {
            helpContent.addView(second.getHelpView());
        }

        cmds = getResources().getStringArray(R.array.io_cmd_array3);
        title = getResources().getString(R.string.io_cmd_title4);
        templ = getResources().getString(R.string.io_cmd_template4);
        contents = String.format(templ, cmds[0], cmds[1], cmds[2], cmds[3]);

        HelpItem third = new HelpItem(inflater);
        third.setTitleTextWithOutCategory(title);
        third.setContentText(contents);
        third.setImageVisibility(View.GONE);
        if(!"".equals(title) && !"".equals(contents)) {
            helpContent.addView(third.getHelpView());
        }

        cmds = getResources().getStringArray(R.array.io_cmd_array4);
        title = getResources().getString(R.string.io_cmd_title5);
        templ = getResources().getString(R.string.io_cmd_template5);
        contents = String.format(templ, cmds[0], cmds[1], cmds[2], cmds[3], cmds[4], cmds[5]);

        HelpItem fourth = new HelpItem(inflater);
        fourth.setTitleTextWithOutCategory(title);
        fourth.setContentText(contents);
        fourth.setImageVisibility(View.GONE);
        if(!"".equals(title) && !"".equals(contents)) {
            helpContent.addView(fourth.getHelpView());
        }

        // Titles and content are hidden, so this item shows only the tip image.
        HelpItem fifth = new HelpItem(inflater);
        fifth.setTitleVisibility(View.GONE);
        fifth.setTitle2Visibility(View.GONE);
        fifth.setContentVisibility(View.GONE);
        fifth.setContentImage(R.drawable.voice_control_tip_new);
        helpContent.addView(fifth.getHelpView());

        return view;
    }

    /**
     * Two items: the description with a preview image, followed by an image-less block.
     */
    public View makeSmartStayLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        String s = (String) getText(R.string.smart_stay_text_desc1);
        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        first.setContentText(s);
        first.setContentImage(R.drawable.setting_feature_smart_stay_preview);
        first.usePlayButton(false);
        helpContent.addView(first.getHelpView());

        // The block is a heading, a blank line and three dash-prefixed lines, each ending in a
        // newline. String concatenation flattens these resources, so any styling they carry is
        // lost.
        s = getText(R.string.smart_stay_text_fixed) + "\n\n";
        s += "- " + getText(R.string.smart_stay_text_fixed_desc1) + "\n";
        s += "- " + getText(R.string.smart_stay_text_fixed_desc2) + "\n";
        s += "- " + getText(R.string.smart_stay_text_fixed_desc3) + "\n";
        // Appended last, after the three list lines, and only when mSupportFolderType is set.
        if (mSupportFolderType) {
            s += getText(R.string.folder_type_guide_desc) + "\n";
        }
        HelpItem second = new HelpItem(inflater);
        second.setTitleVisibility(View.GONE);
        second.setImageVisibility(View.GONE);
        second.setContentText(s);
        helpContent.addView(second.getHelpView());

        return view;
    }

    /**
     * Same two-item shape as the smart stay help.
     */
    public View makeSmartPauseLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        String s = (String) getText(R.string.smart_pause_desc1);
        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        first.setContentText(s);
        first.setContentImage(R.drawable.smart_pause);
        first.usePlayButton(false);
        helpContent.addView(first.getHelpView());

        // Without folder support the text is 'desc2\n\n- desc3\n- desc4\n\ndesc5\n'. The folder
        // guide, when present, follows desc5 on its own line.
        s = (String) getText(R.string.smart_pause_desc2) + "\n\n";
        s += "- " + (String) getText(R.string.smart_pause_desc3) + "\n";
        s += "- " + (String) getText(R.string.smart_pause_desc4) + "\n\n";
        s += (String) getText(R.string.smart_pause_desc5) + "\n";
        if (mSupportFolderType) {
            s += (String) getText(R.string.folder_type_guide_desc) + "\n";
        }

        HelpItem second = new HelpItem(inflater);
        second.setTitleVisibility(View.GONE);
        second.setImageVisibility(View.GONE);
        second.setContentText(s);
        helpContent.addView(second.getHelpView());

        return view;
    }

    /**
     * Four items in order: an image-less text block, a titled camera example, a titled browser
     * example, and a closing text block.
     */
    public View makeSmartScrollLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        // desc2 introduces the two dash lines; desc5 and desc6 follow with a blank line between
        // them.
        String s = (String) getText(R.string.smart_scroll_desc1) + "\n\n";
        s += (String) getText(R.string.smart_scroll_desc2) + "\n";
        s += "- " + getText(R.string.smart_scroll_desc3)+ "\n";
        s += "- " + getText(R.string.smart_scroll_desc4) + "\n";
        s += (String) getText(R.string.smart_scroll_desc5) + "\n\n";
        s += getText(R.string.smart_scroll_desc6) + "\n";

        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        first.setImageVisibility(View.GONE);
        first.setContentText(s);
        helpContent.addView(first.getHelpView());

        HelpItem second = new HelpItem(inflater);
        second.setTitleTextWithOutCategory(R.string.smart_scroll_camera_title);
        second.setContentText((String) getText(R.string.smart_scroll_camera_desc));
        second.setContentImage(R.drawable.smart_scroll_camera);
        second.usePlayButton(false);
        helpContent.addView(second.getHelpView());

        HelpItem third = new HelpItem(inflater);
        third.setTitleTextWithOutCategory(R.string.smart_scroll_sbrowser_title);
        third.setContentText((String) getText(R.string.smart_scroll_sbrowser_desc));
        third.setContentImage(R.drawable.smart_scroll_sbrowser);
        third.usePlayButton(false);
        helpContent.addView(third.getHelpView());

        // The closing block has the same shape as the smart pause text and gets the folder guide
        // only when mSupportFolderType is set.
        String ss = (String) getText(R.string.smart_scroll_desc7) + "\n\n";
        ss += "- " + (String) getText(R.string.smart_scroll_desc8) + "\n";
        ss += "- " + (String) getText(R.string.smart_scroll_desc9) + "\n\n";
        ss += (String) getText(R.string.smart_scroll_desc10) + "\n";
        if (mSupportFolderType) {
            ss += (String) getText(R.string.folder_type_guide_desc) + "\n";
        }

        HelpItem fourth = new HelpItem(inflater);
        fourth.setTitleVisibility(View.GONE);
        fourth.setImageVisibility(View.GONE);
        fourth.setContentText(ss);
        helpContent.addView(fourth.getHelpView());

        return view;
    }

    /**
     * One untitled item with the description and a preview image. The same desc resource is the
     * message of the easy mode confirmation in onPreferenceChange.
     */
    public View makeEasyModeLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        String s = (String) getText(R.string.easy_mode_desc);
        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        first.setTitle2Visibility(View.GONE);
        first.setContentText(s);
        first.setContentImage(R.drawable.setting_feature_preview_easy_mode);
        helpContent.addView(first.getHelpView());

        return view;
    }

    /**
     * Same shape as makeEasyModeLayout, using op_mode_desc, which is also the op mode confirmation
     * message.
     */
    public View makeOPModeLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        String s = (String) getText(R.string.op_mode_desc);
        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        first.setTitle2Visibility(View.GONE);
        first.setContentText(s);
        first.setContentImage(R.drawable.setting_feature_preview_op_mode);
        helpContent.addView(first.getHelpView());

        return view;
    }

    /**
     * Returns the dedicated guide layout as it is, without any HelpItem rows.
     */
    public View makeSmartBlockLayout() {
        View view = inflater.inflate(R.layout.feature_setting_smart_block_guide, null);

        return view;
    }

    public View makeAdaptDisplayLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        // The description is a format string whose argument is the list from makeContentsString.
        // The list is rebuilt each time the help opens, so it reflects the apps installed at that
        // moment.
        first.setContentText(getString(R.string.adapt_display_desc, makeContentsString()));
        first.setContentImage(R.drawable.setting_feature_adapt_display);
        first.setTitle2Visibility(View.GONE);
        helpContent.addView(first.getHelpView());

        return view;
    }

    /**
     * Lists the label of each installed package in mPackageName as '- label', one per line, in
     * array order. With none installed it returns an empty string.
     */
    public String makeContentsString() {
        StringBuilder sb = new StringBuilder();
        int contentsNum = mPackageName.length;
        int printedContentsNum = 0;
        PackageManager pm = getPackageManager();

        for(int i = 0; i < contentsNum; i++) {
            PackageItemInfo pkginfo;

            try {
                ApplicationInfo info = pm.getApplicationInfo(mPackageName[i],
                                                PackageManager.GET_META_DATA);
                pkginfo = info;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is logged and skipped without leaving a blank line in the
                // output.
                Log.secE("FeatureSettings", "Package not found : " + mPackageName[i]);
                continue;
            }

            // The newline is written before an entry, and only once an entry has been printed. If
            // only the first and third packages are installed, the result is '- A\n- C', with no
            // trailing newline.
            if(printedContentsNum > 0) {
                sb.append("\n");
            }
            // loadLabel falls back to the package name when the app declares no label.
            sb.append("- " + pkginfo.loadLabel(pm).toString());
            printedContentsNum++;

        }

        return sb.toString();
    }

    /**
     * Two untitled items: the description with a still image, then an item that shows only the
     * second image.
     */
    public View makeMultiWindowLayout() {
        View view = inflater.inflate(R.layout.feature_setting_help, null);
        LinearLayout helpContent = (LinearLayout) view.findViewById(R.id.help_content);

        String s = (String) getText(R.string.multi_window_desc);
        HelpItem first = new HelpItem(inflater);
        first.setTitleVisibility(View.GONE);
        first.setContentText(s);
        first.setContentImage(R.drawable.setting_feature_multi_window);
        first.setTitle2Visibility(View.GONE);
        helpContent.addView(first.getHelpView());

        HelpItem second = new HelpItem(inflater);
        second.setTitleVisibility(View.GONE);
        second.setContentVisibility(View.GONE);
        second.setContentImage(R.drawable.setting_feature_multi_window_vid_01);
        second.setTitle2Visibility(View.GONE);
        helpContent.addView(second.getHelpView());

        return view;
    }

    /**
     * Matches the clicked row with equals against the cached fields and opens its help through
     * showGuideDialog with the matching title. A row that matches none does nothing.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference.equals(mSBeam)) {
            showGuideDialog(makeSBeamLayout(), getResources().getString(R.string.setting_sbeam_guide));
        } else if (preference.equals(mAirView)) {
            showGuideDialog(makeAirViewLayout(), getResources().getString(R.string.setting_feature_air_view_guide_title));
        } else if (preference.equals(mAirMotion)) {
            showGuideDialog(makeAirMotionLayout(), getResources().getString(R.string.setting_feature_air_motion_guide));
        } else if (preference.equals(mVoiceCmd)) {
            showGuideDialog(makeVoiceCmdLayout(), getResources().getString(R.string.setting_feature_voice_control_guide));
        } else if (preference.equals(mSmartStay)) {
            showGuideDialog(makeSmartStayLayout(), getResources().getString(R.string.smart_stay_title));
        } else if (preference.equals(mSmartPause)) {
            showGuideDialog(makeSmartPauseLayout(), getResources().getString(R.string.smart_pause_title));
        } else if (preference.equals(mSmartScroll)) {
            showGuideDialog(makeSmartScrollLayout(), getResources().getString(R.string.smart_scroll_title));
        } else if (preference.equals(mEasyMode)) {
            showGuideDialog(makeEasyModeLayout(), getResources().getString(R.string.easy_mode));
        } else if (preference.equals(mSmartBlock)) {
            showGuideDialog(makeSmartBlockLayout(), getResources().getString(R.string.setting_smart_block_guide));
        } else if (preference.equals(mAdapt)) {
            showGuideDialog(makeAdaptDisplayLayout(), getResources().getString(R.string.adapt_display_settings_title));
        } else if (preference.equals(mOPMode)) {
            showGuideDialog(makeOPModeLayout(), getResources().getString(R.string.op_mode_title));
        } else if (preference.equals(mMulti)) {
            showGuideDialog(makeMultiWindowLayout(), getResources().getString(R.string.setting_feature_multi_window_guide));
        }
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs after the dialog is requested.
        return false;
    }

    /**
     * Receives the switch's proposed state and writes it to Settings.System, usually followed by a
     * broadcast carrying isEnable. It always returns true, so the switch takes the new state even
     * when a TalkBack or confirmation dialog is shown instead; those dialogs correct the switch
     * afterwards.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // objValue must be a Boolean. Any other type throws ClassCastException, and null throws
        // NullPointerException when unboxed.
        boolean isOn = (Boolean) objValue;

        if (preference.equals(mSBeam)) {
            Settings.System.putInt(mResolver, "sbeam_mode", isOn ? 1 : 0);
        } else if (preference.equals(mAirView)) {
            // While TalkBack is on, nothing is written here. The dialog decides, and its dismiss
            // listener resets the switch from the stored value.
            if (Utils.isTalkBackEnabled(getActivity())) {
                showTalkBackDisableDialog(R.string.talkback_air_view_title, R.string.talkback_air_view_message, preference.getKey());
            } else {
                if (Utils.isAutoAirViewSupported()) {
                    Settings.System.putInt(mResolver, AIR_VIEW_MASTER_ON_OFF, isOn ? 1 : 0);
                } else {
                    Settings.System.putInt(mResolver, AIR_VIEW_ON_OFF, isOn ? 1 : 0);
                }
                // The broadcast follows the write, so receivers that read the setting on receipt
                // see the new value.
                Intent intent = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
                intent.putExtra("isEnable", isOn);
                getActivity().sendBroadcast(intent);
            }

        } else if (preference.equals(mAirMotion)) {
            if (Utils.isTalkBackEnabled(getActivity())) {
                showTalkBackDisableDialog(R.string.setting_feature_air_motion_guide, R.string.talkback_mode_message, preference.getKey());
            } else {
                // The master value and its three sub-settings are written and broadcast together
                // with the same isEnable value. Turning the master off therefore also turns
                // scroll, browse and move off.
                Settings.System.putInt(mResolver, AIR_MOTION_ON_OFF, isOn ? 1 : 0);
                Intent motion_changed = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
                motion_changed.putExtra("isEnable", isOn);
                getActivity().sendBroadcast(motion_changed);
                Settings.System.putInt(mResolver, AIR_MOTION_SCROLL_ON_OFF, isOn ? 1 : 0);
                Intent motion_scroll_changed = new Intent("com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
                motion_scroll_changed.putExtra("isEnable", isOn);
                getActivity().sendBroadcast(motion_scroll_changed);
                Settings.System.putInt(mResolver, AIR_MOTION_BROWSE_ON_OFF, isOn ? 1 : 0);
                Intent motion_browse_changed = new Intent("com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
                motion_browse_changed.putExtra("isEnable", isOn);
                getActivity().sendBroadcast(motion_browse_changed);
                Settings.System.putInt(mResolver, AIR_MOTION_MOVE_ON_OFF, isOn ? 1 : 0);
                Intent motion_move_changed = new Intent("com.sec.gesture.AIR_MOVE_SETTINGS_CHANGED");
                motion_move_changed.putExtra("isEnable", isOn);
                getActivity().sendBroadcast(motion_move_changed);
            }
        } else if (preference.equals(mVoiceCmd)) {
            // Written directly with no TalkBack check and no broadcast.
            Settings.System.putInt(mResolver, VOICE_INPUT_CONTROL, isOn ? 1 : 0);
        } else if (preference.equals(mSmartStay)) {
            if (Utils.isTalkBackEnabled(getActivity())) {
                showTalkBackDisableDialog(R.string.smart_stay_title, R.string.talkback_smart_stay_disable_message, preference.getKey());
            } else {
                Settings.System.putInt(mResolver, INTELLIGENT_SLEEP_MODE, isOn ? 1 : 0);
            }
        } else if (preference.equals(mSmartPause)) {
            if (Utils.isTalkBackEnabled(getActivity())) {
                showTalkBackDisableDialog(R.string.smart_pause_title, R.string.talkback_smart_stay_disable_message, preference.getKey());
            } else {
                // Same pattern as smart scroll below: write 1 or 0, then broadcast the change with
                // isEnable.
                Settings.System.putInt(mResolver, "smart_pause", isOn ? 1 : 0);
                Intent smart_pause_changed = new Intent("com.sec.SMART_PAUSE_CHANGED");
                smart_pause_changed.putExtra("isEnable", isOn);
                getActivity().sendBroadcast(smart_pause_changed);
            }
        } else if (preference.equals(mSmartScroll)) {
            if (Utils.isTalkBackEnabled(getActivity())) {
                showTalkBackDisableDialog(R.string.smart_scroll_title, R.string.talkback_smart_stay_disable_message, preference.getKey());
            } else {
                Settings.System.putInt(mResolver, "smart_scroll", isOn ? 1 : 0);
                Intent smart_scroll_changed = new Intent("com.sec.SMART_SCROLL_CHANGED");
                smart_scroll_changed.putExtra("isEnable", isOn);
                getActivity().sendBroadcast(smart_scroll_changed);
            }
        } else if (preference.equals(mEasyMode)) {
            // Enabling waits for confirmation. OK calls turnOnEasyMode(true); Cancel calls
            // turnOnEasyMode(false), which unchecks the switch again. Disabling needs no dialog.
            if(isOn) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.easy_mode_alert_title)
                        .setMessage(R.string.easy_mode_desc)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                turnOnEasyMode(true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                turnOnEasyMode(false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                turnOnEasyMode(false);
                            }
                        });
                builder.show();
           } else {
               turnOnEasyMode(false);
           }
        } else if (preference.equals(mOPMode)) {
            // Same confirm-before-enable flow as easy mode, routed to turnOnOPMode.
            if(isOn) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.op_mode_alert_title)
                        .setMessage(R.string.op_mode_desc)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                turnOnOPMode(true);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                turnOnOPMode(false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                turnOnOPMode(false);
                            }
                        });
                builder.show();
           } else {
               turnOnOPMode(false);
           }
        } else if (preference.equals(mSmartBlock)) {
            // Written directly with no broadcast. The row exists only when initUI kept it.
            Settings.System.putInt(mResolver, "key_spam_smart", isOn ? 1 : 0);
        } else if (preference.equals(mAdapt)) {
            // Turning on sets display mode 4 and marks automatic mode. Turning off restores the
            // saved mode from SCREEN_MODE_SETTING, or 1 if it was never written, and clears the
            // automatic flag.
            if(isOn) {
                SecHardwareInterface.setmDNIeUserMode(4);
                Settings.System.putInt(mResolver, SCREEN_MODE_AUTOMATIC_SETTING, 1);
            } else {
                SecHardwareInterface.setmDNIeUserMode(Settings.System.getInt(mResolver, SCREEN_MODE_SETTING, 1));
                Settings.System.putInt(mResolver, SCREEN_MODE_AUTOMATIC_SETTING, 0);
            }
        } else if (preference.equals(mMulti)) {
            if(isOn && Utils.isTalkBackEnabled(getActivity())) {
                showTalkBackDisableDialog(R.string.multi_window, R.string.multi_window_ta_toast, preference.getKey());
            } else {
                Settings.System.putInt(getContentResolver(), MULTI_WINDOW_ENABLED, isOn ? 1 : 0);
                // After a change the switch is greyed out for 1000 ms, so it cannot be toggled
                // again within that second. The Handler created here posts the re-enable on the
                // looper of the thread running this callback.
                mMulti.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMulti.setEnabled(true);
                    }
                }, 1000);
            }
        }

        return true;
    }

    /**
     * Applies the confirmed easy mode state and, only when enabling, forces smart scroll, smart
     * pause and air view off in both their settings and their switches, broadcasting
     * isEnable=false for each, then clears the multi window setting. The mMulti switch is not
     * touched here; initUI re-reads it on the next resume.
     */
    private void turnOnEasyMode(boolean state) {
        ((TwoStatePreference) mEasyMode).setChecked(state);
        // Stores the inverted encoding: 0 when state is true, 1 when false.
        Settings.System.putInt(mResolver, EASY_MODE_SWITCH, state ? 0: 1);

        if(state) {
            // Smart Scroll
            Settings.System.putInt(mResolver, "smart_scroll", 0);
            ((TwoStatePreference) mSmartScroll).setChecked(false);
            Intent smart_scroll_changed = new Intent("com.sec.SMART_SCROLL_CHANGED");
            smart_scroll_changed.putExtra("isEnable", false);
            getActivity().sendBroadcast(smart_scroll_changed);
            // Smart Pause
            Settings.System.putInt(mResolver, "smart_pause", 0);
            ((TwoStatePreference) mSmartPause).setChecked(false);
            Intent smart_pause_changed = new Intent("com.sec.SMART_PAUSE_CHANGED");
            smart_pause_changed.putExtra("isEnable", false);
            getActivity().sendBroadcast(smart_pause_changed);
            // Finger Air view
            if (Utils.isAutoAirViewSupported()) {
                Settings.System.putInt(mResolver, AIR_VIEW_MASTER_ON_OFF, 0);
            } else {
                Settings.System.putInt(mResolver, AIR_VIEW_ON_OFF, 0);
            }
            ((TwoStatePreference) mAirView).setChecked(false);
            Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
            finger_air_view_changed.putExtra("isEnable", false);
            getActivity().sendBroadcast(finger_air_view_changed);
            // Multi Window
            Settings.System.putInt(mResolver, MULTI_WINDOW_ENABLED, 0);
        }
    }

    /**
     * Stores the op mode switch as 1 or 0 and, when enabling, forces the same features off as
     * turnOnEasyMode does. Disabling only writes 1 to EASY_MODE_SWITCH.
     */
    private void turnOnOPMode(boolean state) {
        ((TwoStatePreference) mOPMode).setChecked(state);
        Settings.System.putInt(mResolver, OP_MODE_SWITCH, state ? 1 : 0);

        // Read before any write below, so the toast reflects the value stored before this call.
        // With a default of 0 here, an unset value also shows the toast.
        int easyModeSwitch = Settings.System.getInt(mResolver, EASY_MODE_SWITCH, 0);

        if(state) {
            if(easyModeSwitch == 0) {
                Toast.makeText(getActivity(), R.string.op_mode_toast, Toast.LENGTH_SHORT).show();
            }
            Settings.System.putInt(mResolver, "easy_mode_switch", 0);
            ((TwoStatePreference) mEasyMode).setChecked(false);
            // Smart Scroll
            Settings.System.putInt(mResolver, "smart_scroll", 0);
            ((TwoStatePreference) mSmartScroll).setChecked(false);
            Intent smart_scroll_changed = new Intent("com.sec.SMART_SCROLL_CHANGED");
            smart_scroll_changed.putExtra("isEnable", false);
            getActivity().sendBroadcast(smart_scroll_changed);
            // Smart Pause
            Settings.System.putInt(mResolver, "smart_pause", 0);
            ((TwoStatePreference) mSmartPause).setChecked(false);
            Intent smart_pause_changed = new Intent("com.sec.SMART_PAUSE_CHANGED");
            smart_pause_changed.putExtra("isEnable", false);
            getActivity().sendBroadcast(smart_pause_changed);
            // Finger Air view
            if (Utils.isAutoAirViewSupported()) {
                Settings.System.putInt(mResolver, AIR_VIEW_MASTER_ON_OFF, 0);
            } else {
                Settings.System.putInt(mResolver, AIR_VIEW_ON_OFF, 0);
            }
            ((TwoStatePreference) mAirView).setChecked(false);
            Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
            finger_air_view_changed.putExtra("isEnable", false);
            getActivity().sendBroadcast(finger_air_view_changed);
            // Multi Window
            Settings.System.putInt(mResolver, MULTI_WINDOW_ENABLED, 0);
        } else {
            Settings.System.putInt(mResolver, EASY_MODE_SWITCH, 1);
        }
    }

    /**
     * Asks whether to turn TalkBack off so the feature behind setting_type can be used.
     * setting_type is a preference key. Only air_motion, air_view, smart_stay, smart_pause,
     * smart_scroll and multi_window have feature branches; any other key reaches only the common
     * steps.
     */
    private void showTalkBackDisableDialog(int titleId, int messageId, final String setting_type) {
        if (mGuideDialog != null) {
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }

        if (mTalkbackDisableDialog != null) {
            mTalkbackDisableDialog.dismiss();
            mTalkbackDisableDialog = null;
        }

        mTalkbackDisableDialog = new AlertDialog.Builder(getActivity()).setMessage(messageId).setTitle(titleId)
                   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                       // OK first turns TalkBack off, then writes the feature's settings as on
                       // with the same broadcasts onPreferenceChange would send for a true value,
                       // and finally broadcasts the talkback_off action for every key.
                       Utils.turnOffTalkBack(getActivity());
                         Intent talk_back_off;

                       if ("air_motion".equals(setting_type)) {
                           Settings.System.putInt(mResolver, AIR_MOTION_ON_OFF, 1);
                           Intent motion_changed = new Intent("com.sec.gesture.AIR_MOTION_SETTINGS_CHANGED");
                           motion_changed.putExtra("isEnable", true);
                           getActivity().sendBroadcast(motion_changed);
                           Settings.System.putInt(mResolver, AIR_MOTION_SCROLL_ON_OFF, 1);
                           Intent motion_scroll_changed = new Intent("com.sec.gesture.AIR_SCROLL_SETTINGS_CHANGED");
                           motion_scroll_changed.putExtra("isEnable", true);
                           getActivity().sendBroadcast(motion_scroll_changed);
                           Settings.System.putInt(mResolver, AIR_MOTION_BROWSE_ON_OFF, 1);
                           Intent motion_browse_changed = new Intent("com.sec.gesture.AIR_BROWSE_SETTINGS_CHANGED");
                           motion_browse_changed.putExtra("isEnable", true);
                           getActivity().sendBroadcast(motion_browse_changed);
                           Settings.System.putInt(mResolver, AIR_MOTION_MOVE_ON_OFF, 1);
                           Intent motion_move_changed = new Intent("com.sec.gesture.AIR_MOVE_SETTINGS_CHANGED");
                           motion_move_changed.putExtra("isEnable", true);
                           getActivity().sendBroadcast(motion_move_changed);
                       } else if ("air_view".equals(setting_type)) {
                           // Uses the same master-or-finger choice as initUI, so the value written
                           // here is the one the dismiss listener reads back.
                           if (Utils.isAutoAirViewSupported()) {
                               Settings.System.putInt(mResolver, AIR_VIEW_MASTER_ON_OFF, 1);
                           } else {
                               Settings.System.putInt(mResolver, AIR_VIEW_ON_OFF, 1);
                           }
                           Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
                           finger_air_view_changed.putExtra("isEnable", true);
                           getActivity().sendBroadcast(finger_air_view_changed);
                       } else if ("smart_stay".equals(setting_type)) {
                           // Only the setting is written; smart stay has no broadcast in any path
                           // of this class.
                           Settings.System.putInt(mResolver, INTELLIGENT_SLEEP_MODE, 1);
                       } else if ("smart_pause".equals(setting_type)) {
                           Settings.System.putInt(mResolver, "smart_pause", 1);
                           Intent smart_pause_changed = new Intent("com.sec.SMART_PAUSE_CHANGED");
                           smart_pause_changed.putExtra("isEnable", true);
                           getActivity().sendBroadcast(smart_pause_changed);
                       } else if ("smart_scroll".equals(setting_type)) {
                           Settings.System.putInt(mResolver, "smart_scroll", 1);
                           Intent smart_scroll_changed = new Intent("com.sec.SMART_SCROLL_CHANGED");
                           smart_scroll_changed.putExtra("isEnable", true);
                           getActivity().sendBroadcast(smart_scroll_changed);
                       } else if ("multi_window".equals(setting_type)) {
                           Settings.System.putInt(mResolver, MULTI_WINDOW_ENABLED, 1);
                       }

                           talk_back_off = new Intent("com.android.settings_ex.action.talkback_off");
                       getActivity().sendBroadcast(talk_back_off);
                   }
               })
                  .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                          // Cancel posts a zero-delay message instead of unchecking directly, so
                          // the switch is reset on a later pass of the message loop, after the
                          // current click handling. The what codes 0 to 4 must match the cases in
                          // mSwitchUncheckHandler.
                          if ("air_motion".equals(setting_type)) {
                              mSwitchUncheckHandler.sendEmptyMessageDelayed(0, 0);
                          } else if ("air_view".equals(setting_type)) {
                              mSwitchUncheckHandler.sendEmptyMessageDelayed(1, 0);
                          } else  if ("smart_stay".equals(setting_type)) {
                              mSwitchUncheckHandler.sendEmptyMessageDelayed(2, 0);
                          } else if ("smart_pause".equals(setting_type)) {
                              mSwitchUncheckHandler.sendEmptyMessageDelayed(3, 0);
                          } else if ("smart_scroll".equals(setting_type)) {
                              mSwitchUncheckHandler.sendEmptyMessageDelayed(4, 0);
                          }
                      }
                  })
                  .create();

        // The dismiss listener is set after show(). It runs on OK, Cancel or any other dismissal
        // and sets the switch from the stored setting, so after OK the switch reads on and after
        // Cancel it reads the value stored before the toggle.
        mTalkbackDisableDialog.show();
        mTalkbackDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if ("air_motion".equals(setting_type)) {
                    ((TwoStatePreference) mAirMotion).setChecked(Settings.System.getInt(mResolver, AIR_MOTION_ON_OFF, 0) == 1);
                } else if ("air_view".equals(setting_type)) {
                    if (Utils.isAutoAirViewSupported()) {
                        ((TwoStatePreference) mAirView).setChecked(Settings.System.getInt(mResolver, AIR_VIEW_MASTER_ON_OFF, 0) == 1);
                    } else {
                        ((TwoStatePreference) mAirView).setChecked(Settings.System.getInt(mResolver, AIR_VIEW_ON_OFF, 0) == 1);
                    }
                } else if ("smart_stay".equals(setting_type)) {
                    ((TwoStatePreference) mSmartStay).setChecked(Settings.System.getInt(mResolver, INTELLIGENT_SLEEP_MODE, 0) == 1);
                } else if ("smart_pause".equals(setting_type)) {
                    ((TwoStatePreference) mSmartPause).setChecked(Settings.System.getInt(mResolver, "smart_pause", 0) == 1);
                } else if ("smart_scroll".equals(setting_type)) {
                    ((TwoStatePreference) mSmartScroll).setChecked(Settings.System.getInt(mResolver, "smart_scroll", 0) == 1);
                } else if ("multi_window".equals(setting_type)) {
                    ((TwoStatePreference) mMulti).setChecked(Settings.System.getInt(mResolver, MULTI_WINDOW_ENABLED, 1) == 1);
                }
            }
        });
    }

    /**
     * Unchecks the switch chosen by msg.what: 0 air motion, 1 air view, 2 smart stay, 3 smart
     * pause, 4 smart scroll; other codes are ignored. It changes only the displayed state and
     * writes no setting. The no-argument Handler constructor binds it to the looper of the thread
     * that constructs the fragment.
     */
    protected Handler mSwitchUncheckHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    ((TwoStatePreference) mAirMotion).setChecked(false);
                    break;
                case 1:
                    ((TwoStatePreference) mAirView).setChecked(false);
                    break;
                case 2:
                    ((TwoStatePreference) mSmartStay).setChecked(false);
                    break;
                case 3:
                    ((TwoStatePreference) mSmartPause).setChecked(false);
                    break;
                case 4:
                    ((TwoStatePreference) mSmartScroll).setChecked(false);
                    break;
            }
        }
    };
}
