/*
 * Holds an Android preference plus an integer id and a boolean flag. Both are fixed at
 * construction and read back unchanged through the two getters.
 */
package com.android.settings_ex.safetyzone;

import android.content.Context;
import android.preference.Preference;

public class AccessPointPreference extends Preference {
	private int mId;
	private boolean mIsAccessPoint;
	
	public AccessPointPreference(Context context, int id, boolean flag){
		super(context);
		mId = id;
		mIsAccessPoint = flag;
	}
	public boolean isAccessPoint() {
		return mIsAccessPoint;
	}
	public int getPreferenceId() {
		return mId;
	}
}
