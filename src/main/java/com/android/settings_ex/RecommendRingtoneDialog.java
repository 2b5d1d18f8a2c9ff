/*
 * Shows a two-row single-choice dialog: do not use, or use a recommended ringtone. Tapping a row
 * previews the matching sound. OK on the second row stores the "recommend_offset" extra in one of
 * two system settings chosen by the "ringtoneType" extra. Both extras default to 0.
 */
package com.android.settings_ex;

import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;

public class RecommendRingtoneDialog extends AlertActivity implements DialogInterface.OnClickListener {
	private LayoutInflater mInflater;
	private RecommendAdapter mRecommendAdapter;
	private int offset;
	private int mSelectedPosition = 0;
	private Context mContext;
	private Ringtone ringtone;
	private int ringtoneType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		offset = getIntent().getIntExtra("recommend_offset", 0);
		ringtoneType = getIntent().getIntExtra("ringtoneType",0);
		mContext = this;

		AlertController.AlertParams ap = mAlertParams;
		ap.mTitle = getResources().getString(R.string.select_ring_tone);
		ap.mIsSingleChoice = true;
		ap.mPositiveButtonText = getResources().getString(android.R.string.ok);
		ap.mPositiveButtonListener = this;
		ap.mNegativeButtonText = getResources().getString(android.R.string.cancel);
		ap.mNegativeButtonListener = this;

		// Stores the tapped row and refreshes the radio buttons. Any running preview is stopped
		// before the next one starts. Row 0 plays the type's default ringtone, and row 1 plays one
		// obtained with offset.
		ap.mOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSelectedPosition = which;
				mRecommendAdapter.notifyDataSetChanged();
				if (ringtone != null) {
					ringtone.stop();
				}
				switch (which) {
				case 0 :
					ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(ringtoneType));
					ringtone.play();
					break;
				case 1 :
					ringtone = android.media.RingtoneManagerVendor.getRingtone(mContext, offset, RingtoneManager.getDefaultUri(ringtoneType));
					ringtone.play();
					break;
				}
			}
		};

		mRecommendAdapter = new RecommendAdapter();

		ap.mAdapter = mRecommendAdapter;
		setupAlert();
	}

	/**
	 * Stops any preview when the dialog leaves the foreground, so a sound never keeps playing
	 * behind other screens.
	 */
	@Override
	protected void onPause() {
		if (ringtone != null) {
			ringtone.stop();
		}
		super.onPause();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (ringtone != null) {
			ringtone.stop();
		}
		switch (which) {
			case BUTTON_POSITIVE:
				if (mSelectedPosition == 1) {
					// ringtoneType 8 selects "recommendation_time_2", and any other type selects
					// "recommendation_time".
					if (ringtoneType == 8) {
						android.provider.Settings.System.putInt(getContentResolver(),
								"recommendation_time_2", offset);
					}
					else {
						android.provider.Settings.System.putInt(getContentResolver(),
								"recommendation_time", offset);
					}
				}
				break;
		}
	}

	/**
	 * Fixed two rows. Each radio button's state comes from mSelectedPosition, so
	 * notifyDataSetChanged in the click handler moves the check.
	 */
	public class RecommendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;

			// Reuses a recycled row when given one; the text and radio state are then set again
			// for this position.
			if (convertView != null) {
				v = convertView;
			} else {
				v = mInflater.inflate(R.layout.popup_list_item_view, parent, false);
			}

			TextView title = (TextView) v.findViewById(android.R.id.text1);
			TextView summary = (TextView) v.findViewById(android.R.id.text2);
			RadioButton checkbox = (RadioButton) v.findViewById(android.R.id.button1);

			if (position == 0) {
				title.setText(R.string.do_not_use_ring_tone);
				summary.setVisibility(View.GONE);
			} else {
				title.setText(R.string.use_ring_tone);
				summary.setVisibility(View.VISIBLE);
				summary.setText(R.string.use_ring_tone_summary);
			}

			checkbox.setChecked(position == mSelectedPosition);

			return v;
		}

	}
}
