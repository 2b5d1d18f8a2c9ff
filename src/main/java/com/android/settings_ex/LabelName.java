/*
 * Shows a screen that only displays the labeling layout, with no behavior of its own.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.os.Bundle;

public class LabelName extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_settings_labeling);
    }
}
