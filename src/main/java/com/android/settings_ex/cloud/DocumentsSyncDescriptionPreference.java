/*
 * Preference row whose description text is filled in when its view is bound: a format string gets
 * the document sync folder name from CloudSettings and the vendor name twice, in that order.
 */
package com.android.settings_ex.cloud;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.settings_ex.R;

public class DocumentsSyncDescriptionPreference extends Preference {

    private TextView syncDescriptionTextView = null;

    public DocumentsSyncDescriptionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // If the bound layout has no such view, the default text stays and nothing is formatted.
        syncDescriptionTextView = (TextView) view.findViewById(R.id.sync_description_text);
        if (syncDescriptionTextView != null) {
            String vendorName = getContext().getString(R.string.vendor_name);

            // Arguments are consumed in order, so the string resource's placeholders must expect
            // folder name first, then vendor name twice.
            String text = String.format(
                getContext().getString(R.string.sync_description_document),
                    CloudSettings.getInstance().getDocumentSyncFolderName(),
                    vendorName, vendorName);
            syncDescriptionTextView.setText(text);
        }
    }
}
