/*
 * Builds and drives an AlertDialog for adding, editing, connecting to or viewing the details of a
 * Wi‑Fi network, then turns the dialog's fields back into a WifiConfiguration. onCreate inflates
 * the layout and shows fields and button labels based on four things: whether an AccessPoint was
 * given, whether it is saved (networkId other than -1) or connected, and the edit and details
 * flags. Along the way it sets several static flags on WifiSettings. Spinner selections, checkbox
 * changes and text watchers all lead to enableSubmitIfAppropriate, which re-validates the
 * password, SSID, static IP and proxy fields and enables or disables the connect and save buttons.
 * That validation refills the shared mLinkProperties, mIpAssignment and mProxySettings that
 * getConfig copies into the config it returns. Enterprise policy from EnterpriseDeviceManager can
 * hide the show-password toggle and lock the fields of enterprise networks.
 */
package com.android.settings_ex.wifi;

import android.app.AlertDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkUtils;
import android.net.ProxyInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.IpConfiguration.IpAssignment;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.IpConfiguration.ProxySettings;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiEnterpriseConfig.Eap;
import android.net.wifi.WifiEnterpriseConfig.Phase2;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.secutil.Debug;
import android.os.Handler;
import android.security.Credentials;
import android.security.KeyStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.ProxySelector;
import com.android.settings_ex.R;
import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The dialog is its own TextWatcher for the prefix length and proxy fields, its own spinner
 * listener and its own checkbox listener; the SSID and password fields use the separate watchers
 * further down, which also cap their byte length.
 */
