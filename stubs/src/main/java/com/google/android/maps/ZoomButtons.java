// Stand-in for the zoom buttons a Google Maps v1 MapView shows (android.widget.ZoomButtonsController
// there, which needs the device's zoom controls). The stand-in map draws no zoom buttons: the calls
// change nothing.
package com.google.android.maps;

public class ZoomButtons {
    public void setVisible(boolean visible) {
    }

    public void setZoomInEnabled(boolean enabled) {
    }

    public void setZoomOutEnabled(boolean enabled) {
    }
}
