/*
 * Stand-in for the vendor system service android.net.wifi.WifiOffloadManager ("wifioffload"),
 * which offers Wi-Fi when an app moves much mobile data and remembers the user's answer.
 */
package android.net.wifi;

public class WifiOffloadManager {
    private String mLastPkgName;
    private int mDialogDisplayed;
    private boolean mDontUseWifiPressed;
    private long mDontUseWifiTimerStart;
    private int mTaskToFront = -1;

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

    public int isDialogDisplayed() {
        return mDialogDisplayed;
    }

    public void setDontuseWifiPressed(boolean pressed) {
        mDontUseWifiPressed = pressed;
    }

    public boolean isDontuseWifiPressed() {
        return mDontUseWifiPressed;
    }

    /** Starts the quiet period during which no further offer is made. */
    public void startDontUseWiFiPressedTimer() {
        mDontUseWifiTimerStart = System.currentTimeMillis();
    }

    public long getDontUseWiFiPressedTimerStart() {
        return mDontUseWifiTimerStart;
    }

    /** Asks for the app's task to be brought in front of the dialog's task. */
    public void checkAppNeedsMoveToFront(int taskId) {
        mTaskToFront = taskId;
    }
}
