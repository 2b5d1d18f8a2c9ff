/*
 * Supplies the screen mode names as list rows, each a large-text TextView; the backing list is the
 * caller's own list object, so ModePreviewTablet's static mode list and this adapter share their
 * contents.
 */
package com.android.settings_ex;

import android.content.Context;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ModePreviewAdapter extends ArrayAdapter<String>{

	Context context = null;
	LayoutInflater mInflater= null;
	ArrayList<String> ModePreviewList = new ArrayList<String>();
	private boolean mIsAutomatic = false;

    public ModePreviewAdapter(Context context, int resource,int textViewResourceId, ArrayList<String> objects) {

        super(context, resource,textViewResourceId, objects);
        this.context=context;
        mInflater = (LayoutInflater)context.getSystemService(Context. LAYOUT_INFLATER_SERVICE );
        ModePreviewList.clear();
        // The cleared initial list is dropped; from here the adapter reads the very list passed
        // in, not a copy.
        ModePreviewList = objects;
        mIsAutomatic = false;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Log.secD("ModePreviewAdapter", "getView / position = " + position);
		TextView v;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screen_mode_preview_item, null);
			v = (TextView) convertView.findViewById(android.R.id.text1);
	    } else {
	    	// A recycled view is always the TextView this method returned earlier, so the cast
	    	// holds.
	    	v = (TextView)convertView;
	    }
		// mIsAutomatic is only ever false in this class, so every row is built non-clickable,
		// non-focusable and enabled.
		convertView.setClickable(mIsAutomatic);
		convertView.setFocusable(mIsAutomatic);
		convertView.setEnabled(!mIsAutomatic);
		v.setTextAppearance(context, android.R.style.TextAppearance_Large);
		v.setText(ModePreviewList.get(position));
		return v;
	}

}
