package com.android.settings_ex;

import android.widget.Button;

/** An activity with a bottom button bar (the setup-wizard Next button) its screens can use. */
public interface ButtonBarHandler {
    boolean hasNextButton();

    Button getNextButton();
}
