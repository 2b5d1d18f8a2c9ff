// Stand-in for the vendor class android.util.secutil.Log (vendor logging facade); logs through android.util.Log.
package android.util.secutil;

/**
 * Each method, sec ones included, passes its arguments unchanged to android.util.Log's method of
 * the same level (secD to d, secE to e).
 */
public final class Log {
    private Log() {}

    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
    public static void e(String tag, String msg, Throwable tr) { android.util.Log.e(tag, msg, tr); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
    public static void v(String tag, String msg) { android.util.Log.v(tag, msg); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }
    public static void w(String tag, Throwable tr) { android.util.Log.w(tag, tr); }
    public static void wtf(String tag, String msg) { android.util.Log.wtf(tag, msg); }

    public static void secD(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void secD(String tag, String msg, Throwable tr) { android.util.Log.d(tag, msg, tr); }
    public static void secE(String tag, String msg) { android.util.Log.e(tag, msg); }
    public static void secE(String tag, String msg, Throwable tr) { android.util.Log.e(tag, msg, tr); }
    public static void secI(String tag, String msg) { android.util.Log.i(tag, msg); }
    public static void secW(String tag, String msg) { android.util.Log.w(tag, msg); }
}
