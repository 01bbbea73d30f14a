package mg;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import yo.lib.mp.model.location.moment.MomentModel;

/**
 * The wallpaper's view: a GLSurfaceView that draws into the wallpaper engine's surface, and the
 * moment model, which moves on once a minute while the wallpaper is visible.
 */
public class WallpaperHost {
	private final SurfaceHolder surfaceHolder;
	private final View view = new View();
	private final EngineSurfaceView surfaceView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			view.model.getMomentModel().setTime(System.currentTimeMillis());
			handler.postDelayed(this, 60000);
		}
	};

	public WallpaperHost(Context context, SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
		surfaceView = new EngineSurfaceView(context);
		surfaceView.setRenderer(new LandscapeRenderer());
		view.glSurfaceView = surfaceView;
	}

	public View getView() {
		return view;
	}

	public void setVisible(boolean visible) {
		handler.removeCallbacks(tick);
		if (visible) {
			handler.postDelayed(tick, 60000);
		}
	}

	public void dispose() {
		setVisible(false);
		surfaceView.onDetachedFromWindow();
	}

	public static class View {
		public Model model = new Model();
		public GLSurfaceView glSurfaceView;
	}

	public static class Model {
		private final MomentModel momentModel = new MomentModel();

		public MomentModel getMomentModel() {
			return momentModel;
		}
	}

	/**
	 * Its holder is the engine's, so GL draws into the wallpaper's surface.
	 */
	private class EngineSurfaceView extends GLSurfaceView {
		EngineSurfaceView(Context context) {
			super(context);
		}

		@Override
		public SurfaceHolder getHolder() {
			return surfaceHolder;
		}

		// Overridden so that dispose() can end the GL thread.
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}
	}
}
