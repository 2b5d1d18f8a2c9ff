/*
 * Holds one settings search entry and lets it travel between components as a Parcel. writeToParcel
 * and the Parcel constructor move eleven fields in one fixed order, and CREATOR rebuilds items
 * through that constructor. rowId and value are not in the stream, so a rebuilt item keeps their
 * initial -1. MenuInfoItem is a separate holder of four public fields with no parceling.
 */
package com.android.settings.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchItem implements Parcelable {
	public int rowId = -1;
	public String title;
	/**
	 * -1 means no resource is set; the long type must match the readLong/writeLong pair below.
	 */
	public long titleResId = -1; // res id search words
	public String summary = "";
	public long summaryResId = -1; // res id search words
	public int iconResId = -1; // res id of icon
	public String id_key = null;
	public String parentsKey = null; // key of parents
	public String pakageName = "com.android.settings_ex"; 
	public int menuType = -1; 

	public String menuPath = "";
	public String language = null;
	public int value = -1;
	
	public SearchItem() {
		super();
	}
	public SearchItem(Parcel in ) {
		//read value as same order as writeToParcel(~)
		id_key = in.readString();
		title = in.readString();
		titleResId = in.readLong();
		summary = in.readString();
		summaryResId = in.readLong();
		iconResId = in.readInt();
		parentsKey = in.readString();
		menuType = in.readInt();
		pakageName = in.readString();
		menuPath = in.readString();
		language = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A field added here must be written and read at the same position in both methods, or
		// every later field is read from the wrong bytes.
		dest.writeString(id_key);
		dest.writeString(title);
		dest.writeLong(titleResId);
		dest.writeString(summary);
		dest.writeLong(summaryResId);
		dest.writeInt(iconResId);
		dest.writeString(parentsKey);
		dest.writeInt(menuType);
		dest.writeString(pakageName);
		dest.writeString(menuPath);
		dest.writeString(language);
	}
	
	public static final Parcelable.Creator<SearchItem> CREATOR = new Parcelable.Creator<SearchItem>() {
        public SearchItem createFromParcel(Parcel in) {
            return new SearchItem(in);
        }

        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };
	
	public static class MenuInfoItem {
		public String id_key;
		public int parentType;
		public String parentKey;
		public int fileId;
		
		public MenuInfoItem() {
			super();
		}
	}
	

}
