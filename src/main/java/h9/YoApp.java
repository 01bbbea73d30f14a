/*
 * Keeps the one application instance that other code reaches through getInstance(), which returns
 * null until onCreate has run.
 */
package h9;

import android.app.Application;

import java.io.File;

import o5.AppContext;

import yo.app.R;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.landscape.LandscapeManager;
import yo.lib.mp.model.location.LocationContext;

/**
 * At start it loads the options from their file and sets up the location and landscape models.
 */
public class YoApp extends Application {
	private static YoApp instance;
	public final Host host = new Host();
	private LocationContext locationContext;

	public static YoApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		YoModel.mpOptions.load(new File(getFilesDir(), "options.json"));
		// Built before the landscape manager, which takes its location manager.
		locationContext = new LocationContext();
		YoModel.INSTANCE.setLandscapeManager(new LandscapeManager(locationContext.getLocationManager(), getResources().openRawResource(R.raw.landscapes)));
	}

	public LocationContext getLocationContext() {
		return locationContext;
	}

	public void postOnMainThread(Runnable runnable) {
		// Posted through a new main-looper handler, so the runnable runs later on the main thread
		// even when called from it.
		AppContext.getInstance().getMainHandler().post(runnable);
	}
}
