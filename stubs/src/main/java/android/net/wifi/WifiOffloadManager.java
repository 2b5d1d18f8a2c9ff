/*
 * Stand-in for the vendor system service android.net.wifi.WifiOffloadManager ("wifioffload"),
 * which offers Wi-Fi when an app moves much mobile data and remembers the user's answer: whether
 * the offer dialog shows, and "do not disturb" with the start of its quiet period.
 */
package android.net.wifi;

public class WifiOffloadManager {
    private String mLastPkgName;
    private int mDialogDisplayed;
    private boolean mDontUseWifiPressed;
    private long mDontUseWifiTimerStart;

    public WifiOffloadManager(String lastPkgName) {
        mLastPkgName = lastPkgName;
    }

    /** Package of the app whose traffic raised the offload offer. */
    public String getLastPkgName() {
        return mLastPkgName;
    }

    public void notifyDialogDisplayed(int displayed) {
        mDialogDisplayed = displayed;
    }

    public void setDontuseWifiPressed(boolean pressed) {
        mDontUseWifiPressed = pressed;
    }

    /** Starts the quiet period during which no further offer is made. */
    public void startDontUseWiFiPressedTimer() {
        mDontUseWifiTimerStart = System.currentTimeMillis();
    }

    /** Asks for the app's task to be brought in front of the dialog's task (the host keeps no task order to change). */
    public void checkAppNeedsMoveToFront(int taskId) {
    }
}
