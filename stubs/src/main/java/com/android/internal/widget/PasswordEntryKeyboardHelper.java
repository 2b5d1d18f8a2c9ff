// Stand-in for com.android.internal.widget.PasswordEntryKeyboardHelper (removed from the framework
// after API 19): puts the framework's numeric password keyboard on a KeyboardView and sends its
// keys to the target view as key events.
package com.android.internal.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;

public class PasswordEntryKeyboardHelper implements KeyboardView.OnKeyboardActionListener {
    public static final int KEYBOARD_MODE_NUMERIC = 1;
    private final Context mContext;
    private final KeyboardView mKeyboardView;
    private final View mTargetView;

    public PasswordEntryKeyboardHelper(Context context, KeyboardView keyboardView, View targetView) {
        mContext = context;
        mKeyboardView = keyboardView;
        mTargetView = targetView;
        mKeyboardView.setOnKeyboardActionListener(this);
    }

    /**
     * Only the numeric mode sets a keyboard here; any other mode leaves the view's keyboard
     * unchanged, whereas the framework class also had an alphabetic mode 0 with its own keyboards.
     */
    public void setKeyboardMode(int mode) {
        if (mode == KEYBOARD_MODE_NUMERIC) {
            mKeyboardView.setKeyboard(new Keyboard(mContext, com.android.internal.R.xml.password_kbd_numeric));
        }
    }

    private void sendKey(int keyCode) {
        mTargetView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        mTargetView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            sendKey(KeyEvent.KEYCODE_DEL);
        } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == '\n') {
            sendKey(KeyEvent.KEYCODE_ENTER);
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            sendKey(KeyEvent.KEYCODE_0 + primaryCode - '0');
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
