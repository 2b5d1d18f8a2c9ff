// Stand-in for the device library libterrier.so ("terrier", loaded with System.loadLibrary): the
// lost-phone flags kept in the device's protected storage, here in this process. Remote controls
// service flag (1 on, 0 off) and the "authentication required" flag; each setter returns 0 (done).
package com.sec.android.fmm;

public final class Terrier {
    private static int sServiceFlag;
    private static int sRequiredAuthFlag;

    private Terrier() {
    }

    /** The library is on the device: nothing to load. */
    public static void loadLibrary() {
    }

    public static synchronized int setServiceFlagOn() {
        sServiceFlag = 1;
        return 0;
    }

    public static synchronized int setServiceFlagOff() {
        sServiceFlag = 0;
        return 0;
    }

    public static synchronized int getServiceFlag() {
        return sServiceFlag;
    }

    public static synchronized int setRequiredAuthFlagOff() {
        sRequiredAuthFlag = 0;
        return 0;
    }

    public static synchronized int getRequiredAuthFlag() {
        return sRequiredAuthFlag;
    }
}
