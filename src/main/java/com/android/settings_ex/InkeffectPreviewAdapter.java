/*
 * ArrayAdapter that shows each ink effect label in a large-text TextView taken from the
 * inkeffect_list_item layout. The constructor keeps the caller's list and getView reads labels
 * from it by position.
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

public class InkeffectPreviewAdapter extends ArrayAdapter<String> {

	Context context = null;
	LayoutInflater mInflater = null;

	ArrayList<String> InkeffectPreviewList = new ArrayList<String>();

	public InkeffectPreviewAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<String> items) {
		super(context, resource, textViewResourceId, items);
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// After clear, the field is replaced by the caller's list itself, so later changes to that
		// list appear in getView.
		InkeffectPreviewList.clear();
		InkeffectPreviewList = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.secD("ModePreviewAdapter", "getView / position = " + position);

		TextView view;
		if (convertView == null) {
			// The returned view is the text1 child of the inflated row, not the row itself, so
			// recycled convertViews are always bare TextViews.
			view = (TextView) mInflater.inflate(R.layout.inkeffect_list_item, null).findViewById(android.R.id.text1);
		} else {
			view = (TextView)convertView;
		}

		// The text appearance is reapplied on every bind, so recycled views always render at the
		// large size.
		view.setTextAppearance(context, android.R.style.TextAppearance_Large);
		view.setText(InkeffectPreviewList.get(position));

		return view;
	}
}
