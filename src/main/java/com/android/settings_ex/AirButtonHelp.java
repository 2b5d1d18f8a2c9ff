/*
 * Shows a help screen for the air button feature and puts an on/off switch in the action bar that
 * mirrors the system setting "air_button_onoff", where any nonzero value counts as on. onCreate
 * builds the switch, onResume loads its state, attaches this fragment as its listener and
 * registers a settings observer, onPause removes the observer, and onStop hides the action bar
 * custom view. Turning the switch on writes the setting only when the hover prerequisites are
 * already set; otherwise a confirmation dialog decides. Each tutorial button first checks the
 * setting, offers to enable it, and then launches its tutorial, chosen by a number from 1 to 3.
 */
package com.android.settings_ex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Acts as the switch's own change listener, so changes to the checked state, apart from loading or
 * mirroring the setting, reach onCheckedChanged once onResume has attached it.
 */
public class AirButtonHelp extends Fragment implements
        CompoundButton.OnCheckedChangeListener {

    private Activity mActivity;
    private String mDBItem = "default";
    private Switch mActionBarSwitch;
    /**
     * Whatever custom view the action bar holds; onResume shows it and onStop hides it, and it
     * stays null when the bar has no custom view, which skips both steps.
     */
    private View mActionBarLayout;

    /**
     * Holds at most one confirmation dialog; dismissAllDialog closes it and clears the field
     * before a new one is built.
     */
    private AlertDialog mEnableAirCommandDialog = null;

    /**
     * The most recent tutorial enable dialog; onDestroy closes it.
     */
    private AlertDialog mTutorialDialog = null;

    /**
     * The Handler is created on the thread that constructs the fragment, so onChange runs there;
     * it keeps the switch in step with changes made to the setting anywhere, but only between
     * onResume and onPause.
     */
    private ContentObserver mAirCommanObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mActionBarSwitch.setOnCheckedChangeListener(null);
            mActionBarSwitch.setChecked(Settings.System.getInt(mActivity.getContentResolver(),
                    "air_button_onoff", 0) != 0); // 0 : Off , 1 : On
            mActionBarSwitch.setOnCheckedChangeListener(AirButtonHelp.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called, so the help item would
        // not appear.
        setHasOptionsMenu(true);

        mActivity = getActivity();
        // Default for activities that are not PreferenceActivity: the fragment then adopts the
        // bar's existing custom view and never attaches its own switch to the bar.
        mActionBarLayout = mActivity.getActionBar().getCustomView();

        mActionBarSwitch = new Switch(mActivity);
        if (mActivity instanceof PreferenceActivity) {
            // Right-hand padding keeps the switch off the edge once it sits at the right of the
            // action bar.
            final int padding = mActivity.getResources().getDimensionPixelSize(
                        R.dimen.action_bar_switch_padding);
            mActionBarSwitch.setPadding(0, 0, padding, 0);
            mActivity.getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            mActivity.getActionBar().setCustomView(mActionBarSwitch,
                        new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            // Read back so the show and hide steps in onResume and onStop act on the switch just
            // installed.
            mActionBarLayout = mActivity.getActionBar().getCustomView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            // Undoes what onStop did, so the switch reappears when the fragment returns to the
            // front.
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }

        // The switch is checked before this fragment becomes its listener, so on every resume
        // setting its initial state doesn't run onCheckedChanged and can't open the dialog.
        boolean airCommandEngineState = Settings.System.getInt(mActivity.getContentResolver(),
                "air_button_onoff", 0) != 0;
        mActionBarSwitch.setOnCheckedChangeListener(null);
        mActionBarSwitch.setChecked(airCommandEngineState);
        mActionBarSwitch.setOnCheckedChangeListener(this);

        // The second argument is true, so changes to descendant URIs are reported too; onPause
        // unregisters the observer, which keeps this one registration paired with one removal.
        mActivity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor("air_button_onoff"),
                true, mAirCommanObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.getContentResolver().unregisterContentObserver(mAirCommanObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hidden at onStop rather than onPause, so the switch stays visible while the screen is
        // only partly covered.
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissAllDialog();
        if (mTutorialDialog != null) {
            mTutorialDialog.dismiss();
            mTutorialDialog = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean desiredState) {
        if (desiredState) {
            boolean airViewState = false;

            // Which setting counts as "air view on" depends on the device: the master switch when
            // auto air view is supported, otherwise pen hovering alone.
            if (Utils.isAutoAirViewSupported()) {
                airViewState = Settings.System.getInt(getActivity().getContentResolver(),
                        "air_view_master_onoff", 0) != 0;
            } else {
                airViewState = Settings.System.getInt(getActivity().getContentResolver(),
                        "pen_hovering", 0) != 0;
            }

            final int airViewMode
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "air_view_mode", 0);
            final boolean penInforPreview
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "pen_hovering_information_preview", 0) != 0;

            // All three must hold to enable directly: for example master 1, mode not
            // FINGER_AIR_VIEW_MODE and preview 1 writes 1, while master 1 with the mode
            // FINGER_AIR_VIEW_MODE falls to the dialog.
            if (airViewState && airViewMode != Utils.FINGER_AIR_VIEW_MODE && penInforPreview) {
                Settings.System.putInt(mActivity.getContentResolver(),
                        "air_button_onoff", 1);
            } else {
                // The switch stays checked while the dialog is open, but nothing is written until
                // the user presses OK.
                showAirCommandEnabledPopup();
            }
        } else {
            // Turning off needs no confirmation and never touches the prerequisite settings.
            Settings.System.putInt(mActivity.getContentResolver(),
                    "air_button_onoff", 0);
        }
    }

    private void showAirCommandEnabledPopup() {
        // Closing any earlier dialog first means repeated toggles never stack dialogs, and the
        // field always refers to the one on screen.
        dismissAllDialog();

        mEnableAirCommandDialog = new AlertDialog.Builder(mActivity)
            .setMessage(R.string.dlg_enable_air_command_summary)
            .setTitle(R.string.dlg_enable)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only when Utils.isJapanModel() returns true does OK also switch the
                    // prerequisites on; on other devices OK writes only "air_button_onoff",
                    // leaving the hover settings as they were.
                    if (Utils.isJapanModel()) {
                        turnOnPenInfoPreview();
                    }

                    Settings.System.putInt(mActivity.getContentResolver(),
                            "air_button_onoff", 1);
                    mActionBarSwitch.setChecked(true);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Unchecking runs onCheckedChanged with false, which writes 0, so cancelling
                    // leaves the feature off.
                    mActionBarSwitch.setChecked(false);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mActionBarSwitch.setChecked(false);
                }
            })
            .create();
        mEnableAirCommandDialog.show();
    }

    private void dismissAllDialog() {
        if (mEnableAirCommandDialog != null) {
            mEnableAirCommandDialog.dismiss();
            mEnableAirCommandDialog = null;
        }
    }

    /**
     * Turns on every setting that the check in onCheckedChanged needs. All four values are read
     * before any write, so later checks use the original values: for example master 0, mode
     * FINGER_AIR_VIEW_MODE, hover 0 and preview 0 writes master 1, mode AUTO_AIR_VIEW_MODE,
     * pen_hovering 1, finger_air_view 1, pen_hovering 1 again and preview 1.
     */
    private void turnOnPenInfoPreview() {
        // Does nothing unless Utils.isJapanModel() returns true, whichever caller reaches it.
        if (Utils.isJapanModel()) {
            final boolean airViewState
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "air_view_master_onoff", 0) != 0;
            final int airViewMode
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "air_view_mode", 0);
            final boolean penHover
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "pen_hovering", 0) != 0;
            final boolean penInforPreview
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "pen_hovering_information_preview", 0) != 0;

            if (!airViewState) {
                Settings.System.putInt(mActivity.getContentResolver(),
                        "air_view_master_onoff", 1);
            }

            // check if airviewmode is finger
            if (airViewMode == Utils.FINGER_AIR_VIEW_MODE) {
                // Leaving finger mode sets the mode to AUTO_AIR_VIEW_MODE and also writes 1 to
                // pen_hovering and finger_air_view.
                Settings.System.putInt(mActivity.getContentResolver(),
                        "air_view_mode", Utils.AUTO_AIR_VIEW_MODE);
                Settings.System.putInt(mActivity.getContentResolver(),
                        "pen_hovering", 1);
                Settings.System.putInt(mActivity.getContentResolver(),
                        "finger_air_view", 1);
            }

            // Uses the value read at the start, so pen_hovering may be written here a second time
            // after the finger-mode block.
            if (!penHover) {
                Settings.System.putInt(mActivity.getContentResolver(),
                        "pen_hovering", 1);
            }

            if (!penInforPreview) {
                Settings.System.putInt(mActivity.getContentResolver(),
                        "pen_hovering_information_preview", 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.air_button_help, null);

        TextView tv = (TextView) v.findViewById(R.id.air_button_help_title);
        // The number 5 is passed as the format argument of the title string.
        tv.setText(getString(R.string.air_button_help_title, 5));

        // enable Settings popup for Insert Content item
        Button button = (Button) v.findViewById(R.id.air_button_help_insert_content_btn);
        // If the feature is off, a dialog offers to enable it and OK passes 1 to
        // onClickEnableSettingsButtonOK, which enables it and opens this tutorial; if it is on,
        // the tutorial opens directly. The other two buttons repeat this pattern with 2 and 3.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks that arrive after the fragment is detached are ignored, because the
                // settings and strings need the activity.
                if (getActivity() != null) {
                    boolean isAirButtonEnabled = (Settings.System.getInt(
                            getActivity().getContentResolver(),
                            "air_button_onoff",
                            0) != 0);

                    if (!isAirButtonEnabled) {
                        // The title formats the settings title into one template; the message
                        // formats both that title and the name of this item into another.
                        String popupTitle = getString(
                                R.string.dlg_enable_s_pen_popup,
                                getString(R.string.air_button_settings_title));
                        String popupMessage = getString(
                                R.string.dlg_enable_air_button_help_popup,
                                getString(R.string.air_button_settings_title),
                                getString(R.string.air_button_insert_content));
                        mTutorialDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(popupTitle)
                                .setMessage(popupMessage)
                                .setPositiveButton(R.string.dlg_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                    dialog, int which) {
                                                // 1 is mapped back by the switch in
                                                // onClickEnableSettingsButtonOK to
                                                // startTutorialInsertingContent.
                                                onClickEnableSettingsButtonOK(1);
                                            }
                                        })
                                .setNegativeButton(R.string.dlg_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                    dialog, int which) {
                                                // Cancel changes no setting; the dialog just closes.
                                                onClickEnableSettingsButtonCancel();
                                            }
                                        })
                                .show();
                    } else {
                        startTutorialInsertingContent();
                    }
                }
            }
        });

        // enable Settings popup for Add Recipient item
        button = (Button) v.findViewById(R.id.air_button_help_add_recipient_btn);
        // Same flow as the insert-content button, with 2 selecting startTutorialAddingRecipients.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    boolean isAirButtonEnabled = (Settings.System.getInt(
                            getActivity().getContentResolver(),
                            "air_button_onoff", 0) != 0);

                    if (!isAirButtonEnabled) {
                        String popupTitle = getString(
                                R.string.dlg_enable_s_pen_popup,
                                getString(R.string.air_button_settings_title));
                        String popupMessage = getString(
                                R.string.dlg_enable_air_button_help_popup,
                                getString(R.string.air_button_settings_title),
                                getString(R.string.air_button_add_recipient));
                        mTutorialDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(popupTitle)
                                .setMessage(popupMessage)
                                .setPositiveButton(R.string.dlg_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                    dialog, int which) {
                                                onClickEnableSettingsButtonOK(2);
                                            }
                                        })
                                .setNegativeButton(R.string.dlg_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                    dialog, int which) {
                                                onClickEnableSettingsButtonCancel();
                                            }
                                        })
                                .show();
                    } else {
                        startTutorialAddingRecipients();
                    }
                }
            }
        });

        // enable Settings popup for Display Functional Menu item
        button = (Button) v.findViewById(R.id.air_button_help_functional_menu_btn);
        // Same flow again, with 3 selecting startTutorialDisplayFuncionalMenu.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (Settings.System.getInt(
                            getActivity().getContentResolver(),
                            "air_view_master_onoff", 0) != 0) {
                    }

                    boolean isAirButtonEnabled = (Settings.System.getInt(
                            getActivity().getContentResolver(),
                            "air_button_onoff", 0) != 0);

                    if (!isAirButtonEnabled) {
                        String popupTitle = getString(
                                R.string.dlg_enable_s_pen_popup,
                                getString(R.string.air_button_settings_title));
                        String popupMessage = getString(
                                R.string.dlg_enable_air_button_help_popup,
                                getString(R.string.air_button_settings_title),
                                getString(R.string.air_button_display_functional_menu));
                        mTutorialDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(popupTitle)
                                .setMessage(popupMessage)
                                .setPositiveButton(R.string.dlg_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                    dialog, int which) {
                                                onClickEnableSettingsButtonOK(3);
                                            }
                                        })
                                .setNegativeButton(R.string.dlg_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface
                                                    dialog, int which) {
                                                onClickEnableSettingsButtonCancel();
                                            }
                                        })
                                .show();
                    } else {
                        startTutorialDisplayFuncionalMenu();
                    }
                }
            }
        });

        TextView mAttachingTitle = (TextView) v.findViewById(
                R.id.air_button_help_attaching_title);
        TextView mAttachingSummary = (TextView) v.findViewById(
                R.id.air_button_help_attaching_summary);
        ImageView mAttachingImage = (ImageView) v.findViewById(
                R.id.air_button_help_attach_image);
        // Looks up the same insert-content button found earlier, so hiding it below hides the
        // button that has the listener.
        Button mAttachingButton = (Button) v.findViewById(
                R.id.air_button_help_insert_content_btn);
        TextView mAddingTitle = (TextView) v.findViewById(
                R.id.air_button_help_adding_title);
        TextView mAddingSummary = (TextView) v.findViewById(
                R.id.air_button_help_adding_summary);
        ImageView mAddingImage = (ImageView) v.findViewById(
                R.id.air_button_help_add_image);
        Button mAddingButton = (Button) v.findViewById(
                R.id.air_button_help_add_recipient_btn);

        // When the device is Wi-Fi only or "com.android.mms" is absent, both messaging images are
        // swapped and both messaging buttons are hidden; the functional-menu button stays.
        if (Utils.isWifiOnly(mActivity) || !Utils.hasPackage(
                    getActivity(), "com.android.mms")) {
            mAttachingImage.setImageResource(R.drawable.air_button_wi_fi_only_img_1);
            mAddingImage.setImageResource(R.drawable.air_button_wi_fi_only_img_2);

            mAttachingButton.setVisibility(View.GONE);
            mAddingButton.setVisibility(View.GONE);
        }

        // "DCM" hides only the insert-content button and "KDI" hides both messaging buttons;
        // setting GONE again after the check above has no further effect.
        if (("DCM".equals(SystemProperties.get("ro.csc.sales_code")))) {
            mAttachingButton.setVisibility(View.GONE);
        } else if (("KDI".equals(SystemProperties.get("ro.csc.sales_code")))) {
            mAttachingButton.setVisibility(View.GONE);
            mAddingButton.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * clickedButton picks the tutorial to open after enabling: 1 inserting content, 2 adding
     * recipients, 3 functional menu; any other value enables the feature without opening a
     * tutorial.
     */
    public void onClickEnableSettingsButtonOK(int clickedButton) {
        if (Utils.isJapanModel()) {
            final boolean airViewState
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "air_view_master_onoff", 0) != 0;
            final int airViewMode
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "air_view_mode", 0);
            final boolean penInforPreview
                = Settings.System.getInt(mActivity.getContentResolver(),
                        "pen_hovering_information_preview", 0) != 0;

            // Calls turnOnPenInfoPreview when any prerequisite is missing; unlike
            // onCheckedChanged, this always reads the master switch, whatever
            // Utils.isAutoAirViewSupported() returns.
            if (!airViewState || airViewMode == Utils.FINGER_AIR_VIEW_MODE
                    || !penInforPreview) {
                turnOnPenInfoPreview();
            }
        }

        // Written on every device, Japan model or not, before the tutorial starts.
        Settings.System.putInt(getActivity().getContentResolver(),
                "air_button_onoff", 1);
        // Broadcast with "isEnable" set to true so that receivers listening for this action learn
        // the feature was switched on.
        Intent air_view_changed = new Intent("com.sec.gesture.AIR_VIEW_SETTINGS_CHANGED");
        air_view_changed.putExtra("isEnable", true);
        getActivity().sendBroadcast(air_view_changed);

        // For example clickedButton 2 writes the setting, sends the broadcast and then calls
        // startTutorialAddingRecipients.
        switch (clickedButton) {
        case 1:
            startTutorialInsertingContent();
            break;
        case 2:
            startTutorialAddingRecipients();
            break;
        case 3:
            startTutorialDisplayFuncionalMenu();
            break;
        }
    }

    public void onClickEnableSettingsButtonCancel() {
    }

    /**
     * When Utils.checkPackageState reports "com.android.mms" usable, starts its activity by action
     * with the "helpAttachTutorial" flag; otherwise Utils.showDialogPopup shows a dialog instead.
     */
    protected void startTutorialInsertingContent() {
        boolean flag = Utils.checkPackageState(getActivity(), "com.android.mms");

        if (flag) {
            Intent i = new Intent("com.android.mms.help.AirButtonMainActivity");
            i.putExtra("helpAttachTutorial", true);
            startActivity(i);
        } else {
            Utils.showDialogPopup(getActivity());
        }
    }

    /**
     * Same as startTutorialInsertingContent but sets the "helpContactTutorial" flag.
     */
    protected void startTutorialAddingRecipients() {
        boolean flag = Utils.checkPackageState(getActivity(), "com.android.mms");

        if (flag) {
            Intent i = new Intent("com.android.mms.help.AirButtonMainActivity");
            i.putExtra("helpContactTutorial", true);
            startActivity(i);
        } else {
            Utils.showDialogPopup(getActivity());
        }
    }

    protected void startTutorialDisplayFuncionalMenu() {
        // Targets the gallery by explicit class name, with an image type and help-mode extras
        // telling it to run the air button help.
        boolean flag = Utils.checkPackageState(getActivity(), "com.sec.android.gallery3d");

        if (flag) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("image/jpg");
            intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
            intent.putExtra("IsHelpMode", true);
            intent.putExtra("HelpMode", "AIR_BUTTON");
            startActivity(intent);
        } else {
            Utils.showDialogPopup(getActivity());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Utils.isSupportHelpMenu(getActivity())) {
            // Item id 0 is what onOptionsItemSelected matches; the item is never shown as an
            // action, only in the overflow menu.
            MenuItem menuItem = menu.add(
                    0, 0, 1, R.string.help_label);
            menuItem.setIcon(R.drawable.action_mode_help_view_selectable);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 is consumed here and returns true; any other item is left to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
        case 0:
            startHelpActivity();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    public void startHelpActivity() {
        // Opens the help hub by action, with the section extra selecting the air button page.
        Intent intent = new Intent("com.samsung.helphub.HELP");
        intent.putExtra("helphub:section", "air_button");
        getActivity().startActivity(intent);
    }
}
