/*
 * Holds one settings search result and carries it across a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together. rowId,
 * value and preference are never written, so an unparcelled item keeps their defaults of -1, -1
 * and null.
 */
package com.android.settings_ex.settingssearch;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

public class SettingsSearchItem implements Parcelable{

	public int rowId = -1;
	public String title;
	public long titleResId = -1;
	public String summary = "";
	public long summaryResId = -1;
	public int iconResId = -1;
	public String id_key = null;
	public String parentsKey = null;
	public String packageName = "com.android.settings_ex";
	public int menuType = -1; // low two bits: 1. switch 2. checkbox 3. line; 0x0100 disables the control
	public String menuPath = "";
	public int value = -1;
	public String language = null;
	public Preference preference = null;
	
	
	/**
	 * Reads the fields in writeToParcel's order. Adding a field means inserting its read and its
	 * write at the same position in both methods, or every later field is read wrongly.
	 */
	public SettingsSearchItem(Parcel source){
		id_key = source.readString();
		title = source.readString();
		titleResId = source.readLong();
		summary = source.readString();
		summaryResId = source.readLong();
		iconResId = source.readInt();
		parentsKey = source.readString();
		menuType = source.readInt();
		packageName = source.readString();	
		menuPath = source.readString();	
		language = source.readString();	
	}
	public SettingsSearchItem() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id_key);
		dest.writeString(title);
		dest.writeLong(titleResId);
		dest.writeString(summary);
		dest.writeLong(summaryResId);
		dest.writeInt(iconResId);
		dest.writeString(parentsKey);
		dest.writeInt(menuType);
		dest.writeString(packageName);	
		dest.writeString(menuPath);	
		dest.writeString(language);	
	}
	
	/**
	 * Lets Parcel readers rebuild items through the Parcel constructor above.
	 */
	public static final Parcelable.Creator<SettingsSearchItem> CREATOR
    = new Parcelable.Creator<SettingsSearchItem>() {
		@Override
		public SettingsSearchItem createFromParcel(Parcel in) {
		    return new SettingsSearchItem(in);
		}
		
		@Override
		public SettingsSearchItem[] newArray(int size) {
		    return new SettingsSearchItem[size];
		}
	};
}
