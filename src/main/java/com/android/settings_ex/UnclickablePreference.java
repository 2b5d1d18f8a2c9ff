package com.android.settings_ex;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/** A preference that only shows text (help, guides): it cannot be selected or clicked. */
public class UnclickablePreference extends Preference {
    public UnclickablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectable(false);
    }
}
