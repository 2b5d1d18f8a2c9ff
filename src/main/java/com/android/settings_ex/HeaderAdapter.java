/*
 * Adapts a list of Header objects to list rows of two kinds. getHeaderType splits headers by
 * whether they open anything, and that type drives the view type, whether a row can be clicked,
 * and which view getView builds. Category rows are separator text views; the others are title and
 * summary rows whose summary is hidden when empty.
 */
package com.android.settings_ex;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.preference.PreferenceActivity.Header;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.settings_ex.accounts.AuthenticatorHelper;

import java.util.List;

/**
 * Plain list of settings headers, for the screens outside the main settings that show headers
 * (grid groups, favorites): categories as separators, other headers as title and summary rows.
 */
public class HeaderAdapter extends ArrayAdapter<Header> {
    static final int HEADER_TYPE_CATEGORY = 0;
    static final int HEADER_TYPE_NORMAL = 1;

    private final LayoutInflater mInflater;

    public HeaderAdapter(Context context, List<Header> objects,
            AuthenticatorHelper authenticatorHelper, DevicePolicyManager dpm) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    /** A header that opens nothing (no fragment, no intent) is a category. */
    public static int getHeaderType(Header header) {
        // Example: a header with fragment and intent both null gives 0, a category; one with
        // either set gives 1.
        return header.fragment == null && header.intent == null
                ? HEADER_TYPE_CATEGORY : HEADER_TYPE_NORMAL;
    }

    @Override
    public int getItemViewType(int position) {
        return getHeaderType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Two view types match the two header types, so a recycled view is only handed back for
        // rows of its own kind.
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because category rows cannot be clicked; isEnabled then decides row by row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != HEADER_TYPE_CATEGORY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Header header = getItem(position);
        if (getHeaderType(header) == HEADER_TYPE_CATEGORY) {
            // A recycled view is reused only if it is a TextView; otherwise a separator-styled one
            // is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(getContext(), null, android.R.attr.listSeparatorTextViewStyle);
            view.setText(header.getTitle(getContext().getResources()));
            return view;
        }
        View view = convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                header.getTitle(getContext().getResources()));
        CharSequence summary = header.getSummary(getContext().getResources());
        TextView summaryView = view.findViewById(android.R.id.text2);
        summaryView.setText(summary);
        // Visibility is set on every bind, since a recycled row may still hide or show the summary
        // from its last header.
        summaryView.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
