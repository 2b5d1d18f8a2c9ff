/*
 * Settings screen for a nearby media-sharing feature. It loads its preferences from XML into their
 * own shared-preferences file and hands the device-name, shared-contents, accept/reject device
 * lists and download preferences, plus an action-bar switch, to a NearbyEnabler that owns their
 * behaviour. A single receiver ties it to the outside. Storage mount changes move the download
 * target back to the phone when the card is gone. List-update and list-refresh broadcasts rewrite
 * or rewire the device-list dialogs. A start broadcast carrying the launching intent's flags lets
 * an older instance with different flags finish itself through the handler. Resume and pause
 * broadcast whether the screen is visible.
 */
package com.android.settings_ex.nearby;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fragment that also listens for clicks on the accept and reject lists, so the delete button of
 * each list's dialog is rewired every time that dialog opens.
 */
public class NearbySettings extends SettingsPreferenceFragment implements Preference.OnPreferenceClickListener {
    private static final String TAGClass = "NearbySettings";

    /**
     * Stored values of the download-to list: the receiver resets "1" to "0" when the external card
     * is no longer mounted.
     */
    private static final String DOWNLOAD_TO_PHONE = "0";
    private static final String DOWNLAOD_TO_MEMORY = "1";

    /**
     * Keys must match the preferences in allshare_settings; onCreate casts each lookup to a
     * specific class, so a mismatch throws inside its try and leaves the remaining fields null.
     */
    private static final String KEY_ALLSHARE_DEVICE_NAME = "allshare_device_name";
    private static final String KEY_ALLSHARE_SHARED_CONTENTS = "allshare_shared_contents";
    private static final String KEY_ALLSHARE_DOWNLOAD_TO = "allshare_download_to";
    private static final String KEY_ALLSHARE_DOWNLOAD_FROME = "allshare_download_from";
    private static final String KEY_ALLSHARE_ACCEPTED_DEVICE = "allshare_accept_device";
    private static final String KEY_ALLSHARE_REJECTED_DEVICE = "allshare_reject_device";
    /**
     * Name of the shared-preferences file the preference manager uses, keeping these values apart
     * from the default preferences.
     */
    private static final String PREFERENCE_NAME = "pref_allshare";
    private PreferenceScreen mDeviceName;
    private AcceptListPreference mAcceptDevice;
    private RejectListPreference mRejectDevice;
    private MultiSelectListPreference mSharedContents;
    private ListPreference mDownloadFrom;
    private DownloadListPreference mDownloadTo;

    /**
     * Message code posted by the receiver when another instance starts with different launch
     * flags; the handler then finishes the activity.
     */
    private static final int HANDLER_SELF_FINISH = 3003;
    private static final int LENGTH_DEVICE_NAME_MAX = 55;
    private static final int LENGTH_DEVICE_NAME_MAX_HOMESYNC = 53;
    /**
     * Static and so shared by all instances; onCreate sets it to 55 each time.
     */
    protected static int lengthDeviceNameMax = 0;

    /**
     * Guards registration so the receiver is registered once and unregistered only when
     * registered; unregisterReceiver throws IllegalArgumentException for a receiver it does not
     * hold.
     */
    private boolean bRegisterReceiver = false;
    /**
     * Set by the handler right after it finishes the activity.
     */
    private boolean bSelfFinish = false;
    private NearbyEnabler mNearbyEnabler;
    /**
     * Application context used for registering the receiver and sending broadcasts, so the
     * registration outlives the activity unless onDestroy removes it.
     */
    private Context mContext;

    /**
     * Static cache filled in onCreate; isExternalStorageSdMounted reads its second entry.
     */
    protected static StorageVolume[] mStorageVolumes;
    protected static StorageManager mStorageManager;

    // for Search
    private Preference mSearchpreference;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DLog.v(TAGClass, "onCreate", "");

        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // the pref_allshare file.
        getPreferenceManager().setSharedPreferencesName(PREFERENCE_NAME);
        addPreferencesFromResource(R.xml.allshare_settings);

        mContext = getActivity().getApplicationContext();

