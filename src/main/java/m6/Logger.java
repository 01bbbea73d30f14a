/*
 * Writes a debug log line under the caller's tag.
 */
package m6;

import android.util.Log;

public class Logger {
	public static void log(String tag, String text) {
		Log.d(tag, text);
	}
}
