// Stand-in for Google Maps v1 MapController (not served by a registry): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mMapView.moveTo(point, mMapView.getZoomLevel());
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        int zoom = Math.max(1, Math.min(zoomLevel, mMapView.getMaxZoomLevel()));
        mMapView.moveTo(mMapView.getMapCenter(), zoom);
        return zoom;
    }
}
