package com.android.settings_ex.wfd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical list of numbered help entries ("1. ...", "2. ..."); setText shows one entry without a
 * number. On tablets the entries use a larger text size.
 */
public class IndexedTextLayout extends LinearLayout {
	private int mCount;
	private boolean mIsTablet;

	public IndexedTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setIsTablet(boolean isTablet) {
		mIsTablet = isTablet;
	}

	public void addContent(int resId) {
		addContent(getContext().getString(resId));
	}

	public void addContent(String text) {
		mCount++;
		addLine(mCount + ". " + text);
	}

	public void setText(int resId) {
		removeAllViews();
		mCount = 0;
		addLine(getContext().getString(resId));
	}

	private void addLine(String text) {
		TextView line = new TextView(getContext());
		line.setTextSize(TypedValue.COMPLEX_UNIT_SP, mIsTablet ? 20 : 16);
		line.setText(text);
		addView(line);
	}
}
