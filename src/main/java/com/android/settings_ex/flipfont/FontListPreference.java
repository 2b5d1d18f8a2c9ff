package com.android.settings_ex.flipfont;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * The font style entry. A tap opens the font list through FontListProgressActivity, which loads
 * the installed fonts first; a direct open (search result, launch URI) starts the list itself.
 */
public class FontListPreference extends Preference {
    private Object mOwner;

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen that shows this entry (FontMenu or DisplaySettings). */
    public void setObject(Object owner) {
        mOwner = owner;
    }

    @Override
    protected void onClick() {
        getContext().startActivity(new Intent(getContext(), FontListProgressActivity.class));
    }

    public void directFontList() {
        getContext().startActivity(new Intent(getContext(), FontListActivity.class));
    }
}
