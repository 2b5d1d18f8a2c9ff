/*
 * A preference that only shows text (a guide or help note): it stays enabled, so it is not greyed
 * out, but it cannot be selected or clicked.
 */
package com.android.settings_ex;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class UnclickablePreference extends Preference {
    public UnclickablePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectable(false);
    }
}
