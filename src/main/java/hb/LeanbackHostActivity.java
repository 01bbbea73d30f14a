/*
 * Base activity that leaves content setup to onCreateContent, called right after the platform's
 * onCreate; logTag holds the runtime subclass's simple name, not this base class's.
 */
package hb;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import h9.Host;

public abstract class LeanbackHostActivity<T extends Fragment> extends FragmentActivity {
	protected String logTag = getClass().getSimpleName();

	public LeanbackHostActivity(Host host, int containerId) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreateContent(savedInstanceState);
	}

	protected abstract void onCreateContent(Bundle savedInstanceState);
}
