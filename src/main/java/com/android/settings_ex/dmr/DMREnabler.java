/*
 * Drives a settings switch that starts and stops a media renderer running in a separate service
 * reached through the IMediaRenderer binder interface. The owner calls resume() to attach the
 * switch listener, register the receivers and bind the service, and pause() to undo all three.
 * onServiceConnected then syncs the switch to the renderer. Toggling the switch checks for
 * Ethernet, Wi-Fi or Wi-Fi Direct, calls the service, and broadcasts starting/started or
 * stopping/stopped actions that mReceiver turns back into switch states through
 * handleServerStateChanged. mLastBroadCastMessageAction remembers the last action sent so a
 * delayed started state can be dropped, and mBroadcastReceiver follows connectivity changes to
 * re-check or uncheck the switch.
 */
package com.android.settings_ex.dmr;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.sec.android.allshare.dmrservice.IMediaRenderer;

public class DMREnabler implements CompoundButton.OnCheckedChangeListener {

    private final Context mContext;
    private Switch mSwitch;
    /**
     * Remote renderer proxy; null until onServiceConnected and again after onServiceDisconnected,
     * so every path that calls it checks for null first.
     */
    private IMediaRenderer mService = null;

    /**
     * The connection actually passed to bindService, kept so unBindRemoteService unbinds exactly
     * what was bound.
     */
    private ServiceConnection mCurConnection;
    private IntentFilter mIntentFilter;
    /**
     * These two flags make repeated resume() calls register each receiver group once, and make
     * pause() unregister only what was registered.
     */
    private boolean mIsConnectionReceiverRegistered = false;
    private boolean mIsSwitchStateReceiverRegistered = false;
    /**
     * Set as soon as bindService is requested rather than when the connection arrives, so mService
     * can still be null while this is true.
     */
    private boolean mIsBound = false;
    /**
     * Follows the checked state this class last applied to the switch; being static, it is shared
     * by every instance and can be read without one.
     */
    public static boolean mIsON = false;
    /**
     * Code of the last action this class broadcast: 1001 started, 1002 stopped, 1003 starting,
     * 1004 stopping, 1005 error, 1006 no connection, and 0 before any broadcast.
     * handleServerStateChanged reads it to discard a stale started state.
     */
    private int mLastBroadCastMessageAction = 0;

    /**
     * Runs state codes posted by handleServerStateChangedDelayed on the looper of the thread that
     * created this instance; any exception is only logged, so a failed switch update doesn't
     * propagate out of the handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            Log.w("DMREnabler", "handleMessage() : " + msg.what);

            try {
                handleServerStateChanged(msg.what);
            } catch (Exception ex) {
                Log.e("DMREnabler", "handleMessage EXCEPTION " + ex);
                ex.printStackTrace();
            }
        }
    };

    /**
     * Only stores the view and builds the filter for the four switch-state actions; nothing is
     * registered or bound until resume() is called.
     */
    public DMREnabler(Context context, Switch switchView) {
        Log.v("DMREnabler", " DMREnabler(Context, Switch )");
        mContext = context;
        mSwitch = switchView;
        mIntentFilter = new IntentFilter("com.android.settings_ex.dmr.started");
        mIntentFilter.addAction("com.android.settings_ex.dmr.stoped");
        mIntentFilter.addAction("com.android.settings_ex.dmr.starting");
        mIntentFilter.addAction("com.android.settings_ex.dmr.stopping");
        mIntentFilter.addAction("com.android.settings_ex.dmr.error");
    }

    public void resume() {
        Log.v("DMREnabler", " resume()");
        mSwitch.setOnCheckedChangeListener(this);
        setBroadcastReceiver();
        // Binding is skipped while an earlier bind is still outstanding; the switch is synced
        // later in onServiceConnected, not here.
        if (!mIsBound) {
            Log.v("DMREnabler", " MediaRenderer Service is not bound so bounding the serivce.");
            bindRemoteService();
        }
    }

