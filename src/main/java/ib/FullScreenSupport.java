package ib;

public class FullScreenSupport {
	private static final FullScreenSupport instance = new FullScreenSupport();

	public static FullScreenSupport getInstance() {
		return instance;
	}

	/**
	 * -1 where full screen is not supported (no touchscreen), else 1.
	 */
	public int getState() {
		return DeviceInfo.getInstance().isTouchscreen() ? 1 : -1;
	}
}
