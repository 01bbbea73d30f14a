/*
 * Logs under the fixed tag "yo"; error() writes the throwable's text with its stack trace.
 */
package o5;

import android.util.Log;

public class AppLog {
	private static final String TAG = "yo";

	public static void log(String text) {
		Log.d(TAG, text);
	}

	public static void warn(String text) {
		Log.w(TAG, text);
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
