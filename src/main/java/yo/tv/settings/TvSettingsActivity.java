/*
 * Hosts the TV settings as a stack of leanback guided steps, starting from a root settings step in
 * the content view. Back is offered to the current step first.
 */
package yo.tv.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import h9.YoApp;

import hb.LeanbackHostActivity;

import ig.RootSettingsFragment;
import ig.SettingsFragment;

import m6.Logger;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TvSettingsActivity extends LeanbackHostActivity<SettingsFragment> {

	public TvSettingsActivity() {
		super(YoApp.getInstance().host, android.R.id.content);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// Restored state is not supported, so the activity is asked to finish. finish() does not
		// return early, so the root step below is still added.
		if (savedInstanceState != null) {
			Logger.log(this.logTag, "doCreate: restoring activity is NOT supported now");
			this.finish();
		}

		GuidedStepSupportFragment
				.addAsRoot(this, new RootSettingsFragment(), android.R.id.content);
	}

	@Override
	public void onBackPressed() {
		GuidedStepSupportFragment currentStep = GuidedStepSupportFragment
				.getCurrentGuidedStepSupportFragment(this.getSupportFragmentManager());
		if (currentStep == null) {
			super.onBackPressed();
			return;
		}

		// A SettingsFragment step can consume Back through isBackHandled(). With no current step,
		// another step type, or an unhandled press, the superclass handles Back.
		if (currentStep instanceof SettingsFragment) {
			boolean handled = ((SettingsFragment) currentStep)
					.isBackHandled();
			if (handled) {
				return;
			}
		}

		super.onBackPressed();

	}
}
