/*
 * Runs a step-by-step Wi-Fi settings guide that turns Wi-Fi on, listens to scan, network-state and
 * Wi-Fi-state broadcasts, and shows one floating help bubble at a time for the current GuideStates
 * value. handleEvent maps each broadcast to a state and calls showHelpDialog(GuideStates), which
 * tears down the previous bubble, installs a per-state close listener and builds the new bubble
 * through the private showHelpDialog and initHelpDialogContent. The static mShowedDialog records
 * which bubble is on screen; the key handler, the options menu and the lifecycle callbacks read
 * it, and dismissHelpDialog resets it to NONE. Final states lead to showCompleteDialog plus a
 * delayed handler message 7, which finishes the activity and calls onDestroy to unregister the
 * receiver.
 */
package com.android.settings_ex.guide;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog.TouchMode;

import java.lang.ref.WeakReference;

/**
 * The DialogInterface callbacks onDismiss and onShow are empty and the dialog onKey returns false;
 * the real work happens in the lifecycle overrides, handleEvent and onKey(int, KeyEvent).
 */
public final class WifiSettingsGuider extends GuiderBase implements
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener,
        DialogInterface.OnShowListener,
        GuiderLifecycleListener {

    private Activity mActivity = null;
    private BroadcastReceiver mReceiver = null;

    /**
     * Each value except NONE names one help bubble. SECURITY has no case in either switch of
     * showHelpDialog, so asking for it only dismisses the current bubble and shows nothing.
     */
    public static enum GuideStates {
        /*0*/ NONE,
        /*1*/ SECURITY,
        /*2*/ NO_NETWORK,
        /*3*/ FOUND_NETWORK,
        /*4*/ SCAN,
        /*5*/ CONNECTED_AUTOMATICALLY,
        /*6*/ CONNECTED_SUCCESSFULLY,
        /*7*/ ENABLE
        ;
    }

    /**
     * Static, so every instance shares it and it survives activity recreation while the process
     * lives; onResume reads it to restore the action bar and the Scan item.
     */
    private static GuideStates mShowedDialog = GuideStates.NONE;
    /**
     * Cleared whenever a new bubble or the completion dialog is shown; onResume copies the value
     * saved in onPause back into it.
     */
    private GuideStates mRestorePrevDialog = GuideStates.NONE;

    // for restore   Dialog
    private GuideStates mStateContainerShowed = GuideStates.NONE;
    private GuideStates mStateContainerRestored = GuideStates.NONE;

    /**
     * Set when the user closes the FOUND_NETWORK bubble, which stops handleEvent and onResume from
     * showing it again; onCreate and every new bubble reset it.
     */
    private boolean mClosed = false;

    /**
     * Lets CONNECTED_AUTOMATICALLY appear at most once per onCreate; any disconnect also clears
     * it.
     */
    private boolean mFirstStart = true;
    /**
     * Cleared when the CONNECTED_SUCCESSFULLY bubble is closed, so later connections do not bring
     * that message back.
     */
    private boolean mConnectSuccess = true;
    /**
     * Set in onCreate from whether Wi-Fi was already connected or connecting. It picks the
     * automatic message over the successful one and is cleared on the first disconnect.
     */
    private boolean mConnecting = true;
    /**
     * Counts Scan menu presses made while the SCAN bubble is up; once it reaches 2, an empty scan
     * shows NO_NETWORK instead of SCAN.
     */
    private int mEmptyScanResultAttempts = 0;

    /**
     * True from onCreate until the end of the first onResume, so that first resume skips the
     * Wi-Fi-off exit check.
     */
    private boolean mCreate = false;

    public static boolean isWifiGuideOn = false;

    /**
     * Run by the bubble's close button before the bubble is dismissed; set per state in
     * showHelpDialog and cleared in dismissHelpDialog.
     */
    private OnCloseHelpDialogListener onCloseHelpDialogListener = null;

    /**
     * Completion notice. showCompleteDialog creates it only while this field is null, and nothing
     * here resets the field.
     */
    private TwHelpDialog mHelpDialogC = null;

    interface OnCloseHelpDialogListener {
        public void OnCloseHelpDialog();
    };

    private AlertDialog builderstartDialog;
    private ConnectivityManager mConnectivityManager = null;

    private final WifiManager mWifiManager;

    private final IntentFilter mWiFiIntentFilter;

    /**
     * Whether "Scan" option should be enabled.
     */
    private boolean mEnableScanMenuItem = false;

    /**
     * Reference to security dialog.
     */
    private WeakReference<AlertDialog> mSecurityDialogRef = null;

    /**
     * Registers the receiver at construction, so broadcasts can reach handleEvent before onCreate
     * runs; this is why handleEvent fetches the ConnectivityManager lazily. onDestroy must
     * unregister it.
     */
    public WifiSettingsGuider(Activity activity) {
        super(activity);
        mActivity = activity;

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleEvent(intent);
            }
        };

        mWiFiIntentFilter = new IntentFilter();
        mWiFiIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mWiFiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mWiFiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // A custom action that handleEvent treats as an instruction to close the whole guide.
        mWiFiIntentFilter.addAction("android.net.wifi.WIFI_DIALOG_CANCEL_ACTION");

        mWifiManager = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // Registered on the application context, and onDestroy unregisters it from the same
        // context; a mismatch would leave the receiver registered.
        activity.getApplicationContext().registerReceiver(mReceiver, mWiFiIntentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("WifiSettingsGuider", "onCreate()");
        // Turning Wi-Fi on here triggers WIFI_STATE_CHANGED broadcasts that handleEvent counts
        // before it arms mFirstCheck.
        if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        // Disarms the Wi-Fi-off exit in handleEvent until the second counted state broadcast. The
        // counter itself is not reset here.
        mFirstCheck = false;

        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mActivity
                    .getSystemService(mActivity.CONNECTIVITY_SERVICE);
        }

        mFirstStart = true;
        mConnectSuccess = true;
        // Assumes getNetworkInfo(TYPE_WIFI) returns non-null; a device without Wi-Fi would throw
        // here.
        mConnecting = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnectedOrConnecting();
        mEmptyScanResultAttempts = 0;
        mClosed = false;
        mCreate = true;
    }

    @Override
    public void onDestroy() {
        // Removes the bubble first, then the other dialogs, and re-enables the settings list that
        // the bubbles locked.
        dismissHelpDialog();

        if (builderstartDialog != null && builderstartDialog.isShowing())
            builderstartDialog.dismiss();
        if (mHelpDialogC != null && mHelpDialogC.isShowing()) {
            mHelpDialogC.dismiss();
        }
        if (mActivity != null) {
            GuideModeHelper.setSettingsListEnabled(true, mActivity);

            // Nulling mReceiver after a successful unregister lets repeated onDestroy calls (from
            // the handler, handleEvent and onResume) skip this step. A receiver that is already
            // unregistered only logs the exception.
            if (mReceiver != null) {
                try {
                    mActivity.getApplicationContext().unregisterReceiver(mReceiver);
                    mReceiver = null;
                } catch (IllegalArgumentException e) {
                    Log.w("WifiSettingsGuider", "IllegalArgumentException : mReceiver is not registered.");
                }
            }


        }

        finish();
    }

    @Override
    public void onResume() {
        Log.d("WifiSettingsGuider", "onResume()");
        // The flag is raised only when GuideFragment reports it is not in guide mode, and onPause
        // always lowers it.
        if (!GuideFragment.isInGuideMode()) {
            isWifiGuideOn = true;
        }

        // restore the view
        setGuidedActionBarClickable(mShowedDialog == GuideStates.ENABLE);
        setScanOptionEnable(mShowedDialog == GuideStates.SCAN);

        // On tablets, re-shows the bubble that onPause saved. This needs Wi-Fi on, or no
        // WifiManager at all.
        if ((null == mWifiManager || mWifiManager.isWifiEnabled())
                && GuideFragment.isTablet()) {
            if (mStateContainerShowed != GuideStates.NONE) {
                showHelpDialog(mStateContainerShowed);
                mStateContainerShowed = GuideStates.NONE;
                mRestorePrevDialog = mStateContainerRestored;
            }
        }

        // Re-shows FOUND_NETWORK when Wi-Fi is on, no bubble exists, a scan list is available (it
        // may be empty), Wi-Fi is neither connected nor connecting, and the user has not closed
        // that bubble.
        if (mWifiManager != null && mWifiManager.isWifiEnabled()
                && mHelpDialog == null
                && mWifiManager.getScanResults() != null
                && mConnectivityManager != null
                && !mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnectedOrConnecting() && !mClosed) {
            // onPause sets mScreenOnCheck to 1 when it ran with the screen off; in that case this
            // re-show is skipped.
            if (mScreenOnCheck == 0) {
                Log.i("WifiSettingsGuider", "onResume :: showHelpDialog");
                showHelpDialog(GuideStates.FOUND_NETWORK);
            }
        }
        mScreenOnCheck = 0;
        // Exit path on resumes after the first one when Wi-Fi is off: waits 800 ms on the calling
        // thread, then re-reads the state. Unless it is 2 (WifiManager.WIFI_STATE_ENABLING), it
        // closes the completion dialog, finishes the activity and tears the guide down.
        if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            if (mCreate == false && android.net.wifi.WifiManagerSec.isAllowWifiWarning(mWifiManager) == false) {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (2 != mWifiManager.getWifiState()) {
                    dismissCompleteDialog();
                    mActivity.finish();
                    onDestroy();
                }
            }
        }
        // Arms the Wi-Fi-off check above for every later resume.
        mCreate = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Menu.FIRST + 5 is the Scan item; onOptionsItemSelected counts presses on the same id.
        MenuItem scan = menu.findItem(Menu.FIRST + 5);
        if (scan != null) {
            scan.setEnabled(mEnableScanMenuItem);
        }
    }

    private int mScreenOnCheck = 0;

    @Override
    public void onPause() {
        // With the screen on, a tablet saves and removes its bubble so onResume can rebuild it.
        // With the screen off, the bubble stays and mScreenOnCheck records the off-screen pause.
        PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn && GuideFragment.isTablet()) {
            mStateContainerShowed = mShowedDialog;
            mStateContainerRestored = mRestorePrevDialog;
            dismissHelpDialog();
        }
        if (!isScreenOn) {
            mScreenOnCheck = 1;

        }
        Log.i("WifiSettingsGuider", "onPause :: mScreenOnCheck" + mScreenOnCheck);

        isWifiGuideOn = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // invalidating help dialog layout here for the new configuration
        if (mShowedDialog != GuideStates.NONE) {
            // Reuses the existing dialog and re-inflates its content, so the layout picks up the
            // new configuration's resources.
            invalidateHelpDialog(mShowedDialog);
        }
    }

    /**
     * Intentionally empty; every caller uses the GuideStates overload.
     */
    @Override
    public void showHelpDialog() {
    }

    /**
     * Does nothing except sync the Scan item when the same type is already shown. Example: two
     * FOUND_NETWORK scan results in a row build the bubble only once. Otherwise it removes the
     * current bubble, sets focus, locks the settings list, picks a close listener and builds the
     * new bubble.
     */
    public void showHelpDialog(final GuideStates type) {
        setScanOptionEnable(type == GuideStates.SCAN);

        if (mHelpDialog == null || mShowedDialog != type) {
            // mShowedDialog is passed as its own argument, so the type check always matches and
            // the current bubble is torn down.
            dismissHelpDialog(mShowedDialog);
            mRestorePrevDialog = GuideStates.NONE;

            setFocus(type);
            // The list stays locked while a bubble is up; only ENABLE turns it back on.
            GuideModeHelper.setSettingsListEnabled(false, mActivity);
            switch (type) {
                case NO_NETWORK:
                case CONNECTED_AUTOMATICALLY:
                    // Closing either of these bubbles shows the completion notice and posts
                    // message 7, which finishes the activity after 3000 ms.
                    onCloseHelpDialogListener = new OnCloseHelpDialogListener() {
                        public void OnCloseHelpDialog() {
                            showCompleteDialog();
                            // close after 3 secs
                            mHandler.sendEmptyMessageDelayed(7, 3000);
                        }
                    };
                    break;
                case CONNECTED_SUCCESSFULLY:
                    onCloseHelpDialogListener = new OnCloseHelpDialogListener() {
                        public void OnCloseHelpDialog() {
                            showCompleteDialog();
                            // not show the message
                            mConnectSuccess = false;
                            // close after 3 secs
                            mHandler.sendEmptyMessageDelayed(7, 3000);
                        }
                    };
                    break;
                case FOUND_NETWORK:
                    // Marks the bubble as closed by the user, so the next scan results do not show
                    // it again.
                    onCloseHelpDialogListener = new OnCloseHelpDialogListener() {
                        public void OnCloseHelpDialog() {
                            mClosed = true;
                        }
                    };
                    break;
                case ENABLE:
                    GuideModeHelper.setSettingsListEnabled(true, mActivity);

                    break;
                default:
                    break;
            }

            // Any new bubble clears the closed mark, so FOUND_NETWORK can return after a different
            // bubble.
            mClosed = false;
            setGuidedActionBarClickable(type == GuideStates.ENABLE);
            // Maps each state to its message and layout. ENABLE uses the right-pointing bubble
            // with OPAQUE_NO_MOVE; SCAN uses the scan bubble. invalidateHelpDialog repeats this
            // mapping and must stay in step with it.
            switch (type) {
                default:
                    break;
                case CONNECTED_AUTOMATICALLY:
                    showHelpDialog(R.string.guider_wifi_settings_notice_connected_automatically_ics,
                            R.layout.guider_wifi_settings_notice_continue,
                            TouchMode.OPAQUE, type, true);
                    break;
                case NO_NETWORK:
                    showHelpDialog(R.string.guider_wifi_settings_nothing_to_join_msg,
                            R.layout.guider_wifi_settings_notice_continue,
                            TouchMode.OPAQUE, type, true);
                    break;
                case CONNECTED_SUCCESSFULLY:
                    showHelpDialog(R.string.guider_wifi_settings_notice_connected_successfully_ics,
                            R.layout.guider_wifi_settings_notice_continue,
                            TouchMode.OPAQUE, type, true);
                    break;
                case FOUND_NETWORK:
                    showHelpDialog(R.string.guider_wifi_settings_found_a_network_msg,
                            R.layout.guider_wifi_settings_notice_continue,
                            TouchMode.OPAQUE, type, true);
                    break;
                case ENABLE:
                    showHelpDialog(R.string.guider_wifi_settings_switch_button_off_ics,
                            R.layout.guider_wifi_settings_bubble_right,
                            TouchMode.OPAQUE_NO_MOVE, type, true);
                    break;
                case SCAN:
                    showHelpDialog(R.string.guider_wifi_settings_nothing_to_join_msg_wrong_password,
                            R.layout.guider_wifi_settings_bubble_scan,
                            TouchMode.OPAQUE, type, true);
                    break;
            }
        }
    }

    /**
     * Acts only while a bubble object exists. It undoes the per-state side effects (locks the list
     * and action bar for ENABLE, disables Scan for SCAN), then resets mShowedDialog and the close
     * listener. An IllegalArgumentException from dismiss is only logged.
     */
    public void dismissHelpDialog() {
        try {
            if (mHelpDialog != null) {
                mHelpDialog.dismiss();
                mHelpDialog = null;
                switch (mShowedDialog) {
                    case ENABLE:
                        GuideModeHelper.setSettingsListEnabled(false, mActivity);
                        setGuidedActionBarClickable(false);
                        break;
                    case SCAN:
                        setScanOptionEnable(false);
                        break;
                    default:
                        break;
                }

                mShowedDialog = GuideStates.NONE;
                onCloseHelpDialogListener = null;
            }
        } catch (final IllegalArgumentException e) {
            Log.w("WifiSettingsGuider", "IllegalArgumentException " + e);
        }
    }

    /**
     * Acts only when type is the recorded bubble. The side effects are undone here before
     * mShowedDialog becomes NONE, so the switch in the inner call falls to default.
     */
    public void dismissHelpDialog(final GuideStates type) {
        if (mShowedDialog == type) {
            switch (type) {
                case ENABLE:
                    GuideModeHelper.setSettingsListEnabled(false, mActivity);
                    setGuidedActionBarClickable(false);
                    break;
                case SCAN:
                    setScanOptionEnable(false);
                    break;
                default:
                    break;
            }

            mShowedDialog = GuideStates.NONE;
            dismissHelpDialog();
        }
    }

    /**
     * Always creates a fresh TwHelpAnimatedDialog and overwrites mHelpDialog without dismissing
     * the old one, so callers must dismiss first. mShowedDialog is recorded only after show
     * succeeds.
     */
    private void showHelpDialog(final int resID, final int layout,
                                final TouchMode touchTransparency, final GuideStates type, final boolean needShowWrongToast) {

        mHelpDialog = new TwHelpAnimatedDialog(mActivity);
        mHelpDialog.setTouchTransparencyMode(touchTransparency);
        mHelpDialog.setShowWrongInputToast(needShowWrongToast);
        mHelpDialog.setOwnerActivity(mActivity);

        initHelpDialogContent(resID, layout);

        mHelpDialog.show();

        // .. record showed Dialog type
        mShowedDialog = type;
    }


    /**
     * Does nothing when no bubble exists; otherwise it refills the same dialog with the message
     * and layout for type.
     */
    private void invalidateHelpDialog(final GuideStates type) {
        if (mHelpDialog != null) {
            setFocus(type);

            int resID = -1;
            int layout = -1;

            switch (type) {
                case CONNECTED_AUTOMATICALLY:
                    resID = R.string.guider_wifi_settings_notice_connected_automatically_ics;
                    layout = R.layout.guider_wifi_settings_notice_continue;
                    break;
                case NO_NETWORK:
                    resID = R.string.guider_wifi_settings_nothing_to_join_msg;
                    layout = R.layout.guider_wifi_settings_notice_continue;
                    break;
                case CONNECTED_SUCCESSFULLY:
                    resID = R.string.guider_wifi_settings_notice_connected_successfully_ics;
                    layout = R.layout.guider_wifi_settings_notice_continue;
                    break;
                case FOUND_NETWORK:
                    resID = R.string.guider_wifi_settings_found_a_network_msg;
                    layout = R.layout.guider_wifi_settings_notice_continue;
                    break;
                case ENABLE:
                    resID = R.string.guider_wifi_settings_switch_button_off_ics;
                    layout = R.layout.guider_wifi_settings_bubble_right;

                    if (!GuideModeHelper.isTablet() && mActivity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                        new Handler()
                                .postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                    }
                                },
                                150);
                    }
                    break;
                case SCAN:
                    resID = R.string.guider_wifi_settings_nothing_to_join_msg_wrong_password;
                    layout = R.layout.guider_wifi_settings_bubble_scan;
                    break;
                default:
                    break;
            }
            initHelpDialogContent(resID, layout);
        }
    }

    /**
     * Inflates the layout and sets the message. If a particular helper package is installed with
     * versionCode 2, the text goes into alertTitle, except for the right bubble, which gets no
     * text. Any other installed version uses summary and falls back to alertTitle. If the package
     * is missing, NameNotFoundException is logged, no text is set, but the content view is still
     * installed.
     */
    private void initHelpDialogContent(final int resID, final int layout) {

        View bubbleView = mActivity.getLayoutInflater().inflate(layout, null);
        try {
            final PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
                    "com.samsung.helphub", 0);
            if (packageInfo.versionCode == 2) {
                if (layout != R.layout.guider_wifi_settings_bubble_right) {
                    final TextView summaryView = (TextView) bubbleView.findViewById(R.id.alertTitle);
                    if (summaryView != null) {
                        summaryView.setText(resID);
                    }
                }
            } else {
                TextView summaryView = (TextView) bubbleView.findViewById(R.id.summary);

                if (summaryView == null) {
                    summaryView = (TextView) bubbleView.findViewById(R.id.alertTitle);
                }
                if (summaryView != null) {
                    summaryView.setText(resID);
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The close listener runs before dismissHelpDialog because dismissHelpDialog sets
        // onCloseHelpDialogListener to null.
        mHelpDialog.setContentView(bubbleView);

        final ImageButton btnClose = (ImageButton) bubbleView.findViewById(R.id.close_btn);
        if (btnClose != null) {
            HoverPopupWindow.setHoverPopupType(btnClose, 0);

            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    if (onCloseHelpDialogListener != null) {
                        onCloseHelpDialogListener.OnCloseHelpDialog();
                    }

                    dismissHelpDialog();
                }
            });
        }
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            showCompleteDialog();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {

    }

    /**
     * Counts WIFI_STATE_CHANGED broadcasts and stops at 3. Because that broadcast is sticky,
     * registration in the constructor delivers the current state as the first count.
     */
    private int count = 0;

    /**
     * Becomes true on the second counted Wi-Fi state broadcast; until then, Wi-Fi turning off does
     * not close the guide.
     */
    private boolean mFirstCheck = false;

    protected void handleEvent(final Intent intent) {
        final String action = intent.getAction();

        // Scan results are handled only while the activity window has focus, so background scans
        // never change the bubble.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) && mActivity.hasWindowFocus()) {
            if (mConnectivityManager == null) {
                mConnectivityManager = (ConnectivityManager) mActivity
                        .getSystemService(mActivity.CONNECTIVITY_SERVICE);
            }
            final NetworkInfo network = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Evaluates as (non-null and non-empty results) or connected, so a connected device
            // reaches this branch even with an empty scan list.
            if (mWifiManager.getScanResults() != null && !mWifiManager.getScanResults().isEmpty() || network.isConnected()) {

                if (!network.isConnectedOrConnecting()) {
                    mEmptyScanResultAttempts = 0;
                    if (!mClosed) {
                        showHelpDialog(GuideStates.FOUND_NETWORK);
                    }
                } else if (network.isConnected() && mFirstStart) {
                    mEmptyScanResultAttempts = 0;
                    mFirstStart = false;
                    showHelpDialog(GuideStates.CONNECTED_AUTOMATICALLY);
                } else {
                    // Connecting
                    if (!mWifiManager.getScanResults().isEmpty()) {
                        mEmptyScanResultAttempts = 0;
                    }
                }

            } else if (mEmptyScanResultAttempts >= 2) {
                showHelpDialog(GuideStates.NO_NETWORK);
            } else {
                showHelpDialog(GuideStates.SCAN);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            final NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A connection shows the automatic message if Wi-Fi was connecting at onCreate and
            // this is the first event. Otherwise it shows the success message until that bubble
            // has been closed. Any non-connected state turns both flags off and removes the
            // bubble.
            if (info.isConnected() && mFirstStart && mConnecting) {
                mFirstStart = false;
                showHelpDialog(GuideStates.CONNECTED_AUTOMATICALLY);
            } else if (info.isConnected() && mConnectSuccess && mConnecting == false) {
                showHelpDialog(GuideStates.CONNECTED_SUCCESSFULLY);
            } else if (!info.isConnected()) {
                mFirstStart = false;
                mConnecting = false;
                final GuideStates prevDialog = mShowedDialog;
                dismissHelpDialog();

                if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED &&
                        (prevDialog == GuideStates.CONNECTED_AUTOMATICALLY ||
                                prevDialog == GuideStates.CONNECTED_SUCCESSFULLY)) {
                    if (mWifiManager.getScanResults() != null
                            && !mWifiManager.getScanResults().isEmpty()) {
                        showHelpDialog(GuideStates.FOUND_NETWORK);
                    } else if (mWifiManager.isWifiEnabled()) {
                        showHelpDialog(GuideStates.SCAN);
                    }
                }
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // The cap at 3 keeps count from growing past the value that arms mFirstCheck.
            if (count < 3) {
                count++;
            }

            if (count == 2) {
                mFirstCheck = true;
            }

            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

            // Once armed and with the fragment resumed, Wi-Fi disabling or disabled closes the
            // guide. Otherwise, including the early broadcasts, only an ENABLE bubble is removed.
            if (getFragment() != null && getFragment().isResumed() && mFirstCheck) {
                switch (state) {
                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED:
                        if (null != mWifiManager && !mWifiManager.isWifiEnabled()) {
                            dismissCompleteDialog();
                            mActivity.finish();
                            onDestroy();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                dismissHelpDialog(GuideStates.ENABLE);
            }
        } else if ("android.net.wifi.WIFI_DIALOG_CANCEL_ACTION".equals(action)) {
            Log.d("WifiSettingsGuider", "Hotspot is ON");
            dismissCompleteDialog();
            mActivity.finish();
            onDestroy();

        }
    }

    /**
     * Removes the current bubble, then shows the completion notice only the first time, because
     * mHelpDialogC is never reset to null.
     */
    @Override
    public void showCompleteDialog() {
        if (mHelpDialog != null) {
            dismissHelpDialog(mShowedDialog);
            mRestorePrevDialog = GuideStates.NONE;
        }

        if (mHelpDialogC == null) {
            final View bView = mActivity.getLayoutInflater().inflate(R.layout.guider_layout_close_notice, null);

            mHelpDialogC = new TwHelpDialog(mActivity);
            mHelpDialogC.setContentView(bView);
            mHelpDialogC.setTouchTransparencyMode(TouchMode.TRANSPARENT);
            mHelpDialogC.setShowWrongInputToast(false);
            mHelpDialogC.setOwnerActivity(mActivity);

            mHelpDialogC.show();
        }
    }

    /**
     * The start dialog is dismissed only when Wi-Fi is off; the completion notice is dismissed
     * whenever it is showing.
     */
    public void dismissCompleteDialog() {
        if (!mWifiManager.isWifiEnabled()) {
            if (builderstartDialog != null && builderstartDialog.isShowing()) {
                builderstartDialog.dismiss();
            }
        }
        if (mHelpDialogC != null && mHelpDialogC.isShowing()) {
            mHelpDialogC.dismiss();
        }
    }

    /**
     * @param clickable
     * @category Guide
     */
    private void setGuidedActionBarClickable(boolean clickable) {
        ActionBar actionBar = (mActivity != null) ? mActivity.getActionBar() : null;

        if (actionBar != null) {
            View v = actionBar.getCustomView();

            if (v != null) {
                if (v.isClickable() != clickable) {
                    v.setClickable(clickable);
                    v.setFocusable(clickable);
                }

                if (clickable) {
                    v.requestFocus();
                }
            }
        }
    }

    /**
     * Stores the flag and invalidates the menu; onPrepareOptionsMenu then applies it to the Scan
     * item.
     */
    private void setScanOptionEnable(boolean enabled) {
        mEnableScanMenuItem = enabled;
        if (mActivity != null) {
            mActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false lets the dialog handle every key its default way.
        return false;
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
        // Counts presses only while the SCAN bubble is up, and disables the item until the next
        // SCAN event re-enables it.
        if (item.getItemId() == Menu.FIRST + 5 && mShowedDialog == GuideStates.SCAN) {
            mEmptyScanResultAttempts++;
            setScanOptionEnable(false);
        }
    }

    @Override
    public void setEnabler(final GuideFragment.WrappedEnabler enabler) {
        mEnabler = enabler;

        if (getFragment() != null && getFragment().isResumed()) {
            if (mEnabler != null) {
                mEnabler.setOnEnablerSwitchListener(this);
            }
        }
    }

    /**
     * NO_NETWORK consumes every key, and ESC release shows the completion notice with no close
     * timer. The CONNECTED states close on ESC release and finish after 3000 ms. ENTER release in
     * those states and in FOUND_NETWORK emulates a touch on the bubble's focused view. SCAN and
     * ENABLE forward the listed navigation keys and consume everything else.
     */
    @Override
    public boolean onKey(final int keyCode, final KeyEvent event) {
        boolean handled = false;
        boolean passtoView = true;
        switch (mShowedDialog) {
            case SECURITY:
            case NONE:
                break;
            case NO_NETWORK:
                if (keyCode == KeyEvent.KEYCODE_ESCAPE
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissHelpDialog();
                    showCompleteDialog();
                }
                handled = true;
                passtoView = false;
                break;
            case CONNECTED_SUCCESSFULLY:
            case CONNECTED_AUTOMATICALLY:
                if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismissHelpDialog();
                        showCompleteDialog();
                        passtoView = false;
                        handled = true;
                        // close after 3 secs
                        mHandler.sendEmptyMessageDelayed(7, 3000);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    passtoView = false;
                    handled = true;
                    GuideModeHelper.emulateTouchOnFocusedView(mActivity, mHelpDialog);
                }
                break;

            case FOUND_NETWORK:
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    passtoView = false;
                    handled = true;
                    GuideModeHelper.emulateTouchOnFocusedView(mActivity, mHelpDialog);
                }
                break;

            case SCAN:
            case ENABLE:
                if (keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_META_LEFT
                        || keyCode == KeyEvent.KEYCODE_META_RIGHT
                        || keyCode == KeyEvent.KEYCODE_TAB
                        || keyCode == KeyEvent.KEYCODE_PAGE_UP
                        || keyCode == KeyEvent.KEYCODE_PAGE_DOWN
                        || keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_MOVE_END
                        || keyCode == KeyEvent.KEYCODE_MOVE_HOME) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        passtoView = false;
                        handled = true;
                        GuideModeHelper.emulateTouchOnFocusedView(mActivity, mHelpDialog);
                    }
                } else {
                    handled = true;
                }
                break;
            default:
                break;

        }
        // Keys not claimed above go to the activity's focused view: ACTION_DOWN to onKeyDown, any
        // other action to onKeyUp.
        if (handled == false && passtoView) {
            View v = mActivity.getCurrentFocus();
            if (v != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = v.onKeyDown(keyCode, event);
                } else {
                    handled = v.onKeyUp(keyCode, event);
                }
            }
        }
        return handled;
    }

    /**
     * @param type
     * @category Focus
     */
    private void setFocus(final GuideStates type) {
        switch (type) {
            case SCAN:
            case NONE:
                break;

            case ENABLE:
                if (mActivity != null) {
                    final ActionBar actionBar = mActivity.getActionBar();

                    if (actionBar != null) {
                        final View v = actionBar.getCustomView();
                        if (v != null) {
                            v.requestFocus();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built this guider. Message 7 finishes the activity and tears the guide down; other
     * messages are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7: // Close Settings
                    mActivity.finish();
                    onDestroy();
                    break;
                default:
                    break;
            }
        }
    };
}
