/*
 * A TextView that shrinks its own text when it wraps to more than two lines. After normal drawing,
 * onDraw lowers the text size by one density-scaled pixel step. Each later draw that still finds
 * more than two lines lowers it by another step. onMeasure keeps the normal measurement and only
 * works out a width for a debug log.
 */
package com.android.settings_ex;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.secutil.Log;
import android.view.WindowManager;
import android.widget.TextView;

public class PanelTextView extends TextView {
	
    /**
     * Used only in onDraw to reach the WindowManager for display density.
     */
    private Context mContext = null;
    
    public PanelTextView(Context context) {
        super(context);
        mContext = context;
    }
    
    public PanelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public PanelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size comes entirely from super; nothing after this changes it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int width = 0;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // The width is used only for the log. In UNSPECIFIED mode the raw spec is stored, and in
        // AT_MOST mode it stays 0.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            width = widthMeasureSpec;
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        
     // log for debugging.
        if (this.getId() == R.id.simple_detail_name) {
            Log.secD("PanelTextView", "onMeasure() - width: " + width);  
        }
    }
    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int lineCount = this.getLineCount();
        
        float existingSize;
        float changedtSize;
        float density;
        
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        
        // One or two lines keep the current size.
        if (lineCount > 2) {
            // log for debugging.
            Log.secD("PanelTextView", "onDraw() - lineCount: " + lineCount);  
            
            existingSize = this.getTextSize();
            // adjust the textsize
            density = (float) (dm.densityDpi / 160f); 

            // Example: 48 px text at 480 dpi becomes 48 - 3 = 45 px.
            changedtSize = existingSize - (1.0f * density);
            // COMPLEX_UNIT_PX makes the value be used as pixels, so it is not scaled a second
            // time.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, changedtSize);       
            
            Log.secD("PanelTextView", "onDraw() - name: " + this.getText() + " / existingSize: " + existingSize + " / changedtSize: " + changedtSize);          
        }
        
    }
}
