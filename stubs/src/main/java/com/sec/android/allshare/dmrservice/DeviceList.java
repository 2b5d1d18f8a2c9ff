/* Stands in for the AllShare media-renderer service's DeviceList parcel: a list of Device. */
package com.sec.android.allshare.dmrservice;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {
    private final List<Device> mDevices = new ArrayList<Device>();

    public List<Device> getDeviceList() {
        return mDevices;
    }
}
