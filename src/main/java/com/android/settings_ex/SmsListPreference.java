/*
 * A list preference whose choices (apps) show their icons in the picker dialog.
 */
package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

public class SmsListPreference extends ListPreference {
    /**
     * Icons drawn beside the entries, matched to them by index. When this is null, or shorter than
     * the entry list, the rows past its end show no icon.
     */
    private Drawable[] mEntryDrawables;

    public SmsListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmsListPreference(Context context) {
        super(context);
    }

    /**
     * Only the reference is kept, and it is read each time a row is drawn. Set it before the
     * dialog opens, in the same order as getEntries().
     */
    public void setEntryDrawables(Drawable[] drawables) {
        mEntryDrawables = drawables;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        // With no entries there is nothing to adapt, so the stock dialog is built unchanged.
        if (entries == null) {
            super.onPrepareDialogBuilder(builder);
            return;
        }
        // Rows use the platform single-choice layout. The checked row comes from findIndexOfValue,
        // which gives -1 when the current value matches no entry, so then no row is checked.
        ListAdapter adapter = new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.select_dialog_singlechoice, android.R.id.text1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The position needs a drawable, and the row must be a CheckedTextView to take a
                // compound drawable. Otherwise the row is returned as the base adapter built it.
                if (mEntryDrawables != null && position < mEntryDrawables.length
                        && view instanceof CheckedTextView) {
                    ((CheckedTextView) view).setCompoundDrawablesWithIntrinsicBounds(
                            mEntryDrawables[position], null, null, null);
                }
                return view;
            }
        };
        // The adapter goes in first: the list preference's own items listener, set next, commits a pick.
        builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), null);
        super.onPrepareDialogBuilder(builder);
    }
}
