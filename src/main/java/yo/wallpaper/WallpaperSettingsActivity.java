/*
 * Shows the wallpaper settings as a preference screen and copies values between its switches and
 * slider and the wallpaper options in YoModel. The nested fragment sets titles and visibility
 * after creation, resyncs values from options on each start, and writes them back on pause once a
 * home location has been resolved. Picking the landscape item opens the landscape organizer for a
 * result. The activity receives that result in onActivityResult and applies the chosen landscape
 * to the home or geo location. For content: URIs it first runs a copy task behind a progress
 * dialog.
 */
package yo.wallpaper;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import da.BasePreferenceFragment;

import fe.LandscapeOrganizer;

import h9.YoApp;

import hb.FragmentHostActivity;

import ib.FullScreenSupport;

import java.util.Objects;

import o5.AppContext;
import o5.AppLog;

import wallpaper.options.WallpaperOptions;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.file.FileUtil;
import rs.lib.mp.task.Task;

import wa.LandscapeCopyTask;

import yo.host.ui.options.AboutActivity;
import yo.host.ui.options.SoundPreference;
import yo.lib.mp.model.StoreUtil;
import yo.lib.mp.model.YoModel;
import yo.lib.mp.model.landscape.LandscapeInfo;
import yo.lib.mp.model.landscape.LandscapeInfoCollection;
import yo.lib.mp.model.landscape.LandscapeManifestLoadTask;
import yo.lib.mp.model.location.LocationInfo;
import yo.lib.mp.model.location.LocationInfoCollection;
import yo.lib.mp.model.location.LocationManager;
import yo.lib.mp.model.location.geo.GeoLocationInfo;
import yo.lib.mp.model.options.Options;

import z6.I18n;

public class WallpaperSettingsActivity extends FragmentHostActivity<WallpaperSettingsActivity.WallpaperSettingsFragment> {
    /**
     * Non-null only while a content: landscape copy is running; landscapeLoadListener clears it on
     * the first finish event.
     */
    private LandscapeCopyTask landscapeTask;
    /**
     * The single progress dialog shown during a copy, or null when none is shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Taken from the organizer result before onLandscapeSelected runs, and read by
     * applyLandscapeToLocation to choose between the home and the geo location.
     */
    private boolean selectToGeoLocation;

    /**
     * Holds the preference screen and is its own click listener. savePreferencesToOptions and
     * syncPreferencesFromOptions are the two directions of the value copy.
     */
    public static class WallpaperSettingsFragment extends BasePreferenceFragment {
        private EventListener manifestLoadListener = new EventListener<Event>(){

            @Override
            public void onEvent(Event event) {
                // The task is read into a local before the field is nulled, so its result can
                // still be checked. The listener removes itself, so each load is handled once. On
                // success the sync runs again so the landscape summary can use the loaded
                // manifest, and the nulled field lets a later sync start a new load.
                Task task = WallpaperSettingsFragment.this.manifestLoadTask;
                WallpaperSettingsFragment.this.manifestLoadTask.onFinishSignal.remove(WallpaperSettingsFragment.this.manifestLoadListener);
                WallpaperSettingsFragment.this.manifestLoadTask = null;
                if (!task.isSuccess()) {
                    return;
                }
                WallpaperSettingsFragment.this.syncPreferencesFromOptions();
            }
        };
        /**
         * Non-null while a manifest load is running; syncPreferencesFromOptions checks it so only
         * one load runs at a time.
         */
        private Task manifestLoadTask;
        /**
         * Set by syncPreferencesFromOptions once the home location resolves; onPause saves only
         * when it is true.
         */
        private boolean prefsLoaded;
        /**
         * Read from the inApp intent extra in onCreatePreferences and used by setupPreferences to
         * show or hide items.
         */
        private boolean launchedInApp = false;

