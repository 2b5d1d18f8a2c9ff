// Stand-in for the zoom buttons a Google Maps v1 MapView shows (android.widget.ZoomButtonsController
// there, which needs the device's zoom controls): whether they show and which of them are enabled.
package com.google.android.maps;

public class ZoomButtons {
    private boolean mVisible;
    private boolean mZoomInEnabled = true;
    private boolean mZoomOutEnabled = true;

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setZoomInEnabled(boolean enabled) {
        mZoomInEnabled = enabled;
    }

    public void setZoomOutEnabled(boolean enabled) {
        mZoomOutEnabled = enabled;
    }
}
