/*
 * Base activity that hosts one fragment of type T in the view with containerId.
 */
package hb;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import h9.Host;

/**
 * Puts the fragment of createFragment() in the container, or finds it there again after recreation.
 */
public abstract class FragmentHostActivity<T extends Fragment> extends FragmentActivity {
	private final int containerId;
	private T fragment;

	public FragmentHostActivity(Host host, int containerId) {
		this.containerId = containerId;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Runs first so the subclass can set up the container view before the fragment is found or
		// added.
		setupActivity(bundle);
		// After recreation the fragment manager has already restored the fragment, so this finds
		// it and no second copy is added.
		fragment = (T) getSupportFragmentManager().findFragmentById(containerId);
		if (fragment == null) {
			fragment = createFragment(bundle);
			// commitNow attaches the fragment before onCreate returns, so getFragment() and
			// isInitialized() reflect it at once.
			getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
		}
	}

	protected abstract void setupActivity(Bundle bundle);

	protected abstract T createFragment(Bundle bundle);

	public T getFragment() {
		return fragment;
	}

	public boolean isInitialized() {
		return fragment != null;
	}
}
