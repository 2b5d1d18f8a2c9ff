/*
 * Starts the LabelName activity and checks that the first child of its content layout is a
 * TextView reading "Screen labeling".
 */
package com.android.settings_ex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelNameTest {
    @Test
    public void showsTheLabelingPage() {
        Activity page = Robolectric.buildActivity(LabelName.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Screen labeling", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
