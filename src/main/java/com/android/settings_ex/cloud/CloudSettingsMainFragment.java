/*
 * Builds a settings screen with two preference groups. One group covers the com.osp.app.signin
 * account type and its data-sync, backup, restore, storage and verify entries; the other covers
 * the com.sec.android.cloudagent package's linked account and its per-content sync entries.
 * Package availability and the current user are probed when the fragment is created, and again on
 * each resume, before the preference XML is inflated and every preference field is looked up. Each
 * resume registers a broadcast receiver and then broadcasts a status request. The receiver turns
 * the status, storage-usage and validation replies into the shared mSettings, mStorage and
 * mValidationStatus fields, then calls helpers that add or remove preferences from their groups.
 * Clicks go through onPreferenceClick, which blocks network-dependent entries while mIsConnected
 * is false and otherwise opens other packages' activities or nested preference panels.
 */
package com.android.settings_ex.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.UserInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.android.settings_ex.accounts.AccountSyncSettings;
import com.android.settings_ex.accounts.ManageAccountsSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the click listener for most entries. The set-account entry instead uses
 * setSyncAccountListener, which sends a sign-in broadcast rather than opening a panel.
 */
public class CloudSettingsMainFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener {

    // Collection types
    private static final int COLLECTION_TYPE_PHOTOS = 0;

    /**
     * The collection types 0 to 3 pick the sub-fragment in startFragment and are also passed as
     * that panel's request code.
     */
    private static final int COLLECTION_TYPE_VIDEOS = 1;

    private static final int COLLECTION_TYPE_MUSIC = 2;

    private static final int COLLECTION_TYPE_DOCUMENT = 3;

    // Content types as understood by CloudSettings
    private static final int CONTENTS_TYPE_PHOTOS = 1;

    /**
     * These values are passed to CloudSettings.isSupportSync and getSyncSummaryString. They are
     * one higher than the matching collection type, so the two sets cannot be swapped.
     */
    private static final int CONTENTS_TYPE_VIDEOS = 2;

    private static final int CONTENTS_TYPE_MUSIC = 3;

    private static final int CONTENTS_TYPE_DOCUMENT = 4;

    /**
     * Set in init. Every account lookup in this class queries it by account type, and only the
     * first element of a returned array is ever read.
     */
    private AccountManager accountManager;

    private Preference mPrefAddSamsungAccount, mRestore, mBackUp;

    private Preference mPrefSetAccount, mPrefUsage, mPrefPhotos, mPrefVideos, mPrefMusics,
            mPrefDocument, mVerifySamsungAccount;

    private Preference mDataSync, mQuotaStorage;

    /**
     * Parent group that showPreference adds to and removes from. Removed entries stay referenced
     * by their fields, which lets later calls put them back.
     */
    private PreferenceGroup categorySamsungServices = null;

    /**
     * Removed from the screen in getPreferencesReference when the cloud agent package is missing.
     * After that, updatePreferences leaves it alone because isDropboxAvailable is false.
     */
    private PreferenceGroup categoryDropbox = null;

    private CloudAccountPreference mPrefSamsungAccount, mPrefDropboxAccount;

    /**
     * Holds the most recent CloudDialog shown: the delayed progress dialog or the message dialog
     * for the linked account. dismissProgress dismisses whichever one is stored.
     */
    private DialogFragment dialogFragment = null;

    /**
     * Set when the receiver is registered and cleared on unregister, so it also works as the
     * registration flag.
     */
    private BroadcastReceiver mCloudReceiver = null;

    /**
     * Null until the first status reply arrives. Until then updatePreferences treats the linked
     * account as not set and shows the link entry.
     */
    private CloudSettings mSettings;

    /**
     * These flags start true and are only ever cleared. Neither the package probes nor the user
     * check in init sets them back, so a cleared flag stays cleared for the fragment's life.
     */
    private boolean isDropboxAvailable = true, isBackupAppAvailable = true,
            isQuotaStorageAvailable = true;

    /**
     * Last storage-usage text from a usage reply. While it is null, the usage entry shows the
     * retrieval placeholder string.
     */
    private String mStorage = null;

    /**
     * Refreshed in onCreate, on each connectivity broadcast and when the Wi-Fi picker returns. It
     * decides whether network-dependent clicks proceed.
     */
    private boolean mIsConnected = false;

    private CountDownTimer mProgressTimer;

    /**
     * Taken from a failed validation reply whose check list is positive. The verify entry uses it
     * as the action of the intent it starts.
     */
    public String processAction = "";

