/*
 * Shows a help page for one pen hover feature, chosen by the "type" argument, and ties an
 * action-bar switch to that feature's on/off value in system settings. onCreate builds the switch.
 * onCreateView fills the page and records the settings key in mDBItem. onResume then loads that
 * key into the switch, and onCheckedChanged writes each toggle back. Each feature's try button
 * either starts a demo through startTryActually or, when the feature is off, first asks in a
 * dialog whether to turn it on. Each dialog path dismisses both tracked dialogs before showing its
 * own, so at most one is open at a time.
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
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.sec.android.app.CscFeature;

public class PenAirViewHelp extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Feature key taken from the arguments. It stays "default" when there are no arguments or no
     * "type" entry, which leaves the page empty and the switch unbound.
     */
    private String mHelpType = "default";
    private Switch mActionBarSwitch;
    /**
     * System settings key for the chosen feature, set in onCreateView. While it is still
     * "default", the switch is neither loaded nor saved.
     */
    private String mDBItem = "default";
    /**
     * Both dialog fields are kept so dismissAllDialog can close whichever one is open before a new
     * one is shown.
     */
    private AlertDialog mTurnOnDialog = null;
    private AlertDialog mDisableAirCommandDialog = null;
    /**
     * Non-null only when the host is a PreferenceActivity. onResume and onStop use it to show and
     * hide the switch.
     */
    private View mActionBarLayout;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mHelpType = arguments.getString("type", "default");
        }
        final Activity activity = getActivity();

        //switch
        mActionBarSwitch = new Switch(activity);
        // Only a PreferenceActivity host gets the switch placed in its action bar. Under any other
        // host the switch is created and listened to but never attached to a view.
        if (activity instanceof PreferenceActivity) {
            final int padding = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getActionBar().setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // The custom view read back here is the switch itself, held so the later lifecycle
            // calls can change its visibility.
            mActionBarLayout = activity.getActionBar().getCustomView();
        }
        // The listener is attached after the switch is built, so the initial unchecked state
        // writes nothing. Later setChecked calls from code fire it whenever the checked state
        // actually changes.
        mActionBarSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the XML root are not resolved against a
        // container.
        View rootView = inflater.inflate(R.layout.air_view_help_activvity, null);
        LinearLayout contentsPane = (LinearLayout) rootView.findViewById(R.id.contents_pane);
        // Each branch sets mDBItem to the feature's settings key, for example "pointer" becomes
        // "pen_hovering_pointer", and adds one help item with its text and image. An unrecognised
        // type adds nothing and leaves mDBItem at "default".
        if ("pointer".equals(mHelpType)) {
            mDBItem = "pen_hovering_pointer";

            // The pointer item gets no try-button listener, and startTryActually does nothing for
            // "pointer" in any case.
            HelpItem pointer = new HelpItem(inflater);
            pointer.setTitleVisibility(View.GONE);
            pointer.setContentText(R.string.pointer_description);
            pointer.setContentImage(R.drawable.help_img_pointer);

            contentsPane.addView(pointer.getHelpView());
        } else if ("information_preview".equals(mHelpType)) {
            mDBItem = "pen_hovering_information_preview";

            HelpItem informatoin_preview = new HelpItem(inflater);
            informatoin_preview.setTitleVisibility(View.GONE);
            informatoin_preview.setContentText(R.string.information_preview_description);
            informatoin_preview.setContentImage(R.drawable.help_img_information_preview);
            informatoin_preview.usePlayButton(false);
            informatoin_preview.setOnTryBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current value with 0 as the default, so a missing entry counts as
                    // off and leads to the turn-on dialog instead of the demo.
                    int tipEnable = android.provider.Settings.System.getInt(getActivity().
                                                      getContentResolver(), mDBItem, 0);
                    if (tipEnable == 0) {
                        showTurnOnDialog("information_preview");
                    } else {
                        startTryActually("information_preview");
                    }
                }
            });
            contentsPane.addView(informatoin_preview.getHelpView());
        } else if ("progress_preview".equals(mHelpType)) {
            mDBItem = "pen_hovering_progress_preview";

            HelpItem progress_bar_preview = new HelpItem(inflater);
            progress_bar_preview.setTitleVisibility(View.GONE);
            progress_bar_preview.setContentText(R.string.progress_preview_description);
            progress_bar_preview.setContentImage(R.drawable.help_img_progress_preview);
            progress_bar_preview.usePlayButton(false);
            progress_bar_preview.setOnTryBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tipEnable = android.provider.Settings.System.getInt(getActivity().
                                                      getContentResolver(), mDBItem, 0);
                    if (tipEnable == 0) {
                        showTurnOnDialog("progress_preview");
                    } else {
                        startTryActually("progress_preview");
                    }
                }
            });
            contentsPane.addView(progress_bar_preview.getHelpView());
        } else if ("speed_dial_preview".equals(mHelpType)) {
            mDBItem = "pen_hovering_speed_dial_preview";

            HelpItem speed_dial_preview = new HelpItem(inflater);
            speed_dial_preview.setTitleVisibility(View.GONE);
            speed_dial_preview.setContentText(R.string.speed_dial_description);
            // The sales code selects between two image variants. Any code outside the eight
            // listed, including null, gets the default image.
            String mCSCsales = Utils.readSalesCode();
            if (("ATT".equals(mCSCsales)) || ("SPR".equals(mCSCsales)) || ("VZW".equals(mCSCsales))
                    || ("TMB".equals(mCSCsales)) || ("USC".equals(mCSCsales)) || ("VMU".equals(mCSCsales)) || ("BST".equals(mCSCsales))|| ("XAS".equals(mCSCsales))) {
                speed_dial_preview.setContentImage(R.drawable.help_img_speed_dial_us);
            } else {
                speed_dial_preview.setContentImage(R.drawable.help_img_speed_dial);
            }
            speed_dial_preview.usePlayButton(false);
            speed_dial_preview.setOnTryBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tipEnable = android.provider.Settings.System.getInt(getActivity().
                                                      getContentResolver(), mDBItem, 0);
                    if (tipEnable == 0) {
                        showTurnOnDialog("speed_dial_preview");
                    } else {
                        startTryActually("speed_dial_preview");
                    }
                }
            });
            contentsPane.addView(speed_dial_preview.getHelpView());
        } else if ("icon_label".equals(mHelpType)) {
            mDBItem = "pen_hovering_icon_label";

            HelpItem icon_label = new HelpItem(inflater);
            icon_label.setTitleVisibility(View.GONE);
            // The description is resolved to a String first here, whereas the items above pass the
            // resource id directly.
            String contents = getResources().getString(R.string.icon_label_description);
            icon_label.setContentText(contents);
            icon_label.setContentImage(R.drawable.help_img_icon_labels);
            icon_label.usePlayButton(false);
            icon_label.setOnTryBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tipEnable = android.provider.Settings.System.getInt(getActivity().
                                                      getContentResolver(), mDBItem, 0);
                    if (tipEnable == 0) {
                        showTurnOnDialog("icon_label");
                    } else {
                        startTryActually("icon_label");
                    }
                }
            });
            contentsPane.addView(icon_label.getHelpView());
        } else if ("list_scroll".equals(mHelpType)) {
            mDBItem = "pen_hovering_list_scroll";

            HelpItem list_scroll = new HelpItem(inflater);
            list_scroll.setTitleVisibility(View.GONE);
            String contents = getResources().getString(R.string.list_scroll_description);
            list_scroll.setContentText(contents);
            list_scroll.setContentImage(R.drawable.help_img_list_scroll);
            list_scroll.usePlayButton(false);
            list_scroll.setOnTryBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tipEnable = android.provider.Settings.System.getInt(getActivity().
                                                      getContentResolver(), mDBItem, 0);
                    if (tipEnable == 0) {
                        showTurnOnDialog("list_scroll");
                    } else {
                        startTryActually("list_scroll");
                    }
                }
            });
            contentsPane.addView(list_scroll.getHelpView());
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores what onStop hid. This is skipped when the host is not a PreferenceActivity,
        // because mActionBarLayout is then null.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        ContentResolver cr = getActivity().getContentResolver();

        // Reloading on every resume picks up changes made while the page was away. The listener is
        // detached around setChecked, so loading the stored state writes nothing back.
        if (!"default".equals(mDBItem)) {
            // Any nonzero stored value counts as on.
            boolean enabled = android.provider.Settings.System.getInt(cr, mDBItem, 0) != 0;
            mActionBarSwitch.setOnCheckedChangeListener(null);
            mActionBarSwitch.setChecked(enabled);
            mActionBarSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // The disable dialog's dismiss listener would run after the fragment is detached.
        if (mDisableAirCommandDialog != null) {
            mDisableAirCommandDialog.setOnDismissListener(null);
        }
        dismissAllDialog();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the switch and turns off custom display while the page is stopped. onResume undoes
        // both.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ContentResolver cr = getActivity().getContentResolver();
        // Toggles made before onCreateView has set a key are ignored.
        if (!"default".equals(mDBItem)) {
            // Turning information preview off while "air_button_onoff" is 1 is not saved directly.
            // The switch shows off on screen, but the stored value stays unchanged until the user
            // answers the dialog.
            if (!isChecked && mDBItem == "pen_hovering_information_preview") {
                int value = android.provider.Settings.System.getInt(cr, "air_button_onoff", 0);

                if (value == 1) {
                    showInforPreviewDisableDialog("information_preview");
                    return;
                }
            }
            // Example: turning the switch on for list scroll stores pen_hovering_list_scroll = 1,
            // and turning it off stores 0.
            android.provider.Settings.System.putInt(cr, mDBItem, isChecked ? 1 : 0);
        }
    }

    private void showInforPreviewDisableDialog(String type) {
        // Closes any open dialog first, so the two fields never track more than one shown dialog.
        dismissAllDialog();
        mDisableAirCommandDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.disable_air_command_dialog_message)
                .setTitle(R.string.disable_air_command_dialog_title)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK stores 0. The switch is already off from the user's toggle, so
                        // setChecked(false) normally causes no further change callback.
                        android.provider.Settings.System.putInt(getActivity().getContentResolver(), "pen_hovering_information_preview", 0);
                        mActionBarSwitch.setChecked(false);
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel turns the switch back on. That runs onCheckedChanged,
                                // which stores 1 for the key.
                                mActionBarSwitch.setChecked(true);
                            }
                        })
                .show();
        // The dismiss listener is set after show() and covers every way the dialog closes,
        // including back presses. It re-reads the stored value, so the switch ends up matching
        // settings even if neither button was pressed.
        mDisableAirCommandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean checked = android.provider.Settings.System.getInt(getActivity().getContentResolver(), "pen_hovering_information_preview",
                        0) != 0;
                mActionBarSwitch.setChecked(checked);
            }
        });
    }

    private void showTurnOnDialog(String type) {
        dismissAllDialog();
        // Copied into a final local so the anonymous OK listener below can use it.
        final String tutorial_type = type;

        Resources res = getResources();
        String title = res.getString(R.string.tip_detail_turn_on_title);
        String message = res.getString(R.string.tip_detail_turn_on_message);
        // Title and message start as the generic strings. Each known mHelpType replaces them with
        // the feature's name and formats that name into the replace template. For example,
        // "list_scroll" puts the list scroll name into the message.
        if ("pointer".equals(mHelpType)) {
            title = res.getString(R.string.pointer);
            message = String.format(res.getString(R.string.tip_detail_turn_on_message_replace), res.getString(R.string.pointer));
        } else if ("information_preview".equals(mHelpType)) {
            title = res.getString(R.string.information_preview);
            message = String.format(res.getString(R.string.tip_detail_turn_on_message_replace), res.getString(R.string.information_preview));
        } else if ("progress_preview".equals(mHelpType)) {
            title = res.getString(R.string.progress_preview);
            message = String.format(res.getString(R.string.tip_detail_turn_on_message_replace), res.getString(R.string.progress_preview));
        } else if ("speed_dial_preview".equals(mHelpType)) {
            title = res.getString(R.string.speed_dial_preview);
            message = String.format(res.getString(R.string.tip_detail_turn_on_message_replace), res.getString(R.string.speed_dial_preview));
        } else if ("icon_label".equals(mHelpType)) {
            title = res.getString(R.string.icon_labels);
            message = String.format(res.getString(R.string.tip_detail_turn_on_message_replace), res.getString(R.string.icon_labels));
        } else if ("list_scroll".equals(mHelpType)) {
            title = res.getString(R.string.list_scroll);
            message = String.format(res.getString(R.string.tip_detail_turn_on_message_replace), res.getString(R.string.list_scroll));
        }
        mTurnOnDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK stores 1 under mDBItem and turns the switch on; its listener stores 1
                        // again if the state changed. It then opens the demo for the type passed
                        // in.
                        android.provider.Settings.System.putInt(
                                getActivity().getContentResolver(), mDBItem,
                                1);
                        mActionBarSwitch.setChecked(true);
                        startTryActually(tutorial_type);
                    }
                })
                .setNegativeButton(R.string.cancel,
                        null).show();
    }

    /**
     * Maps a feature key to the activity that demonstrates it; "pointer" and unknown keys start
     * nothing. Each startActivity call throws ActivityNotFoundException if no activity matches,
     * and that exception is not caught here.
     */
    public void startTryActually(String type) {
        if ("pointer".equals(type)) {
        } else if ("information_preview".equals(type)) {
            // When downloadable help is supported but the help plugin package is missing, a
            // download is requested instead of opening the gallery demo.
            if (Utils.isHelpHubDownloadableSupported()
                    && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource("information_preview", getActivity());
            } else {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setType("image/jpg");
                mIntent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
                mIntent.putExtra("IsHelpMode", true);
                mIntent.putExtra("HelpMode", "INFORMATION_PREVIEW");
                startActivity(mIntent);
            }
        } else if ("progress_preview".equals(type)) {
            // With downloadable help supported and the plugin installed, the video is looked up
            // among the plugin's raw resources. Without that support, it is played from a fixed
            // file path on the system partition.
            if (Utils.isHelpHubDownloadableSupported()) {
                if (!Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                    Utils.requestDownloadingResource("progress_preview", getActivity());
                } else {
                    int videoResourceId = Utils.getResourceId(getActivity(), "video_help", "raw", "com.samsung.helpplugin");
                    // A result of -1 from getResourceId is treated as "not downloaded". In that
                    // case only a warning is logged and nothing opens.
                    if (videoResourceId != -1) {
                        Intent videoIntent = new Intent("android.intent.action.START_HELP_VIDEO_PROGRESS_BAR_PREVIEW");
                        // Builds an android.resource URI from the plugin's package name and the
                        // numeric resource id.
                        videoIntent.setDataAndType(Uri.parse("android.resource://com.samsung.helpplugin/" + videoResourceId), "video/mp4");
                        videoIntent.putExtra("type", "pen");
                        startActivity(videoIntent);
                    } else {
                        Log.secW("PenAirViewHelp", "The Video resource not downloaded yet");
                    }
                }
            } else {
                Intent videoIntent = new Intent("android.intent.action.START_HELP_VIDEO_PROGRESS_BAR_PREVIEW");
                videoIntent.setDataAndType(Uri.parse("file:///system/media/video/video_help.mp4"), "video/mp4");
                videoIntent.putExtra("type", "pen");
                startActivity(videoIntent);
            }
        } else if ("speed_dial_preview".equals(type)) {
            CscFeature mCscFeature = CscFeature.getInstance();
            String contact_package = mCscFeature.getString("CscFeature_Contact_ReplacePackageAs");
            Intent mIntent;
            // A configured contacts replacement of "com.android.jcontacts" switches the action to
            // that package's dialer help. Any other value uses the default contacts action.
            if (contact_package.equals("com.android.jcontacts")) {
                mIntent = new Intent("com.android.jcontacts.action.DialerHelpActivity");
            } else {
                mIntent = new Intent("com.android.contacts.action.DialerHelpActivity");
            }
            mIntent.putExtra("DialerGuideMode", "SPEED_DIAL_TIP_TUTORIAL");
            startActivity(mIntent);
        } else if ("icon_label".equals(type)) {
            // Unlike the other gallery demos, this intent sets no MIME type and has no download
            // check.
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
            mIntent.putExtra("IsHelpMode", true);
            mIntent.putExtra("HelpMode", "ICON_LABELS");
            startActivity(mIntent);
        } else if ("list_scroll".equals(type)) {
            if (Utils.isHelpHubDownloadableSupported()
                    && !Utils.hasPackage(getActivity(), "com.samsung.helpplugin")) {
                Utils.requestDownloadingResource("list_scroll", getActivity());
            } else {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.setType("image/jpg");
                mIntent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
                mIntent.putExtra("IsHelpMode", true);
                mIntent.putExtra("HelpMode", "AIR_VIEW_LIST_SCROLLING");
                startActivity(mIntent);
            }
        }
    }

    /**
     * Dismisses and clears both tracked dialogs. Null fields are skipped, so this can run when no
     * dialog was ever shown.
     */
    private void dismissAllDialog() {
        if (mTurnOnDialog != null) {
            mTurnOnDialog.dismiss();
            mTurnOnDialog = null;
        }

        if (mDisableAirCommandDialog != null) {
            mDisableAirCommandDialog.dismiss();
            mDisableAirCommandDialog = null;
        }
    }

}
