package com.android.settings_ex.lockscreenshortcut;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Brings application icons to the launcher icon size of this display, and picks the density
 * bucket an icon should be loaded at.
 */
public class IconResizer {
    private static final int[] DENSITIES = {
        DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH,
        DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH
    };

    private final Resources mResources;
    private final int mIconSize;

    public IconResizer(Context context) {
        mResources = context.getResources();
        mIconSize = mResources.getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    /** The smallest standard density bucket not below the given one (the largest one above all). */
    public int getDpi(int density) {
        for (int d : DENSITIES) {
            if (d >= density) {
                return d;
            }
        }
        return DENSITIES[DENSITIES.length - 1];
    }

    /** Returns the icon drawn at mIconSize x mIconSize, or the icon itself if it already fits. */
    public Drawable createIconThumbnail(Drawable icon) {
        if (icon == null) {
            return null;
        }
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        if (w == mIconSize && h == mIconSize) {
            return icon;
        }
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect old = new android.graphics.Rect(icon.getBounds());
        icon.setBounds(0, 0, mIconSize, mIconSize);
        icon.draw(canvas);
        icon.setBounds(old);
        return new BitmapDrawable(mResources, bitmap);
    }
}
