/*
 * Shows help for one finger air view sub-feature, chosen by the "type" fragment argument, and lets
 * the user switch that feature on or off from the action bar. onCreate builds the switch and,
 * inside a PreferenceActivity, installs it as the action bar custom view. onCreateView fills the
 * layout with help rows and records the matching system settings key in mDBItem. onResume copies
 * that key into the switch, and onCheckedChanged writes the switch back into it. Each row's try
 * button checks the key at click time: when it reads 0, showTurnOnDialog asks first, and otherwise
 * startTryActually launches that row's tutorial.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sec.android.app.CscFeature;

public class FingerAirViewHelp extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * The action bar custom view, set only when the host is a PreferenceActivity. Otherwise it
     * stays null, and onResume and onStop leave the action bar alone.
     */
    private View mActionBarLayout;

    private Switch mActionBarSwitch;

    /**
     * The chosen help page. It stays "default" when there are no arguments or no "type" entry, and
     * that value renders no rows.
     */
    private String mHelpType = "default";

    /**
     * System settings key of the shown feature, assigned in onCreateView. While it is still
     * "default", the switch is neither synced from settings nor written to them.
     */
    private String mDBItem = "default";

    /**
     * Kept so that a new turn-on dialog can dismiss the previous one first.
     */
    private AlertDialog mTurnOnDialog = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Bundle args = getArguments();
        if (args != null)
            mHelpType = args.getString("type", "default");

        Activity mActivity = getActivity();
        mActionBarSwitch = new Switch(mActivity);
        // Outside a PreferenceActivity, the switch is created and gets its listener but is never
        // added to any view.
        if (mActivity instanceof PreferenceActivity) {
            PreferenceActivity preferenceActivity = (PreferenceActivity) mActivity;
            int padding = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // Reads back the custom view just set, which is the padded switch itself, so it can be
            // shown and hidden later.
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }
        // The listener is attached before onResume syncs the switch, so that setChecked re-enters
        // onCheckedChanged when the state differs; it only writes back the value just read.
        mActionBarSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; every help row below is appended to the LinearLayout with id
        // finger_air_view_help_main.
        View v = inflater.inflate(R.layout.finger_air_view_help, null);
        LinearLayout main_layout = (LinearLayout) v.findViewById(R.id.finger_air_view_help_main);

        // Exactly one branch runs, so all try buttons built here share one mDBItem. An unmatched
        // type leaves the layout empty and mDBItem at "default".
        if ("information_preview".equals(mHelpType)) {
            mDBItem = "finger_air_view_information_preview";

            HelpItem information = new HelpItem(inflater);
            information.setContentText(R.string.finger_air_view_information_preview_guide);
            information.setTitleVisibility(View.GONE);
            information.setImageVisibility(View.GONE);
            main_layout.addView(information.getHelpView());

            HelpItem splanner = new HelpItem(inflater);
            String salesCode = Utils.readSalesCode();
            // For the listed sales codes, the row uses a different title, and its guide text is a
            // template with that title substituted by String.format. Every other code gets the
            // title and guide pair in the else branch.
            if ("ATT".equals(salesCode) || "SPR".equals(salesCode) || "VZW".equals(salesCode) || "TMB".equals(salesCode) || "USC".equals(salesCode) || "VMU".equals(salesCode)
                    || "BST".equals(salesCode) || "XAS".equals(salesCode)) {
                Resources r = getResources();
                splanner.setTitleText(R.string.finger_air_view_information_preview_splanner);
                splanner.setContentText(String.format(r.getString(R.string.finger_air_view_av_guide),
                        r.getString(R.string.finger_air_view_information_preview_splanner)));
            } else {
            splanner.setTitleText(R.string.finger_air_view_information_preview_splanner_title);
            splanner.setContentText(R.string.finger_air_view_information_preview_splanner_guide);
            }
            splanner.setImageVisibility(View.GONE);
            splanner.setOnTryBtnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The key is read when the button is pressed rather than taken from the
                    // switch, so a value changed elsewhere still decides between the prompt and a
                    // direct launch. The row passes its own sub-type, not mHelpType.
                    if (Settings.System
                            .getInt(getActivity().getContentResolver(), mDBItem, 0) == 0)
                        showTurnOnDialog("information_preview_splanner");
                    else
                        startTryActually("information_preview_splanner");
                }
            });
            main_layout.addView(splanner.getHelpView());

            HelpItem gallery = new HelpItem(inflater);
            gallery.setTitleText(R.string.finger_air_view_information_preview_gallery);
            gallery.setContentText(R.string.finger_air_view_information_preview_gallery_guide);
            gallery.setImageVisibility(View.GONE);
            gallery.setOnTryBtnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Settings.System
                            .getInt(getActivity().getContentResolver(), mDBItem, 0) == 0)
                        showTurnOnDialog("information_preview_gallery");
                    else
                        startTryActually("information_preview_gallery");
                }
            });
            main_layout.addView(gallery.getHelpView());

            // The message row is left out only for this one sales code.
            if (!"KDI".equals(salesCode)) {
                HelpItem message = new HelpItem(inflater);
                message.setTitleText(R.string.finger_air_view_information_preview_message);
                message.setContentText(R.string.finger_air_view_information_preview_message_guide);
                message.setImageVisibility(View.GONE);
                message.setOnTryBtnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (Settings.System.getInt(getActivity().getContentResolver(), mDBItem, 0) == 0)
                            showTurnOnDialog("information_preview_message");
                        else
                            startTryActually("information_preview_message");
                    }
                });
                main_layout.addView(message.getHelpView());
            }

        } else if ("progress_bar_preview".equals(mHelpType)) {
            // The key is spelled as stored, and FingerAirViewEnabler.isAllOptionDisabled reads the
            // same name, so the two must change together.
            mDBItem = "finger_air_view_pregress_bar_preview";

            HelpItem progress_bar_preview = new HelpItem(inflater);
            progress_bar_preview.setTitleVisibility(View.GONE);
            progress_bar_preview.setContentText(R.string.finger_air_view_pregress_bar_preview_guide);
            progress_bar_preview.setContentImage(R.drawable.help_progress_bar);
            progress_bar_preview.usePlayButton(false);
            progress_bar_preview.setOnTryBtnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Settings.System
                            .getInt(getActivity().getContentResolver(), mDBItem, 0) == 0)
                        showTurnOnDialog("progress_bar_preview");
                    else
                        startTryActually("progress_bar_preview");
                }
            });
            main_layout.addView(progress_bar_preview.getHelpView());

        } else if ("speed_dial_tip".equals(mHelpType)) {
            mDBItem = "finger_air_view_speed_dial_tip";

            HelpItem speed_dial_tip = new HelpItem(inflater);
            speed_dial_tip.setTitleVisibility(View.GONE);
            speed_dial_tip.setContentText(R.string.finger_air_view_speed_dial_tip_guide);
           String salesCode = Utils.readSalesCode();

            // Same sales code list as on the information preview page; here it only chooses which
            // image is shown.
            if ("ATT".equals(salesCode) || "SPR".equals(salesCode) || "VZW".equals(salesCode) || "TMB".equals(salesCode) || "USC".equals(salesCode) || "VMU".equals(salesCode)
                    || "BST".equals(salesCode) || "XAS".equals(salesCode)) {
                 speed_dial_tip.setContentImage(R.drawable.help_at_speed_dial_tip);
            } else {
            speed_dial_tip.setContentImage(R.drawable.help_speed_dial_tip);
            }

            speed_dial_tip.usePlayButton(false);
            speed_dial_tip.setOnTryBtnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Settings.System
                            .getInt(getActivity().getContentResolver(), mDBItem, 0) == 0)
                        showTurnOnDialog("speed_dial_tip");
                    else
                        startTryActually("speed_dial_tip");
                }
            });
            main_layout.addView(speed_dial_tip.getHelpView());

        } else if ("magnifier".equals(mHelpType)) {
            mDBItem = "finger_air_view_magnifier";

            HelpItem magnifier = new HelpItem(inflater);
            magnifier.setTitleVisibility(View.GONE);
            // A period is appended to the guide text. For the listed sales code with a Japanese
            // ("ja") locale, the text is used without it.
            String contents = getResources().getString(R.string.finger_air_view_help_magnifier_guide) +".";
            String csc = Utils.readSalesCode();

			if("DCM".equals(csc) && "ja".equals(getResources().getConfiguration().locale.getLanguage())) {
				contents = getResources().getString(R.string.finger_air_view_help_magnifier_guide);
			}

			magnifier.setContentText(contents);
            magnifier.setContentImage(R.drawable.help_magnifier);

            magnifier.usePlayButton(false);
            magnifier.setOnTryBtnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Settings.System
                            .getInt(getActivity().getContentResolver(), mDBItem, 0) == 0) {
                        showTurnOnDialog("magnifier");
                    } else {
                        startTryActually("magnifier");
                    }
                }
            });
            main_layout.addView(magnifier.getHelpView());

        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the action bar switch again after onStop hid it.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        boolean checked = false;

        /* If Database item is enabled or disabled, setChecked Item to switchbar */
        ContentResolver cr = getActivity().getContentResolver();
        if (!"default".equals(mDBItem)) {
            // Any nonzero value counts as on; a missing key reads as 0 and shows off.
            checked = Settings.System.getInt(cr, mDBItem, 0) == 0 ? false : true;
            mActionBarSwitch.setChecked(checked);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the switch so it is not left showing in the action bar after this fragment stops.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        if (mTurnOnDialog != null) {
            mTurnOnDialog.dismiss();
            mTurnOnDialog = null;
        }
        super.onDestroy();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ContentResolver cr = getActivity().getContentResolver();

        /* Store the switchbar state in the Database item */
        if (!"default".equals(mDBItem)) {
            // Writes 1 or 0 for the current page's key; on the "default" page nothing is stored.
            Settings.System.putInt(cr, mDBItem, isChecked ? 1 : 0);
        }
    }

    private void showTurnOnDialog(String type) {
        // Only one turn-on dialog stays open, so a second tap replaces the first.
        if (mTurnOnDialog != null) {
            mTurnOnDialog.dismiss();
            mTurnOnDialog = null;
        }

        // A final copy, so the positive button's listener can pass the row's sub-type to
        // startTryActually.
        final String tutorial_type = type;
        String message = null;
        String title = null;

        Resources r = getResources();
        // The generic title and message are the fallback. Each known help type replaces them with
        // its own title and a shared template, filled with the feature's name by String.format.
        title = r.getString(R.string.dialog_turn_on_finger_air_view_title);
        message = r.getString(R.string.dialog_turn_on_finger_air_view_message);
        if ("information_preview".equals(mHelpType)) {
            title = r.getString(R.string.dialog_turn_on_finger_air_view_information_preview_title);
            message = String.format(r.getString(R.string.dialog_turn_on_finger_air_view_functionname_message),
                                    r.getString(R.string.finger_air_view_information_preview));
            if (Utils.isJapanModel()) {}
        } else if ("progress_bar_preview".equals(mHelpType)) {
            title = r.getString(R.string.dialog_turn_on_finger_air_view_progess_bar_title);
            message = String.format(r.getString(R.string.dialog_turn_on_finger_air_view_functionname_message),
                                    r.getString(R.string.finger_air_view_progress_bar_preview));
            if (Utils.isJapanModel()) {}
        } else if ("speed_dial_tip".equals(mHelpType)) {
            title = r.getString(R.string.dialog_turn_on_finger_air_view_speeddial_tip_title);
            message = String.format(r.getString(R.string.dialog_turn_on_finger_air_view_functionname_message),
                                    r.getString(R.string.finger_air_view_speed_dial_tip));
            if (Utils.isJapanModel()) {}
        } else if ("magnifier".equals(mHelpType)) {
            title = r.getString(R.string.dialog_turn_on_finger_air_view_magnifier_title);
            message = String.format(r.getString(R.string.dialog_turn_on_finger_air_view_functionname_message),
                                    r.getString(R.string.finger_air_view_magnifier));
            if (Utils.isJapanModel()) {}
        }

        // show() returns the dialog, so mTurnOnDialog holds the visible one. Cancel has no
        // listener and only closes the dialog.
        mTurnOnDialog = new AlertDialog.Builder(getActivity()).setMessage(message).setTitle(title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The setting is written first and the switch checked second. That
                        // setChecked may call onCheckedChanged, which writes the same 1 again,
                        // before the tutorial starts.
                        Settings.System.putInt(getActivity().getContentResolver(), mDBItem, 1);
                        mActionBarSwitch.setChecked(true);
                        startTryActually(tutorial_type);
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).show();
    }

    /**
     * Dispatches on the row's sub-type rather than the page type; a value that matches no branch
     * does nothing.
     */
    public void startTryActually(String type) {
        if ("information_preview_splanner".equals(type)) {
            Intent intent = new Intent("com.sec.android.intent.calendar.help");
            startActivity(intent);

        } else if ("information_preview_gallery".equals(type)) {
            // When downloadable help is supported and the help plugin package is not installed, a
            // resource download is requested instead of opening the viewer.
            if (Utils.isHelpHubDownloadableSupported() && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource("information_preview_gallery", getActivity());
            } else {
                // An explicit component intent, with two extras that put the viewer into its help
                // mode for information preview.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("image/jpg");
                intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
                intent.putExtra("IsHelpMode", true);
                intent.putExtra("HelpMode", "INFORMATION_PREVIEW");
                startActivity(intent);
            }

        } else if ("information_preview_message".equals(type)) {
            // setAction replaces the action given to the constructor, so the broadcast goes out
            // with the second string as its action.
            Intent intent = new Intent("com.android.mms.help.AirViewTutorialReceiver.java");
            intent.setAction("com.android.mms.help.AirViewMainActivity");
            getActivity().sendBroadcast(intent);

        } else if ("progress_bar_preview".equals(type)) {
            // There are three outcomes. With plugin support but no plugin, the download is
            // requested. With the plugin present, its bundled video is played. Without plugin
            // support, a video file from system media is played.
            if (Utils.isHelpHubDownloadableSupported()) {
                if (!Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                    Utils.requestDownloadingResource("progress_bar_preview", getActivity());
                } else {
                    // The code treats -1 as the raw "video_help" resource being absent from the
                    // plugin; in that case only a warning is logged and nothing is launched.
                    int videoId = Utils.getResourceId(getActivity(), "video_help", "raw", "com.samsung.helpplugin");
                    if (videoId != -1) {
                        Intent intent = new Intent("android.intent.action.START_HELP_VIDEO_PROGRESS_BAR_PREVIEW");
                        // The URI is built from the numeric resource id. For an id of 2131034112,
                        // it ends in "/2131034112" after the plugin's package name.
                        intent.setDataAndType(Uri.parse("android.resource://com.samsung.helpplugin/" + videoId), "video/mp4");
                        intent.putExtra("type", "finger");
                        startActivity(intent);
                    } else {
                        Log.secW("FingerAirViewHelp", "The Video resource not downloaded yet");
                    }
                }
            } else {
                Intent intent = new Intent("android.intent.action.START_HELP_VIDEO_PROGRESS_BAR_PREVIEW");
                intent.setDataAndType(Uri.parse("file:///system/media/video/video_help.mp4"), "video/mp4");
                startActivity(intent);
            }

        } else if ("speed_dial_tip".equals(type)) {
            Intent mIntent;
            // The contacts replacement feature value picks which of two dialer-help actions is
            // started; any value other than the listed package uses the default action.
            if (CscFeature.getInstance().getString("CscFeature_Contact_ReplacePackageAs").equals(
                    "com.android.jcontacts")) {
                mIntent = new Intent("com.android.jcontacts.action.DialerHelpActivity");
            } else {
                mIntent = new Intent("com.android.contacts.action.DialerHelpActivity");
            }

            // Either action gets the same extra, which asks the dialer help to open its speed dial
            // tip tutorial.
            mIntent.putExtra("DialerGuideMode", "SPEED_DIAL_TIP_TUTORIAL");
            startActivity(mIntent);

        } else if ("magnifier".equals(type)) {
            Intent mIntent = new Intent("com.sec.android.app.sbrowsertry.GUIDE_AIRVIEW_MAGNIFIER");
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Unlike the other launches, this one is started for a result, with request code 10.
            startActivityForResult(mIntent, 10);
        }
    }
}
