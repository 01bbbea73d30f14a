/*
 * Drives the TV settings activity: its first guided step should be RootSettingsFragment with the
 * title "Settings" and one "About" action.
 */
package yo.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import ig.RootSettingsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import yo.host.ui.options.AboutActivity;

@RunWith(RobolectricTestRunner.class)
public class TvSettingsActivityTest {
    @Test
    public void rootStepOpensAboutAndBackLeaves() {
        // setup() takes the activity through create, start and resume, so the first step is in
        // place.
        TvSettingsActivity activity = Robolectric.buildActivity(TvSettingsActivity.class).setup().get();
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
        assertTrue(step instanceof RootSettingsFragment);
        assertEquals("Settings", step.getGuidanceStylist().getTitleView().getText().toString());
        assertEquals(1, step.getActions().size());
        GuidedAction about = step.getActions().get(0);
        assertEquals("About", about.getTitle().toString());

        // Clicking About should start AboutActivity, seen as the next started activity.
        step.onGuidedActionClicked(about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no action expanded, back is expected to finish the activity rather than stay on the
        // step.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
