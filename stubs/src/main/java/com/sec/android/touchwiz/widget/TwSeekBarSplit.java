/* Stand-in for the TouchWiz split seek bar (com.sec.android.touchwiz.widget.TwSeekBarSplit), a vendor widget:
   a SeekBar whose range is set with setRange and whose listener is the TouchWiz listener type. */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TwSeekBarSplit extends SeekBar {
    public interface OnTwSeekBarChangeListener {
        void onProgressChanged(TwSeekBarSplit seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(TwSeekBarSplit seekBar);
        void onStopTrackingTouch(TwSeekBarSplit seekBar);
    }

    public TwSeekBarSplit(Context context) {
        super(context);
    }

    public TwSeekBarSplit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int range) {
        setMax(range);
    }

    public void setOnTwSeekBarChangeListener(final OnTwSeekBarChangeListener l) {
        setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { l.onProgressChanged(TwSeekBarSplit.this, progress, fromUser); }
            public void onStartTrackingTouch(SeekBar s) { l.onStartTrackingTouch(TwSeekBarSplit.this); }
            public void onStopTrackingTouch(SeekBar s) { l.onStopTrackingTouch(TwSeekBarSplit.this); }
        });
    }
}
