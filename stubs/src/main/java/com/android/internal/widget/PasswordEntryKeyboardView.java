// Stand-in for com.android.internal.widget.PasswordEntryKeyboardView (removed from the framework
// after API 19): the on-screen keyboard of the password screens.
package com.android.internal.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class PasswordEntryKeyboardView extends KeyboardView {
    public PasswordEntryKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
