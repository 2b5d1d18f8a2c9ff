// Stand-in for Google Maps v1 MapActivity (not served by a registry): the activity that hosts a
// MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
