package com.android.settings_ex.lockscreenshortcut;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.Surface;
import android.view.View;

/**
 * Drag shadow of a lock-screen shortcut icon: the icon view itself, tinted red while it is over
 * the delete area, and hidden once the drop is handled. It can also draw itself into a surface
 * it is given.
 */
public class IconDragShadowBuilder extends View.DragShadowBuilder {
	private Surface mSurface;
	private boolean mOnDelete;
	private boolean mVisible = true;

	public IconDragShadowBuilder(View view) {
		super(view);
	}

	@Override
	public void onProvideShadowMetrics(Point size, Point touch) {
		View v = getView();
		size.set(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
		touch.set(size.x / 2, size.y / 2);
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		if (!mVisible) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			return;
		}
		super.onDrawShadow(canvas);
		if (mOnDelete) {
			canvas.drawColor(0x80ff0000, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public void setOnDelete(boolean onDelete) {
		if (mOnDelete != onDelete) {
			mOnDelete = onDelete;
			draw();
		}
	}

	public void setShadowVisibility(boolean visible) {
		mVisible = visible;
		draw();
	}

	public void setSurface(Surface surface) {
		mSurface = surface;
	}

	/** Redraws the shadow into the surface, if there is a usable one. */
	public void draw() {
		if (mSurface == null || !mSurface.isValid()) {
			return;
		}
		Canvas canvas = mSurface.lockCanvas(null);
		try {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			onDrawShadow(canvas);
		} finally {
			mSurface.unlockCanvasAndPost(canvas);
		}
	}

	public void releaseSurface() {
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
	}
}
