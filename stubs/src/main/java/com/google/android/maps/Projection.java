// Stand-in for Google Maps v1 Projection (not served by a registry): screen pixels <-> GeoPoints of
// a MapView (plain equirectangular tiles of 256 px, 2^zoom tiles around the world).
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mMapView;

    Projection(MapView mapView) {
        mMapView = mapView;
    }

    private double pixelsPerMicrodegree() {
        return 256.0 * (1 << mMapView.getZoomLevel()) / 360e6;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = mMapView.getMapCenter();
        double scale = pixelsPerMicrodegree();
        return new GeoPoint((int) (center.getLatitudeE6() - (y - mMapView.getHeight() / 2) / scale),
                (int) (center.getLongitudeE6() + (x - mMapView.getWidth() / 2) / scale));
    }

    public Point toPixels(GeoPoint point, Point out) {
        GeoPoint center = mMapView.getMapCenter();
        double scale = pixelsPerMicrodegree();
        Point p = out == null ? new Point() : out;
        p.x = mMapView.getWidth() / 2 + (int) ((point.getLongitudeE6() - center.getLongitudeE6()) * scale);
        p.y = mMapView.getHeight() / 2 - (int) ((point.getLatitudeE6() - center.getLatitudeE6()) * scale);
        return p;
    }
}