        lengthDeviceNameMax = LENGTH_DEVICE_NAME_MAX;

        // All lookups share one try: if one throws, every field after it stays null and later
        // calls on it fail in their own catches.
        try {
            mDeviceName = (PreferenceScreen) findPreference(KEY_ALLSHARE_DEVICE_NAME);
            // Only the title shows the name, which initPreferences fills from the enabler.
            mDeviceName.setEnabled(false);
            mSharedContents = (MultiSelectListPreference) findPreference(KEY_ALLSHARE_SHARED_CONTENTS);
            mSharedContents.setWidgetLayoutResource(R.layout.preference_widget_pref_enabler);
            mDownloadTo = (DownloadListPreference) findPreference(KEY_ALLSHARE_DOWNLOAD_TO);
            mDownloadTo.setWidgetLayoutResource(R.layout.preference_widget_pref_enabler);

            mDownloadFrom = (ListPreference) findPreference(KEY_ALLSHARE_DOWNLOAD_FROME);
            mDownloadFrom.setWidgetLayoutResource(R.layout.preference_widget_pref_enabler);

            mAcceptDevice = (AcceptListPreference) findPreference(KEY_ALLSHARE_ACCEPTED_DEVICE);
            mAcceptDevice.setWidgetLayoutResource(R.layout.preference_widget_pref_enabler);
            // The positive button is relabelled as delete; its click handling is attached in
            // onPreferenceClick.
            mAcceptDevice.setPositiveButtonText(R.string.menu_delete);
            mAcceptDevice.setOnPreferenceClickListener(this);

            mRejectDevice = (RejectListPreference) findPreference(KEY_ALLSHARE_REJECTED_DEVICE);
            mRejectDevice.setWidgetLayoutResource(R.layout.preference_widget_pref_enabler);
            mRejectDevice.setPositiveButtonText(R.string.menu_delete);
            mRejectDevice.setOnPreferenceClickListener(this);

        } catch (final Exception e) {
            DLog.w(TAGClass, "onCreate", "Exception Thread: " + e);
            e.printStackTrace();
        }
        // Registered before the start broadcast below, so this instance also receives its own
        // broadcast; its flags equal its own, so nothing happens.
        setBroadcastReceiver();

        try {
            mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            // The volume list must be cached before the mount check, which reads it.
            mStorageVolumes = mStorageManager.getVolumeList();
            mDownloadTo.setIsExternalMounted(isExternalStorageSdMounted());
        } catch (final Exception e) {
            DLog.w(TAGClass, "onCreate", "Exception storage: " + e);
            e.printStackTrace();
        }

        final Activity activity = getActivity();
        // The switch is always created and given to the enabler, even when it is not placed in the
        // action bar.
        final Switch actionBarSwitch = new Switch(activity);

        try {
            if (activity instanceof PreferenceActivity) {
                final PreferenceActivity preferenceActivity = (PreferenceActivity) activity;
                // Title and switch go into the action bar only in single-pane mode or when headers
                // are hidden.
                if (preferenceActivity.onIsHidingHeaders() || !preferenceActivity.onIsMultiPane()) {
                    activity.getActionBar().setTitle(getText(R.string.allshare_cast_settings_titleAll_share));

                    final int padding = activity.getResources().getDimensionPixelSize(
                            R.dimen.action_bar_switch_padding);
                    actionBarSwitch.setPadding(0, 0, padding, 0);
                    // Passing the flag as its own mask turns on the custom view without changing
                    // other display options.
                    activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                            ActionBar.DISPLAY_SHOW_CUSTOM);
                    activity.getActionBar().setCustomView(actionBarSwitch,
                            new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
                }
            }
        } catch (final Exception e) {
            DLog.w(TAGClass, "onCreate", "Exception Title : " + e);
            e.printStackTrace();
        }

        // Built after the lookups; any preference whose lookup failed reaches the enabler as null.
        mNearbyEnabler = new NearbyEnabler(activity, actionBarSwitch, mDeviceName,
                mSharedContents,
                mAcceptDevice,
                mRejectDevice, mDownloadTo, mDownloadFrom);

