package com.android.settings_ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The font size list. Its rows come from FontSizeListAdapter (each size name drawn at its size).
 * When the owning screen has a click listener, that listener decides when the list opens (it calls
 * click(), for example after a multi-user warning); otherwise a tap opens it at once.
 */
public class FontSizeListPreference extends ListPreference {
    private Object mOwner;

    public FontSizeListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen that shows this list (FontMenu or DisplaySettings). */
    public void setObject(Object owner) {
        mOwner = owner;
    }

    @Override
    protected void onClick() {
        if (getOnPreferenceClickListener() == null) {
            click();
        }
    }

    /** Opens the list. */
    public void click() {
        super.onClick();
    }

    /** Opens the list directly (from a search result or a launch URI). */
    public void directFontsize() {
        click();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final FontSizeListAdapter adapter = new FontSizeListAdapter(getContext());
        builder.setSingleChoiceItems(adapter, adapter.mFontSizeValues.indexOf(getValue()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value = (String) adapter.mFontSizeValues.get(which);
                        if (callChangeListener(value)) {
                            setValue(value);
                        }
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(null, null);
    }
}
