package com.android.settings_ex.cloud;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.R;

public class VideosSyncDescriptionPreference extends Preference {

    private TextView syncDescriptionTextView = null;

    public VideosSyncDescriptionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        syncDescriptionTextView = (TextView) view.findViewById(R.id.sync_description_text);
        if (syncDescriptionTextView != null) {
            String vendorName = getContext().getString(R.string.vendor_name);

            String text = String.format(
                getContext().getString(R.string.sync_description_video), vendorName);
            syncDescriptionTextView.setText(text);
        }
    }
}
