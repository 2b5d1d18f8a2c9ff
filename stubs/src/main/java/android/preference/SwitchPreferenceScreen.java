// Stand-in for the vendor class android.preference.SwitchPreferenceScreen (a preference row with a switch that
// also opens a screen). android.preference.PreferenceScreen is final, so it extends SwitchPreference.
package android.preference;

import android.content.Context;
import android.util.AttributeSet;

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

    /** Acts as a tap on the row: click listener, then the hosting fragment's tree click, then the intent. */
    public void performClick() {
        PreferenceManager manager = getPreferenceManager();
        performClick(manager != null ? manager.getPreferenceScreen() : null);
    }
}
