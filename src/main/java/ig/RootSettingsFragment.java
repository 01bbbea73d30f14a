/*
 * The first settings step: its guidance shows only the title "Settings", and its single action,
 * "About", opens AboutActivity.
 */
package ig;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import yo.host.ui.options.AboutActivity;

import z6.I18n;

public class RootSettingsFragment extends SettingsFragment {
	@NonNull
	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
		return new GuidanceStylist.Guidance(I18n.translate("Settings"), null, null, null);
	}

	@Override
	public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
		actions.add(new GuidedAction.Builder(getActivity()).title(I18n.translate("About")).build());
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action) {
		// Any click opens AboutActivity without checking the action, which holds since About is
		// the only action added.
		startActivity(new Intent(getActivity(), AboutActivity.class));
	}
}
