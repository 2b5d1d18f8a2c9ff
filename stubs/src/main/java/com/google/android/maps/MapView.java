// Stand-in for Google Maps v1 MapView (not served by a registry): a view with a centre, a zoom
// level and overlays (drawn over a plain background; no map tiles here). Touches go to the
// overlays, last first.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The maximum zoom is fixed at 21 in this stub, while the real MapView reports the highest zoom
 * its map data has at the current centre.
 */
public class MapView extends View {
    private static final int MAX_ZOOM = 21;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final MapController mController = new MapController(this);
    private final ZoomButtons mZoomButtons = new ZoomButtons();
    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoom = 2;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void moveTo(GeoPoint center, int zoom) {
        mCenter = center;
        mZoom = zoom;
        invalidate();
    }

    public MapController getController() {
        return mController;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public ZoomButtons getZoomButtonsController() {
        return mZoomButtons;
    }

    public void setBuiltInZoomControls(boolean on) {
        mZoomButtons.setVisible(on);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xe8, 0xe4, 0xd8));
        for (Overlay overlay : new ArrayList<>(mOverlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the real MapView, a drag never pans the map here: overlays get the event first,
        // ACTION_UP alone counts as a tap, and every event is claimed.
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onTap(point, this)) {
                    return true;
                }
            }
        }
        return true;
    }
}