        mAcceptDevice.setEnabler(mNearbyEnabler);
        mRejectDevice.setEnabler(mNearbyEnabler);

        // The launching intent's flags act as this instance's identity. Example: instance A runs
        // with flags X; a new instance B starts with flags Y and broadcasts Y; A compares X with
        // Y, they differ, so A posts HANDLER_SELF_FINISH; B receives Y too and does nothing.
        final int currentFlag = getActivity().getIntent().getFlags();
        final Intent intentStart = new Intent("com.android.settings_ex.allshare.ACTIVITY_START");
        intentStart.putExtra("FLAG", currentFlag);
        mContext.sendBroadcast(intentStart);

    }

    @Override
    public void onDestroy() {
        DLog.v(TAGClass, "onDestroy", "");

        try {
            if (!bSelfFinish) {
            }
            // Must happen here because the receiver is registered on the application context, not
            // the activity.
            unregisterBroadcastReceiver();
            if (mHandler != null)
                mHandler = null;
        } catch (final Exception e) {
            DLog.w(TAGClass, "onDestroy", "Exception: " + e);
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        DLog.v(TAGClass, "onResume", "");
        boolean flag = false;

        // for Search
        if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu) {
            final ArrayList<String> param = super.getArrayLinkKey();
            if (param != null && param.get(0) != null) {
                if (param.get(0).equals(mAcceptDevice.getKey())) {
                    flag = mOpenDetailMenu; // store to the old value.
                    mOpenDetailMenu = false; // just one time.
                    mSearchpreference = mAcceptDevice;

                } else if (param.get(0).equals(mRejectDevice.getKey())) {
                    flag = mOpenDetailMenu; // store to the old value.
                    mOpenDetailMenu = false; // just one time.
                    mSearchpreference = mRejectDevice;

                } else if (param.get(0).equals(mSharedContents.getKey())) {
                    flag = mOpenDetailMenu; // store to the old value.
                    mOpenDetailMenu = false; // just one time.
                    mSearchpreference = mSharedContents;

                }
            }
        }

        super.onResume();

        // The enabler resumes before initPreferences so the device name is read after resume.
        mNearbyEnabler.resume();
        initPreferences();

        // Tells the media server the screen is visible, tagged with the launch flags; onPause
        // sends the same with SCREEN false.
        final Intent intentFlag = new Intent("com.sec.android.nearby.mediaserver.SET_NEARBY_FLAG");
        intentFlag.putExtra("FLAG", getActivity().getIntent().getFlags());
        intentFlag.putExtra("SCREEN", true);
        mContext.sendBroadcast(intentFlag);

        // flag stays false when no key matched, so the search flag ends false then; it is true
        // again only when one of the three keys matched.
        if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable())
            mOpenDetailMenu = flag; // fallback to the old value.
    }

    @Override
    public void onPause() {
        DLog.v(TAGClass, "onPause", "");

        // The enabler pauses before the screen-hidden broadcast goes out.
        mNearbyEnabler.pause();
        final Intent intentFlag = new Intent("com.sec.android.nearby.mediaserver.SET_NEARBY_FLAG");
        intentFlag.putExtra("FLAG", getActivity().getIntent().getFlags());
        intentFlag.putExtra("SCREEN", false);
        mContext.sendBroadcast(intentFlag);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        DLog.v(TAGClass, "onSaveInstanceState", bundle.toString());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DLog.v(TAGClass, "onActivityCreated", "" + savedInstanceState);

        // Exceptions from the base class here are logged and swallowed, so the screen still opens.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (final Exception e) {
            DLog.w(TAGClass, "onActivityCreated", "Exception :" + e);
        }
    }

    /**
     * Summaries show the label of each list's selected value; getEntry gives null when the stored
     * value matches no entry.
     */
    private void initPreferences() {
        DLog.v(TAGClass, "initPreferences", "");
        try {
            mDeviceName.setTitle(mNearbyEnabler.getDeviceName());

            mDownloadTo.setSummary(mDownloadTo.getEntry());
            mDownloadFrom.setSummary(mDownloadFrom.getEntry());
        } catch (final Exception e) {
            DLog.w(TAGClass, "initPreferences", "Exception :" + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the second storage volume reports MEDIA_MOUNTED. Any exception, such
     * as a volume list with one entry where index 1 throws, is caught and yields false.
     */
    public boolean isExternalStorageSdMounted() {
        boolean isMounted = false;
        try {
            final String state = mStorageManager.getVolumeState(mStorageVolumes[1].getPath());
            isMounted = state.equals(Environment.MEDIA_MOUNTED);

        } catch (Exception e) {
            DLog.w(TAGClass, "isExternalStorageSdMounted", "Exception: " + e);
            e.printStackTrace();
        }
        return isMounted;
    }

    private void setBroadcastReceiver() {
        DLog.v(TAGClass, "setBroadcastReceiver", "");
        try {
            if (!bRegisterReceiver) {
                // Each of these custom actions is delivered only from senders holding
                // WRITE_SECURE_SETTINGS.
                mContext.registerReceiver(mBroadcastReceiver,
                        new IntentFilter("com.sec.android.nearby.mediaserver.REFRESH_DEVICE_LIST"),
                        Manifest.permission.WRITE_SECURE_SETTINGS, null);
                mContext.registerReceiver(mBroadcastReceiver,
                        new IntentFilter("com.android.settings_ex.allshare.UPDATE_LIST"),
                        Manifest.permission.WRITE_SECURE_SETTINGS, null);
                mContext.registerReceiver(mBroadcastReceiver,
                        new IntentFilter("com.android.settings_ex.allshare.ACTIVITY_START"),
                        Manifest.permission.WRITE_SECURE_SETTINGS, null);
                // for Search
                if ((Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) && mOpenDetailMenu) {
                    mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(
                            "com.android.settings_ex.connected_mediaServer"),
                            Manifest.permission.WRITE_SECURE_SETTINGS, null);
                }
                // Media broadcasts carry file URIs, so without the file scheme this filter would
                // match none of them; onReceive acts only on MOUNTED and EJECT.
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
                intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
                intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
                intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                intentFilter.addDataScheme("file");
                // No permission is required here, since these actions come from the system.
                mContext.registerReceiver(mBroadcastReceiver, intentFilter);
                bRegisterReceiver = true;
            }
        } catch (final Exception e) {
            DLog.w(TAGClass, "setBroadcastReceiver", "Exception: " + e);
        }
    }

    private void unregisterBroadcastReceiver() {
        DLog.v(TAGClass, "unregisterBroadcastReceiver", "");
        try {
            if (bRegisterReceiver == true) {
                // One unregisterReceiver call removes every filter registered for this receiver.
                mContext.unregisterReceiver(mBroadcastReceiver);
                bRegisterReceiver = false;
            }
        } catch (final Exception e) {
            DLog.w(TAGClass, "unregisterBroadcastReceiver", "Exception: " + e);
        }
    }

    /**
     * Runs on the main thread. Every branch sits inside one try, so a malformed intent is logged
     * and ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                DLog.w(TAGClass, "BroadcastReceiver", "onReceive(): " + action);
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
                        || intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {

                    DLog.w(TAGClass, "BroadcastReceiver", "media mount changed: " + action);

                    // Registration replays the last sticky media broadcast; skipping it means only
                    // changes after the screen opens move the download target.
                    if (isInitialStickyBroadcast()) {
                        DLog.w(TAGClass, "BroadcastReceiver",
                                "isInitialStickyBroadcast: " + action);
                        return;
                    }

                    try {
                        // With the card gone and the target set to "1", the value drops to "0" and
                        // the enabler is told as if the user chose it, so its stored setting
                        // follows. The entry is then marked unavailable.
                        if (!isExternalStorageSdMounted()) {
                            if (mDownloadTo.getValue().equals(DOWNLAOD_TO_MEMORY)) {
                                mDownloadTo.setValue(DOWNLOAD_TO_PHONE);
                                if (mNearbyEnabler != null) {
                                    mNearbyEnabler.onPreferenceChange(
                                            mDownloadTo, DOWNLOAD_TO_PHONE);
                                }
                            }
                            mDownloadTo.setIsExternalMounted(false);
                        } else if (isExternalStorageSdMounted()) {
                            mDownloadTo.setIsExternalMounted(true);
                        }
                    } catch (Exception e) {
                        DLog.w(TAGClass, "BroadcastReceiver", "Exception:" + e);
                        e.printStackTrace();
                    }

                } else if (action.equals("com.android.settings_ex.allshare.UPDATE_LIST")) {

                    DLog.w(TAGClass, "BroadcastReceiver", action
                            + intent.getBooleanExtra("ACCEPTLIST", true));

                    // ACCEPTLIST picks the list, true when absent. INDEX holds positions into that
                    // list's entry values. Example: entry values [a, b, c] and INDEX [0, 2] give
                    // the set {a, c}, passed to the enabler as the new selection. An absent INDEX
                    // or an out-of-range position ends in the outer catch with nothing changed.
                    final boolean isAcceptList = intent.getBooleanExtra("ACCEPTLIST",
                            true);
                    final int[] index = intent.getIntArrayExtra("INDEX");

                    final MultiSelectListPreference pref;
                    if (isAcceptList) {
                        pref = mAcceptDevice;
                    } else {
                        pref = mRejectDevice;
                    }

                    final CharSequence[] entry = pref.getEntryValues();

                    final HashSet<String> newValue = new HashSet<String>();

                    for (int k = 0; k < index.length; k++) {
                        DLog.i(TAGClass, "BroadcastReceiver", "Index: " + index[k] + entry[index[k]]);
                        newValue.add((String) entry[index[k]]);
                    }

                    mNearbyEnabler.onPreferenceChange(pref, newValue);
                } else if (action.equals("com.sec.android.nearby.mediaserver.REFRESH_DEVICE_LIST")) {
                    DLog.w(TAGClass, "BroadcastReceiver", action
                            + intent.getBooleanExtra("LIST", true));
                    // LIST picks which list refreshed, true when absent; updateDialog reports
                    // whether that list changed.
                    final boolean bIsAcceptedList = intent.getBooleanExtra("LIST", true);

                    final AlertDialog dialog;
                    final Button positiveButton;
                    boolean acceptedDeviceChanged = false;
                    boolean rejectedDeviceChanged = false;

                    if (bIsAcceptedList) {
                        acceptedDeviceChanged = mAcceptDevice.updateDialog();
                    } else {
                        rejectedDeviceChanged = mRejectDevice.updateDialog();
                    }

                    // At most one of the two flags can be true. The changed list's open dialog
                    // gets the same wiring as in onPreferenceClick, with delete disabled again.
                    if (acceptedDeviceChanged) {
                        dialog = (AlertDialog) mAcceptDevice.getDialog();
                        if (dialog != null) {
                            positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setEnabled(false);
                            final ListView list = dialog.getListView();
                            if (list != null) {
                                final ListItemListener listener = new ListItemListener(
                                        positiveButton);
                                list.setOnItemClickListener(listener);
                                final DeleteButtonListener deletebuttonlistener = new DeleteButtonListener(
                                        listener, dialog, mContext, true);
                                positiveButton.setOnClickListener(deletebuttonlistener);
                            }
                        }
                    } else if (rejectedDeviceChanged) {
                        dialog = (AlertDialog) mRejectDevice.getDialog();
                        if (dialog != null) {
                            positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setEnabled(false);
                            final ListView list = dialog.getListView();
                            if (list != null) {
                                final ListItemListener listener = new ListItemListener(
                                        positiveButton);
                                list.setOnItemClickListener(listener);
                                final DeleteButtonListener deletebuttonlistener = new DeleteButtonListener(
                                        listener, dialog, mContext, false);
                                positiveButton.setOnClickListener(deletebuttonlistener);
                            }
                        }
                    }
                } else if (action.equals("com.android.settings_ex.allshare.ACTIVITY_START")) {
                    // Equal flags mean the broadcast came from an instance launched like this one,
                    // including this instance itself.
                    final int currentFlag = getActivity().getIntent().getFlags();
                    final int otherFlag = intent.getIntExtra("FLAG", 0);
                    if (currentFlag != otherFlag) {
                        mHandler.sendEmptyMessage(HANDLER_SELF_FINISH);
                    }
                }

                // for Search
                if (Utils.isSearchEnable() || Utils.isSearchVerTwoEnable()) {
                    if (action.equals("com.android.settings_ex.connected_mediaServer")) {
                        openSearchDetailMenu();
                    }
                }

            } catch (Resources.NotFoundException e) {
                DLog.w(TAGClass, "BroadcastReceiver", "NotFoundException: " + e);
            } catch (Exception e) {
                DLog.w(TAGClass, "BroadcastReceiver", "Exception: " + e);
            }
        }
    };

    /**
     * Created on the thread that builds the fragment. Finishing is posted instead of done inside
     * onReceive, so it runs after the receiver returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DLog.w(TAGClass, "Handler", "handleMessage() : " + msg.what);
            try {
                switch (msg.what) {
                    case HANDLER_SELF_FINISH:
                        DLog.w(TAGClass, "Handler", "HANDLER_SELF_FINISH");
                        // If the fragment is detached, getActivity returns null; the throw is
                        // caught and bSelfFinish stays false.
                        getActivity().finish();

                        bSelfFinish = true;
                        break;
                    default:
                        DLog.w(TAGClass, "", "Undefined handler message :" + msg.what);
                        break;
                }
            } catch (Exception e) {
                DLog.e(TAGClass, "Handler", "Exception" + e);
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onPreferenceClick(Preference preference) {

        DLog.v(TAGClass, "onPreferenceClick", preference.getKey());
        boolean bResult = false;
        try {
            if (preference.getKey().equals(KEY_ALLSHARE_ACCEPTED_DEVICE)
                    || preference.getKey().equals(KEY_ALLSHARE_REJECTED_DEVICE)) {
                AlertDialog dialog;
                ListView list;
                Button positiveButton;
                if (preference.getKey().equals(KEY_ALLSHARE_ACCEPTED_DEVICE)) {
                    DLog.i(TAGClass, "onPreferenceClick",
                            "KEY_ALLSHARE_ACCEPTED_DEVICE");
                    dialog = (AlertDialog) mAcceptDevice.getDialog();
                    if (dialog != null) {
                        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        // Delete starts disabled. The same button goes to ListItemListener, and
                        // both the listener and the dialog go to DeleteButtonListener, with true
                        // marking the accept list.
                        positiveButton.setEnabled(false);

                        list = dialog.getListView();
                        if (list != null) {
                            final ListItemListener listener = new ListItemListener(positiveButton);
                            list.setOnItemClickListener(listener);
                            final DeleteButtonListener deletebuttonlistener = new DeleteButtonListener(
                                    listener, dialog, mContext, true);
                            positiveButton.setOnClickListener(deletebuttonlistener);
                        }
                    }
                }
                // A separate check instead of else; one key can match only one branch.
                if (preference.getKey().equals(KEY_ALLSHARE_REJECTED_DEVICE)) {
                    DLog.i(TAGClass, "onPreferenceClick",
                            "KEY_ALLSHARE_REJECTED_DEVICE");
                    dialog = (AlertDialog) mRejectDevice.getDialog();
                    if (dialog != null) {
                        positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setEnabled(false);

                        list = dialog.getListView();
                        if (list != null) {
                            // Same wiring as the accept list, with false marking the reject list
                            // for DeleteButtonListener.
                            final ListItemListener listener = new ListItemListener(positiveButton);
                            list.setOnItemClickListener(listener);
                            final DeleteButtonListener deletebuttonlistener = new DeleteButtonListener(
                                    listener, dialog, mContext, false);
                            positiveButton.setOnClickListener(deletebuttonlistener);
                        }
                    }
                }
            }
            // True also for keys that matched neither list.
            bResult = true;
        } catch (Exception e) {
            DLog.w(TAGClass, "onPreferenceClick", "Exception: " + e);
            bResult = false;
            e.printStackTrace();
        }
        return bResult;
    }
}
