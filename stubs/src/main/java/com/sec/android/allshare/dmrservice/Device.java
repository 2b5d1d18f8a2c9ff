/* Stands in for the AllShare media-renderer service's Device parcel: one remote device (id, name). */
package com.sec.android.allshare.dmrservice;

public class Device {
    public String deviceID;
    public String deviceName;

    public Device(String deviceID, String deviceName) {
        this.deviceID = deviceID;
        this.deviceName = deviceName;
    }
}
