// Stand-in for Google Maps v1 OverlayItem (not served by a registry): a marker at a point (its title
// and snippet are not shown by the stand-in map).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint mPoint;
    private Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    public Drawable getMarker(int state) {
        return mMarker;
    }
}