        private void savePreferencesToOptions() {
            // Reads each preference by key and writes it to the matching wallpaper option. Every
            // switch but full_screen is cast and used with no null check, so those keys must stay
            // in the layout.
            WallpaperOptions wallpaperOptions = YoModel.mpOptions.getWallpaperOptions();
            wallpaperOptions.setDynamicMode(((SwitchPreferenceCompat)this.findPreference((CharSequence)"enable_animations")).isChecked());
            SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)this.findPreference((CharSequence)"parallax_effect");
            wallpaperOptions.getParallax().setEnabled(switchPreferenceCompat.isChecked());
            wallpaperOptions.setDarkGlass(((SwitchPreferenceCompat)this.findPreference((CharSequence)"darkGlass")).isChecked());
            wallpaperOptions.setDarkStatusBarBackground(((SwitchPreferenceCompat)this.findPreference((CharSequence)"darkStatusBarBackground")).isChecked());
            wallpaperOptions.setCentered(((SwitchPreferenceCompat)this.findPreference((CharSequence)"centered")).isChecked());
            wallpaperOptions.setLocked(((SwitchPreferenceCompat)this.findPreference((CharSequence)"fix_position")).isChecked());
            SwitchPreferenceCompat fullScreenPreference = (SwitchPreferenceCompat)this.findPreference((CharSequence)"full_screen");
            // full_screen may be absent because setupPreferences removes it when FullScreenSupport
            // reports -1. When it is present, a checked box disables shift, so options store the
            // inverse.
            if (fullScreenPreference != null) {
                wallpaperOptions.getShift().setEnabled(!fullScreenPreference.isChecked());
            }
            switchPreferenceCompat = (SwitchPreferenceCompat)this.findPreference((CharSequence)"show_weather");
            wallpaperOptions.getInspector().setVisible(switchPreferenceCompat.isChecked());
            SoundPreference soundPreference = (SoundPreference)this.findPreference((CharSequence)"sound");
            // The slider holds whole percent and options hold a fraction, so a slider value of 75
            // stores 0.75.
            wallpaperOptions.getSound().setVolume(soundPreference.getValue() / 100.0f);
            soundPreference.persistVolume();
            // Applied once, after every field above has been set.
            Options.getWrite().apply();
        }

