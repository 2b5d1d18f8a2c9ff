/*
 * Settings fragment that turns USB mass storage on and off, showing either a mount button or an
 * unmount button depending on storage state. The mount button picks a dialog from the current
 * state: DIALOG_CHG_MODE when the last USB state broadcast reported a connection,
 * DIALOG_ADB_AND_MTP when ADB is enabled, and otherwise DIALOG_MTP while switching the USB
 * function to mass storage. A StorageEventListener swaps the buttons as the volume enters or
 * leaves the shared state. onResume registers the USB state receiver at once and the storage
 * listener after a 500 ms delay; onPause removes both.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * USB storage settings.
 */
public class UsbSettings extends SettingsPreferenceFragment {

    private static final String TAG = "UsbSettings";

    /**
     * These ids are passed to showDialog and removeDialog; onCreateDialog builds the dialog for
     * each one.
     */
    private static final int DIALOG_ADB_AND_MTP = 1;
    private static final int DIALOG_MTP = 2;
    private static final int DIALOG_CHG_MODE = 4;
    private static final int DIALOG_PTP = 5;

    private Button mMountButton;
    private Button mUnmountButton;
    private ProgressBar mProgressBar;
    private UsbManager mUsbManager;
    /**
     * Set from the USB_CONNECTED extra of each USB state broadcast; false until the first
     * broadcast arrives.
     */
    private boolean mUSBConnected;
    /**
     * True only from the delayed step in onResume until onPause. While true, a USB connection
     * closes DIALOG_MTP.
     */
    private boolean mDisplayState; 

    private StorageManager mStorageManager = null;
    /**
     * Assigned only in the USB state receiver, from the context that each broadcast is delivered
     * with.
     */
    private Context mContext;

    private Handler mResumeHandler;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // launch the USB mass storage screen
                case 1:
                    Intent intent = new Intent("com.android.systemui.usb.LAUNCH_UMS");
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles ACTION_USB_STATE, the only action registered for it in onResume.
            mContext = context;

            mUSBConnected = intent.getBooleanExtra(UsbManager.USB_CONNECTED, false);

