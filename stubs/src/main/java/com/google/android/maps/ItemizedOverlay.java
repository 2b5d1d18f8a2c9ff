// Stand-in for Google Maps v1 ItemizedOverlay (not served by a registry): an overlay of markers
// the subclass supplies (size/createItem, re-read by populate); a tap near a marker goes to
// onTap(index). The stand-in map draws no focus, so the last focused index is not kept.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /** Puts the marker's bottom centre on its point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int index);

    public abstract int size();

    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    protected void setLastFocusedIndex(int index) {
    }

    protected int getIndexToDraw(int drawingOrder) {
        return drawingOrder;
    }

    protected boolean onTap(int index) {
        return true;
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker(0);
        return marker == null ? mDefaultMarker : marker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        for (int order = 0; order < mItems.size(); order++) {
            int index = getIndexToDraw(order);
            if (index < 0 || index >= mItems.size()) {
                continue;
            }
            Point p = projection.toPixels(mItems.get(index).getPoint(), null);
            Drawable marker = markerOf(mItems.get(index));
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(point, null);
        for (int i = 0; i < mItems.size(); i++) {
            Point p = projection.toPixels(mItems.get(i).getPoint(), null);
            Rect bounds = new Rect(markerOf(mItems.get(i)).getBounds());
            bounds.offset(p.x, p.y);
            if (bounds.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