    /**
     * Without a connection this only shows the shared toast; otherwise it asks the cloud agent to
     * start sign-in. Returning false leaves the click unconsumed.
     */
    private Preference.OnPreferenceClickListener setSyncAccountListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            if (mIsConnected == false) {
                // A single Toast is kept in toastMsg and shown only when its view is not already
                // on screen, so repeated taps do not queue more copies.
                if (toastMsg == null) {
                    toastMsg = Toast.makeText(getActivity(),
                            getString(R.string.cloud_wifi_availabe), Toast.LENGTH_LONG);
                }
                if (toastMsg != null) {
                    if (!toastMsg.getView().isShown()) {
                        toastMsg.show();
                    }
                }
            } else {
                requestCloudAuthentication();
            }
            return false;
        }
    };

    /**
     * Created in onCreate. The validation branches of the receiver and both show helpers dismiss
     * it.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Stays -1 until a validation reply is handled, then becomes 0 for a valid account or 1 for
     * any other outcome. Each reply's value is also written to shared preferences.
     */
    private int mValidationStatus = -1;

    /**
     * Created lazily on first need and reused by onCreate and both click listeners.
     */
    Toast toastMsg = null;

    /**
     * Connectivity is read before init, so the first state is known before any click. Without a
     * connection a toast appears and the Wi-Fi picker starts; its result comes back with request
     * code 3 and refreshes mIsConnected in onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsConnected = isConnected(getActivity());
        init();
        if (mIsConnected == false) {
            if (toastMsg == null) {
                toastMsg = Toast.makeText(getActivity(), getString(R.string.cloud_wifi_availabe),
                        Toast.LENGTH_LONG);
            }
            if (toastMsg != null) {
                if (!toastMsg.getView().isShown()) {
                    toastMsg.show();
                }
            }
            startWifiActivity();
        }
        // The anonymous subclass returns false from onSearchRequested, so the search key does not
        // launch search while this dialog is up.
        mProgressDialog = new ProgressDialog(getActivity()) {
            @Override
            public boolean onSearchRequested() {
                return false;
            }
        };
    }

    /**
     * The receiver is registered before the status request goes out, so it is in place for the
     * reply. Availability is rechecked, and then the entries are drawn from the current mSettings,
     * which is still null on the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerCloudReceiver();
        requestCloudStatus();
        checkBackupAvailble();
        updatePreferences();
    }

    /**
     * Cancels any pending progress timer and dialog before unregistering, so a dialog cannot
     * appear over the paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        unregisterCloudReceiver();
    }

    /**
     * Probes the backup and quota packages. A missing package or a disabled application clears the
     * matching flag; a present, enabled package leaves the flag as it was.
     */
    void checkBackupAvailble() {
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
                    "com.sec.android.sCloudBackupApp",
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            if (!pi.applicationInfo.enabled) {
                isBackupAppAvailable = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isBackupAppAvailable = false;
        }

        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
                    "com.sec.android.scloud.quota",
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            if (!pi.applicationInfo.enabled) {
                isQuotaStorageAvailable = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isQuotaStorageAvailable = false;
        }
    }

    /**
     * Must run before any preference field is used. It sets the flags that getPreferencesReference
     * reads, then inflates the XML so findPreference can resolve each key.
     */
    private void init() {

        // Only presence is checked for the cloud agent package, not whether it is enabled.
        try {
            getActivity().getPackageManager().getPackageInfo(
                    "com.sec.android.cloudagent",
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            isDropboxAvailable = false;
        }

        /** check whether app is installed and enabled */
        checkBackupAvailble();

        /** Hide back up btn if user is not owner */
        if (isBackupAppAvailable == true) {
            // If the remote user lookup fails, the error is logged and isBackupAppAvailable keeps
            // its earlier value.
            UserInfo currentUser;
            try {
                currentUser = ActivityManagerNative.getDefault().getCurrentUser();
                if (currentUser.id != 0) {
                    isBackupAppAvailable = false;
                }
            } catch (RemoteException e) {
                Log.e("CloudSettings", "Remote Exception while trying to het User info");
            }
        }
        accountManager = AccountManager.get(getActivity());
        addPreferencesFromResource(R.xml.cloud_settings_main_preferencefragment);
        getPreferencesReference();
    }

    /**
     * Only an empty array counts as no account. A null result from getAccountsByType is treated as
     * an existing account.
     */
    private boolean samsungAccountExists() {
        Account[] accounts = accountManager
                .getAccountsByType("com.osp.app.signin");
        if (accounts != null && accounts.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when an account of this type already exists. Passing the activity to addAccount
     * lets AccountManager start the authenticator's add-account screen itself.
     */
    private void addSamsungAccount() {
        Account[] accounts = accountManager
                .getAccountsByType("com.osp.app.signin");
        if (accounts != null && accounts.length == 0) {
            AccountManager accountManager1 = AccountManager.get(getActivity());
            accountManager1.addAccount("com.osp.app.signin",
                    null, null, null, getActivity(), null, null);
        }
    }

    /**
     * setPackage restricts the broadcast to the cloud agent package, so other receivers of the
     * same action do not get it.
     */
    private void requestCloudAuthentication() {
        Intent i = new Intent("com.sec.android.cloudagent.ACTION_REQUEST_SIGNIN");
        i.setPackage("com.sec.android.cloudagent");
        getActivity().sendBroadcast(i);
    }

    /**
     * Unregisters again in case onPause did not. Because unregisterCloudReceiver checks for null
     * and clears the field, a second call does nothing.
     */
    @Override
    public void onDestroyView() {
        unregisterCloudReceiver();
        super.onDestroyView();
    }

    /**
     * Returns true only when the sales code from getSalesInfo equals one of three fixed codes;
     * null or any other code gives false.
     */
    public static boolean isJapanDevice(android.content.Context context) {
        String salesCodeString;
        boolean ret = false;
        salesCodeString = getSalesInfo(context);
        if (salesCodeString == null)
            return false;
        try {
            if (salesCodeString.equals("DCM") || salesCodeString.equals("KDI")
                    || salesCodeString.equals("SBM")) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (NullPointerException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * True when none of the three listed messaging packages is installed. Finding any one of them
     * makes the result false.
     */
    public boolean isWifiDevice() {
        boolean ret = true;
        if (isInstalledApplication("com.sec.mms")
                || isInstalledApplication("com.sec.android.mms.kor.provider")
                || isInstalledApplication("com.android.mms")) {
            ret = false;
        }
        return ret;
    }

    /**
     * The GET_META_DATA flag only controls what is loaded. Presence is decided solely by whether
     * NameNotFoundException is thrown.
     */
    public boolean isInstalledApplication(String packagename) {
        boolean ret = false;
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Reads the ro.csc.sales_code system property by reflection on
     * android.os.SystemProperties.get(String). Any exception, including a missing class or method,
     * returns the initial default unchanged.
     */
    private static String getSalesInfo(android.content.Context context) {
        String ret = "xx";
        Class<?> SystemProperties = null;
        ClassLoader cl = context.getClassLoader();
        try {
            SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[] {
                    String.class
            });
            // get is static, so Method.invoke ignores the class object passed as the receiver.
            ret = (String) get.invoke(SystemProperties, new Object[] {
                    new String("ro.csc.sales_code")
            });
        } catch (IllegalArgumentException exception) {
        } catch (Exception exception) {
        }
        return ret;
    }

    /**
     * Every key looked up here must exist in the inflated XML. The listener calls right after the
     * lookups dereference each field, and the two casts require those keys to be a group and a
     * CloudAccountPreference.
     */
    private void getPreferencesReference() {

        categorySamsungServices = (PreferenceGroup) findPreference("category_samsungservices");
        categoryDropbox = (PreferenceGroup) findPreference("category_dropbox");

        mPrefAddSamsungAccount = findPreference("pref_add_samsung_account");

        mDataSync = findPreference("pref_dataSync");
        mQuotaStorage = findPreference("pref_storage");
        mBackUp = findPreference("pref_backUp");
        mRestore = findPreference("pref_restore");
        mPrefSamsungAccount = (CloudAccountPreference) findPreference("samsung_account");
        mPrefDropboxAccount = (CloudAccountPreference) findPreference("dropbox_sync_account");
        mPrefSetAccount = findPreference("pref_set_account");
        mPrefUsage = findPreference("pref_usage");
        mPrefPhotos = findPreference("pref_photos");
        mPrefVideos = findPreference("pref_videos");
        mPrefMusics = findPreference("pref_musics");
        mPrefDocument = findPreference("pref_document");
        mVerifySamsungAccount = findPreference("pref_key_verify_account");

        mDataSync.setOnPreferenceClickListener(this);

        mBackUp.setOnPreferenceClickListener(this);
        mRestore.setOnPreferenceClickListener(this);
        mQuotaStorage.setOnPreferenceClickListener(this);
        mPrefAddSamsungAccount.setOnPreferenceClickListener(this);
        mPrefSamsungAccount.setOnPreferenceClickListener(this);
        mPrefDropboxAccount.setOnPreferenceClickListener(this);
        mVerifySamsungAccount.setOnPreferenceClickListener(this);

        // With visible sync labels A and B, the summary starts with the sync title followed by ":
        // A, B" and a newline, then a line listing four fixed items. With no labels, only the
        // fixed line remains.
        String syncSummary = "";
        String summary = "";

        String providerLabels = getSyncAdapterNameToDisplay();
        if (providerLabels != null && providerLabels.length() > 0) {
            syncSummary = syncSummary + getString(R.string.cloud_sync_title) + ": "
                    + providerLabels;
            summary = syncSummary + "\n";
        }

        summary = summary + getString(R.string.sync) + ": "
                + getString(R.string.account_auto_sync_contacts_t_mobile)
                + ", "
                + getString(R.string.account_auto_sync_my_files_t_mobile)
                + ", "
                + getString(R.string.account_auto_sync_photos_t_mobile)
                + ", "
                + getString(R.string.account_auto_sync_videos_t_mobile);

        // A device without any of the checked messaging packages gets one more line. A device
        // matching isJapanDevice gets a further list appended directly to the current text.
        if (isWifiDevice() == true) {
            summary = summary + "\n"
                    + getString(R.string.sync) + ": "
                    + getString(R.string.account_auto_sync_videos_t_mobile);
        }
        if (isJapanDevice(getActivity())) {
            summary = summary + getString(R.string.sync) + ": "
                    + getString(R.string.account_auto_sync_contacts_t_mobile)
                    + ", "
                    + getString(R.string.account_auto_sync_my_files_t_mobile)
                    + ", "
                    + getString(R.string.account_auto_sync_videos_t_mobile);

        }

        mPrefAddSamsungAccount.setSummary(summary);

        // The category title is a format string filled with the service name string.
        String categoryText = getString(R.string.cloud_settings_category_dropbox_title,
                getString(R.string.cloud_name_dropbox));
        categoryDropbox.setTitle(categoryText);

        // The whole cloud group leaves the screen when its package is missing, and no later code
        // in this class re-adds it in that case.
        if (!isDropboxAvailable)
            getPreferenceScreen().removePreference(categoryDropbox);

        // Backup, restore and quota entries start hidden when their packages are missing or
        // disabled. showAllPreference then keeps the quota entry hidden by simply never adding it.
        if (!isBackupAppAvailable) {
            showPreference(mRestore, categorySamsungServices, false);
            showPreference(mBackUp, categorySamsungServices, false);
        }

        if (!isQuotaStorageAvailable) {
            showPreference(mQuotaStorage, categorySamsungServices, false);
        }
        // The verify entry always starts hidden. Only showVerifyAccountPreference, reached through
        // a failed validation reply, shows it again.
        showPreference(mVerifySamsungAccount, categorySamsungServices, false);
    }

    /**
     * Collects the labels of content providers behind user-visible sync adapters for the
     * com.osp.app.signin type, sorts them and joins them with ", ". For labels Notes and Calendar
     * the result is "Calendar, Notes". Authorities that do not resolve are skipped, and no matches
     * give an empty string.
     */
    private String getSyncAdapterNameToDisplay() {
        CharSequence providerLabel = "";

        ArrayList<String> syncLable = new ArrayList<String>();
        SyncAdapterType[] syncAdapters = ContentResolver.getSyncAdapterTypes();
        for (SyncAdapterType sa : syncAdapters) {
            if (sa.isUserVisible()
                    && "com.osp.app.signin".equals(sa.accountType)) {
                ProviderInfo providerInfo = getActivity().getPackageManager()
                        .resolveContentProvider(sa.authority, 0);
                if (providerInfo != null) {
                    syncLable.add(providerInfo.loadLabel(getActivity()
                            .getPackageManager()).toString());
                }
            }
        }

        Collections.sort(syncLable);
        for (String temp : syncLable) {
            // While the accumulator is still empty the label is the first one, so it is appended
            // without a leading separator.
            if ("".equals(providerLabel))
                providerLabel = providerLabel + temp;
            else
                providerLabel = providerLabel + ", " + temp;
        }

        return (String) providerLabel;
    }

    /**
     * Called on resume and after each status reply. The sign-in group follows account existence,
     * and the cloud group follows whether mSettings reports a linked account.
     */
    private void updatePreferences() {
        if (samsungAccountExists()) {
            showAllPreference();
        } else {
            showPreference(mPrefAddSamsungAccount, categorySamsungServices, true);
            showPreference(mVerifySamsungAccount, categorySamsungServices, false);
            showPreference(mPrefSamsungAccount, categorySamsungServices, false);
            showPreference(mDataSync, categorySamsungServices, false);
            showPreference(mQuotaStorage, categorySamsungServices, false);
            showPreference(mBackUp, categorySamsungServices, false);
            showPreference(mRestore, categorySamsungServices, false);
        }

        if (isDropboxAvailable) {
            // A linked account needs a settings object, a non-null account name and isAccountSet.
            // If any of these fails, the link entry is shown instead of the account and content
            // entries.
            if (mSettings != null && mSettings.getAccountName() != null
                    && mSettings.isAccountSet()) {
                showPreference(mPrefDropboxAccount, categoryDropbox, true);
                mPrefDropboxAccount.setTitle(mSettings.getAccountName());
                showPreference(mPrefSetAccount, categoryDropbox, false);
                showPreference(mPrefUsage, categoryDropbox, true);
                // Each content entry is shown only when the settings report sync support for that
                // content type.
                showPreference(mPrefPhotos, categoryDropbox,
                        mSettings.isSupportSync(CONTENTS_TYPE_PHOTOS));
                showPreference(mPrefVideos, categoryDropbox,
                        mSettings.isSupportSync(CONTENTS_TYPE_VIDEOS));
                showPreference(mPrefMusics, categoryDropbox,
                        mSettings.isSupportSync(CONTENTS_TYPE_MUSIC));
                showPreference(mPrefDocument, categoryDropbox,
                        mSettings.isSupportSync(CONTENTS_TYPE_DOCUMENT));

                // The content listeners are attached here because these entries are clickable only
                // while an account is linked.
                mPrefPhotos.setOnPreferenceClickListener(this);
                mPrefVideos.setOnPreferenceClickListener(this);
                mPrefMusics.setOnPreferenceClickListener(this);
                mPrefDocument.setOnPreferenceClickListener(this);

                // Until the first usage reply fills mStorage, the usage entry shows a retrieval
                // placeholder.
                if (mStorage == null) {
                    mPrefUsage.setSummary(R.string.cloud_usage_retrieval);
                } else {
                    mPrefUsage.setSummary(mStorage);
                }

                // An entry with sync switched on gets its type-specific summary; otherwise it
                // shows the off string.
                mPrefPhotos.setSummary(mSettings.isPhotoSync() ? getSyncSummaryString(CONTENTS_TYPE_PHOTOS)
                        : getString(R.string.cloud_name_off));
                mPrefVideos.setSummary(mSettings.isVideoSync() ? getSyncSummaryString(CONTENTS_TYPE_VIDEOS)
                        : getString(R.string.cloud_name_off));
                mPrefMusics.setSummary(mSettings.isMusicSync() ? getSyncSummaryString(CONTENTS_TYPE_MUSIC)
                        : getString(R.string.cloud_name_off));
                mPrefDocument.setSummary(mSettings.isDocumentSync() ? getSyncSummaryString(CONTENTS_TYPE_DOCUMENT)
                        : getString(R.string.cloud_name_off));
            } else {
                showPreference(mPrefSetAccount, categoryDropbox, true);
                // The group itself is added back to the screen as well as the link entry.
                getPreferenceScreen().addPreference(categoryDropbox);

                String linkAccount = getString(R.string.cloud_account_set);

                if (linkAccount != null) {
                    String text = String.format(linkAccount, getString(R.string.cloud_name_dropbox));
                    mPrefSetAccount.setTitle(text);
                    mPrefSetAccount.setSummary(getLinkAccountSummary());
                    // On models where Utils.isChinaModel is true, the link entry also gets a fixed
                    // cloud icon.
                    if (Utils.isChinaModel()) {
                        mPrefSetAccount.setIcon(getResources().getDrawable(R.drawable.md_ic_cloud));
                    }
                }
                // Clicks on the link entry go to setSyncAccountListener, not to onPreferenceClick.
                mPrefSetAccount.setOnPreferenceClickListener(setSyncAccountListener);
                showPreference(mPrefUsage, categoryDropbox, false);
                showPreference(mPrefPhotos, categoryDropbox, false);
                showPreference(mPrefVideos, categoryDropbox, false);
                showPreference(mPrefMusics, categoryDropbox, false);
                showPreference(mPrefDocument, categoryDropbox, false);
                showPreference(mPrefDropboxAccount, categoryDropbox, false);
            }
        }
    }

    /**
     * Returns null while mSettings is null. If photos and videos are supported, the text is built
     * as "<items>: <photos>, <videos>, " and then trimmed to end at the videos string. If nothing
     * is supported, "<items>: " is kept as is, because it does not end with ", ".
     */
    private String getLinkAccountSummary() {
        String summaryText = null;
        if (mSettings != null) {
            summaryText = getString(R.string.cloud_auto_syncing_items)
                    + ": ";
            summaryText = summaryText + (mSettings.isSupportSync(CONTENTS_TYPE_PHOTOS)
                    ? getString(R.string.cloud_auto_syncing_photos) + ", " : "");
            summaryText = summaryText + (mSettings.isSupportSync(CONTENTS_TYPE_VIDEOS)
                    ? getString(R.string.cloud_auto_syncing_videos) + ", " : "");
            summaryText = summaryText + (mSettings.isSupportSync(CONTENTS_TYPE_MUSIC)
                    ? getString(R.string.cloud_auto_syncing_musics) + ", " : "");
            summaryText = summaryText + (mSettings.isSupportSync(CONTENTS_TYPE_DOCUMENT)
                    ? getString(R.string.cloud_auto_syncing_documents) + ", " : "");
            // Remove last , if there are items
            if (summaryText != null && summaryText.endsWith(", ")) {
                summaryText = summaryText.substring(0, summaryText.length() - 2);
            }
            // The extra line comes from a format string given the fixed argument 50.
            if (Utils.isChinaModel()) {
                summaryText += "\n"
                        + getString(R.string.cloud_dropbox_memory, 50);
            }
        }
        return summaryText;
    }

    /**
     * The photo, video and music summaries are fixed strings. The document summary inserts the
     * sync folder name and the service name. With mSettings null or an unknown type, the result is
     * null.
     */
    private String getSyncSummaryString(int contentsType) {
        String summaryText = null;
        switch (contentsType) {
            case CONTENTS_TYPE_PHOTOS:
                summaryText = getString(R.string.cloud_photos_sync_summary);
                break;
            case CONTENTS_TYPE_VIDEOS:
                summaryText = getString(R.string.cloud_videos_sync_summary);
                break;
            case CONTENTS_TYPE_MUSIC:
                summaryText = getString(R.string.cloud_musics_sync_summary);
                break;
            case CONTENTS_TYPE_DOCUMENT:
                if (mSettings != null) {
                    summaryText = String.format(getString(R.string.cloud_document_sync_summary),
                            mSettings.getDocumentSyncFolderName(),
                            getString(R.string.cloud_name_dropbox));
                }
                break;
        }
        return summaryText;
    }

    /**
     * Does nothing when either the preference or the group is null. Otherwise it adds the
     * preference to the group or removes it.
     */
    private void showPreference(Preference pref, PreferenceGroup preferenceGroup,
            boolean isShow) {
        if (preferenceGroup != null && pref != null) {
            if (isShow) {
                preferenceGroup.addPreference(pref);
            } else {
                preferenceGroup.removePreference(pref);
            }
        }
    }

    /**
     * Sent only when the cloud agent package exists. The progress dialog is scheduled rather than
     * shown, and it appears only if no reply cancels it within half a second.
     */
    private void requestCloudStatus() {
        if (isDropboxAvailable) {
            Log.d("CloudSettings", "requesting for Cloud Status - CloudSettingsMainFragment");
            Intent i = new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_CLOUD_STATUS");
            i.putExtra("storageVender", 1);
            i.setPackage("com.sec.android.cloudagent");
            getActivity().sendBroadcast(i);
            showDelayedProgress();
        }
    }

    /**
     * Sent by the receiver right after each status reply, so a usage request always follows
     * freshly stored settings. No progress dialog is scheduled for it.
     */
    private void requestCloudStorageUsage() {
        Log.d("CloudSettings", "requesting for Cloud Storage Usage - CloudSettingsMainFragment");
        Intent i = new Intent("com.sec.android.cloudagent.settings.ACTION_REQUEST_STORAGE_USAGE");
        i.putExtra("storageVender", 1);
        i.setPackage("com.sec.android.cloudagent");
        getActivity().sendBroadcast(i);
    }

    /**
     * One receiver handles four actions: status reply, connectivity change, usage reply and
     * validation reply. When the receiver already exists, registration is skipped and only a log
     * line is written.
     */
    private void registerCloudReceiver() {
        if (mCloudReceiver == null) {
            mCloudReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Intents without an action or without extras are ignored for all four
                    // actions.
                    if (intent != null && intent.getAction() != null && intent.getExtras() != null) {
                        String action = intent.getAction();
                        if (action
                                .equals("com.sec.android.cloudagent.settings.ACTION_RESPONSE_CLOUD_STATUS")) {
                            Log.d("CloudSettings",
                                    "Received current cloud settings - CloudSettingsMainFragment");
                            // The progress dialog is cleared first, then mSettings is replaced
                            // from the reply bundle, the entries are redrawn, and only then is
                            // usage requested.
                            dismissProgress();
                            mSettings = CloudSettings.getInstance(intent
                                    .getBundleExtra("cloudSettings"));
                            Log.d("CloudSettings", mSettings.toString());
                            updatePreferences();
                            requestCloudStorageUsage();
                        } else if (action
                                .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                            mIsConnected = isConnected(getActivity());
                        } else if (action
                                .equals("com.sec.android.cloudagent.settings.ACTION_RESPONSE_STORAGE_USAGE")) {
                            Log.d("CloudSettings",
                                    "Received current cloud storage usage - CloudSettingsMainFragment");
                            dismissProgress();
                            // The no-argument getInstance is read here, not the reply bundle. If
                            // it returns null, the reply is dropped.
                            mSettings = CloudSettings.getInstance();
                            if (mSettings != null) {
                                // Usage is stored in the settings only when an account is linked.
                                // The summary and mStorage change only when a usage string is
                                // present.
                                if (mSettings.isAccountSet()) {
                                    mSettings.setStorageUsage(intent
                                            .getBundleExtra("cloudSettings"));
                                }
                                Log.d("CloudSettings", mSettings.toString());
                                if (mSettings.getStorageUsage() != null && mPrefUsage != null) {
                                    mStorage = mSettings.getStorageUsage();
                                    mPrefUsage.setSummary(mStorage);
                                }
                            }
                        } else if ("com.msc.action.VALIDATION_CHECK_RESPONSE"
                                .equals(intent.getAction())) {
                            // A missing result code reads as -999 and falls into the final error
                            // branch. Only -1 carries validation_result.
                            int resultCode = intent.getIntExtra("result_code", -999);
                            intent.getStringExtra("client_id");
                            try {
                                if (resultCode == -1) {
                                    Boolean validationResult = intent
                                            .getBooleanExtra("validation_result", false);
                                    if (validationResult == true) {
                                        mValidationStatus = 0;
                                        showAllPreference();
                                    } else {
                                        mValidationStatus = 1;
                                        showVerifyAccountPreference();
                                        // check_list is a bit set in which 2, 4, 8 and 16 are each
                                        // only logged. For example, 6 logs both the agreement and
                                        // the name lines, and any positive value also stores
                                        // REQUIRED_PROCESS_ACTION.
                                        int checklist = intent.getIntExtra("check_list", 0);
                                        if ((checklist & 2) == 2) {

                                            Log.d("test", "require Tnc Agreement");
                                        }

                                        if ((checklist & 4) == 4) {

                                            Log.d("test", "require Name Verification");
                                        }

                                        if ((checklist & 8) == 8) {

                                            Log.d("test", "require  E-mail Certificate");
                                        }

                                        if ((checklist & 16) == 16) {

                                            Log.d("test", "need to fill out required fields");
                                        }

                                        if (checklist > 0) {
                                            processAction = intent
                                                    .getStringExtra("REQUIRED_PROCESS_ACTION");
                                        }

                                    }
                                } else if (resultCode == 1) {
                                    // Every result code other than -1 dismisses the dialog, shows
                                    // a failure toast, closes the host activity and records status
                                    // 1.
                                    mProgressDialog.dismiss();
                                    intent.getStringExtra("error_message");
                                    Toast.makeText(getActivity(),
                                            getString(R.string.cloud_settings_checking_status_fail),
                                            Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                    mValidationStatus = 1;
                                } else {
                                    mProgressDialog.dismiss();
                                    intent.getStringExtra("error_message");
                                    Toast.makeText(getActivity(),
                                            getString(R.string.cloud_settings_checking_status_fail),
                                            Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                    mValidationStatus = 1;
                                }

                                // The status is saved with commit, which writes synchronously,
                                // after every branch including the failure branches.
                                SharedPreferences prefs = getActivity().getSharedPreferences(
                                        "SamsungAccount",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("validation_status",
                                        mValidationStatus);
                                editor.commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

            // These four actions must match the branches in onReceive; an action missing from the
            // filter never reaches the receiver.
            IntentFilter filter = new IntentFilter(
                    "com.sec.android.cloudagent.settings.ACTION_RESPONSE_CLOUD_STATUS");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.sec.android.cloudagent.settings.ACTION_RESPONSE_STORAGE_USAGE");
            filter.addAction("com.msc.action.VALIDATION_CHECK_RESPONSE");
            getActivity().registerReceiver(mCloudReceiver, filter);
            Log.d("CloudSettings", "Registered BroadCast Receiver - CloudSettingsMainFragment");
        } else {
            Log.d("CloudSettings", "Registered BroadCast Receiver - null");
        }
    }

    /**
     * Clearing the field lets the next onResume build and register a fresh receiver.
     */
    private void unregisterCloudReceiver() {
        if (mCloudReceiver != null) {
            getActivity().unregisterReceiver(mCloudReceiver);
        }
        mCloudReceiver = null;
    }

    /**
     * Backup, restore and storage open even without a connection; every entry tested after them is
     * blocked by the toast while offline. Any preference is reported as consumed.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.equals(mBackUp)) {
            onBackUpClicked();
        } else if (preference.equals(mRestore)) {
            onRestoreClicked();
        } else if (preference.equals(mQuotaStorage)) {
            onStorageClicked();
        } else if (mIsConnected == false) {
            if (toastMsg == null) {
                toastMsg = Toast.makeText(getActivity(), getString(R.string.cloud_wifi_availabe),
                        Toast.LENGTH_LONG);
            }
            if (toastMsg != null) {
                if (!toastMsg.getView().isShown()) {
                    toastMsg.show();
                }
            }
        } else if (preference.equals(mPrefAddSamsungAccount)) {
            addSamsungAccount();
        } else if (preference.equals(mDataSync)) {
            onDataSyncClicked();
        } else if (preference.equals(mPrefPhotos)) {
            startFragment(COLLECTION_TYPE_PHOTOS);
        } else if (preference.equals(mPrefVideos)) {
            startFragment(COLLECTION_TYPE_VIDEOS);
        } else if (preference.equals(mPrefMusics)) {
            startFragment(COLLECTION_TYPE_MUSIC);
        } else if (preference.equals(mPrefDocument)) {
            startFragment(COLLECTION_TYPE_DOCUMENT);
        } else if (preference.equals(mPrefSamsungAccount)) {
            // Opens the account management panel for the first account of this type, titled with
            // its name. Nothing happens when no account exists.
            Account samsungAccount[] = accountManager
                    .getAccountsByType("com.osp.app.signin");
            if (samsungAccount.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("account", samsungAccount[0]);
                bundle.putString("account_type", samsungAccount[0].type);
                bundle.putBoolean("accountReturnToPrevious", true);
                ((PreferenceActivity) getActivity()).startPreferencePanel(
                        ManageAccountsSettings.class.getCanonicalName(), bundle,
                        R.string.cloud_settings_priv, samsungAccount[0].name, null, 0);
            }
        } else if (preference.equals(mPrefDropboxAccount)) {
            // When CloudSettingConstants.C_CHINA is set, a non-cancelable CloudDialog built with
            // id 10 and a message is shown instead of the account panel.
            if (CloudSettingConstants.C_CHINA) {
                dialogFragment = CloudDialog.getInstance(
                        10,
                        getString(R.string.cloud_toast_msg_followme), null);
                dialogFragment.setCancelable(false);
                dialogFragment.show(getFragmentManager(), "dialog");
            } else {
                Account dropboxAccount[] = accountManager
                        .getAccountsByType("com.dropbox.android.account");
                if (dropboxAccount.length > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("account", dropboxAccount[0]);
                    bundle.putString("account_type",
                            dropboxAccount[0].type);
                    bundle.putBoolean(
                            "accountReturnToPrevious",
                            true);
                    ((PreferenceActivity) getActivity())
                            .startPreferencePanel(
                                    ManageAccountsSettings.class
                                            .getCanonicalName(),
                                    bundle,
                                    R.string.cloud_name_dropbox,
                                    dropboxAccount[0].name,
                                    null, 0);
                }
            }
        } else if (preference.equals(mVerifySamsungAccount)) {
            // The action given to the constructor is replaced by processAction before the explicit
            // class is set, so the activity receives whatever action the last failed validation
            // stored.
            Intent intent = new Intent("com.msc.action.VALIDATION_CHECK_REQUEST");
            intent.setAction(this.processAction);
            intent.setClassName("com.osp.app.signin",
                    "com.osp.app.signin.EmailValidationView");
            startActivity(intent);
        }
        return true;
    }

    /**
     * Reached only while the backup entry is visible, which requires the backup package to be
     * present and enabled and the user to be the owner.
     */
    private void onBackUpClicked() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sec.android.sCloudBackupApp",
                "com.sec.android.sCloudBackupApp.SamsungBackup"));
        startActivity(intent);
    }

    private void onRestoreClicked() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sec.android.sCloudBackupApp",
                "com.sec.android.sCloudBackupApp.ManualRestoreActivity"));
        startActivity(intent);
    }

    private void onStorageClicked() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sec.android.scloud.quota",
                "com.sec.android.scloud.quota.StorageList"));
        startActivity(intent);
    }

    /**
     * Opens AccountSyncSettings for the first account with this fragment as result target and
     * request code 1. Nothing happens when no account exists.
     */
    private void onDataSyncClicked() {
        Account samsungAccount[] = accountManager
                .getAccountsByType("com.osp.app.signin");

        if (samsungAccount != null && samsungAccount.length > 0) {
            Bundle dataSyncBundle = new Bundle();

            dataSyncBundle.putParcelable("account", samsungAccount[0]);

            ((PreferenceActivity) getActivity()).startPreferencePanel(
                    AccountSyncSettings.class.getCanonicalName(), dataSyncBundle,
                    R.string.cloud_settings_priv, samsungAccount[0].name, this,
                    1);
        }
    }

    /**
     * Any returning activity first clears the progress timer and dialog. Request code 1 comes from
     * onDataSyncClicked and 3 from startWifiActivity; the other cases only log.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dismissProgress();
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("CloudSettings", "Samsung account added successfully");
                }
                break;
            case 2:
                Log.d("CloudSettings", "Signed in with result code : " + resultCode);
                break;
            case 3:
                Log.d("CloudSettings", "completeWifiActivity");
                mIsConnected = isConnected(getActivity());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used when an account exists and when validation succeeds. Backup and restore follow their
     * flag both ways, while the quota entry is only ever added here.
     */
    public void showAllPreference() {
        showPreference(mVerifySamsungAccount, categorySamsungServices, false);
        showPreference(mPrefAddSamsungAccount, categorySamsungServices, false);
        showPreference(mPrefSamsungAccount, categorySamsungServices, true);
        showPreference(mDataSync, categorySamsungServices, true);
        if (isBackupAppAvailable == true) {
            showPreference(mBackUp, categorySamsungServices, true);
            showPreference(mRestore, categorySamsungServices, true);
        } else {
            showPreference(mBackUp, categorySamsungServices, false);
            showPreference(mRestore, categorySamsungServices, false);
        }
        if (isQuotaStorageAvailable == true) {
            showPreference(mQuotaStorage, categorySamsungServices, true);
        }
        Account samsungAccount[] = accountManager
                .getAccountsByType("com.osp.app.signin");
        if (samsungAccount.length > 0) {
            mPrefSamsungAccount.setTitle(samsungAccount[0].name);
        }
        mProgressDialog.dismiss();
    }

    /**
     * Hides every service entry except the account and verify entries, so the user can only act on
     * verification until it passes.
     */
    public void showVerifyAccountPreference() {
        showPreference(mVerifySamsungAccount, categorySamsungServices, true);
        showPreference(mPrefSamsungAccount, categorySamsungServices, true);
        Account samsungAccount[] = accountManager
                .getAccountsByType("com.osp.app.signin");
        if (samsungAccount.length > 0) {
            mPrefSamsungAccount.setTitle(samsungAccount[0].name);
        }
        showPreference(mPrefAddSamsungAccount, categorySamsungServices, false);
        showPreference(mDataSync, categorySamsungServices, false);
        showPreference(mQuotaStorage, categorySamsungServices, false);
        showPreference(mBackUp, categorySamsungServices, false);
        showPreference(mRestore, categorySamsungServices, false);
        mProgressDialog.dismiss();
    }

    /**
     * True when the Wi-Fi network, the mobile network or the active network is connected or
     * connecting. A missing ConnectivityManager gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo WifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo MobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (WifiInfo != null && WifiInfo.isConnectedOrConnecting()) {
                return true;
            } else if (MobileInfo != null && MobileInfo.isConnectedOrConnecting()) {
                return true;
            } else if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the collection type to a sync fragment class and title. An unknown type leaves the
     * fragment null and the title 0. The panel opens only when the host is a PreferenceActivity,
     * with this fragment as result target.
     */
    private void startFragment(int collectionType) {
        int title = 0;
        String fragment = null;
        switch (collectionType) {
            case COLLECTION_TYPE_PHOTOS:
                fragment = CloudPhotosSyncFragment.class.getCanonicalName();
                title = R.string.cloud_photos;
                break;
            case COLLECTION_TYPE_VIDEOS:
                fragment = CloudVideosSyncFragment.class.getCanonicalName();
                title = R.string.cloud_videos;
                break;
            case COLLECTION_TYPE_MUSIC:
                fragment = CloudMusicsSyncFragment.class.getCanonicalName();
                title = R.string.cloud_musics;
                break;
            case COLLECTION_TYPE_DOCUMENT:
                fragment = CloudDocumentSyncFragment.class.getCanonicalName();
                title = R.string.cloud_documents;
                break;
        }
        if (getActivity() instanceof PreferenceActivity) {

            ((PreferenceActivity) getActivity()).startPreferencePanel(fragment, null, title, null,
                    this, collectionType);
        }
    }

    /**
     * Asks the picker to show its button bar, set the back text and enable Next on connect. The
     * result returns with request code 3.
     */
    private void startWifiActivity() {
        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");

        intent.putExtra("extra_prefs_show_button_bar", true);
        intent.putExtra("extra_prefs_set_back_text", "");
        intent.putExtra("wifi_enable_next_on_connect", true);

        startActivityForResult(intent, 3);
    }

    /**
     * Cancels any earlier timer. After 500 ms, onFinish shows a non-cancelable progress
     * CloudDialog; the 250 ms ticks do nothing.
     */
    private void showDelayedProgress() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        mProgressTimer = new CountDownTimer(500L, 250L) {
            @Override
            public void onFinish() {
                dialogFragment = CloudDialog.getInstance(1, null, null);
                dialogFragment.setCancelable(false);
                dialogFragment.show(getFragmentManager(), "dialog");
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        mProgressTimer.start();
    }

    /**
     * Dismisses the stored dialog and cancels the timer, so a reply that arrives within 500 ms
     * stops the progress dialog from ever appearing.
     */
    private void dismissProgress() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
    }
}
