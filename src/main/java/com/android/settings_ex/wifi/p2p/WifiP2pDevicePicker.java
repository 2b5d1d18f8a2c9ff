/*
 * Presents a preference-list screen for picking Wi-Fi Direct peers and returns the chosen
 * WifiP2pDeviceList to the calling activity as its result. The user picks either one peer for a
 * direct connect, or several peers that this device invites after making itself group owner. A
 * broadcast receiver, registered between onResume and onPause, turns P2P state, peer, connection
 * and this-device intents into requestPeers calls. Their callback, onPeersAvailable, rebuilds the
 * available, busy and connected groups, or hands a multi-connect to showConnectingDevices. Scans
 * run through setScanTimer and two countdown timers, and the action-bar items follow the numbered
 * states of setP2pMenu. Invite and multi-connect progress lives in static fields and in shared
 * preferences, so a recreated picker resumes showing the pending connection.
 */
package com.android.settings_ex.wifi.p2p;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pConfigList;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.ProgressCategory;
import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

import java.util.Collection;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;

/**
 * Acts as its own PeerListListener: every requestPeers call in this class lands in
 * onPeersAvailable, on the main looper given to initialize. These calls come from the receiver,
 * the revert button and onPeersAvailable itself.
 */
public class WifiP2pDevicePicker extends SettingsPreferenceFragment implements
        WifiP2pManager.PeerListListener {
    private static final String TAG = "WifiP2pDevicePicker";

    private static final String PREF_NO_DEVICE = "no_device";

    private static final int MENU_SCAN = Menu.FIRST;

    private static final int MENU_MULTI_CONNECT = Menu.FIRST + 1;

    private static final int DIALOG_DISCONNECT = 1;

    private static final int DIALOG_MAX_SUPPORT = 2;

    private static final int DIALOG_CANCEL_CONNECT = 3;

    /**
     * Static, so the last peer list accepted by onPeersAvailable is shared by every instance in
     * the process; setScanTimer(true) and the P2P-disabled branch clear it.
     */
    private static WifiP2pDeviceList mPeers = new WifiP2pDeviceList();

    private MenuItem mP2pMenu;

    private MenuItem mP2pMultiConnect;

    /**
     * Set only by the this-device broadcast. onPreferenceTreeClick and onPeersAvailable compare
     * peer addresses against it, so those paths expect that broadcast to have arrived first.
     */
    private WifiP2pDevice mThisDevice;

    private WifiP2pDevice mGoDevice;

    /**
     * Latest group, taken from a broadcast extra or from requestGroupInfo; onPeersAvailable uses
     * it to tell whether this device is group owner or client. Null after a disconnect or a P2P
     * disable.
     */
    private WifiP2pGroup mCreatedGroupInfo = null;

    private PreferenceGroup mThisDevicePref;

    private PreferenceGroup mPeersBusy;

    private PreferenceGroup mPeersConnected;

    /**
     * Holds the pickable peers. Like the other groups, it is detached from and re-added to the
     * screen rather than recreated, since onCreate empties the screen after looking the groups up.
     */
    private ProgressCategory mPeersGroup;

    private PreferenceGroup mNoDevicePref;

    /**
     * True while a single connect started by send() is pending, or while showConnectingDevices
     * finds selected peers still being invited. It swaps the scan item for the cancel item and
     * blocks automatic scans. Static, and also restored from the IS_INVITED preference in
     * onResume.
     */
    private static boolean mInvited = false;

    /**
     * True while a multi-peer invite round runs; onPeersAvailable then delegates to
     * showConnectingDevices. Restored from IS_MULTICONNECT in onResume and cleared on disconnect,
     * P2P disable, cancel or completion.
     */
    private static boolean mMultiConnectInProgress = false;

    /**
     * Set once showConnectingDevices sees every selected peer either connected or failed. While
     * set, the pending group stays hidden and mInvited is not set again; it is reset on disconnect
     * or P2P disable.
     */
    private static boolean mMultiConnectionComplete = false;

    /**
     * Thirty-second scan window started by setScanTimer(true).
     */
    private CountDownTimer mScanTimer;

    /**
     * Fires once, one second after a scan starts, to issue a second discoverPeers call with
     * argument 0 if the scan is still running.
     */
    private CountDownTimer mFullScanTimer;

    private WifiP2pPeer mSelectedWifiPeer; // selected peer for single connect

    private WifiP2pManager mWifiP2pManager;

    private WifiManager mWifiManager;

    private WifiP2pManager.Channel mChannel;

    /**
     * Static config list fetched in onResume when a multi-connect is pending but this instance has
     * no selection. showConnectingDevices matches its addresses against the current peers to
     * rebuild mSelectedPeers.
     */
    private static WifiP2pConfigList mSelectedConfig = new WifiP2pConfigList();

    /**
     * Peers the user picked: one device for a single connect, or whatever the check boxes say in
     * multi-connect mode. send() reads it and hands it back as the activity result.
     */
    private WifiP2pDeviceList mSelectedPeers = new WifiP2pDeviceList(); // for multi connect

    /**
     * Peers listed as available by the last onPeersAvailable. showMultiConnectDevices builds its
     * check-box rows from it, so it is only as fresh as the last peer refresh.
     */
    private WifiP2pDeviceList mAvailablePeers = new WifiP2pDeviceList();

    /**
     * Set by the createGroup success callback in send(). The next CONNECTED broadcast then invites
     * all selected peers and clears it.
     */
    private boolean mMultiConnect = false;

    private WifiP2pInfo mP2pInfo = null;

    /**
     * True while a scan started by setScanTimer(true) runs. The scan item then acts as stop, and
     * the enabled-state and disconnect handlers don't start another scan.
     */
    private boolean mScanClicked = false;

    /**
     * Set once send() issues a single connect; onPause and onDetach then leave peer discovery
     * running.
     */
    private boolean mConnectInProgress = false;

    private SharedPreferences mSharedPref;

    private boolean mIsTablet = false; // tablet or phone

    /**
     * Records that the enabled-state broadcast has built the screen; if it is still false, the
     * disconnect handler builds the screen itself.
     */
    private boolean mReceivedStickyEnabled = false;

    private TextView mMultiConnectFooter;

    /**
     * True while the check-box multi-connect mode is shown; the save/revert bar stays up and the
     * multi-connect item stays hidden.
     */
    private boolean mMultiConnectClicked = false;

    private CheckBoxPreference mSelectAll;

    private boolean mIsLandscape = false;

    private View customActionBarView;

    protected View saveMenuItem;

    protected View revertMenuItem;

    protected View saveMenuItemText;

    protected View saveMenuItemIcon;

    protected View revertMenuItemText;

    protected View revertMenuItemIcon;

    private AlertDialog mScanDialog = null;

    private AlertDialog mCancelConnectDialog = null;

    private DialogInterface.OnClickListener mDisconnectListener;

    private DialogInterface.OnClickListener mCancelConnectListener;

    /**
     * Set in onPause when Wi-Fi is not enabled. The receiver then ignores the replayed sticky
     * P2P-disabled broadcast instead of finishing.
     */
    private boolean doNotFinish = false;

    /**
     * True from onCreate until the first onPause. Like doNotFinish, it stops the replayed disabled
     * broadcast from finishing the picker, and it also skips the hotspot check.
     */
    private boolean isFirstTime = false;

    private EnterpriseDeviceManager mEDM = null;

    private MRListener mMotionListener = null;

    /**
     * Tracks registration, so the motion listener is registered once per P2P enable and
     * unregistered only when registered.
     */
    private boolean mIsRegisteredMotionListener = false;

    private boolean mTalkback = false;

    private TextToSpeech mTextToSpeech;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The groups are looked up from this XML, then the screen is emptied at removeAll below.
        // The detached group objects stay in fields and are re-added as the P2P state dictates.
        addPreferencesFromResource(R.xml.wifi_p2p_peer_settings);

        // The filter is filled once here and reused by registerReceiver on every onResume.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);

        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        Activity activity = getActivity();

        isFirstTime = true;
        mPeersGroup = (ProgressCategory) findPreference("available");
        mPeersGroup.setIgnoreNoDevice(true);
        mPeersGroup.setIgnoreMessage(true);
        mPeersConnected = (PreferenceCategory) findPreference("connected");
        mPeersBusy = (PreferenceCategory) findPreference("busy");
        mThisDevicePref = (PreferenceCategory) findPreference("this_device");
        mNoDevicePref = (PreferenceCategory) findPreference(PREF_NO_DEVICE);

        // The screen starts empty; the P2P-enabled broadcast or the disconnect handler adds the
        // groups back.
        getPreferenceScreen().removeAll();

        mScanTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Ends the user's scan if it is still marked running, which resets the menu and
                // stops the progress bar.
                if (mScanClicked) {
                    setScanTimer(false, false);
                }

                // Two top-level entries with all three peer groups empty means a full scan found
                // nothing, so the no-devices layout is added. Example: after setScanTimer(true)
                // the screen holds the available group and the this-device group (count 2); if no
                // peer arrived in 30 s, the message appears.
                if (getPreferenceScreen().getPreferenceCount() == 2 &&
                    mPeersBusy.getPreferenceCount() == 0 &&
                    mPeersConnected.getPreferenceCount() == 0 &&
                    mPeersGroup.getPreferenceCount() == 0) {
                    mNoDevicePref.setLayoutResource(R.layout.no_devices_found);
                    getPreferenceScreen().addPreference(mNoDevicePref);
                }
            }
        };

        mFullScanTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Repeats discovery only while the scan still runs, so a scan stopped within its
                // first second is not restarted.
                if (mScanClicked) {
                    android.net.wifi.p2p.WifiP2pManagerSec.discoverPeers(mWifiP2pManager, mChannel, 0,
                            new WifiP2pManager.ActionListener() {
                                public void onSuccess() {
                                    Log.d(TAG, "scan success");
                                }

                                public void onFailure(int reason) {
                                    Log.d(TAG, "scan failed" + reason);
                                }
                            });
                }
            }
        };

        // mEDM check for WifiDirect
        mEDM = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        // If policy forbids Wi-Fi Direct the picker closes; the same check is repeated in
        // onActivityCreated and onResume.
        if (mEDM != null) {
            if (!mEDM.getRestrictionPolicy().isWifiDirectAllowed(true)) {
                finish();
            }
        }

        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        mWifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        if (mWifiP2pManager != null) {
            // Callbacks on this channel run on the main looper, so the listeners below can touch
            // preferences directly.
            mChannel = mWifiP2pManager.initialize(activity, getActivity().getMainLooper(), null);
            if (mChannel == null) {
                Log.e(TAG, "Failed to set up connection with wifi p2p service");
                // With the manager null, the receiver branches and the dialog listeners skip their
                // P2P calls.
                mWifiP2pManager = null;
            } else {
                // Turns P2P on when it is off; the resulting state broadcast then builds the
                // screen and starts discovery.
                if (!isP2pEnabled()) {
                    android.net.wifi.p2p.WifiP2pManagerSec.enableP2p(mWifiP2pManager, mChannel);
                }
            }
        } else {
            Log.e(TAG, "mWifiP2pManager is null !");
        }

        mMotionSensorManager =
                MotionRecognitionManager.from(getActivity());
        // Registered only after the P2P-enabled broadcast, and only motion code 35 reacts. It
        // first records user activity with the power manager. It then starts a scan when P2P is
        // enabled, unconnected and not inviting, or offers to disconnect when connected.
        mMotionListener = new MRListener() {
            public void onMotionListener(MREvent motionEvent) {
                if (motionEvent.getMotion() == 35) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    pm.userActivity(SystemClock.uptimeMillis(), false);

                    if (isP2pEnabled() && !isP2pConnected() && !mInvited) {
                        // start discovery
                        setScanTimer(true, false);
                    } else if (isP2pConnected()) {
                        showDialog(DIALOG_DISCONNECT);
                    }
                }
            }
        };

        // Confirms the disconnect dialog: it clears both invite flags so scanning can resume, then
        // removes the group. The disconnect broadcast that follows restores the scan menu and
        // restarts discovery.
        mDisconnectListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    mMultiConnectInProgress = false;
                    mInvited = false; // to start scan again

                    if (mWifiP2pManager != null) {
                        // request disconnect
                        mWifiP2pManager.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
                            public void onSuccess() {
                                Log.d(TAG, " remove group success");
                            }

                            public void onFailure(int reason) {
                                Log.d(TAG, " remove group fail " + reason);
                            }
                        });
                    }
                }
            }
        };

        // Confirms cancelling a pending connect. It clears the progress text and restores the scan
        // and multi-connect items. It then either removes the group for a multi-connect, or
        // cancels the single connect and restarts a scan whether the cancel succeeds or fails.
        mCancelConnectListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (mWifiP2pManager != null) {
                        mInvited = false;// to start scan again

                        mPeersGroup.setProgressText(false, 0);
                        mPeersGroup.setProgress(false);
                        setP2pMenu(2);

                        setP2pMenu(4);

                        if (mMultiConnectInProgress) {
                            Log.d(TAG, "cancelConnect ====> removeGroup()");
                            mMultiConnectInProgress = false;
                            mWifiP2pManager.removeGroup(mChannel,
                                    new WifiP2pManager.ActionListener() {
                                        public void onSuccess() {
                                            Log.d(TAG, " remove group success");
                                        }

                                        public void onFailure(int reason) {
                                            Log.d(TAG, " remove group fail " + reason);
                                        }
                                    });
                        }
                        else {
                            Log.d(TAG, "cancelConnect ====> cancelConnect()");
                            mWifiP2pManager.cancelConnect(mChannel,
                                    new WifiP2pManager.ActionListener() {
                                        public void onSuccess() {
                                            Log.d(TAG, " cancelConnect success");
                                            setScanTimer(true, false);
                                        }

                                        public void onFailure(int reason) {
                                            Log.d(TAG, " cancelConnect fail " + reason);
                                            setScanTimer(true, false);
                                        }
                                    });
                        }
                    }
                }
            }
        };

        // When the picker opens on an existing connection, group info is fetched. If this device
        // is a client, discovery with flush is started using the fixed argument -999; a group
        // owner starts none here.
        if (mWifiP2pManager != null && isP2pConnected()) {
            mWifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    mCreatedGroupInfo = group;
                    if (mCreatedGroupInfo != null && !mCreatedGroupInfo.isGroupOwner()) {
                        android.net.wifi.p2p.WifiP2pManagerSec.discoverPeersWithFlush(mWifiP2pManager, mChannel,
                                -999,
                                new WifiP2pManager.ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d(TAG," discover success");
                                    }

                                    @Override
                                    public void onFailure(int reason) {
                                        Log.d(TAG," discover fail " + reason);
                                    }
                                });
                    }
                }
            });
        }

        setHasOptionsMenu(true);
        // Defaults to cancelled; send() and the multi-connect branch of the receiver replace this
        // with RESULT_OK and the selected list.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mEDM is fetched again if onCreate got null, and the policy check returns early so no
        // views are set up for a closing picker.
        if (mEDM == null) {
            mEDM = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        }

        if (mEDM != null) {
            if (!mEDM.getRestrictionPolicy().isWifiDirectAllowed(true)) {
                finish();
                return;
            }
        }

        mIsTablet = Utils.isTablet(getActivity());
        try {
            // Landscape and tablet decide whether action-bar items show icons and text;
            // onConfigurationChanged keeps the landscape flag current.
            mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (IllegalStateException e) {
            Log.e(TAG, "Fragment not attached to Activity");
        }

        // initialize custom action bar
        customActionBarView = ((LayoutInflater) getActivity().getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar, null);

        saveMenuItem = customActionBarView.findViewById(R.id.save_menu_item);
        revertMenuItem = customActionBarView.findViewById(R.id.revert_menu_item);
        saveMenuItemText = customActionBarView.findViewById(R.id.save_menu_item_text_only);
        saveMenuItemIcon = saveMenuItem.findViewById(R.id.icon);
        revertMenuItemText = customActionBarView.findViewById(R.id.revert_menu_item_text_only);
        revertMenuItemIcon = revertMenuItem.findViewById(R.id.icon);

        // Save hands the current selection to send().
        saveMenuItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                send();
            }
        });

        revertMenuItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Outside multi-connect mode, revert just closes the picker. Inside it, the mode
                // ends and requestPeers makes onPeersAvailable rebuild the normal list.
                if (!mMultiConnectClicked) {
                    finish();
                } else {
                    mWifiP2pManager.requestPeers(mChannel, WifiP2pDevicePicker.this);

                    mMultiConnectClicked = false;
                    mMultiConnectFooter.setVisibility(View.GONE);
                    useCustomActionBar(false);
                    setP2pMenu(4);
                }
            }
        });

        // When already connected, the save/revert bar appears so connected peers can be ticked and
        // returned.
        useCustomActionBar(isP2pConnected());
        addThisDevicePreference();

        getListView().setClickable(true); // vendor ListView.setForcedClick(true): rows always take taps
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the default view with a layout holding the footer text; showMultiConnectDevices
        // shows the footer, and leaving that mode hides it.
        View v = inflater.inflate(R.layout.peer_bottom_panel, null);

        // initialize bottom panel
        mMultiConnectFooter = (TextView) v.findViewById(R.id.description);

        return v;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume(), p2p enabled : " + isP2pEnabled() + ", p2p connected : "
                + isP2pConnected());

        // mEDM check for WifiDirect
        if (mEDM != null) {
            // Policy is checked before super.onResume; finish() is requested but the rest of the
            // method still runs.
            if (!mEDM.getRestrictionPolicy().isWifiDirectAllowed(true)) {
                finish();
            }
        }

        super.onResume();

        if (mSharedPref == null) {
            mSharedPref = getActivity().getSharedPreferences("SAMSUNG_P2P",
                    Context.MODE_PRIVATE);
        }
        // Pending flags persisted by send() and the receiver are read back. The static fields may
        // still hold them from an earlier instance, but the stored values win.
        mInvited = mSharedPref.getBoolean("IS_INVITED", false);
        mMultiConnectInProgress = mSharedPref.getBoolean("IS_MULTICONNECT", false);

        // An inactive P2P state means no invite is outstanding, so the restored invite flag is
        // dropped.
        if (android.net.wifi.p2p.WifiP2pManagerSec.isInactiveState(mWifiP2pManager)) {
            mInvited = false;
        }

        // A fresh instance has no selection during a pending multi-connect, so the framework's
        // config list is fetched for showConnectingDevices to rebuild mSelectedPeers. If no list
        // is available, the multi-connect flag is cleared.
        if (mMultiConnectInProgress && mSelectedPeers.getDeviceList().isEmpty()) {
            android.net.wifi.p2p.WifiP2pManagerSec.requestConfigList(mWifiP2pManager, mChannel, new android.net.wifi.p2p.WifiP2pManagerSec.ConfigListListener() {
                public void onConfigListAvailable(WifiP2pConfigList peers) {
                    mSelectedConfig.clear();
                    mSelectedConfig = peers;
                }

                public void onConfigListUnavailable() {
                    mMultiConnectInProgress = false;
                }
            });
        }

        mTalkback = false;
        // With TalkBack on, a speech engine is created so setScanTimer(false) can announce the end
        // of a scan; onPause shuts it down.
        if (Utils.isTalkBackEnabled(getActivity())) {
            mTalkback = true;

            mTextToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = mTextToSpeech.isLanguageAvailable(Locale.getDefault());

                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e(TAG, "TTS : This Language is not supported");
                        } else if (result == TextToSpeech.LANG_COUNTRY_AVAILABLE
                                || result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                            Log.e(TAG, "TTS : This Language is not downloaded");
                        } else {
                            Log.e(TAG, "TTS : Initilization Failed!");
                        }
                    }
                }
            });
        }

        // Paired with unregisterReceiver in onPause. The sticky P2P state broadcast delivered on
        // registration is what builds the initial screen.
        getActivity().registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Scanning is stopped before leaving. While connected, only the timers and UI reset; while
        // idle, discovery is stopped too; while a single connect from send() is pending, discovery
        // keeps running.
        if (isP2pEnabled()) {
            if (isP2pConnected()) {
                setScanTimer(false, false);
            } else if (!mConnectInProgress) {
                setScanTimer(false, true);
            }

            mScanTimer.cancel();
        }

        // Remembers whether Wi-Fi was off, so the sticky P2P-disabled broadcast replayed on the
        // next resume does not finish the picker.
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            doNotFinish = false;
        } else {
            doNotFinish = true;
        }

        isFirstTime = false;
        getActivity().unregisterReceiver(mReceiver);

        if (mMotionSensorManager != null && mIsRegisteredMotionListener) {
            mMotionSensorManager.unregisterListener(mMotionListener);
            mIsRegisteredMotionListener = false;
        }

        if (mTalkback && mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Discovery is stopped only when no single connect from send() is pending and the manager
        // exists.
        if (isP2pEnabled() && !mConnectInProgress && mWifiP2pManager != null) {
            mWifiP2pManager.stopPeerDiscovery(mChannel, null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both items start disabled when P2P is off.
        mP2pMenu = menu
                .add(Menu.NONE, MENU_SCAN, 0, R.string.network_connect)
                .setVisible(true)
                .setEnabled(isP2pEnabled());

        mP2pMultiConnect = menu.add(Menu.NONE, MENU_MULTI_CONNECT, 0,
                R.string.multi_connect).setEnabled(isP2pEnabled());

        // Tablets and landscape phones show items with text, and only landscape phones get icons;
        // the multi-connect item is hidden in check-box mode or while connected.
        if (mIsTablet || mIsLandscape) {
            if (!mIsTablet) {
                mP2pMenu.setIcon(R.drawable.ic_scan);
            }

            mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            if (!mIsTablet) {
                mP2pMultiConnect.setIcon(R.drawable.ic_multi_2);
            }

            mP2pMultiConnect.setVisible(mMultiConnectClicked || isP2pConnected() ? false : true)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            mP2pMultiConnect.setVisible(!mMultiConnectClicked && !isP2pConnected() ? true : false)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Reapplies the scan state, because setP2pMenu calls made before the menu existed were
        // dropped; a pending invite or multi-connect overrides it with the cancel item.
        setP2pMenu(mScanClicked ? 3 : 2);

        if (mInvited || mMultiConnectInProgress) {
            setP2pMenu(6);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes orientation and reapplies the menu states, because their icons and
        // show-as-action flags depend on it.
        mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mInvited) {
            setP2pMenu(6); // update cancel button
        } else {
            setP2pMenu(mScanClicked ? 3 : 2);
            setP2pMenu(!mMultiConnectClicked && !isP2pConnected() ? 4 : 5);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SCAN:
                // The scan item has three roles: disconnect when connected, cancel when an invite
                // is pending, otherwise start or stop a scan.
                if (!isP2pConnected()) {

                    if (mInvited) {
                        showDialog(DIALOG_CANCEL_CONNECT);
                    } else {
                        if (!mScanClicked) {
                            setScanTimer(true, false); // start discovery
                        } else if (mScanClicked) {
                            setScanTimer(false, false); // stop discovery
                        }
                    }

                } else {
                    showDialog(DIALOG_DISCONNECT);
                }
                return true;

            case MENU_MULTI_CONNECT:
                // Entering multi-connect mode starts with an empty selection and lists the
                // available peers as check boxes; a second tap while in the mode does nothing.
                if (!mMultiConnectClicked) {
                    mMultiConnectClicked = true;
                    mSelectedPeers.clear();
                    showMultiConnectDevices();
                }
                return true;

            case android.R.id.home:
                finish();
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        // A plain peer row is a single connect. A peer with no group-owner name and a null
        // isGroupClient() is selected and sent at once. A peer in a group only shows a notice, and
        // nothing happens for this device's own row.
        if (preference instanceof WifiP2pPeer) {
            mSelectedWifiPeer = (WifiP2pPeer) preference;
            if ((android.net.wifi.p2p.WifiP2pDeviceSec.getGOdeviceName(mSelectedWifiPeer.device) == null && (android.net.wifi.p2p.WifiP2pDeviceSec.isGroupClient(mSelectedWifiPeer.device) == null))) {
                mSelectedPeers.update(mSelectedWifiPeer.device);
                send();
            } else {
                if (!mThisDevice.deviceAddress.equals(mSelectedWifiPeer.device.deviceAddress))
                    Toast.makeText(getActivity(), R.string.info_no, Toast.LENGTH_LONG).show();
            }
        }

        // Check-box rows appear in multi-connect mode and in the connected list. While connected,
        // a tick only edits the selection; otherwise the selection is capped at MAX_CLIENT_SUPPORT
        // and kept in step with select-all.
        if (preference instanceof WifiP2pAvailablePeer) {
            WifiP2pAvailablePeer selectedWifiPeer = null;
            selectedWifiPeer = (WifiP2pAvailablePeer) preference;

            if (isP2pConnected()) {
                if (selectedWifiPeer.isChecked()) {
                    mSelectedPeers.update(selectedWifiPeer.device);
                } else {
                    mSelectedPeers.remove(selectedWifiPeer.device);
                }
            } else {
                if (selectedWifiPeer.isChecked()) {
                    // A tick that would exceed the cap is undone, and a dialog names the limit.
                    if (mSelectedPeers.getDeviceList().size() >= android.net.wifi.p2p.WifiP2pManagerSec.MAX_CLIENT_SUPPORT) {
                        selectedWifiPeer.setChecked(false);
                        showDialog(DIALOG_MAX_SUPPORT);
                    } else {
                        mSelectedPeers.update(selectedWifiPeer.device);

                        // auto select all after last selection
                        if (mPeersGroup.getPreferenceCount() - 1 == mSelectedPeers
                                .getDeviceList().size()) {
                            mSelectAll.setChecked(true);
                        }
                    }
                } else {
                    // Unticking any peer unticks select-all.
                    if (mSelectAll.isChecked()) {
                        mSelectAll.setChecked(false);
                    }

                    mSelectedPeers.remove(selectedWifiPeer.device);
                }
            }

            Log.d(TAG, "# of Selected Peers : " + mSelectedPeers.getDeviceList().size());
        }

        if (preference == mSelectAll) {
            // Select-all is refused when the peer count (group entries minus the select-all entry)
            // exceeds the cap. Otherwise every peer row takes the select-all state, and the
            // selection is updated to match.
            if (mSelectAll.isChecked() && (mPeersGroup.getPreferenceCount() - 1 > android.net.wifi.p2p.WifiP2pManagerSec.MAX_CLIENT_SUPPORT)) {
                mSelectAll.setChecked(false);
                showDialog(DIALOG_MAX_SUPPORT);
            } else {
                // Only WifiP2pAvailablePeer entries are touched, so the select-all entry itself is
                // never treated as a peer.
                for (int i = 1; i < mPeersGroup.getPreferenceCount(); i++) {
                    Preference p = mPeersGroup.getPreference(i);

                    if (p instanceof WifiP2pAvailablePeer) {
                        WifiP2pAvailablePeer wifiPeer = (WifiP2pAvailablePeer) p;

                        wifiPeer.setChecked(mSelectAll.isChecked());

                        // update selected peers list
                        if (wifiPeer.isChecked()) {
                            mSelectedPeers.update(wifiPeer.device);
                        } else {
                            mSelectedPeers.remove(wifiPeer.device);
                        }
                    }
                }

                Log.d(TAG, "SelectAll, # of Selected Peers : " + mSelectedPeers.getDeviceList().size());
            }
        }

        return super.onPreferenceTreeClick(screen, preference);
    }

    @Override
    public Dialog onCreateDialog(int id) {

        AlertDialog dialog = null;

        if (id == DIALOG_DISCONNECT) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.network_connect)
                    .setMessage(R.string.peer_disconnect_message)
                    .setPositiveButton(getActivity().getString(R.string.okay),
                            mDisconnectListener)
                    .setNegativeButton(getActivity().getString(R.string.cancel), null)
                    .create();
            // Kept so the receiver can dismiss this dialog when the connection drops.
            mScanDialog = dialog;
        } else if (id == DIALOG_MAX_SUPPORT) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.available_devices)
                    .setMessage(getResources().getString(R.string.max_client_message,
                            android.net.wifi.p2p.WifiP2pManagerSec.MAX_CLIENT_SUPPORT))
                    .setPositiveButton(getActivity().getString(R.string.okay), null)
                    .create();
        } else if (id == DIALOG_CANCEL_CONNECT) {
            dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.cancel_connect_title)
                    .setMessage(R.string.cancel_connect_message)
                    .setPositiveButton(getActivity().getString(R.string.okay), mCancelConnectListener)
                    .setNegativeButton(getActivity().getString(R.string.cancel), null)
                    .create();
            // Kept so the receiver can dismiss it once the connection completes or P2P turns off.
            mCancelConnectDialog = dialog;
        }

        return dialog;
    }

    private final IntentFilter mIntentFilter = new IntentFilter();

    private static MotionRecognitionManager mMotionSensorManager = null;

    /**
     * Runs only between onResume and onPause; state missed while paused is picked up from the
     * sticky broadcasts delivered on registration.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive : " + action);

            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                if (mWifiP2pManager != null) {
                    // On enable while unconnected, the screen is rebuilt with the available and
                    // this-device groups, and a scan starts unless an invite or scan is already
                    // running. During an invite or multi-connect, requestPeers also redraws the
                    // pending list.
                    if (intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE,
                            WifiP2pManager.WIFI_P2P_STATE_DISABLED) == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                        mReceivedStickyEnabled = true;

                        if (!isP2pConnected()) {
                            getPreferenceScreen().removeAll();
                            getPreferenceScreen().addPreference(mPeersGroup);
                            mPeersGroup.setProgress(false);
                            addThisDevicePreference();

                            if (!mInvited && !mScanClicked) {
                                setScanTimer(true, false); // start discovery
                            }

                            if (mInvited || mMultiConnectInProgress) {
                                mWifiP2pManager.requestPeers(mChannel, WifiP2pDevicePicker.this);
                            }
                        } else {
                            // While connected, the scan item is restored and the peer request
                            // fills the connected group.
                            setP2pMenu(2);
                            mWifiP2pManager.requestPeers(mChannel, WifiP2pDevicePicker.this);
                        }

                        // The motion listener is registered once P2P is on and removed again when
                        // it turns off or the picker pauses.
                        if (mMotionSensorManager != null && !mIsRegisteredMotionListener) {
                            mMotionSensorManager.registerListenerEvent(mMotionListener, 2);
                            mIsRegisteredMotionListener = true;
                        }

                    } else if (intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE,
                            WifiP2pManager.WIFI_P2P_STATE_DISABLED) == WifiP2pManager.WIFI_P2P_STATE_DISABLED) {

                        // After the first pause, a disable while the hotspot is on closes the
                        // picker at once.
                        if (!isFirstTime) {
                            if(mWifiManager.getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED) {
                                finish();
                            }
                        }

                        // All connect progress is void once P2P is off.
                        mCreatedGroupInfo = null;
                        mMultiConnectionComplete = false;
                        mInvited = false;
                        mMultiConnectInProgress = false;

                        // Closes the picker unless this is the replayed sticky broadcast and
                        // either the picker is new or Wi-Fi was off at the last pause; in those
                        // cases the picker stays open.
                        if (!(isInitialStickyBroadcast() && (isFirstTime || doNotFinish))) {
                            Log.d(TAG, "WIFI_P2P_STATE_DISABLED by certain reason");
                            setScanTimer(false, false);

                            if (mPeers != null) {
                                mPeers.clear();
                            }
                            finish();
                        }

                        if (mCancelConnectDialog != null && mCancelConnectDialog.isShowing()) {
                            mCancelConnectDialog.dismiss();
                            mCancelConnectDialog = null;
                        }

                        if (mMotionSensorManager != null && mIsRegisteredMotionListener) {
                            mMotionSensorManager.unregisterListener(mMotionListener);
                            mIsRegisteredMotionListener = false;
                        }
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                if (mWifiP2pManager != null) {
                    // The group extra is stored before requesting peers, so onPeersAvailable sees
                    // the current group.
                    mCreatedGroupInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
                    mWifiP2pManager.requestPeers(mChannel, WifiP2pDevicePicker.this);
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                if (mWifiP2pManager != null) {
                    // Group info arrives asynchronously and may land after the peer refresh below.
                    mWifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                        public void onGroupInfoAvailable(WifiP2pGroup group) {
                            mCreatedGroupInfo = group;
                        }
                    });

                    mP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);

                    NetworkInfo networkInfo = (NetworkInfo) intent
                            .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                    // A CONNECTED state dismisses the cancel dialog and ends any running scan.
                    if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        Log.d(TAG, "connected : " + mMultiConnect);

                        if (mCancelConnectDialog != null && mCancelConnectDialog.isShowing()) {
                            mCancelConnectDialog.dismiss();
                            mCancelConnectDialog = null;
                        }

                        if (mScanClicked) {
                            // stop discovery
                            setScanTimer(false, false);
                        }

                        // mMultiConnect is set only after createGroup succeeded in send(), so this
                        // CONNECTED state is the new group with this device as owner. One config
                        // per selected peer is built with getPreferredConfig and sent in a single
                        // connect request.
                        if (mMultiConnect) {
                            Log.d(TAG, "AUTO GO is created for multiple connect");

                            WifiP2pConfigList config = new WifiP2pConfigList();

                            for (WifiP2pDevice peer : mSelectedPeers.getDeviceList()) {
                                config.update(getPreferredConfig(peer));
                            }

                            // request the connection
                            if (mWifiP2pManager != null) {
                                mWifiP2pManager.connect(mChannel, config,
                                        new WifiP2pManager.ActionListener() {
                                            public void onSuccess() {
                                                Log.d(TAG, " connect success");
                                            }

                                            public void onFailure(int reason) {
                                                Log.d(TAG, " connect fail " + reason);
                                            }
                                        });
                            }

                            mMultiConnect = false;

                            // The selection is returned and IS_MULTICONNECT persisted, so a
                            // reopened picker resumes with showConnectingDevices.
                            Intent resultIntent = getActivity().getIntent();
                            resultIntent.putExtra("com.android.settings_ex.wifi.p2p.WifiP2pDeviceList",
                                    mSelectedPeers);
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);

                            if (mSharedPref == null) {
                                mSharedPref = getActivity().getSharedPreferences("SAMSUNG_P2P",
                                        Context.MODE_WORLD_READABLE);
                            }

                            SharedPreferences.Editor PrefEdit = mSharedPref.edit();
                            PrefEdit.putBoolean("IS_MULTICONNECT", true);
                            PrefEdit.commit();

                            // close the picker
                            finish();
                        } else {
                            // A plain connection only refreshes peers, which fills the connected
                            // group.
                            mWifiP2pManager.requestPeers(mChannel, WifiP2pDevicePicker.this);
                        }
                    } else {
                        // Not connected, so the disconnect dialog no longer applies.
                        if (mScanDialog != null && mScanDialog.isShowing()) {
                            mScanDialog.dismiss();
                            mScanDialog = null;
                        }

                        if (isP2pEnabled()) {
                            Log.d(TAG, "disconnected");

                            mCreatedGroupInfo = null;

                            mMultiConnectionComplete = false;
                            mMultiConnectInProgress = false;

                            // The scan and multi-connect items are reset unless the check-box mode
                            // is showing.
                            if (!mMultiConnectClicked) {
                                if (mInvited && isInitialStickyBroadcast()) {
                                    setP2pMenu(6); // invite still pending, keep cancel item
                                } else {
                                    setP2pMenu(3);
                                    setP2pMenu(4);
                                }
                            }

                            // A replayed sticky broadcast doesn't restart scanning; a live
                            // disconnect clears the invite and starts a scan.
                            if (!isInitialStickyBroadcast()) {

                                if (!mMultiConnectInProgress) {
                                    mInvited = false; // to start scan again
                                }

                                if (!mScanClicked)
                                    setScanTimer(true, false); // start discovery
                            }

                            // cleanup old sticky broadcast
                            if (!mReceivedStickyEnabled) {
                                // If the enabled-state broadcast never built the screen, it is
                                // built here once, and a scan starts if none is running.
                                getPreferenceScreen().removeAll();
                                getPreferenceScreen().addPreference(mPeersGroup);
                                mPeersGroup.setProgress(false);
                                addThisDevicePreference();
                                mReceivedStickyEnabled = true;

                                if (!mScanClicked) {
                                    setScanTimer(true, false); // start discovery
                                }
                            }
                        }
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                // Replaced by each later broadcast; the address comparisons always use the newest
                // value.
                mThisDevice = (WifiP2pDevice) intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            }
        }
    };

    /**
     * Rebuilds every peer group from scratch on each call, so the lists mirror the latest
     * snapshot. Paths that reach the end store that snapshot in mPeers.
     */
    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {

        PreferenceScreen preferences = getPreferenceScreen();
        preferences.setOrderingAsAdded(false);

        mPeersGroup.removeAll();
        mPeersConnected.removeAll();
        mPeersBusy.removeAll();

        // refresh the available peers list
        mAvailablePeers.clear();

        // With P2P off, the groups are left empty.
        if (!isP2pEnabled()) {
            Log.d(TAG, "return, P2P is not enabled...");
            return;
        }

        // During a multi-connect, the pending, failed and connected lists are drawn by
        // showConnectingDevices instead.
        if (mMultiConnectInProgress) {
            showConnectingDevices(peers);
            return;
        }

        Collection<WifiP2pDevice> peerlist = mSelectedPeers.getDeviceList();

        if (!isP2pConnected()) {
            mPeersGroup.setTitle(R.string.available_peers);
            mPeersGroup.setEnabled(true);

            preferences.addPreference(mPeersGroup);
            preferences.removePreference(mPeersConnected);

            if (peers != null && !peers.getDeviceList().isEmpty()) {
                preferences.removePreference(mNoDevicePref);

                mPeersGroup.setTitle(R.string.available_peers);
                mPeersGroup.setEnabled(true);

                preferences.addPreference(mPeersGroup);

                mPeersBusy.setTitle(R.string.peers_busy);
                mPeersBusy.setEnabled(true);

                preferences.addPreference(mPeersBusy);

                // Peers were found, so the scan item reflects the scan state, and the
                // multi-connect item is shown unless an invite is pending.
                setP2pMenu(mScanClicked ? 3 : 2);

                if (!mInvited && !mMultiConnectInProgress) {
                    setP2pMenu(4);
                } else {
                    setP2pMenu(6);
                }

                int availablePeersCount = 0, busyCount = 0;

                for (WifiP2pDevice peer : peers.getDeviceList()) {

                    // A peer is free when it has no group-owner name and a null isGroupClient(),
                    // or when it is a group owner itself. Any other peer belongs to another group
                    // and goes to the busy list, except this device's own entry.
                    if ((android.net.wifi.p2p.WifiP2pDeviceSec.getGOdeviceName(peer) == null && (android.net.wifi.p2p.WifiP2pDeviceSec.isGroupClient(peer) == null))
                            || peer.isGroupOwner() == true) {

                        boolean isAvailable;

                        // While an invite or multi-connect is pending, only peers in INVITED state
                        // stay listed, so the list shows just the pending connection.
                        if (!mInvited && !mMultiConnectInProgress) {
                            isAvailable = true;
                        } else if (peer.status == WifiP2pDevice.INVITED) {
                            isAvailable = true;
                        } else {
                            isAvailable = false;
                        }

                        if (isAvailable) {
                            WifiP2pPeer pref = new WifiP2pPeer(getActivity(), peer);
                            availablePeersCount++;

                            pref.setTalkback(mTalkback);

                            mPeersGroup.addPreference(pref);
                            mAvailablePeers.update(pref.device);
                        }

                    } else if (!mThisDevice.deviceAddress.equals(peer.deviceAddress)) {
                        final WifiP2pPeer pref = new WifiP2pPeer(getActivity(), peer);

                        pref.setTalkback(mTalkback);

                        mPeersBusy.addPreference(pref);
                        busyCount++;
                    }
                }

                // With no pending peer left while inviting, the invite has ended: the flags are
                // cleared and requestPeers reruns this method in normal mode. That rerun cannot
                // reach this branch again, since both flags are now false.
                if (availablePeersCount <= 0) {
                    preferences.removePreference(mPeersGroup);

                    if (mInvited || mMultiConnectInProgress) {
                        mInvited = false;
                        mMultiConnectInProgress = false;

                        mWifiP2pManager.requestPeers(mChannel, this);
                        return;
                    }
                }

                // The busy list is hidden when empty, and also in check-box or invite modes.
                if (busyCount <= 0 || mMultiConnectClicked || mInvited || mMultiConnectInProgress) {
                    preferences.removePreference(mPeersBusy);
                }

                // In check-box mode, the list just built is replaced by the check-box view, which
                // reads the mAvailablePeers filled above.
                if (mMultiConnectClicked) {
                    showMultiConnectDevices();
                }

            } else {
                Log.d(TAG, "no devices found");
                preferences.removePreference(mPeersBusy);
            }
        } else {
            // Connected: only the connected group is shown, with check boxes ticked for peers
            // already in the selection.
            preferences.removePreference(mPeersGroup);
            preferences.removePreference(mPeersBusy);
            preferences.removePreference(mNoDevicePref);
            mPeersConnected.setTitle(R.string.connected_peers);
            mPeersConnected.setEnabled(true);
            preferences.addPreference(mPeersConnected);

            mInvited = false; // to start scan after disconnect again
            setP2pMenu(2);
            // Multi-connect is not offered while connected.
            setP2pMenu(5);

            // A connection ends check-box mode.
            if (mMultiConnectClicked) {
                mMultiConnectClicked = false;
                mMultiConnectFooter.setVisibility(View.GONE);
                useCustomActionBar(false);
                setP2pMenu(2);
            }

            // Without group info, the connected group stays empty.
            if (mCreatedGroupInfo != null) {
                if (mCreatedGroupInfo.isGroupOwner()) {
                    Log.d(TAG, "I am GO");
                    int connectedPeersCount = 0;
                    // As group owner, the group's client list is the connected set.
                    for (WifiP2pDevice peer : mCreatedGroupInfo.getClientList()) {
                        peer.status = WifiP2pDevice.CONNECTED;
                        TwoStatePreference group = new WifiP2pAvailablePeer(getActivity(), peer);

                        if (peerlist.contains(peer)) {
                            group.setChecked(true);
                        }

                        mPeersConnected.addPreference(group);
                        connectedPeersCount++;
                    }
                } else {
                    mGoDevice = mCreatedGroupInfo.getOwner();
                    // As client, the owner matches a peer either by its address or by the variant
                    // from convertDevAddress. Other clients of the same owner are listed too,
                    // excluding this device.
                    String goMacAddr = convertDevAddress(mGoDevice.deviceAddress);
                    Log.d(
                            TAG,
                            "I am GC, my GO addr : " + getSecuredMacAddress(mGoDevice.deviceAddress)
                                    + ", converted : " + getSecuredMacAddress(goMacAddr));

                    int connectedPeersCount = 0;
                    for (WifiP2pDevice peer : peers.getDeviceList()) {
                        if (mGoDevice.deviceAddress.equals(peer.deviceAddress) ||
                                goMacAddr.equals(peer.deviceAddress)) {
                            peer.status = WifiP2pDevice.CONNECTED;
                            TwoStatePreference group = new WifiP2pAvailablePeer(getActivity(), peer);

                            if (peerlist.contains(peer)) {
                                group.setChecked(true);
                            }

                            mPeersConnected.addPreference(group);
                            connectedPeersCount++;

                        } else if ((mGoDevice.deviceAddress.equals(android.net.wifi.p2p.WifiP2pDeviceSec.getGroupownerAddress(peer)))
                                && (!mThisDevice.deviceAddress.equals(peer.deviceAddress))) {
                            peer.status = WifiP2pDevice.CONNECTED;
                            TwoStatePreference group = new WifiP2pAvailablePeer(getActivity(), peer);

                            if (peerlist.contains(peer)) {
                                group.setChecked(true);
                            }

                            mPeersConnected.addPreference(group);
                            connectedPeersCount++;
                        }
                    }
                }
            }
        }

        mPeers = peers;
    }

    /**
     * Needs a colon-form address of at least 14 characters. Example: 02:11:22:33:44:55 gives the
     * pair 44, 0x44 ^ 0x80 = 0xc4, and the result 02:11:22:33:c4:55 in lowercase hex. A non-hex
     * pair is logged and null is returned.
     */
    private String convertDevAddress(String goAddr) {
        String ret = null;
        Formatter formatter  = new Formatter();
        String s = goAddr.substring(12, 14);
        try {
            // toggle bit 0x80 of the fifth address byte
            int lastByte = Integer.parseInt(s, 16);
            lastByte = lastByte ^ 0x80;
            formatter.format("%02x", lastByte);
            ret = goAddr.substring(0, 12) + formatter.toString() + goAddr.substring(14, goAddr.length());
        } catch(NumberFormatException e) {
            Log.e(TAG, "convertDevAddress - NumberFormatException");
        } finally {
            formatter.close();
        }

        return ret;
    }

    /**
     * Shortens a 17-character address for logs to its first, fifth and sixth bytes:
     * aa:bb:cc:dd:ee:ff becomes aa:ee:ff. Any other length is returned unchanged.
     */
    private String getSecuredMacAddress(String orgAddress) {
        if (orgAddress.length() == 17) {
            return orgAddress.substring(0, 2) + ":" + orgAddress.substring(12, 14) + ":"
                    + orgAddress.substring(15, 17);
        }
        return orgAddress;
    }

    /**
     * Reads availability of the P2P network type from ConnectivityManager. A NullPointerException,
     * for instance when getActivity() is null after detach, is caught and reported as false.
     */
    private boolean isP2pEnabled() {
        boolean enabled = false;
        try {
            ConnectivityManager minstance = (ConnectivityManager) getActivity()
                    .getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            enabled = minstance.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P).isAvailable();
        } catch (NullPointerException e) {
            Log.e(TAG, "isP2pEnabled - NullPointerException");
        }

        return enabled;
    }

    /**
     * Same lookup, but true only when the detailed state is CONNECTED; a null anywhere yields
     * false.
     */
    private boolean isP2pConnected() {
        boolean connected = false;
        try {
            ConnectivityManager minstance = (ConnectivityManager) getActivity()
                    .getApplicationContext()
                    .getSystemService(
                            Context.CONNECTIVITY_SERVICE);

            connected = minstance.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P)
                    .getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
        } catch (NullPointerException e) {
            Log.e(TAG, "isP2pConnected - NullPointerException");
        }

        return connected;
    }

    /**
     * Builds a connect config for the peer's address. The WPS method is push-button, then keypad,
     * then display, by what the peer supports, and push-button when it reports none.
     */
    private WifiP2pConfig getPreferredConfig(WifiP2pDevice peer) {
        WifiP2pConfig config = new WifiP2pConfig();

        config.deviceAddress = peer.deviceAddress;

        if (peer.wpsPbcSupported()) {
            config.wps.setup = WpsInfo.PBC;
        } else if (peer.wpsKeypadSupported()) {
            config.wps.setup = WpsInfo.KEYPAD;
        } else if (peer.wpsDisplaySupported()) {
            config.wps.setup = WpsInfo.DISPLAY;
        } else {
            config.wps.setup = WpsInfo.PBC;
        }

        return config;
    }

    /**
     * Starting a scan clears the static peer list and both selections and shows only the available
     * group with its progress bar. It starts the 30 s window and the 1 s repeat timer and calls
     * discoverPeers with the fixed argument 1611; either callback switches the menu to scanning.
     * Stopping resets the menu unless an invite is pending, hides progress and cancels both
     * timers. It stops framework discovery only when isSingleConnectWaiting is true.
     */
    private void setScanTimer(boolean scan, boolean isSingleConnectWaiting) {
        if (scan) {
            PreferenceScreen preferences = getPreferenceScreen();
            // Clearing mSelectedPeers here also drops any check-box selection made before a new
            // scan.
            mPeers.clear();
            mSelectedPeers.clear();
            mAvailablePeers.clear();

            preferences.addPreference(mPeersGroup);
            mPeersGroup.removeAll();
            mPeersGroup.setProgress(true); // searching, display progress bar
            mPeersConnected.removeAll();
            mPeersBusy.removeAll();
            preferences.removePreference(mPeersConnected);
            preferences.removePreference(mPeersBusy);
            preferences.removePreference(mNoDevicePref);

            mScanClicked = scan;
            mScanTimer.start();

            mFullScanTimer.start();
            Log.d(TAG, "setScanTimer - true ===> discoverPeersWithFlush one time for 30 sec");

            android.net.wifi.p2p.WifiP2pManagerSec.discoverPeers(mWifiP2pManager, mChannel, 1611,
                    new WifiP2pManager.ActionListener() {
                        public void onSuccess() {
                            Log.d(TAG, " discover success");
                            setP2pMenu(3);
                        }

                        public void onFailure(int reason) {
                            Log.d(TAG, " discover fail " + reason);
                            setP2pMenu(3);
                        }
                    });
        } else {
            Log.d(TAG, "setScanTimer - false");

            // A pending invite keeps the cancel item, so the scan item is not restored then.
            if (!mInvited) {
                setP2pMenu(2);

                if (mTalkback) {
                    // Spoken only with TalkBack, through the engine created in onResume.
                    mTextToSpeech.speak(getString(R.string.menu_text_scan_done), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            mPeersGroup.setProgress(false);
            mScanClicked = scan;
            mScanTimer.cancel();

            mFullScanTimer.cancel();

            if (isSingleConnectWaiting) {
                mWifiP2pManager.stopPeerDiscovery(mChannel, null);
            }
        }
    }

    /**
     * Swaps the available list for check-box rows built from mAvailablePeers: only
     * invitation-capable peers that are not group owners, with earlier selections kept ticked.
     * Select-all gets order 0 and is added only when at least one row exists. The busy group is
     * removed and the footer shown.
     */
    private void showMultiConnectDevices() {

        useCustomActionBar(true);
        setP2pMenu(5);

        // A new select-all entry is made each time, so its tick starts cleared.
        mSelectAll = new CheckBoxPreference(getActivity());
        mSelectAll.setTitle(R.string.select_all);
        mSelectAll.setOrder(0);

        getPreferenceScreen().removePreference(mPeersBusy);

        mPeersGroup.removeAll();

        int count = 0;

        for (WifiP2pDevice peer : mAvailablePeers.getDeviceList()) {
            if (peer.isInvitationCapable() && !peer.isGroupOwner()) {
                TwoStatePreference displayPref = new WifiP2pAvailablePeer(getActivity(), peer);

                if (mSelectedPeers.getDeviceList().contains(peer)) {
                    displayPref.setChecked(true);
                }

                count++;
                mPeersGroup.addPreference(displayPref);
            }
        }

        if (count > 0) {
            mPeersGroup.addPreference(mSelectAll);
        }

        mMultiConnectFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the multi-connect progress screen. Selected peers still AVAILABLE or INVITED go to the
     * available group marked INVITED, FAILED ones to the busy group retitled as failed, and
     * CONNECTED ones to the connected group. Unselected connected peers are listed too. It then
     * decides whether the invite round is finished.
     */
    private void showConnectingDevices(WifiP2pDeviceList peers) {

        // For a picker reopened mid-connect, the selection is rebuilt by matching the saved
        // configs' addresses to current peers; only peers in this snapshot can be restored.
        if (mSelectedConfig != null && !mSelectedConfig.isEmpty() && mSelectedPeers.getDeviceList().isEmpty()) {
            for (WifiP2pConfig conf : (Collection<WifiP2pConfig>) (Collection) mSelectedConfig.getConfigList()) {
                for (WifiP2pDevice peer : peers.getDeviceList()) {
                    if (conf.deviceAddress.equals(peer.deviceAddress)) {
                        mSelectedPeers.update(peer);
                    }
                }
            }
        }

        PreferenceScreen preferences = getPreferenceScreen();

        mPeersConnected.setTitle(R.string.connected_peers);
        mPeersConnected.setEnabled(true);
        preferences.addPreference(mPeersConnected);

        mPeersGroup.setTitle(R.string.available_peers);
        mPeersGroup.setEnabled(true);
        preferences.addPreference(mPeersGroup);

        mPeersBusy.setTitle(R.string.peers_failed);
        // The failed group is disabled, so its rows are display only.
        mPeersBusy.setEnabled(false);
        preferences.addPreference(mPeersBusy);

        if (!mIsTablet) {
            getActivity().getActionBar().setTitle(R.string.available_devices);
        }
        if (mSelectAll != null) {
            mPeersGroup.removePreference(mSelectAll);
        }

        mPeersGroup.removeAll();
        preferences.removePreference(mNoDevicePref);

        mMultiConnectFooter.setVisibility(View.GONE);
        int connectedCount = 0, failedCount = 0, availablePeers = 0, selectedCount = 0;

        for (WifiP2pDevice peer : peers.getDeviceList()) {
            Collection<WifiP2pDevice> peerlist = mSelectedPeers.getDeviceList();

            WifiP2pPeer pref = new WifiP2pPeer(getActivity(), peer);
            // Only selected peers are sorted by status; an unselected peer appears only when
            // CONNECTED.
            if (peerlist.contains(peer)) {
                pref.device.status = peer.status;

                if ((peer.status == WifiP2pDevice.AVAILABLE) || (peer.status == WifiP2pDevice.INVITED)) {
                    availablePeers++;
                    pref.device.status = WifiP2pDevice.INVITED;
                    mPeersGroup.addPreference(pref);

                } else if (peer.status == WifiP2pDevice.FAILED) {
                    failedCount++;
                    mPeersBusy.addPreference(pref);
                } else if (peer.status == WifiP2pDevice.CONNECTED) {
                    connectedCount++;
                    WifiP2pAvailablePeer displayPref = new WifiP2pAvailablePeer(getActivity(), peer);
                    mPeersConnected.addPreference(displayPref);
                }
            } else {
                if (peer.status == WifiP2pDevice.CONNECTED) {
                    pref.device.status = WifiP2pDevice.CONNECTED;
                    connectedCount++;
                    mPeersConnected.addPreference(pref);
                }
            }
        }

        selectedCount = mSelectedPeers.getDeviceList().size();

        Log.d(TAG, "available : " + availablePeers + ", failed : " + failedCount + ", connected : "
                + connectedCount + ", selected : " + selectedCount);

        // Groups with nothing to show are removed; the pending group also goes once the round is
        // complete.
        if (availablePeers == 0 || mMultiConnectionComplete) {
            preferences.removePreference(mPeersGroup);
        }

        if (connectedCount == 0) {
            preferences.removePreference(mPeersConnected);
        }

        if (failedCount == 0) {
            preferences.removePreference(mPeersBusy);
        }

        // The round is complete when every selected peer has connected or failed. Example: three
        // selected, two connected and one failed gives 3 == 3, so it is complete. Two connected
        // and none failed leaves one pending, so mInvited is set and the cancel item shown. If all
        // three failed, the group is removed.
        if ((connectedCount + failedCount) == selectedCount) {
            if (mMultiConnectInProgress && failedCount == selectedCount) {
                mWifiP2pManager.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
                    public void onSuccess() {
                        Log.d(TAG, " remove group success");
                    }

                    public void onFailure(int reason) {
                        Log.d(TAG, " remove group fail " + reason);
                    }
                });
            }

            if (connectedCount > 0) {
                setP2pMenu(2);
            }

            // multi-connect has been completed
            mInvited = false;
            mMultiConnectionComplete = true;
            mMultiConnectInProgress = false;
        } else {
            // connection is in progress
            if (!mMultiConnectionComplete) {
                mInvited = true;
                setP2pMenu(6); // show cancel menu
            }
        }

        // Any scan is stopped. With mInvited set, this leaves the scan menu alone, and the
        // progress bar is turned back on below with its text.
        setScanTimer(false, false);

        if (mInvited) {
            mPeersGroup.setProgressText(true, R.string.wifi_fqdn);
            mPeersGroup.setProgress(true);
        } else {
            mPeersGroup.setProgressText(false, 0);
            mPeersGroup.setProgress(false);
        }
    }

    /**
     * Shows the save/revert view at the action bar's right, with icons only on landscape phones
     * and the title hidden on phones. Disabling removes the view and restores the picker title.
     */
    private void useCustomActionBar(boolean enable) {
        ActionBar actionBar = getActivity().getActionBar();

        if (enable) {
            if (mIsTablet || !mIsLandscape) {
                saveMenuItemIcon.setVisibility(View.GONE);
                revertMenuItemIcon.setVisibility(View.GONE);
            } else {
                saveMenuItemIcon.setVisibility(View.VISIBLE);
                revertMenuItemIcon.setVisibility(View.VISIBLE);
            }

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

            actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | Gravity.RIGHT));

            if (mIsTablet) {
                actionBar.setDisplayShowTitleEnabled(true);
            } else {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        } else {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);

            actionBar.setCustomView(null);
            actionBar.setTitle(R.string.peer_picker_show_list);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Calls made before the menu exists, or while the fragment isn't visible, are dropped, which
     * is why onCreateOptionsMenu reapplies the state. Every call also re-decides the custom bar:
     * shown in check-box mode, or when connected and not inviting.
     */
    private void setP2pMenu(int status) {
        if (mP2pMenu == null || mP2pMultiConnect == null || !isVisible()) {
            return;
        }

        useCustomActionBar(mMultiConnectClicked ? true : (isP2pConnected() && !mInvited) ? true
                : false);

        if (mIsTablet || !mIsLandscape) {
            saveMenuItemIcon.setVisibility(View.GONE);
            revertMenuItemIcon.setVisibility(View.GONE);
        } else {
            saveMenuItemIcon.setVisibility(View.VISIBLE);
            revertMenuItemIcon.setVisibility(View.VISIBLE);
        }

        switch (status) {
            case 1: // scan disabled
                mP2pMenu.setTitle(R.string.network_connect).setEnabled(false);
                break;

            case 2: // allow scan
                if (mIsTablet || mIsLandscape) {
                    if (!mIsTablet) {
                        mP2pMenu.setIcon(R.drawable.ic_scan);
                    }

                    mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                } else {
                    mP2pMenu.setIcon(null);
                    mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }

                mP2pMenu.setTitle(R.string.network_connect).setEnabled(isP2pEnabled());
                break;

            case 3: // scanning
                if (mIsTablet || mIsLandscape) {
                    if (!mIsTablet) {
                        mP2pMenu.setIcon(R.drawable.ic_stop_scan);
                    }

                    mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                } else {
                    mP2pMenu.setIcon(null);
                    mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }

                mP2pMenu.setTitle(R.string.peer_picker_searching).setEnabled(true);
                break;

            case 4: // show multi connect

                if (mIsTablet || mIsLandscape) {
                    if (!mIsTablet) {

                        mP2pMultiConnect.setIcon(R.drawable.ic_multi_2);
                    }

                    mP2pMultiConnect.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                } else {
                    mP2pMultiConnect.setIcon(null);
                    mP2pMultiConnect.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }

                mP2pMultiConnect.setVisible(true);
                mP2pMultiConnect.setTitle(R.string.multi_connect).setEnabled(isP2pEnabled());
                break;

            case 5: // hide multi connect

                mP2pMultiConnect.setIcon(null);
                mP2pMultiConnect.setVisible(false);
                break;

            case 6: // cancel connect
                if (mIsTablet || mIsLandscape) {
                    if (!mIsTablet) {
                        mP2pMenu.setIcon(R.drawable.ic_cancel);
                    }

                    mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                } else {
                    mP2pMenu.setIcon(null);
                    mP2pMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }

                mP2pMenu.setTitle(R.string.cancel_connect).setEnabled(true);

                mP2pMultiConnect.setVisible(false);
                break;

        }
    }

    /**
     * Acts on the selection and returns false only when it is empty. Connected: returns the
     * selection and finishes. One peer: connects with getPreferredConfig, marks the connect in
     * progress, returns the selection, persists IS_INVITED and finishes without waiting. Several
     * peers: creates a group, and the receiver's CONNECTED branch does the rest. True is returned
     * whatever the connect outcome.
     */
    private boolean send() {
        boolean correct = false;

        if (mSelectedPeers.getDeviceList().isEmpty()) {
            Toast.makeText(getActivity(), R.string.select_peer, Toast.LENGTH_SHORT).show();
        } else {
            if (isP2pConnected()) {
                Intent resultIntent = getActivity().getIntent();
                resultIntent.putExtra("com.android.settings_ex.wifi.p2p.WifiP2pDeviceList", mSelectedPeers);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                if (mSelectedPeers.getDeviceList().size() == 1) {
                    Iterator<WifiP2pDevice> iter = mSelectedPeers
                            .getDeviceList().iterator();
                    WifiP2pDevice peer;
                    WifiP2pConfig config;

                    while (iter.hasNext()) {
                        peer = iter.next();
                        config = getPreferredConfig(peer);

                        // request the connection
                        if (mWifiP2pManager != null) {
                            mWifiP2pManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
                                public void onSuccess() {
                                    Log.d(TAG, " connect success");
                                }

                                public void onFailure(int reason) {
                                    Log.d(TAG, " connect fail " + reason);
                                }
                            });
                        }
                    }

                    // Keeps onPause and onDetach from stopping discovery while this connect runs.
                    mConnectInProgress = true;

                    Intent resultIntent = getActivity().getIntent();
                    resultIntent.putExtra("com.android.settings_ex.wifi.p2p.WifiP2pDeviceList", mSelectedPeers);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);

                    if (mSharedPref == null) {
                        mSharedPref = getActivity().getSharedPreferences("SAMSUNG_P2P",
                                Context.MODE_WORLD_READABLE);
                    }

                    SharedPreferences.Editor PrefEdit = mSharedPref.edit();
                    // Persisted so a reopened picker starts in the invited state.
                    PrefEdit.putBoolean("IS_INVITED", true);
                    PrefEdit.commit();

                    finish();
                } else {
                    // create a group as GO
                    mWifiP2pManager.createGroup(mChannel, new WifiP2pManager.ActionListener() {
                        public void onSuccess() {
                            mMultiConnect = true;
                            Log.d(TAG, " create group succeed ");
                        }

                        public void onFailure(int reason) {
                            Log.d(TAG, " create group fail " + reason);
                        }
                    });
                }
            }
            correct = true;
        }
        return correct;
    }

    /**
     * Rebuilds the this-device group with one disabled row, titled with the device name, whose
     * icon comes from the configured device type.
     */
    private void addThisDevicePreference() {
        Preference meManager = new Preference(getActivity());

        String deviceName = Settings.System.getString(getActivity().getApplicationContext()
                .getContentResolver(), "device_name");

        // The system device-name setting wins; the Wi-Fi Direct name setting is the fallback.
        if (TextUtils.isEmpty(deviceName))
        {
            deviceName = Settings.Global.getString(getActivity().getApplicationContext()
                    .getContentResolver(), Settings.Global.WIFI_P2P_DEVICE_NAME);
        }

        // The title is set only for a non-empty name, but the name is pushed to the framework in
        // either case.
        if (!TextUtils.isEmpty(deviceName))
            meManager.setTitle(deviceName);

        // update the device name
        mWifiP2pManager.setDeviceName(mChannel, deviceName, null);

        int drawableId;
        String type = getActivity().getString(
                R.string.config_wifi_p2p_device_type);
        // The number before the first dash of the type string picks the icon; anything unparseable
        // or outside 1 to 11 falls back to 9. Example: a type starting with 7- gives drawableId 7
        // and sDeviceTypeImages[6].
        if (type != null) {
            try {
                drawableId = Integer.parseInt(type.substring(0, type.indexOf('-')));
                if (drawableId < 1 || drawableId > 11)
                    drawableId = 9;
            } catch (NumberFormatException nfe) {
                Log.e(TAG, "Failed to parse device type " + type);
                drawableId = 9;
            }
        } else {
            drawableId = 9;
        }
        meManager.setIcon(WifiP2pPeer.sDeviceTypeImages[drawableId - 1]);
        meManager.setEnabled(false);

        // The group is added again on each call, and removeAll keeps it to a single row.
        getPreferenceScreen().addPreference(mThisDevicePref);
        mThisDevicePref.removeAll();
        mThisDevicePref.addPreference(meManager);
    }
}
