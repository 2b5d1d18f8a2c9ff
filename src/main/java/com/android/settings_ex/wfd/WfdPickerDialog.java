/*
 * Shows a Wi-Fi display picker dialog, or skips it, depending on extras in the launching intent.
 * onCreate reads those extras, wires the Cancel, Scan and OK buttons, loads a confirm sound and
 * records the ringer mode and system volume. It then takes one of three paths: show the scan
 * dialog and switch on the Wi-Fi display setting, launch the popup activity and finish at once, or
 * only broadcast that Wi-Fi display is enabled. The Scan button's label doubles as the scanning
 * state. If the activity is destroyed while a display is connected and mWriteIfSuccess holds, it
 * starts the NFC-writing activity.
 */
package com.android.settings_ex.wfd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
import android.media.AudioManager;
import android.media.SoundPool;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.settings_ex.R;

public class WfdPickerDialog extends Activity implements View.OnClickListener
{
    private Button mButtonCancel;
    private Button mButtonScan;
    private Button mButtonOK;
	/**
	 * Static, so it is shared by every instance; it stays -1 until the first onCreate loads the
	 * sound.
	 */
	private static int mConfirmSoundID = -1;
    /**
     * Created once and kept across instances; the confirm sound is loaded into it only once.
     */
    private static SoundPool mButtonSoundPool;
    /**
     * Captured once in onCreate and never refreshed; connWithoutMainDlg reads it to decide whether
     * the confirm sound plays.
     */
    private int mRingerMode;
	private int mMasterStreamVolume;
    /**
     * These defaults hold whenever the intent lacks the extra or has another action, so a plain
     * launch shows the picker dialog.
     */
    private boolean mWriteIfSuccess = true;
    private boolean mShowMainDlg = true;
    private boolean mShowWelcomeDlg =  false;
    private DisplayManager mDisplayManager = null;
    LinearLayout  mFragmentLayout;
    private boolean mNfcConnectedEnable = false;
    /**
     * Becomes false only when the launching intent carries NDEF messages, which marks an NFC
     * entry.
     */
    private boolean mNotNfcEntry = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        setDefaultKeyMode(DEFAULT_KEYS_DISABLE);

        setContentView(R.layout.wfd_picker_dialog);

        String action = getIntent().getAction();