    /**
     * Reverses resume(): receivers go first, then the binding, and the listener is removed last,
     * so no toggle is handled once teardown has started.
     */
    public void pause() {
        Log.v("DMREnabler", " pause()");
        unregisterBroadcastReceiver();
        unBindRemoteService();
        mSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Moves the listener to a new switch view; a null view, a missing current view or the same
     * view is ignored. The new view is synced by updateSwitchState before the listener is
     * attached, so that sync doesn't fire onCheckedChanged and start or stop the renderer.
     */
    public void setSwitch(Switch switchView) {
        Log.v("DMREnabler", " setSwitch()");
        if (switchView == null || mSwitch == null || mSwitch.equals(switchView)) {
            return;
        }
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch = switchView;
        updateSwitchState();
        mSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Checking the switch with neither Ethernet nor Wi-Fi/Wi-Fi Direct opens the no-network
     * dialog, which resets the switch. Otherwise the request goes to the service. With no service
     * connected, a stopped broadcast makes mReceiver uncheck the switch.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.e("DMREnabler", "onCheckedChanged isChecked=" + isChecked);

        // The network check applies only when turning on; turning off always goes on to the
        // service branch.
        if (isChecked && !isEthernetConnected() && !isWifiConnectedExtented()) {
            Log.v("DMREnabler", " (!isEthernetConnected() && !isWifiConnectedExtented()) ");
            showDialog(10045);
        } else if (mService != null) {
            if (!isChecked) {
                try {
                    Log.e("DMREnabler", "!isChecked");
                    // Acts only if the renderer is running, so unchecking after the renderer has
                    // already stopped sends nothing.
                    if (mService.isMediaRendererStarted() == true) {
                        // Shows the stopping state at once (unchecked and disabled) before the
                        // blocking remote call. The stopping broadcast also reaches mReceiver,
                        // which applies the same state again.
                        handleServerStateChanged(1004);
                        Intent intent = new Intent("com.android.settings_ex.dmr.stopping");
                        mLastBroadCastMessageAction = 1004;
                        mContext.sendBroadcast(intent);
                        Log.e("DMREnabler", "isMediaRendererStarted() : stopMediaRenderer");
                        // Blocking remote call; once it returns, the stopped broadcast re-enables
                        // the switch through mReceiver.
                        mService.stopMediaRenderer();
                        intent = new Intent("com.android.settings_ex.dmr.stoped");
                        mLastBroadCastMessageAction = 1002;
                        mContext.sendBroadcast(intent);
                    }
                } catch (RemoteException e) {
                    // On a remote failure, the code records 1005 and broadcasts the error action,
                    // which mReceiver turns into the unchecked, enabled state.
                    Log.e("DMREnabler",
                            "onCheckedChanged()  RemoteException" + e.getMessage());
                    Intent intent = new Intent("com.android.settings_ex.dmr.error");
                    Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_ERROR");
                    mLastBroadCastMessageAction = 1005;
                    mContext.sendBroadcast(intent);
                    e.printStackTrace();
                }
            } else {
                try {
                    Log.e("DMREnabler", "isChecked");
                    // The start path mirrors the stop path: starting (checked, disabled) is shown
                    // at once, then the blocking start call runs, then started is broadcast.
                    if (mService.isMediaRendererStarted() != true) {
                        handleServerStateChanged(1003);
                        Intent intent = new Intent("com.android.settings_ex.dmr.starting");
                        mLastBroadCastMessageAction = 1003;
                        mContext.sendBroadcast(intent);
                        Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_STARTING");
                        Log.e("DMREnabler",
                                "isMediaRendererStarted() is not true so : startMediaRenderer");
                        mService.startMediaRenderer();
                        intent = new Intent("com.android.settings_ex.dmr.started");
                        Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_STARTED");
                        // Recording 1001 just before the started broadcast lets the handling of
                        // that broadcast, delayed by 2000 ms, pass the stale check in
                        // handleServerStateChanged, unless a later action overwrites the code
                        // during the delay.
                        mLastBroadCastMessageAction = 1001;
                        mContext.sendBroadcast(intent);
                    }
                } catch (RemoteException e) {
                    Log.e("DMREnabler",
                            "onCheckedChanged()  RemoteException" + e.getMessage());
                    Intent intent = new Intent("com.android.settings_ex.dmr.error");
                    Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_ERROR");
                    mLastBroadCastMessageAction = 1005;
                    mContext.sendBroadcast(intent);
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e("DMREnabler", "onCheckedChanged()  Exception" + e.getMessage());
                    Intent intent = new Intent("com.android.settings_ex.dmr.error");
                    Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_ERROR");
                    mLastBroadCastMessageAction = 1005;
                    mContext.sendBroadcast(intent);
                    e.printStackTrace();
                }
            }
        } else {
            // No service is connected, so a stopped broadcast is sent; for a check, mReceiver then
            // undoes the user's toggle by unchecking the switch.
            Log.e("DMREnabler", "mService is null");
            Intent intent = new Intent("com.android.settings_ex.dmr.stoped");
            Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_STOPED");
            mLastBroadCastMessageAction = 1002;
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns true when Wi-Fi or Wi-Fi Direct is CONNECTED or VERIFYING_POOR_LINK, and also when
     * either manager is missing. Example: Wi-Fi DISCONNECTED and Wi-Fi Direct CONNECTED fail the
     * inner first test, are non-null, and so reach the final inner else, which returns true.
     */
    private boolean isWifiConnectedExtented() {
        Log.v("DMREnabler", " isWifiConnectedExtented()");
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiP2pManager wifiP2pManager =
                (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        if (wifiManager == null || wifiP2pManager == null) {
            Log.e("DMREnabler", "Check Wi-Fi State or Function state" + wifiManager
                    + wifiP2pManager);
            return true;
        } else {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfoWifi = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            NetworkInfo netInfoP2p = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI_P2P);
            if (netInfoWifi != null
                    && !NetworkInfo.DetailedState.CONNECTED.
                            equals(netInfoWifi.getDetailedState())
                    && !NetworkInfo.DetailedState.VERIFYING_POOR_LINK.
                            equals(netInfoWifi.getDetailedState())) {
                // Wi-Fi is down, so fall back to the Wi-Fi Direct state
                if (netInfoP2p != null
                        && !NetworkInfo.DetailedState.CONNECTED.
                                equals(netInfoP2p.getDetailedState())
                        && !NetworkInfo.DetailedState.VERIFYING_POOR_LINK.
                                equals(netInfoP2p.getDetailedState())) {
                    Log.e("DMREnabler",
                            "Wifi State : " + netInfoWifi.getDetailedState().toString()
                            + ", WifiDirect State : " + netInfoP2p.getDetailedState().toString());
                    return false;
                } else if (netInfoP2p == null) {
                    Log.e("DMREnabler",
                            "Wifi State : netInfoP2p is null >> check p2p state");
                    return false;
                } else {
                    Log.e("DMREnabler",
                            "Finally of netInfoWifi != null + netInfoP2p != null");
                    return true;
                }
            } else if (netInfoWifi == null) {
                // Without Wi-Fi info, only a CONNECTED Wi-Fi Direct passes. Unlike the branch
                // above, VERIFYING_POOR_LINK fails the first test here and returns false.
                Log.e("DMREnabler", "Wifi State : netInfoWifi is null >> check p2p state");
                if (netInfoP2p != null && !NetworkInfo.DetailedState.CONNECTED.
                        equals(netInfoP2p.getDetailedState())) {
                    Log.e("DMREnabler", " WifiDirect State : "
                            + netInfoP2p.getDetailedState().toString());
                    return false;
                } else if (netInfoP2p == null) {
                    Log.e("DMREnabler", "Wifi State : netInfoP2p is null >> check p2p state");
                    return false;
                } else {
                    Log.e("DMREnabler", "Finally of netInfoWifi == null + netInfoP2p != null");
                    return true;
                }
            } else {
                // Wi-Fi is connected or verifying a poor link, so the check passes without looking
                // at Wi-Fi Direct.
                Log.e("DMREnabler", "Finally of netInfoWifi != null and connected as well ");
                return true;
            }

        }

    }

    /**
     * Posts the state code as the message's what value after the delay; mHandler then passes it to
     * handleServerStateChanged.
     */
    private void handleServerStateChangedDelayed(int state, int milisecond) {
        Log.v("DMREnabler", " handleServerStateChangedDelayed() with stete : " + state);
        mHandler.sendEmptyMessageDelayed(state, milisecond);
    }

    /**
     * Maps a state code to the switch. Started (1001) and starting (1003) check it; stopped
     * (1002), error (1005), stopping (1004) and any unknown code uncheck it. Only the transitional
     * codes 1003 and 1004 leave it disabled, and mIsON always follows the checked state.
     */
    private void handleServerStateChanged(int state) {

        Log.v("DMREnabler", " handleServerStateChanged() with stete : " + state);
        // A "started" state is stale once another action has been broadcast since
        if (mLastBroadCastMessageAction != 0 && state == 1001
                && mLastBroadCastMessageAction != 1001) {
            // Example: a started broadcast is handled 2000 ms later, but the user unchecked the
            // switch in the meantime, so the last code is 1004. The started state is skipped and
            // the switch is only re-enabled. A code of 0 means nothing was sent yet, so started is
            // accepted.
            Log.v("DMREnabler", " return due to last state  " + mLastBroadCastMessageAction);
            mSwitch.setEnabled(true);
            return;
        }
        switch (state) {
            case 1001:
                mIsON = true;
                mSwitch.setChecked(true);
                mSwitch.setEnabled(true);
                break;
            case 1003:
                mIsON = true;
                mSwitch.setChecked(true);
                mSwitch.setEnabled(false);
                break;
            case 1002:
            case 1005:
                mIsON = false;
                mSwitch.setChecked(false);
                mSwitch.setEnabled(true);
                break;
            case 1004:
                mIsON = false;
                mSwitch.setChecked(false);
                mSwitch.setEnabled(false);
                break;
            default:
                mIsON = false;
                mSwitch.setChecked(false);
                mSwitch.setEnabled(true);
                break;
        }
    }

    /**
     * Only the CONNECTED state counts; a missing Ethernet NetworkInfo gives false.
     */
    private boolean isEthernetConnected() {
        Log.v("DMREnabler", " isEthernetConnected()");
        boolean bEthernetConnected = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfoEthernet =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        if (netInfoEthernet != null &&
                NetworkInfo.DetailedState.CONNECTED.
                equals(netInfoEthernet.getDetailedState())) {
            bEthernetConnected = true;
        } else {
            bEthernetConnected = false;
        }
        Log.e("DMREnabler",
                "isEthernetConnected() bEthernetConnected =" + bEthernetConnected);
        return bEthernetConnected;
    }

    /**
     * Only id 10045, the no-network dialog, builds anything. Both OK and cancel put the switch
     * back to unchecked and enabled. That setChecked(false) runs onCheckedChanged again, which
     * with a connected service does nothing unless the renderer is running.
     */
    private void showDialog(int id) {
        Log.v("DMREnabler", " showDialog()");
        switch (id) {
            case 10045: {
                AlertDialog.Builder newDialog = new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.allshare_title_not_use_wifi))
                        .setMessage(mContext.getString(R.string.allshare_wifi_needed_to_run_media_renderer));
                newDialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.v("DMREnabler", "Wifi AlertDialog Select : Positive");
                                mIsON = false;
                                mSwitch.setChecked(false);
                                mSwitch.setEnabled(true);
                            }
                        }
                        ).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.v("DMREnabler", "Wifi AlertDialog Select : cancel");
                                mIsON = false;
                                mSwitch.setChecked(false);
                                mSwitch.setEnabled(true);

                            }
                        });
                newDialog.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * mBroadcastReceiver is registered once per filter: one Wi-Fi network state action, two Wi-Fi
     * Direct connection actions and one Ethernet state action. mReceiver gets the five
     * switch-state actions. Any exception is only logged.
     */
    private void setBroadcastReceiver() {
        Log.v("DMREnabler", "setBroadcastReceiver()");
        try {
            if (mIsConnectionReceiverRegistered == false) {
                mContext.registerReceiver(mBroadcastReceiver,
                        new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
                mContext.registerReceiver(mBroadcastReceiver,
                        new IntentFilter("WIFI_P2P_CONNECTION_CHANGED_ACTION"));
                mContext.registerReceiver(mBroadcastReceiver,
                        new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
                mContext.registerReceiver(mBroadcastReceiver,
                        new IntentFilter("android.net.ethernet.ETH_STATE_CHANGED"));

                mIsConnectionReceiverRegistered = true;
            }
            if (mIsSwitchStateReceiverRegistered == false) {
                mContext.registerReceiver(mReceiver, mIntentFilter);
                mIsSwitchStateReceiverRegistered = true;
            }
        } catch (Exception e) {
            Log.e("DMREnabler", "Exception on setBroadcastReceiver" + e);
        }
    }

    /**
     * A single unregisterReceiver call removes a receiver from every filter it was registered
     * with, so the four connection registrations need only one call.
     */
    private void unregisterBroadcastReceiver() {
        Log.v("DMREnabler", "unregisterBroadcastReceiver()");
        try {
            if (mIsConnectionReceiverRegistered == true) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mIsConnectionReceiverRegistered = false;
            }
            if (mIsSwitchStateReceiverRegistered == true) {
                mContext.unregisterReceiver(mReceiver);
                mIsSwitchStateReceiverRegistered = false;
            }
        } catch (Exception e) {
            Log.e("DMREnabler", "Exception on unregisterBroadcastReceiver" + e);
        }
    }

    /**
     * The service is started before binding, so it keeps running after this class unbinds. It is
     * then bound with BIND_AUTO_CREATE. mIsBound is set at once, before the asynchronous
     * onServiceConnected callback.
     */
    private void bindRemoteService() {
        Log.i("DMREnabler", "bindService");
        if (mIsBound == false) {
            Log.i("DMREnabler", "service is not bound ");
            Intent intent = new Intent("asfdmr.intent.action.bindDMRService");
            intent.setClassName("com.sec.android.allshare.dmrservice", "com.sec.android.allshare.dmrservice.DMRServiceManager");
            mContext.startService(intent);
            mContext.bindService(intent, mConnection, Context.BIND_IMPORTANT
                    | Context.BIND_ABOVE_CLIENT | Context.BIND_AUTO_CREATE);
            mCurConnection = mConnection;
            mIsBound = true;
        }
    }

    /**
     * unbindService does not trigger onServiceDisconnected, so mService keeps its last proxy after
     * pause().
     */
    private void unBindRemoteService() {
        Log.e("DMREnabler", "unbindService");
        if (mIsBound == true) {
            if (mCurConnection != null) {
                mContext.unbindService(mCurConnection);
            }
            mCurConnection = null;
            mIsBound = false;
        }
    }

    /**
     * Sets only the checked state from isMediaRendererStarted, and only when it differs, leaving
     * enabled and mIsON untouched. When called from onServiceConnected, the listener is attached,
     * so a change here runs onCheckedChanged. With a network present, that call finds the renderer
     * already in the matching state and does nothing.
     */
    private void updateSwitchState() {
        Log.v("DMREnabler", "updateSwitch");
        if (mService != null) {
            try {
                if (mService.isMediaRendererStarted() == true) {
                    Log.v("DMREnabler", "isMediaRendererStarted is true ");
                    if (!mSwitch.isChecked()) {
                        Log.v("DMREnabler", "! mSwitch.isChecked()");
                        mSwitch.setChecked(true);
                    }
                } else {
                    Log.v("DMREnabler", "isMediaRendererStarted is false ");
                    if (mSwitch.isChecked()) {
                        Log.v("DMREnabler", "mSwitch.isChecked() ");
                        mSwitch.setChecked(false);
                    }
                }
            } catch (RemoteException e) {
                Log.e("DMREnabler", "setSwitch()  RemoteException" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("DMREnabler", "setSwitch()  Exception" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.e("DMREnabler", "mService is null");
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder in the IMediaRenderer proxy; the switch is synced only when a proxy
            // was obtained.
            mService = IMediaRenderer.Stub.asInterface(service);
            Log.v("DMREnabler", "onServiceConnected");
            if (mService == null) {
                Log.e("DMREnabler", "mIMediaServer == null");
            } else {
                updateSwitchState();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.v("DMREnabler", "onServiceDisconnected");
            mService = null;
        }
    };

    /**
     * Turns this class's own switch-state broadcasts into switch states. Started is delayed 2000
     * ms through mHandler; the others apply at once.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("DMREnabler", " onReceive() with action" + action);
            if ("com.android.settings_ex.dmr.started"
                    .equals(action)) {
                // The delay gives a stopping or stopped action sent meanwhile time to replace 1001
                // in mLastBroadCastMessageAction, so the late started state is dropped.
                handleServerStateChangedDelayed(1001, 2000);
            } else if ("com.android.settings_ex.dmr.stoped"
                    .equals(action)) {
                handleServerStateChanged(1002);
            } else if ("com.android.settings_ex.dmr.starting".equals(action)) {
                handleServerStateChanged(1003);
            } else if ("com.android.settings_ex.dmr.stopping".equals(action)) {
                handleServerStateChanged(1004);
            } else if ("com.android.settings_ex.dmr.error".equals(action)) {
                handleServerStateChanged(1005);
            }
        }
    };
    /**
     * Reacts to Wi-Fi, Wi-Fi Direct and Ethernet state changes. If Ethernet is connected or either
     * radio is connected or verifying a poor link, the bound service reports the renderer running
     * and the switch is unchecked, it re-checks the switch and broadcasts started. If neither
     * Ethernet nor either radio is connected and the switch is checked, it unchecks the switch and
     * broadcasts no connection. Nothing happens
     * when the Wi-Fi info or the P2P manager is missing.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("DMREnabler", " onReceive()");
            try {
                final String action = intent.getAction();

                Log.w("DMREnabler", "BroadcastReceiver onReceive(): " + action);

                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) ||
                        WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action) ||
                        "android.net.ethernet.ETH_STATE_CHANGED".equals(action)
                        ) {
                    boolean bEthernetConnected = isEthernetConnected();
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfoWifi =
                            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    WifiP2pManager wifiP2pManager =
                            (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
                    NetworkInfo netInfoP2p =
                            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
                    if (wifiP2pManager != null && netInfoWifi != null) {
                        Log.w("DMREnabler", "intent: " + intent.getAction()
                                + " state: " + netInfoWifi.getDetailedState());
                        if (bEthernetConnected ||
                                NetworkInfo.DetailedState.CONNECTED.
                                equals(netInfoWifi.getDetailedState()) ||
                                NetworkInfo.DetailedState.VERIFYING_POOR_LINK.
                                equals(netInfoWifi.getDetailedState()) ||
                                (netInfoP2p != null && NetworkInfo.DetailedState.CONNECTED.
                                equals(netInfoP2p.getDetailedState())) ||
                                (netInfoP2p != null && NetworkInfo.DetailedState.VERIFYING_POOR_LINK.
                                equals(netInfoP2p.getDetailedState()))) {
                            Log.w("DMREnabler", "STATE WIFI:"
                                    + netInfoWifi.getDetailedState().toString()
                                    + ", P2P:" + (netInfoP2p != null
                                            ? netInfoP2p.getDetailedState() : null));
                            if (mService != null &&
                                    mIsBound != false &&
                                    (isEthernetConnected()
                                            || isWifiConnectedExtented()) &&
                                    mService.isMediaRendererStarted() == true
                                    && !mSwitch.isChecked()) {
                                Log.v("DMREnabler",
                                        " Network Get connected again and isMediaRendererStarted is true");
                                // With the listener attached, setChecked(true) runs
                                // onCheckedChanged, which finds the renderer running and sends
                                // nothing.
                                mSwitch.setChecked(true);
                                mSwitch.setEnabled(true);
                                Intent newintent = new Intent("com.android.settings_ex.dmr.started");
                                Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_STARTED");
                                mLastBroadCastMessageAction = 1001;
                                mContext.sendBroadcast(newintent);
                            }
                        } else {
                            Log.v("DMREnabler", " No Connection,So make Switch unchecked");
                            if (mSwitch.isChecked()) {
                                // Unchecking runs onCheckedChanged(false), which stops the
                                // renderer through the service if it is still running,
                                // broadcasting stopping and then stopped.
                                mSwitch.setChecked(false);
                                mSwitch.setEnabled(true);
                                Log.e("DMREnabler", "DMR_ACTION_MEDIA_RENDERER_NO_CONNECTION");
                                Intent newintent =
                                        new Intent("com.android.settings_ex.dmr.no_connection");
                                // Set after setChecked returns, so it replaces the 1002 left by a
                                // stop in onCheckedChanged; a started state still pending in
                                // mHandler is then skipped.
                                mLastBroadCastMessageAction = 1006;
                                mContext.sendBroadcast(newintent);
                            }
                        }
                    }
                }
            } catch (Resources.NotFoundException nfe) {
                Log.e("DMREnabler", "NotFoundException on broadcast receiver: " + nfe);
            } catch (Exception e) {
                // Exceptions, including those from the remote isMediaRendererStarted call, are
                // only logged.
                Log.e("DMREnabler", "Exception on broadcast receiver: " + e);
            }
        }
    };
}
