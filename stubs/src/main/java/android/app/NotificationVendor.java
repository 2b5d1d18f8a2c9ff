/* Stand-in for the vendor field Notification.twQuickPanelEvent (missing in android-all 15): the
   quick-panel event flag is kept in the notification's extras. */
package android.app;

public class NotificationVendor {
    private static final String EXTRA_QUICK_PANEL_EVENT = "twQuickPanelEvent";

    public static void setQuickPanelEvent(Notification n, int event) {
        n.extras.putInt(EXTRA_QUICK_PANEL_EVENT, event);
    }
}
