/*
 * Every level method builds its text through msg and passes it to android.util.Log at that level
 * under the single tag; the class keeps no state.
 */
package com.android.settings_ex.nearby;

import android.util.Log;

/** Log of the nearby-sharing classes: tag "Nearby", message "[class] method: text". */
public class DLog {
	private static final String TAG = "Nearby";

	private static String msg(String cls, String method, String text) {
		return "[" + cls + "] " + method + ": " + text;
	}

	public static void d(String cls, String method, String text) {
		Log.d(TAG, msg(cls, method, text));
	}

	public static void e(String cls, String method, String text) {
		Log.e(TAG, msg(cls, method, text));
	}

	public static void i(String cls, String method, String text) {
		Log.i(TAG, msg(cls, method, text));
	}

	public static void v(String cls, String method, String text) {
		Log.v(TAG, msg(cls, method, text));
	}

	public static void w(String cls, String method, String text) {
		Log.w(TAG, msg(cls, method, text));
	}

	public static void w(String cls, String method, String text, Exception e) {
		// The exception is passed on, so its stack trace is logged with the message.
		Log.w(TAG, msg(cls, method, text), e);
	}
}
