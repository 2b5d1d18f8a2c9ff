/*
 * Edits one saved place profile: the row is loaded from the place content provider into an
 * in-memory MyPlaceInfo, the user picks how the place is detected (map location, Wi-Fi network or
 * Bluetooth device) from a single-choice dialog that launches picker activities, and saving writes
 * the result back as an insert or update followed by a broadcast. onActivityCreated fills
 * MyPlaceInfo once, onActivityResult replaces one group of its fields, and every onResume rebuilds
 * the preference list for the current type and refreshes summaries, so picker results appear when
 * the fragment comes back. When opened from help, a four-step guide of overlay dialogs runs
 * alongside, with its current step stored in the "myplacehelp" shared preferences across pause and
 * resume.
 */
package com.android.settings_ex.myplace;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;
import com.android.settings_ex.helpdialog.TwHelpAnimatedDialog;
import com.android.settings_ex.helpdialog.TwHelpDialog;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class MyPlaceProfileSettings extends SettingsPreferenceFragment {
    
    /**
     * Editable name field; its text, not mPlaceInfo.mProfileName, is what save writes as
     * profile_name and what the duplicate and change checks read.
     */
    private EditText mEditName;
    /**
     * Read-only name label, shown instead of mEditName when the id is below 3 and the screen is
     * not adding a place.
     */
    private TextView mTextName;
    /**
     * Last map bitmap decoded by updateProfile; when a later decode returns null, this and the map
     * preview keep the previous image.
     */
    Bitmap mLocationBitmap;
    /**
     * These four preference references are looked up again by createPreferenceHierarchy after
     * every rebuild; updateProfile and onPreferenceTreeClick compare against and write to them, so
     * they must come from the latest rebuild.
     */
    private PreferenceScreen mSelectMethod;
    private MyPlaceGpsPreference mMapPreference;
    private PreferenceScreen mMethodPreference;
    private CheckBoxPreference mAutoConnect;
    /**
     * Row _id of the place, from the "id" argument (0 if absent); it also picks the dialog list (2
     * gets the list without the map item) and whether the name can be edited.
     */
    private int mId;
    /**
     * When false the name field cannot take focus and no save/cancel menu is created, so the
     * screen can only be viewed.
     */
    private boolean mEditMode;
    /**
     * True when creating a place: a default name is generated and save inserts a new row instead
     * of updating row mId.
     */
    private boolean mAddMode;
    /**
     * Checked list position recorded when Enter or D-pad center is pressed in the method dialog;
     * an item tap launches a picker only if it hits this same position while mFlag is set.
     */
    private int mOlderPosition;
    /**
     * Method dialog for place 2, also reassigned by the other dialog's key and OK handlers; help
     * steps 2 and 3 tick item 1 of its list, and onResume restores step 2 only while it is still
     * showing.
     */
    AlertDialog alert;
    /**
     * Armed by the Enter/D-pad key handlers so the next tap on the same item acts at once; the
     * four-item dialog clears it again on use.
     */
    private boolean mFlag = false;
    /**
     * Set when onPause had to dismiss help step 1, so the next onResume reopens step 1 whatever
     * value is stored.
     */
    private boolean setFlag1 = false;
    /**
     * Lets a stored help value of 1 show step 1 on resume; onPause clears it and onResume only
     * sets it again after its check, so it is true only on the first resume.
     */
    private boolean setFlag2 = true;

    /**
     * Working copy of the place row: filled from the database, replaced group by group by picker
     * results, compared against the row by isPlaceInfoChanged and written out on save.
     */
    private MyPlaceInfo mPlaceInfo = new MyPlaceInfo();
    
    /**
     * From the "fromHelp" argument; enables the guided help dialogs and extra steps in the
     * Bluetooth path.
     */
    private boolean mIsFromHelp = false;
    /**
     * A non-null field means that help step is currently shown; each show method dismisses the
     * steps it replaces and only creates its own dialog when the field is null.
     */
    private TwHelpDialog mHelpStep1Dialog = null;
    private TwHelpAnimatedDialog mHelpStep2Dialog = null;
    private TwHelpAnimatedDialog mHelpStep3Dialog = null;
    private TwHelpDialog mHelpStep4Dialog = null;
    /**
     * Help step requested by the last picker result, read by the next onResume: 0 none, 1 go back
     * to step 1, 2 go on to step 3; onPause resets it to 0.
     */
    private int helpRequest = 0;

    // About radio button selection
    private static final int GPS = 0;
    /**
     * Positions in the four-item method list used for every id except 2; NO_SELECTION is the last
     * item, which clears the place.
     */
    private static final int WIFI = 1;
    private static final int BLUETOOTH = 2;
    private static final int NO_SELECTION = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the preference XML once here; createPreferenceHierarchy clears and reloads it on
        // each resume.
        addPreferencesFromResource(R.xml.myplace_profile_settings);

        setHasOptionsMenu(true);

        if(!Utils.isTablet(null)){
            getActivity().setTitle("");
        }

        // get bundle from caller(my place list view : add or edit)
        Bundle bundle = getArguments();
        // Without arguments there is no place id to edit, so the screen is finished.
        if (bundle != null) {
            mId = bundle.getInt("id");
            Log.d("MyPlaceSettings", "my place id is " + mId);
            mIsFromHelp = bundle.getBoolean("fromHelp", false);
            mEditMode = bundle.getBoolean("edit_mode");

            Log.d("MyPlaceSettings", "edit mode is " + mEditMode);

            mAddMode = bundle.getBoolean("add_mode");
            Log.d("MyPlaceSettings", "add mode is " + mAddMode);
        } else {
            Log.d("MyPlaceSettings", "Bundle is null");
            finish();
        }
        // Stores help step 1 every time the fragment is created, so a guided session starts at
        // step 1; onPause later overwrites it with whichever step dialog was open.
        SharedPreferences pref = getActivity().getSharedPreferences("myplacehelp", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("value", 1);
        editor.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.secD("MyPlaceSettings", "onActivityCreated");

        // Adds the name header as a non-selectable row above the preference list; the name views
        // looked up next live in this header.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.myplace_header, null);
        getListView().addHeaderView(view, null, false);

        mEditName = (EditText)getView().findViewById(R.id.edit_name);
        mTextName = (TextView)getView().findViewById(R.id.text_name);

        // Ids below 3 opened for viewing or editing get the fixed label: the edit field is hidden
        // and cannot be focused, so their names cannot be changed here. All other cases hide the
        // label and use the edit field.
        if (mId < 3 && !mAddMode) {
            mEditName.setFocusable(false);
            mEditName.setClickable(false);
            mEditName.setFocusableInTouchMode(false);
            mEditName.setVisibility(View.GONE);
            view.setFocusable(false);
        } else {
            mTextName.setVisibility(View.GONE);
        }
        
        // Outside edit mode the field stays visible (where it is not hidden above) but cannot be
        // focused or clicked.
        if (mEditMode) {
            mEditName.requestFocus();
        } else {
            mEditName.setFocusable(false);
            mEditName.setClickable(false);
            mEditName.setFocusableInTouchMode(false);
        }

        // Must run after both name views are found, because it writes the loaded name into them.
        initPlaceInfo();

        registerForContextMenu(getListView());

        // Called last so the header and the loaded place info are in place before the base class
        // sets up the list.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Log.secD("MyPlaceSettings", "onDestroyView");

        // Hides the soft keyboard tied to the name field so it does not stay on screen after the
        // view goes away.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Log.secD("MyPlaceSettings", "onResume() ");

        // Rebuilds the list for the current mPlaceInfo.mType, then fills titles, summaries and the
        // map, so changes stored by onActivityResult show up here; updateProfile must follow the
        // rebuild because it uses the fresh preference references.
        createPreferenceHierarchy();
        updateProfile();
        
        SharedPreferences pref = getActivity().getSharedPreferences("myplacehelp", 0);

        // With no pending picker request, the stored step decides what to restore: 1 reopens step
        // 1 only on the first resume or after onPause dismissed step 1, 2 needs the method dialog
        // still showing, 3 and 4 reopen directly. Example: pausing during step 3 stores 3, so the
        // next resume shows step 3.
        if (mIsFromHelp && helpRequest == 0) {
            int value = pref.getInt("value", 0);
            if ((value == 1 && setFlag2) || setFlag1) {
                showHelpStep1Dialog();
                setFlag1 = false;
            } else if (value == 2 && alert != null && alert.isShowing()) {
                showHelpStep2Dialog();
            } else if (value == 3) {
                showHelpStep3Dialog();
            } else if (value == 4) {
                showHelpStep4Dialog();
            }
        } else if (mIsFromHelp && helpRequest == 1) {
            showHelpStep1Dialog();
        } else if (mIsFromHelp && helpRequest == 2) {
            showHelpStep3Dialog();
        }

        // Set again after the check, so only the first resume could use it; the next onPause
        // clears it.
        setFlag2 = true;

        super.onResume();
    }

    @Override
    public void onPause() {
        SharedPreferences pref = getActivity().getSharedPreferences("myplacehelp", 0);
        SharedPreferences.Editor editor = pref.edit();

        // Each open help dialog is dismissed and its step stored; if several were open, the
        // highest step wins because later puts overwrite earlier ones.
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
            editor.putInt("value", 1);
            setFlag1 = true;
        }
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
            editor.putInt("value", 2);
        }
        if (mHelpStep3Dialog != null) {
            mHelpStep3Dialog.dismiss();
            mHelpStep3Dialog = null;
            editor.putInt("value", 3);
        }
        if (mHelpStep4Dialog != null) {
            mHelpStep4Dialog.dismiss();
            mHelpStep4Dialog = null;
            editor.putInt("value", 4);
        }
        // Step 1 and step 2 are both null by this point, so setFlag2 is cleared on every pause;
        // afterwards only setFlag1 lets a stored value of 1 reopen step 1.
        if (mHelpStep1Dialog == null && mHelpStep2Dialog == null) {
            setFlag2 = false;
        }

        // A picker-driven help request is used by one resume only.
        helpRequest = 0;

        // commit writes synchronously, so the stored step is saved before pausing continues.
        editor.commit();

        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menus exist only in edit mode. Phones inflate the XML menu with R.id.save and
        // R.id.cancel; tablets add items with ids 1 (save) and 2 (cancel), and
        // onOptionsItemSelected accepts both sets.
        if (mEditMode) {
            if (!Utils.isTablet(null)) {
                inflater.inflate(R.menu.myplace_profile_menu, menu);
            } else {
                MenuItem item = null;
                item = menu.add(0, 2, 0, R.string.menu_cancel);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                
                item = menu.add(0, 1, 0, R.string.menu_save);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }
    }

    /**
     * Rebuilds the screen from XML and keeps only the entries that fit mPlaceInfo.mType; callers
     * run updateProfile afterwards to fill them. Example: type 2 removes the select-method, map
     * and auto-connect entries, leaving key_method as the entry that reopens the chooser.
     */
    final PreferenceScreen createPreferenceHierarchy() {
        PreferenceScreen root = getPreferenceScreen();
        // addPreferencesFromResource adds to the existing screen, so the old entries are removed
        // first to avoid showing every preference twice.
        if (root != null) {
            root.removeAll();
        }
        
        addPreferencesFromResource(R.xml.myplace_profile_settings);
        root = getPreferenceScreen();

        mMethodPreference = (PreferenceScreen) root.findPreference("key_method");
        mMapPreference= (MyPlaceGpsPreference) root.findPreference("key_map");
        mSelectMethod = (PreferenceScreen) root.findPreference("key_select_method");
        mAutoConnect = (CheckBoxPreference) root.findPreference("key_auto_connect");
        
        // place types: 0 none, 1 gps, 2 wifi, 3 bluetooth
        if (mPlaceInfo.mType == 0) {
            // Nothing chosen yet: only the select-method entry stays.
            root.removePreference(mMethodPreference);
            root.removePreference(mMapPreference);
            root.removePreference(mAutoConnect);
        } else if (mPlaceInfo.mType == 1) {
            // GPS keeps the method summary and the map preview.
            root.removePreference(mAutoConnect);
            root.removePreference(mSelectMethod);
        } else if (mPlaceInfo.mType == 2) {
            // Wi-Fi and Bluetooth both keep only the method summary entry.
            root.removePreference(mSelectMethod);
            root.removePreference(mMapPreference);
            root.removePreference(mAutoConnect);
        } else if (mPlaceInfo.mType == 3) {
            root.removePreference(mAutoConnect);
            root.removePreference(mSelectMethod);
            root.removePreference(mMapPreference);
        }

        // A type outside 0..3 removes nothing, so all four entries remain.
        return root;
    }

    // saved information
    private class MyPlaceInfo {
        /**
         * Only one group of the fields below is filled at a time: every picker result calls
         * resetPlaceInfo first and then sets the matching type.
         */
        private int mType;
        /**
         * Read from the row but never written back; save always stores a fresh timestamp.
         */
        private String mTimestamp;
        private String mProfileName;
        private String mGpsLocation;
        /**
         * Integer coordinates passed to the map picker and stored as received from it.
         */
        private int mGpsLatitude;
        private int mGpsLongitude;
        /**
         * Encoded map image from the map picker; updateProfile decodes it and compareByteArray
         * checks it byte by byte.
         */
        private byte[] mByteMap;
        private String mWifiApName;
        private String mWifiApBSSID;
        /**
         * 1 when the auto-connect box is checked, otherwise 0; a new Wi-Fi pick resets it to 0.
         */
        private int mWifiAutoConnect;
        private int mWifiFrequency;

        private String mBtDeviceName;
        /**
         * Used as the summary when the device name is null or empty.
         */
        private String mBtMacAddress;
    }

    // initialize place information
    private void initPlaceInfo() {
        // Queries every place row and, when not adding, copies the one whose _id equals mId into
        // mPlaceInfo; if none matches, mPlaceInfo keeps its defaults and the name stays null.
        Cursor c = getContentResolver().query(
                Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), null, null, null, null);

        Log.secD("MyPlaceSettings", "db count : " + c.getCount());

        // In add mode no row is read: the default name is the add label plus the row count plus
        // one, e.g. with 4 stored places it ends in " 5".
        if(mAddMode) {
            c.moveToLast();
            mPlaceInfo.mProfileName = getString(R.string.my_place_add_name) + " " + (c.getCount() + 1);
        } else {
            if (c.moveToFirst()) {
                do {
                    if (mId == c.getInt(c.getColumnIndex("_id"))) {
                        Log.secD("MyPlaceSettings", "_id : " + c.getInt(c.getColumnIndex("_id")));
                        Log.secD("MyPlaceSettings", "type : " + c.getInt(c.getColumnIndex("type")));
                        Log.secD("MyPlaceSettings", "timestamp : " + c.getString(c.getColumnIndex("timestamp")));
                        Log.secD("MyPlaceSettings", "profile_name : " + c.getString(c.getColumnIndex("profile_name")));
                        Log.secD("MyPlaceSettings", "gps_location : " + c.getString(c.getColumnIndex("gps_location")));
                        Log.secD("MyPlaceSettings", "wifi_ap_name : " + c.getString(c.getColumnIndex("wifi_ap_name")));
                        Log.secD("MyPlaceSettings", "bt_device_name : " + c.getString(c.getColumnIndex("bt_device_name")));

                        mPlaceInfo.mType = c.getInt(c.getColumnIndex("type"));
                        mPlaceInfo.mTimestamp = c.getString(c.getColumnIndex("timestamp"));
                        mPlaceInfo.mProfileName = c.getString(c.getColumnIndex("profile_name"));
                        mPlaceInfo.mGpsLocation = c.getString(c.getColumnIndex("gps_location"));
                        mPlaceInfo.mGpsLatitude = c.getInt(c.getColumnIndex("gps_latitude"));
                        mPlaceInfo.mGpsLongitude = c.getInt(c.getColumnIndex("gps_longitude"));
                        mPlaceInfo.mByteMap = c.getBlob(c.getColumnIndex("gps_map"));

                        mPlaceInfo.mWifiApName = c.getString(c.getColumnIndex("wifi_ap_name"));
                        mPlaceInfo.mWifiApBSSID = c.getString(c.getColumnIndex("wifi_bssid"));
                        mPlaceInfo.mWifiFrequency = c.getInt(c.getColumnIndex("wifi_frequency"));
                        mPlaceInfo.mWifiAutoConnect = c.getInt(c.getColumnIndex("wifi_auto_connect"));

                        mPlaceInfo.mBtDeviceName = c.getString(c.getColumnIndex("bt_device_name"));
                        mPlaceInfo.mBtMacAddress = c.getString(c.getColumnIndex("bt_mac_address"));
                    }
                } while (c.moveToNext());
            }
        }
        c.close();

        // Both name views get the same text; the cursor goes to the end so typing appends to the
        // name.
        mEditName.setText(mPlaceInfo.mProfileName);
        mTextName.setText(mPlaceInfo.mProfileName);
        mEditName.setSelection(mEditName.length());
    }

    // update profile information on profile setting
    final void updateProfile() {
        // Fills the method entry for the current type; it must follow createPreferenceHierarchy,
        // whose references it uses, and type 0 leaves the XML defaults untouched.
        if (mPlaceInfo.mType == 1) {
            mMethodPreference.setTitle(R.string.my_place_selection_gps);
            mMethodPreference.setSummary(mPlaceInfo.mGpsLocation);
        } else if (mPlaceInfo.mType == 2) {
            mMethodPreference.setTitle(R.string.my_place_method_wifi);
            mMethodPreference.setSummary(mPlaceInfo.mWifiApName);
            // Any non-zero stored value checks the box; 0 unchecks it.
            mAutoConnect.setChecked(mPlaceInfo.mWifiAutoConnect == 0 ? false : true);
        } else if (mPlaceInfo.mType == 3) {
            mMethodPreference.setTitle(R.string.my_place_method_bluetooth);
            // An empty or missing device name falls back to the MAC address as the summary.
            mMethodPreference.setSummary(mPlaceInfo.mBtDeviceName == null
                    || "".equals(mPlaceInfo.mBtDeviceName) ? mPlaceInfo.mBtMacAddress
                            : mPlaceInfo.mBtDeviceName);
        }

        // The map preview is decoded only for GPS places; if decoding returns null the previous
        // image stays.
        if (mPlaceInfo.mByteMap != null) {
            if (mPlaceInfo.mType == 1) {
                Log.secD("MyPlaceSettings", "mPlaceInfo.mByteMap is not null, mPlaceInfo.mByteMap : " + mPlaceInfo.mByteMap);

                ByteArrayInputStream inputStream = new ByteArrayInputStream(mPlaceInfo.mByteMap);
                Bitmap locationBitmap = BitmapFactory.decodeStream(inputStream);

                if (locationBitmap != null) {
                    mLocationBitmap = locationBitmap;
                    mMapPreference.setGpsImage(mLocationBitmap);
                }
            }
        }
    }

    // check if profile information is changed or not
    private boolean isPlaceInfoChanged() {
        // Reads only row mId through the id-suffixed URI and compares it with mPlaceInfo field by
        // field; the else-if chain stops at the first difference, so only one reason is logged.
        // In-memory strings that are null are skipped, while ints and map bytes are always
        // compared.
        Cursor c = getContentResolver().query(
                Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider/" + mId), null, null, null, null);

        Log.secD("MyPlaceSettings", "db count : " + c.getCount());

        boolean isChanged = false;
        if (c.moveToFirst()) {
            if (mId != c.getInt(c.getColumnIndex("_id"))) {
                Log.secD("MyPlaceSettings", "_id is not match");
                isChanged = false;
            }
            if (mPlaceInfo.mType != c.getInt(c.getColumnIndex("type"))) {
                Log.secD("MyPlaceSettings", "type is changed");
                isChanged = true;
            } else if (mPlaceInfo.mProfileName != null
                    && !mPlaceInfo.mProfileName.equals(mEditName.getText().toString())) {
                Log.secD("MyPlaceSettings", "mProfileName is changed");
                isChanged = true;
            } else if (mPlaceInfo.mGpsLocation != null
                    && !mPlaceInfo.mGpsLocation.equals(c.getString(c
                            .getColumnIndex("gps_location")))) {
                Log.secD("MyPlaceSettings", "mGpsLocation is changed");
                isChanged = true;
            } else if (mPlaceInfo.mGpsLatitude != c.getInt(c
                    .getColumnIndex("gps_latitude"))) {
                Log.secD("MyPlaceSettings", "mGpsLatitude is changed");
                isChanged = true;
            } else if (mPlaceInfo.mGpsLongitude != c.getInt(c
                    .getColumnIndex("gps_longitude"))) {
                Log.secD("MyPlaceSettings", "mGpsLongitude is changed");
                isChanged = true;
            } else if (!compareByteArray(mPlaceInfo.mByteMap,
                    c.getBlob(c.getColumnIndex("gps_map")))) {
                Log.secD("MyPlaceSettings", "mByteMap is changed");
                isChanged = true;
            } else if (mPlaceInfo.mWifiApName != null
                    && !mPlaceInfo.mWifiApName.equals(c.getString(c
                            .getColumnIndex("wifi_ap_name")))) {
                Log.secD("MyPlaceSettings", "mWifiApName is changed");
                isChanged = true;
            } else if (mPlaceInfo.mWifiApBSSID != null
                    && !mPlaceInfo.mWifiApBSSID.equals(c.getString(c
                            .getColumnIndex("wifi_bssid")))) {
                Log.secD("MyPlaceSettings", "mWifiApBSSID is changed");
                isChanged = true;
            } else if (mPlaceInfo.mWifiFrequency != c.getInt(c
                    .getColumnIndex("wifi_frequency"))) {
                Log.secD("MyPlaceSettings", "mWifiFrequency is changed");
                isChanged = true;
            } else if (mPlaceInfo.mWifiAutoConnect != c.getInt(c
                    .getColumnIndex("wifi_auto_connect"))) {
                Log.secD("MyPlaceSettings", "mWifiAutoConnect is changed");
                isChanged = true;
            } else if (mPlaceInfo.mBtDeviceName != null
                    && !mPlaceInfo.mBtDeviceName.equals(c.getString(c
                            .getColumnIndex("bt_device_name")))) {
                Log.secD("MyPlaceSettings", "mBtDeviceName is changed");
                isChanged = true;
            } else if (mPlaceInfo.mBtMacAddress != null
                    && !mPlaceInfo.mBtMacAddress.equals(c.getString(c
                            .getColumnIndex("bt_mac_address")))) {
                Log.secD("MyPlaceSettings", "mBtMacAddress is changed");
                isChanged = true;
            }
        } else {
            // No row for mId: reported as unchanged, so save writes nothing and sends no
            // broadcast.
            Log.secD("MyPlaceSettings", "moveToFirst() is failed");
        }
        c.close();

        Log.secD("MyPlaceSettings", "isPlaceInfoChanged() returns : " + isChanged);

        return isChanged;
    }

    /**
     * compare byte array whether they are same or not
     * 
     * @param _data1
     *            - old byte array of map
     * @param _data2
     *            - new byte array of map
     */
    public boolean compareByteArray(byte[] _data1, byte[] _data2) {
        // True when both are null, or both have the same length and the same bytes; one null and
        // one non-null gives false.
        boolean isCompareResult = Arrays.equals(_data1, _data2);

        Log.d("MyPlaceSettings", "compareByteArray return : " + isCompareResult);

        return isCompareResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recreates whichever help dialog is open so it is laid out for the new configuration; if
        // several were open, the highest step is the one shown again.
        int HelpStep = 0;
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
            HelpStep = 1;
        }
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
            HelpStep = 2;
        }
        if (mHelpStep3Dialog != null) {
            mHelpStep3Dialog.dismiss();
            mHelpStep3Dialog = null;
            HelpStep = 3;
        }
        if (mHelpStep4Dialog != null) {
            mHelpStep4Dialog.dismiss();
            mHelpStep4Dialog = null;
            HelpStep = 4;
        }

        if (HelpStep == 1) {
            showHelpStep1Dialog();
        } else if (HelpStep == 2) {
            showHelpStep2Dialog();
        } else if (HelpStep == 3) {
            showHelpStep3Dialog();
        } else if (HelpStep == 4) {
            showHelpStep4Dialog();
        }

        super.onConfigurationChanged(newConfig);
        // Makes onCreateOptionsMenu run again for the new configuration.
        getActivity().invalidateOptionsMenu();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1 and 2 come from the tablet menu, R.id.save and R.id.cancel from the XML menu.
        switch (item.getItemId()) {
        case 1: //save
        case R.id.save:
            // A name that is empty once spaces are removed is rejected with a toast and the screen
            // stays open; e.g. "   " fails while "My place" passes.
            if (mEditName.getText().toString().replace(" ", "").isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.my_place_save_toast_null), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // A name already used by any other row is rejected too; the row being edited does
                // not count against itself.
                if (isDuplicatePlaceName()) {
                    Toast.makeText(getActivity(), getString(R.string.my_place_save_toast_duplicate), Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Every column is written, including groups that are empty, so switching type
                // overwrites the old type's columns with null or 0.
                ContentValues updateValues = new ContentValues();

                String timestamp = Long.toString(System.currentTimeMillis());
                updateValues.put("type", mPlaceInfo.mType);
                updateValues.put("profile_name", mEditName.getText().toString());
                updateValues.put("gps_location", mPlaceInfo.mGpsLocation);
                updateValues.put("gps_latitude", mPlaceInfo.mGpsLatitude);
                updateValues.put("gps_longitude", mPlaceInfo.mGpsLongitude);
                updateValues.put("gps_map", mPlaceInfo.mByteMap);
                updateValues.put("wifi_ap_name", mPlaceInfo.mWifiApName);
                updateValues.put("wifi_bssid", mPlaceInfo.mWifiApBSSID);
                updateValues.put("wifi_frequency", mPlaceInfo.mWifiFrequency);
                updateValues.put("wifi_auto_connect", mPlaceInfo.mWifiAutoConnect);
                updateValues.put("bt_device_name", mPlaceInfo.mBtDeviceName);
                updateValues.put("bt_mac_address", mPlaceInfo.mBtMacAddress);
                
                // Adding inserts a new row; its id is the text after the provider prefix in the
                // returned URI, e.g. ".../MyPlaceProvider/7" gives added_id 7, and it is broadcast
                // together with the URI and timestamp.
                if (mAddMode) {
                    updateValues.put("timestamp", timestamp);

                    Intent addIntent = new Intent("android.settings.MYPLACE_ADDED");
                    Uri returnUri = getContentResolver().insert(
                            Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), updateValues);

                    String[] uriString = returnUri.toString().split(
                            "content://com.android.settings_ex.myplace.MyPlaceProvider/");
                    if (uriString[1] != null) {
                        addIntent.putExtra("added_id", Integer.parseInt(uriString[1]));
                    }
                    addIntent.putExtra("uri", returnUri);
                    addIntent.putExtra("timestamp", timestamp);
                    getActivity().sendBroadcast(addIntent);
                } else {
                    // Editing writes and broadcasts only when isPlaceInfoChanged finds a
                    // difference; the update goes to the base URI with an _id selection.
                    if (isPlaceInfoChanged()) {
                        updateValues.put("timestamp", timestamp);

                        Intent updateIntent = new Intent("android.settings.MYPLACE_CHANGED");
                        getContentResolver().update(
                                Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), updateValues,
                                "_id=" + mId, null);
                        updateIntent.putExtra("changed_id", mId);
                        updateIntent.putExtra("timestamp", timestamp);
                        getActivity().sendBroadcast(updateIntent);
                    }
                }
                // The screen closes after a save that passed validation, whether or not anything
                // was written.
                finish();
                return true;
            }
        case 2: //cancel
        case R.id.cancel:
            finish();
            return true;
        default:
            return false;
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Either the select-method entry (type 0) or the method summary (a type is set) opens the
        // chooser, with the item from getSelectedTypeIndex checked.
        if (preference.equals(mSelectMethod) || preference.equals(mMethodPreference)) {
            if (mId == 2) { // place 2 offers only wifi and bluetooth
                // Hides the keyboard first so it does not cover the dialog list.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
                // This list has no map item: position 0 is Wi-Fi, 1 is Bluetooth and anything else
                // clears the place. The dialog is kept in alert so help steps 2 and 3 can tick its
                // items.
                alert = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.my_place_select_method)
                    .setSingleChoiceItems(R.array.my_place_location_selection_nogps, getSelectedTypeIndex(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    Log.secD("MyPlaceSettings","Select method item is clicked");
                                    // An item tap acts at once only after Enter or D-pad center
                                    // has armed mFlag on the same checked position; plain taps
                                    // just move the check until OK is pressed.
                                    if (mOlderPosition == position && mFlag) {
                                        if (position == 0) {
                                            Log.secD("MyPlaceSettings","wifi is clicked. start wifi network picker");
                                            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK_DUMMY_RESULT");
                                            startActivityForResult(intent, 1);
                                        } else if (position == 1) {
                                            Log.secD("MyPlaceSettings","bt is clicked. start bt device picker");
                                            Intent intent = new Intent("com.android.settings_ex.bluetooth.CheckBluetoothLEStateActivity");
                                            startActivityForResult(intent, 2);
                                        } else {
                                            resetPlaceInfo();
                                            createPreferenceHierarchy();
                                            updateProfile();
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Whatever item is checked when OK is pressed decides the
                                    // picker; no checked item falls into the clearing branch.
                                    AlertDialog alert = (AlertDialog)dialog;
                                    int position = alert.getListView().getCheckedItemPosition();
                                    Log.secD("MyPlaceSettings", "click ok on Select method dialog : " + position);
                                    if (position == 0) {
                                        Log.secD("MyPlaceSettings","wifi is clicked. start wifi network picker");
                                        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK_DUMMY_RESULT");
                                        startActivityForResult(intent, 1);
                                    } else if (position == 1) {
                                        Log.secD("MyPlaceSettings","bt is clicked. start bt device picker");
                                        Intent intent = new Intent("com.android.settings_ex.bluetooth.CheckBluetoothLEStateActivity");
                                        // In the help flow Bluetooth is switched on first: the
                                        // code waits in 300 ms steps while the adapter is turning
                                        // off, enables it if it is off, and tells the picker it
                                        // came from help.
                                        if (mIsFromHelp) {
                                            intent.putExtra("fromHelp", true);
                                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                            if (mBluetoothAdapter != null) {
                                                while (mBluetoothAdapter.getState()
                                                        == BluetoothAdapter.STATE_TURNING_OFF) {
                                                    Log.d("MyPlaceSettings",
                                                            "Bluetooth is in TURNING_OFF state. Wait for 300ms to TURN_OFF");
                                                    try {
                                                        Thread.sleep(300);
                                                    } catch (InterruptedException e) {
                                                        Log.d("MyPlaceSettings",
                                                                "InterruptedException" + e);
                                                    }
                                                }
                                                if (mBluetoothAdapter.getState()
                                                        == BluetoothAdapter.STATE_OFF) {
                                                    mBluetoothAdapter.enable();
                                                }
                                            }
                                        }
                                        startActivityForResult(intent, 2);
                                    } else {
                                        // Clearing also rebuilds the list and refreshes the
                                        // summaries, so the screen falls back to the select-method
                                        // entry.
                                        resetPlaceInfo();
                                        createPreferenceHierarchy();
                                        updateProfile();
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                            // Enter or D-pad center records the checked position and arms mFlag;
                            // returning false leaves the key to the dialog's normal handling.
                            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                alert = (AlertDialog) dialog;
                                mOlderPosition = alert.getListView().getCheckedItemPosition();
                                mFlag = true;
                            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Back during the help flow takes the guide back to step 1 as the
                                // dialog closes.
                                if (mIsFromHelp) {
                                    showHelpStep1Dialog();
                                }
                            }
                            return false;
                        }
                    }).show();
                    // Step 2 is shown over the dialog that was just opened; alert is already set,
                    // so its image tap can tick the dialog's item.
                    if (mIsFromHelp) {
                        showHelpStep2Dialog();
                    }
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
                // Four-item list for other places at positions GPS, WIFI, BLUETOOTH and
                // NO_SELECTION. This dialog is not stored in alert when created; only its key and
                // OK handlers assign it.
                new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.my_place_select_method)
                    .setSingleChoiceItems(R.array.my_place_location_selection, getSelectedTypeIndex(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    Log.secD("MyPlaceSettings","Select method item is clicked");
                                    if (mOlderPosition == position && mFlag) {
                                        // Cleared here so another tap needs a new key press before
                                        // it acts.
                                        mFlag = false;
                                        if (position == GPS) {
                                            // The map picker needs a connected Wi-Fi or mobile
                                            // network; without one a toast is shown and nothing is
                                            // launched.
                                            if (!checkNetwork()) {
                                                Toast.makeText(getActivity(),
                                                        R.string.map_no_connection,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Log.secD("MyPlaceSettings", "map is clicked. start mapview");
                                                // Passes the current location text and coordinates
                                                // so the map can start at the saved place; the
                                                // result comes back as request 3.
                                                Intent intent = new Intent("com.android.settings_ex.myplace.SELECT_MAP");
                                                if (mPlaceInfo.mGpsLocation != null || "".equals(mPlaceInfo.mGpsLocation)) {
                                                    intent.putExtra("location", mPlaceInfo.mGpsLocation);
                                                }
                                                intent.putExtra("map_latitude", mPlaceInfo.mGpsLatitude);
                                                intent.putExtra("map_longtitude", mPlaceInfo.mGpsLongitude);
                                                startActivityForResult(intent, 3);
                                            }
                                        } else if (position == WIFI) {
                                            Log.secD("MyPlaceSettings","wifi is clicked. start wifi network picker");
                                            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK_DUMMY_RESULT");
                                            startActivityForResult(intent, 1);
                                        } else if (position == BLUETOOTH) {
                                            Log.secD("MyPlaceSettings","bt is clicked. start bt device picker");
                                            Intent intent = new Intent("com.android.settings_ex.bluetooth.CheckBluetoothLEStateActivity");
                                            startActivityForResult(intent, 2);
                                        } else {
                                            // Clearing from an item tap also closes the dialog
                                            // itself, since a tap on a single-choice item does not
                                            // dismiss the dialog.
                                            resetPlaceInfo();
                                            createPreferenceHierarchy();
                                            updateProfile();
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The OK button closes the dialog after this handler, so each
                                    // branch ends with the chooser gone.
                                    alert = (AlertDialog) dialog;
                                    int position = alert.getListView().getCheckedItemPosition();
                                    Log.secD("MyPlaceSettings", "click ok on Select method dialog : " + position);
                                    if (position == GPS) {
                                        if (!checkNetwork()) {
                                            Toast.makeText(getActivity(), R.string.map_no_connection,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Log.secD("MyPlaceSettings", "map is clicked. start mapview");
                                            Intent intent = new Intent("com.android.settings_ex.myplace.SELECT_MAP");
                                            if (mPlaceInfo.mGpsLocation != null || "".equals(mPlaceInfo.mGpsLocation)) {
                                                intent.putExtra("location",mPlaceInfo.mGpsLocation);
                                            }
                                            intent.putExtra("map_latitude", mPlaceInfo.mGpsLatitude);
                                            intent.putExtra("map_longtitude", mPlaceInfo.mGpsLongitude);
                                            startActivityForResult(intent, 3);
                                        }
                                    } else if (position == WIFI) {
                                        Log.secD("MyPlaceSettings","wifi is clicked. start wifi network picker");
                                        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK_DUMMY_RESULT");
                                        startActivityForResult(intent, 1);
                                    } else if (position == BLUETOOTH) {
                                        Log.secD("MyPlaceSettings","bt is clicked. start bt device picker");
                                        Intent intent = new Intent("com.android.settings_ex.bluetooth.CheckBluetoothLEStateActivity");
                                        startActivityForResult(intent, 2);
                                    } else {
                                        resetPlaceInfo();
                                        createPreferenceHierarchy();
                                        updateProfile();
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                alert = (AlertDialog) dialog;
                                mOlderPosition = alert.getListView().getCheckedItemPosition();
                                mFlag = true;
                            }
                            return false;
                        }
                     }).show();
            }
        } else if (preference == mAutoConnect) {
            // isChecked already holds the toggled state here; the value reaches the database only
            // when the place is saved.
            mPlaceInfo.mWifiAutoConnect = mAutoConnect.isChecked()? 1 : 0;
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.secD("MyPlaceSettings", "onActivityResult(), requestCode :  " + requestCode + ", resultCode : " + resultCode);

        // Each successful pick first clears all fields through resetPlaceInfo and then stores only
        // its own group and type, so a place has exactly one detection method; the screen shows it
        // on the following onResume.
        if (requestCode == 1) { // wifi picker
            if (resultCode == Activity.RESULT_OK) {
                resetPlaceInfo();
                // SSID, BSSID and frequency come from the picker; a missing frequency becomes 0
                // and auto-connect starts off.
                mPlaceInfo.mWifiApName = data.getStringExtra("ssid");
                mPlaceInfo.mWifiApBSSID = data.getStringExtra("bssid");
                mPlaceInfo.mWifiFrequency = data.getIntExtra("frequency", 0);
                mPlaceInfo.mType = 2;
                mPlaceInfo.mWifiAutoConnect = 0;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.secD("MyPlaceSettings", "onActivityResult is RESULT_CANCELED");
            }
            // After any Wi-Fi result, picked or cancelled, the guide goes back to step 1.
            if (mIsFromHelp) {
                helpRequest = 1;
            }
        } else if (requestCode == 2) { // bluetooth picker
            if (resultCode == Activity.RESULT_OK) {
                resetPlaceInfo();
                mPlaceInfo.mBtDeviceName = data.getStringExtra("DeviceName");
                mPlaceInfo.mBtMacAddress = data.getStringExtra("MacAddress");
                mPlaceInfo.mType = 3;
                // A Bluetooth device picked in help moves the guide on to step 3; cancelling goes
                // back to step 1.
                if (mIsFromHelp) {
                    helpRequest = 2;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.secD("MyPlaceSettings", "onActivityResult is RESULT_CANCELED");
                if (mIsFromHelp) {
                    helpRequest = 1;
                }
            }
        } else if (requestCode == 4) {
            // Stores a Bluetooth device like request 2, but sets the help step whether or not the
            // help flow is active.
            if (resultCode == Activity.RESULT_OK) {
                resetPlaceInfo();
                mPlaceInfo.mBtDeviceName = data.getStringExtra("DeviceName");
                mPlaceInfo.mBtMacAddress = data.getStringExtra("MacAddress");
                mPlaceInfo.mType = 3;
                helpRequest = 2;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.secD("MyPlaceSettings", "onActivityResult is RESULT_CANCELED");
                helpRequest = 1;
            }
        } else if (requestCode == 3) { // map selection
            // Map result: location text, integer coordinates and, when present, the map image
            // bytes; without an image mByteMap stays null from the reset.
            if (resultCode == Activity.RESULT_OK) {
                resetPlaceInfo();
                mPlaceInfo.mGpsLocation = data.getStringExtra("location");
                mPlaceInfo.mGpsLatitude = data.getIntExtra("latitude", 0);
                mPlaceInfo.mGpsLongitude = data.getIntExtra("longitude", 0);
                mPlaceInfo.mType = 1;

                byte[] btMap = data.getByteArrayExtra("map");
                if (btMap != null) {
                    Log.secD("MyPlaceSettings", "ADD_GPS_LOCATION_REQUEST, btMap : " + btMap);
                    mPlaceInfo.mByteMap = btMap;
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.secD("MyPlaceSettings","onActivityResult is RESULT_CANCELED");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans all rows for an exact, case-sensitive match of the typed name on a different _id, so
     * saving a place under its own name passes; an empty table returns false. The cursor is closed
     * on both return paths.
     */
    public boolean isDuplicatePlaceName() {
        String profileName = mEditName.getText().toString();
        Cursor c = getContentResolver().query(
                Uri.parse("content://com.android.settings_ex.myplace.MyPlaceProvider"), null, null, null, null);
        if (c.moveToFirst()) {
            do {
                if (c.getString(c.getColumnIndex("profile_name")).equals(profileName) 
                        && mId != c.getInt(c.getColumnIndex("_id"))) {
                    c.close();
                    return true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return false;
    }

    // place 2 uses the list without map, so its indices are shifted by one
    int getSelectedTypeIndex() {
        // Turns mPlaceInfo.mType into the dialog's starting check: for other ids types 0..3 give
        // NO_SELECTION, GPS, WIFI, BLUETOOTH; for id 2 Wi-Fi is 0, Bluetooth 1 and none 2. Type 1
        // gives 0 in either list, and an unknown type gives -1, which leaves no item checked.
        int typeIndex = -1;
        switch (mPlaceInfo.mType) {
        case 0:
            if (mId != 2) {
                typeIndex = NO_SELECTION;
            } else {
                typeIndex = 2;
            }
            break;
        case 1:
            typeIndex = GPS;
            break;
        case 2:
            if (mId != 2) {
                typeIndex = WIFI;
            } else {
                typeIndex = 0;
            }
            break;
        case 3:
            if (mId != 2) {
                typeIndex = BLUETOOTH;
            } else {
                typeIndex = 1;
            }
            break;
        default:
            break;
        }
        return typeIndex;
    }

    /**
     * Clears every detection field and sets type 0, keeping the name and timestamp; callers then
     * rebuild the list and run updateProfile to show the empty state.
     */
    void resetPlaceInfo() {
        mPlaceInfo.mType = 0;
        mPlaceInfo.mGpsLocation = null;
        mPlaceInfo.mGpsLatitude = 0;
        mPlaceInfo.mGpsLongitude = 0;
        mPlaceInfo.mByteMap = null;

        mPlaceInfo.mWifiApName = null;
        mPlaceInfo.mWifiApBSSID = null;
        mPlaceInfo.mWifiFrequency = 0;
        mPlaceInfo.mWifiAutoConnect = 0;

        mPlaceInfo.mBtDeviceName = null;
        mPlaceInfo.mBtMacAddress = null;
    }

    /**
     * @return true if network available
     */
    public boolean checkNetwork() {
        // Returns true when either the Wi-Fi or the mobile network is connected. If the Wi-Fi info
        // is null the mobile state alone decides; if the mobile info is null, the Wi-Fi
        // state alone decides.
        boolean isWifiAvail = false;
        boolean isWifiConn = false;
        boolean isNetworkAvailable = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo == null) {
            Log.secI("MyPlaceSettings", "checkNetwork() : NetworkInfo is null. check mobile");
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            isNetworkAvailable = networkInfo != null && networkInfo.isConnected();
        } else {
               isWifiAvail = networkInfo.isConnected();
               networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo == null) {
                Log.secI("MyPlaceSettings", "checkNetwork() : ConnectivityManager.TYPE_MOBILE return : " + isWifiAvail);
                   isNetworkAvailable = isWifiAvail;
            }
            else {
                isWifiConn = networkInfo.isConnected();
                Log.secI("MyPlaceSettings", "isWifiAvail : " + isWifiAvail + " isConnected : " + isWifiConn);
                isNetworkAvailable = isWifiAvail || isWifiConn;
        }
        }
        return isNetworkAvailable;
    }

    /**
     * Dismisses steps 2 to 4 so only one guide step is visible, then creates step 1 unless it is
     * already open, so calling it twice has no extra effect.
     */
    private void showHelpStep1Dialog() {
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }
        if (mHelpStep3Dialog != null) {
            mHelpStep3Dialog.dismiss();
            mHelpStep3Dialog = null;
        }
        if (mHelpStep4Dialog != null) {
            mHelpStep4Dialog.dismiss();
            mHelpStep4Dialog = null;
        }
        if (mHelpStep1Dialog == null) {
            View content = getActivity().getLayoutInflater().inflate(
                    R.layout.my_place_help_tap_picture, null);
            mHelpStep1Dialog = new TwHelpDialog(getActivity());
            mHelpStep1Dialog.setContentView(content);
            mHelpStep1Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.TRANSPARENT);
            mHelpStep1Dialog.setShowWrongInputToast(false);
            mHelpStep1Dialog.setOwnerActivity(getActivity());
            mHelpStep1Dialog.show();
        }
    }

    /**
     * Shows step 2 over the method dialog after dismissing steps 1 and 4. Tapping its image checks
     * item 1 in alert's list, stores step 2 and closes this overlay; the tap is wired only when
     * alert already exists.
     */
    private void showHelpStep2Dialog() {
        if (mHelpStep1Dialog != null) {
            mHelpStep1Dialog.dismiss();
            mHelpStep1Dialog = null;
        }
        if (mHelpStep4Dialog != null) {
            mHelpStep4Dialog.dismiss();
            mHelpStep4Dialog = null;
        }
        if (mHelpStep2Dialog == null) {
            View content = getActivity().getLayoutInflater().inflate(
                    R.layout.my_place_help_select_method, null);
            View image = (ImageView) content.findViewById(R.id.select_method_image);
            if (alert != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.getListView().setItemChecked(1, true);
                        if (mIsFromHelp) {
                            SharedPreferences pref = getActivity().getSharedPreferences(
                                    "myplacehelp", 0);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("value", 2);
                            editor.commit();
                        }
                        mHelpStep2Dialog.dismiss();
                        mHelpStep2Dialog = null;
                    }
                });
            }
            Activity activity = getActivity();
            Activity owner = getActivity();
            mHelpStep2Dialog = new TwHelpAnimatedDialog(activity);
            mHelpStep2Dialog.setContentView(content);
            mHelpStep2Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.OPAQUE_NO_MOVE);
            mHelpStep2Dialog.setShowWrongInputToast(true);
            mHelpStep2Dialog.setOwnerActivity(owner);
            mHelpStep2Dialog.show();
        }
    }

    /**
     * Step 3 replaces step 2; tapping its image checks item 1 in alert's list and moves on to step
     * 4.
     */
    private void showHelpStep3Dialog() {
        if (mHelpStep2Dialog != null) {
            mHelpStep2Dialog.dismiss();
            mHelpStep2Dialog = null;
        }
        if (mHelpStep3Dialog == null) {
            View content = getActivity().getLayoutInflater().inflate(
                    R.layout.my_place_help_press_ok, null);
            View image = (ImageView) content.findViewById(R.id.select_method_image);
            if (alert != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.getListView().setItemChecked(1, true);
                        showHelpStep4Dialog();
                    }
                });
            }
            Activity activity = getActivity();
            Activity owner = getActivity();
            mHelpStep3Dialog = new TwHelpAnimatedDialog(activity);
            mHelpStep3Dialog.setContentView(content);
            mHelpStep3Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.OPAQUE_NO_MOVE);
            mHelpStep3Dialog.setShowWrongInputToast(true);
            mHelpStep3Dialog.setOwnerActivity(owner);
            mHelpStep3Dialog.show();
        }
    }

    /**
     * Last step replaces step 3; its close button dismisses it and finishes the whole activity,
     * which ends the guided session.
     */
    private void showHelpStep4Dialog() {
        if (mHelpStep3Dialog != null) {
            mHelpStep3Dialog.dismiss();
            mHelpStep3Dialog = null;
        }
        if (mHelpStep4Dialog == null) {
            View content = getActivity().getLayoutInflater().inflate(
                    R.layout.my_place_help_save_add, null);
            ImageView closeButton = (ImageView) content.findViewById(R.id.popup_dialog_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHelpStep4Dialog.dismiss();
                    mHelpStep4Dialog = null;
                    getActivity().finish();
                }
            });
            mHelpStep4Dialog = new TwHelpDialog(getActivity());
            mHelpStep4Dialog.setContentView(content);
            mHelpStep4Dialog.setTouchTransparencyMode(TwHelpDialog.TouchMode.TRANSPARENT);
            mHelpStep4Dialog.setShowWrongInputToast(false);
            mHelpStep4Dialog.setOwnerActivity(getActivity());
            mHelpStep4Dialog.show();
        }
    }
}
