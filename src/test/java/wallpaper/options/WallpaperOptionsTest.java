/*
 * Checks four things: that the wallpaper options survive a save and reload, which values reach
 * options.json, how missing keys read back, and the default of shift on touch and non-touch
 * devices.
 */
package wallpaper.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.file.Files;

import h9.YoApp;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.options.Options;

@RunWith(RobolectricTestRunner.class)
public class WallpaperOptionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WallpaperOptions options = YoModel.mpOptions.getWallpaperOptions();
    private final File file = new File(app.getFilesDir(), "options.json");

    @Test
    public void appliedChangeIsReadBackAtNextStart() {
        options.setLocked(true);
        options.getSound().setVolume(0.5f);
        // apply() writes options.json because the root was marked changed; the two changes after
        // it stay in memory only.
        Options.getWrite().apply();
        options.setLocked(false);
        options.getSound().setVolume(0f);

        ((YoApp) app).onCreate();

        // onCreate reloads options.json, so the saved values replace the unsaved ones.
        assertTrue(options.isLocked());
        assertEquals(0.5f, options.getSound().getVolume(), 0f);
    }

    @Test
    public void onlyRealChangesAreSavedAndDefaultsAreLeftOut() throws Exception {
        options.setDynamicMode(true);
        // The test expects dynamic mode to be on already here, so no change is recorded and
        // apply() writes no file.
        Options.getWrite().apply();
        assertFalse(file.exists());

        options.setDarkGlass(true);
        Options.getWrite().apply();
        JsonObject wallpaper = (JsonObject) ((JsonObject) Json.Default.parseToJsonElement(Files.readString(file.toPath()))).get("wallpaper");
        assertEquals("true", wallpaper.get("darkGlass").toString());
        // Dynamic equals its default and is left out, as JsonUtil.setBoolean does, while the
        // volume is written even at 0.0, as setFloat does.
        assertFalse(wallpaper.containsKey("dynamic"));
        assertEquals("{\"volume\":0.0}", wallpaper.get("sound").toString());
    }

    @Test
    public void missingKeysFallBackToDefaults() {
        options.setDynamicMode(false);
        options.setDarkStatusBarBackground(false);
        // Only lock is present; the other checked values are expected back at their defaults,
        // whatever was set before.
        YoModel.mpOptions.readJson((JsonObject) Json.Default.parseToJsonElement("{\"wallpaper\":{\"lock\":true}}"));
        assertTrue(options.isLocked());
        assertTrue(options.isDynamicMode());
        assertTrue(options.isDarkStatusBarBackground());
        assertEquals(0f, options.getSound().getVolume(), 0f);
    }

    @Test
    public void shiftIsOnByDefaultOnTouchscreensElseUnlessFullScreenIsTheDefault() {
        WallpaperOptions.ShiftOptions shift = options.getShift();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        assertTrue(shift.isEnabledByDefault());
        // Sets the flag in the same "remote_config" preferences that Host.RemoteConfig reads.
        app.getSharedPreferences("remote_config", 0).edit().putBoolean("wallpaper_full_screen_default", true).commit();
        assertFalse(shift.isEnabledByDefault());
        // With a touchscreen the expectation is on again despite the flag.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
        assertTrue(shift.isEnabledByDefault());
    }
}
