/*
 * Hosts the P2P picker layout and, on displays whose build size property reads "grande", arranges
 * three panes as margin, centre, margin. onCreate and onConfigurationChanged both work out the
 * orientation and call setGrandeDisplayView. That method detaches the left, right and centre panes
 * from blank_layout, gives them new layout parameters and reattaches them in left, centre, right
 * order. Portrait sizing depends on the window width given by the current configuration.
 */
package com.android.settings_ex.wifi.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.settings_ex.R;

/**
 * Placeholder picker activity; on grande displays it lays out side margins around its content.
 */
public final class WifiP2pDummyPickerActivity extends Activity {
    private boolean mIsLandscape = false;
    private boolean mIsGrandeDisplay = false;
    RelativeLayout center,right,left;
    LinearLayout blankLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_dummy_picker);
        // Read once; only the orientation is rechecked on configuration changes.
        mIsGrandeDisplay = ("grande".equals(SystemProperties.get("ro.build.scafe.size")));
        mIsLandscape = (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE);
        if (mIsGrandeDisplay) {
            setGrandeDisplayView(mIsLandscape);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Anything other than portrait counts as landscape here, while onCreate tests for
        // landscape exactly.
        mIsLandscape = (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT);
        if (mIsGrandeDisplay) {
            setGrandeDisplayView(mIsLandscape);
        }
        super.onConfigurationChanged(newConfig);
    }
    private void setGrandeDisplayView(boolean isLandscape) {
        blankLayout=(LinearLayout)findViewById(R.id.blank_layout);
        left=(RelativeLayout)findViewById(R.id.left_layout);
        right=(RelativeLayout)findViewById(R.id.right_layout);
        center=(RelativeLayout)findViewById(R.id.center_layout);

        // The panes are removed first so that re-adding them fixes their order, which also lets
        // the method run again on every rotation.
        blankLayout.removeView(left);
        blankLayout.removeView(right);
        blankLayout.removeView(center);

        if (isLandscape) {
            // In landscape the widths come from weights 1, 1 and 8 on zero-width panes, so each
            // margin takes a tenth of the row and the centre takes eight tenths.
            LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout.LayoutParams vlp2 = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            LinearLayout.LayoutParams vlp3 = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 8);

            left.setLayoutParams(vlp1);

            right.setLayoutParams(vlp2);

            center.setLayoutParams(vlp3);
        } else {
            // In portrait each margin is a fixed 40 pixels and the centre takes the rest: on a
            // 1080-pixel-wide window the centre is 1000 pixels wide.
            RelativeLayout.LayoutParams vlp1 = new RelativeLayout.LayoutParams(
                    40,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // -1 equals RelativeLayout.TRUE, which switches the alignment rule on.
            vlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

            RelativeLayout.LayoutParams vlp2 = new RelativeLayout.LayoutParams(
                    40,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            vlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            RelativeLayout.LayoutParams vlp3 = new RelativeLayout.LayoutParams(
                    Math.round(getResources().getConfiguration().screenWidthDp
                            * getResources().getDisplayMetrics().density)-80,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            left.setLayoutParams(vlp1);
            right.setLayoutParams(vlp2);
            center.setLayoutParams(vlp3);

        }
        blankLayout.addView(left);
        blankLayout.addView(center);
        blankLayout.addView(right);

    }

    /**
     * Calls the Display method getRawWidth by reflection. If the lookup or the call throws, it
     * prints the stack trace and falls back to DisplayMetrics.widthPixels from the same default
     * display; the result is in pixels.
     */
    public static int getDisplayWidth(Context ctx) {
        android.view.WindowManager wm = (android.view.WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        int dispWidth = 0;
        try {
            android.view.Display display = wm.getDefaultDisplay();
            java.lang.reflect.Method mGetRawW = android.view.Display.class
                    .getMethod("getRawWidth");
            dispWidth = (Integer) mGetRawW.invoke(display);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            dispWidth = dm.widthPixels;
        }
        return dispWidth;
    }

}
