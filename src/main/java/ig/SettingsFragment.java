/*
 * Base for guided settings steps; isBackHandled returns true only when it consumed back by
 * collapsing an action.
 */
package ig;

import androidx.leanback.app.GuidedStepSupportFragment;

public class SettingsFragment extends GuidedStepSupportFragment {
	/**
	 * Back collapses an expanded action.
	 */
	public boolean isBackHandled() {
		if (!isExpanded()) {
			return false;
		}
		collapseAction(true);
		return true;
	}
}
