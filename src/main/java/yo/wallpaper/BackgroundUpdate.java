/*
 * Redraws the wallpaper's GL surface on each moment model change while listening is on.
 * setListening adds or removes the one change listener, and stop turns it off.
 */
package yo.wallpaper;

import mg.WallpaperHost;

import o5.AppLog;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.thread.ThreadManager;

import yo.lib.mp.model.location.moment.MomentModel;

public class BackgroundUpdate {
	private WallpaperHost host;
	private boolean active = false;

	public BackgroundUpdate(WallpaperHost host) {
		this.host = host;
	}

	public void stop() {
		this.setListening(false);
	}

	public void setListening(boolean flag) {
		// A repeated flag returns here, so the listener is never added twice or removed when
		// absent.
		if (this.active == flag) {
			return;
		}

		this.active = flag;
		MomentModel momentModel = this.host.getView().model.getMomentModel();
		if (!flag) {
			momentModel.onChange.remove(this.momentChangeListener);
		} else {
			momentModel.onChange.add(this.momentChangeListener);
		}
	}

	private EventListener momentChangeListener = new EventListener<Event>() {

		@Override
		public void onEvent(Event event) {
			AppLog.log("BackgroundUpdate.onMomentModelChange()");
			// The change must arrive on the main thread, which is checked before the render
			// request.
			ThreadManager.getInstance().getMainThread().assertCurrent();
			BackgroundUpdate.this.host.getView().glSurfaceView.requestRender();
		}
	};

}
