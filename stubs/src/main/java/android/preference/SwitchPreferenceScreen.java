// Stand-in for the vendor class android.preference.SwitchPreferenceScreen (a preference row with a switch that
// also opens a screen). android.preference.PreferenceScreen is final, so it extends SwitchPreference: a tap on the
// row opens its screen (click listener, tree click, intent); only the switch changes the value.
package android.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SwitchPreferenceScreen extends SwitchPreference {
    public SwitchPreferenceScreen(Context context) {
        super(context);
    }

    public SwitchPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onClick() {
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View switchView = view.findViewById(android.R.id.switch_widget);
        if (switchView != null) {
            switchView.setClickable(true);
        }
    }

    /** The switch's action (D-pad left / right on the row): flips the value through the change listener. */
    public void performClick() {
        boolean value = !isChecked();
        if (callChangeListener(value)) {
            setChecked(value);
        }
    }
}
