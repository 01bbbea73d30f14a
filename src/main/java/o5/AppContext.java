/*
 * One shared instance; getMainHandler returns a new Handler on the main looper at each call.
 */
package o5;

import android.os.Handler;
import android.os.Looper;

public class AppContext {
	private static final AppContext instance = new AppContext();

	public static AppContext getInstance() {
		return instance;
	}

	public Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