        /**
         * prefsLoaded is set once the home location id resolves, so onPause saves from this point
         * on.
         */
        private void syncPreferencesFromOptions() {
            WallpaperOptions wallpaperOptions = YoModel.mpOptions.getWallpaperOptions();
            SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)this.findPreference((CharSequence)"enable_animations");
            switchPreferenceCompat.setChecked(wallpaperOptions.isDynamicMode());
            Preference preference = this.findPreference((CharSequence)"landscape");
            // If the home location id resolves to nothing, only enable_animations is synced. The
            // other preferences keep their current values, so they are not saved on pause either.
            if (LocationInfoCollection.getOrNull(YoApp.getInstance().getLocationContext().getLocationManager().resolveId("#home")) == null) {
                return;
            }
            this.prefsLoaded = true;
            String landscapeId = YoModel.INSTANCE.getLandscapeManager().resolveLandscapeIdForLocationId("#home");
            LandscapeInfo landscapeInfo = LandscapeInfoCollection.get(landscapeId);
            String summary;
            // With a manifest at hand the summary is its translated name. Otherwise the summary is
            // blank, and for http ids a load starts whose listener runs this method again.
            if (landscapeInfo != null && landscapeInfo.hasManifest) {
                summary = landscapeInfo.getManifest().getName();
                summary = I18n.translate(summary);
            } else {
                summary = "";
                // Remote landscapes need their manifest loaded before the name can be shown
                if (landscapeId != null && (landscapeId.startsWith("http") || landscapeId.startsWith("https"))) {
                    // A load already running returns here before the summary and the remaining
                    // switches are set. That load's listener repeats the sync when it finishes
                    // successfully.
                    if (this.manifestLoadTask != null) {
                        return;
                    }
                    LandscapeManifestLoadTask loadTask = new LandscapeManifestLoadTask(landscapeId);
                    this.manifestLoadTask = loadTask;
                    loadTask.onFinishSignal.add(this.manifestLoadListener);
                    loadTask.start();
                }
            }
            preference.setSummary((CharSequence)summary);
            switchPreferenceCompat = (SwitchPreferenceCompat)this.findPreference((CharSequence)"parallax_effect");
            switchPreferenceCompat.setChecked(wallpaperOptions.getParallax().isEnabled());
            SwitchPreferenceCompat secondPreference = (SwitchPreferenceCompat)this.findPreference((CharSequence)"darkGlass");
            secondPreference.setChecked(wallpaperOptions.isDarkGlass());
            secondPreference = (SwitchPreferenceCompat)this.findPreference((CharSequence)"darkStatusBarBackground");
            secondPreference.setChecked(wallpaperOptions.isDarkStatusBarBackground());
            secondPreference = (SwitchPreferenceCompat)this.findPreference((CharSequence)"centered");
            secondPreference.setChecked(wallpaperOptions.isCentered());
            secondPreference = (SwitchPreferenceCompat)this.findPreference((CharSequence)"fix_position");
            secondPreference.setChecked(wallpaperOptions.isLocked());
            secondPreference = (SwitchPreferenceCompat)this.findPreference((CharSequence)"full_screen");
            if (secondPreference != null) {
                // Inverse of the save step: shift enabled shows full screen unchecked.
                boolean fullScreen = !wallpaperOptions.getShift().isEnabled();
                secondPreference.setChecked(fullScreen);
            }
            SoundPreference soundPreference = (SoundPreference)this.findPreference((CharSequence)"sound");
            // The cast truncates, so a stored volume of 0.755 shows as 75 and a save with no
            // change then writes 0.75.
            soundPreference.setValue((int)(wallpaperOptions.getSound().getVolume() * 100.0f));
            switchPreferenceCompat = (SwitchPreferenceCompat)this.findPreference((CharSequence)"show_weather");
            switchPreferenceCompat.setChecked(wallpaperOptions.getInspector().isVisible());
        }

        private void initPreferences() {
            this.setupPreferences();
        }

        private void onStartRefresh() {
            this.refreshPreferenceValues();
        }

        private void setupPreferences()
        {
            // Items are removed from the root group, after which findPreference returns null for
            // them. This is why full_screen and set_as_wallpaper are null-checked elsewhere.
            PreferenceGroup group = this.findPreference("root");
            Preference preference = this.findPreference((CharSequence)"set_as_wallpaper");
            preference.setTitle((CharSequence)I18n.translate("Set As Wallpaper"));
            // set_as_wallpaper is kept only when launched in the app, while vote and about are
            // kept only when not. vote is also dropped when YoModel.avoidStoreLinking is set.
            if (!this.launchedInApp) {
                group.removePreference(preference);
            }

            preference = this.findPreference((CharSequence)"vote");
            preference.setTitle((CharSequence)I18n.translate("Vote!"));
            preference.setSummary((CharSequence)(I18n.translate("Vote for YoWindow, thank you") + " :)"));
            // Clicks on vote, about, landscape and enable_animations reach onPreferenceClick;
            // set_as_wallpaper gets its listener in onResume instead.
            preference.setOnPreferenceClickListener(this);
            if (this.launchedInApp || YoModel.avoidStoreLinking)
            {
                group.removePreference(preference);
            }

            preference = this.findPreference((CharSequence)"about");
            preference.setTitle((CharSequence)I18n.translate("About"));
            preference.setOnPreferenceClickListener(this);
            if (this.launchedInApp)
            {
                group.removePreference(preference);
            }


            preference = this.findPreference("landscape");
            preference.setTitle(I18n.translate("Landscape"));
            preference.setOnPreferenceClickListener(this);
            preference = this.findPreference((CharSequence) "enable_animations");
            preference.setTitle(I18n.translate("Enable animations"));
            preference.setSummary(I18n.translate("No animation - almost no battery power consumed."));
            preference.setOnPreferenceClickListener(this);
            preference = this.findPreference((CharSequence) "parallax_effect");
            preference.setTitle((CharSequence) I18n.translate("Parallax effect"));
            preference.setSummary((CharSequence) I18n.translate("An illusion of 3D space when you tilt the device"));
            preference = this.findPreference((CharSequence) "darkGlass");
            preference.setTitle((CharSequence) I18n.translate("Dark glass"));
            preference.setSummary((CharSequence) I18n.translate("App icons are easy to see"));

            preference = this.findPreference((CharSequence) "darkStatusBarBackground");
            preference.setTitle((CharSequence) I18n.translate("Dark background under Status Bar"));

            preference = this.findPreference((CharSequence) "centered");
            preference.setTitle((CharSequence) I18n.translate("Centered"));

            preference = this.findPreference((CharSequence) "fix_position");
            preference.setTitle((CharSequence) I18n.translate("Fix position"));

            preference = this.findPreference((CharSequence) "full_screen");
            preference.setTitle((CharSequence) I18n.translate("Full Screen"));
            if (FullScreenSupport.getInstance().getState() == -1)
            {
                group.removePreference(preference);
            }

            preference = this.findPreference((CharSequence) "sound_category");
            // sound_category may be missing from the layout, so its title is the only one set
            // under a null check.
            if (preference != null)
            {
                preference.setTitle((CharSequence) I18n.translate("Sound"));
            }
            preference = this.findPreference((CharSequence) "show_weather");
            preference.setTitle((CharSequence) I18n.translate("Show weather"));

        }

        private void refreshPreferenceValues() {
            syncPreferencesFromOptions();
        }

        private void openLandscapeOrganizer() {
            // Started from the activity with request code 1, the code onActivityResult routes to
            // onLandscapeOrganizerFinish. setPackage keeps the intent inside this app, and
            // openEnabled is passed to the organizer as an extra.
            Intent intent = LandscapeOrganizer.createIntent(YoApp.getInstance().getLocationContext().getLocationManager().resolveId("#home"));
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("openEnabled", true);
            getActivity().startActivityForResult(intent, 1);
        }

        @Override
        protected void onCreatePreferences(Bundle bundle) {
            // launchedInApp is read here, before the posted initPreferences runs, because
            // setupPreferences depends on it.
            addPreferencesFromResource(yo.app.R.xml.wallpaper_settings);
            Intent intent = getActivity().getIntent();
            launchedInApp = intent.getBooleanExtra("inApp", false);
            YoApp.getInstance().postOnMainThread(this::initPreferences);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            // Vote first tries the store rate page. If no activity handles it, a web store page is
            // tried, and if that also fails the first exception is logged.
            if ("vote".equalsIgnoreCase(key)) {
                String productRatePageUrl = StoreUtil.getProductRatePageUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(productRatePageUrl));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=yo.app&referrer=utm_source%3Dyowindow_free"));
                    try {
                        startActivity(webIntent);
                    } catch (ActivityNotFoundException ignored) {
                        AppLog.error(e);
                    }
                }
            }
            else if ("about".equalsIgnoreCase(key)) {
                Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                aboutIntent.setFlags(aboutIntent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(aboutIntent);
            }
            else if ("landscape".equalsIgnoreCase(key)) {
                openLandscapeOrganizer();
            }
            // This is a separate if, not another else branch. set_as_wallpaper is the only key
            // that returns true; it finishes the activity with result code 7 for its caller.
            if ("set_as_wallpaper".equalsIgnoreCase(key))
            {
                getActivity().setResult(7);
                getActivity().finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyView() {
            // Cancels a manifest load still running when the view is torn down.
            Task task = this.manifestLoadTask;
            if (task != null) {
                task.cancel();
            }
            super.onDestroyView();
        }

        @Override
        public void onPause() {
            // Until syncPreferencesFromOptions has loaded values the switches do not reflect
            // options, so nothing is written back.
            if (prefsLoaded) {
                savePreferencesToOptions();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Null once setupPreferences has removed the item.
            Preference wallpaperPreference = this.findPreference("set_as_wallpaper");
            if (wallpaperPreference != null) {
                wallpaperPreference.setOnPreferenceClickListener(this);
            }
        }

        @Override
        public void onStart() {
            AppLog.log("WallpaperSettingsActivity.onStart()");
            super.onStart();
            // Posted to the main thread, so each start resyncs values from options, for example
            // after the landscape organizer returns.
            YoApp.getInstance().postOnMainThread(this::onStartRefresh);
        }
    }



    /**
     * Events that arrive after landscapeTask was cleared are ignored; the first one clears it. The
     * copied landscape id is applied on the main handler, after the progress dialog is dismissed.
     * A failed copy gives no id and only dismisses the dialog.
     */
    final EventListener<Event> landscapeLoadListener = new EventListener<Event>(){

        private void applyLandscapeAndFinish(String landscapeId) {
            WallpaperSettingsActivity.this.dismissProgress();
            WallpaperSettingsActivity.this.applyLandscapeToLocation(landscapeId);
        }

        @Override
        public void onEvent(Event event) {
            if (WallpaperSettingsActivity.this.landscapeTask == null) {
                return;
            }
            WallpaperSettingsActivity.this.landscapeTask.onFinishSignal.remove(this);
            String selectedLandscapeId = WallpaperSettingsActivity.this.landscapeTask.getLandscapeId();
            WallpaperSettingsActivity.this.landscapeTask = null;
            if (selectedLandscapeId != null) {
                AppContext.getInstance().getMainHandler().post(() -> applyLandscapeAndFinish(selectedLandscapeId));
            } else {
                WallpaperSettingsActivity.this.dismissProgress();
            }
        }
    };


    public WallpaperSettingsActivity() {
        super(YoApp.getInstance().host, android.R.id.content);
    }

    private void dismissProgress() {
        // A second call finds the field null and returns, so the dialog is cancelled only once.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog == null) {
            return;
        }
        progressDialog.cancel();
        this.progressDialog = null;
    }

    private void onLandscapeSelected(String landscapeId) {
        // The resolved id is only tested for its form. The direct path applies the original id,
        // while the copy path applies the id the task returns.
        String resolvedId = YoModel.INSTANCE.getLandscapeManager().resolveLandscapeIdOrNull(landscapeId);
        // Landscapes given by a content: URI are handled by a task before being applied
        if (resolvedId != null && FileUtil.isUri(resolvedId) && resolvedId.startsWith("content:")) {
            // Returns before the fragment sync below; the copy's result is applied later through
            // landscapeLoadListener.
            this.landscapeTask = new LandscapeCopyTask(resolvedId);
            this.landscapeTask.onFinishSignal.add(this.landscapeLoadListener);
            showProgress();
            this.landscapeTask.start();
            return;
        }
        applyLandscapeToLocation(landscapeId);
        WallpaperSettingsFragment frag = this.getFragment();
        // Throws NullPointerException if the fragment has not been created, rather than skipping
        // the sync.
        Objects.requireNonNull(frag);
        frag.syncPreferencesFromOptions();
    }

    private void applyLandscapeToLocation(String selectedLandscapeId) {
        LocationManager lm = YoApp.getInstance().getLocationContext().getLocationManager();
        // The target is the city behind the home id.
        LocationInfo homeInfo = LocationInfoCollection.get(lm.resolveCityIdOrNull(lm.resolveHomeId()));
        // In geo mode, home is pointed at #global and the chosen landscape is stored on the geo
        // location info. Otherwise home gets the id directly.
        if (this.selectToGeoLocation) {
            GeoLocationInfo geoLocationInfo = lm.getGeoLocationInfo();
            homeInfo.setLandscapeId("#global");
            geoLocationInfo.setLandscape(selectedLandscapeId);
        }
        else {
            homeInfo.setLandscapeId(selectedLandscapeId);
        }
        homeInfo.apply();
        lm.invalidate();
        lm.apply();
    }

    private void showProgress() {
        // Only one dialog exists at a time; a second call keeps the one already shown.
        if (this.progressDialog != null) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.progressDialog = progressDialog;
        progressDialog.setMessage(I18n.translate("Please wait..."));
        // Not cancelable, so the user cannot dismiss it; only dismissProgress closes it, when the
        // copy finishes.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();
    }

    @Override
    protected void setupActivity(Bundle bundle) {
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setTitle(I18n.translate("Wallpaper"));
    }

    @Override
    protected WallpaperSettingsFragment createFragment(Bundle bundle) {
        return new WallpaperSettingsFragment();
    }

    public void onLandscapeOrganizerFinish(int resultCode, Intent intent) {
        // A null intent is logged and skipped before the result code is checked.
        if (intent == null) {
            AppLog.warn("onLandscapeOrganizerFinish(), intent is null, skipped");
            return;
        }
        // Any result but RESULT_OK leaves the landscape unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Set before onLandscapeSelected, which may apply the landscape at once and reads this
        // flag.
        this.selectToGeoLocation = intent.getBooleanExtra("extra_select_to_geo_location", false);
        onLandscapeSelected(intent.getStringExtra("selectedLandscapeId"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive before the host is initialized are dropped. Only request code 1 from
        // openLandscapeOrganizer is handled, and other codes do nothing.
        if (!isInitialized()) {
            return;
        }
        switch (requestCode)
        {
            case 1:
                onLandscapeOrganizerFinish(resultCode, intent);
                return;
        }
    }

}