            if (mUSBConnected && mDisplayState == true) {
                removeDialog(DIALOG_MTP);
            }
        }
    };

    private StorageEventListener mStorageListener = new StorageEventListener() {
        @Override
        public void onStorageStateChanged(String path, String oldState, String newState) {
            // Only MEDIA_SHARED shows the unmount button; any other state, such as mounted or
            // unmounted, shows the mount button.
            final boolean on = newState.equals(Environment.MEDIA_SHARED);
            switchDisplay(on);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getActionBar().setTitle(R.string.usb_settings_ex_title);
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // If the lookup fails, the failure is only logged and mStorageManager stays null.
        if (mStorageManager == null) {
            mStorageManager = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);

            if (mStorageManager == null) {
                Log.w(TAG, "Failed to get StorageManager");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usb_settings_ex, container, false); 
        
        mMountButton = (Button) view.findViewById(R.id.mount); 
        mMountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: a USB connection wins over ADB, and ADB wins over the plain
                // mass-storage path.
                if (mUSBConnected)
                    showDialog(DIALOG_CHG_MODE);
                else if (Settings.Secure.getInt(getContentResolver(),
                                                     Settings.Secure.ADB_ENABLED, 0) != 0) 
                    showDialog(DIALOG_ADB_AND_MTP);
                else { 
                    showDialog(DIALOG_MTP);
                    // The false argument changes the current USB function without making it the
                    // default, so setDefaultMode can later restore the default.
                    mUsbManager.setCurrentFunction("mass_storage", false);
                }
            } 
        });

        mUnmountButton = (Button) view.findViewById(R.id.unmount); 
        mUnmountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStorageManager.disableUsbMassStorage();
                // The buttons are swapped right away, without waiting for the storage listener to
                // report the new state.
                switchDisplay(false);
            } 
        }); 

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_loading);

        return view; 
    }

    private void switchDisplay(boolean usbStorageInUse) {
        if (usbStorageInUse) {
            // The progress bar is hidden in both branches, so it is visible only until the first
            // switchDisplay call.
            mProgressBar.setVisibility(View.GONE);
            mUnmountButton.setVisibility(View.VISIBLE);
            mMountButton.setVisibility(View.GONE);
        }
        else {
            mProgressBar.setVisibility(View.GONE);
            mUnmountButton.setVisibility(View.GONE);
            mMountButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_STATE);
        getActivity().registerReceiver(mBatteryReceiver, filter); 

        // The Handler binds to the calling thread's looper. After 500 ms it registers the storage
        // listener, reads the current mass-storage state and sets mDisplayState; until then the
        // buttons keep their layout defaults.
        mResumeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mStorageManager.registerListener(mStorageListener);

                try {
                    boolean ums_enabled = mStorageManager.isUsbMassStorageEnabled();
                    switchDisplay(ums_enabled);
                } catch (Exception ex) {
                    // If reading the state throws, the buttons keep their current visibility.
                    Log.e(TAG, "Failed to read UMS enable state", ex);
                }

                // removeDialog closes and discards any cached DIALOG_MTP, so the next showDialog
                // builds a fresh one.
                removeDialog(DIALOG_MTP); 

                mDisplayState = true;
            }
        };
        mResumeHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mBatteryReceiver);
        mResumeHandler.removeMessages(0);

        // The null checks cover a StorageManager lookup that failed in onCreate.
        if (mStorageManager != null && mStorageListener != null) {
            mStorageManager.unregisterListener(mStorageListener);
        }

        mDisplayState = false;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG_ADB_AND_MTP:
                dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.usb_settings_ex_enable_adb_and_mtp_title)
                            .setMessage(R.string.usb_settings_ex_enable_adb_and_mtp_message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK sets ADB_ENABLED to 0, then follows the same
                                        // connected/not-connected branches as the mount button.
                                        Settings.Secure.putInt(getActivity().getContentResolver(),
                                        Settings.Secure.ADB_ENABLED, 0);
                                        if (mUSBConnected)
                                            showDialog(DIALOG_CHG_MODE);
                                        else {
                                            showDialog(DIALOG_MTP);
                                            mUsbManager.setCurrentFunction("mass_storage", false);
                                        }
                                    }
                                })
                            .setNegativeButton(android.R.string.cancel, null)
                            .setCancelable(true) 
                            .create();
                break;
            case DIALOG_MTP:
                // This dialog has only a cancel button, which restores the default USB function
                // through setDefaultMode.
                dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.usb_settings_ex_title)
                            .setMessage(R.string.usb_settings_ex_mtp_mode_message)
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setDefaultMode();
                                    }
                                })
                            .create(); 
                break;
            case DIALOG_CHG_MODE:
                dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.usb_settings_title)
                            .setNeutralButton(R.string.usb_settings_ex_latest_hotplug_action_charge, null)
                            .setMessage(R.string.usb_settings_ex_change_mode_message)
                            .setCancelable(true) 
                            .create();
                break;
            case DIALOG_PTP:
                dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.usb_settings_ex_enable_adb_and_mtp_title)
                            .setMessage(R.string.usb_settings_ex_enable_adb_and_mtp_message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Settings.Secure.putInt(getActivity().getContentResolver(),
                                        Settings.Secure.ADB_ENABLED, 0);
                                    }
                                })
                            .setNegativeButton(android.R.string.cancel, null)
                            .setCancelable(true)
                            .create();
                break;
        }

        return dialog;
    }

    // Send default mode request
    private void setDefaultMode() {
        // A default of PTP is restored as PTP; any other result, including null, restores MTP, and
        // true also makes it the default.
        String current = android.os.SystemProperties.get("persist.sys.usb.config", "").split(",")[0];

        if (UsbManager.USB_FUNCTION_PTP.equals(current))
            mUsbManager.setCurrentFunction(UsbManager.USB_FUNCTION_PTP, true);
        else
            mUsbManager.setCurrentFunction(UsbManager.USB_FUNCTION_MTP, true);
    }
}
