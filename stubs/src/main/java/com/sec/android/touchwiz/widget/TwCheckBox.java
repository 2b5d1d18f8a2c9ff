// Stand-in for the TouchWiz widget com.sec.android.touchwiz.widget.TwCheckBox (a check box built on TwCompoundButton).
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TwCheckBox extends TwCompoundButton {
    public TwCheckBox(Context context) {
        super(context);
    }

    public TwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
