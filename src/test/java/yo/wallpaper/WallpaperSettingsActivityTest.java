/*
 * Robolectric tests that drive the wallpaper settings screen through its preference fragment and
 * check both what it shows and what it writes back to the shared wallpaper options, the location
 * records and the options file. Each test builds the activity with `start`, then reads or clicks
 * preferences found by key. A hidden preference is detected by its lookup returning null.
 * Landscape tests go through `returnFromOrganizer`, and asynchronous work is awaited with
 * `waitFor`, which alternates sleeping with draining the main looper.
 */
package yo.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import fe.LandscapeOrganizer;
import h9.YoApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProgressDialog;
import wallpaper.options.WallpaperOptions;
import yo.host.ui.options.AboutActivity;
import yo.host.ui.options.SoundPreference;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsActivityTest {
    /**
     * These fields reach shared static state, so a value one test sets stays visible to later code
     * in the same test until it is overwritten.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WallpaperOptions options = YoModel.mpOptions.getWallpaperOptions();
    private final LocationManager locationManager = YoApp.getInstance().getLocationContext().getLocationManager();

    /**
     * The touchscreen feature is set before the activity is built, so the screen already sees it
     * when it creates its preferences.
     */
    private ActivityController<WallpaperSettingsActivity> start(boolean inApp, boolean touchscreen) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, touchscreen);
        Intent intent = new Intent(app, WallpaperSettingsActivity.class).putExtra("inApp", inApp);
        // `setup()` runs create, start, resume and visible, so the fragment is already populated
        // when the controller is returned.
        return Robolectric.buildActivity(WallpaperSettingsActivity.class, intent).setup();
    }

    private Preference find(WallpaperSettingsActivity activity, String key) {
        // Returns null when the screen has removed or never added the key, which the tests use to
        // check that an option is hidden.
        return activity.getFragment().findPreference(key);
    }

    private boolean checked(WallpaperSettingsActivity activity, String key) {
        return ((SwitchPreferenceCompat) find(activity, key)).isChecked();
    }

    @Test
    public void showsTheOptionsAndSavesThemOnPause() throws Exception {
        // Stored values are chosen so that each switch is expected in a known state: `full_screen`
        // is expected on while shift is off.
        options.setDarkGlass(true);
        options.getShift().setEnabled(false);
        options.getSound().setVolume(0.755f);
        YoModel.mpOptions.apply();
        ActivityController<WallpaperSettingsActivity> controller = start(false, true);
        WallpaperSettingsActivity activity = controller.get();
        assertEquals("Wallpaper", activity.getTitle().toString());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertTrue(checked(activity, "darkGlass"));
        assertTrue(checked(activity, "enable_animations"));
        assertTrue(checked(activity, "full_screen"));
        assertFalse(checked(activity, "fix_position"));
        // 0.755 × 100 is 75.5, and the expected 75 shows that the fraction is dropped rather than
        // rounded up.
        assertEquals(75, ((SoundPreference) find(activity, "sound")).getValue());

        ((SwitchPreferenceCompat) find(activity, "fix_position")).setChecked(true);
        ((SwitchPreferenceCompat) find(activity, "full_screen")).setChecked(false);
        ((SoundPreference) find(activity, "sound")).setValue(40);
        // Changes made in the UI are only expected in the options after the pause.
        controller.pause();

        assertTrue(options.isLocked());
        // Unchecking `full_screen` is expected to turn shift back on, the inverse of how it was
        // shown.
        assertTrue(options.getShift().isEnabled());
        // A slider value of 40 becomes 0.4, compared with zero tolerance.
        assertEquals(0.4f, options.getSound().getVolume(), 0f);
        // The saved JSON must also reflect the lock set through `fix_position`.
        assertTrue(Files.readString(new File(app.getFilesDir(), "options.json").toPath()).contains("\"lock\":true"));
    }

    @Test
    public void withoutAHomeLocationPauseKeepsTheStoredOptions() {
        options.setDarkGlass(true);
        YoModel.mpOptions.apply();
        // With the home record removed, the pause must not overwrite the stored dark-glass
        // setting.
        LocationInfoCollection.infos.remove("home");
        start(false, true).pause();
        assertTrue(options.isDarkGlass());
    }

    @Test
    public void outsideTheAppVoteOpensTheStoreAndAboutOpensAbout() {
        WallpaperSettingsActivity activity = start(false, true).get();
        // Outside the app the set-as-wallpaper entry is absent.
        assertNull(find(activity, "set_as_wallpaper"));

        find(activity, "vote").performClick();
        Intent vote = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, vote.getAction());
        assertEquals("market://details?id=yo.app", vote.getDataString());

        find(activity, "about").performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Builds the About activity from the captured intent and reads the first child of its
        // content view as its shown text.
        assertEquals("Weather Wallpaper 1.0", ((android.widget.TextView) ((android.view.ViewGroup) Robolectric
                .buildActivity(AboutActivity.class, about).setup().get().findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void voteIsHiddenWhenStoreLinkingIsAvoided() {
        // This is a static flag, so it is reset in `finally` to keep a failed assertion from
        // leaving it set.
        YoModel.avoidStoreLinking = true;
        try {
            WallpaperSettingsActivity activity = start(false, true).get();
            assertNull(find(activity, "vote"));
            assertTrue(find(activity, "about") != null);
        } finally {
            YoModel.avoidStoreLinking = false;
        }
    }

    @Test
    public void inTheAppSetAsWallpaperReturnsSevenAndFullScreenNeedsATouchscreen() {
        // Inside the app without a touchscreen, `vote`, `about` and `full_screen` are all expected
        // to be hidden.
        ActivityController<WallpaperSettingsActivity> controller = start(true, false);
        WallpaperSettingsActivity activity = controller.get();
        assertNull(find(activity, "vote"));
        assertNull(find(activity, "about"));
        assertNull(find(activity, "full_screen"));
        controller.pause();

        find(activity, "set_as_wallpaper").performClick();
        // The click is expected to finish the screen with result code 7.
        assertEquals(7, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Clicks the landscape preference and hands the organizer's result back to the screen. */
    private void returnFromOrganizer(WallpaperSettingsActivity activity, Intent result) {
        // Clicking the landscape entry must start the organizer for result with request code 1.
        find(activity, "landscape").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // A null result means the real organizer is built from the captured intent and its item at
        // position 1 is clicked. The tests below expect that choice to be "seaside".
        if (result == null) {
            Activity organizer = Robolectric.buildActivity(LandscapeOrganizer.class, new Intent(started.intent)).setup().get();
            ((LandscapeOrganizer) organizer).getListView().performItemClick(null, 1, 1);
            assertEquals(Activity.RESULT_OK, shadowOf(organizer).getResultCode());
            result = shadowOf(organizer).getResultIntent();
        }
        // Delivers the result to the settings screen as if the organizer had returned it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void landscapeChosenInTheOrganizerGoesToHome() {
        WallpaperSettingsActivity activity = start(false, true).get();
        // The summary shows the landscape's display name, starting at "Village".
        assertEquals("Village", find(activity, "landscape").getSummary());
        int[] told = {0};
        // Counts location-change events so the test can require exactly one notification per
        // choice.
        locationManager.onChange.add(event -> told[0]++);

        returnFromOrganizer(activity, null);

        assertEquals("seaside", LocationInfoCollection.get("home").getLandscapeId());
        assertEquals(1, told[0]);
        assertEquals("Seaside", find(activity, "landscape").getSummary());
    }

    @Test
    public void landscapeChosenForTheGeoLocationIsGlobal() {
        // Once the geo location is tied to home, the choice is expected to go to the geo info as
        // "seaside". The home record is then expected to hold "#global".
        locationManager.getGeoLocationInfo().setLocationId("home");
        WallpaperSettingsActivity activity = start(false, true).get();

        returnFromOrganizer(activity, null);

        assertEquals("#global", LocationInfoCollection.get("home").getLandscapeId());
        assertEquals("seaside", locationManager.getGeoLocationInfo().getLandscape());
        assertEquals("Seaside", find(activity, "landscape").getSummary());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after at most 500 rounds of 10 ms, about five seconds, without failing; the
        // caller's next assertion reports the timeout. Idling the main looper lets callbacks
        // posted by background work run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void contentLandscapeIsCopiedBehindProgressThenAppliedAndAFailedCopyOnlyEndsTheProgress() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        Uri uri = Uri.parse("content://files/docs/my.landscape");
        // Only this URI is registered with the shadow resolver, so the later "missing" URI has no
        // stream to open.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        WallpaperSettingsActivity activity = start(false, true).get();

        returnFromOrganizer(activity, new Intent().putExtra("selectedLandscapeId", uri.toString()));
        // The progress dialog must already be showing when the result returns, before the copy
        // completes.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        waitFor(() -> LocationInfoCollection.get("home").getLandscapeId() != null);

        // The content is expected to be copied under the app's `landscapes` folder with its
        // original file name. Home then points at that file URI.
        File copy = new File(app.getFilesDir(), "landscapes/my.landscape");
        assertEquals(Uri.fromFile(copy).toString(), LocationInfoCollection.get("home").getLandscapeId());
        assertEquals(4, Files.readAllBytes(copy.toPath()).length);
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        // A failed copy is expected only to dismiss the progress dialog, leaving home on the
        // previous landscape.
        returnFromOrganizer(activity, new Intent().putExtra("selectedLandscapeId", "content://files/docs/missing.landscape"));
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertEquals(Uri.fromFile(copy).toString(), LocationInfoCollection.get("home").getLandscapeId());
    }

    @Test
    public void remoteLandscapeShowsItsNameOnceItsManifestIsLoaded() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int[] requests = {0};
        server.createContext("/", exchange -> {
            requests[0]++;
            byte[] body = "{\"name\":\"Harbour\"}".getBytes();
            // Only the harbour manifest path is served. Every other path gets 404 with length -1,
            // meaning no body.
            boolean found = exchange.getRequestURI().getPath().equals("/harbour/manifest.json");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            WallpaperSettingsActivity activity = start(false, true).get();
            Preference landscape = find(activity, "landscape");
            returnFromOrganizer(activity, new Intent().putExtra("selectedLandscapeId", base + "/harbour"));
            // Right after the choice the summary is empty, and the name appears only once the
            // manifest has been fetched.
            assertEquals("", landscape.getSummary());
            waitFor(() -> "Harbour".equals(landscape.getSummary()));
            assertEquals("Harbour", landscape.getSummary());

            returnFromOrganizer(activity, new Intent().putExtra("selectedLandscapeId", base + "/gone"));
            // The second request is the one for the missing landscape.
            waitFor(() -> requests[0] == 2);
            // The extra wait and looper drain give any late callback a chance to run, so the empty
            // summary is checked after it would have changed.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", landscape.getSummary());
        } finally {
            // Stopping with zero delay closes the server even when an assertion failed.
            server.stop(0);
        }
    }
}
