// Stand-in for the vendor class com.sec.android.app.CscFeature (carrier/sales-code feature table).
// Here the table is held in memory and starts empty: unknown features read as false / "".
package com.sec.android.app;

import java.util.HashMap;
import java.util.Map;

public class CscFeature {
    private static CscFeature sInstance;
    private final Map<String, String> mFeatures = new HashMap<String, String>();

    public static synchronized CscFeature getInstance() {
        if (sInstance == null) {
            sInstance = new CscFeature();
        }
        return sInstance;
    }

    /** Sets a feature's value (what the device's customer file would carry). */
    public synchronized void setString(String tag, String value) {
        if (value == null) {
            mFeatures.remove(tag);
        } else {
            mFeatures.put(tag, value);
        }
    }

    public synchronized boolean getEnableStatus(String tag) {
        return "true".equalsIgnoreCase(mFeatures.get(tag));
    }

    public synchronized String getString(String tag) {
        String value = mFeatures.get(tag);
        return value == null ? "" : value;
    }
}
