/*
 * Provides the settings screen for a media renderer function. From it the user can switch the
 * function on or off, pick an access mode, and review or remove devices on the accepted and
 * rejected lists. onCreate loads the preferences into the "pref_dmr" shared-preferences file,
 * binds to a remote IMediaRenderer service and registers network receivers; onDestroy releases
 * both. Until onServiceConnected runs, mService is null, and every remote branch then falls back
 * to a local or rejecting result. Preference changes flow through onPreferenceChange, which checks
 * Wi-Fi and Wi-Fi Direct state before turning on, and forwards name and access-mode changes to the
 * service. A Handler refreshes summaries after the ListPreference has stored its new value.
 */
package com.android.settings_ex.dmr;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.secutil.Log;
import android.view.Gravity;
import android.widget.Switch;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.sec.android.allshare.dmrservice.Device;
import com.sec.android.allshare.dmrservice.DeviceList;
import com.sec.android.allshare.dmrservice.IMediaRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the change listener and the click listener for the screen's preferences.
 * registerPreferenceChangeListener attaches it to every preference in the tree, and onCreate
 * attaches it to the two device-list entries.
 */
public class DMRSettings extends SettingsPreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * These keys must match the keys in R.xml.dmr_settings. onCreate looks preferences up by the
     * same literal strings instead of these constants, so renaming a key means changing both
     * places.
     */
    private static final String KEY_ALLSHARE_ONOFF = "dmr_onoff";
    private static final String KEY_DMR_DEVICE_NAME = "dmr_device_name";
    private static final String KEY_ALLSHARE_ACCEPTED_DEVICE = "dmr_accept_device";
    private static final String KEY_ALLSHARE_REJECTED_DEVICE = "dmr_reject_device";
    private static final String KEY_DMR_ACCESS_CONTROL = "dmr_access_control";

    /**
     * onCreate sets this to null and removes its preference from the screen, so every branch
     * guarded by mDeviceName != null is skipped here. The removed preference is also never reached
     * by registerPreferenceChangeListener's walk of the screen.
     */
    private EditTextPreference mDeviceName;
    /**
     * Its summary mirrors the selected entry; initPreferences sets it, and the handler sets it
     * again after a change.
     */
    private ListPreference mAccessControl;

    /**
     * Receives the action-bar switch and is resumed in onStart and paused in onStop. It is created
     * in onActivityCreated, so it is null before then.
     */
    private DMREnabler mDMREnabler;
    private Switch mEnabledSwitch;

    /**
     * This is the application context, not the activity. Binding and receiver registration are
     * tied to it, and unbinding and unregistering must use the same context to match.
     */
    private Context mContext;
    /**
     * Handed the name dialog in onResume and onPreferenceClick so it can control that dialog's
     * positive button.
     */
    private EditTextWatcher mDeviceNameWatcher;
    /**
     * Projection for the profile query in registerPreferenceChangeListener. Only index 1, the
     * display name, is read there; the trailing comments give each column's index.
     */
    protected static final String[] PROJECTION_CONTACT = new String[] {
        "_id", // 0
        "display_name", // 1
        "display_name_alt", // 2
        "sort_key", // 3
        "starred", // 4
        "contact_presence", // 5
        "contact_status", // 6
        "photo_id", // 7
        "photo_thumb_uri", // 8
        "lookup", // 9
        "phonetic_name", // 10
        "has_phone_number", // 11
        "sort_key_alt", // 12
        "link", // 13
        "is_user_profile", // 14
    };

    /**
     * Null until onServiceConnected delivers a proxy, and reset to null by onServiceDisconnected.
     * Callers test it before every remote call.
     */
    public IMediaRenderer mService = null;

    /**
     * Keeps the Wi-Fi popup from stacking: set when the popup is built, cleared by its OK button
     * or by cancelling it.
     */
    private boolean bWifiPopupShown = false;
    /**
     * Set as soon as bindService is called, before the connection arrives, so mIsBound being true
     * does not mean mService is ready.
     */
    private boolean mIsBound = false;
    /**
     * Remembers the exact ServiceConnection passed to bindService, because unbindService must
     * receive the same object.
     */
    private ServiceConnection mCurConnection;
    /**
     * Last on/off value handled by onPreferenceChange, used to drop a repeated value.
     * requestWifiSettingPopup resets it to false so that a retried "on" is processed again.
     */
    private boolean bFunctionState = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.v("Settings", "DMR Setting:   onCreate()");

        // Must run before addPreferencesFromResource so the inflated preferences read and persist
        // their values in the "pref_dmr" file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("pref_dmr");
        addPreferencesFromResource(R.xml.dmr_settings);

        mContext = getActivity().getApplicationContext();

        mDeviceName = null;
        // Removes the name preference from the screen and leaves mDeviceName null for the rest of
        // the fragment's life.
        getPreferenceScreen().removePreference(findPreference("dmr_device_name"));


        // The result is used without a null check, so the XML must contain this key and
        // "dmr_reject_device" or onCreate throws.
        Preference KeyAccept = findPreference("dmr_accept_device");
        KeyAccept.setOnPreferenceClickListener(this);

        Preference KeyReject = findPreference("dmr_reject_device");
        KeyReject.setOnPreferenceClickListener(this);

        mAccessControl = (ListPreference)findPreference("dmr_access_control");
        // A fresh instance always has mIsBound false, so the bind happens on every creation. The
        // flag only stops a second bind within the same instance.
        if (mIsBound == false) {
            Log.v("Settings", "DMR Setting:  MediaRenderer Service is not bound so bounding the serivce.");
            bindRemoteService();
        }
        // Registered in onCreate and unregistered in onDestroy, so the receivers stay active while
        // the fragment is stopped.
        setBroadcastReceiver();

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();

        // The switch needs an activity to be built, which is why it is created here and not in
        // onCreate. onStart then installs it into the action bar.
        mEnabledSwitch = new Switch(activity);
        // The initial checked state comes from the static DMREnabler.mIsON, before the enabler
        // attaches to the switch.
        mEnabledSwitch.setChecked(DMREnabler.mIsON);

        mDMREnabler = new DMREnabler(activity, mEnabledSwitch);


        final int padding = activity.getResources().getDimensionPixelSize(
                R.dimen.action_bar_switch_padding);
        // Right padding only, keeping the switch off the end edge of the action bar.
        mEnabledSwitch.setPadding(0, 0, padding, 0);

    }

    @Override
    public void onStart() {
        super.onStart();
        // mDMREnabler is created in onActivityCreated; the check covers a start without it.
        if (mDMREnabler != null) {
            mDMREnabler.resume();
        }

        final Activity activity = getActivity();
        // Passing DISPLAY_SHOW_CUSTOM as both value and mask changes only that bit and leaves the
        // other display options as they were.
        activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        activity.getActionBar().setCustomView(mEnabledSwitch, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.END));

    }

    @Override
    public void onStop() {

        Log.v("Settings", "DMR Setting:   onStop()");

        // Pausing the enabler before super.onStop mirrors the resume that follows super.onStart.
        if (mDMREnabler != null) {
            mDMREnabler.pause();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.v("Settings", "DMR Setting:   onDestroyView()");
        // The action bar belongs to the activity, so the switch would stay visible after this view
        // is gone unless it is cleared here.
        getActivity().getActionBar().setCustomView(null);
        super.onDestroyView();
    }

    public void onResume()
    {
        super.onResume();
        Log.v("Settings", "DMR Setting:   onResume()");
        // Each resume re-attaches the listeners and replays stored values through
        // onPreferenceChange. A stored "on" with Wi-Fi and Wi-Fi Direct both disconnected can
        // therefore show the Wi-Fi popup on resume.
        Map<String, ?> prefs = getPreferenceScreen().getSharedPreferences().getAll();
        registerPreferenceChangeListener(getPreferenceScreen(), prefs);
        initPreferences();


        // When the name dialog is open, OK is disabled while the edit text still equals the stored
        // name, so only an edited name can be confirmed.
        if (mDeviceName != null) {
            AlertDialog dialog = (AlertDialog)mDeviceName.getDialog();
            if(dialog != null)
            {
            mDeviceNameWatcher.setDialog(dialog,mContext);
            String currentText = mDeviceName.getEditText().getText().toString();

            Log.e("Settings", "DMR Setting: " + mDeviceName.getText()+ ", " + currentText);
            if(mDeviceName.getText().equals(currentText))
            {
                Log.i("Settings", "DMR Setting: device name button disabled!!");
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
            }
        }

    }

    public void onPause()
    {
        Log.v("Settings", "DMR Setting: onPause()");
        super.onPause();
    }

    /** {@inheritDoc} */
    public void onSaveInstanceState(Bundle unstate) {
        Log.v("Settings", "DMR Setting: onSaveInstanceState: "+unstate);
        super.onSaveInstanceState(unstate);
    }


    public void onDestroy()
    {
        // Unbinding and unregistering are both guarded by flags, so a repeated call does nothing
        // further.
        super.onDestroy();
        Log.v("Settings", "DMR Setting: onDestroy()");

        unBindRemoteService();
        unregisterBroadcastReceiver();
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder obj) {

            // asInterface wraps the binder in an IMediaRenderer proxy; a null result leaves the
            // screen as it was.
            mService = IMediaRenderer.Stub.asInterface(obj);
            Log.e("Settings", "ServiceConnection");
            if (mService == null) {
                Log.v("Settings", "mIMediaServer == null");
            } else {

                // Enables the screen, then re-registers listeners so stored values are replayed
                // now that mService is set. refreshPreferenceValues then pulls the current name
                // from the service.
                getPreferenceScreen().setEnabled(true);
                Map<String, ?> prefs = getPreferenceScreen().getSharedPreferences().getAll();
                registerPreferenceChangeListener(getPreferenceScreen(), prefs);
                refreshPreferenceValues();
            }
        }

        public void onServiceDisconnected(ComponentName className) {

                // Disables the whole screen until the service reconnects; with mService null,
                // later remote branches take their fallback paths.
                getPreferenceScreen().setEnabled(false);
                mService = null;
        }
    };


    private void bindRemoteService() {
            Log.i("Settings", "bindService");
            if( !mIsBound ){
                // Posts a message 200 ms later; the handler only logs for this code.
                mHandler.sendEmptyMessageDelayed(MSG_HANDLER_RESET_FUNCTION_STATE, 200);
                Log.i("Settings","service is not bound ");
                // The explicit package and class make the intent resolve only to that service
                // component.
                Intent i = new Intent("asfdmr.intent.action.bindDMRService");
                i.setClassName("com.sec.android.allshare.dmrservice", "com.sec.android.allshare.dmrservice.DMRServiceManager");
                i.addFlags(64);
                // Starting the service as well as binding to it keeps it running on its own after
                // this fragment unbinds.
                mContext.startService(i);
                // BIND_AUTO_CREATE creates the service if it is not running; BIND_ABOVE_CLIENT and
                // BIND_IMPORTANT raise its priority relative to this process.
                mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE|Context.BIND_ABOVE_CLIENT|Context.BIND_IMPORTANT);
                mCurConnection = mConnection;
                mIsBound = true;

            }
    }

    /**
     * Android does not call onServiceDisconnected for a normal unbind, so mService keeps its last
     * proxy after this runs.
     */
    private void unBindRemoteService()
    {
            Log.e("Settings", "unbindService");
            if( mIsBound == true) {
                    if(mCurConnection != null)
                        mContext.unbindService(mCurConnection);
                    mCurConnection = null;
                    mIsBound = false;
            }
    }

    private void requestWifiSettingPopup() {
        // Clearing the function state lets the user's next "on" pass the duplicate check in
        // onPreferenceChange.
        bFunctionState = false;
        if( bWifiPopupShown == false) {
            Log.v("Settings", "DMR Setting: requestWifiSettingPopup()");
            try {
                // The flag is set before the dialog is built. OK and cancel are the two paths that
                // clear it.
                bWifiPopupShown = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.dmr_connection_popup_title))
                .setMessage(getString(R.string.dmr_connection_popup_context))
                .setPositiveButton(R.string.dmr_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dia, int which) {
                                Log.w("Settings", "DMR Setting: Wifi AlertDialog Select : Positive");
                                bWifiPopupShown = false;
                            }
                        })

                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.w("Settings", "DMR Setting: Wifi AlertDialog Select : cancel");
                                bWifiPopupShown = false;
                            }
                        });
                builder.show();
            } catch (Exception err) {
                Log.e("Settings", "DMR Setting: requestWifiSettingPopup(): " + err);
                err.printStackTrace();
            }
        }
    }

    /**
     * Returns true so the click counts as handled. Only an exception escaping the branches returns
     * false.
     */
    public boolean onPreferenceClick(Preference prefer) {
        Log.v("Settings", "DMR Setting: onPreferenceClick(): " +prefer.getKey());
        boolean result = true;
        try{
            if(prefer.getKey().equals(KEY_DMR_DEVICE_NAME)) {
                Log.v("Settings", "DMR Setting: PreferenceClick :  KEY_DMR_DEVICE_NAME");

                AlertDialog dialog = (AlertDialog)mDeviceName.getDialog();

                if(dialog != null)
                {
                    // OK starts disabled and the text is fully selected, so typing replaces the
                    // old name. The watcher then re-enables OK once the text changes.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    ((EditTextPreference)prefer).getEditText().selectAll();

                    mDeviceNameWatcher.setDialog(dialog, mContext);


                }

            } else if(prefer.getKey().equals(KEY_ALLSHARE_ACCEPTED_DEVICE) || prefer.getKey().equals(KEY_ALLSHARE_REJECTED_DEVICE)) {

                Log.v("Settings", "DMR Setting: Accept or Reject Device name preference clicked");
                // Fetches the allowed devices from the service and shows them with permission type
                // true. Without a service, displayList shows the empty-list message.
                if(prefer.getKey().equals(KEY_ALLSHARE_ACCEPTED_DEVICE)) {
                    Log.v("Settings", "DMR Setting: onPreferenceClick(): KEY_ALLSHARE_ACCE;PTED_DEVICE ");
                    if(mService != null) {
                        try {
                            DeviceList device_list = mService.getAllowedDevices();
                            displayList(device_list, true);
                            }
                            catch (RemoteException e) {
                                Log.e("Settings", "DMR Setting: onPreferenceClick():  ACCEPTED_DEVICE  RemoteException" + e.getMessage());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.e("Settings", "DMR Setting: onPreferenceClick(): ACCEPTED_DEVICE Exception" + e.getMessage());
                                e.printStackTrace();
                            }
                    } else {
                        displayList(null, true);
                        Log.e("Settings", "DMR Setting: mService is null");
                    }
                }

                // Checked separately, not as an else, but the key cannot match both branches.
                // Denied devices are shown with permission type false.
                if(prefer.getKey().equals(KEY_ALLSHARE_REJECTED_DEVICE)) {
                    Log.v("Settings", "DMR Setting: onPreferenceClick(): REJECTED_DEVICE ");
                    if(mService != null) {
                        try {
                            DeviceList device_list = mService.getDeniedDevices();
                            displayList(device_list, false);
                            }
                            catch (RemoteException e) {
                                Log.e("Settings", "DMR Setting: onPreferenceClick(): REJECTED_DEVICE  RemoteException" + e.getMessage());
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.e("Settings", "DMR Setting: onPreferenceClick(): REJECTED_DEVICE Exception" + e.getMessage());
                                e.printStackTrace();
                            }
                    } else {
                        displayList(null, false);
                        Log.e("Settings", "DMR Setting: mService is null");
                    }
                }

            }
        }catch (Exception e) {
            Log.e("Settings", "DMR Setting: " + e);
            e.printStackTrace();
            result = false;
        }

        return result;
    }


    /**
     * Returning true lets the preference store newValue; result starts false, so keys not handled
     * below reject the change.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
                String key = preference.getKey();

                Log.v("Settings", "DMR Setting: Preference Changed: " + key + " : " + newValue);

                if (key.equals(KEY_ALLSHARE_ONOFF)) {

                    boolean value = (Boolean)newValue;
                    // A repeated value returns true only while the service is connected. Example:
                    // bFunctionState is true and a resume replays true, so the method returns
                    // mService != null without checking the network.
                    if (bFunctionState == value) {
                        Log.e("Settings", "DMR Setting: Duplicated on/off message: " + bFunctionState + ", "+ value);
                        return (mService != null);
                    }
                    bFunctionState = value;
                    result = true;
                    WifiManager wifiManager  = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiP2pManager wifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);

                    // Missing managers or a null value reject the change and skip the network
                    // checks.
                    if( wifiManager == null  || wifiP2pManager==null || newValue==null) {
                        Log.e("Settings", "DMR Setting: Check Wi-Fi State or Function state"+ wifiManager +wifiP2pManager +newValue );
                        result = false;
                    } else {
                        ConnectivityManager connManager = null;
                        connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfoWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo netInfoP2p = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
                        // Stays false, so the checks below depend only on Wi-Fi and Wi-Fi Direct
                        // state.
                        boolean bEthernetConnected = false;

                        // Only turning on is checked. A path that shows the Wi-Fi popup sets
                        // result to false; otherwise the change is accepted.
                        if ((Boolean)newValue) {

                                // Wi-Fi is known and neither CONNECTED nor VERIFYING_POOR_LINK.
                                // Example: Wi-Fi DISCONNECTED with Wi-Fi Direct CONNECTED shows no
                                // popup, but both disconnected shows it.
                                if( !bEthernetConnected && netInfoWifi != null &&
                                    !NetworkInfo.DetailedState.CONNECTED.equals(netInfoWifi.getDetailedState()) &&
                                    !NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfoWifi.getDetailedState() )
                                )
                                {

                                    if( netInfoP2p != null &&
                                            !NetworkInfo.DetailedState.CONNECTED.equals(netInfoP2p.getDetailedState() ) &&
                                            !NetworkInfo.DetailedState.VERIFYING_POOR_LINK.equals(netInfoP2p.getDetailedState() ))

                                    {
                                        Log.e("Settings", "DMR Setting: Wifi State : " + netInfoWifi.getDetailedState().toString()+
                                                                    ", WifiDirect State : " + netInfoP2p.getDetailedState().toString());
                                            requestWifiSettingPopup() ;
                                            result = false;

                                    }else if (netInfoP2p == null) {
                                        Log.e("Settings", "DMR Setting: Wifi State : netInfoP2p is null >> check p2p state");

                                            requestWifiSettingPopup() ;
                                            result = false;
                                    }
                                }else if (netInfoWifi == null) {
                                    Log.e("Settings", "DMR Setting: Wifi State : netInfoWifi is null >> check p2p state");

                                    if( netInfoP2p != null &&
                                            !NetworkInfo.DetailedState.CONNECTED.equals(netInfoP2p.getDetailedState() ))
                                    {
                                        Log.e("Settings", "DMR Setting:  WifiDirect State : " + netInfoP2p.getDetailedState().toString());
                                            requestWifiSettingPopup() ;
                                            result = false;
                                    }else if (netInfoP2p == null) {
                                        Log.e("Settings", "DMR Setting: Wifi State : netInfoP2p is null >> check p2p state");

                                            requestWifiSettingPopup() ;
                                            result = false;
                                    }
                                }
                        }
                    }
                }else  if (key.equals(KEY_DMR_DEVICE_NAME) && newValue != null && mDeviceName != null) {

                // The accepted length is 1 to 55 characters; an empty name or a 56-character name
                // is rejected before the service is asked.
                int length = newValue.toString().length();
                if(length <=0 || length >55) {
                    Log.e("Settings", "DMR Setting: Device name length error ");
                    return false;
                }

                String nName = null;
                String originalnName = mDeviceName.getText();
                if(mService != null) {
                    try {
                        nName = mService.getMediaRendererName();
                    } catch (RemoteException e) {
                        Log.e("Settings", "DMR Setting: getMediaRendererName : RemoteException"+e.getMessage());
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.e("Settings", "DMR Setting: getMediaRendererName : Exception"+e.getMessage());
                        e.printStackTrace();
                    }
               }else {
                    Log.e("Settings", "DMR Setting: mService is null");
                }
                // An unchanged name is rejected unless the service currently reports exactly
                // "[HomeSync]", in which case the same name is sent again.
                if( newValue.equals(originalnName) && !"[HomeSync]".equals(nName) ) {
                    result = false;
                    Log.v("Settings", "DMR Setting: Device name is same. return");
                    return result;
                }

                // Without a service, only the summary is updated and true is returned, so the name
                // is stored locally but not sent anywhere.
                if(mService == null) {
                    Log.e("Settings", "DMR Setting: mService is null");
                    mDeviceName.setSummary(checkDeviceName(newValue.toString()));
                    result =true;
                }else {
                    try {
                        // The summary is updated only after the service accepts the name. A
                        // RemoteException leaves result false, so the old text is kept.
                        mService.setMediaRendererName( newValue.toString() );
                        mDeviceName.setSummary(checkDeviceName(newValue.toString()));
                        result = true;
                    } catch (RemoteException e) {
                            Log.e("Settings", "DMR Setting: setMediaRendererName : RemoteException"+e.getMessage());
                            e.printStackTrace();
                    } catch (Exception e) {
                        Log.e("Settings", "DMR Setting: setMediaRendererName : Exception"+e.getMessage());
                        e.printStackTrace();
                    }

                }
            }  else if(key.equals(KEY_DMR_ACCESS_CONTROL)){
                Log.d("Settings","DMR Setting: key is dmr_access_control With previous value :"+mAccessControl.getValue());
                Log.d("Settings","DMR Setting: key is dmr_access_control With new entry :"+newValue);
                // The value is forwarded only when the service is connected, the value is a String
                // and it differs from the current value. Anything else returns false and keeps the
                // old selection.
                if (mService != null && (newValue instanceof String) && !newValue.equals(mAccessControl.getValue()))
                {
                    try {
                        Log.d("Settings","DMR Setting: saving the value"+newValue.toString());
                        mService.setDeviceAccessMode( newValue.toString() );
                        // A ListPreference stores its new value only after this listener returns
                        // true, so the summary refresh is delayed 200 ms to read the new entry.
                        mHandler.sendEmptyMessageDelayed(MSG_HANDLER_RESET_ACCESS_CONTROL_STATE, 200);
                        result = true;
                    } catch (RemoteException e) {
                            Log.e("Settings", "DMR Setting: KEY_DMR_ACCESS_CONTROL getMediaRendererName : RemoteException"+e.getMessage());
                            e.printStackTrace();
                    } catch (Exception e) {
                        Log.e("Settings", "DMR Setting: KEY_DMR_ACCESS_CONTROL  getMediaRendererName : Exception"+e.getMessage());
                        e.printStackTrace();
                    }
                }
                else
                {
                    return false;
                }
            }

        return result;
    }



    /**
     * Registers a onPreferenceChange listener for live updating summaries
     *
     * @param root
     *            The root PreferenceScreen object
     * @param prefs
     *            A map object containing the current values of the
     *            preferences
     */
    private void registerPreferenceChangeListener(PreferenceGroup root, Map<String, ?> prefs) {
        Log.v("Settings", "DMR Setting: registerPreferenceChangeListener");
        root.setOnPreferenceChangeListener(this);

        Preference pref;
        int nCount = root.getPreferenceCount();
        for (int i = 0; i < nCount; i++) {
            pref = root.getPreference(i);
            if (pref != null) {
                pref.setOnPreferenceChangeListener(this);

                // If the key-value pair is already in place the onPreferenceChange wont be called so init it here first

                if (pref.hasKey()) {
                    Object entry = prefs.get(pref.getKey());

                    // An unset on/off value stays null, so nothing is replayed and the function is
                    // treated as off.
                    if( pref.getKey().equals(KEY_ALLSHARE_ONOFF) && entry == null ) {
                        Log.i("Settings", "DMR Setting: Preference Init OFF");
                        entry = null;
                    } else if (pref.getKey().equals(KEY_DMR_DEVICE_NAME) && entry == null) {
                        // The default name is the system "device_name" setting passed through
                        // checkDeviceName. That returns a "[HomeSync]"-prefixed string for both
                        // null and non-null input.
                        String name = Settings.System.getString(getContentResolver(), "device_name");
                        String friendlyName = "";

                        name = checkDeviceName(name);

                        // checkDeviceName returns null only if it throws with a null input, so the
                        // profile and model fallback below is reached only in that case.
                        if (name != null) {
                            entry = name;
                        }
                        else {

                            Cursor cursor = mContext.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, PROJECTION_CONTACT, null, null, null);
                            try {
                                     // Every profile row is read and the last row's display name
                                     // wins; a null display name is only logged.
                                     while (cursor.moveToNext()) {
                                        friendlyName = cursor.getString(1);
                                        if (friendlyName != null) {
                                        Log.i("Settings", "DMR Setting: friendlyName : " + friendlyName);
                                        } else {
                                            Log.i("Settings", "DMR Setting: freindlyName is NULL");
                                            }
                                     }
                             } finally {
                                        cursor.close();
                             }

                            if ( Build.MODEL != null) {
                                Log.i("Settings", "DMR Setting: Set Default Device Name :" + Build.MODEL);
                                // Build.MODEL is the base name, and a non-empty profile name is
                                // appended in parentheses. Example: model "X1" and profile name
                                // "Owner" give "X1(Owner)".
                                entry =  Build.MODEL;
                            } else {
                                entry = getString(R.string.dmr_default_device_name);
                            }

                            if (friendlyName != null && friendlyName.length() != 0 )
                            {
                                entry = entry + "(" + friendlyName + ")";
                            }
                        }

                        mDeviceName.setText(entry.toString());
                    } else if(pref.getKey().equals(KEY_DMR_DEVICE_NAME)) {
                        // Every '/' is stripped from a stored name. Example: "Room/TV" becomes
                        // "RoomTV", and both the entry and the preference text are updated.
                        if (entry.toString().contains("/"))
                        {
                            String tmpstr = entry.toString().replaceAll("/", "");
                            entry = tmpstr;
                            mDeviceName.setText(tmpstr);
                            Log.i("Settings", "DMR Setting: Remove all '/': " + entry.toString());
                        }
                    }
                    // Only non-null entries are replayed, so unset keys other than the name never
                    // reach onPreferenceChange here.
                    if (entry != null) {
                        onPreferenceChange(pref, entry);
                    }
                }

                // Nested groups are walked with the same stored-values map.
                if (pref instanceof PreferenceGroup) {
                    registerPreferenceChangeListener((PreferenceGroup)pref, prefs);
                }
            }
        }
    }

    private void refreshPreferenceValues() {
        Log.v("Settings", "DMR Setting: refreshPreferenceValues()");
        try {
                String name = null;
                if(mService != null) {
                    try {
                        // Schedules a log-only message 150 ms later.
                        mHandler.sendEmptyMessageDelayed(MSG_HANDLER_RESET_FUNCTION_STATE, 150);
                        bWifiPopupShown = true;
                        bWifiPopupShown = false;

                        // The service's name is preferred. If the call fails or there is no
                        // service, the current preference text is used instead.
                        name = mService.getMediaRendererName();

                    } catch (RemoteException e) {
                        Log.e("Settings", "DMR Setting: refreshPreferenceValues getMediaRendererName : RemoteException"+e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Settings", "DMR Setting: mService is null");
                }


                if (mDeviceName != null) {
                    if (name == null) {
                            name =mDeviceName.getText();
                    }
                    String check_name = checkDeviceName(name);

                    // The text keeps the raw name, while the summary shows the checkDeviceName
                    // form.
                    mDeviceName.setText(name);
                    mDeviceName.setSummary(check_name);
                }
        } catch (Exception e) {
            Log.e("Settings", "DMR Setting: refreshPreferenceValues() preference variable :"+e);
            e.printStackTrace();
        }
    }

    private void initPreferences() {
        Log.v("Settings", "DMR Setting: initPreferences()");
        try {
            // Copies the selected entry into the summary; with no selection getEntry is null and
            // the summary is cleared.
            mAccessControl.setSummary(mAccessControl.getEntry());
            if(mService != null) {
                 mHandler.sendEmptyMessageDelayed(MSG_HANDLER_RESET_FUNCTION_STATE, 150);
            }

            if (mDeviceName != null) {
                mDeviceName.setSummary(checkDeviceName(mDeviceName.getText()));
            }
        } catch (Exception e) {
            Log.e("Settings", "DMR Setting: initPreferences() :"+e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the display form of a name. A name without the prefix gets "[HomeSync]" prepended:
     * "Den" becomes "[HomeSync]Den". A null name, or one already starting with "[HomeSync]",
     * becomes "[HomeSync]" plus Build.MODEL or the default-name string, so "[HomeSync]Den" also
     * maps to "[HomeSync]" plus the model.
     */
    private String checkDeviceName(String name){
        Log.v("Settings", "DMR Setting: checkDeviceName()");
        String newname = name;
        try {
            if( name==null || name.startsWith("[HomeSync]")) {
                if (Build.MODEL != null) {
                    return  "[HomeSync]" + Build.MODEL;
                }else {
                    return "[HomeSync]" + getString(R.string.dmr_default_device_name);
                }
            }else {
                newname =  "[HomeSync]" + name;
                Log.w("Settings", "DMR Setting: modify Device Name to : "+newname);
                return newname;
            }
        } catch (Exception e) {
            Log.e("Settings", "DMR Setting: checkDeviceName(): " + e);
            e.printStackTrace();
        }
        // Reached only after an exception, and returns the input unchanged.
        return newname;
    }

    private void setBroadcastReceiver() {
        Log.v("Settings", "DMR Setting: setBroadcastReceiver()");
        try {
            // The flag keeps this one receiver from being registered twice with the same filters.
            if( bRegisterReceiver == false) {
                    mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
                    mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("WIFI_P2P_CONNECTION_CHANGED_ACTION"));
                    // The receiver is registered three times with different filters. A single
                    // unregisterReceiver call removes all of them, so one flag is enough.
                    mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
                    bRegisterReceiver = true;
            }
        } catch (Exception e) {
            Log.e("Settings", "DMR Setting: Exception on setBroadcastReceiver"+e);
        }
    }

    private void unregisterBroadcastReceiver(){
        Log.v("Settings", "DMR Setting: unregisterBroadcastReceiver()");
        try {
            if(bRegisterReceiver == true){
                mContext.unregisterReceiver( mBroadcastReceiver );
                bRegisterReceiver = false;
            }
        } catch (Exception e){
            Log.e("Settings", "DMR Setting: Exception on unregisterBroadcastReceiver" + e);
        }

    }

    private boolean bRegisterReceiver = false;



    /**
     * Reads the Wi-Fi network state for the listed actions and logs it. It returns early when the
     * P2P manager or Wi-Fi info is missing and changes no preference state.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

         try{
            String action = intent.getAction();
            Log.w("DMR Setting: " , "mBroadcastReceiver: BroadcastReceiver onReceive(): " + action );

            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    || action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                    || action.equals("android.net.ethernet.ETH_STATE_CHANGED")) {


                 ConnectivityManager connManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                 NetworkInfo netInfoWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                 WifiP2pManager wifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
                 connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);

                // The Wi-Fi Direct NetworkInfo fetched above is not kept; only the Wi-Fi info is
                // checked and logged.
                if( wifiP2pManager == null || netInfoWifi==null) {
                    return;
                }
                else
                {
                    Log.w("Settings", "DMR Setting: intent: " + intent.getAction() +" state: " + netInfoWifi.getDetailedState());
                }
            }
         } catch (Resources.NotFoundException e) {
            Log.e("Settings", "DMR Setting: NotFoundException on broadcast receiver: " + e);
         } catch (Exception e) {
                Log.e("Settings", "DMR Setting: Exception on broadcast receiver: " + e);
         }

        }
    };


    private static final int MSG_HANDLER_RESET_FUNCTION_STATE = 5001;
    private static final int MSG_HANDLER_RESET_ACCESS_CONTROL_STATE = 5002;


    /**
     * The no-argument Handler uses the looper of the creating thread, which for a fragment field
     * is the main thread, so handleMessage may touch preferences.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.w("Settings", "DMR Setting: handleMessage() : " + msg.what);

            try {
                switch (msg.what)
                {
                    // This code is only logged; posting it changes no state.
                    case MSG_HANDLER_RESET_FUNCTION_STATE:
                        Log.w("Settings", "DMR Setting: HANDLER_RESET_FUNCTION_STATE");

                        Log.w("Settings", "DMR Setting: HANDLER_RESET_FUNCTION_STATE");
                        break;
                    case MSG_HANDLER_RESET_ACCESS_CONTROL_STATE:
                        Log.w("Settings", "DMR Setting: HANDLER_RESET_ACCESS_CONTROL_STATE 1 ");
                        // Runs after the ListPreference has stored its new value, so getEntry
                        // returns the newly chosen label.
                        mAccessControl.setSummary(mAccessControl.getEntry());
                        break;
                    default:
                        Log.w("Settings", "DMR Setting: Undefined handler message :"+msg.what);
                }
            } catch (Exception e) {
                Log.e("Settings", "DMR Setting: handleMessage EXCEPTION " +e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a dialog for the accepted list (true) or the rejected list (false). A null or empty
     * list shows a message with only Cancel. Otherwise each device appears as an unchecked item,
     * and OK asks the service to remove every checked device from the matching list.
     */
    public void displayList(DeviceList list,final boolean device_permission_type){
        Log.v("Settings", "DMR Setting: displayList with permission" + device_permission_type);
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        if(device_permission_type)
        {
            builder.setTitle(R.string.dmr_accept_device_title);
        }
        else
        {
             builder.setTitle(R.string.dmr_reject_device_title);
        }

        if(list == null || list.getDeviceList().isEmpty()) {
            Log.v("Settings", "DMR Setting: No deivce in list.");
            builder.setMessage(R.string.accept_list_empty_string);
        } else {

            // The arrays follow the list's iteration order, so item index i in the dialog refers
            // to device_list.get(i).
            final List device_list = list.getDeviceList();
            final List clickedList=new ArrayList();
            int list_size = device_list.size();
            final String[] str_devname=new String[list_size];
            final String[] str_devid= new String[list_size];
            boolean[] bselected_items=new boolean[list_size];
            int i=0;
            for(Iterator it = device_list.iterator(); it.hasNext();) {

                Device device = (Device) it.next();
                str_devname[i]=device.deviceName;
                str_devid[i] = device.deviceID;
                bselected_items[i]= false;
                i++;
            }

            builder.setMultiChoiceItems(str_devname,bselected_items,new DialogInterface.OnMultiChoiceClickListener()
              {

                @Override
                public void onClick(DialogInterface dialog, int whichButton,boolean isChecked)
                {
                    AddToClickedList(whichButton,isChecked);
                }
                private void AddToClickedList(int whichButton, boolean isChecked)
                {
                    Log.i("Settings", "Add To Clicked List");
                    if(isChecked)
                    {
                        // Checking adds the Device at that index, and unchecking removes it, which
                        // relies on Device.equals. Checking, unchecking and checking again leaves
                        // one entry.
                        clickedList.add(device_list.get(whichButton));
                    }
                    else
                    {
                        clickedList.remove(device_list.get(whichButton));
                    }
                 }
            });
            builder.setPositiveButton(R.string.splitwakelocks_reset_action,new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Log.i("Settings", "Delete Clicked");
                        DeleteList();
                    }

                    private void DeleteList() {

                     for(Iterator it=clickedList.iterator();it.hasNext();) {
                         Device device = (Device) it.next();
                         if(mService != null ) {
                            try{
                            // The list name is "ALLOWED_LIST" for the accepted dialog and
                            // "DENIED_LIST" for the rejected one. A failure on one device is
                            // logged, and the loop continues with the rest.
                            mService.removeDevice(device_permission_type == true?"ALLOWED_LIST":"DENIED_LIST",device.deviceID);
                            }catch (RemoteException e) {
                              Log.e("Settings", "RemoteException while deleting the item form the list" + e.getMessage());
                              e.printStackTrace();
                            } catch (Exception e) {
                                Log.e("Settings", "Exception while deleting the item form the list" + e.getMessage());
                                e.printStackTrace();
                             }
                          } else {
                              Log.e("Settings", "mService is null while deleting the item form the list");
                          }

                        }
                    }
                });
        }

        // Cancel only logs; the checked items are discarded with the dialog.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
             @Override
            public void onClick(DialogInterface dialog, int which)
             {
                   Log.i("Settings", "Cancel Clicked");
              }
         });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

}
