/*
 * Shows a dialog-style activity that asks the user about Wi-Fi offload and passes their choice to
 * the WifiOffloadManager system service, which it looks up by the name "wifioffload". initialize
 * builds the view and wires two buttons: one starts the manager's don't-use-Wi-Fi timer and sets
 * its flag, and the other turns off the wifi_offload_network_notify system setting; the back key
 * does the same as the first button. Any of these sets userPress to 1. That tells onPause the user
 * answered, so only an unanswered dialog asks the manager whether the last reported app must move
 * in front of this task. onResume re-reads that package, reports the dialog as shown, and finishes
 * when Wi-Fi is off or turning off.
 */
package com.android.settings_ex.wifi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiOffloadManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.settings_ex.R;

public class WifiOffloadDialog extends Activity{
    private ActivityManager am= null;
    private Context mContext;
    private String packageName = null;
    public TextView searching_text;
    public ProgressBar searching_progress;
    /**
     * Task id of this activity, refreshed in onPause before it goes to the manager; -1 until
     * initialize runs.
     */
    int taskID= -1;
    /**
     * Stays -1 until a button or back is pressed, then becomes 1; onPause only acts while it is
     * still -1.
     */
    private int userPress = -1;
    /**
     * Last orientation seen by onConfigurationChanged; it starts at 0, so the first change that
     * reports a nonzero orientation rebuilds the layout.
     */
    private int orientation;
    private WifiManager mWifiManager;
    WifiOffloadManager wifioffloadmgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // An extra value of 1 hides the title bar; requestWindowFeature has to run before
        // setContentView, which is why this check comes first.
        int status = getIntent().getIntExtra("WIFI_OFFLOAD_DO_NOT_DISTURB", -1);
        if (status == 1) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        super.onCreate(savedInstanceState);
        Log.i("WifiOffloadDialog", "Offload, Dialog comes....!!!!");
        setContentView(R.layout.wifi_network_notification_dialog);
        initialize();
    }

    private void initialize() {
        mWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        Button dontDisturb = (Button) findViewById(R.id.do_not_disturb);
        dontDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Log.i("WifiOffloadDialog", "Selected do not disturb ---- > ");
                userPress =1;
                // The service lookup can return null; the manager calls are then skipped, but the
                // activity still finishes.
                if (wifioffloadmgr != null){
                    wifioffloadmgr.startDontUseWiFiPressedTimer();
                    wifioffloadmgr.setDontuseWifiPressed(true);
                    }
                    finish();
                }
            });
        Button dontNotifyme = (Button) findViewById(R.id.do_not_notify);
        if (dontNotifyme != null ) {
            dontNotifyme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("WifiOffloadDialog", "Selected do not notify me ---- > ");
                    userPress =1;
                    // Writing 0 switches off offload notifications; userPress is set first so the
                    // onPause that follows finish does not ask the manager to reorder tasks.
                    Settings.System.putInt(getContentResolver(), "wifi_offload_network_notify", 0);
                    finish();
                }
            });
        }
        // When the service exists, the package it last reported is kept for the onPause
        // comparison, and the manager is told the dialog is showing by passing 1.
        wifioffloadmgr=(WifiOffloadManager)getSystemService("wifioffload");
        am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        if (wifioffloadmgr!=null){
            packageName = wifioffloadmgr.getLastPkgName();
            wifioffloadmgr.notifyDialogDisplayed(1);
        }
        taskID = getTaskId();
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.wifi_core);
        // A new WifiSettings fragment replaces whatever is in the container with id
        // R.id.wifi_core; commitAllowingStateLoss does not throw if the activity state was already
        // saved.
        Fragment newFrag = new WifiSettings();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(frame.getId(), newFrag);
        ft.commitAllowingStateLoss();
        searching_text = (TextView) findViewById(R.id.searching_text);
        searching_progress = (ProgressBar) findViewById(R.id.searching_progress);
    }

    @Override
    protected void onPause(){
        super.onPause();
        taskID = getTaskId();
        // This runs only while the user has not answered. If the top running task's package
        // matches the package the manager last reported, the manager gets this task id to decide
        // whether that app must come to the front.
        if (userPress == -1){
        Log.i("WifiOffloadDialog", "onPause()");
        if(getTopActivityFromStack()!= null && getTopActivityFromStack().equals(packageName)){
           Log.i("WifiOffloadDialog", "Dialog TaskID : " + taskID);
           if(wifioffloadmgr != null){
              wifioffloadmgr.checkAppNeedsMoveToFront(taskID);
              }
           }
        }
   }

    @Override
    protected void onResume(){
        super.onResume();
        if (wifioffloadmgr!=null){
            packageName = wifioffloadmgr.getLastPkgName();
            Log.i("WifiOffloadDialog", "onResume()");
            wifioffloadmgr.notifyDialogDisplayed(1);
        }
        // With Wi-Fi disabled or disabling the activity finishes; the status bar code below still
        // runs because finish does not return early.
        int currentWifiState = mWifiManager.getWifiState();
        if(WifiManager.WIFI_STATE_DISABLED == currentWifiState || currentWifiState == WifiManager.WIFI_STATE_DISABLING) {
            finish();
        }
    StatusBarManager mStatusBar = (StatusBarManager)getSystemService(Context.STATUS_BAR_SERVICE);
    if (mStatusBar != null) {
        mStatusBar.collapsePanels();
    }
   }

    @Override
    public void onBackPressed(){
        // Back counts as an answer: like the first button it starts the timer and sets the flag,
        // and userPress = 1 keeps onPause from acting.
        userPress = 1;
        if(wifioffloadmgr != null){
        Log.i("WifiOffloadDialog", "Offload onBackKeyPressed()");
        wifioffloadmgr.startDontUseWiFiPressedTimer();
        wifioffloadmgr.setDontuseWifiPressed(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String getTopActivityFromStack(){
        // Asks for only one running task, the top one, and returns the package of its top
        // activity; get(0) throws if the returned list is empty.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity.getPackageName();
    }

    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
        Log.i("WifiOffloadDialog", "onUserLeaveHint()");
        // When the top task belongs to this hard-coded package name, the activity finishes as the
        // user leaves it.
        if (getTopActivityFromStack().equals("com.sec.android.app.launcher"))
            finish();
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("WifiOffloadDialog","onConfigurationChanged() ===>>> " + orientation);
        super.onConfigurationChanged(newConfig);

        // The layout is rebuilt and initialize rerun only on a real orientation change, for
        // example stored 1 and new 2; the same orientation keeps the current views. The stored
        // value is updated in either case.
        if(orientation !=  newConfig.orientation) {
            setContentView(R.layout.wifi_network_notification_dialog);
            initialize();
        }
        orientation  = newConfig.orientation;
    }
}
