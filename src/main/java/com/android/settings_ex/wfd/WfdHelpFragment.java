/*
 * Shows the same direct-connect and NFC help entries as the activity's DP_HELP screen, but as a
 * settings fragment that builds its view in onCreateView. Headings and formatted texts are added
 * in the same order, with the same format arguments: 30, then 2 and 2.
 */
package com.android.settings_ex.wfd;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.settings_ex.R;
import com.android.settings_ex.SettingsPreferenceFragment;

public class WfdHelpFragment extends SettingsPreferenceFragment {

	private final String TAG = "WfdHelpActivity";

	@Override
    public void onCreate(Bundle icicle) {
		Log.d(TAG, "onCreate");
        super.onCreate(icicle);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Inflated without a parent, so the container's layout params are not applied.
		View v = inflater.inflate(R.layout.wfd_help_normal_layout, null);
		IndexedTextLayout idxTextLayout = (IndexedTextLayout)v.findViewById(R.id.IndexedTextLayout);
		// Tablet mode is set before any content is added.
		idxTextLayout.setIsTablet(true);
		idxTextLayout.addContent(R.string.wfd_help_dp_direct_connect);
		String directFormat = getResources().getString(R.string.wfd_help_dp_direct_text);
		String result_msg2 = String.format(directFormat, 30);
		idxTextLayout.addContent(result_msg2);
		idxTextLayout.addContent(R.string.wfd_help_dp_nfc_connect);
		String nfcFormat = getResources().getString(R.string.wfd_help_dp_nfc_text);
		String result_msg = String.format(nfcFormat, 2, 2);
		idxTextLayout.addContent(result_msg);
		return v;
	}
}
