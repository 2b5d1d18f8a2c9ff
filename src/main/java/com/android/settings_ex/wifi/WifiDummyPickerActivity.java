/*
 * Lays out the Wi-Fi picker screen from R.layout.wifi_dummy_picker and, only when the system
 * property ro.build.scafe.size equals "grande", rearranges three panes inside a LinearLayout.
 * onCreate reads the property and the current orientation, and onConfigurationChanged repeats the
 * arrangement on every configuration change. setGrandeDisplayView detaches the panes, gives them
 * layout params for landscape or portrait, and re-adds them in left, center, right order.
 * The portrait center pane is sized from the window width given by the current configuration.
 */
package com.android.settings_ex.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.settings_ex.R;

public final class WifiDummyPickerActivity extends Activity {
    
	private boolean mIsLandscape = false;
	private boolean mIsGrandeDisplay = false;
	LinearLayout blankLayout;
	RelativeLayout left;
	RelativeLayout right;
	RelativeLayout center;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("WifiDummyPickerActivity", "onCreate");
    
    setContentView(R.layout.wifi_dummy_picker);
    
    String prop = SystemProperties.get("ro.build.scafe.size");
    
    mIsGrandeDisplay = false;
    // Any other value of ro.build.scafe.size leaves the panes exactly as the layout inflated them,
    // here and in onConfigurationChanged.
    if("grande".equals(prop)) mIsGrandeDisplay = true;
    
    int orientation = getResources().getConfiguration().orientation;
    mIsLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

	if (mIsGrandeDisplay) 
		setGrandeDisplayView(mIsLandscape);
  }

      @Override
      public void onResume() {
        super.onResume();

      }

    public void onConfigurationChanged(Configuration newConfig) {
	
	// Any orientation value other than 1 selects the landscape arrangement.
	mIsLandscape = newConfig.orientation != 1;
	if (mIsGrandeDisplay) 
		setGrandeDisplayView(mIsLandscape);
    
        super.onConfigurationChanged(newConfig);
    }
    private void setGrandeDisplayView(boolean isLandScape)
    {
	blankLayout =  (LinearLayout) findViewById(R.id.divide_blank_lay);
	left = (RelativeLayout) findViewById(R.id.fragment_parent);
        right = (RelativeLayout) findViewById(R.id.fragment_configurator_container);
        center = (RelativeLayout) findViewById(R.id.fragment_parent_right);
	
        // The panes are detached before their params change and re-added afterwards, so the final
        // child order is always left, center, right, whatever order the inflated layout used.
        blankLayout.removeView(left);
        blankLayout.removeView(right);
        blankLayout.removeView(center);
       	if (isLandScape) {
        	// Landscape splits the width by weight 1:1:8 with zero base width, so on a
        	// 1280-pixel-wide layout left and right get 128 pixels each and center gets 1024.
        	LinearLayout.LayoutParams parentLayout = new LinearLayout.LayoutParams(0,	-1, 1.0f);
        	LinearLayout.LayoutParams configuratorLayotu = new LinearLayout.LayoutParams(0,	-1, 1.0f);
        	LinearLayout.LayoutParams parentRightLayout = new LinearLayout.LayoutParams(0,	-1, 8);
        	left.setLayoutParams(parentLayout);
        	right.setLayoutParams(configuratorLayotu);
        	center.setLayoutParams(parentRightLayout);
      	} else {
        	// Portrait pins left and right at 40 pixels each with full height, and center gets the
        	// window width minus those 80 pixels, e.g. 720 in an 800-pixel-wide window.
        	RelativeLayout.LayoutParams parentLayout = new RelativeLayout.LayoutParams(40, -1);
        	parentLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        	RelativeLayout.LayoutParams configuratorLayotu = new RelativeLayout.LayoutParams(40, -1);
        	configuratorLayotu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        	RelativeLayout.LayoutParams parentRightLayout = new RelativeLayout.LayoutParams(Math.round(getResources().getConfiguration().screenWidthDp
        			* getResources().getDisplayMetrics().density) - 40 - 40, -1);
        	left.setLayoutParams(parentLayout);
        	right.setLayoutParams(configuratorLayotu);
        	center.setLayoutParams(parentRightLayout);
      	}
        blankLayout.addView(left);
        blankLayout.addView(center);
        blankLayout.addView(right);        
	
    }
    
	public static int getDisplayWidth(final Context c) {
		int w;
		
		WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		
		try {
		    final Display d = wm.getDefaultDisplay();
		    // getRawWidth is looked up by reflection; any exception, such as the method being
		    // absent, falls back to DisplayMetrics.widthPixels of the default display.
		    w = (Integer)Display.class.getMethod("getRawWidth").invoke(d);
		} catch (Exception e ) {
		    e.printStackTrace();
		    final DisplayMetrics dm = new DisplayMetrics();
		    wm.getDefaultDisplay().getMetrics(dm);
		    w = dm.widthPixels;
		}
		
		return w;
	  }
    
}
