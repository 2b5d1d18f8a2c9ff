/*
 * Binds an array of search results to list rows, coloring each space-separated word of the keyword
 * cyan inside every row's title and summary. getView builds the row and uses the low two bits of
 * menuType to add a checkbox, a switch or a divider line. Each control and the row view get the
 * row position as their id. The shared listeners read that id back to find the item and broadcast
 * its rowId, plus its id_key and the new checked state for toggles. The two private helpers decide
 * where each highlight starts.
 */
package com.android.settings_ex.settingssearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.android.settings_ex.R;

import java.util.Locale;

public class SettingsSearchListAdapter extends ArrayAdapter<SettingsSearchItem>{
	private Context mContext = null;
	private SettingsSearchItem[] mSearchList = null;
	/**
	 * Layout inflated for new rows. getView looks up search_title, search_summary, search_icon,
	 * searc_title_layout and search_menu_type_layout in it and uses them without null checks.
	 */
	private final int mResourceId;
	/**
	 * May be null, which getView treats as an empty keyword.
	 */
	private String mKeyWord = null;

	public SettingsSearchListAdapter(Context context, int textViewResourceId, SettingsSearchItem[] objects, String keyWord) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mSearchList = objects;
		mResourceId = textViewResourceId;
		mKeyWord = keyWord;
	}

	/*(non-Javsdoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return mSearchList.length;
	}

	/*(non-Javsdoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public SettingsSearchItem getItem(int position) {
		return mSearchList[position];
	}

	/** Switch OR CheckBox State Change Listenser */
	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		/*(non-Javsdoc)
		 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
		 */
		@Override
		public void onCheckedChanged(CompoundButton cmpButton, boolean value)  {
			// getView set the button's id to its row position, so the id indexes the item. Binding
			// never triggers this, because getView sets the checked state before attaching the
			// listener.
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

	/**
	 * Row taps: the row view's id is its position, and only that item's rowId is broadcast.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = view.getId();
			int rowId = getItem(position).rowId;
			Intent intent = new Intent("android.settings.REQUEST_FINDO_SEARCH_CALL_SETTING_MENU");
			intent.putExtra("rowId", rowId);
			mContext.sendBroadcast(intent);
		}

	};

	class SearchItemHolder {
		TextView tvMenuTitlte;
		TextView tvMenuSummary;
		CheckBox checkboxMenuType;
		Switch switchMenuType;
		ImageView ivMenuIcon;
	}

	/**
	 * Example: menuType 0x0102 has low bits 2 plus the 0x0100 flag, so the row shows a disabled
	 * checkbox. Low bits 0 add no control at all.
	 */
	private final int MENU_TYPE_DIABLE_FLAG = 0x0100;
	private final int MENU_TYPE_MASK_FLAG = 0x0003;

	/*(non-Javsdoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View view = convertView;
		// A null or empty list builds no row.
		if(mSearchList == null || mSearchList.length == 0) return null;
				
		// Only freshly inflated rows get a new holder; recycled rows reuse the one stored in their
		// tag.
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(mResourceId, null);
			SearchItemHolder itemHolder = new SearchItemHolder();
			itemHolder.tvMenuTitlte = (TextView)view.findViewById(R.id.search_title);
			itemHolder.tvMenuSummary = (TextView)view.findViewById(R.id.search_summary);
			view.setTag(itemHolder);
		}
		SearchItemHolder itemHolder = (SearchItemHolder)view.getTag();
		SettingsSearchItem item = mSearchList[position];
		if(item != null){
			if(item.iconResId != -1){
				//set Menu icon
				itemHolder.ivMenuIcon = (ImageView)view.findViewById(R.id.search_icon);
				itemHolder.ivMenuIcon.setImageResource(item.iconResId);
				itemHolder.ivMenuIcon.setVisibility(View.VISIBLE);
			}else{
				itemHolder.ivMenuIcon = (ImageView)view.findViewById(R.id.search_icon);
				itemHolder.ivMenuIcon.setVisibility(View.GONE);
			}
			LinearLayout titleLayout = (LinearLayout)view.findViewById(R.id.searc_title_layout);
			// Clearing the layout lets the holder's title and summary views be added back on every
			// bind. A recycled row therefore shows a summary only if the current item has one.
			titleLayout.removeAllViews();
			
			String str = (mKeyWord != null) ? mKeyWord : "";
			// A null title falls back to the string resource titleResId, narrowed to int.
			String menuTitle = (item.title == null) ?
						mContext.getResources().getString((int)item.titleResId) : item.title;
			SpannableString sb = new SpannableString(menuTitle);
			// Each space-separated keyword is highlighted on its own. offset counts how much of
			// the title earlier matches in the else branch have cut away.
			String[] keys = str.split(" ");
			int offset = 0;
			for(int j = 0; j < keys.length; j++){
				String s = getPrefixCharForIndianString(itemHolder.tvMenuTitlte, menuTitle, keys[j]);
				// With a null prefix, getSpannableTextIndex gives the start and the span covers
				// the keyword's length from there.
				if(s == null) {
					int start = getSpannableTextIndex(menuTitle, keys[j]);
					int end = keys[j].length();
					if(start != -1){
						sb.setSpan(new ForegroundColorSpan(Color.CYAN),start+offset, end+start+offset, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				} else {
					int start;
					int end;
					// Search in lowercase only when lowercasing keeps the length, so indexes found
					// in the lowered text still fit the original.
					if(menuTitle.length() == menuTitle.toLowerCase().length()) {
						start = menuTitle.toLowerCase().indexOf(s.toLowerCase());
						end = start + s.length();
					} else {
						start = menuTitle.indexOf(s);
						end = start + s.length();
					}
					if(start >= 0) {
						// Example: title "ab cd" with keys "ab" then "cd". The first span is 0..2,
						// the title becomes " cd" and offset becomes 2. "cd" is then found at 1..3
						// and colored at 3..5 of the full title.
						sb.setSpan(new ForegroundColorSpan(Color.CYAN),start+offset, end+offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
						menuTitle = menuTitle.substring(end);
						offset += end;
					}
				}
			}
			itemHolder.tvMenuTitlte.setText(sb);
			titleLayout.addView(itemHolder.tvMenuTitlte);
			
			String menuSummary = null;
			offset = 0;
			// Only a null summary falls back to summaryResId. The default empty summary stays
			// empty.
			if(item.summary  == null) {
				menuSummary = (item.summaryResId != -1) ? 
						mContext.getResources().getString((int)item.summaryResId): "";
			} else {
				menuSummary = item.summary;
			}
			sb = new SpannableString(menuSummary);
			// Same per-keyword highlighting as for the title, with offset reset to zero.
			for(int j = 0; j < keys.length; j++){
				String s = getPrefixCharForIndianString(itemHolder.tvMenuSummary, menuSummary, keys[j]);
				if(s == null) {
					int start = getSpannableTextIndex(menuSummary, keys[j]);
					int end = keys[j].length();
					if(start != -1){
						sb.setSpan(new ForegroundColorSpan(Color.CYAN), start+offset, end+start+offset, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
				} else {
					int start;
					int end;
					if(menuSummary.length() == menuSummary.toLowerCase().length()) {
						start = menuSummary.toLowerCase().indexOf(s.toLowerCase());
						end = start + s.length();
					} else {
						start = menuSummary.indexOf(s);
						end = start + s.length();
					}
					if(start >= 0) {
						sb.setSpan(new ForegroundColorSpan(Color.CYAN), start+offset, end+offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
						menuSummary = menuSummary.substring(end);
						offset += end;
					}
				}
			}
			// The summary view is attached only when the text is not empty.
			if(!"".equals(menuSummary)){
				itemHolder.tvMenuSummary.setText(sb);
				titleLayout.addView(itemHolder.tvMenuSummary);
			}
			//set menu type layout
			LinearLayout menuTypeLayout = (LinearLayout)view.findViewById(R.id.search_menu_type_layout);
			menuTypeLayout.removeAllViews();
			
			if((item.menuType & MENU_TYPE_MASK_FLAG) == 2) {
				//set CheckBox
				itemHolder.checkboxMenuType = new CheckBox(mContext);
				menuTypeLayout.addView(itemHolder.checkboxMenuType);
				itemHolder.checkboxMenuType.setId(position);
				itemHolder.checkboxMenuType.setVisibility(View.VISIBLE);
				// Any nonzero value shows as checked. The listener is attached after setChecked,
				// so the initial state sends no broadcast.
				itemHolder.checkboxMenuType.setChecked((item.value != 0) ? true : false);
				itemHolder.checkboxMenuType.setOnCheckedChangeListener(mCheckedChangeListener);
				if((item.menuType & MENU_TYPE_DIABLE_FLAG) == MENU_TYPE_DIABLE_FLAG){
					itemHolder.checkboxMenuType.setEnabled(false);
				}
			} else if((item.menuType & MENU_TYPE_MASK_FLAG) == 1) {
				//set switch
				itemHolder.switchMenuType= new Switch(mContext);
				menuTypeLayout.addView(itemHolder.switchMenuType);
				itemHolder.switchMenuType.setVisibility(View.VISIBLE);
				// Position id lets mCheckedChangeListener find this item.
				itemHolder.switchMenuType.setId(position);
				itemHolder.switchMenuType.setChecked((item.value != 0) ? true : false);
				itemHolder.switchMenuType.setOnCheckedChangeListener(mCheckedChangeListener);
				if((item.menuType & MENU_TYPE_DIABLE_FLAG) == MENU_TYPE_DIABLE_FLAG){
					itemHolder.switchMenuType.setEnabled(false);
				}
			} else if((item.menuType & MENU_TYPE_MASK_FLAG) == 3) {
				//set line
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Low bits 3 inflate a divider line instead of a control. The line gets no id or
				// listener.
				View line = inflater.inflate(R.layout.search_menu_line, null);
				menuTypeLayout.addView(line);
				line.setVisibility(View.VISIBLE);
			}
			// Read back by mOnClickListener to find the tapped item.
			view.setId(position);
		}
		view.setOnClickListener(item != null ? mOnClickListener : null);
		return view;
	}
	
	/**
	 * Returns the offset where the keyword's highlight starts, or -1 if it has none.
	 */
	private int getSpannableTextIndex(String menuTitle, String keyword) {
		int index = -1;
		String str = Locale.getDefault().toString();
		// Chinese locales use a plain case-insensitive substring search anywhere in the title.
		if(str.startsWith("zh")) {
			index = menuTitle.toLowerCase().indexOf(keyword.toLowerCase());
		} else {
			// start offset of the first word beginning with the keyword
			String[] arrayTitle = menuTitle.split(" ");
			for(int i = 0; i < arrayTitle.length; i++) {
				if((arrayTitle[i]).toLowerCase().startsWith(keyword.toLowerCase())) {
					// index starts at -1, so each skipped word's length plus one separator, plus
					// this final 1, lands on the first character of the matching word. Example:
					// for "Wi-Fi settings" and "set", index goes -1+6 = 5, then 6.
					index += 1;
					break;
				}
				index += ((arrayTitle[i]).length() + 1);
			}
		}
		
		// If no word matches, the sum reaches the title length (14 for "Wi-Fi settings"), and that
		// case is mapped to -1.
		if(index >= menuTitle.length()) index = -1;
		return index;
	}
	
	/**
	 * Returns the helper's characters as a String. Returns null when paint, key or title is null
	 * or the helper returns null, and null makes getView use getSpannableTextIndex.
	 */
	private String getPrefixCharForIndianString(TextView textView, String title, String key) {
		String ret = null;
		TextPaint paint = textView.getPaint();
		
		if(paint != null && key != null && title != null) {
			char[] char_array = TextUtilsSec.getPrefixCharForIndian(paint, title, key.toCharArray());
			if(char_array != null)
				ret = new String(char_array);
		}
		
		return ret;
	}

}
