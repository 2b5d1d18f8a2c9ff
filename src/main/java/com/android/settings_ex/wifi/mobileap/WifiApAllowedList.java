/*
 * Screen for the hotspot's allowed-device list, kept in the WifiApWhiteList singleton and shown as
 * WifiApAllowedDevice rows. Users add entries through a WifiApWhitelistDialog, capped at 10 rows,
 * and delete them in a separate WifiApAllowedListDelete panel. updateList rebuilds every row from
 * the singleton on resume and after each change. reloadWhiteList and removeSelectedDevice then
 * send messages through WifiManager so a running hotspot follows the list. Phones show add and
 * delete as a custom action-bar view in portrait and as options-menu items in landscape. Tablets
 * always use the options menu.
 */
package com.android.settings_ex.wifi.mobileap;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.wifi.WifiApWhiteList;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfigurationSec;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManagerSec;
import android.os.Bundle;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

import java.util.Iterator;

public class WifiApAllowedList extends SettingsPreferenceFragment implements
        DialogInterface.OnClickListener {
    private final String TAG = "WifiApAllowedList";

    /**
     * Holds one row per whitelist entry. Its count drives the 10-entry cap and the delete
     * controls' enabled state.
     */
    private PreferenceScreen mDeviceList;

    private Activity mActivity;

    private MenuItem mDeleteMenuItem;

    private MenuItem mAddlistMenuItem;

    private WifiManager mWifiManager;

    private View mEmptyPortrait;

    private View mEmptyLandscape;

    /**
     * Read only by the DIALOG_NOTIFY dialog, which casts it to WifiApAllowedDevice.
     */
    private Preference mCurrentSelected;

    /**
     * Records which dialog onCreateDialog built last, so onClick acts only when the add dialog is
     * the source. DIALOG_MACWARN does not change it, so after a warning the value stays
     * DIALOG_ADD.
     */
    private int mDialogType;

    private boolean mIsTablet;

    /**
     * Phone-only custom action-bar view holding the add and delete buttons. It and the button
     * fields stay null on tablets, which is why every use is guarded by mIsTablet.
     */
    private View mActionView;

    private View mAddButton;

    private View mDeleteButton;

    private ImageView mDeleteIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wifi_mobileap_allowedlist);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        mIsTablet = Utils.isTablet(mActivity);

        // Moves the preference list's adapter into the custom layout and swaps that layout in as
        // the fragment's only child, so the screen gets a separate empty view. The cast assumes
        // the fragment's root view is a LinearLayout.
        final ListAdapter listAdapter = getListView().getAdapter();
        final LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.wifi_mobileap_allowed_list, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout empty = (FrameLayout) rootView
                .findViewById(android.R.id.empty);
        mEmptyPortrait = rootView.findViewById(R.id.empty_portrait);
        mEmptyLandscape = rootView.findViewById(R.id.empty_landscape);
        ListView lv = (ListView) rootView.findViewById(android.R.id.list);
        lv.setAdapter(listAdapter);
        // The empty frame shows in place of the list whenever there are no rows. updateEmptyView
        // picks its portrait or landscape child.
        lv.setEmptyView(empty);
        View topView = getView();
        ((LinearLayout) topView).removeAllViews();
        ((LinearLayout) topView).addView(rootView);

        mDeviceList = (PreferenceScreen) findPreference("device_list_category");
        // Tablets get menu items straight away. Phones switch between the custom view and the menu
        // by orientation in updateOptionsMenuIcon.
        if (mIsTablet){
            setHasOptionsMenu(true);
        } else {

            DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
            int deviceWidth = dm.widthPixels;
            int deviceHeight = dm.heightPixels;
            // The shorter screen side, e.g. 720 on a 720x1280 phone. The custom view is shown only
            // in portrait, where this equals the screen width used for the toast offsets.
            final int screenWidth = deviceWidth < deviceHeight ? deviceWidth : deviceHeight;

            mActionView = ((LayoutInflater) mActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.wifi_mobileap_add_delete_button, null);

            mAddButton = mActionView.findViewById(R.id.add);
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps the list at 10 entries. At 10 or more rows a toast replaces the add
                    // dialog.
                    if (mDeviceList.getPreferenceCount() < 10) {
                        showDialog(DIALOG_ADD);
                    }else {
                        Toast toastAdd = Toast.makeText(mActivity,
                                R.string.wifi_mobileap_additional_limit, Toast.LENGTH_LONG);
                        toastAdd.show();
                    }
                }
            });
            mAddButton.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    Toast toast = Toast.makeText(mActivity,
                                R.string.wifi_mobileap_add_label,
                                Toast.LENGTH_SHORT);
                    int[] pos = new int[2];
                    view.getLocationOnScreen(pos);
                    // With RIGHT gravity the x offset counts from the right edge. A 96-pixel-wide
                    // button at x=600 on a 720-wide screen gives 720-600-48=72, putting the
                    // toast's right edge at the button's centre, one button height below the top.
                    toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - pos[0] - view.getWidth()/2, view.getHeight());
                    toast.show();
                    return true;
                }
            });
            // Hover popups are set up only on devices that report this system feature. Without it
            // the long-click toast is the only label.
            if (getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
                mAddButton.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        if (action == MotionEvent.ACTION_HOVER_ENTER) {
                            android.widget.HoverPopupWindow.of(mAddButton).setHoveringPoint((int) event.getRawX(), (int) event.getRawY());
                            android.widget.HoverPopupWindow.of(mAddButton).setContent(mActivity.getResources().getString(R.string.wifi_mobileap_add_label));
                            android.widget.HoverPopupWindow.of(mAddButton).show(1);
                        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                            android.widget.HoverPopupWindow.of(mAddButton).dismiss();
                        }

                        return true;
                    }
                });
            }

            mDeleteButton = mActionView.findViewById(R.id.delete);
            mDeleteIcon = (ImageView) mActionView
                    .findViewById(R.id.delete_icon);
            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDeletePreference();
                }
            });
            mDeleteButton.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    Toast toast = Toast.makeText(mActivity,
                                R.string.wifi_mobileap_delete,
                                Toast.LENGTH_SHORT);

                    int[] pos = new int[2];
                    view.getLocationOnScreen(pos);
                    toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - pos[0] - view.getWidth()/2, view.getHeight());
                    toast.show();

                    return true;
                }
            });
            if (getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
                mDeleteButton.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        if (action == MotionEvent.ACTION_HOVER_ENTER) {
                            android.widget.HoverPopupWindow.of(mDeleteButton).setHoveringPoint((int) event.getRawX(), (int) event.getRawY());
                            android.widget.HoverPopupWindow.of(mDeleteButton).setContent(mActivity.getResources().getString(R.string.wifi_mobileap_delete));
                            android.widget.HoverPopupWindow.of(mDeleteButton).show(1);
                        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                            android.widget.HoverPopupWindow.of(mDeleteButton).dismiss();
                        }

                        return true;
                    }
                });
            }
            // Lets the action bar draw the custom view that updateOptionsMenuIcon installs or
            // removes.
            mActivity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        }


        // Applies the starting orientation once here, since onConfigurationChanged only covers
        // later changes. updateList then sets the delete controls from the row count.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE ? true
                : false;

        if(!mIsTablet){
            updateOptionsMenuIcon(isLand);
        }
        updateEmptyView(isLand);
        updateList();
    }

    /**
     * Opens the delete panel with this fragment as the result target and request code 0. The rows
     * it removes show up here when onResume calls updateList.
     */
    private void startDeletePreference() {
        ((PreferenceActivity) mActivity).startPreferencePanel(
                WifiApAllowedListDelete.class.getCanonicalName(), null,
                R.string.wifi_mobileap_delete, null, this, 0);
    }

    /**
     * Runs only after setHasOptionsMenu(true), which happens on tablets or on phones in landscape.
     * Icons are set only on phones, and tablets show text items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mDeleteMenuItem = menu.add(Menu.NONE, OPTION_DELETE, 0,
                R.string.wifi_mobileap_delete);
        if(!mIsTablet){
            mDeleteMenuItem.setIcon(R.drawable.wifi_mobileap_menu_delete_activated);
        }
        mDeleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        mAddlistMenuItem = menu.add(Menu.NONE, OPTION_ADD_DEVICE, 0,
                R.string.wifi_mobileap_add);
        if(!mIsTablet){
            mAddlistMenuItem.setIcon(R.drawable.wifi_mobileap_menu_add_activated);
        }
        mAddlistMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // With no rows, delete starts disabled. updateList re-enables it once rows exist.
        if (mDeviceList.getPreferenceCount() == 0) {
            if(!mIsTablet){
                mDeleteMenuItem
                        .setIcon(R.drawable.wifi_mobileap_menu_delete_disabled);
            }
            mDeleteMenuItem.setEnabled(false);
        }
    }

    /**
     * Handles rotation without the fragment being recreated, moving the phone controls between the
     * action bar and the menu and swapping the empty view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isLand = Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation ? true
                : false;

        if(!mIsTablet){
            updateOptionsMenuIcon(isLand);
        }
        updateEmptyView(isLand);
        super.onConfigurationChanged(newConfig);
    }

    private void updateEmptyView(boolean isLand) {
        if (isLand) {
            mEmptyLandscape.setVisibility(View.VISIBLE);
            mEmptyPortrait.setVisibility(View.GONE);
        } else {
            mEmptyLandscape.setVisibility(View.GONE);
            mEmptyPortrait.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape drops the custom view and turns the options menu on. Portrait does the reverse, so
     * the phone always shows exactly one set of add and delete controls.
     */
    private void updateOptionsMenuIcon(boolean isLand) {
        if (isLand) {
            mActivity.getActionBar().setCustomView(null);
            setHasOptionsMenu(true);
        } else {
            mActivity.getActionBar().setCustomView(mActionView,
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                            ActionBar.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            setHasOptionsMenu(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        switch (item.getItemId()) {
        case OPTION_DELETE:
            startDeletePreference();
            break;
        case OPTION_ADD_DEVICE:
            // Same 10-entry cap as the phone add button.
            if (mDeviceList.getPreferenceCount() < 10) {
                showDialog(DIALOG_ADD);
            } else {
                Toast toastAdd = Toast.makeText(mActivity,
                        R.string.wifi_mobileap_additional_limit, Toast.LENGTH_LONG);
                toastAdd.show();
            }
            break;
        default:
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    private static final int OPTION_DELETE = Menu.FIRST;
    private static final int OPTION_ADD_DEVICE = Menu.FIRST + 1;

    /**
     * Dialog ids handled by onCreateDialog. Any other id returns null.
     */
    private static final int DIALOG_ADD = 1;
    private static final int DIALOG_NOTIFY = 3;
    private static final int DIALOG_MACWARN = 4;

    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
        case DIALOG_ADD:
            // Set before the dialog exists, so onClick can tell clicks from this dialog apart from
            // the others.
            mDialogType = DIALOG_ADD;
            // mode 0: add a new entry
            dialog = new WifiApWhitelistDialog(mActivity,
                    0, null, null, this);
            break;
        case DIALOG_NOTIFY:
            mDialogType = DIALOG_NOTIFY;
            AlertDialog.Builder bl = new AlertDialog.Builder(
                    mActivity);

            bl.setTitle(((WifiApAllowedDevice) mCurrentSelected)
                            .getMac())
                    .setMessage(getString(R.string.wifi_mobileap_cannot_modify))
                    .setPositiveButton(R.string.close_dialog,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    WifiApWhiteList list = WifiApWhiteList
                                            .getInstance();
                                    // Confirming removes the entry from the singleton and its row
                                    // from the screen, then pushes the shorter list to an enabled
                                    // hotspot.
                                    list.removeWhiteList(((WifiApAllowedDevice) mCurrentSelected)
                                                    .getMac());
                                    mDeviceList
                                            .removePreference(mCurrentSelected);
                                    reloadWhiteList();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            });

            dialog = bl.create();
            break;
        case DIALOG_MACWARN:
            AlertDialog.Builder macwarnbuilder = new AlertDialog.Builder(
                    mActivity);
            macwarnbuilder.setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.wifi_mobileap_max_warn)
                    .setPositiveButton(R.string.continue_using,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Continuing reopens the add dialog, so the user can enter the
                                    // device again after the warning.
                                    showDialog(DIALOG_ADD);
                                }
                            }).setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                }
                            });
            dialog = macwarnbuilder.create();
            break;
        }
        return dialog;
    }

    public void reloadWhiteList() {
        // Sends nothing unless the hotspot is fully enabled. In any other state, including
        // enabling or disabling, the change stays only in the singleton.
        if (WifiManagerSec.getWifiApState(mWifiManager) == WifiManager.WIFI_AP_STATE_ENABLED) {
            Message msg = new Message();
            // reload the white list
            msg.what = 5;
            WifiManagerSec.callSECApi(mWifiManager, msg);
        }
    }

    public void removeSelectedDevice(String mac) {
        // Acts only when the hotspot configuration's macaddrAcl equals 1. The MAC travels in a
        // Bundle under the key "mac".
        if ((mWifiManager != null) ){
            WifiConfiguration mWifiConfig = WifiManagerSec.getWifiApConfiguration(mWifiManager);
            if (WifiConfigurationSec.getMacaddrAcl(mWifiConfig) == 1) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // disconnect the station with this mac
                msg.what = 4;
                bundle.putString("mac", mac);
                msg.obj = bundle;
                WifiManagerSec.callSECApi(mWifiManager, msg);
            }
        }
    }

    public void showAlreadyInTableToast(String name, String mac){
        WifiApWhiteList list = WifiApWhiteList.getInstance();
        // Drops "#ff" from the colour string, e.g. "#ff1a2b3c" becomes "#1a2b3c", before using it
        // in a font tag. The new name is HTML-escaped, and String.valueOf turns a null name into
        // the text "null". The third argument is the name already stored for that MAC.
        String color = mActivity.getResources().getString(R.color.highlight_text_color).replaceAll("#ff", "#");
        String msgAdd = mActivity.getResources().getString(
                R.string.wifi_mobileap_already_exists,
                "<font color="+ color +">"+ Html.escapeHtml(String.valueOf(name)) +"</font>",
                mac,
                Html.escapeHtml(list.getDeviceName(mac)));
        Toast toastAdd = Toast.makeText(mActivity, Html.fromHtml(msgAdd),Toast.LENGTH_LONG);
        toastAdd.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume so deletions made in the delete panel appear on return.
        updateList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the delete button's hover popup so it does not stay on screen. mDeleteButton is
        // null on tablets, hence the check.
        if (getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui")) {
            if (mDeleteButton != null) {
                if (android.widget.HoverPopupWindow.of(mDeleteButton) != null) {
                    android.widget.HoverPopupWindow.of(mDeleteButton).dismiss();
                }
            }
        }
    }

    public void updateList() {
        // Clears all rows and re-creates them from the singleton, so any row added directly
        // beforehand is replaced. A null iterator leaves the list empty.
        mDeviceList.removeAll();
        WifiApWhiteList list = WifiApWhiteList.getInstance();
        Iterator<WifiApWhiteList.WhiteList> i = list.getIterator();

        if (i != null) {
            while (i.hasNext()) {
                WifiApWhiteList.WhiteList mWhiteList = i.next();
                WifiApAllowedDevice device = new WifiApAllowedDevice(
                        mActivity, mWhiteList.getMac(), mWhiteList.getName(),
                        this);
                mDeviceList.addPreference(device);
            }
        }

        if (mDeviceList.getPreferenceCount() > 0) {
            // The menu item is null until onCreateOptionsMenu has run, e.g. on a phone in
            // portrait, so only the action-bar button is updated then.
            if (mDeleteMenuItem != null) {
                if(!mIsTablet){
                    mDeleteMenuItem
                            .setIcon(R.drawable.wifi_mobileap_menu_delete_activated);
                }
                mDeleteMenuItem.setEnabled(true);
            }
            if(!mIsTablet){
                mDeleteButton.setEnabled(true);
                mDeleteIcon.setEnabled(true);
            }
        } else {
            if (mDeleteMenuItem != null) {
                if(!mIsTablet){
                    mDeleteMenuItem
                            .setIcon(R.drawable.wifi_mobileap_menu_delete_disabled);
                }
                mDeleteMenuItem.setEnabled(false);
            }
            if(!mIsTablet){
                mDeleteButton.setEnabled(false);
                mDeleteIcon.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // Consumes every row click here. Editing goes through each row's own layout click listener
        // and Enter key handler instead.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores clicks unless the last dialog built was the add dialog.
        if(mDialogType == DIALOG_ADD){
            switch(which){
            case DialogInterface.BUTTON_POSITIVE:
                String mac = ((WifiApWhitelistDialog) dialog)
                        .getMac();
                String name = ((WifiApWhitelistDialog) dialog)
                        .getName();
                WifiApWhiteList list = WifiApWhiteList.getInstance();
                // A result of 1 adds the entry, pushes the list to the hotspot and rebuilds the
                // rows. 3 opens the DIALOG_MACWARN warning, which can reopen the add dialog. 4
                // shows the already-listed toast. Any other result is silently dropped.
                switch(list.addWhiteList(mac,name)){
                case 1:
                    WifiApAllowedDevice device = new WifiApAllowedDevice(
                            mActivity, mac, name, WifiApAllowedList.this);
                    mDeviceList.addPreference(device);
                    reloadWhiteList();
                    updateList();
                    break;
                case 3:
                    showDialog(DIALOG_MACWARN);
                    break;
                case 4:
                    showAlreadyInTableToast(name, mac);
                    break;
                default:
                    break;
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            }
        }
    }

}
