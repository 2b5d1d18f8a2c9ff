/*
 * Supplies the rows of a font size chooser. Each row is a size name drawn at a sample text size,
 * so users can preview the step. The constructor picks one of four size sets, folder-and-China,
 * easy mode, 7-step or default, checking them in that order, and fills parallel name and value
 * vectors. getView repeats the same condition chain to pick the label and dip size for a position,
 * so its positions must stay in step with the vectors.
 */
package com.android.settings_ex;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

public class FontSizeListAdapter extends BaseAdapter {
	Context context = null;
    LayoutInflater mInflater = null;
    /**
     * Parallel lists: the name at a position belongs with the scale string at the same position.
     * getCount and getItem use only the names, and the values are public for callers that need the
     * scale.
     */
    public Vector mFontSizeNames = new Vector();
    public Vector mFontSizeValues = new Vector();

    FontSizeListAdapter(Context c) {
        context = c;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the first matching condition applies, so a folder China model uses the three-step
        // set even in easy mode or with the 7-step feature.
        if(Utils.isFolderModel(context) && Utils.isChinaModel()) {
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_small));
            mFontSizeValues.add("1.0");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_xlarge));
            mFontSizeValues.add("1.15");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_xxlarge));
            mFontSizeValues.add("1.30");
        } else if(Utils.isEasyMode30Status(context.getContentResolver())) {
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_medium));
            mFontSizeValues.add("1.10");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_xxlarge));
            mFontSizeValues.add("1.21");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_large));
            mFontSizeValues.add("1.37");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_huge));
            mFontSizeValues.add("1.73");
        } else if(Utils.has7StepsFontSizeFeature()) {
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_small_2));
            mFontSizeValues.add("0.79");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_small_1));
            mFontSizeValues.add("0.89");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_small));
            mFontSizeValues.add("1.0");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_medium));
            mFontSizeValues.add("1.10");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_xxlarge));
            mFontSizeValues.add("1.21");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_large));
            mFontSizeValues.add("1.37");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_huge));
            mFontSizeValues.add("1.73");
        } else {
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_small_2));
            mFontSizeValues.add("0.80");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_small));
            mFontSizeValues.add("0.85");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_xlarge));
            mFontSizeValues.add("1.0");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_xxlarge));
            mFontSizeValues.add("1.30");
            mFontSizeNames.add(context.getResources().getString(R.string.font_size_huge));
            mFontSizeValues.add("1.80");
        }
    }

	@Override
	public int getCount() {
		return mFontSizeNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the display name, not the scale value. Callers that need the value read
		// mFontSizeValues at the same position.
		return mFontSizeNames.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids carry no meaning of their own beyond order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is never reused. Only the TextView
		// is returned, not the inflated root.
		TextView v = (TextView) mInflater.inflate(R.layout.font_list_preference_layout, null).findViewById(android.R.id.text1);
		
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        
        float mFontsize = 0f;

        // The same condition chain as the constructor, in the same order, so position n here
        // matches entry n in mFontSizeNames.
        if(Utils.isFolderModel(context) && Utils.isChinaModel()) {
            switch(position) {

                     case 0:
                         v.setText(context.getResources().getString(R.string.font_size_small));
                         mFontsize = 22f;
                         break;
                     case 2:
                         v.setText(context.getResources().getString(R.string.font_size_xxlarge));
                         mFontsize = 29f;
                         break;
                     case 1:
                     // Positions outside the set's cases fall to the default case, which shows the
                     // middle step, here xlarge at 25.
                     default:
                         v.setText(context.getResources().getString(R.string.font_size_xlarge));
                         mFontsize = 25f;
                         break;
             }
        } else if(Utils.isEasyMode30Status(context.getContentResolver())) {

            switch(position) {
                 case 3:
                     v.setText(context.getResources().getString(R.string.font_size_huge));
                     mFontsize = 40f;
                     break;
                 case 2:
                     v.setText(context.getResources().getString(R.string.font_size_large));
                     mFontsize = 35.9f;
                     break;
                 case 0:
                     v.setText(context.getResources().getString(R.string.font_size_medium));
                     mFontsize = 26f;
                     break;
                 case 1:
                 default:
                     v.setText(context.getResources().getString(R.string.font_size_xxlarge));
                     mFontsize = 32.8f;
                     break;
            }
        } else if(Utils.has7StepsFontSizeFeature()) {

            switch(position) {
             case 6:
                 v.setText(context.getResources().getString(R.string.font_size_huge));
                 mFontsize = 40f;
                 break;
             case 5:
                 v.setText(context.getResources().getString(R.string.font_size_large));
                 mFontsize = 35.9f;
                 break;
             case 3:
                 v.setText(context.getResources().getString(R.string.font_size_medium));
                 mFontsize = 26f;
                 break;
             case 4:
                 v.setText(context.getResources().getString(R.string.font_size_xxlarge));
                 mFontsize = 32.8f;
                 break;
             case 0:
                 v.setText(context.getResources().getString(R.string.font_size_small_2));
                 mFontsize = 17f;
                 break;
             case 1:
                 v.setText(context.getResources().getString(R.string.font_size_small_1));
                 mFontsize = 18.5f;
                 break;
             case 2:
             default:
                 v.setText(context.getResources().getString(R.string.font_size_small));
                 mFontsize = 22f;
                 break;
             }
        } else {

            switch(position) {
             case 4:
                 v.setText(context.getResources().getString(R.string.font_size_huge));
                 mFontsize = 40f;
                 break;
             case 3:
                 v.setText(context.getResources().getString(R.string.font_size_xxlarge));
                 mFontsize = 29f;
                 break;
             case 0:
                 v.setText(context.getResources().getString(R.string.font_size_small_2));
                 mFontsize = 17.5f;
                 break;
             case 1:
                 v.setText(context.getResources().getString(R.string.font_size_small));
                 mFontsize = 19f;
                 break;
             // In the default set, position 2 and any unlisted position both show xlarge at 22,
             // the step whose scale value is 1.0.
             case 2:
             default:
                 v.setText(context.getResources().getString(R.string.font_size_xlarge));
                 mFontsize = 22f;
                 break;
             }
        }

         // The preview size is set in dip, so each row's sample text keeps its size whatever the
         // current font scale is.
         v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontsize);
         return v;
     }
}
