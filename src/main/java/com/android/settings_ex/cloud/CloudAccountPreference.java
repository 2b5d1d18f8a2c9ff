/*
 * Settings-list preference that only sets a fixed layout resource when it is inflated from XML
 * attributes.
 */
package com.android.settings_ex.cloud;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class CloudAccountPreference extends Preference {

	public CloudAccountPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(2130968981);
	}
}
