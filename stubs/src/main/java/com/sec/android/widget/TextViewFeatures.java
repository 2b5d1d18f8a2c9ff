/*
 * Stand-in for vendor TextView members missing from android-all: setNewActionPopupMenu(int, boolean)
 * (which actions the text selection popup offers) and setWritingBuddyEnabled(boolean) (handwriting
 * input over a text field). Takes the framework TextView and keeps the values per view.
 */
package com.sec.android.widget;

import android.widget.TextView;

import java.util.WeakHashMap;

public class TextViewFeatures {
    private static final WeakHashMap<TextView, Boolean> sWritingBuddy = new WeakHashMap<TextView, Boolean>();
    private static final WeakHashMap<TextView, int[]> sPopupMenu = new WeakHashMap<TextView, int[]>();

    public static void setWritingBuddyEnabled(TextView view, boolean enabled) {
        sWritingBuddy.put(view, enabled);
    }

    public static void setNewActionPopupMenu(TextView view, int menuType, boolean enabled) {
        sPopupMenu.put(view, new int[] {menuType, enabled ? 1 : 0});
    }
}
