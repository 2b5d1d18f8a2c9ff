/*
 * A fragment that shows a fixed list of battery-saving tips. onCreate records whether the browser
 * package is installed. onCreateView inflates the tips layout, puts a "1. " or "2. " prefix on
 * each tip line, and hides the sections that don't apply. The CPU, display, background-colour and
 * haptic sections are always hidden. The second brightness tip is hidden without a light sensor,
 * and the mobile-data heading and tip are hidden on Wi-Fi-only devices.
 */
package com.android.settings_ex.powersavingmode;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

public class PowerSavingModeTips extends Fragment{
 
	private boolean mSupportBrowser = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSupportBrowser = Utils.hasPackage(getActivity(), "com.android.browser");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With a null parent the view is not attached here, and layout parameters from container
		// are not applied to the root; the system attaches the returned view.
		View v = inflater.inflate(R.layout.power_saving_mode_tips, null);

		// The heading views fetched here keep the text and visibility given by the layout; only
		// the tip lines and the mobile-data heading change below.
		TextView mScreen = (TextView) v.findViewById(R.id.power_saving_screen);
		TextView mDisplayTips1 = (TextView) v.findViewById(R.id.power_saving_Display_tips1);
		TextView mDisplayTips2 = (TextView) v.findViewById(R.id.power_saving_Display_tips2);
		TextView mDisplayTips3 = (TextView) v.findViewById(R.id.power_saving_Display_tips3);
		TextView mBrightness = (TextView) v.findViewById(R.id.power_saving_brightness);
		TextView mBrightnessTip1 = (TextView) v.findViewById(R.id.power_saving_Brightness_tips1);
		TextView mBrightnessTip2 = (TextView) v.findViewById(R.id.power_saving_Brightness_tips2);
		TextView mBluetooth = (TextView) v.findViewById(R.id.power_saving_bluetooth);
		TextView mBluetoothTip1 = (TextView) v.findViewById(R.id.power_saving_bluetooth_tips1);
		TextView mBluetoothTip2 = (TextView) v.findViewById(R.id.power_saving_bluetooth_tips2);
		TextView mBluetoothTip3 = (TextView) v.findViewById(R.id.power_saving_bluetooth_tips3);
		TextView mMobileData = (TextView) v.findViewById(R.id.power_saving_mobileData);
		TextView mMobileDataTip1 = (TextView) v.findViewById(R.id.power_saving_Mobile_data_tips1);
		TextView mAutoSyncData = (TextView) v.findViewById(R.id.power_saving_autosync_data);
		TextView mAutoSyncTip1 = (TextView) v.findViewById(R.id.power_saving_autosync_data_tips1);
		TextView mGPS = (TextView) v.findViewById(R.id.power_saving_gps);
		TextView mGPSTip2 = (TextView) v.findViewById(R.id.power_saving_Gps_tips2);
		TextView mGPSTip3 = (TextView) v.findViewById(R.id.power_saving_Gps_tips3);
		TextView mLiveWallpaper = (TextView) v.findViewById(R.id.power_saving_live_wallpaper);
		TextView mLiveWallpaperTip1 = (TextView) v.findViewById(R.id.power_saving_Live_Wallpaper_tips1);

		// The tip hidden here still gets its text set later; a GONE view takes no space in the
		// layout.
		if (!Utils.isSupportLightSensor(getActivity())) {
			mBrightnessTip2.setVisibility(View.GONE);
		}

		//hide resource for CPU, Display, Background colour, Vibration
		final TextView mCPUTipsTitle = (TextView) v.findViewById(R.id.power_saving_CPU_tips_title);
		final TextView mCPUTips = (TextView) v.findViewById(R.id.power_saving_CPU_tips);
		final TextView mDisplayTipsTitle = (TextView) v.findViewById(R.id.power_saving_Display_tips_title);
		final TextView mDisplayTips = (TextView) v.findViewById(R.id.power_saving_Display_tips);
		final TextView mBackgroundTipsTitle = (TextView) v.findViewById(R.id.power_saving_background_tips_title);
		final TextView mBackgroundTips = (TextView) v.findViewById(R.id.power_saving_background_tips);
		final TextView mHapticTipsTitle = (TextView) v.findViewById(R.id.power_saving_haptic_tips_title);
		final TextView mHapticTips = (TextView) v.findViewById(R.id.power_saving_haptic_tips);
		// These four sections are hidden on every device, whatever options it offers.
		mCPUTipsTitle.setVisibility(View.GONE);
		mCPUTips.setVisibility(View.GONE);
		mDisplayTipsTitle.setVisibility(View.GONE);
		mDisplayTips.setVisibility(View.GONE);
		mBackgroundTipsTitle.setVisibility(View.GONE);
		mBackgroundTips.setVisibility(View.GONE);
		mHapticTipsTitle.setVisibility(View.GONE);
		mHapticTips.setVisibility(View.GONE);

		// screen
		mDisplayTips1.setText("1. " + getText(R.string.power_saving_Display_tips1).toString());
		mDisplayTips2.setText("2. " + getText(R.string.power_saving_Display_tips2).toString());
		mDisplayTips3.setText("3. " + getText(R.string.power_saving_Display_tips3).toString());

		// brightness
		mBrightnessTip1.setText("1. " + getText(R.string.power_saving_Brightness_tips1));
		mBrightnessTip2.setText("2. " + getText(R.string.power_saving_Brightness_tips2));

		// bluetooth
		mBluetoothTip1.setText("1. " + getText(R.string.power_saving_bluetooth_tips1));
		mBluetoothTip2.setText("2. " + getText(R.string.power_saving_bluetooth_tips2));
		mBluetoothTip3.setText("3. " + getText(R.string.power_saving_bluetooth_tips3));

		mMobileDataTip1.setText("1. " + getText(R.string.power_saving_Mobile_data_tips1));
		// The text is set before the check, so hiding on Wi-Fi-only devices does not depend on the
		// order of these calls.
		if (Utils.isWifiOnly(getActivity())) {
			mMobileData.setVisibility(View.GONE);
			mMobileDataTip1.setVisibility(View.GONE);
		}
		mAutoSyncTip1.setText("1. " + getText(R.string.power_saving_autosync_data_tips1));
		// The shown numbers are 1 and 2 even though the resources are the second and third GPS
		// tips.
		mGPSTip2.setText("1. " + getText(R.string.power_saving_Gps_tips2));
		mGPSTip3.setText("2. " + getText(R.string.power_saving_Gps_tips3));
		mLiveWallpaperTip1.setText("1. " + getText(R.string.power_saving_Live_Wallpaper_tips1));

		return v;
	}
}
