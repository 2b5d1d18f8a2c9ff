/*
 * Loads vibration pattern rows from a content provider into three parallel vectors and shows them
 * in a list, one text row per pattern name. loadPatternType must run before the list is drawn,
 * because getCount and getView read only the name vector that it fills. The pattern-string and
 * type vectors share the name vector's indices and are kept for callers that need the chosen row's
 * data.
 */
package com.android.settings_ex.personalvibration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.settings_ex.R;
import com.android.settings_ex.Utils;

import java.util.Vector;

public class VibrationPatternListAdapter extends BaseAdapter {

	Context context = null;
	LayoutInflater mInflater = null;
	public PackageManager mPackageManager = null;
	
	/**
	 * Parallel to mPatternTypes and mPatternString: index i in all three comes from the same
	 * provider row, so they are cleared and appended together.
	 */
	public Vector mPatternNames = new Vector();
	public Vector mPatternTypes = new Vector();
	public Vector mPatternString = new Vector();
	private String defaultPattern = " ";
	private String defaultPattern1 = "100, 100, 100, 50, 100, 50, 100, 50, 100, 50, 100" ;
	private String defaultPattern2 = "100, 105, 100, 50, 100, 50, 100, 50, 100, 50, 100" ;
	private String defaultPattern3 = "100, 110, 100, 50, 100, 50, 100, 50, 100, 50, 100" ;
	private String defaultPattern4 = "100, 115, 100, 50, 100, 50, 100, 50, 100, 50, 100" ;
	private String defaultPattern5 = "100, 120, 100, 50, 100, 50, 100, 50, 100, 50, 100" ;

	VibrationPatternListAdapter(Context context) {
		this.context = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the name vector only, so an adapter that has not been loaded, or whose
		// query returned no rows, shows an empty list.
		return this.mPatternNames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, because rows carry no stable key of their own.
		return position;
	}

	/**
	 * Throws if position is outside the loaded range; getView relies on the list asking only for
	 * positions below getCount.
	 */
	public String getPatternName(int position) {
		String tmpString;
		tmpString = (String) this.mPatternNames.elementAt(position);
		return tmpString;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.secD("VibrationPatternListAdapter", "getView / position = " + position);
		
		// A fresh row is inflated on every call and convertView is ignored, so row views are never
		// recycled; only the text view inside the inflated layout is returned.
		TextView v = (TextView) this.mInflater.inflate(R.layout.send_location_list_item, null)
                .findViewById(android.R.id.text1);
        v.setText(getPatternName(position));
        v.setTextSize(context.getResources().getInteger(R.integer.contact_name_min_textsize));
        // China models and the BRI and TGY sales codes, read from the system property, get
        // single-line names; other builds let long names wrap.
        if ((Utils.isChinaModel())||"BRI".equals(SystemProperties.get("ro.csc.sales_code"))||"TGY".equals(SystemProperties.get("ro.csc.sales_code"))) {
            v.setSingleLine();
        }
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int densityDpi = (int)dm.densityDpi;
        
        return v;
	}

	public void loadPatternType() {
		String vibName, vibString, vibType;
		int count = 0;

		// Clearing first makes a reload replace the data rather than append to it, which keeps the
		// three vectors aligned.
		this.mPatternNames.removeAllElements();
		this.mPatternTypes.removeAllElements();
		this.mPatternString.removeAllElements();

		Uri mTableUri = Uri.parse("content://com.android.settings_ex.personalvibration.PersonalVibrationProvider");
		Cursor c = context.getContentResolver().query(mTableUri, null, null, null, null);

		Log.secD("VibrationPatternListAdapter", "db count : " + c.getCount());

		// moveToFirst returns false for an empty result, which leaves all three vectors empty.
		if (c.moveToFirst()) {
			do {
				Log.secD("VibrationPatternListAdapter",
						"vibration name : " + c.getString(c.getColumnIndex("vibration_name")));
				Log.secD("VibrationPatternListAdapter",
						"vibration pattern : " + c.getString(c.getColumnIndex("vibration_pattern")));
				Log.secD("VibrationPatternListAdapter",
						"vibration type : " + c.getString(c.getColumnIndex("vibration_type")));

				// Columns are looked up by name for each row, and each row adds exactly one entry
				// to each vector.
				vibName = c.getString(c.getColumnIndex("vibration_name"));
				vibString = c.getString(c.getColumnIndex("vibration_pattern"));
				vibType = c.getString(c.getColumnIndex("vibration_type"));

				this.mPatternNames.add(vibName);
				this.mPatternString.add(vibString);
				this.mPatternTypes.add(vibType);
				count++;
			} while (c.moveToNext());
		}
		c.close();
	}
}
