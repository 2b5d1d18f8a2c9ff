/*
 * Stand-in for the vendor member android.os.Debug.isProductShip() (absent from android-all 15):
 * 1 on a shipping (user) build, 0 on an engineering build. Files that call it import this class
 * instead of android.os.Debug.
 */
package android.os.secutil;

public final class Debug {
    public static int isProductShip() {
        return "user".equals(android.os.Build.TYPE) ? 1 : 0;
    }
}
