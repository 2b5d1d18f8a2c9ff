/*
 * Preference that shows a bitmap in the ImageView with id gps_image, which comes from the
 * preference_gps layout. setGpsImage stores the bitmap and shows it at once if a view is already
 * bound. onBindView finds the image view again on every bind and reapplies the stored bitmap, so
 * the image can be set before the view exists and survives rebinding.
 */
package com.android.settings_ex.myplace;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.settings_ex.R;

public class MyPlaceGpsPreference extends Preference {

    ImageView mGpsImage;
    Bitmap mBitmap;

    public MyPlaceGpsPreference(Context context) {
        super(context);
        Log.d("MyPlaceGpsPreference", "MyPlaceGpsPreference(Context context) is called");
        init();
    }

    public MyPlaceGpsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("MyPlaceGpsPreference", "MyPlaceGpsPreference(Context context, AttributeSet attrs) is called");
        init();
    }

    public MyPlaceGpsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d("MyPlaceGpsPreference", "MyPlaceGpsPreference(Context context, AttributeSet attrs, int defStyle) is called");
        init();
    }

    public void setGpsImage(Bitmap bm) {
        Log.d("MyPlaceGpsPreference", "setGpsImage is called, bm : " + bm + ", mGpsImage : " + mGpsImage);
        mBitmap = bm;

        // Before the first bind mGpsImage is null, so the bitmap is only stored here.
        if(mGpsImage != null) {
            mGpsImage.setImageBitmap(bm);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        View root = super.onCreateView(parent);

        return root;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        mGpsImage = (ImageView)view.findViewById(R.id.gps_image);
        Log.d("MyPlaceGpsPreference", "onBindView(), mGpsImage is " + mGpsImage);

        if(mBitmap != null) {
            mGpsImage.setImageBitmap(mBitmap);
        }
    }

    /**
     * All three constructors call this, so every instance uses the layout that holds gps_image.
     */
    public void init() {
        setLayoutResource(R.layout.preference_gps);
    }
}
