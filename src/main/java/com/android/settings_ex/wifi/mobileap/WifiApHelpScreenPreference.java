/*
 * Help screen row that shows a fixed image and three help paragraphs separated by blank lines. The
 * first paragraph is formatted with the client limit of 10, the same number WifiApConnectedDevice
 * uses as its whitelist cap.
 */
package com.android.settings_ex.wifi.mobileap;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.settings_ex.R;

public class WifiApHelpScreenPreference extends Preference {
    /**
     * Parsed from a string literal, so the value is 10.
     */
    private static final int MAX_CLIENT =
        Integer.parseInt("10");

    private int mMaxClient = MAX_CLIENT;

	public WifiApHelpScreenPreference(Context context) {
		super(context);
		setLayoutResource(R.layout.wifi_ap_hotspot_help_screen);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		ImageView imgView = (ImageView) view.findViewById(R.id.hotspot_help_title_icon);
	    TextView tv;
		
		imgView.setImageResource(R.drawable.wifi_hs_image);

		tv = (TextView) view.findViewById(R.id.hotspot_help_description_2);

        // mMaxClient fills the format argument in hotspot_help_limit2; the other two strings take
        // no arguments.
        String limit2 = getContext().getString(R.string.hotspot_help_limit2,mMaxClient);
        String limit3 = getContext().getString(R.string.hotspot_help_limit3);
        String limit4 = getContext().getString(R.string.hotspot_help_limit4);
        String summary = limit2 + "\n" + "\n" + limit3 + "\n" + "\n" + limit4;
        tv.setText(summary);
		
	}
}
