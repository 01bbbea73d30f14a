/*
 * Lets subclasses build their preferences from the bundle alone: the framework's two-argument
 * callback drops rootKey and forwards to the abstract one-argument form.
 */
package da;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public abstract class BasePreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey) {
		onCreatePreferences(bundle);
	}

	protected abstract void onCreatePreferences(Bundle bundle);
}
