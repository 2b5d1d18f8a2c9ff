/*
 * Builds one list row per search result, colouring each space-separated keyword in the result's
 * title and summary and adding a switch, checkbox or arrow according to the item's menu type.
 * getView reuses recycled rows through a holder kept in the view tag, then rebuilds the icon, text
 * and control containers on every bind. Row and control IDs are set to the item position, so the
 * click and checked-change listeners can map a view back to its item and broadcast its rowId.
 * Keyword matching first asks getPrefixCharForIndianString for a match and, when that returns
 * null, falls back to getSpannableTextIndex.
 */
package com.android.settings_ex.search;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtilsSec;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.settings.search.SearchItem;
import com.android.settings_ex.R;

import java.util.Locale;

public class SearchListAdapter extends ArrayAdapter<SearchItem> {

	private Context mContext = null;
	/**
	 * Backing array; getCount and getItem read it directly instead of the ArrayAdapter's own
	 * storage.
	 */
	private SearchItem[] mSearchList = null;
	private final int mResourceId;
	/**
	 * Raw query text, split on single spaces in getView so each word is coloured on its own.
	 */
	private String mKeyWord = null;

	class SearchItemHolder {
		TextView tvMenuTitlte;
		TextView tvMenuSummary;
		ImageView ivMenuIcon;
		CheckBox checkboxMenuType;
		Switch switchMenuType;
	};
	
	/**
	 * Bit in item.menuType that leaves the checkbox or switch shown but disabled.
	 */
	private final int MENU_TYPE_DIABLE_FLAG = 0x100;
	/**
	 * Keeps the low two bits of menuType: 1 adds a switch, 2 a checkbox, 3 an arrow layout, and 0
	 * adds no control.
	 */
	private final int MENU_TYPE_MASK_FLAG = 0x0003;

