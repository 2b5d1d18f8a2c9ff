/*
 * Setup-wizard step that hosts the WifiSettings fragment, lets the user rescan, and checks
 * internet access whenever Wi-Fi connects. A receiver registered between onResume and onPause
 * passes network, Wi-Fi state and scan broadcasts to handleConnectionEvent. On a new connection it
 * shows a blocking progress dialog and runs ConnectivityCheckTask, whose result code travels
 * through mConnectionResult and mHandler to mark success, open a captive-portal activity, or show
 * an alert. The next button finishes with RESULT_OK and back finishes with RESULT_CANCELED, so the
 * caller acts on the outcome.
 */
package com.android.settings_ex.wifi;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.settings_ex.R;

/**
 * This screen will display all the available wifi networks
 * and allow the user to connect to one of them
 */

public class SetupWizardWifiScreen extends Activity {

    private ProgressDialog mConnCheckProgressDialog = null;
    private WifiSettings mWifiSettings = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * A new builder is created for every alert, so settings from an earlier alert do not carry
     * over.
     */
    private AlertDialog.Builder mAlertDialog = null;
    private WifiManager mWifiManager = null;
    private IntentFilter mFilter;
    private TextView mWifiScreenSubText = null;
    /**
     * Result of the latest connectivity check: 0 means internet is reachable, 1 a captive portal,
     * and -1 no connection. ConnectivityCheckTask writes it on a background thread and reads it
     * back in onPostExecute.
     */
    private int mConnectionResult = 0;
    /**
     * Network id that last passed the check, or -1. It stops repeated connected broadcasts for the
     * same network from re-running the check, and any not-connected state resets it to -1.
     */
    private int mSuccessWifiConNID = -1;
    private boolean isApCheckDone = false;

    private BroadcastReceiver mReceiver;


    /**
     * Extras of the launching intent; initializeView reads the step indicator text from them, so
     * this must be assigned before initializeView runs.
     */
    private Bundle intentExtras = null;

    private TextView mPositiveButtonText = null;
    private TextView mNegativeButtonText = null;
    private LinearLayout mNegativeButtonLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d("SetupWizard --> SetupWizardWifiScreen", "OnCreate");
        super.onCreate(savedInstanceState);

        intentExtras = getIntent().getExtras();

        // On the device whose Build.DEVICE matches this name the screen is locked to portrait; on
        // other devices orientation is left alone.
        if (isSCamera()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.setup_wizard_wifi_screen);
        initializeView();

        // The filter is built here but registered only in onResume, so broadcasts arrive only
        // while the activity is resumed.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        mWifiScreenSubText = (TextView) findViewById(R.id.wifi_screen_subtext);

