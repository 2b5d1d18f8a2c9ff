/*
 * Binds a Switch to the easy_mode_switch system setting and carries out the change between easy
 * and standard mode. The stored value is the inverse of the switch: 0 means easy mode and shows
 * the switch checked, and 1 means standard mode. resume syncs the switch, attaches the listener
 * and watches the setting, and pause undoes all of that. When a user toggle disagrees with the
 * stored value, it either asks for confirmation in a dialog and then calls startEasyMode, which
 * writes the setting and turns off related features, or it calls startStandardMode directly.
 */
package com.android.settings_ex.easymode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.util.secutil.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public class EasyModeEnabler implements CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    private Switch mSwitch = null;
    private PreferenceActivity.Header mHeader = null;
    /**
     * Holds the confirmation dialog while it is open and null otherwise. Every button and the
     * cancel path clear it, which is how onCheckedChanged avoids opening a second dialog.
     */
    private AlertDialog mEnableEasyModeDialog = null;
    private static final String EASY_MODE_SWITCH = "easy_mode_switch";
    private static final String SMART_SCROLL = "smart_scroll";
    private static final String SMART_PAUSE = "smart_pause";
    private static final String FINGER_AIR_VIEW = "finger_air_view";
    private static final String MULTI_WINDOW_ENABLED = "multi_window_enabled";
    
	//#################[APP EASY_MODE]##################
	private static final String EASY_MODE_CALL = "easy_mode_call";
	private static final String EASY_MODE_CAMERA = "easy_mode_camera";	
	private static final String EASY_MODE_CLOCK = "easy_mode_clock";
	private static final String EASY_MODE_CONTACTS = "easy_mode_contacts";
	private static final String EASY_MODE_EMAIL = "easy_mode_email";
	private static final String EASY_MODE_GALLERY = "easy_mode_gallery";
	private static final String EASY_MODE_INTERNET = "easy_mode_internet";
	private static final String EASY_MODE_MAGNIFIER = "easy_mode_magnifier";
	private static final String EASY_MODE_MESSAGES = "easy_mode_messages";
	private static final String EASY_MODE_MYFILES = "easy_mode_myfiles";
	private static final String EASY_MODE_MUSIC = "easy_mode_music";
	private static final String EASY_MODE_PHONE = "easy_mode_phone";
	private static final String EASY_MODE_SPLANNER = "easy_mode_splanner";
	private static final String EASY_MODE_VIDEO = "easy_mode_video";
	private static final String EASY_MODE_VOICERECORDER = "easy_mode_voicerecorder";
	// #########[END of APP EASY_MODE]#################
    
    private ContentObserver mEasyModeObserver = new ContentObserver(new Handler()) {
        // Runs on the handler of the thread that built this object and re-reads the setting after
        // every change, including writes made by this class itself.
        @Override
        public void onChange(boolean selfChange) {
            updateSwitch();
        }
    };

    /**
     * Clears any listener already on the switch, so that checked changes made before resume do not
     * reach onCheckedChanged.
     */
    public EasyModeEnabler(Context context, Switch mSwitch) {
        mContext = context;
        this.mSwitch = mSwitch;
        this.mSwitch.setOnCheckedChangeListener(null);
    }

    public void resume() {
        // updateSwitch runs before the listener is attached, so its setChecked does not trigger
        // onCheckedChanged. is_easy_mode stays 1 while the screen is resumed, and pause sets it
        // back to 0.
        updateSwitch();
        mSwitch.setOnCheckedChangeListener(this);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(EASY_MODE_SWITCH), true,
                mEasyModeObserver);

        setEasyModeState(1);
    }

    public void pause() {
        // Mirrors resume in reverse. After this call, setting changes and switch flips no longer
        // run any code here.
        mContext.getContentResolver().unregisterContentObserver(
                mEasyModeObserver);
        mSwitch.setOnCheckedChangeListener(null);

        setEasyModeState(0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.i("EasyModeEnabler","KKK onCheckedChanged isChecked : "+isChecked);

        // A missing setting reads as 0, which counts as easy mode.
        int state = Settings.System.getInt(mContext.getContentResolver(),
                EASY_MODE_SWITCH, 0);
        // This broadcast carries the new checked state and goes out on every change, including
        // changes made by updateSwitch or by the dialog, before the check below.
        Intent intent = new Intent();
        intent.setAction("com.intent.action.easy_mode_switch_change");
        intent.putExtra("easy_mode_switch_change", isChecked);
        mContext.sendBroadcast(intent);

        // Acts only when the switch disagrees with the stored value. For example, if stored is 1
        // and the user checks the switch, the dialog is shown. If stored is 0 and the user
        // unchecks it, startStandardMode runs. When updateSwitch sets the switch from the setting,
        // the two agree and neither branch runs.
        if (isChecked && state == 1) {
            //EasyMode Enable
            if (mEnableEasyModeDialog == null)
                showEnableEasyModeDialog();
        } else if (!isChecked && state == 0) {
            startStandardMode();
        }
    }

    public void updateSwitch() {
        int state = Settings.System.getInt(mContext.getContentResolver(),
                EASY_MODE_SWITCH, 0);

        Log.i("EasyModeEnabler","KKK updateSwitch state : "+state);

        // Checked stands for easy mode, which is stored as 0. Because the default is 0, an unset
        // value shows the switch checked.
        mSwitch.setChecked(state == 0);
    }

    /**
     * Reports the switch rather than the setting, so the result matches the stored value only
     * after updateSwitch or after a completed toggle.
     */
    public boolean getEasymodeState() {

        Log.i("EasyModeEnabler","KKK getEasymodeState mSwitch.isChecked() : "+mSwitch.isChecked());
        return mSwitch.isChecked();
    }
    
    public void setEasyModeApp(String mApplication, int enable) {
        Settings.System.putInt(mContext.getContentResolver(), mApplication, enable);
    }
    
    public int getEasyModeAppState(String mApplication) {
        // A per-app key that was never written reads as 1.
        int state = Settings.System.getInt(mContext.getContentResolver(), mApplication, 1);
        return state;
    }

    public void setEasyModeState(int isEasyMode) {
        Settings.System.putInt(mContext.getContentResolver(), "is_easy_mode",
                isEasyMode);
    }
    
    /**
     * true writes 0 to the master switch and to every per-app key, and false writes 1 to all of
     * them. The master write reaches the observer while it is registered, and the observer then
     * updates the switch. Both branches list the same keys.
     */
    public void onEasyModeApps(boolean setEasyMode) {
        Log.i("EasyModeEnabler", "KKK onEasyModeApps setEasyMode : " + setEasyMode);
        if(setEasyMode) {
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_SWITCH, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CALL, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CAMERA, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CLOCK, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CONTACTS, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_EMAIL, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_GALLERY, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_INTERNET, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MAGNIFIER, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MESSAGES, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MYFILES, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MUSIC, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_PHONE, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_SPLANNER, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_VIDEO, 0);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_VOICERECORDER, 0);
        }
        else{
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_SWITCH, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CALL, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CAMERA, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CLOCK, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_CONTACTS, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_EMAIL, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_GALLERY, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_INTERNET, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MAGNIFIER, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MESSAGES, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MYFILES, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_MUSIC, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_PHONE, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_SPLANNER, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_VIDEO, 1);
        	Settings.System.putInt(mContext.getContentResolver(), EASY_MODE_VOICERECORDER, 1);
        }
    }

    private void showEnableEasyModeDialog() {
        // Any earlier dialog is dismissed first. Cancelling or pressing Cancel unchecks the
        // switch; the stored value is still 1 then, so onCheckedChanged only sends its broadcast.
        dismissAllDialog();
        mEnableEasyModeDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.welcome_dialog_msg)
                .setTitle(R.string.welcome_dialog_title)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mSwitch.setChecked(false);
                        mEnableEasyModeDialog = null;
                    }

                })
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The switch is already checked at this point, so setChecked(true)
                                // does not call the listener again. startEasyMode then stores 0,
                                // and the observer leaves the switch checked.
                                mSwitch.setChecked(true);
                                startEasyMode();
                                mEnableEasyModeDialog = null;
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mSwitch.setChecked(false);
                                mEnableEasyModeDialog = null;
                            }
                        })
                        .create();
        mEnableEasyModeDialog.show();
    }
    
    /**
     * Broadcasts whether easy mode applies to contacts; sendChangeMusicIntent below does the same
     * for music.
     */
    public void sendChangeContactIntent(boolean enable) {
        Intent easy_mode_contact_intent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE_CONTACTS");
        easy_mode_contact_intent.putExtra("isEasyModeEnable", enable);
        mContext.sendBroadcast(easy_mode_contact_intent);
    }
    
    public void sendChangeMusicIntent(boolean enable) {
        Intent easy_mode_music_intent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE_MUSIC");
        easy_mode_music_intent.putExtra("isEasyModeEnable", enable);
        mContext.sendBroadcast(easy_mode_music_intent);
    }

    public void startStandardMode() {
        // Writes 1 before broadcasting, so receivers that read the setting already see standard
        // mode.
        Settings.System.putInt(mContext.getContentResolver(),
                EASY_MODE_SWITCH, 1);
        Intent intent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
        intent.putExtra("easymode", false);
        intent.putExtra("easymode_from", "settings");
        mContext.sendBroadcast(intent);
    }

    private void startEasyMode() {
        // The master value 0 is written before the launcher broadcast. Smart scroll, smart pause
        // and finger air view are each written as 0 and then announced with isEnable false.
        Settings.System.putInt(mContext.getContentResolver(),
                EASY_MODE_SWITCH, 0);
        Intent intent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
        intent.putExtra("easymode", true);
        intent.putExtra("easymode_from", "settings");
        mContext.sendBroadcast(intent);

        Settings.System.putInt(mContext.getContentResolver(),
                SMART_SCROLL, 0);
        Intent smart_scroll_changed = new Intent("com.sec.SMART_SCROLL_CHANGED");
        smart_scroll_changed.putExtra("isEnable", false);
        mContext.sendBroadcast(smart_scroll_changed);
        
        Settings.System.putInt(mContext.getContentResolver(),
                SMART_PAUSE, 0);
        Intent smart_pause_changed = new Intent("com.sec.SMART_PAUSE_CHANGED");
        smart_pause_changed.putExtra("isEnable", false);
        mContext.sendBroadcast(smart_pause_changed);
        
        Settings.System.putInt(mContext.getContentResolver(),
                FINGER_AIR_VIEW, 0);
        // Air view is also switched off through its master value, besides the finger air view key.
        Utils.SetAirViewMasterValue(mContext, Utils.MASTER_AIR_VIEW_OFF);
        Intent finger_air_view_changed = new Intent("com.sec.gesture.FINGER_AIR_VIEW_SETTINGS_CHANGED");
        finger_air_view_changed.putExtra("isEnable", false);
        mContext.sendBroadcast(finger_air_view_changed);

        // Multi window is turned off in easy mode
        Settings.System.putInt(mContext.getContentResolver(), MULTI_WINDOW_ENABLED, 0);
    }

    public void startLauncher(){
    	
    	// Sends a broadcast with no extras.
    	Intent intent = new Intent("com.android.launcher.action.LAUNCHER_START");
    	mContext.sendBroadcast(intent);
    }

    /**
     * Closes the open dialog, if any, and clears the field; it does nothing when no dialog is
     * open.
     */
    void dismissAllDialog() {
        if (mEnableEasyModeDialog != null) {
            mEnableEasyModeDialog.dismiss();
            mEnableEasyModeDialog = null;
        }
    }
}
