/*
 * Preference row that, when bound, fills its description text by formatting the image sync
 * description resource with the vendor name.
 */
package com.android.settings_ex.cloud;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.R;

public class PhotosSyncDescriptionPreference extends Preference {

    private TextView syncDescriptionTextView = null;

    public PhotosSyncDescriptionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // A layout without this view id leaves the text untouched rather than failing.
        syncDescriptionTextView = (TextView) view.findViewById(R.id.sync_description_text);
        if (syncDescriptionTextView != null) {
            String vendorName = getContext().getString(R.string.vendor_name);

            String text = String.format(
                getContext().getString(R.string.sync_description_image), vendorName);
            syncDescriptionTextView.setText(text);
        }
    }
}
