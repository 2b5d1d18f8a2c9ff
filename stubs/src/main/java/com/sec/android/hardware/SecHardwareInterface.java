// Stand-in for the vendor class com.sec.android.hardware.SecHardwareInterface (writes to display, pen, glove,
// torch and frame-rate driver nodes). The host has none of these nodes and nothing reads them back: the
// writes go nowhere.
package com.sec.android.hardware;

public class SecHardwareInterface {
    public static void enableGloveMode(boolean enable) { }
    public static void setAmoledACL(boolean enable) { }
    public static void setEPenSavingmode(int mode) { }
    public static void setEPenType(int type) { }
    public static void setEpenHandType(int type) { }
    public static void setPowerSaveFPS(boolean enable) { }
    public static void setTorchLight(int level) { }
    public static void setmDNIeUserMode(int mode) { }
}
