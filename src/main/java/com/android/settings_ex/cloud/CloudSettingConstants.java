/*
 * Holds the C_CHINA flag, computed once at class load by matching the ro.csc.country_code system
 * property against three spellings; the nested classes are empty.
 */
package com.android.settings_ex.cloud;

import android.os.SystemProperties;

public final class CloudSettingConstants {
	
	public static final boolean C_CHINA =(SystemProperties.get("ro.csc.country_code").equals("China") || SystemProperties.get("ro.csc.country_code").equals("china") || SystemProperties.get("ro.csc.country_code").equals("CHINA"))? true : false;
		 	

	
	private CloudSettingConstants() {
	}
	
	public static final class Protocol {
	}
	
	public static final class ContentsType {
	}
	
	public static final class Vendor {
	}
}
