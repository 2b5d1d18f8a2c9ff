/*
 * Draws a row of page dots, one ImageView per page kept in mIndicatorList, all showing the normal
 * dot except the one at mCurrentPage. updateLayout adds or removes views until the list holds
 * mPageCount, then resets every image. With the fixed field values, three dots are built and the
 * second (index 1) is current.
 */
package com.android.settings_ex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SViewCoverPagerNavigation extends LinearLayout {
	@SuppressWarnings("unused")
	private static String TAG = "SViewCoverPagerNavigation";

	private enum PageType {
		current_normal, normal
	}

	private int mCurrentPage = 1;
	private int mPageCount = 3;
	private float mDensity;

	private ArrayList<ImageView> mIndicatorList = new ArrayList<ImageView>();

	public SViewCoverPagerNavigation(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Density must be set before updateLayout, since each dot gets 3.5 dp of side padding,
		// e.g. 7 px at density 2.0 after truncation to int.
		mDensity = metrics.density;
		updateLayout();
	}

	public SViewCoverPagerNavigation(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The chained constructor already ran updateLayout, so this call finds the list at
		// mPageCount and only resets the images.
		updateLayout();
	}

	public SViewCoverPagerNavigation(Context context) {
		this(context, null);
		updateLayout();
	}

	private int getNavigationImage(PageType pageType) {
		int resourceId = R.drawable.navigation_normal_dot;

		switch (pageType) {
		case current_normal:
			resourceId = R.drawable.navigation_current_dot_small;
			break;

		default:
			break;
		}

		return resourceId;
	}

	private void updateLayout() {
		// Set Indicator Count
		if (mIndicatorList.size() < mPageCount) {
			while (mIndicatorList.size() != mPageCount) {
				ImageView tempView = new ImageView(getContext());
				int padding = (int) (mDensity * 3.5);
				tempView.setPadding(padding, 0, padding, 0);
				addView(tempView);
				mIndicatorList.add(tempView);
			}
		} else if (mIndicatorList.size() > mPageCount) {
			while (mIndicatorList.size() != mPageCount) {
				// Dots are removed from the front, so the earliest added go first.
				ImageView tempView = mIndicatorList.get(0);
				if (tempView.getParent() != null) {
					removeView(tempView);
				}
				mIndicatorList.remove(0);
			}
		}

		// Set Indicator Images
		for (ImageView tempView : mIndicatorList) {
			tempView.setImageResource(getNavigationImage(PageType.normal));
		}
		// mCurrentPage is a zero-based index into the list and must stay below mPageCount.
		mIndicatorList.get(mCurrentPage).setImageResource(
				getNavigationImage(PageType.current_normal));
	}
}
