/*
 * Lets the user toggle weather, upcoming events and step count on the lock screen, each stored as
 * a 0/1 System setting. onResume loads the checkboxes, and a click writes its checkbox back.
 * Turning weather on or off also broadcasts to a weather daemon to start or stop.
 */
package com.android.settings_ex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class LockAddInfoSettings extends SettingsPreferenceFragment {

	private CheckBoxPreference mWeather;
	private CheckBoxPreference mUpcomingEvent;
	private CheckBoxPreference mSteps;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        addPreferencesFromResource(R.xml.lock_add_info_settings);
        
        mWeather = (CheckBoxPreference) findPreference("weather");
        mUpcomingEvent = (CheckBoxPreference) findPreference("upcoming_event");
        mSteps = (CheckBoxPreference) findPreference("steps");
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	updateState();
    }

	public void updateState(){
		
		// Any non-zero value counts as on, and a missing key defaults to 1, so a fresh device
		// shows all three checked.
		mWeather.setChecked(android.provider.Settings.System.getInt(getActivity().getContentResolver(), 
				"lock_additional_weather", 1) != 0);
		mUpcomingEvent.setChecked(android.provider.Settings.System.getInt(getActivity().getContentResolver(), 
				"lock_upcoming_event", 1) != 0);
		mSteps.setChecked(android.provider.Settings.System.getInt(getActivity().getContentResolver(),
				"lock_additional_steps", 1) != 0);
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		
		if(preference == mWeather){
			// The master lock_additional_info switch, which also defaults to on, gates the daemon:
			// START is true only when both weather and the master are on. A toast warns when
			// weather is turned on under an active master with no connected network, but the
			// setting is saved anyway.
			boolean mIsMaster = (android.provider.Settings.System.getInt(getContentResolver(), 
					"lock_additional_info", 1) == 1);
			if (mWeather.isChecked() && mIsMaster && !checkNetwork()) {
				Toast.makeText(getActivity(), R.string.enable_data_service, Toast.LENGTH_LONG).show();
			}
			// Domestic models address the Kweather daemon action and all others the Accuweather
			// one. The two broadcasts differ only in the action and the CP extra.
			if(Utils.isDomesticModel()){
				Intent mIntent = new Intent("com.sec.android.widgetapp.ap.kweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
				if (mWeather.isChecked() && mIsMaster) {
					mIntent.putExtra("START", true);
				} else {
					mIntent.putExtra("START", false);
				}
				mIntent.putExtra("PACKAGE", "android");
				mIntent.putExtra("CP", "Kweather");
				getActivity().sendBroadcast(mIntent);
			}else{
				Intent mIntent = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
				if (mWeather.isChecked() && mIsMaster) {
					mIntent.putExtra("START", true);
				} else {
					mIntent.putExtra("START", false);
				} 
				mIntent.putExtra("PACKAGE", "android");
				mIntent.putExtra("CP", "Accuweather");
				getActivity().sendBroadcast(mIntent);
			}
			android.provider.Settings.System.putInt(getActivity().getContentResolver(), "lock_additional_weather", mWeather.isChecked() ? 1 : 0);
		}else if(preference == mUpcomingEvent){
			android.provider.Settings.System.putInt(getActivity().getContentResolver(), "lock_upcoming_event", mUpcomingEvent.isChecked() ? 1 : 0);
					
		}else if(preference == mSteps){
			android.provider.Settings.System.putInt(getActivity().getContentResolver(), "lock_additional_steps", mSteps.isChecked() ? 1 : 0);
		}
		
		// The superclass result is returned for every click, including the three handled above.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
    /**
     * Returns true when Wi-Fi or mobile is connected. With no Wi-Fi network info the answer is
     * the mobile state alone, and with no mobile info it is the Wi-Fi state alone. For
     * example, Wi-Fi disconnected and mobile connected gives false || true, so true.
     */
    public boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean wifiAvailable;
        boolean mobileAvailable;

        // Without wifi network info only the mobile state is checked
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            wifiAvailable = networkInfo.isConnected();
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo == null) {
                return wifiAvailable;
            } else {
                mobileAvailable = networkInfo.isConnected();
                return wifiAvailable || mobileAvailable ? true : false;
            }
        }
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }
}