	public SearchListAdapter(Context context, int textViewResourceId,
			SearchItem[] objects, String keyWord) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mSearchList = objects;
		mResourceId = textViewResourceId;
		mKeyWord = keyWord;
	}

	public int getCount() {
		return mSearchList.length;
	}

	public SearchItem getItem(int position) {
		return mSearchList[position];
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;

		int focusColor = mContext.getResources().getColor(R.color.search_match_text);
		ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(focusColor);

		// With no results there is nothing to bind, so no row is built.
		if (mSearchList == null || mSearchList.length == 0) {
			return row;
		}

		row = convertView;
		SearchItemHolder itemHolder = null;
		if (row == null) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(mResourceId, null);

			// Only newly inflated rows get a holder; recycled rows read it back from their tag.
			itemHolder = new SearchItemHolder();
			itemHolder.tvMenuTitlte = (TextView) row.findViewById(R.id.tv_menu_title);
			itemHolder.tvMenuSummary = (TextView) row.findViewById(R.id.tv_menu_summary);
			row.setTag(itemHolder);
		} else
			itemHolder = (SearchItemHolder) row.getTag();

		SearchItem item = mSearchList[position];
		// A null slot gets no click listener, so tapping it sends no broadcast.
		if (item == null) {
			row.setOnClickListener(null);
			return row;
		}

		/* Menu Icon*/
		LinearLayout menuIconLayout = (LinearLayout) row.findViewById(R.id.linearlayout_menu_icon);
		// Each container is emptied on every bind because a recycled row still holds views added
		// for an earlier item.
		menuIconLayout.removeAllViews();
		// -1 marks an item with no icon.
		if (item.iconResId != -1) {
			itemHolder.ivMenuIcon = new ImageView(mContext);
			menuIconLayout.addView(itemHolder.ivMenuIcon);
			itemHolder.ivMenuIcon.setPadding(17, 0, 0, 0);
			itemHolder.ivMenuIcon.setImageResource(item.iconResId);
			itemHolder.ivMenuIcon.setVisibility(View.VISIBLE);
		}
		
		/* Menu Title & Summary*/
		LinearLayout menuTextLayout = (LinearLayout) row.findViewById(R.id.linearlayout_menu_summary);
		menuTextLayout.removeAllViews();

		String tmpKeyWord = "";
		if (mKeyWord != null)
			tmpKeyWord = mKeyWord;

		String tmpTitle = null;
		Spannable spanTitle = null;

		/* Menu title */
		if (item.title == null) {
			// Items without literal title text fall back to a string resource id.
			tmpTitle = mContext.getResources().getString((int) item.titleResId);
		} else {
			tmpTitle = item.title;
		}
		spanTitle = new SpannableString(tmpTitle);
		int spanStart = 0;
		int spanEnd = 0;
		// Offset of the remaining text within the full string after earlier matches
		int addOffset = 0;
		// Example: query "wi fi" gives the keys "wi" and "fi"; an empty query gives one empty key.
		String[] arrayKey = tmpKeyWord.split(" ");
		String newSource;
		String newDest;
		for (int i = 0; i < arrayKey.length; i++) {
			String str = getPrefixCharForIndianString(itemHolder.tvMenuTitlte, tmpTitle, arrayKey[i]);
			if (str == null) {
				// In this fallback the string is never shortened, so addOffset is only what
				// earlier prefix matches added.
				int n = getSpannableTextIndex(tmpTitle, arrayKey[i]);
				int keyLen = arrayKey[i].length();
				if (n != -1)
					spanTitle.setSpan(new ForegroundColorSpan(focusColor), n + addOffset, n + keyLen + addOffset, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				newSource = tmpTitle.toLowerCase();
				newDest = tmpTitle;
				// When lower-casing keeps the length, offsets in the lowered copy line up with the
				// original, so a case-insensitive search is used; otherwise the exact-case search
				// keeps the offsets valid.
				if (newDest.length() == newSource.length()) {
					spanStart = newSource.indexOf(str.toLowerCase());
					spanEnd = spanStart + str.length();
				} else {
					spanStart = newDest.indexOf(str);
					spanEnd = spanStart + str.length();
				}
				if (spanStart >= 0) {
					spanTitle.setSpan(new ForegroundColorSpan(focusColor), spanStart + addOffset, spanEnd + addOffset,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// After a match the text is cut past it and addOffset grows by the same
					// amount, so the next key is looked up only after this match and its index is
					// shifted back into full-title positions. Example: title "Display size" with
					// match "Dis" gives spanEnd 3, rest "play size", addOffset 3.
					tmpTitle = tmpTitle.substring(spanEnd);
					addOffset += spanEnd;
				}
			}
		}

		itemHolder.tvMenuTitlte.setText(spanTitle);
		menuTextLayout.addView(itemHolder.tvMenuTitlte);

		// Summary offsets start again from zero.
		addOffset = 0;
		/* Menu summary */
		String tmpSummary = "";
		if (item.summary == null) {
			// -1 marks no summary resource; tmpSummary then stays empty.
			if(item.summaryResId != -1){
				tmpSummary = mContext.getResources().getString((int) item.summaryResId);
			}
		} else {
			tmpSummary = item.summary;
		}

		Spannable spanSummary = new SpannableString(tmpSummary);
		for (int i = 0; i < arrayKey.length; i++) {
			String str = getPrefixCharForIndianString(itemHolder.tvMenuSummary, tmpSummary, arrayKey[i]);
			if (str == null) {
				int n = getSpannableTextIndex(tmpSummary, arrayKey[i]);
				int keyLen = arrayKey[i].length();
				if (n != -1)
					spanSummary.setSpan(new ForegroundColorSpan(focusColor), n + addOffset, n + keyLen + addOffset, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			} else {
				newSource = tmpSummary.toLowerCase();
				newDest = tmpSummary;
				if (newDest.length() == newSource.length()) {
					spanStart = newSource.indexOf(str.toLowerCase());
					spanEnd = spanStart + str.length();
				} else {
					spanStart = newDest.indexOf(str);
					spanEnd = spanStart + str.length();
				}
				if (spanStart >= 0) {
					spanSummary.setSpan(new ForegroundColorSpan(focusColor), spanStart + addOffset, spanEnd + addOffset,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tmpSummary = tmpSummary.substring(spanEnd);
					addOffset += spanEnd;
				}
			}
		}
		
		// When the checked string is empty, the summary view is left out and the title stands
		// alone in the text container.
		if(!"".equals(tmpSummary)) {
			itemHolder.tvMenuSummary.setText(spanSummary);
			menuTextLayout.addView(itemHolder.tvMenuSummary);
		}

		/*Menu Type*/
		LinearLayout menuTypeLayout = (LinearLayout) row.findViewById(R.id.linearlayout_menu_type);
		menuTypeLayout.removeAllViews();
		if ((item.menuType & MENU_TYPE_MASK_FLAG) == 2) {
			itemHolder.checkboxMenuType = new CheckBox(mContext);
			menuTypeLayout.addView(itemHolder.checkboxMenuType);
			// Position as ID lets mCheckedChangeListener find the item; a non-zero item.value
			// shows as checked.
			itemHolder.checkboxMenuType.setId(position);
			itemHolder.checkboxMenuType.setVisibility(View.VISIBLE);
			itemHolder.checkboxMenuType.setChecked(item.value != 0);
			itemHolder.checkboxMenuType.setOnCheckedChangeListener(mCheckedChangeListener);
			// The disable bit greys out the checkbox, but it still shows item.value.
			if ((item.menuType & MENU_TYPE_DIABLE_FLAG) == MENU_TYPE_DIABLE_FLAG) {
				itemHolder.checkboxMenuType.setEnabled(false);
			}
		} else if ((item.menuType & MENU_TYPE_MASK_FLAG) == 1) {
			itemHolder.switchMenuType = new Switch(mContext);
			menuTypeLayout.addView(itemHolder.switchMenuType);
			itemHolder.switchMenuType.setVisibility(View.VISIBLE);
			itemHolder.switchMenuType.setId(position);
			itemHolder.switchMenuType.setChecked(item.value != 0);
			itemHolder.switchMenuType.setOnCheckedChangeListener(mCheckedChangeListener);
			
			if ((item.menuType & MENU_TYPE_DIABLE_FLAG) == MENU_TYPE_DIABLE_FLAG) {
				itemHolder.switchMenuType.setEnabled(false);
			}
		} else if ((item.menuType & MENU_TYPE_MASK_FLAG) == 3) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Type 3 shows an arrow layout with no listener of its own, so clicks go to the row.
			View view = inflater.inflate(R.layout.search_list_menu_arrow, null);
			menuTypeLayout.addView(view);
			view.setVisibility(View.VISIBLE);
		}

		// mOnClickListener reads this ID as the position.
		row.setId(position);
		row.setOnClickListener(mOnClickListener);

		return row;
	}

	/**
	 * Returns where keyword starts in title, or -1. Outside zh locales it walks the
	 * space-separated words, adding each word's length plus one for the space, and stops at the
	 * first word that begins with the keyword, ignoring case. Example: "Wi-Fi calling" with "cal":
	 * -1 + 6 = 5, then ++ gives 6, the index of 'c'. In zh locales it is a plain case-insensitive
	 * substring search.
	 */
	private int getSpannableTextIndex(String title, String keyword) {
		int index = -1;

		if (!Locale.getDefault().toString().startsWith("zh")) {
			String[] word = title.split(" ");

			for (int i = 0; i < word.length; i++) {
				if (word[i].toLowerCase().startsWith(keyword.toLowerCase())) {
					index++;
					break;
				}
				index += (word[i].length() + 1);
			}
		} else {
			index = (title.toLowerCase()).indexOf(keyword.toLowerCase());
		}

		// With no word match the sum ends at the title length, e.g. "Wi-Fi" gives -1 + 6 = 5, so
		// that case is reported as -1.
		if (index >= title.length()) {
			return -1;
		} else {
			return index;
		}
	}

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton cmpButton, boolean value) {
			// getView set the control ID to the position; the broadcast carries that item's rowId,
			// id_key and new checked state.
			int position = cmpButton.getId();
			int rowId = getItem(position).rowId;
			String keyName = getItem(position).id_key;
			Intent intent = new Intent("android.settings.REQUEST_FINDO_SEARCH_CHANGE_SETTING_VALUE");
			intent.putExtra("rowId", rowId);
			intent.putExtra("keyName", keyName);
			intent.putExtra("value", value);
			mContext.sendBroadcast(intent);
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The row ID set in getView is the position; only the item's rowId is broadcast.
			int position = view.getId();
			int rowId = getItem(position).rowId;
			Intent intent = new Intent("android.settings.REQUEST_FINDO_SEARCH_CALL_SETTING_MENU");
			intent.putExtra("rowId", rowId);
			mContext.sendBroadcast(intent);
		}
	};

	/**
	 * Asks TextUtilsSec.getPrefixCharForIndian for the part of title matching keyword, measured
	 * with the view's paint. Null means no match or a missing paint, title or keyword, and sends
	 * getView to its own index search.
	 */
	private String getPrefixCharForIndianString(TextView view, String title, String keyword) {
		String foundPrefix = null;
		TextPaint textPaint = view.getPaint();
		if(textPaint != null && keyword != null && title != null) {
			char[] prefix = TextUtilsSec.getPrefixCharForIndian(textPaint, title, keyword.toCharArray());
			if(prefix != null) {
				foundPrefix = new String(prefix);
			}
		}
		return foundPrefix;
	}

}