class WifiVzwDialog extends AlertDialog implements TextWatcher,
        AdapterView.OnItemSelectedListener, TwCompoundButton.OnCheckedChangeListener {
    private View mView;    //all content
    /**
     * Created lazily by showSecurityFields the first time a secured type is shown, and stays null
     * while only an open network has been shown; enableSubmitIfAppropriate logs that case and
     * skips all password checks.
     */
    public EditText mPasswordView;
    /**
     * Assigned only for a new network or in edit mode; otherwise it stays null and every SSID
     * check in enableSubmitIfAppropriate is skipped.
     */
    public EditText mSsidView;
    private Spinner mSecuritySpinner; //security type spinner
    private final AccessPoint mAccessPoint;
    /**
     * Both phase 2 adapters are built once in onCreate; showEapFieldsByMethod attaches one of them
     * to mPhase2Spinner, so the phase 2 position read in getConfig is an index into whichever
     * adapter is attached at that moment.
     */
    private ArrayAdapter<String> PHASE2_PEAP_ADAPTER;
    private ArrayAdapter<String> PHASE2_FULL_ADAPTER;
    private Spinner mEapMethodSpinner; //eap method spinner
    private Spinner mPhase1Spinner;
    private Spinner mPhase2Spinner; //eap phase2 spinner
    private ArrayAdapter<String> mPhase2Adapter;
    private Spinner mEapCaCertSpinner; //eap CA Certificate spinner
    private Spinner mEapUserCertSpinner; //eap User Certificate
    private TextView mEapIdentityView; //identity
    private TextView mEapAnonymousView; //eap anonymous view
    /**
     * Doubles as the security spinner position: onItemSelected copies the position in unchanged,
     * so the order of the network_security_vzw array must match the AccessPoint.SECURITY_* values
     * used in the switches below.
     */
    public int mAccessPointSecurity; //security value
    final boolean mEdit;
    final boolean details;
    final boolean manageNetwork;
    String mTempSsid;
    String mTempPassworld;
    /**
     * Set to 1 only by the five-argument constructor; onCreate uses it once to choose the cancel
     * or forget button and then resets it to 0.
     */
    private int mConnectedAPEdit = 0; //edit saved connected ap
    /**
     * Label of the first entry in both certificate spinners; onCreate replaces it with the
     * localized string before any spinner is filled, and getConfig turns a selected label back
     * into an empty alias.
     */
    private String unspecifiedCert = "unspecified";
    private Spinner mIpSettingsSpinner;
    private EditText mIpAddressView;
    private EditText mGatewayView;
    private TextView mNetworkPrefixLengthView;
    private EditText mDns1View;
    private EditText mDns2View;
    /**
     * Created in onCreate; text watchers post enableSubmitIfAppropriate through it so the check
     * runs after the current text change has finished, which means no watched field may change
     * before onCreate runs.
     */
    private Handler mTextViewChangedHandler;
    /**
     * Recomputed from the IP spinner on every call to ipAndProxyFieldsAreValid; UNASSIGNED only
     * until the first validation.
     */
    private IpAssignment  mIpAssignment = IpAssignment.UNASSIGNED;
    private Spinner mProxySettingsSpinner;
    private TextView mProxyHostView;
    private TextView mProxyPortView;
    private TextView mProxyExclusionListView;
    private ProxySettings mProxySettings = ProxySettings.UNASSIGNED;
    /**
     * Cleared and refilled on every validation; getConfig puts a new LinkProperties instance built
     * from it into each returned config.
     */
    private LinkProperties mLinkProperties = new LinkProperties();
    /**
     * Stays true until the first parsable static IP address is validated; generateBlankFields then
     * runs once and never again for this dialog instance.
     */
    private boolean mAutoGenFirstTime = true;
    /**
     * Static, so the value outlives the dialog; getConfig stores the raw typed WEP or PSK password
     * here whenever the password field is not empty.
     */
    public static String ConnectedPassword = " ";
    public static String ConnectedCorrectPassword = " ";
    /**
     * Never assigned in this class; onCreate reads it to decide the buttons of a saved network
     * that is not connected (nonzero for the close button, exactly 1 for the connect button and
     * prompt).
     */
    public static int  Remembered = 0;
    /**
     * onCreate sets bEdit to 1 and previousssid to the network's SSID every time it opens in edit
     * mode; nothing in this class resets them.
     */
    public static int bEdit = 0;
    public static String previousssid = null;
    public static String changedssid = null;
    /**
     * Kept mutually exclusive by onCheckedChanged and showKeyMgmtFields; getConfig picks the FT or
     * CCKM key management from them instead of the default WPA set.
     */
    private boolean mIsCheckedFt = false;
    private boolean mIsCheckedCckm = false;
    /**
     * Fetched in onCreate before any show*Fields call; showSecurityFields, showIpConfigFields,
     * showProxyFields and onCheckedChanged all query its WifiPolicy.
     */
    private EnterpriseDeviceManager mEDM = null;

    /**
     * True unless Debug.isProductShip() returns 1; it gates only the verbose logs in
     * enableSubmitIfAppropriate.
     */
    private static final boolean DBG = (Debug.isProductShip() != 1);
    /**
     * Both toasts are created on the first overflow and then reused, so repeated overflows show
     * the same toast again rather than queueing new ones.
     */
    private Toast pToast;
    private Toast sToast;

    /**
     * Used for the normal add, connect and edit flows; mConnectedAPEdit stays 0, so the
     * saved-network cancel or forget override in onCreate is not applied, and a null access point
     * starts as SECURITY_NONE.
     */
    WifiVzwDialog(Context context, DialogInterface.OnClickListener listener,
             AccessPoint accessPoint, boolean edit) {
        super(context);
        mEdit = edit;
        details = false;
        manageNetwork = false;
        mListener = listener;
        mAccessPoint = accessPoint;
        mConnectedAPEdit = 0;
        mAccessPointSecurity = (accessPoint == null) ? AccessPoint.SECURITY_NONE :
            accessPoint.security;
        Log.i("WifiVzwDialog","WifiVzwDialog: edit ( "+edit+" )");
    }

    /**
     * Same as the four-argument form but also takes the details flag and sets mConnectedAPEdit to
     * 1, which makes onCreate override the negative button with cancel or forget according to
     * WifiSettings.mManageNetworkConnected.
     */
    WifiVzwDialog(Context context, DialogInterface.OnClickListener listener,
                    AccessPoint accessPoint, boolean edit, boolean details) {
        super(context);
        mEdit = edit;
        this.details = details;
        manageNetwork = false;
        mListener = listener;
        mAccessPoint = accessPoint;
        mConnectedAPEdit = 1;
        mAccessPointSecurity = (accessPoint == null) ? AccessPoint.SECURITY_NONE :
            accessPoint.security;
        Log.i("WifiVzwDialog","WifiVzwDialog: edit ( "+edit+" )  details ( "+details+" )");
    }

    /**
     * One listener is shared by every button, so it tells the buttons apart only by the button
     * constant it receives.
     */
    private final DialogInterface.OnClickListener mListener;

    /**
     * Button labels are set repeatedly across the branches below; for each slot the last setButton
     * call before super.onCreate decides the label, so the order of these blocks matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("WifiVzwDialog", ("onCreate()"));
        mTextViewChangedHandler = new Handler();

        final Context context = getContext();
        final Resources res = context.getResources();
        // Looked up by the service name string; the later policy checks call getWifiPolicy() on it
        // without a null check.
        mEDM = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        mView = getLayoutInflater().inflate(R.layout.wifi_settings_dialog, null);
        setView(mView);
        setInverseBackgroundForced(true);

        /* pick a security */
        mSecuritySpinner = (Spinner) mView.findViewById(R.id.security);
        mSecuritySpinner.setOnItemSelectedListener(this);
        // The order of this array defines the security indexes stored in mAccessPointSecurity when
        // the user picks an entry.
        ArrayAdapter<CharSequence> SecurityAdapter = new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_item, context.getResources().getStringArray(
                R.array.network_security_vzw));
        SecurityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSecuritySpinner.setAdapter(SecurityAdapter);

        PHASE2_PEAP_ADAPTER = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                        context.getResources().getStringArray(R.array.wifi_peap_phase2_entries_vzw));
        PHASE2_PEAP_ADAPTER.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        PHASE2_FULL_ADAPTER = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                        context.getResources().getStringArray(R.array.wifi_phase2_entries_vzw));
        PHASE2_FULL_ADAPTER.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Must be set before loadCertificates runs, because that method copies this label into the
        // certificate spinners.
        unspecifiedCert = context.getString(R.string.wifi_unspecified_vzw);

        mIpSettingsSpinner = (Spinner) mView.findViewById(R.id.ip_settings);
        mIpSettingsSpinner.setOnItemSelectedListener(this);
        mProxySettingsSpinner = (Spinner) mView.findViewById(R.id.proxy_settings);
        mProxySettingsSpinner.setOnItemSelectedListener(this);

        final TextView infoMsg = ((TextView) mView.findViewById(R.id.info_msg));

        // A new network gets an editable SSID; getConfig later marks such a network as hidden.
        if (mAccessPoint == null) { //setup new network
            Log.d("WifiVzwDialog", ("onCreate: mAccessPoint == null"));
            mView.findViewById(R.id.type).setVisibility(View.VISIBLE);
            mSsidView = ((EditText) mView.findViewById(R.id.ssid));

            mSsidView.addTextChangedListener(ssidWatcher);

            // Security fields are not shown directly here; they appear once the security spinner
            // reports a selection to onItemSelected.
            showIpConfigFields();
            showProxyFields();
            showKeyMgmtFields();
            mView.findViewById(R.id.advance_label).setVisibility(View.VISIBLE);
            TwCheckBox ctAdvancedCheck = (TwCheckBox) mView.findViewById(R.id.advance_checkbox);
            ctAdvancedCheck.setOnCheckedChangeListener(this);

            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_connect_vzw),
                    mListener);
            setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.wifi_save_vzw),
                    mListener);
            // Keeps the keyboard open and lets the dialog resize so the SSID field stays reachable
            // while typing.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else { //setup saved network
            // A scanned or saved network: status rows go into the info group, which is only made
            // visible for details or while connecting.
            setTitle(R.string.wifi_input_ssid_text);
            final ViewGroup group = (ViewGroup) mView.findViewById(R.id.info);
            Log.d("WifiVzwDialog", ("onCreate: details "+details));

            // The status row is added only when the access point reports a state.
            DetailedState state = mAccessPoint.getState();
            if (state != null) {
                addRow(group, R.string.wifi_status, Summary.get(getContext(), state));
            }

            addRow(group, R.string.wifi_security_vzw, this.mAccessPoint.getSecurityString(false));

            // A level of -1 means there is no signal reading; otherwise the level indexes the
            // wifi_signal_vzw labels, so level 2 shows the third label, and a level above the
            // last index is clamped to it.
            int level = mAccessPoint.getLevel();
            if (level != -1) {
                String[] signal = res.getStringArray(R.array.wifi_signal_vzw);
                if (level >= signal.length) {
                    Log.e("WifiVzwDialog", "Force level of wifi signal");
                    level = signal.length - 1;
                }
                addRow(group, R.string.wifi_signal_vzw, signal[level]);
            }

            WifiInfo info = mAccessPoint.getInfo();
            if (info != null) {
                addRow(group, R.string.wifi_speed, info.getLinkSpeed() + WifiInfo.LINK_SPEED_UNITS);
                int ipAddr = info.getIpAddress();
                // An address of 0 means none is assigned, so the row is left out; formatIpAddress
                // turns the int into dotted form.
                if (ipAddr != 0) {
                    addRow(group, R.string.wifi_ip_address_vzw, Formatter.formatIpAddress(ipAddr));
                }
            }

            /* operator name and venue name for the connected network */
            if (state == DetailedState.CONNECTED && mAccessPoint.networkId != -1) {
                WifiConfiguration config_details = mAccessPoint.getConfig();
                if (config_details != null) {
                    if (android.net.wifi.WifiConfigurationSec.getHS20OperatorName(config_details) != null) {
                        addRow(group,R.string.wifi_hs20_app_operatorname, android.net.wifi.WifiConfigurationSec.getHS20OperatorName(config_details));
                    }
                    if (android.net.wifi.WifiConfigurationSec.getHS20VenueName(config_details) != null) {
                        addRow(group,R.string.wifi_hs20_app_venuename, android.net.wifi.WifiConfigurationSec.getHS20VenueName(config_details));
                    }
                }
            }

            // Set when the saved config uses a static IP, a static proxy or a PAC proxy, so that
            // in edit mode the advanced section opens already expanded.
            boolean showAdvancedFields = false;
            if (mAccessPoint.networkId != -1) {
                Log.d("WifiVzwDialog", ("network id is valid"));
                setTitle(R.string.wifi_input_ssid_text);
                /* Show the SSID */
                if(!details && !mEdit) {
                    infoMsg.setText(mAccessPoint.ssid);
                    infoMsg.setVisibility(View.VISIBLE);
                }

                WifiConfiguration config = mAccessPoint.getConfig();
                // Spinner position 1 means static and 0 means DHCP, the same mapping
                // ipAndProxyFieldsAreValid uses when it reads the spinner back.
                if (config.getIpAssignment() == IpAssignment.STATIC) {
                    Log.d("WifiVzwDialog", ("ip assignment static"));
                    mIpSettingsSpinner.setSelection(1);
                    showAdvancedFields = true;
                } else {
                    mIpSettingsSpinner.setSelection(0);
                }

                if (config.getProxySettings() == ProxySettings.STATIC) {
                    Log.d("WifiVzwDialog", ("proxy static"));
                    mProxySettingsSpinner.setSelection(1);
                    showAdvancedFields = true;
                } else if (config.getProxySettings() == ProxySettings.PAC) {
                    mProxySettingsSpinner.setVisibility(View.GONE);
                    TextView pacFileUrl = (TextView) mView.findViewById(R.id.proxy_pac_file_url);
                    pacFileUrl.setVisibility(View.VISIBLE);
                    pacFileUrl.setText(context.getString(R.string.proxy_pac_file_url) +
                                       config.getHttpProxy().getPacFileUrl());
                    showAdvancedFields = true;
                } else {
                    mProxySettingsSpinner.setSelection(0);
                }
            }

            // Only the details view shows the info rows and uses the SSID as its title.
            if (details) {
                setTitle(mAccessPoint.ssid);
                group.setVisibility(View.VISIBLE);
            } else {
                group.setVisibility(View.GONE);
            }
            // Unsaved networks and edit mode get the full editable form; a saved network opened
            // without edit keeps these fields hidden.
            if (mAccessPoint.networkId == -1 || mEdit) { //new network
                setTitle(mAccessPoint.ssid);
                showSecurityFields();
                showIpConfigFields();
                showProxyFields();
                showKeyMgmtFields();

                mView.findViewById(R.id.advance_label).setVisibility(View.VISIBLE);
                TwCheckBox ctAdvancedCheck = (TwCheckBox) mView.findViewById(R.id.advance_checkbox);
                ctAdvancedCheck.setOnCheckedChangeListener(this);

                if (showAdvancedFields) {
                    ((TwCheckBox) mView.findViewById(R.id.advance_checkbox)).setChecked(true);
                    mView.findViewById(R.id.lyt_advanced).setVisibility(View.VISIBLE);
                }
            }

            // Edit mode pre-fills the SSID and selects the saved security index, then offers
            // connect and save instead of the view buttons.
            if (mEdit) {
                mView.findViewById(R.id.type).setVisibility(View.VISIBLE);
                mSsidView = ((EditText) mView.findViewById(R.id.ssid));
                mSsidView.setText(mAccessPoint.ssid);
                mSsidView.addTextChangedListener(ssidWatcher);
                ((Spinner) mView.findViewById(R.id.security)).setSelection(mAccessPoint.security);
                ((Spinner) mView.findViewById(R.id.security)).setOnItemSelectedListener(this);
                // Recorded in WifiSettings' static flag, which the connected-view branch below
                // sets back to true.
                WifiSettings.vzwViewFlag = false;
                Log.i("WifiVzwDialog", "vzwViewFlag sets to false - onCreate, mEdit is true");
                setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_connect_vzw), mListener);
                setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.wifi_save_vzw), mListener);
                Log.d("WifiVzwDialog", ("EDIT true connect and submit btn set "));

                previousssid = mAccessPoint.ssid;
                bEdit = 1 ;
                // For an enterprise network whose policy forbids user changes, the SSID and
                // security cannot be edited; the show*Fields methods apply the same lock to their
                // own fields.
                if(mEDM.getWifiPolicy().isEnterpriseNetwork(AccessPoint.convertToQuotedString(mAccessPoint.ssid))) {
                    if (!mEDM.getWifiPolicy().getAllowUserPolicyChanges()) {
                        mSsidView.setEnabled(false);
                        mSecuritySpinner.setEnabled(false);
                    }
                }
            } else {
                /* EDIT : false*/
                if (state == null && level != -1) {
                    if (mAccessPoint.security == AccessPoint.SECURITY_NONE) {
                        /* Show a message for an open network */
                        infoMsg.setText(context.getString(R.string.wifi_please_input_name_password_vzw, mAccessPoint.ssid));
                        infoMsg.setVisibility(View.VISIBLE);
                    } else if (mAccessPoint.networkId != -1) {
                        infoMsg.setText(context.getString(R.string.wifi_please_insert_password_vzw,mAccessPoint.ssid));
                        infoMsg.setVisibility(View.VISIBLE);
                    }
                    setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_connect_vzw),mListener);
                    Log.d("WifiVzwDialog",("EDIT false state null set connect button "));
                } else{
                    // Any other non-edit case hides the IP section entirely.
                    mView.findViewById(R.id.ip_fields).setVisibility(View.GONE);
                }

                // A connected saved network viewed without details turns the positive button into
                // disconnect.
                if (mAccessPoint.networkId != -1 && mAccessPoint.getState() == DetailedState.CONNECTED
                        && !manageNetwork && !details) {
                    setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_disconnect_vzw), mListener);
                }
            }
        }

        // A connected network that is not being edited gets close in details mode, or edit plus
        // close otherwise; both paths set the WifiSettings view and edit flags.
        if (mAccessPoint != null && mAccessPoint.getState() == DetailedState.CONNECTED && !mEdit) {
            if (details) {
                setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.wifi_close_vzw), mListener);

            } else {
                setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.wifi_edit_vzw), mListener);

                WifiSettings.vzwViewFlag = true;
                Log.i("WifiVzwDialog", "vzwViewFlag sets to true");
                setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.wifi_close_vzw), mListener);
                WifiSettings.forget_network = 0;
            }
            WifiSettings.vzwEditFlag = true;
        } else {
            if(mAccessPoint != null) {
                DetailedState state = mAccessPoint.getState();
                // While the network is connecting, authenticating or obtaining an address, the
                // info group is shown so the user can see its status row.
                if (state != null
                    && (state == DetailedState.CONNECTING || state == DetailedState.AUTHENTICATING || state == DetailedState.OBTAINING_IPADDR )) {
                    final ViewGroup group = (ViewGroup) mView.findViewById(R.id.info);
                    group.setVisibility(View.VISIBLE);
                }
            }
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.wifi_cancel_vzw), mListener);
        }

        // Runs once per dialog for the five-argument constructor and replaces the negative button
        // with cancel or forget according to WifiSettings.mManageNetworkConnected.
        if (mConnectedAPEdit == 1) {
            WifiSettings.vzwEditFlag = false;
            // A nonzero Remembered value turns the positive button into close for a network that
            // is not connected.
            if (Remembered != 0 && mAccessPoint != null && mAccessPoint.getState() != DetailedState.CONNECTED) {
                setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_close_vzw), mListener);
            }
            WifiSettings.edit_network = 1;
            if (WifiSettings.mManageNetworkConnected == 0) {
                setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.wifi_cancel_network_vzw), mListener);
                WifiSettings.cancel_network = 1;
            } else {
                setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.wifi_forget_vzw), mListener);
                WifiSettings.forget_network = 1;
            }
            mConnectedAPEdit = 0;
        }

        // A saved network that is not connected and not being edited always gets close and forget;
        // with Remembered equal to 1 it also gets connect and a prompt, and the info rows are
        // hidden.
        if (mAccessPoint != null && mAccessPoint.networkId != -1 && mAccessPoint.getState() != DetailedState.CONNECTED && !mEdit) {

            if(Remembered == 1) {
                setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_connect_vzw), mListener);
                final ViewGroup group = (ViewGroup) mView.findViewById(R.id.info);
                group.setVisibility(View.GONE);
                setInverseBackgroundForced(false);
                if (mAccessPoint.security == AccessPoint.SECURITY_NONE) {
                    /* Show a message for an open network */
                    infoMsg.setText(context.getString(R.string.wifi_please_input_name_password_vzw, mAccessPoint.ssid));
                    infoMsg.setVisibility(View.VISIBLE);
                } else {
                    infoMsg.setText(context.getString(R.string.wifi_please_insert_password_vzw,mAccessPoint.ssid));
                    infoMsg.setVisibility(View.VISIBLE);
                }
            }
            setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.wifi_close_vzw), mListener);
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.wifi_forget_vzw), mListener);
        }

        // Must come after every setView and setButton call above, because the AlertDialog builds
        // its layout and buttons here.
        super.onCreate(savedInstanceState);

        /* Buttons exist only once the dialog layout has been created */
        if((getButton(BUTTON_NEUTRAL) != null) && (getButton(BUTTON_POSITIVE) != null)){
            enableSubmitIfAppropriate();
        }
        // Resets the keyboard mode to resize only, dropping the visible state requested earlier
        // for new networks.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Inflates one name and value row against the group for layout parameters without attaching
     * it, then appends it, so rows appear in the order they are added.
     */
    private void addRow(ViewGroup group, int name, String value) {
        View row = getLayoutInflater().inflate(R.layout.wifi_dialog_row, group, false);
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.value)).setText(value);
        group.addView(row);
    }

    /**
     * Computes one enabled flag for both the save (neutral) and connect (positive) buttons; it
     * runs after every watched text change, spinner selection and at the end of onCreate. Example:
     * for a new PSK network with a 7-character password, passwordInvalid is set and the network is
     * unsaved, so both buttons are disabled; the eighth character enables them if the SSID is not
     * empty and the IP and proxy fields validate.
     */
    public void enableSubmitIfAppropriate() {
        if(DBG) Log.d("WifiVzwDialog", "enableSubmitIfAppropriate");
        Button submit = getButton(DialogInterface.BUTTON_NEUTRAL);
        Button connect = getButton(DialogInterface.BUTTON_POSITIVE);
        if((submit == null) && (connect == null)){
            Log.e("WifiVzwDialog", "submit button is not set");
        }else{
            boolean enabled = true;
            boolean passwordInvalid = false;

            boolean ssidInvalid = false;
            if (mPasswordView != null) {
                int length = mPasswordView.length();
                // WEP needs at least one character and PSK at least 8; e.g. a 7-character PSK
                // password is invalid here.
                if ((mAccessPointSecurity == AccessPoint.SECURITY_WEP && length == 0) ||
                        (mAccessPointSecurity == AccessPoint.SECURITY_PSK && length < 8)) {
                    if(DBG) Log.d("WifiVzwDialog", "password invalid");
                    passwordInvalid = true;
                } else if ((mAccessPoint != null && mAccessPoint.networkId != -1 &&
                            mAccessPointSecurity == AccessPoint.SECURITY_PSK) &&
                            (length == 0 || (length > 0 && length < 8))) {
                    if(DBG) Log.d("WifiVzwDialog", "password invalid (saved ap)");
                    passwordInvalid = true;
                }
            }else{
                Log.e("WifiVzwDialog", "mPasswordView is null");
            }
            int trimedSsidLenght = 0;
            /* EDIT : true */
            if (mSsidView != null) {
                //if ssid lenght is 0 then submit button shall never enabled.
                if(mSsidView.length() == 0){
                    ssidInvalid = true;
                    enabled = false;
                }
                // The trimmed length is used below, so an SSID of three spaces counts as empty
                // there.
                trimedSsidLenght = mSsidView.getText().toString().trim().length();
            }

            // In edit mode ssidInvalid means the SSID differs from the saved one, not that it is
            // malformed; any rename therefore requires a new password.
            if (mSsidView != null && mAccessPoint != null && mEdit && mSsidView.length() > 0) {
                if (mSsidView.getText().toString().equals(mAccessPoint.ssid)) {
                    ssidInvalid = false;
                } else {
                    ssidInvalid = true;
                }
            }

            if ((mPasswordView != null) && (mAccessPoint != null)) {
                // Editing with an empty password and unchanged security keeps the saved password,
                // because getConfig leaves the key unset for an empty field. If the SSID was
                // renamed, e.g. from home to home2, the password counts as invalid again until one
                // is typed.
                if (mEdit && mPasswordView.length() == 0 && mAccessPointSecurity == mAccessPoint.security) {
                    enabled = true;
                    passwordInvalid = false;
                    if(ssidInvalid) {
                        passwordInvalid = true;
                    }
                }

                if (mAccessPoint != null && mAccessPoint.networkId != -1) {
                    /* for a saved ap with unchanged security, hint that the saved password is kept */
                    if (mAccessPointSecurity == mAccessPoint.security && !ssidInvalid) {
                        mPasswordView.setHint(R.string.wifi_password_hint_saved_vzw);
                    } else {
                        mPasswordView.setHint(null);
                    }

                    // For any secured type, 8 or more characters clear the invalid flag of a saved
                    // network; e.g. a 10-digit WEP key passes here.
                    if((mAccessPointSecurity != AccessPoint.SECURITY_NONE) && (mPasswordView.length() >= 8)){
                        passwordInvalid = false;
                    }
                }
            }

            // Besides checking, this call refills mLinkProperties, mIpAssignment and
            // mProxySettings, which getConfig reads later.
            if (!ipAndProxyFieldsAreValid()) {
                enabled = false;
            }
            if(DBG) Log.d("WifiVzwDialog", "password invalid:" + passwordInvalid);
            // Outside edit mode an invalid password blocks only unsaved networks; a saved network
            // may connect with its stored key.
            if ((mAccessPoint == null || mAccessPoint.networkId == -1) && passwordInvalid) {
                enabled = false;
            }
            // A new network in edit mode whose SSID is only whitespace stays disabled, e.g. three
            // spaces have length 3 but a trimmed length of 0.
            if (mEdit && mAccessPoint == null && trimedSsidLenght == 0) {
                enabled = false;
            }
            if(mEdit && passwordInvalid) {
                enabled = false;
            }
            if (submit != null) {
                submit.setEnabled(enabled);
            }
            if (connect != null) {
                connect.setEnabled(enabled);
            }
        }
    }

    /**
     * Returns null for a saved network opened without edit; otherwise it builds a new config from
     * the current fields. It takes IP and proxy values from the last ipAndProxyFieldsAreValid run,
     * which enableSubmitIfAppropriate triggers after each change.
     */
    WifiConfiguration getConfig() {
        Log.d("WifiVzwDialog", ("getConfig()"));
        if (mAccessPoint != null && mAccessPoint.networkId != -1 && !mEdit) {
            return null;
        }

        WifiConfiguration config = new WifiConfiguration();
        // A manually added network takes its quoted SSID from the typed text.
        if (mAccessPoint == null) {
            config.SSID = AccessPoint.convertToQuotedString(
                    mSsidView.getText().toString());
            // If the user adds a network manually, assume that it is hidden.
            config.hiddenSSID = true;
        } else if (mAccessPoint.networkId == -1) {
            config.SSID = AccessPoint.convertToQuotedString(
                    mAccessPoint.ssid);
        } else {
            // A saved network in edit mode takes the possibly renamed SSID and keeps its existing
            // networkId.
            if (mEdit) {
                config.SSID = AccessPoint.convertToQuotedString(
                        mSsidView.getText().toString());
            }
            config.networkId = mAccessPoint.networkId;
        }

        // Any security index beyond EAP falls to the default branch and makes getConfig return
        // null.
        switch (mAccessPointSecurity) {
            case AccessPoint.SECURITY_NONE:
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                break;

            case AccessPoint.SECURITY_WEP:
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
                // An empty WEP field leaves wepKeys untouched, so editing without retyping writes
                // no new key.
                if (mPasswordView.length() != 0) {
                    ConnectedPassword = mPasswordView.getText().toString(); //connected network's password
                    int length = mPasswordView.length();
                    String password = mPasswordView.getText().toString();
                    // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                    if ((length == 10 || length == 26 || length == 58) &&
                        password.matches("[0-9A-Fa-f]*")) {
                        config.wepKeys[0] = password;
                    } else {
                       config.wepKeys[0] = '"' + password + '"';
                    }
                }
                break;

            case AccessPoint.SECURITY_PSK:
                if(mIsCheckedFt) {
                    // The key management bit set here carries the FT-PSK label in the code
                    // comment; without FT the plain WPA_PSK bit is used.
                    config.allowedKeyManagement.set(8); // FT-PSK
                } else {
                    config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                }

                if (mPasswordView.length() != 0) {
                    ConnectedPassword = mPasswordView.getText().toString(); //connected network's password
                    String password = mPasswordView.getText().toString();
                    // Exactly 64 hex digits are passed as a raw key; every other password is
                    // quoted as a passphrase, so 63 hex digits are still quoted.
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = '"' + password + '"';
                    }
                }
                break;

            case AccessPoint.SECURITY_EAP:
                // The FT box takes precedence over the CCKM box; with neither checked, both
                // WPA_EAP and IEEE8021X are set.
                if(mIsCheckedFt) {
                    config.allowedKeyManagement.set(9); // FT-EAP
                } else if(mIsCheckedCckm) {
                    config.allowedKeyManagement.set(7); // CCKM
                } else {
                    config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                    config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
                }
                config.enterpriseConfig = new WifiEnterpriseConfig();
                // Phase 1 is set to -1 and the PAC file to empty first, so only the FAST branch
                // below ends up with provisioning values.
                android.net.wifi.WifiConfigurationSec.setPhase1Method(config.enterpriseConfig, -1);
                android.net.wifi.WifiConfigurationSec.setPacFile(config.enterpriseConfig, "");
                // Spinner positions are used directly as EAP values, so the list order built in
                // showSecurityFields (PEAP, TLS, TTLS, PWD, SIM, AKA, FAST, LEAP) must match; FAST
                // is position 6 there.
                int eapMethod = mEapMethodSpinner.getSelectedItemPosition();
                int phase1Method = mPhase1Spinner.getSelectedItemPosition();
                int phase2Method = mPhase2Spinner.getSelectedItemPosition();
                config.enterpriseConfig.setEapMethod(eapMethod);
                switch (eapMethod) {
                    case Eap.PEAP:
                        // PEAP and FAST use the short phase 2 adapter, whose positions 0 to 2 are
                        // mapped to Phase2 constants as the case labels show; other positions are
                        // only logged.
                        switch (phase2Method) {
                            case 0://None
                                config.enterpriseConfig.setPhase2Method(Phase2.NONE);
                                break;
                            case 1://MSCHAPV2
                                config.enterpriseConfig.setPhase2Method(Phase2.MSCHAPV2);
                                break;
                            case 2://GTC
                                config.enterpriseConfig.setPhase2Method(Phase2.GTC);
                                break;
                            default:
                                Log.e("WifiVzwDialog", "Unknown phase2 method" + phase2Method);
                                break;
                        }
                        break;
                    case 6: // FAST
                        android.net.wifi.WifiConfigurationSec.setPhase1Method(config.enterpriseConfig, phase1Method);
                        // FAST alone stores the phase 1 position as the provisioning method and
                        // points at the fixed PAC file path.
                        android.net.wifi.WifiConfigurationSec.setPacFile(config.enterpriseConfig, "/data/misc/wifi/wpa_supplicant.pac");
                        switch (phase2Method) {
                            case 0://None
                               config.enterpriseConfig.setPhase2Method(Phase2.NONE);
                               break;
                            case 1://MSCHAPV2
                               config.enterpriseConfig.setPhase2Method(Phase2.MSCHAPV2);
                               break;
                            case 2://GTC
                               config.enterpriseConfig.setPhase2Method(Phase2.GTC);
                               break;
                            default:
                               Log.e("WifiVzwDialog", "Unknown phase2 method" + phase2Method);
                               break;
                       }
                       break;
                    default:
                        // Other methods pass the phase 2 position through unchanged, which relies
                        // on the full adapter's order matching the Phase2 values.
                        config.enterpriseConfig.setPhase2Method(phase2Method);
                        break;
                }

                // Picking the unspecified label stores an empty alias rather than the label text.
                String caCert = (String) mEapCaCertSpinner.getSelectedItem();
                if (caCert.equals(unspecifiedCert)) caCert = "";
                config.enterpriseConfig.setCaCertificateAlias(caCert);

                String clientCert = (String) mEapUserCertSpinner.getSelectedItem();
                if (clientCert.equals(unspecifiedCert)) clientCert = "";
                config.enterpriseConfig.setClientCertificateAlias(clientCert);

                config.enterpriseConfig.setIdentity(mEapIdentityView.getText().toString());
                config.enterpriseConfig.setAnonymousIdentity(mEapAnonymousView.getText().toString());

                // A visible password field updates the stored password only when something was
                // typed, keeping the saved one otherwise; a hidden field (TLS, SIM, AKA) stores
                // its text, which setPasswordInvisible has emptied.
                if (mPasswordView.isShown()) {
                    // Update only if it has been changed.
                    if (mPasswordView.length() > 0) {
                        config.enterpriseConfig.setPassword(mPasswordView.getText().toString());
                    }
                } else {
                    // clear password
                    config.enterpriseConfig.setPassword(mPasswordView.getText().toString());
                }
                break;

            default:
                return null;
        }
        // Bits 0 and 1 of the access point's secFlags are carried over into the config's matching
        // flag set; new networks get neither.
        if (mAccessPoint != null) { // not for new network
            if (mAccessPoint.secFlags.contains(1)) {
                 android.net.wifi.WifiConfigurationSec.samsungSpecificFlags(config).set(1);
            }
            if (mAccessPoint.secFlags.contains(0)) {
                 android.net.wifi.WifiConfigurationSec.samsungSpecificFlags(config).set(0);
            }
        }

        // These three come from the last validation pass rather than being read from the views
        // here.
        config.setProxySettings(mProxySettings);
        config.setIpAssignment(mIpAssignment);
        android.net.wifi.WifiConfigurationSec.setLinkProperties(config, new LinkProperties(mLinkProperties));

        return config;
    }

    /**
     * Rebuilds mLinkProperties from scratch and recomputes mIpAssignment and mProxySettings from
     * the spinners, where position 1 means static. Returns false at the first invalid static IP or
     * proxy field, in which case mLinkProperties may hold the entries added before the failure.
     */
    private boolean ipAndProxyFieldsAreValid() {
        mLinkProperties.clear();
        mIpAssignment =
        (mIpSettingsSpinner != null && mIpSettingsSpinner.getSelectedItemPosition() == 1) ?
        IpAssignment.STATIC : IpAssignment.DHCP;

        if (mIpAssignment == IpAssignment.STATIC) {
            int result = validateIpConfigFields(mLinkProperties);
            if (result != 0) {
                return false;
            }
        }

        mProxySettings =
        (mProxySettingsSpinner != null && mProxySettingsSpinner.getSelectedItemPosition() == 1) ?
        ProxySettings.STATIC : ProxySettings.NONE;
        if (mProxySettingsSpinner != null && mProxySettingsSpinner.getVisibility() == View.GONE
                && mAccessPoint != null && mAccessPoint.networkId != -1
                && mAccessPoint.getConfig().getProxySettings() == ProxySettings.PAC) {
            mProxySettings = ProxySettings.PAC;
            mLinkProperties.setHttpProxy(mAccessPoint.getConfig().getHttpProxy());
        }
        // The proxy fields are checked only once showProxyFields has created the host view, which
        // it does when static is first selected.
        if (mProxySettings == ProxySettings.STATIC && mProxyHostView != null) {
            String host = mProxyHostView.getText().toString();
            String portStr = mProxyPortView.getText().toString();
            String exclusionList = mProxyExclusionListView.getText().toString();
            int port = 0;
            int result = 0;
            // The port is parsed before ProxySelector.validate is called, so an empty port or one
            // like 80a yields the invalid-port result without validating the host.
            try {
                port = Integer.parseInt(portStr);
                result = ProxySelector.validate(host, portStr, exclusionList);
            } catch (NumberFormatException e) {
                result = R.string.proxy_error_invalid_port;
            }
            // A result of 0 means valid; any other value is a message resource id and only makes
            // the check fail here.
            if (result == 0) {
                ProxyInfo proxyProperties= new ProxyInfo(host, port, exclusionList);
                mLinkProperties.setHttpProxy(proxyProperties);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Pre-fills empty static-IP fields from the first address that parses. The prefix defaults to
     * 24 and is taken from the prefix field only when it holds a number from 0 to 32; an empty
     * prefix field gets the hint text.
     */
    private void generateBlankFields(InetAddress addr){
        Log.d("WifiVzwDialog","generateBlankFields");
        int prefixLength = 24;

        if (TextUtils.isEmpty(mNetworkPrefixLengthView.getText().toString())) {
            mNetworkPrefixLengthView.setText(getContext().getString(R.string.wifi_network_prefix_length_hint));
        } else {
            try {
                int typedLength = Integer.parseInt(mNetworkPrefixLengthView.getText().toString());
                if(0 <= typedLength && typedLength <= 32)
                    prefixLength = typedLength;
            } catch (NumberFormatException e) {
                // Ignore exception
            }
        }

        if (TextUtils.isEmpty(mGatewayView.getText().toString())) {
            try {
                InetAddress netPart = new android.net.IpPrefix(addr, prefixLength).getAddress();
                byte[] addr2 = netPart.getAddress();
                addr2[addr2.length - 1] = 1; // start from .1
                InetAddress gatewayAddress = InetAddress.getByAddress(addr2);
                mGatewayView.setText(gatewayAddress.getHostAddress());
            } catch (RuntimeException re) {
            } catch (UnknownHostException uhe) {
            }
        }

        // An empty first DNS field gets the hint value; the second DNS field is never filled in.
        if (TextUtils.isEmpty(mDns1View.getText().toString())) {
            mDns1View.setText(getContext().getString(R.string.wifi_dns1_hint));
        }
    }

    /**
     * Returns 0 when every static field parses, otherwise the message resource id of the first
     * error; it adds the address, the gateway route and DNS entries to linkProperties as it goes.
     * Before the IP views exist it reports success.
     */
    private int validateIpConfigFields(LinkProperties linkProperties) {
        if (mIpAddressView == null) return 0;

        String ipAddr = mIpAddressView.getText().toString();
        if (TextUtils.isEmpty(ipAddr)) return R.string.wifi_ip_settings_invalid_ip_address_vzw;

        InetAddress inetAddr;
        try{
            inetAddr = NetworkUtils.numericToInetAddress(ipAddr);

            // The auto-fill runs only for the first address that parses, so later edits to the
            // address never overwrite the gateway or DNS.
            if(mAutoGenFirstTime){
                mAutoGenFirstTime = false;
                /* Fill empty prefix length, gateway and DNS fields from the typed address */
                generateBlankFields(inetAddr);
            }
        } catch (IllegalArgumentException e) {
            return R.string.wifi_ip_settings_invalid_ip_address_vzw;
        }

        // The prefix must parse as 0 to 32; e.g. 24 is accepted, while 33, an empty field after
        // the first fill, or a non-number all return the prefix error.
        int networkPrefixLength = -1;
        try {
            String ipLength = mNetworkPrefixLengthView.getText().toString();
            if(TextUtils.isEmpty(ipLength)){
                if(mAutoGenFirstTime){
                    mNetworkPrefixLengthView.setText(getContext().getString(R.string.wifi_network_prefix_length_hint));
                }else{
                    return R.string.wifi_ip_settings_invalid_network_prefix_length;
                }
            }
            networkPrefixLength = Integer.parseInt(ipLength);
            if (networkPrefixLength < 0 || networkPrefixLength > 32) {
                return R.string.wifi_ip_settings_invalid_network_prefix_length;
            }
            linkProperties.addLinkAddress(new LinkAddress(inetAddr, networkPrefixLength));
        } catch (NumberFormatException e) {
            return R.string.wifi_ip_settings_invalid_network_prefix_length;
        }

        int result = 0;
        String gateway = mGatewayView.getText().toString();
        if (TextUtils.isEmpty(gateway)) {
            return R.string.wifi_ip_settings_invalid_gateway;
        }
        InetAddress gatewayAddr;
        try {
            gatewayAddr = NetworkUtils.numericToInetAddress(gateway);
        } catch (IllegalArgumentException e) {
            return R.string.wifi_ip_settings_invalid_gateway;
        }
        // The gateway is stored as a route through that address.
        linkProperties.addRoute(new RouteInfo(gatewayAddr));

        String dns = mDns1View.getText().toString();
        InetAddress dnsAddr = null;

        // At least one DNS field must be filled; both empty returns the DNS error.
        if (TextUtils.isEmpty(dns) && TextUtils.isEmpty(mDns2View.getText().toString())) {
            return R.string.wifi_ip_settings_invalid_dns;
        }
        if (!TextUtils.isEmpty(dns)) {
            try {
                dnsAddr = NetworkUtils.numericToInetAddress(dns);
            } catch (IllegalArgumentException e) {
                return R.string.wifi_ip_settings_invalid_dns;
            }
            linkProperties.addDnsServer(dnsAddr);
        } else {
            /* an empty first DNS is stored as the loopback address */
            linkProperties.addDnsServer(InetAddress.getLoopbackAddress());
        }

        // DNS 2 is optional and is added only when not empty; a value that does not parse returns
        // the DNS error.
        dns = mDns2View.getText().toString();
        if (dns.length() > 0) {
            try {
                dnsAddr = NetworkUtils.numericToInetAddress(dns);
            } catch (IllegalArgumentException e) {
                return R.string.wifi_ip_settings_invalid_dns;
            }
            linkProperties.addDnsServer(dnsAddr);
        }
        return result;
    }


    /**
     * Dispatches on the button id: the show-password toggle, the advanced section, and the
     * mutually exclusive FT and CCKM boxes.
     */
    public void onCheckedChanged(TwCompoundButton buttonView, boolean isChecked) {
        buttonView.playSoundEffect(SoundEffectConstants.CLICK);
        if (buttonView.getId() == R.id.show_password) {
            // When policy hides passwords, the field is forced to the hidden variation whatever
            // the box says, and the cursor moves to the end.
            if(mEDM.getWifiPolicy().getPasswordHidden()) {
                if (mPasswordView != null) {
                    mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPasswordView.setSelection(mPasswordView.getText().length());
                }
                Log.i("WifiVzwDialog", "onClick: EDM is called when the user clicks the show password");
            } else {
                // The cursor position is read before the input type change and restored after it,
                // so toggling visibility keeps the caret where it was.
                int pos = mPasswordView.getSelectionEnd();
                mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT |
                        (((TwCheckBox) buttonView).isChecked() ?
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_TEXT_VARIATION_PASSWORD));
                if (pos >= 0) {
                    mPasswordView.setSelection(pos);
                }
            }
        } else if(buttonView.getId() == R.id.advance_checkbox){
            if(isChecked){
                mView.findViewById(R.id.lyt_advanced).setVisibility(View.VISIBLE);
            }else{
                mView.findViewById(R.id.lyt_advanced).setVisibility(View.GONE);
            }
        } else if (buttonView.getId() == R.id.ft_psk) {
            mIsCheckedFt = ((TwCheckBox) buttonView).isChecked();
            if(mIsCheckedFt) {
                mIsCheckedCckm = false;
                ((TwCheckBox)mView.findViewById(R.id.cckm)).setChecked(false);
            }
        } else if (buttonView.getId() == R.id.cckm) {
            mIsCheckedCckm = ((TwCheckBox) buttonView).isChecked();
            if(mIsCheckedCckm) {
                mIsCheckedFt = false;
                ((TwCheckBox)mView.findViewById(R.id.ft_psk)).setChecked(false);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    /* Re-check the buttons after a watched text field has changed */
    @Override
    public void afterTextChanged(Editable editable) {
        mTextViewChangedHandler.post(
            new Runnable() {
                public void run() {
                    enableSubmitIfAppropriate();
                }
            });
    }

    /**
     * Caps the SSID at 32 bytes in the default charset: beforeTextChanged remembers the last text
     * that fit, and onTextChanged restores it when an edit goes over. Example: 30 bytes plus a
     * 5-byte paste gives 35, so the 30-byte text comes back, a toast appears and the cursor moves
     * to the end.
     */
    TextWatcher ssidWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().getBytes().length > 32) {
                // If no fitting snapshot exists the field is cleared; either setText call
                // re-enters this watcher with text that fits, so the restore does not repeat.
                if (mTempSsid != null && mTempSsid.getBytes().length <= 32) {
                    mSsidView.setText(mTempSsid);
                } else {
                    mSsidView.setText("");
                }

                if (sToast == null) {
                    Context conText = getContext();
                    sToast = Toast.makeText(conText,
                                        conText.getString(R.string.wifi_ssid_too_long_vzw, 32),
                                        Toast.LENGTH_SHORT);
                    sToast.show();
                } else {
                    // The existing toast is shown again only if it is not already on screen.
                    if (sToast != null && !sToast.getView().isShown()) {
                      sToast.show();
                    }
                }
                mSsidView.setSelection(mSsidView.getText().length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s != null && s.toString().getBytes().length <= 32) {
                mTempSsid = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs the check directly instead of posting it, unlike the other watchers.
            enableSubmitIfAppropriate();
        }
    };

    /**
     * Caps the password at 64 bytes the same way the SSID watcher caps the SSID; the toast text
     * quotes 8 as the minimum for PSK and 1 otherwise, and 200 as the maximum for EAP and 64
     * otherwise, while the cap applied stays 64 bytes.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().getBytes().length > 64) {
                if (mTempPassworld != null && mTempPassworld.getBytes().length <= 64) {
                    mPasswordView.setText(mTempPassworld);
                } else {
                    mPasswordView.setText("");
                }

                if (pToast == null) {
                    Context conText = getContext();
                    final int lowerBound = mAccessPointSecurity == AccessPoint.SECURITY_PSK ? 8 : 1;
                    final int higherBound = mAccessPointSecurity == AccessPoint.SECURITY_EAP ? 200 : 64;
                    pToast = Toast.makeText(conText,
                                        conText.getString(R.string.wifi_password_too_long_vzw, lowerBound, higherBound),
                                        Toast.LENGTH_SHORT);
                    pToast.show();
                } else {
                    if (pToast != null && !pToast.getView().isShown()) {
                      pToast.show();
                    }
                }
                mPasswordView.setSelection(mPasswordView.getText().length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s != null && s.toString().getBytes().length <= 64) {
                mTempPassworld = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            enableSubmitIfAppropriate();
        }
    };

    /**
     * A security change updates mAccessPointSecurity and redraws the security and key-management
     * sections. The last branch handles the IP settings spinner, the only other spinner that
     * reports here. Every selection ends with a button check.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (parent == mSecuritySpinner) {
            mAccessPointSecurity = position;
            showSecurityFields();
            showKeyMgmtFields();
        } else if (parent == mEapMethodSpinner) {
            showSecurityFields();
        } else if (parent == mProxySettingsSpinner) {
            showProxyFields();
        } else {
            showIpConfigFields();
        }
        enableSubmitIfAppropriate();
    }

    @Override
    public void onNothingSelected(AdapterView parent){
    }

    /**
     * Shows or hides the password and EAP sections for mAccessPointSecurity, creating the password
     * and EAP views on first need so their listeners are attached only once. In portrait the
     * keyboard is requested visible before the open-network branch may hide it again.
     */
    private void showSecurityFields() {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // For an open network the SSID becomes the last field: its IME action switches to done and
        // the input restarts so the keyboard picks that up.
        if (mAccessPointSecurity == AccessPoint.SECURITY_NONE) {
            mView.findViewById(R.id.security_fields).setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if (mSsidView != null) {
                mSsidView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                InputMethodManager imm = InputMethodManager.peekInstance();
                if (imm != null) imm.restartInput(mSsidView);
                mSsidView.requestFocus();
            }
        } else {
            if (mSsidView != null) {
                mSsidView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                InputMethodManager imm = InputMethodManager.peekInstance();
                if (imm != null) imm.restartInput(mSsidView);
            }

            mView.findViewById(R.id.security_fields).setVisibility(View.VISIBLE);

            // The password view and its watcher are set up only once, on the first secured
            // selection.
            if (mPasswordView == null) {
                mPasswordView = ((EditText) mView.findViewById(R.id.password));
                mPasswordView.addTextChangedListener(passwordWatcher);

                ((TwCheckBox) mView.findViewById(R.id.show_password)).setOnCheckedChangeListener(this);
                TwCheckBox mCheck = ((TwCheckBox)mView.findViewById(R.id.show_password));
                if(mCheck != null) {
                    // With passwords hidden by policy, the show-password box is hidden and
                    // unchecked.
                    if(mEDM.getWifiPolicy().getPasswordHidden()) {
                        mCheck.setVisibility(View.GONE);
                        mCheck.setChecked(false);
                    } else {
                        mCheck.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Non-EAP types show only the password rows and hide the EAP block.
            if (mAccessPointSecurity != AccessPoint.SECURITY_EAP) {
                mView.findViewById(R.id.eap).setVisibility(View.GONE);
                mView.findViewById(R.id.password_status).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.sec_fields).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.eap).setVisibility(View.VISIBLE);

                // The EAP views are built on the first EAP selection; the list order fixes the
                // method indexes used by getConfig and showEapFieldsByMethod, e.g. FAST is 6 and
                // LEAP is 7.
                if (mEapMethodSpinner == null) {
                    mEapMethodSpinner = (Spinner) mView.findViewById(R.id.method);
                    List eapMethodList = new ArrayList();
                    eapMethodList.add("PEAP");
                    eapMethodList.add("TLS");
                    eapMethodList.add("TTLS");
                    eapMethodList.add("PWD");
                    eapMethodList.add("SIM");
                    eapMethodList.add("AKA");
                    eapMethodList.add("FAST");
                    eapMethodList.add("LEAP");

                    ArrayAdapter eapMethodAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, eapMethodList);
                    eapMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mEapMethodSpinner.setAdapter(eapMethodAdapter);
                    mEapMethodSpinner.setOnItemSelectedListener(this);

                    mPhase1Spinner = (Spinner) mView.findViewById(R.id.phase1);
                    mPhase2Spinner = (Spinner) mView.findViewById(R.id.phase2);
                    mEapCaCertSpinner = (Spinner) mView.findViewById(R.id.ca_cert);
                    mEapUserCertSpinner = (Spinner) mView.findViewById(R.id.user_cert);
                    mEapIdentityView = (TextView) mView.findViewById(R.id.identity);
                    mEapAnonymousView = (TextView) mView.findViewById(R.id.anonymous);
                    // Both certificate spinners are filled before any saved alias is selected,
                    // since setSelection searches the attached adapter.
                    loadCertificates(mEapCaCertSpinner, Credentials.CA_CERTIFICATE);
                    loadCertificates(mEapUserCertSpinner, Credentials.USER_PRIVATE_KEY);

                    if (mAccessPoint != null && mAccessPoint.networkId != -1) {
                        WifiEnterpriseConfig config = mAccessPoint.getConfig().enterpriseConfig;

                        int eapMethod = config.getEapMethod();
                        int phase2Method = config.getPhase2Method();

                        // showEapFieldsByMethod runs before the phase 2 selection so that the
                        // adapter matching the method is attached first.
                        mEapMethodSpinner.setSelection(eapMethod);
                        showEapFieldsByMethod(eapMethod);

                        String prov1 = android.net.wifi.WifiConfigurationSec.getPhase1Method(config);
                        if (prov1 != null){
                            // The stored phase 1 string loses its fast_provisioning= prefix, so
                            // fast_provisioning=1 selects the phase 1 entry whose text is 1.
                            prov1= prov1.replaceAll("fast_provisioning=", "");
                            setSelection(mPhase1Spinner, prov1);
                        }

                        switch (eapMethod) {
                            case Eap.PEAP:
                            case 6: // FAST
                                // This reverses the phase 2 mapping in getConfig for PEAP and
                                // FAST; other methods select the stored value as a position.
                                switch (phase2Method) {
                                    case Phase2.NONE:
                                        mPhase2Spinner.setSelection(0);
                                        break;
                                    case Phase2.MSCHAPV2:
                                        mPhase2Spinner.setSelection(1);
                                        break;
                                    case Phase2.GTC:
                                        mPhase2Spinner.setSelection(2);
                                        break;
                                    default:
                                        Log.e("WifiVzwDialog", "Invalid phase 2 method " + phase2Method);
                                        break;
                                }
                                break;

                            default:
                                mPhase2Spinner.setSelection(phase2Method);
                                break;
                        }

                        setSelection(mEapCaCertSpinner, config.getCaCertificateAlias());
                        setSelection(mEapUserCertSpinner, config.getClientCertificateAlias());
                        mEapIdentityView.setText(config.getIdentity());
                        mEapAnonymousView.setText(config.getAnonymousIdentity());
                    } else {    //When user want to add a new EAP AP
                        mEapMethodSpinner.setSelection(0);
                        setSelection(mPhase1Spinner, "1");
                        showEapFieldsByMethod(0);
                    }
                } else {
                    // On later EAP selections the fields are redrawn for the method already
                    // chosen, without reloading certificates or saved values.
                    int selectedEapMethod = mEapMethodSpinner.getSelectedItemPosition();
                    showEapFieldsByMethod(selectedEapMethod);
                }

                // Enterprise networks whose policy forbids changes get their EAP method, phase 2
                // and certificate spinners locked.
                if(mAccessPoint != null && mAccessPoint.networkId != -1 ) {
                    if(mEDM.getWifiPolicy().isEnterpriseNetwork(AccessPoint.convertToQuotedString(mAccessPoint.ssid))) {
                        if (!mEDM.getWifiPolicy().getAllowUserPolicyChanges()) {
                            Log.v("WifiPolicy", "Enterprise Wifi settings not editable");
                            if(mEapMethodSpinner != null)
                                mEapMethodSpinner.setEnabled(false);
                            if(mPhase2Spinner != null)
                                mPhase2Spinner.setEnabled(false);
                            if(mEapCaCertSpinner != null)
                                mEapCaCertSpinner.setEnabled(false);
                            if(mEapUserCertSpinner != null)
                                mEapUserCertSpinner.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the common EAP rows and hides phase 1, then hides what each method does not use;
     * hidden fields are also reset, to position 0 or empty text, so getConfig does not save stale
     * values for them. Methods not listed keep the common rows only.
     */
    private void showEapFieldsByMethod(int eapMethod) {
        mView.findViewById(R.id.eap_method_fields).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.eap_identity).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.eap_ca_cert).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.password_status).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.sec_fields).setVisibility(View.VISIBLE);
        // Phase1 provisioning is shown only for FAST
        mView.findViewById(R.id.eap_phase1).setVisibility(View.GONE);

        switch (eapMethod) {
            case Eap.PEAP:
                // Reset adapter if needed
                if (mPhase2Adapter != PHASE2_PEAP_ADAPTER) {
                    mPhase2Adapter = PHASE2_PEAP_ADAPTER;
                    mPhase2Spinner.setAdapter(mPhase2Adapter);
                }
                mView.findViewById(R.id.type_phase2).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.eap_anonymous).setVisibility(View.VISIBLE);
                setUserCertInvisible();
                break;
            case Eap.TLS:
                // TLS cannot use password
                mView.findViewById(R.id.eap_user_cert).setVisibility(View.VISIBLE);
                setPhase2Invisible();
                setAnonymousIdentInvisible();
                setPasswordInvisible();
                break;
            case Eap.TTLS:
                if (mPhase2Adapter != PHASE2_FULL_ADAPTER) {
                    mPhase2Adapter = PHASE2_FULL_ADAPTER;
                    mPhase2Spinner.setAdapter(mPhase2Adapter);
                }
                mView.findViewById(R.id.type_phase2).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.eap_anonymous).setVisibility(View.VISIBLE);
                setUserCertInvisible();
                break;
            case Eap.PWD:
            // PWD and LEAP keep only identity and password.
            case 7: // LEAP
                setPhase2Invisible();
                setCaCertInvisible();
                setAnonymousIdentInvisible();
                setUserCertInvisible();
                break;
            // SIM and AKA need no user entry at all, so every input row is hidden and cleared.
            case Eap.SIM:
            case Eap.AKA:
                setPhase2Invisible();
                setCaCertInvisible();
                setUserCertInvisible();
                setIdentityInvisible();
                setAnonymousIdentInvisible();
                setPasswordInvisible();
                break;
            // FAST shows phase 1 provisioning and the short phase 2 list but no user certificate
            // or anonymous identity.
            case 6: // FAST
                mView.findViewById(R.id.eap_phase1).setVisibility(View.VISIBLE);
                if (mPhase2Adapter != PHASE2_PEAP_ADAPTER) {
                    mPhase2Adapter = PHASE2_PEAP_ADAPTER;
                    mPhase2Spinner.setAdapter(mPhase2Adapter);
                }
                mView.findViewById(R.id.type_phase2).setVisibility(View.VISIBLE);
                setUserCertInvisible();
                setAnonymousIdentInvisible();
                break;
        }
    }

    /**
     * Resetting to position 0 means a hidden phase 2 is saved as whatever that first entry maps to
     * in getConfig.
     */
    private void setPhase2Invisible() {
        mView.findViewById(R.id.type_phase2).setVisibility(View.GONE);
        mPhase2Spinner.setSelection(0);
    }

    /**
     * Position 0 is the unspecified entry, so getConfig saves an empty CA alias.
     */
    private void setCaCertInvisible() {
        mView.findViewById(R.id.eap_ca_cert).setVisibility(View.GONE);
        mEapCaCertSpinner.setSelection(0);
    }

    /**
     * Position 0 is the unspecified entry, so getConfig saves an empty client alias.
     */
    private void setUserCertInvisible() {
        mView.findViewById(R.id.eap_user_cert).setVisibility(View.GONE);
        mEapUserCertSpinner.setSelection(0);
    }

    /**
     * Emptied so getConfig stores an empty anonymous identity.
     */
    private void setAnonymousIdentInvisible() {
        mView.findViewById(R.id.eap_anonymous).setVisibility(View.GONE);
        mEapAnonymousView.setText("");
    }

    /**
     * Emptied so getConfig stores an empty identity.
     */
    private void setIdentityInvisible() {
        mView.findViewById(R.id.eap_identity).setVisibility(View.GONE);
        mEapIdentityView.setText("");
    }

    /**
     * The clearing matters because getConfig writes the text of a hidden password field, so hiding
     * it here clears the stored EAP password.
     */
    private void setPasswordInvisible() {
        mPasswordView.setText("");
        mView.findViewById(R.id.password_status).setVisibility(View.GONE);
        mView.findViewById(R.id.sec_fields).setVisibility(View.GONE);
    }


    /**
     * For a new network the section appears for PSK and EAP, FT is always offered and CCKM only
     * for EAP. For a saved network, the section appears when keyMgmts contains 7, 8 or 9. FT is
     * pre-checked for 8 or 9 and CCKM for 7 when FT is not, and in edit mode these boxes are
     * locked.
     */
    private void showKeyMgmtFields() {
        if (mAccessPoint == null) {
            if (mAccessPointSecurity == AccessPoint.SECURITY_PSK ||
                 mAccessPointSecurity == AccessPoint.SECURITY_EAP) {
                mView.findViewById(R.id.key_mgmt_fields).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.key_mgmt_fields).setVisibility(View.GONE);
            }
            mView.findViewById(R.id.ft_psk).setVisibility(View.VISIBLE);
            TwCheckBox ctFtCheck = (TwCheckBox) mView.findViewById(R.id.ft_psk);
            ctFtCheck.setOnCheckedChangeListener(this);

            if (mAccessPointSecurity == AccessPoint.SECURITY_EAP) {
                mView.findViewById(R.id.cckm).setVisibility(View.VISIBLE);
                TwCheckBox ctCckmCheck = (TwCheckBox) mView.findViewById(R.id.cckm);
                ctCckmCheck.setOnCheckedChangeListener(this);
            } else {
                mView.findViewById(R.id.cckm).setVisibility(View.GONE);
            }

        } else {
            Log.d("WifiVzwDialog","accessPoint.keyMgmts: " + mAccessPoint.keyMgmts);
            // 9: FT-EAP, 8: FT-PSK, 7: CCKM
            if (mAccessPoint.keyMgmts.contains(9)
                || mAccessPoint.keyMgmts.contains(8)
                || mAccessPoint.keyMgmts.contains(7)) {
                mView.findViewById(R.id.key_mgmt_fields).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.key_mgmt_fields).setVisibility(View.GONE);
            }

            if ((mAccessPoint.keyMgmts.contains(9)) || (mAccessPoint.keyMgmts.contains(8))) {
                mView.findViewById(R.id.ft_psk).setVisibility(View.VISIBLE);
                TwCheckBox ctFtCheck = (TwCheckBox) mView.findViewById(R.id.ft_psk);
                ctFtCheck.setOnCheckedChangeListener(this);

                // mIsCheckedFt is set before CCKM is considered, so a saved network listing both
                // FT and CCKM opens with FT checked only.
                mIsCheckedFt = true;
                ((TwCheckBox) mView.findViewById(R.id.ft_psk)).setChecked(mIsCheckedFt);
                if(mEdit) {
                    ((TwCheckBox) mView.findViewById(R.id.ft_psk)).setEnabled(false);
                }
            }

            if (mAccessPointSecurity == AccessPoint.SECURITY_EAP) {
                if (mAccessPoint.keyMgmts.contains(7)) {
                    mView.findViewById(R.id.cckm).setVisibility(View.VISIBLE);
                    TwCheckBox ctCckmCheck = (TwCheckBox) mView.findViewById(R.id.cckm);
                    ctCckmCheck.setOnCheckedChangeListener(this);
                    if(mIsCheckedFt == false) {
                        mIsCheckedCckm = true;
                        ((TwCheckBox) mView.findViewById(R.id.cckm)).setChecked(mIsCheckedCckm);
                        if(mEdit) {
                            ((TwCheckBox) mView.findViewById(R.id.cckm)).setEnabled(false);
                        }
                    }
                }
            } else {
                mView.findViewById(R.id.cckm).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the static fields when the spinner is at position 1 and creates their views and
     * watchers on first use. For a saved network, every call copies the saved values into the
     * fields again.
     */
    private void showIpConfigFields() {
        WifiConfiguration config = null;

        mView.findViewById(R.id.ip_fields).setVisibility(View.VISIBLE);

        if (mAccessPoint != null && mAccessPoint.networkId != -1) {
            config = mAccessPoint.getConfig();
        }

        if (mIpSettingsSpinner.getSelectedItemPosition() == 1) {
            mView.findViewById(R.id.staticip).setVisibility(View.VISIBLE);
            if (mIpAddressView == null) {
                mIpAddressView = (EditText) mView.findViewById(R.id.ipaddress);
                // The address, gateway and DNS fields get the filtering watcher; the prefix field
                // uses the dialog's own watcher.
                mIpAddressView.addTextChangedListener(new IpAddressTextWatcher(mIpAddressView));
                mGatewayView = (EditText) mView.findViewById(R.id.gateway);
                mGatewayView.addTextChangedListener(new IpAddressTextWatcher(mGatewayView));
                mNetworkPrefixLengthView = (TextView) mView.findViewById(R.id.network_prefix_len);
                mNetworkPrefixLengthView.addTextChangedListener(this);
                mDns1View = (EditText) mView.findViewById(R.id.dns1);
                mDns1View.addTextChangedListener(new IpAddressTextWatcher(mDns1View));
                mDns2View = (EditText) mView.findViewById(R.id.dns2);
                mDns2View.addTextChangedListener(new IpAddressTextWatcher(mDns2View));
            }

            if (config != null) {
                LinkProperties linkProperties = android.net.wifi.WifiConfigurationSec.getLinkProperties(config);
                // Only the first saved link address fills the address and prefix fields.
                Iterator iter = linkProperties.getLinkAddresses().iterator();
                if (iter.hasNext()) {
                    LinkAddress linkAddress = (LinkAddress) iter.next();
                    mIpAddressView.setText(
                            linkAddress.getAddress().getHostAddress());
                    mNetworkPrefixLengthView.setText(
                            Integer.toString(linkAddress.getNetworkPrefixLength()));
                }

                // The first default route supplies the gateway text.
                for (RouteInfo route : linkProperties.getRoutes()) {
                    if (route.isDefaultRoute()) {
                        mGatewayView.setText(route.getGateway().getHostAddress());
                        break;
                    }
                }

                iter = linkProperties.getDnsServers().iterator();
                if (iter.hasNext()) {
                    InetAddress addr = (InetAddress) iter.next();
                    // A loopback DNS entry, which validateIpConfigFields stores for an empty first
                    // DNS, is shown as an empty field.
                    if (addr.isLoopbackAddress()) {
                        mDns1View.setText("");
                    } else {
                        mDns1View.setText(addr.getHostAddress());
                    }
                }
                if (iter.hasNext()) {
                    InetAddress addr = (InetAddress) iter.next();
                    if (addr.isLoopbackAddress()) {
                        mDns2View.setText("");
                    } else {
                        mDns2View.setText(addr.getHostAddress());
                    }
                }
            }
        } else {
            mView.findViewById(R.id.staticip).setVisibility(View.GONE);
        }

        // Text fields are locked only if they have been created, i.e. after static was selected at
        // least once.
        if(mAccessPoint != null && -1 != mAccessPoint.networkId) {
            if(mEDM.getWifiPolicy().isEnterpriseNetwork(AccessPoint.convertToQuotedString(mAccessPoint.ssid))) {
                if (!mEDM.getWifiPolicy().getAllowUserPolicyChanges()) {
                    if(mIpSettingsSpinner != null)
                        mIpSettingsSpinner.setEnabled(false);
                    if(mIpAddressView != null) {
                        mIpAddressView.setEnabled(false);
                        if(mDns1View != null)
                            mDns1View.setEnabled(false);
                        if(mDns2View != null)
                            mDns2View.setEnabled(false);
                        if(mGatewayView != null)
                            mGatewayView.setEnabled(false);
                        if(mNetworkPrefixLengthView != null)
                            mNetworkPrefixLengthView.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Shows the host, port and exclusion fields with a warning when the spinner is at position 1,
     * creating them and their watchers once. A saved network's proxy values are copied in each
     * time.
     */
    private void showProxyFields() {
        WifiConfiguration config = null;
        mView.findViewById(R.id.proxy_settings_fields).setVisibility(View.VISIBLE);

        if (mAccessPoint != null && mAccessPoint.networkId != -1) {
            config = mAccessPoint.getConfig();
        }

        if (mProxySettingsSpinner.getSelectedItemPosition() == 1) {
            mView.findViewById(R.id.proxy_warning_limited_support).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.proxy_fields).setVisibility(View.VISIBLE);
            if (mProxyHostView == null) {
                mProxyHostView = (TextView) mView.findViewById(R.id.proxy_hostname);
                mProxyHostView.addTextChangedListener(this);
                mProxyPortView = (TextView) mView.findViewById(R.id.proxy_port);
                mProxyPortView.addTextChangedListener(this);
                mProxyExclusionListView = (TextView) mView.findViewById(R.id.proxy_exclusionlist);
                mProxyExclusionListView.addTextChangedListener(this);
            }
            // A saved config without an HTTP proxy leaves the fields as they are.
            if (config != null) {
                ProxyInfo proxyProperties= config.getHttpProxy();
                if (proxyProperties != null) {
                    mProxyHostView.setText(proxyProperties.getHost());
                    mProxyPortView.setText(Integer.toString(proxyProperties.getPort()));
                    mProxyExclusionListView.setText(proxyProperties.getExclusionListAsString());
                }
            }
        } else {
            mView.findViewById(R.id.proxy_warning_limited_support).setVisibility(View.GONE);
            mView.findViewById(R.id.proxy_fields).setVisibility(View.GONE);
        }

        if(mAccessPoint != null && -1 != mAccessPoint.networkId) {
            if(mEDM.getWifiPolicy().isEnterpriseNetwork(AccessPoint.convertToQuotedString(mAccessPoint.ssid))) {
                if (!mEDM.getWifiPolicy().getAllowUserPolicyChanges()) {
                    if(mProxySettingsSpinner != null)
                        mProxySettingsSpinner.setEnabled(false);
                    if(mProxyHostView != null)
                        mProxyHostView.setEnabled(false);
                    if(mProxyPortView != null)
                        mProxyPortView.setEnabled(false);
                    if(mProxyExclusionListView != null)
                        mProxyExclusionListView.setEnabled(false);
                }
            }
        }
    }


    /**
     * Lists key store entries with the given prefix for the Wi‑Fi uid, always placing
     * unspecifiedCert first. For the USRPKEY_ prefix only names also found under USRCERT_ are
     * kept; e.g. keys a and b with certificates b and c give unspecified and b. With no entries
     * the spinner holds only unspecifiedCert.
     */
    private void loadCertificates(Spinner spinner, String prefix) {
        final Context context = getContext();
        String[] certs = KeyStore.getInstance().saw(prefix, android.os.Process.WIFI_UID);
        if (certs == null || certs.length == 0) {
            certs = new String[] {unspecifiedCert};
        } else {
            /* keep only private keys that have a matching user certificate */
            if(prefix.equals("USRPKEY_")) {
                List usrCerts = new ArrayList();
                String[] certs2 = null;
                certs2 = KeyStore.getInstance().saw("USRCERT_", android.os.Process.WIFI_UID);
                // If there are no user certificates at all, every private key is dropped and only
                // the unspecified entry remains.
                if(certs2 != null) {
                    for(int i=0; i<certs.length; i++)
                        for(int j=0; j<certs2.length; j++) {
                            if(certs[i].equals(certs2[j])) {
                                usrCerts.add(certs[i]);
                            }
                        }
                }
                certs = (String[])usrCerts.toArray(new String[usrCerts.size()]);
            }
            final String[] array = new String[certs.length + 1];
            array[0] = unspecifiedCert;
            System.arraycopy(certs, 0, array, 1, certs.length);
            certs = array;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, certs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Selects the item equal to value, searching from the last index down; a null value or no
     * match leaves the current selection.
     */
    private void setSelection(Spinner spinner, String value) {
        if (value != null) {
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
            for (int i = adapter.getCount() - 1; i >= 0; --i) {
                if (value.equals(adapter.getItem(i))) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void show() {

        Log.d("WifiVzwDialog", "show()");
        // The buttons exist only after super.show, so their text size and single-line setting are
        // applied afterwards.
        super.show();
        if (getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            getButton(DialogInterface.BUTTON_POSITIVE).setSingleLine();
            getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(14.0f);
        }
        if (getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(14.0f);
        }
        if (getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
            getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(14.0f);
        }
    }

    @Override
    public void onBackPressed(){
        System.out.println("on back pressed");
        // Clears the flag that onCreate sets to 1 on the saved-network edit path before the dialog
        // closes.
        WifiSettings.edit_network = 0;
        super.onBackPressed();
    }

    /* Keeps only digits and dots in an IP address field */
    class IpAddressTextWatcher implements TextWatcher{
        /**
         * The field this watcher filters, and the one it rewrites when characters are removed.
         */
        final EditText editText;

        public IpAddressTextWatcher(EditText edit){
            editText = edit;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button check is posted so it runs after the filtering in onTextChanged has
            // settled the text.
            mTextViewChangedHandler.post(new Runnable() {
                public void run() {
                    enableSubmitIfAppropriate();
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps only digits and dots, so 192.168.1.a becomes 192.168.1. and no other
            // characters can be typed.
            String ip4addr = s.toString();
            String temp = "";
            for(int i=0; i<ip4addr.length(); i++){
                char c = ip4addr.charAt(i);
                if((c >= '0' && c <= '9') || (c  == '.')){
                    temp += c;
                }
            }
            // Rewrites only when something was removed; the rewrite re-enters this method with
            // text that already matches, so it stops, and the cursor moves to the end.
            if(editText != null && !ip4addr.equals(temp)){
                editText.setText(temp);
                editText.setSelection(editText.getText().length());
            }
        }
    }
}
