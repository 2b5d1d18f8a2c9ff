/*
 * Lets the user pick a place on a map and hands it back to the calling activity. The intent
 * supplies starting text, a mode and E6 coordinates. A typed name is forward-geocoded into up to
 * five markers, a long press drops one marker, and the current-location button follows the device
 * position. Every marker add or move starts a reverse geocode that writes the address back into
 * the text box. The single SelectMapOverlay at overlay index 0, created in onResume, holds all
 * markers. mLatitude, mLongitude, mSnippet and mLocation carry the current choice until doFinish
 * returns it with an optional PNG crop of the map.
 */
package com.android.settings_ex.myplace;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Displays a map view that allows the user to select a location.
 */
public class SelectMapActivity extends MapActivity {

    private String TAG = "SelectMapActivity";

    private AlertDialog mLocationDisabledDialog;

    private Geocoder mGeo;
    /**
     * Mode 0 turns off long-press marker placement and hides the menu items with ids 0 and 1; any
     * other value, including the default 1, allows both.
     */
    private int mMapMode = 1;
    private ImageButton mSearchButton;
    private EditText mEditText;
    protected MapView mMapView;

    /**
     * Both coordinates are in microdegrees (degrees times 1E6) and track the last marker or map
     * center; onResume treats the pair 0,0 as no position.
     */
    private int mLatitude = 0;
    private int mLongitude = 0;
    /**
     * Text of the last marker added; after a restore it lets onResume put that marker back.
     */
    private String mSnippet = null;
    /**
     * Set by a long press so that searching the unchanged text again is not skipped in
     * searchLocation.
     */
    private boolean mResearch = false;

    /**
     * Size in pixels of the centered map region that captureMap cuts out for the result.
     */
    private int mCaptureHeight;
    private int mCaptureWidth;

    private ImageButton mCurrentLocation;

    private MyLocationOverlay mMyLocationOverlay;

    /**
     * Filled by captureMap and read by doFinish, so captureMap must run first and succeed.
     */
    private Bitmap mBitmap;
    /**
     * Last searched or resolved place text; the value "My_Location" means start at the device
     * position.
     */
    private String mLocation;
    private boolean mIsTabletConfig;

    /**
     * Reads mLocation when it runs, not when it is created, so it geocodes whatever text is
     * current at that moment.
     */
    Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            getFromLocationName(mLocation);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the AsyncTask class to load and initialize here on the main thread; a failure is
        // ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }

        getActionBar().setTitle(R.string.my_place_title);

        // DISPLAY_HOME_AS_UP appears twice, which the OR makes harmless; the up button is handled
        // as android.R.id.home in onOptionsItemSelected.
        final int mask = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE;
        getActionBar().setDisplayOptions(mask);

