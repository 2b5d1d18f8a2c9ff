// Stand-in for Google Maps v1 MyLocationOverlay (not served by a registry): follows the device's
// position from the LocationManager (GPS, else network) while enabled; runs the first-fix runnables
// on the main thread when a position is known.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mFirstFix = new ArrayList<>();
    private GeoPoint mMyLocation;
    private boolean mEnabled;

    /**
     * The MapView argument is ignored and draw is not overridden, so unlike the real overlay no
     * location dot or accuracy circle appears on the map.
     */
    public MyLocationOverlay(Context context, MapView mapView) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized boolean enableMyLocation() {
        mEnabled = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(provider)) {
                mLocationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
                mEnabled = true;
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null && mMyLocation == null) {
                    onLocationChanged(last);
                }
            }
        }
        return mEnabled;
    }

    public synchronized void disableMyLocation() {
        mLocationManager.removeUpdates(this);
        mEnabled = false;
    }

    public synchronized boolean isMyLocationEnabled() {
        return mEnabled;
    }

    public synchronized GeoPoint getMyLocation() {
        return mMyLocation;
    }

    public synchronized boolean runOnFirstFix(Runnable runnable) {
        if (mMyLocation != null) {
            mHandler.post(runnable);
            return true;
        }
        mFirstFix.add(runnable);
        return false;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        mMyLocation = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
        for (Runnable r : mFirstFix) {
            mHandler.post(r);
        }
        mFirstFix.clear();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
