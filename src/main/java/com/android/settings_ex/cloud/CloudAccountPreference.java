/*
 * Settings-list preference that only sets a fixed layout resource when it is inflated from XML
 * attributes.
 */
package com.android.settings_ex.cloud;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import com.android.settings_ex.R;

public class CloudAccountPreference extends Preference {

	public CloudAccountPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.cloud_account_preference);
	}
}