        // All three filtered actions go to handleConnectionEvent.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleConnectionEvent(context, intent);
            }
        };
    }

    /**
     * Wires the footer buttons, the action bar title and the WifiSettings fragment, and relies on
     * intentExtras already being set.
     */
    private void initializeView() {
        Log.d("SetupWizard --> SetupWizardWifiScreen", "initializeView");

        mPositiveButtonText = (TextView) findViewById(R.id.next_text1);

        mNegativeButtonText = (TextView) findViewById(R.id.refresh_text);
        mNegativeButtonLayout = (LinearLayout) findViewById(R.id.refresh_layout);

        View customTitleView = getLayoutInflater().inflate(
                R.layout.setup_wizard_wifi_screen_title_layout, null);
        // hasExtra checks the intent, and the text is then read from the saved extras bundle.
        if (getIntent().hasExtra("stepindicator")) {
            TextView stepIndicator = (TextView) findViewById(R.id.stepIndicatorTextView);
            if (stepIndicator != null) {
                stepIndicator.setText(intentExtras.getString("stepindicator"));
            }
        }

        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setCustomView(customTitleView, new ActionBar.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            int flags = ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_CUSTOM;
            actionBar.setDisplayOptions(flags);
        }

        LinearLayout negativeButtonLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        // Refresh delegates to the fragment's onScanMenuPressed; mWifiSettings is assigned further
        // down in this method, before any click can arrive.
        negativeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWifiSettings.onScanMenuPressed();
            }
        });

        LinearLayout positiveButtonLayout = (LinearLayout) findViewById(R.id.next_layout1);
        positiveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("SetupWizard --> SetupWizardWifiScreen",
                        " OnClick : Launch the Next Screen ");
                // Reports RESULT_OK whether or not a network passed the check; the outcome changes
                // only the label, between skip and next.
                setResult(RESULT_OK);
                finish();
            }
        });

        // The transaction below targets the wifi_settings_frame id; this FrameLayout only supplies
        // that id.
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.wifi_settings_frame);

        mWifiSettings = new WifiSettings();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(frame.getId(), mWifiSettings);
        // commitAllowingStateLoss commits even after instance state has been saved, accepting that
        // the fragment change may not survive a restore.
        ft.commitAllowingStateLoss();

    }


    @Override
    public void onPause() {
        Log.v("SetupWizard --> SetupWizardWifiScreen", " OnPause Called ...");
        // Pairs with registration in onResume; unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.v("SetupWizard --> SetupWizardWifiScreen", " OnResume Called ...");
        registerReceiver(mReceiver, mFilter);
        super.onResume();
    }

    /**
     * Dispatches by action. NETWORK_STATE_CHANGED starts or skips the connectivity check,
     * WIFI_STATE_CHANGED toggles the refresh control, and SCAN_RESULTS_AVAILABLE updates the hint
     * and raises an alert when the scan found nothing.
     */
    private void handleConnectionEvent(Context context, Intent intent) {

        String action = intent.getAction();
        Log.v("SetupWizard --> SetupWizardWifiScreen", "Handle Connection State: Action ? "
                + action);

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

            NetworkInfo info = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            Log.i("SetupWizard --> SetupWizardWifiScreen",
                    "What is the Connection Status : " + info.getDetailedState());

            // For example, the first connected broadcast for network 7 with mSuccessWifiConNID at
            // -1 runs the check; once it succeeds, mSuccessWifiConNID becomes 7 and later
            // connected broadcasts for 7 skip it.
            if (info.isConnected()) {

                // Check whether the current wifi network ID has already passed the connectivity check.
                if (mSuccessWifiConNID != WifiConnectivityUtils
                        .getWifiNetworkID(mWifiManager)) {
                    // Show Progress Dialog for Connectivity Check
                    showConnProgressDialog();

                    ConnectivityCheckTask connectivityCheckTask = new ConnectivityCheckTask();
                    connectivityCheckTask.execute();
                } else {
                    Log.v("SetupWizard --> SetupWizardWifiScreen",
                            " This AP is already passed Netowrk Connection and it has valid internet connection");

                }

            } else {
                // Any state that is not connected resets the button to skip and forgets the
                // verified network.
                mPositiveButtonText.setText(getString(R.string.skip_text));
                mSuccessWifiConNID = -1;
            }

        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            Log.v("SetupWizard --> SetupWizardWifiScreen", " Wifi State : " + wifiState);
            // Other states, such as enabling or disabling, leave the controls unchanged.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {

                mNegativeButtonText.setVisibility(View.VISIBLE);
                mNegativeButtonLayout.setClickable(true);

                mWifiScreenSubText.setText(getString(R.string.tap_refresh));

            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {

                mNegativeButtonText.setVisibility(View.INVISIBLE);
                mNegativeButtonLayout.setClickable(false);
                mWifiScreenSubText.setText(getString(R.string.wifi_sub_text));
            }

        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            // An empty scan result raises the code-3 alert, and each empty scan builds a new one.
            if (mWifiManager.getScanResults().size() > 0) {
                mWifiScreenSubText.setText(getString(R.string.tap_refresh));
            } else {
                Log.v("SetupWizard --> SetupWizardWifiScreen", "No Networks Found");
                mWifiScreenSubText.setText(getString(R.string.no_network_found_scan_result));
                showAlertDialog(3);
            }
        }
    }

    /**
     * Any progress dialog still showing is dismissed first so that only one exists. The new dialog
     * is not cancelable, so it stays until mHandler dismisses it.
     */
    private void showConnProgressDialog() {

        Log.v("SetupWizard --> SetupWizardWifiScreen", " Show the Connection Check Progress Dialog");
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // Setup the progress dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Checking the Internet Connection...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Builds a one-button alert for code -1 (no internet) or 3 (no network found). Neither alert
     * is cancelable, so each closes only through its OK button.
     */
    private void showAlertDialog(int connResult) {

        Log.v("SetupWizard --> SetupWizardWifiScreen",
                " Show the Alert Dialog for the connection Result : " + mConnectionResult);

        mAlertDialog = new AlertDialog.Builder(this);

        switch (connResult) {

            // No internet connection
            case -1:
                mAlertDialog.setMessage(getString(R.string.wifi_ssid_404));
                mAlertDialog.setCancelable(false);
                mAlertDialog.setPositiveButton(getString(R.string.dialog_ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;

            // No network found
            case 3:
                mAlertDialog.setTitle(getString(R.string.wifi_error));
                mAlertDialog.setMessage(getString(R.string.no_wifi_network_error));
                mAlertDialog.setCancelable(false);
                mAlertDialog.setPositiveButton(getString(R.string.dialog_ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;

            default:
                break;
        }

        mAlertDialog.show();
    }

    @Override
    public void onBackPressed() {
        Log.d("SetupWizard --> SetupWizardWifiScreen", " onBackPressed ");

        {
            // Back always finishes with RESULT_CANCELED instead of running the default back
            // handling.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("SetupWizard --> SetupWizardWifiScreen", "onDestroy");
        super.onDestroy();
    }

    /**
     * Runs the WifiConnectivityUtils checks in doInBackground, off the main thread, then posts the
     * resulting code to mHandler.
     */
    private class ConnectivityCheckTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {

            // Mapping: not available gives -1, available behind a captive portal gives 1, and
            // available otherwise gives 0. The captive portal check runs only when
            // isWiFiConnAvailable returns true.
            if (WifiConnectivityUtils.isWiFiConnAvailable()) {
                if (WifiConnectivityUtils.isCaptivePortalNetwork()) {
                    mConnectionResult = 1;
                } else {
                    mConnectionResult = 0;
                }

            } else {
                mConnectionResult = -1;
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            Log.v("SetupWizard --> SetupWizardWifiScreen", " What is the Connection result : "
                    + mConnectionResult);
            // The code becomes the message's what field, so mHandler's cases must match these
            // exact values.
            mHandler.sendMessage(mHandler.obtainMessage(mConnectionResult));
        }
    }

    /**
     * Created on the thread that constructs the activity, so messages are handled there. It
     * dismisses the progress dialog first and then acts on the code.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            switch (msg.what) {
                // Connected with internet access
                case 0:
                    wifiConnSuccess();
                    break;

                // Captive portal network
                case 1:
                    // For a captive portal the button stays at skip until the portal activity
                    // returns RESULT_OK for request code 1000 in onActivityResult.
                    mPositiveButtonText.setText(getString(R.string.skip_text));
                    Intent webViewAcitivty = new Intent("android.settings.CAPTIVE_PORTAL_WEBVIEW_ACTIVITY");
                    startActivityForResult(webViewAcitivty, 1000);
                    break;

                // No internet connection
                case -1:
                    mPositiveButtonText.setText(getString(R.string.skip_text));
                    showAlertDialog(-1);
                    break;

                default:
                    break;
            }
        }
    };

    public boolean isSCamera() {

        boolean isSCamera = false;

        // Build.DEVICE is checked for null before the case-insensitive comparison.
        if (Build.DEVICE != null && Build.DEVICE.equalsIgnoreCase("gd1ltevzw")) {
            isSCamera = true;
        }

        return isSCamera;

    }

    /**
     * Only logs the new orientation and then defers to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("SetupWizard --> SetupWizardWifiScreen", "onConfigurationChanged() ===>>> "
                + newConfig.orientation);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Switches the label to next and records the current network id, so repeated connected
     * broadcasts for it skip the check.
     */
    private void wifiConnSuccess() {
        Log.v("SetupWizard --> SetupWizardWifiScreen",
                " WiFi Connection Success Auto advance the Screen");

        mPositiveButtonText.setText(getString(R.string.next_text));
        mSuccessWifiConNID = WifiConnectivityUtils.getWifiNetworkID(mWifiManager);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.v("SetupWizard --> SetupWizardWifiScreen", "onActivityResult Called !!!");

        // Only the captive-portal request (1000) with RESULT_OK counts as success; any other
        // result leaves the skip label and mSuccessWifiConNID unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            wifiConnSuccess();
        }
    }
}
