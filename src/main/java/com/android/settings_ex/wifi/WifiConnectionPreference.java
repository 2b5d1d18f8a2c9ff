/*
 * One radio-button row of WifiConnectionSettings: tapping it offers its key as the new value to
 * the change listener and, when accepted, checks it and unchecks its siblings.
 */
package com.android.settings_ex.wifi;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.RadioButton;

import com.android.settings_ex.R;

public class WifiConnectionPreference extends Preference {
    /**
     * Changed only through setChecked, which redraws the row through notifyChanged only when the
     * value actually flips.
     */
    private boolean mChecked;

    public WifiConnectionPreference(WifiConnectionSettings activity) {
        super(activity);
        setWidgetLayoutResource(R.layout.preference_radiobutton_widget);
    }

    public void setChecked() {
        setChecked(true);
    }

    void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            notifyChanged();
        }
    }

    boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onClick() {
        // A checked row ignores taps, and a listener returning false vetoes the change, leaving
        // every row as it was.
        if (mChecked || !callChangeListener(getKey())) {
            return;
        }
        PreferenceGroup parent = getParent();
        if (parent != null) {
            // Rows of other types in the group are skipped; each radio row is checked only if it
            // is this one, so at most one in the group stays checked.
            for (int i = 0; i < parent.getPreferenceCount(); i++) {
                Preference p = parent.getPreference(i);
                if (p instanceof WifiConnectionPreference) {
                    ((WifiConnectionPreference) p).setChecked(p == this);
                }
            }
        }
        // Covers a row with no parent, which the loop above never reaches.
        setChecked(true);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        RadioButton button = view.findViewById(R.id.radiobutton);
        if (button != null) {
            // The radio button mirrors mChecked each time the row is bound; a layout without that
            // button just shows the row.
            button.setChecked(mChecked);
        }
    }
}
