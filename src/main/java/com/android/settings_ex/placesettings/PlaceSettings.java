/*
 * Preference screen that edits one place's profile. The place_id argument picks the home, work or
 * car shared preference file, initPref loads each checkbox and the sound-mode list from that file,
 * and onPreferenceChange writes every edit straight back. When the screen stops, it hands off to
 * PlaceReceiver: it broadcasts APPLY_PLACE_SETTINGS if the profile is enabled, or
 * PLACE_SETTINGS_CHANGED with result false if it is not. The preference keys here must match the
 * ones PlaceReceiver reads.
 */
package com.android.settings_ex.placesettings;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;
import com.android.settings_ex.Utils;

public class PlaceSettings extends SettingsPreferenceFragment
        implements Preference.OnPreferenceChangeListener {
    
    private CheckBoxPreference mEnable;
    private CheckBoxPreference mDataNetwork;
    private CheckBoxPreference mWiFi;
    private CheckBoxPreference mBlueTooth;
    private CheckBoxPreference mBlockingMode;
    private ListPreference mSoundMode;

    private WifiManager mWifiManager;
    private BluetoothAdapter mBluetoothAdapter;
    private AudioManager mAudioManager;
    private Context mContext;
    
    /**
     * Stays 0 (home) when no arguments are passed.
     */
    private int mPlaceId;
    
    SharedPreferences mSharedPrefs;
    
    private TextView mTextName;
    private TextView mGuideText;
    private View mActionBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.place_settings);
        
        mContext = getActivity();
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 if place_id is absent.
            mPlaceId = bundle.getInt("place_id");
            Log.d("PlaceSettings", "place id is " + mPlaceId);
        }
        
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        // Must come after mPlaceId is set, because the file name is derived from it; initPref
        // needs mSharedPrefs, so it runs last.
        mSharedPrefs =  getActivity().getSharedPreferences(getPlaceSharedPreferenceKey(), Context.MODE_WORLD_READABLE);
        
        initPref();
    }

    /**
     * Uses the same mapping as PlaceReceiver (0, 1, 2 to home, work, car), with unknown ids
     * falling back to home.
     */
    private String getPlaceSharedPreferenceKey() {
        String prefKey;
        switch(mPlaceId) {
            case 0:
                prefKey = "place_settings_home";
                break;
            case 1:
                prefKey = "place_settings_work";
                break;
            case 2:
                prefKey = "place_settings_car";
                break;
            default:
                prefKey = "place_settings_home";
                break;
        }
        return prefKey;
    }

    /**
     * Returns a string resource id; unlike the file mapping, an unknown id gets a default name
     * instead of the home name.
     */
    private int getPlaceName() {
        int prefName;
        switch(mPlaceId) {
            case 0:
                prefName = R.string.home_my_location;
                break;
            case 1:
                prefName = R.string.work_my_location;
                break;
            case 2:
                prefName = R.string.car_my_location;
                break;
            default:
                prefName = R.string.default_place_name;
                break;
        }
        return prefName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.secD("PlaceSettings", "onActivityCreated");

        getListView().setItemsCanFocus(true);
        getListView().clearFocus();
        
        LayoutInflater layouts = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View place_settings_header = layouts.inflate(R.layout.place_settings_name_view, null);
        // Added as a non-selectable header; the name and description views are then found through
        // the fragment's root view.
        getListView().addHeaderView(place_settings_header, null, false);

        mTextName = (TextView) getView().findViewById(R.id.name);
        mTextName.setText(getPlaceName());
        mGuideText = (TextView) getView().findViewById(R.id.description);
        mGuideText.setText(getResources().getText(R.string.place_settings_description));

    }
    
    @Override
    public void onResume() {
        Log.secD("PlaceSettings", "onResume() ");
        super.onResume();

        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.VISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void onPause() {
        Log.secD("PlaceSettings", "onPause() ");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.secD("PlaceSettings", "onStop() ");
        
        if (mActionBarLayout != null) {
            mActionBarLayout.setVisibility(View.INVISIBLE);
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
        }
        
        // Edits take effect here: an enabled profile is applied by the receiver, and a disabled
        // one is reported as not in force. This runs on every stop, even when nothing was edited.
        if (mEnable.isChecked()) {
            Intent intent = new Intent("com.sec.android.intent.action.APPLY_PLACE_SETTINGS");
            intent.putExtra("place_id", mPlaceId);
            getActivity().sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.sec.android.intent.action.PLACE_SETTINGS_CHANGED");
            intent.putExtra("result" , false);
            getActivity().sendBroadcast(intent);
        }
    }
    
    public void initPref() {
        // Each preference key equals its shared-preference key. Missing entries default to
        // unchecked, and sound mode defaults to 2, matching PlaceReceiver's defaults.
        mEnable = (CheckBoxPreference) findPreference("enable");
        mEnable.setChecked(mSharedPrefs.getBoolean("enable", false));
        mEnable.setOnPreferenceChangeListener(this);

        mWiFi = (CheckBoxPreference) findPreference("wifi_settings");
        mWiFi.setChecked(mSharedPrefs.getBoolean("wifi_settings", false));
        mWiFi.setOnPreferenceChangeListener(this);
        
        mBlueTooth = (CheckBoxPreference) findPreference("bluetooth_settings");
        mBlueTooth.setChecked(mSharedPrefs.getBoolean("bluetooth_settings", false));
        mBlueTooth.setOnPreferenceChangeListener(this);

        mBlockingMode = (CheckBoxPreference) findPreference("blocking_mode");
        mBlockingMode.setChecked(mSharedPrefs.getBoolean("blocking_mode", false));
        mBlockingMode.setOnPreferenceChangeListener(this);
        
        mDataNetwork = (CheckBoxPreference) findPreference("data_network");
        mDataNetwork.setChecked(mSharedPrefs.getBoolean("data_network", false));
        mDataNetwork.setOnPreferenceChangeListener(this);

        mSoundMode = (ListPreference) findPreference("sound_mode");
        mSoundMode.setValue(String.valueOf(mSharedPrefs.getInt("sound_mode", 2)));
        // getEntry returns the label for the current value, so the summary shows the name of the
        // chosen mode.
        mSoundMode.setSummary(mSoundMode.getEntry());
        mSoundMode.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(
        PreferenceScreen preferenceScreen, Preference preference) {
        // When the screen is opened from search with a target value, a click on an enabled
        // checkbox first forces it to that value (1 means checked, any other value means
        // unchecked); -1 means no target. Normal click handling follows.
        if (Utils.isSearchEnable() && mOpenDetailMenu && mSettingValue != -1
                && preference instanceof CheckBoxPreference) {
            boolean isEnable = false;
            if (mSettingValue == 1) {
                isEnable = true;
            }
            CheckBoxPreference checkBoxPref = (CheckBoxPreference)preference;
            
            if (checkBoxPref.isEnabled()) {
                checkBoxPref.setChecked(isEnable);
            }
        }

        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String key = preference.getKey();
        boolean value;
        
        Log.d("PlaceSettings", "onPreferenceChange(), key : " + key);

        SharedPreferences.Editor e = mSharedPrefs.edit();
        
        // Each branch stores the new value under its own key; returning true also lets the
        // preference save its own state.
        if ("wifi_settings".equals(key)) {
            
            value = (Boolean) newValue;
            e.putBoolean("wifi_settings", value);
            
        } else if ("bluetooth_settings".equals(key)) {

            value = (Boolean) newValue;
            e.putBoolean("bluetooth_settings", value);
            
        } else if ("blocking_mode".equals(key)) {

            value = (Boolean) newValue;
            e.putBoolean("blocking_mode", value);
            
        } else if ("data_network".equals(key)) {

            value = (Boolean) newValue;
            e.putBoolean("data_network", value);
            
        } else if ("sound_mode".equals(key)) {

            // ListPreference values are strings, so the value is parsed into the int ringer mode
            // that PlaceReceiver compares with getRingerMode. The value is set here before the
            // summary update, because the preference itself only changes after this listener
            // returns.
            int intValue = Integer.parseInt((String) newValue);
            mSoundMode.setValue(String.valueOf(intValue));
            mSoundMode.setSummary(mSoundMode.getEntry());

            e.putInt("sound_mode", intValue);

        } else if ("enable".equals(key)) {

            // Changing enable applies nothing right away; the new value is acted on in onStop.
            value = (Boolean) newValue;
            e.putBoolean("enable", value);
        }
        // commit writes the file before returning, so the values are saved before onStop
        // broadcasts and PlaceReceiver reads them.
        e.commit();
        return true;
    }

}
