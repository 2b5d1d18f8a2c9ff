/*
 * Lets the user choose between general and easy home mode in a two-row single-choice list. The
 * list shows a description and preview image for the chosen row, and the choice is applied only
 * after a confirmation dialog. mModeState holds the list index, where 0 is general and 1 is easy.
 * The system setting easy_mode_switch stores the inverse: 1 means general, 0 means easy, and 1 is
 * the default when the setting is unset. The Select menu item, or Enter on the already-checked
 * row, opens the dialog; its OK writes the setting, broadcasts the change and either finishes the
 * activity or, when hosted by Settings.EasyModeLauncherActivity, makes the matching launcher the
 * preferred home activity.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.enterprise.kioskmode.KioskMode;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class EasyModeSettings extends SettingsPreferenceFragment implements
        DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView and used for every read and write of system settings below, so those
     * calls need the view to have been created first.
     */
    ContentResolver resolver;

    private ListView mListView;
    private ImageView mImageView;
    private TextView mHelptext;
    private Dialog mOkDialog;
    private ProgressDialog mProgressDialog;

    /**
     * Labels for the two list rows, rebuilt on each view creation; index 0 is general and index 1
     * is easy, the same order mModeState uses.
     */
    private static String[] mModeItem;
    /**
     * 0 for the general row, 1 for the easy row; it decides which confirmation dialog
     * positiveButtonClicked builds and is saved across recreation.
     */
    private int mModeState;
    private PackageManager    mPm;
    /**
     * Class name of the hosting activity's component; compared with
     * Settings.EasyModeLauncherActivity to decide whether Cancel is offered and whether confirming
     * switches the home launcher or just finishes.
     */
    private String mClassName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPm = getActivity().getPackageManager();
        mClassName = getActivity().getIntent().getComponent().getClassName();
        Log.d("EasyModeSettings", "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mode_layout, container, false);

        mListView = (ListView)view.findViewById(R.id.listView);
        resolver = getActivity().getContentResolver();
        mImageView = (ImageView)view.findViewById(R.id.image);
        mHelptext = (TextView)view.findViewById(R.id.textView);

        mModeItem = new String[2];
        mModeItem[0] = getResources().getString(R.string.universal_switch_General);
        mModeItem[1] = getResources().getString(R.string.universal_switch_Easy);

        mListView.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.mode_entry,mModeItem));
        mListView.setItemsCanFocus(false);
        // The starting row comes from three sources in priority order: the activity's private
        // preferences when the intent marks a configuration change (default 0), the system setting
        // on first creation, or the saved bundle on recreation.
        boolean isOnConfigurationChanged = getActivity().getIntent().getBooleanExtra("is_onConfigurationChange", false);
        if(isOnConfigurationChanged){
            mModeState = getActivity().getPreferences(getActivity().MODE_PRIVATE).getInt("easymode_spinner_value", 0);
        }else if(savedInstanceState == null) {
            // Setting value 1, which is also the default when the setting is absent, means general
            // mode and maps to row 0; any other value maps to the easy row.
            if(1 == android.provider.Settings.System.getInt(resolver,
                    "easy_mode_switch", 1)) {
                mModeState = 0;
            } else {
                mModeState = 1;
            }
        }else{
            mModeState = savedInstanceState.getInt("easymode_spinner_value");
        }
        if(mModeState == 0) {
            mListView.setItemChecked(0, true);
            mHelptext.setText(R.string.universal_switch_general_mode_Description);
            mImageView.setBackgroundResource(R.drawable.general_mode);
        } else {
            mListView.setItemChecked(1, true);
            mHelptext.setText(R.string.universal_switch_easy_mode_Description_2);
            // The easy preview has two variants: easy_mode_2 when neither package has a launch
            // intent, and easy_mode_2_1 when at least one does.
            Intent smemoIntent = getPackageManager().getLaunchIntentForPackage("com.sec.android.widgetapp.diotek.smemo");
            Intent snotebookIntent = getPackageManager().getLaunchIntentForPackage("com.sec.android.app.snotebook");
            if(smemoIntent==null && snotebookIntent==null){
                mImageView.setBackgroundResource(R.drawable.easy_mode_2);
            }else{
                mImageView.setBackgroundResource(R.drawable.easy_mode_2_1);
            }
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up is handled, so one key press is recorded once.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Records the row that was checked before the list handles the key. The
                        // listener runs ahead of the list's own key-up handling and returns false
                        // so the click still goes through, which lets onItemClick tell whether the
                        // already-checked row was pressed again.
                        mOlderPosition = mListView.getCheckedItemPosition();
                        flag = true;
                        break;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreateView reads back from the bundle.
        outState.putInt("easymode_spinner_value", mModeState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            // Without this, onCreateOptionsMenu is not called for this fragment.
            setHasOptionsMenu(true);
            super.onActivityCreated(savedInstanceState);
    }
    MenuItem mMenuApply;
    MenuItem mMenuCancel;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items get ids 2 (Cancel) and 3 (Select), the values onOptionsItemSelected switches on.
        boolean isTablet = Utils.isTablet(getActivity());
        mMenuCancel = menu.add(0, 2, 0, R.string.cancel);
        mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mMenuCancel.setEnabled(true);

        // Hosted by the launcher activity, Cancel is removed and Select is the only action.
        if (Settings.EasyModeLauncherActivity.class.getName().equalsIgnoreCase(mClassName)) {
            menu.removeItem(2);
        }

        mMenuApply = menu.add(0, 3, 0, R.string.select);
        mMenuApply.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mMenuApply.setEnabled(true);

        // Tablets and landscape phones get icons shown with text; portrait phones get text-only
        // items.
        if (!isTablet) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                updateOptionsMenuIcon(true);
            } else {
                updateOptionsMenuIcon(false);
            }
        } else {
            updateOptionsMenuIcon(true);
        }
        KioskMode km = KioskMode.getInstance(getActivity().getBaseContext());
        // While kiosk mode is enabled, both Select and the list are disabled, so the mode cannot
        // be changed from here.
        if (km != null && km.isKioskModeEnabled()) {
            mMenuApply.setEnabled(false);
            mListView.setEnabled(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    private void updateOptionsMenuIcon(boolean landscape) {
        if(mMenuCancel != null) {
            if(landscape) {
                mMenuCancel.setIcon(R.drawable.back_icon);
                mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT );
            } else {
                mMenuCancel.setIcon(null);
                mMenuCancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        if(mMenuApply != null) {
            if(landscape) {
                mMenuApply.setIcon(R.drawable.next_icon);
                mMenuApply.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT );
            } else {
                mMenuApply.setIcon(null);
                mMenuApply.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Cancel closes the activity without writing the setting.
            case 2:
                getActivity().finish();
                break;
            case 3:
                Log.d("EasyModeSettings","onOptionsItemSelected");
                positiveButtonClicked();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private int mOlderPosition;
    private boolean flag = false;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                mHelptext.setText(R.string.universal_switch_general_mode_Description);
                mImageView.setBackgroundResource(R.drawable.general_mode);
                break;
            case 1:
                mHelptext.setText(R.string.universal_switch_easy_mode_Description_2);
                Intent smemoIntent = getPackageManager().getLaunchIntentForPackage("com.sec.android.widgetapp.diotek.smemo");
                Intent snotebookIntent = getPackageManager().getLaunchIntentForPackage("com.sec.android.app.snotebook");
                if(smemoIntent==null && snotebookIntent==null){
                    mImageView.setBackgroundResource(R.drawable.easy_mode_2);
                }else{
                    mImageView.setBackgroundResource(R.drawable.easy_mode_2_1);
                }
                break;
        }
        mModeState = position;
        // A second confirm key on the already-checked row opens the dialog directly. With row 0
        // checked, Enter on row 1 records 0 and only selects row 1; a second Enter records 1,
        // matches position 1, clears the flag and opens the easy-mode dialog.
        if(mOlderPosition==position&&flag == true){
            flag= false;
            positiveButtonClicked();
        }
        flag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kiosk mode is checked again on every resume, so the list stays disabled while it is
        // enabled.
        KioskMode km = KioskMode.getInstance(getActivity().getBaseContext());
        if (km != null && km.isKioskModeEnabled()) {
            mListView.setEnabled(false);
        }
        updateState();
    }

    private void updateState() {
        Log.d("EasyModeSettings", "updateState()");
        // Derived from the setting the same way as in onCreateView, but only logged.
        int saved_value = 1;
        if (android.provider.Settings.System.getInt(resolver,
                "easy_mode_switch", 1) == 1) {
            saved_value = 0;
        }

        int selected_value =  mListView.getCheckedItemPosition();
        Log.e("EasyModeSettings","saved_value = " + saved_value + " , selected_value = " + selected_value);

        // Both branches of the ternary yield selected_value, so the list keeps whichever row is
        // checked and mModeState is resynced to it.
        mListView.setItemChecked((saved_value == selected_value)?saved_value:selected_value, true);
        mModeState = mListView.getCheckedItemPosition();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    private void dismissDialog() {
        // Clearing the reference lets the next positiveButtonClicked build a fresh dialog.
        if(mOkDialog != null) {
            mOkDialog.dismiss();
            mOkDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    private void positiveButtonClicked() {
        // saved_value only feeds the log line below; mModeState alone chooses the dialog.
        int saved_value = 1;

        if (android.provider.Settings.System.getInt(resolver,
                "easy_mode_switch", 1) == 1) {
            saved_value = 0;
        }
        Log.e("EasyModeSettings","saved_value = " + saved_value + " ,  mListView.getCheckedItemPosition() = " + mListView.getCheckedItemPosition());

        if(mModeState == 0) {
            Log.d("EasyModeSettings", "onClick 0");
            // Any open confirmation is dismissed first, so only one dialog exists at a time before
            // mOkDialog is replaced.
            if(mOkDialog != null) {
                dismissDialog();
            }
            mOkDialog = new AlertDialog.Builder(getActivity())
            .setMessage(getResources()
            .getString(R.string.universal_switch_switch_to_General_mode))
            .setTitle(R.string.universal_switch_General)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Writes 1 (general) before the broadcast carrying easymode=false goes out, so
                    // the setting and the broadcast agree.
                    android.provider.Settings.System.putInt(resolver,
                            "easy_mode_switch", 1);
                    Intent mIntent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
                    mIntent.putExtra("easymode", false);
                    mIntent.putExtra("easymode_from", "settings" );
                    getActivity().sendBroadcast(mIntent);

                    Log.d("EasyModeSettings", "onClick 0_0");
                    // From the launcher activity, the general launcher becomes the preferred home;
                    // anywhere else the activity simply closes.
                    if (Settings.EasyModeLauncherActivity.class.getName().equalsIgnoreCase(mClassName)) {
                        setDefaultLauncher(false);
                    } else {
                        getActivity().finish();
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            }).show();
            // onDismiss in this class does nothing, so dismissing the dialog leaves the pending
            // choice as it is.
            mOkDialog.setOnDismissListener(this);
        } else {
            Log.d("EasyModeSettings", "onClick 1");
            if(mOkDialog != null) {
                dismissDialog();
            }
            mOkDialog = new AlertDialog.Builder(getActivity())
            .setMessage(getResources()
            .getString(R.string.universal_switch_switch_to_easy_mode_2))
            .setTitle(R.string.universal_switch_easy_mode_2)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Entering easy mode writes 0 and broadcasts easymode=true. It then turns off
                    // smart scroll, smart pause, finger air view and multi window, broadcasting a
                    // disable for the first three.
                    android.provider.Settings.System.putInt(resolver,
                            "easy_mode_switch", 0);
                    Intent mIntent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
                    mIntent.putExtra("easymode", true);
                    mIntent.putExtra("easymode_from", "settings" );
                    getActivity().sendBroadcast(mIntent);

                    Log.d("EasyModeSettings", "onClick 1_1");
                    android.provider.Settings.System.putInt(resolver,
                            "smart_scroll", 0);
                    Intent scroll_scr_changed = new Intent("com.sec.SMART_SCROLL_CHANGED");
                    scroll_scr_changed.putExtra("isEnable", false);
                    getActivity().sendBroadcast(scroll_scr_changed);

                    android.provider.Settings.System.putInt(resolver,
                            "smart_pause", 0);
                    Intent smart_pause_changed = new Intent("com.sec.SMART_PAUSE_CHANGED");
                    smart_pause_changed.putExtra("isEnable", false);
                    getActivity().sendBroadcast(smart_pause_changed);

                    android.provider.Settings.System.putInt(resolver,
                            "finger_air_view", 0);

                    // Turns off the air view master switch through Utils, in addition to the
                    // per-feature setting written above.
                    Utils.SetAirViewMasterValue(getActivity().getBaseContext(),Utils.MASTER_AIR_VIEW_OFF);

                    Intent air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
                    air_view_changed.putExtra("isEnable", false);
                    getActivity().sendBroadcast(air_view_changed);

                    android.provider.Settings.System.putInt(resolver,
                            "multi_window_enabled", 0);

                    // Same exit rule as the general path, but the easy launcher becomes preferred.
                    if (Settings.EasyModeLauncherActivity.class.getName().equalsIgnoreCase(mClassName)) {
                        setDefaultLauncher(true);
                    } else {
                        getActivity().finish();
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            }).show();
            mOkDialog.setOnDismissListener(this);
        }
    }

    public void setDefaultLauncher(boolean isEasy) {
        // Disables the EasyModeLauncherActivity component with DONT_KILL_APP, so the running
        // process and this fragment keep going.
        ComponentName cnActivity = new ComponentName("com.android.settings_ex",
                                                "com.android.settings_ex.Settings$EasyModeLauncherActivity");
        mPm.setComponentEnabledSetting(cnActivity,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        // Set the IntentFilter to match the Intent
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_MAIN);
        // The filter matches MAIN with HOME and DEFAULT, the combination a home-button press
        // resolves.
        mIntentFilter.addCategory(Intent.CATEGORY_HOME);
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // Both launchers are registered as the preferred-activity set; mDefaultCN picks which one
        // is preferred: the easylauncher Launcher when isEasy, otherwise the launcher2 one.
        ComponentName[] comp = new ComponentName[] { new ComponentName("com.sec.android.app.launcher",
                        "com.android.launcher2.Launcher"), new ComponentName("com.sec.android.app.easylauncher",
                        "com.sec.android.app.easylauncher.Launcher") };
        // set default cn
        ComponentName mDefaultCN = new ComponentName("com.sec.android.app.launcher", "com.android.launcher2.Launcher");
        if (isEasy) {
            mDefaultCN = new ComponentName("com.sec.android.app.easylauncher",
                    "com.sec.android.app.easylauncher.Launcher");
        }

        // Set the preferred Activity
        getPackageManager().addPreferredActivity(mIntentFilter, 0x100000/* IntentFilter.MATCH_CATEGORY_EMPTY */, comp,
                mDefaultCN);

        // Indeterminate, non-cancelable progress dialog with the setting_homescreen message; it is
        // dismissed when the fragment is destroyed.
        mProgressDialog = ProgressDialog.show(getActivity(), null,getResources().getString(R.string.setting_homescreen), true, false);

    }

}
