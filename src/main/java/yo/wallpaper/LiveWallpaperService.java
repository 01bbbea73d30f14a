package yo.wallpaper;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import mg.WallpaperHost;

import yo.lib.mp.model.YoModel;

/**
 * The live wallpaper. With animations on it renders continuously; else it renders when dirty and,
 * while visible, a BackgroundUpdate requests a render on each moment change.
 */
public class LiveWallpaperService extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new LiveEngine();
	}

	class LiveEngine extends Engine {
		WallpaperHost host;
		private BackgroundUpdate backgroundUpdate;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			host = new WallpaperHost(LiveWallpaperService.this, surfaceHolder);
			boolean dynamic = YoModel.mpOptions.getWallpaperOptions().isDynamicMode();
			host.getView().glSurfaceView.setRenderMode(dynamic ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			if (!dynamic) {
				backgroundUpdate = new BackgroundUpdate(host);
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			host.setVisible(visible);
			if (backgroundUpdate != null) {
				backgroundUpdate.setListening(visible);
			}
		}

		@Override
		public void onDestroy() {
			if (backgroundUpdate != null) {
				backgroundUpdate.stop();
			}
			host.dispose();
			super.onDestroy();
		}
	}
}
