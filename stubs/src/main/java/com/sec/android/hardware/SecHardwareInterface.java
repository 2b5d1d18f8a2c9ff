// Stand-in for the vendor class com.sec.android.hardware.SecHardwareInterface (writes to display, pen, glove,
// torch and frame-rate driver nodes). Here the driver state is kept in memory and can be read back.
package com.sec.android.hardware;

public class SecHardwareInterface {
    private static boolean sGloveMode;
    private static boolean sAmoledACL;
    private static int sEPenSavingMode;
    private static int sEPenType;
    private static int sEpenHandType;
    private static boolean sPowerSaveFPS;
    private static int sTorchLight;
    private static int smDNIeUserMode;

    public static synchronized void enableGloveMode(boolean enable) { sGloveMode = enable; }
    public static synchronized boolean isGloveModeEnabled() { return sGloveMode; }
    public static synchronized void setAmoledACL(boolean enable) { sAmoledACL = enable; }
    public static synchronized boolean getAmoledACL() { return sAmoledACL; }
    public static synchronized void setEPenSavingmode(int mode) { sEPenSavingMode = mode; }
    public static synchronized int getEPenSavingmode() { return sEPenSavingMode; }
    public static synchronized void setEPenType(int type) { sEPenType = type; }
    public static synchronized int getEPenType() { return sEPenType; }
    public static synchronized void setEpenHandType(int type) { sEpenHandType = type; }
    public static synchronized int getEpenHandType() { return sEpenHandType; }
    public static synchronized void setPowerSaveFPS(boolean enable) { sPowerSaveFPS = enable; }
    public static synchronized boolean getPowerSaveFPS() { return sPowerSaveFPS; }
    public static synchronized void setTorchLight(int level) { sTorchLight = level; }
    public static synchronized int getTorchLight() { return sTorchLight; }
    public static synchronized void setmDNIeUserMode(int mode) { smDNIeUserMode = mode; }
    public static synchronized int getmDNIeUserMode() { return smDNIeUserMode; }
}
