/*
 * Scales app icons to the launcher icon size (android.R.dimen.app_icon_size), keeping their aspect
 * ratio and centring them, and picks the density to load icons at (one step above the screen's, so
 * that scaling down keeps them sharp).
 */
package com.android.settings_ex.lockscreenshortcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class IconResizer {
	private static final int[] DENSITIES = { DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM,
			DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH,
			DisplayMetrics.DENSITY_XXXHIGH };

	private final Context mContext;
	private final int mIconSize;

	public IconResizer(Context context) {
		mContext = context;
		mIconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
	}

	/** The standard density one step above the given one (the highest stays). */
	public int getDpi(int density) {
		for (int d : DENSITIES) {
			if (d > density) {
				return d;
			}
		}
		return DENSITIES[DENSITIES.length - 1];
	}

	/** The icon drawn centred into an icon-size square, scaled down if larger; null stays null. */
	public Drawable createIconThumbnail(Drawable icon) {
		if (icon == null || mIconSize <= 0) {
			return icon;
		}
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			width = height = mIconSize;
		}
		float scale = Math.min(1f, Math.min((float) mIconSize / width, (float) mIconSize / height));
		int w = Math.round(width * scale);
		int h = Math.round(height * scale);
		Bitmap thumb = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumb);
		Rect old = new Rect(icon.getBounds());
		int x = (mIconSize - w) / 2;
		int y = (mIconSize - h) / 2;
		icon.setBounds(x, y, x + w, y + h);
		icon.draw(canvas);
		icon.setBounds(old);
		return new BitmapDrawable(mContext.getResources(), thumb);
	}
}
