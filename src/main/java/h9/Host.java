package h9;

import android.content.Context;

public class Host {
	private final RemoteConfig remoteConfig = new RemoteConfig();

	public static Host getInstance() {
		return YoApp.getInstance().host;
	}

	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	/**
	 * The app's own config values, kept in the "remote_config" preferences; no config server
	 * fills them here, so each flag is false unless set there.
	 */
	public static class RemoteConfig {
		public boolean getBoolean(String key) {
			return YoApp.getInstance().getSharedPreferences("remote_config", Context.MODE_PRIVATE).getBoolean(key, false);
		}
	}
}
