/*
 * Activity that lets the user pick a pen hover ink effect from a single-choice list of nine
 * styles, with a preview image for each style. updateInkColorList rebuilds the whole screen at
 * creation and on every configuration change. The selection comes from the system setting
 * "pen_hovering_ink_effect", unless the user tapped an item and the screen was then rebuilt. The
 * Done menu writes the checked position back to that setting; Cancel finishes without saving.
 */
package com.android.settings_ex;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class InkeffectPreview extends Activity implements AdapterView.OnItemClickListener {

	private TextView mInkEffectHelptext;
	private ListView mListView;
	private ImageView mImageView;
	/**
	 * mInkEffectColor indexes both drawable arrays and the list. clickInkColor holds the last
	 * tapped position, and bClick together with bRotation decides whether a rebuild restores it.
	 */
	private int mInkEffectColor = 0;
	private int clickInkColor = 0;
	private boolean bClick = false;
	private boolean bRotation = false;
	/**
	 * Static, so it is shared by all instances; it is refilled on every updateInkColorList call.
	 */
	private static String[] mInkcolorItem;
	private String productModel = SystemProperties.get("ro.product.model");


	/**
	 * Nine previews in the same order as the labels in mInkcolorItem; the _h array is used when
	 * the orientation is not portrait. Both arrays must keep nine entries in matching order.
	 */
	int[] mInkEffectdrawble = { R.drawable.preview_pencil,
		R.drawable.preview_fountain_pen,
		R.drawable.preview_marker,
		R.drawable.preview_fountion,
		R.drawable.preview_laser,
		R.drawable.preview_brush,
		R.drawable.preview_pinel,
		R.drawable.preview_mechanic,
		R.drawable.wave_preview };

	int[] mInkEffectdrawble_h = { R.drawable.preview_pencil_h,
		R.drawable.preview_fountain_pen_h,
		R.drawable.preview_marker_h,
		R.drawable.preview_fountion_h,
		R.drawable.preview_laser_h,
		R.drawable.preview_brush_h,
		R.drawable.preview_pinel_h,
		R.drawable.preview_mechanic_h,
		R.drawable.wave_preview_h };

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		updateInkColorList();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Set before the rebuild, so a tap made before the change survives instead of being
		// replaced by the stored setting.
		bRotation = true;
		updateInkColorList();
		super.onConfigurationChanged(newConfig);
	}

	private void updateInkColorList() {
		setContentView(R.layout.inkeffect_list);

		// The label order defines the positions saved to the setting and the indexes into the
		// drawable arrays.
		mInkcolorItem = new String[9];
		mInkcolorItem[0] = getResources().getString(R.string.PEN_STYLE_18);
		mInkcolorItem[1] = getResources().getString(R.string.PEN_STYLE_12);
		mInkcolorItem[2] = getResources().getString(R.string.PEN_STYLE_20);
		mInkcolorItem[3] = getResources().getString(R.string.PEN_STYLE_16);
		mInkcolorItem[4] = getResources().getString(R.string.PEN_STYLE_22);
		mInkcolorItem[5] = getResources().getString(R.string.PEN_STYLE_23);
		mInkcolorItem[6] = getResources().getString(R.string.PEN_STYLE_24);
		mInkcolorItem[7] = getResources().getString(R.string.PEN_STYLE_19);
		mInkcolorItem[8] = getResources().getString(R.string.PEN_STYLE_26);

		if (bClick && bRotation) {
			mInkEffectColor = clickInkColor;
		} else {
			// The stored value is used directly as an array index, so it must lie between 0 and 8.
			mInkEffectColor = android.provider.Settings.System.getInt(getContentResolver(), "pen_hovering_ink_effect", 0);
		}
		mImageView = (ImageView) findViewById(R.id.inkeffect_preview_image);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mImageView.setBackgroundResource(mInkEffectdrawble[mInkEffectColor]);
		}else{
			mImageView.setBackgroundResource(mInkEffectdrawble_h[mInkEffectColor]);
		}
		mInkEffectHelptext = (TextView) findViewById(R.id.pen_help_text);

		mListView = (ListView) findViewById(R.id.inkeffect_preview_list);

		// ArrayAdapter with only a layout resource requires that layout to be a single TextView.
		ArrayAdapter<String> inkColorAdapter = new ArrayAdapter<String>(
				this, R.layout.inkeffect_preview_item, mInkcolorItem);
		mListView.setAdapter(inkColorAdapter);
		mListView.setItemsCanFocus(false);

		// Restores the check mark to match the preview chosen above, so the list and the image
		// agree after a rebuild.
		if (bClick && bRotation) {
			mListView.setItemChecked(clickInkColor, true);
		} else {
			mListView.setItemChecked(android.provider.Settings.System.getInt(
					getContentResolver(),
					"pen_hovering_ink_effect", 0), true);
		}

		mListView.setOnItemClickListener(this);
		// Scrolls the list so the current choice is on screen.
		mListView.smoothScrollToPosition(mInkEffectColor);

		// The preview layout is made visible only on tablets; on other devices it keeps its
		// inflated visibility.
		if (Utils.isTablet(this)) {
			LinearLayout mMainLayout = (LinearLayout) findViewById(R.id.inkeffect_preview_layout);
			mMainLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only the preview changes here; nothing is saved until Done. An exception such as an
		// out-of-range position is logged, but the tap is still recorded below.
		try {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mImageView.setBackgroundResource(mInkEffectdrawble[position]);
			}else{
				mImageView.setBackgroundResource(mInkEffectdrawble_h[position]);
			}
			Log.secE("InkeffectPreview", "onItemClick position : " + position);
		} catch (Exception e) {
			Log.secE("InkeffectPreview", "could not persist preview setting", e);
		}
		bClick = true;
		clickInkColor = position;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pickerbutton, menu);

		MenuItem item;
		// The pickerbutton menu must hold at least two items; the first becomes Cancel and the
		// second Done.
		item = menu.getItem(0);
		item.setTitle(R.string.selection_cancel);
		item = menu.getItem(1);
		item.setTitle(R.string.selection_done);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_done:
				// Saves the position that the ListView tracks as checked in single-choice mode,
				// not clickInkColor.
				android.provider.Settings.System.putInt(getContentResolver(),
						"pen_hovering_ink_effect", mListView.getCheckedItemPosition());
				finish();
				break;
			case R.id.menu_cancel:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
