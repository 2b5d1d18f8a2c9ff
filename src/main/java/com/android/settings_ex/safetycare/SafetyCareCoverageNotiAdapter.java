/*
 * Renders each coverage label as a large-text TextView for the coverage dialog's list. It keeps
 * the label list object it is constructed with, so getView reads labels by the row position the
 * list view asks for.
 */
package com.android.settings_ex.safetycare;

import android.content.Context;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.settings_ex.R;

import java.util.ArrayList;

public class SafetyCareCoverageNotiAdapter extends ArrayAdapter<String>{
	
	Context context = null;
	LayoutInflater mInflater = null;
	ArrayList<String> mCoverageList = new ArrayList<String>();
	
	public SafetyCareCoverageNotiAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
		
		super(context, resource, textViewResourceId, objects);
		
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCoverageList.clear();
		// Keeps the caller's list by reference, replacing the empty list created at the
		// declaration.
		mCoverageList =  objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    Log.secD("SafetyCareCoverageNotiAdapter", "getView / position = " + position);
		
		TextView textView;
		if (convertView == null) {
			View v = mInflater.inflate(R.layout.safetycare_coverage_list_item,null);
			textView = (TextView)v.findViewById(android.R.id.text1);
		}
		else {
			// A recycled view is assumed to be the TextView this method returned earlier, so it is
			// cast directly.
			textView = (TextView)convertView;
		}
		
		textView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		textView.setText(mCoverageList.get(position));
		
		return textView;
	}
	
}
