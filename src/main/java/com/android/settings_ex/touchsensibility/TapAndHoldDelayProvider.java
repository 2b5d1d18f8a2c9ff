/*
 * Maps positions 0 to 3 to the matching longpress_timeout_entries string, in the order
 * TapAndHoldDelayFragment uses. Any other position logs an error.
 */
package com.android.settings_ex.touchsensibility;

import android.content.Context;
import android.util.Log;

import com.android.settings_ex.R;

public class TapAndHoldDelayProvider {

	
	public static String getTimeOutText(Context con, int timeOutLength) {
		
		String[] timeOutTitles= con.getResources().getStringArray(R.array.longpress_timeout_entries);
		String returnTitle = "";
		
		switch (timeOutLength) {
		case 0:
			// Short (500 ms)
			returnTitle = timeOutTitles[0];
			break;
		case 1:
			// Medium (1000 ms)
			returnTitle = timeOutTitles[1];
			break;
		case 2:
			// Long (1500 ms)
			returnTitle = timeOutTitles[2];
			break;
		case 3:
			// Custom
			returnTitle = timeOutTitles[3];
			break;
		// An unknown position returns the empty string.
		default:
			Log.e("Tap and Hold Delay", "Unkown timeout length");
			break;
		}
		return returnTitle;
	}
	
}