        Intent intent = getIntent();
        // A missing extra leaves the location null, the mode 1 and both coordinates 0.
        mLocation = intent.getStringExtra("location");
        mMapMode = intent.getIntExtra("mode", 1);
        mLatitude = intent.getIntExtra("map_latitude", 0);
        mLongitude = intent.getIntExtra("map_longtitude", 0);
        setContentView(R.layout.mylocation_display);
        mIsTabletConfig = Utils.isTablet(null);
        mGeo = new Geocoder(this);
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.setBuiltInZoomControls(true);
        mEditText = (EditText) findViewById(R.id.location_edittext);
        // Suppresses the full-screen extract editor and shows a search action key; the listener
        // below searches on any editor action and returns false so default handling still runs.
        final int custom_with_next = EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_ACTION_SEARCH;
        mEditText.setImeOptions(custom_with_next);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, final KeyEvent event) {
                searchLocation();
                return false;
            }
        });
        // set location text edit
        if (mLocation != null && !mLocation.endsWith("My_Location")) {
            mEditText.setText(mLocation);
            // Puts the cursor after the text; both branches of the conditional give the text
            // length.
            mEditText.setSelection(mLocation.length() > 0 ? mLocation.length() : 0);
        }
        mSearchButton = (ImageButton) findViewById(R.id.search);
        mSearchButton.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                // Stops location updates first so that a pending first fix cannot add its marker
                // over the search results.
                if (mMyLocationOverlay != null) {
                    mMyLocationOverlay.disableMyLocation();
                }
                searchLocation();
            }
        });
        mCurrentLocation = (ImageButton) findViewById(R.id.current_location);
        mCurrentLocation.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {

                // With neither the GPS nor the network provider enabled, the user is offered the
                // location settings instead. Otherwise the text and mLocation are cleared and
                // tracking restarts. The keyboard is hidden in both cases.
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gpsLocation = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (!gpsLocation && !networkLocation) {
                    showLocationDisabledDialog();
                } else {
                    mEditText.setText("");
                    mLocation = "";
                    if (mMyLocationOverlay != null) {
                        mMyLocationOverlay.disableMyLocation();
                    }
                    setMyLocationOverlay();
                }
                mResearch = false;
                final InputMethodManager mgr = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // Capture size comes from dimension resources, so it follows the device's density.
        mCaptureHeight = getResources().getDimensionPixelSize(R.dimen.select_map_capture_height);
        mCaptureWidth = getResources().getDimensionPixelSize(R.dimen.select_map_capture_width);

        // Normalizing null to an empty string lets onResume and searchLocation call equals on
        // mLocation.
        if (mLocation == null) {
            mLocation = "";
        }
        // The sentinel starts location tracking at once.
        if (mLocation.equals("My_Location")) {
            setMyLocationOverlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Adds another SelectMapOverlay on each resume; every other method uses the overlay at
        // index 0, so markers always go into the first one added.
        initMarker();
        // With no coordinates, the text is geocoded after 100 ms by SearchLocationTask, off the
        // main thread; empty text and the sentinel are not looked up. For the sentinel, location
        // tracking is re-enabled instead because onPause turned it off.
        if (mLatitude == 0 && mLongitude == 0) {
           final Handler handler = new Handler();
           handler.postDelayed(new Runnable(){
               @Override
               public void run(){
                   if (mLocation.length() > 0 && !mLocation.equals("My_Location")) {
                       new SearchLocationTask().execute(mLocation);
                   }
               }
           }, 100);
           if (mLocation.equals("My_Location")) {
               if (mMyLocationOverlay == null) {
                   mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
               }
               mMyLocationOverlay.enableMyLocation();
           }
        } else {
            // Known coordinates get a marker titled "here" and the map centers on it.
            addMarker(mLatitude, mLongitude, "here");
            moveToMarker(mLatitude, mLongitude);
        }
        // Whenever a snippet is known, whether restored or just set by addMarker, a marker with
        // that text is placed at the stored coordinates and centered.
        if (mSnippet != null) {
            addMarker(mLatitude, mLongitude, mSnippet);
            moveToMarker(mLatitude, mLongitude);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Turning off location updates while hidden stops the provider from running in the
        // background; onResume turns it back on only for the sentinel case.
        if (mMyLocationOverlay != null) {
            mMyLocationOverlay.disableMyLocation();
        }
        mMapView.getZoomButtonsController().setVisible(false);
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // get latitude, longitude, location
        bundle.putString("location", mEditText.getText().toString());
        bundle.putInt("latitude", mLatitude);
        bundle.putInt("longitude", mLongitude);
        bundle.putString("snippet", mSnippet);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle state) {
        super.onRestoreInstanceState(state);
        // Runs after onCreate and before onResume, so onResume sees the restored coordinates and
        // places a marker instead of geocoding.
        mLocation = state.getString("location");
        mLatitude = state.getInt("latitude");
        mLongitude = state.getInt("longitude");
        mSnippet = state.getString("snippet");
    }

    public boolean onKeyDown (final int keyCode, final KeyEvent event) {
        // The menu key is swallowed by returning true with no action, and the search key runs the
        // same search as the button.
        boolean f = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_SEARCH:
                searchLocation();
                break;
            default:
                f = super.onKeyDown(keyCode, event);
                break;
        }
        return f;
    }

    private void searchLocation() {
        String location = mEditText.getText().toString();
        // Empty text is ignored. Text equal to the last search is skipped unless a long press has
        // since set mResearch. Otherwise the name is geocoded on a background thread by
        // SearchLocationTask.
        if (location == null || location.length() == 0) {
            return;
        }
        if (location.equals(mLocation) && !mResearch) {
            return;
        }
        mLocation = location;
        mResearch = false;
        new SearchLocationTask().execute(mLocation);
        final InputMethodManager mgr = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Geocodes synchronously on the calling thread and, like SearchLocationTask, replaces all
     * markers with up to five results. It returns false only for empty text and true in every
     * other case, including failures that are only logged.
     */
    private boolean getFromLocationName(final String _location) {
        if (_location == null || _location.length() == 0) {
            return false;
        }
        Geocoder geo = new Geocoder(this);
        boolean success = true;
        List<Address> ad = null;
        // The bounds start at the opposite extremes of the E6 ranges (latitude ±90 000 000,
        // longitude ±180 000 000), so the first result always replaces them.
        int minLa = 90000000;
        int maxLa = -90000000;
        int minLo = 180000000;
        int maxLo = -180000000;
        try {
        ad = geo.getFromLocationName(_location, 5);
        if (ad.size() > 0) {
            @SuppressWarnings("unchecked")
            SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mMapView.getOverlays().get(0);
            itemizedOverlay.clearOverlay();
            Address tempAd = null;
            for (int idx = 0; idx < ad.size(); idx++) {
                tempAd = ad.get(idx);
                int temp_lati = convToInt(tempAd.getLatitude());
                int temp_long = convToInt(tempAd.getLongitude());
                // Each addMarker also overwrites mLatitude and mLongitude and starts a reverse
                // geocode; the moveToMarker call below then sets the final center.
                addMarker(temp_lati, temp_long, tempAd.getAdminArea());
                minLa = Math.min(minLa, temp_lati);
                maxLa = Math.max(maxLa, temp_lati);
                minLo = Math.min(minLo, temp_long);
                maxLo = Math.max(maxLo, temp_long);
            }
            if (tempAd != null) {
                moveToMarker(minLa, maxLa, minLo, maxLo);
            }
        } else {
            // No match: the user gets a toast naming the text, and the existing markers are left
            // in place.
            Toast.makeText(
                this, getResources().getString(R.string.select_map_location_not_found) + " " + _location,
                Toast.LENGTH_SHORT).show();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private int convToInt(final double d) {
        // Degrees to microdegrees, truncated toward zero: 37.4219999 gives 37421999.9 and then
        // 37421999.
        return Double.valueOf(d * 1E6).intValue();
    }

    private double convToDouble(final int i) {
        // Inverse of convToInt: 37421999 gives 37.421999 degrees for the Geocoder.
        return i / 1E6;
    }

    private boolean initMarker() {
        List<Overlay> mapOverlays = mMapView.getOverlays();
        // The drawable becomes the overlay's default marker, anchored at its bottom center by the
        // SelectMapOverlay constructor.
        Drawable drawable = this.getResources().getDrawable(R.drawable.select_map_marker);
        SelectMapOverlay itemizedOverlay = new SelectMapOverlay(this, drawable);
        mapOverlays.add(itemizedOverlay);
        return true;
    }

    /**
     * Needs the overlay at index 0, so initMarker must have run first. The marker's point becomes
     * the current choice, and a reverse geocode is started to fill the edit box.
     */
    private boolean addMarker(final int lati, final int longi, final String str) {
        List<Overlay> mapOverlays = mMapView.getOverlays();
        @SuppressWarnings("unchecked")
        SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mapOverlays.get(0);
        itemizedOverlay.addOverlay(getOverlay(lati, longi, null, str));
        mLatitude = lati;
        mLongitude = longi;
        mSnippet = str;
        GeoPoint pt = new GeoPoint(lati, longi);
        new UpdateLocationTask().execute(pt);
        return true;
    }

    /**
     * The passed text becomes the item's snippet and the title stays empty; the snippet is what
     * getAdminArea or "here" supplies.
     */
    private OverlayItem getOverlay(final int latitude, final int longitude,
            final Drawable drawable, final String title) {
        GeoPoint point = new GeoPoint(latitude, longitude);
        OverlayItem overlayItem = new OverlayItem(point, "", title);
        overlayItem.setMarker(drawable);
        return overlayItem;
    }

    /**
     * setCenter jumps straight to the point before animateTo; a reverse geocode then updates the
     * text box and the point is stored as the current choice.
     */
    private boolean moveToMarker(final GeoPoint pt) {
        mMapView.getController().setCenter(pt);
        mMapView.getController().animateTo(pt);
        new UpdateLocationTask().execute(pt);
        mLatitude = pt.getLatitudeE6();
        mLongitude = pt.getLongitudeE6();
        return true;
    }

    /**
     * Same steps as the GeoPoint overload, taking the coordinates in microdegrees.
     */
    private boolean moveToMarker(final int latitude, final int longitude) {
        GeoPoint pt = new GeoPoint(latitude, longitude);
        mMapView.getController().setCenter(pt);
        mMapView.getController().animateTo(pt);
        new UpdateLocationTask().execute(pt);
        mLatitude = latitude;
        mLongitude = longitude;
        return true;
    }

    /**
     * Centers on the middle of the results' bounding box. Latitudes 37 500 000 and 37 700 000 give
     * delta 200 000 and center 37 600 000. The zoom is set to one below the maximum, the same cap
     * the overlay keeps on phones.
     */
    private boolean moveToMarker(final int minLa, final int maxLa, final int minLo, final int maxLo) {
        int delta_la = maxLa - minLa;
        int delta_lo = maxLo - minLo;
        int la = minLa + delta_la / 2;
        int lo = minLo + delta_lo / 2;
        GeoPoint pt = new GeoPoint(la, lo);
        mMapView.getController().setZoom(mMapView.getMaxZoomLevel() - 1);
        mMapView.getController().setCenter(pt);
        mMapView.getController().animateTo(pt);
        new UpdateLocationTask().execute(pt);
        mLatitude = pt.getLatitudeE6();
        mLongitude = pt.getLongitudeE6();
        return true;
    }

    protected boolean captureMap() {
        // The drawing cache gives the view's current pixels as a bitmap without rendering it
        // again.
        mMapView.setDrawingCacheEnabled(true);
        final Bitmap bitmap = mMapView.getDrawingCache();

        // The crop is centered: a 720-pixel-wide view with a 600-pixel capture width gives startX
        // 60. A negative vertical offset is raised to 0, and the crop is refused when the view is
        // shorter than the capture height.
        int startX = (bitmap.getWidth() - mCaptureWidth) / 2;
        int startY = (bitmap.getHeight() - mCaptureHeight) / 2;
        if (startY < 0) {
            startY = 0;
        }
        if (bitmap.getHeight() <= 0
                || bitmap.getHeight() < (mCaptureHeight + startY)) {
            return false;
        }

        mBitmap = Bitmap.createBitmap(bitmap, startX,
                startY, mCaptureWidth, mCaptureHeight);

        return true;
    }

    protected void doFinish() {
        // The place text returned is whatever the edit box shows, which may be a reverse-geocoded
        // address rather than the typed search.
        mLocation = mEditText.getText().toString();
        Intent result = new Intent();
        result.putExtra("latitude", mLatitude);
        result.putExtra("longitude", mLongitude);
        result.putExtra("location", mLocation);
        if (captureMap()) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 0, bao);
            byte[] ba = bao.toByteArray();
            result.putExtra("map", ba);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * MapActivity requires this; no route is ever drawn here.
     */
    protected  boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Holds the markers in its own list. Every change goes through setLastFocusedIndex(-1) and
     * populate so the base class drops any stale focus and re-reads size and createItem.
     */
    private class SelectMapOverlay extends ItemizedOverlay<OverlayItem> {

        private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
        private GestureDetector mGestureDetector;

        public SelectMapOverlay(final Context context, final Drawable defaultMarker) {
            super(boundCenterBottom(defaultMarker));
            mGestureDetector = new GestureDetector(context, new MapGestureListener());
            setLastFocusedIndex(-1);
            populate();
        }

        public void addOverlay(final OverlayItem overlay) {
            mOverlays.add(overlay);
            setLastFocusedIndex(-1);
            populate();
        }

        public void clearOverlay() {
            mOverlays.clear();
            setLastFocusedIndex(-1);
            populate();
        }

        /**
         * Any drawing order outside the list's range maps to index 0 rather than being handed to
         * the base class.
         */
        protected int getIndexToDraw(final int drawingOrder) {
            if (drawingOrder >= mOverlays.size() || drawingOrder < 0) {
                return 0;
            }
            return super.getIndexToDraw(drawingOrder);
        }

        @Override
        public void draw(final android.graphics.Canvas canvas, final MapView mapView,
                final boolean shadow) {
            // On phones the zoom is kept between 2 and one below the maximum. At those limits the
            // zoom buttons are disabled on all devices. Shadows are never drawn because false is
            // always passed.
            if (!mIsTabletConfig) {
                if (mapView.getZoomLevel() >= mapView.getMaxZoomLevel()) {
                    mapView.getController().setZoom(mapView.getMaxZoomLevel() - 1);
                }
                if (mapView.getZoomLevel() <= 1) {
                    mapView.getController().setZoom(2);
                }
            }
            if (mapView.getZoomLevel() >= mapView.getMaxZoomLevel() - 1) {
                mMapView.getZoomButtonsController().setZoomInEnabled(false);
            }
            if (mapView.getZoomLevel() <= 2) {
                mMapView.getZoomButtonsController().setZoomOutEnabled(false);
            }
            super.draw(canvas, mapView, false);
        }

        protected OverlayItem createItem(final int index) {
            return mOverlays.get(index);
        }

        public int size() {
            return mOverlays.size();
        }

        /**
         * Tapping a marker already at the map center completes the selection. Tapping any other
         * marker only centers on it, so a marker is chosen with two taps.
         */
        protected boolean onTap(final int index) {
            super.onTap(index);
            GeoPoint pt = mOverlays.get(index).getPoint();
            GeoPoint cur_pt = mMapView.getMapCenter();
            if (pt.getLatitudeE6() == cur_pt.getLatitudeE6()
                    && pt.getLongitudeE6() == cur_pt.getLongitudeE6()) {
                doFinish();
            } else {
                moveToMarker(pt);
            }
            return true;
        }

        @Override
        public boolean onTap(final GeoPoint p, final MapView mapView) {
            // Applies the phone zoom limits, then lets the base class hit-test only when markers
            // exist; an ArrayIndexOutOfBoundsException is logged and the tap counts as unhandled.
            if (!mIsTabletConfig) {
                if (mapView.getZoomLevel() >= mapView.getMaxZoomLevel()) {
                    mapView.getController().setZoom(mapView.getMaxZoomLevel() - 1);
                }
                if (mapView.getZoomLevel() <= 1) {
                    mapView.getController().setZoom(2);
                }
            }
            boolean ret = false;
            if (mOverlays.size() > 0) {
                try {
                    ret = super.onTap(p, mapView);
                } catch (ArrayIndexOutOfBoundsException oobe) {
                    oobe.printStackTrace();
                }
            }
            return ret;
        }

        /**
         * The lower zoom bound is enforced on every device here, but the upper one only on phones.
         * Returning false leaves the map free to pan and zoom after the gesture detector has seen
         * the event.
         */
        public boolean onTouchEvent(final MotionEvent ev, final MapView mapview) {
            if (!mIsTabletConfig) {
                if (mapview.getZoomLevel() >= mapview.getMaxZoomLevel()) {
                    mapview.getController().setZoom(mapview.getMaxZoomLevel() - 1);
                }
            }
            if (mapview.getZoomLevel() <= 1) {
                mapview.getController().setZoom(2);
            }
            mGestureDetector.onTouchEvent(ev);
            return false;
        }

        class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public void onLongPress(final MotionEvent ev) {
                // Converts the pressed pixel to a map point and drops a single marker there. The
                // list is cleared directly, and addMarker then repopulates. Location tracking is
                // stopped so a late fix cannot move the marker.
                if (mMapMode != 0) {
                    if (mMyLocationOverlay != null) {
                        mMyLocationOverlay.disableMyLocation();
                    }
                    GeoPoint pt = mMapView.getProjection()
                            .fromPixels((int) ev.getX(), (int) ev.getY());

                    mOverlays.clear();
                    addMarker(pt.getLatitudeE6(), pt.getLongitudeE6(), "here");
                    moveToMarker(pt);
                    mResearch = true;
                }
            }
        }
    }

    private void setMyLocationOverlay() {
        // The overlay is created once and reused. It starts tracking, and all existing markers are
        // cleared while the first fix is awaited.
        if (mMyLocationOverlay == null) {
            mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
        }
        mMyLocationOverlay.enableMyLocation();

        List<Overlay> mapOverlays = mMapView.getOverlays();
        if (mapOverlays != null && mapOverlays.size() > 0) {
            @SuppressWarnings("unchecked")
            SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mapOverlays.get(0);
            if (itemizedOverlay != null) {
                itemizedOverlay.clearOverlay();
            }
        }
        final Runnable firstFix = new Runnable() {
            public void run() {
                Log.secD(TAG, "mMyLocationOverlay.isMyLocationEnabled() = " +
                        mMyLocationOverlay.isMyLocationEnabled());
                // Acts only if tracking is still on, since a search or a long press may have
                // turned it off meanwhile. It then animates to the fix and marks it "here".
                if (mMyLocationOverlay.isMyLocationEnabled() &&
                    mMyLocationOverlay.getMyLocation() != null) {
                mMapView.getController().animateTo(
                            mMyLocationOverlay.getMyLocation());
                int lastLati = mMyLocationOverlay.getMyLocation()
                        .getLatitudeE6();
                int lastLong = mMyLocationOverlay.getMyLocation()
                        .getLongitudeE6();
                addMarker(lastLati, lastLong, "here");
                }
            }
        };
        // The overlay runs first-fix runnables on a thread of its own, while the map, the markers
        // and the reverse-geocode task belong to the UI thread.
        mMyLocationOverlay.runOnFirstFix(new Runnable() {
            public void run() {
                runOnUiThread(firstFix);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu _menu) {
        super.onCreateOptionsMenu(_menu);
        // Phones inflate a menu resource, while tablets add items 0 and 1 as action-bar items with
        // text and icons.
        if (!Utils.isTablet(null)) {
            getMenuInflater().inflate(R.menu.select_map_activity, _menu);
        } else {
            _menu.add(Menu.NONE, 0, Menu.NONE, R.string.wifi_hidden_ap_menu_cancel).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            _menu.add(Menu.NONE, 1, Menu.NONE, R.string.select_map_select).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            _menu.findItem(0).setIcon(R.drawable.select_map_cancel_icon);
            _menu.findItem(1).setIcon(R.drawable.select_map_select_icon);
        }
        // Mode 0 is view-only, so it hides both items.
        if (mMapMode == 0) {
            _menu.findItem(0).setVisible(false);
            _menu.findItem(1).setVisible(false);
        }
        return true;
    }

    /**
     * Rebuilds the options menu when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(final Configuration _newConfig) {
        super.onConfigurationChanged(_newConfig);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem _item) {
        boolean isHandled = true;
        switch (_item.getItemId()) {
            // Menu.NONE is 0, the id of the first tablet item, so that item and the inflated
            // cancel item both cancel. Cancel finishes without setResult, leaving the result as
            // cancelled.
            case Menu.NONE:
            case R.id.select_map_cancel:  // cancel
                if (mMyLocationOverlay != null) {
                    mLocation = "";
                    mMyLocationOverlay.disableMyLocation();
                }
                finish();
                break;
            // Item 1 and the inflated select item both return the choice through doFinish.
            case 1:
            case R.id.select_map_select:  // select
                if (mMyLocationOverlay != null) {
                    mMyLocationOverlay.disableMyLocation();
                }
                captureMap();
                doFinish();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                isHandled = super.onOptionsItemSelected(_item);
                break;
        }
        return isHandled;
    }

    private void showLocationDisabledDialog() {
        // Any earlier dialog is dismissed first so repeated taps never stack dialogs; the positive
        // button opens the system location source settings, and the negative one only closes.
        if (mLocationDisabledDialog != null) {
            mLocationDisabledDialog.dismiss();
            mLocationDisabledDialog = null;
        }
        mLocationDisabledDialog = new AlertDialog.Builder(this)
            .setTitle(R.string.location_disabled_title)
            .setMessage(R.string.location_disabled_message)
            .setPositiveButton(R.string.location_settings_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                final int which) {
                            final Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.wifi_hidden_ap_menu_cancel, null).show();
    }

    /**
     * Reverse-geocodes a point off the main thread. onPostExecute writes the address to the edit
     * box and mLocation; an empty result leaves both unchanged. Because mLocation changes, a
     * search for that same address is later skipped unless mResearch is set.
     */
    private class UpdateLocationTask extends AsyncTask<GeoPoint, Void, String> {
        @Override
        protected String doInBackground(GeoPoint... location) {
            return updateLocation(location[0]);
        }
        @Override
        protected void onPostExecute(String location) {
            if (!TextUtils.isEmpty(location)) {
                mEditText.setText(location);
                mEditText.setSelection(location.length() > 0 ? location.length() : 0);
                mLocation = location;
            }
        }
    }

    /**
     * Forward-geocodes up to five matches off the main thread using the shared mGeo. An
     * IOException or empty text yields null, which onPostExecute reports with a toast.
     */
    private class SearchLocationTask extends AsyncTask<String, Void, List<Address>> {
        @Override
        protected List<Address> doInBackground(
                String... location) {
            List<Address> address = null;
            try {
                String temp = location[0];
                if (temp == null || temp.length() <= 0) {
                    return address;
                }
                address = mGeo.getFromLocationName(location[0], 5);
                return address;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return address;
        }
        @Override
        protected void onPostExecute(List<Address> address) {
            // Uses the same marker and bounding-box steps as getFromLocationName, but runs them on
            // the main thread after the background lookup.
            if (address != null && address.size() > 0) {
                @SuppressWarnings("unchecked")
                SelectMapOverlay itemizedOverlay = (SelectMapOverlay) mMapView.getOverlays().get(0);
                itemizedOverlay.clearOverlay();
                Address tempAd = null;
                int minLa = 90000000;
                int maxLa = -90000000;
                int minLo = 180000000;
                int maxLo = -180000000;

                for (int idx = 0; idx < address.size(); idx++) {
                    tempAd = address.get(idx);
                    int temp_lati = convToInt(tempAd.getLatitude());
                    int temp_long = convToInt(tempAd.getLongitude());
                    addMarker(temp_lati, temp_long, tempAd.getAdminArea());
                    minLa = Math.min(minLa, temp_lati);
                    maxLa = Math.max(maxLa, temp_lati);
                    minLo = Math.min(minLo, temp_long);
                    maxLo = Math.max(maxLo, temp_long);
                }
                if (tempAd != null) {
                    moveToMarker(minLa, maxLa, minLo, maxLo);
                }
            } else {
                Toast.makeText(SelectMapActivity.this,
                        getResources().getString(R.string.select_map_location_not_found) + " " + mLocation,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String updateLocation(GeoPoint pt) {
        String strLocatoin = "";

        // The fa_FA locale is replaced with fa_IR before geocoding
        Locale mLocale = Locale.getDefault();
        String sLocale = mLocale.toString();
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // lookup.
        if ("fa_FA".equals(sLocale)) {
            mLocale = new Locale("fa_IR");
            Locale.setDefault(mLocale);
        }

        try {
            Geocoder geoCoder = new Geocoder(this, mLocale);
            List<Address> addresses = geoCoder.getFromLocation(
                convToDouble(pt.getLatitudeE6()), convToDouble(pt.getLongitudeE6()), 1);

            // Joins the first result's address lines with spaces and skips empty ones: "1 Main
            // St", "" and "Springfield" give "1 Main St Springfield". With no lines the maximum
            // index is -1, so an empty string is returned, as it is on an IOException.
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                int maxLine = address.getMaxAddressLineIndex();

                for (int indx = 0; indx <= maxLine; indx++) {
                    String addressStr = address.getAddressLine(indx);
                    if (TextUtils.isEmpty(addressStr)) continue;

                    strLocatoin = (indx == 0) ?
                            addressStr : strLocatoin + " " + addressStr;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strLocatoin;
    }
}
