/*
 * Preference row whose description text is filled in at bind time from a format string, using the
 * vendor name and the music player app name taken from string resources.
 */
package com.android.settings_ex.cloud;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.R;

public class MusicsSyncDescriptionPreference extends Preference {

    private TextView syncDescriptionTextView = null;

    public MusicsSyncDescriptionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        syncDescriptionTextView = (TextView) view.findViewById(R.id.sync_description_text);
        if (syncDescriptionTextView != null) {
            String vendorName = getContext().getString(R.string.vendor_name);
            String musicPlayerAppName = getContext().getString(
                    R.string.music_player_app_name);

            // The five arguments go in the order vendor, player, player, player, vendor, so the
            // resource's placeholders must match this order.
            String text = String.format(
                getContext().getString(R.string.sync_description_music),
                vendorName, musicPlayerAppName, musicPlayerAppName, musicPlayerAppName,
                vendorName);
            syncDescriptionTextView.setText(text);
        }
    }
}
