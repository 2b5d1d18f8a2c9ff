/*
 * Draws a CheckBoxPreference as a radio button row. onBindView copies the preference's checked
 * state into the radio button and reports user changes through callChangeListener.
 * callChangeListener only asks the registered listener and returns its answer; it does not change
 * the checked state itself. That state changes only if the listener or other code calls
 * setChecked.
 */
package com.android.settings_ex;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

/**.
 *  Widget that is rendered as a preference item. It's rendered in the same line
 *  as the radio button.
 */
public class RadioPreference extends CheckBoxPreference {

    /**
     * Points to the radio button from the most recent bind, and is replaced each time onBindView
     * runs.
     */
    RadioButton mRadioButton;
    boolean mIsChecked = false;

    public RadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		// The layout must contain the ids title, basic_radiopreference_radio and
		// basic_widget_frame_twlight, which onBindView looks up.
		setLayoutResource(R.layout.radiopreference_twlight);
    }

    public RadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getTitle());

        boolean checked = this.isChecked();

        final View rb = view.findViewById(R.id.basic_radiopreference_radio);
        // The state is applied before the listener is attached, so binding a new view does not
        // report a change.
        if (rb != null && rb instanceof Checkable) {
            ((RadioButton) rb).setOnCheckedChangeListener(null);
            ((Checkable) rb).setChecked(checked);
            ((RadioButton) rb).setOnCheckedChangeListener(mRadioChangeListener);
        }

        // reference to the radio button
        mRadioButton = (RadioButton) rb;

        // clicking the row requests the opposite of the radio button's state
        final View wl = view.findViewById(R.id.basic_widget_frame_twlight);
        wl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: if the radio is unchecked, a row tap proposes true to the change
                // listener.
                callChangeListener(!((Checkable) rb).isChecked());
            }

        });
    }

    /**.
     * listener for checked event
     */
    private final CompoundButton.OnCheckedChangeListener mRadioChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
                // Forwards the radio button's new state from a direct tap on the button to the
                // preference's change listener.
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    callChangeListener(isChecked);
                }
            };
}
