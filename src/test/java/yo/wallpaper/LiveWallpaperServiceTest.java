/*
 * Checks that a moment change requests a render only with animations off and while the wallpaper
 * is visible.
 */
package yo.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.location.moment.MomentModel;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
    /**
     * Counts requestRender calls instead of rendering.
     */
    static class CountingView extends GLSurfaceView {
        int renders;

        CountingView(Context context) {
            super(context);
        }

        @Override
        public void requestRender() {
            renders++;
        }
    }

    private LiveWallpaperService.LiveEngine engine;
    private final CountingView view = new CountingView(RuntimeEnvironment.getApplication());

    private MomentModel createEngine(boolean dynamic) {
        YoModel.mpOptions.getWallpaperOptions().setDynamicMode(dynamic);
        engine = (LiveWallpaperService.LiveEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        GLSurfaceView real = engine.host.getView().glSurfaceView;
        assertEquals(dynamic ? GLSurfaceView.RENDERMODE_CONTINUOUSLY : GLSurfaceView.RENDERMODE_WHEN_DIRTY, real.getRenderMode());
        // Swapped in after the render mode check, so renders requested through the view from here
        // on are counted.
        engine.host.getView().glSurfaceView = view;
        return engine.host.getView().model.getMomentModel();
    }

    @Test
    public void withAnimationsOffEachMinuteWhileVisibleRendersOnce() {
        MomentModel moment = createEngine(false);
        engine.onVisibilityChanged(true);
        // WallpaperHost's tick fires after 60000 ms and moves the moment, which is expected to
        // request one render.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(1, view.renders);

        engine.onVisibilityChanged(false);
        // Hidden, the tick is removed and this moment change is expected to request nothing, so
        // the count stays 1.
        moment.setTime(moment.getTime() + 60000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(1, view.renders);
        engine.onDestroy();
    }

    @Test
    public void withAnimationsOnAMomentChangeRequestsNoRender() {
        MomentModel moment = createEngine(true);
        engine.onVisibilityChanged(true);
        // Moves the time from 0, a real change, but with animations on no BackgroundUpdate exists,
        // so no render is expected.
        moment.setTime(60000);
        assertEquals(0, view.renders);
        engine.onDestroy();
    }
}