        // Extras are honoured only for this action; any other action keeps the defaults and
        // reaches initWfdPickerDialog.
        if("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG".equals(action)) {
            if(getIntent().hasExtra("tag_write_if_success")) {
                mWriteIfSuccess = getIntent().getBooleanExtra("tag_write_if_success", false);
            }

            if(getIntent().hasExtra("show_main_dialog")) {
                mShowMainDlg = getIntent().getBooleanExtra("show_main_dialog", true);
            }
            if(getIntent().hasExtra("show_welcome_dialog")) {
                mShowWelcomeDlg = getIntent().getBooleanExtra("show_welcome_dialog", false);
            }
            if(getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)!=null){
                mNotNfcEntry = false;
            }
         }

        setTitle(R.string.wifi_display_settings_title);
        mButtonCancel = (Button) findViewById(R.id.btn_cancel);
        mButtonScan = (Button) this.findViewById(R.id.btn_scan);
        mButtonOK = (Button) this.findViewById(R.id.btn_ok);
        mFragmentLayout = (LinearLayout) findViewById(R.id.wfd_frag_dialog);
        mButtonCancel.setOnClickListener(this);
        mButtonScan.setOnClickListener(this);
        mButtonOK.setOnClickListener(this);

        if (mButtonSoundPool == null) {
            mButtonSoundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM_ENFORCED, 0);
        }
        if (mConfirmSoundID == -1) {
            mConfirmSoundID = mButtonSoundPool.load(this, R.raw.scan_confirm, 1);
        }
        AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mRingerMode = mAudioManager.getRingerMode();
        mMasterStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        Log.d("WfdPickerDialog", "showMainDialog : " + mShowMainDlg);
        Log.d("WfdPickerDialog", "WriteIfSuccess : " + mWriteIfSuccess);
        Log.d("WfdPickerDialog", "showWelcomeDialog : " + mShowWelcomeDlg);

        // Example: with write false, main false and welcome false, it connects without a dialog;
        // with main true and welcome false, it shows the dialog; with welcome true, it only
        // broadcasts and leaves the inflated layout as it is.
        if( mWriteIfSuccess ) {
            initWfdPickerDialog();
        } else {
            if(!mShowWelcomeDlg && !mShowMainDlg){
                connWithoutMainDlg();
            } else if(!mShowWelcomeDlg){
                initWfdPickerDialog();
            } else {
                Intent actionIntent = new Intent("android.intent.action.WIFI_DISPLAY_ENABLED");
                sendBroadcast(actionIntent);
            }
        }
     }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_scan:
            {
                 /* button name should change scan <==> stop */
                String mScanString = getResources().getString(R.string.wifi_display_search_for_devices);
                String mStopString = getResources().getString(R.string.wifi_display_stop_for_devices);

                // The label is the only record of whether scanning runs; if it matches neither
                // resource string, the click does nothing.
                if (mButtonScan.getText().equals(mScanString)) { //start scanning
                    Log.d("WfdPickerDialog", "startScanningWfdPickerDialog");
                    mDisplayManager.startWifiDisplayScan();
                    mButtonScan.setText(mStopString);
                } else if (mButtonScan.getText().equals(mStopString)) { // stop scanning
                    mDisplayManager.stopWifiDisplayScan();
                    mButtonScan.setText(mScanString);
                }
            }
            break;
            case R.id.btn_ok:
                connWithoutMainDlg();
                break;
        }
    }

    /**
     * A long press of Menu is reported as consumed, whatever the superclass returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isMenuPress = super.onKeyDown(keyCode, event);
        if(keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()){
            isMenuPress = true;
        }
        return isMenuPress;
    }

	//WFD Picker dialog connect button
    private void connWithoutMainDlg() {
        // The sound plays only if, at onCreate time, the ringer was in normal mode and the system
        // stream volume was above zero.
        if(mMasterStreamVolume != 0 && mRingerMode == AudioManager.RINGER_MODE_NORMAL) {
            if(mButtonSoundPool!=null && mButtonSoundPool.play(mConfirmSoundID, 1.0f, 1.0f, 1, 0, 1.0f) == 0) {
                mButtonSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundPool.setOnLoadCompleteListener(null);
                        if (status == 0 && sampleId == mConfirmSoundID) {
                            soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                        }
                    }
                });
            }
        } else {
            Log.i("WfdPickerDialog", "Silent mode or volume is zero");
        }
        Intent intent = new Intent("com.samsung.wfd.LAUNCH_WFD_POPUP");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The cause extra tells the popup activity that it was opened for scanning by NFC.
        intent.putExtra("cause", 2); // vendor DisplayManager.POPUP_CAUSE_SCANNING_BYNFC
        startActivity(intent);
        // Set only for NFC entries; onBackPressed clears it, and otherwise it is only logged.
        if(!mNotNfcEntry) {
            mNfcConnectedEnable = true;
        }

        Log.d("WfdPickerDialog", "connWithoutMainDlg mNfcConnectedEnable=" + mNfcConnectedEnable);
        finish();
    }

    private void initWfdPickerDialog() {
        setWfdEnabled();
 
        // The dialog path drives scanning through Scan and Cancel, so OK is hidden.
        mButtonOK.setVisibility(View.GONE);
		mButtonCancel.setVisibility(View.VISIBLE);
        mButtonScan.setVisibility(View.VISIBLE);
        mFragmentLayout.setVisibility(View.VISIBLE);  
	}

    protected void onPause(){
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy(){
        super.onDestroy();
        if (mButtonScan.getText().equals(getResources().getString(R.string.wifi_display_stop_for_devices))) {
            mDisplayManager.stopWifiDisplayScan();
        }
        // Runs after super.onDestroy; the extra called_by_nfc is forwarded only when the launching
        // intent set it to true.
        if(isWfdConnected() && mWriteIfSuccess) {
            Log.d("WfdPickerDialog", "going to ACTION_WRITE_TAG");
                Intent intentToPicker = new Intent("com.samsung.wfd.WRITE_NFC");
                intentToPicker.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if(getIntent().hasExtra("called_by_nfc") &&
                        getIntent().getBooleanExtra("called_by_nfc", false)) {
                    intentToPicker.putExtra("called_by_nfc", true);
				}
                this.startActivity(intentToPicker);
                finish();
        }
    }
 
    /**
     * Changes only the label, and only when it currently reads stop; the scan itself is not
     * touched.
     */
    void changeToScan() {
        String mScanString = getResources().getString(R.string.wifi_display_search_for_devices);
        String mStopString = getResources().getString(R.string.wifi_display_stop_for_devices);

        if (mButtonScan.getText().equals(mStopString)) {
            mButtonScan.setText(mScanString);
        }
    }

    /**
     * Mirror of changeToScan: only flips a scan label to stop, with no call to DisplayManager.
     */
    void changeToStop() {
        String mScanString = getResources().getString(R.string.wifi_display_search_for_devices);
        String mStopString = getResources().getString(R.string.wifi_display_stop_for_devices);

        if (mButtonScan.getText().equals(mScanString)) {
            mButtonScan.setText(mStopString);
        }
    }

    @Override
    public void onBackPressed(){
        if(mNfcConnectedEnable) {
            mNfcConnectedEnable = false;
        }
        Log.d("WfdPickerDialog", "onBackPressed mNfcConnectedEnable=" + mNfcConnectedEnable);
        super.onBackPressed();
    }

    private void setWfdEnabled() {
        Log.d("WfdPickerDialog", "setWfdEnabled");
        if(isSideSyncRunning()) {
            Log.d("WfdPickerDialog", "side sync is running");
        } else {
            // Writes the global Wi-Fi display setting as on, unless isSideSyncRunning reports
            // true, in which case nothing is written.
            Settings.Global.putInt(getContentResolver(), Settings.Global.WIFI_DISPLAY_ON, 1);
        }
    }

    private boolean isWfdConnected() {
        return mDisplayManager.getWifiDisplayStatus().getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED;
    }

    private boolean isSideSyncRunning() {
        // A missing setting reads as -1, so only a stored value of exactly 1 counts as running.
        int value = Settings.System.getInt(getContentResolver(),
            "PSS_SERVICE_CONNECTED", -1);
		if( value == 1) {
			return true;
		} else {
			return false;
		}
    }
}
