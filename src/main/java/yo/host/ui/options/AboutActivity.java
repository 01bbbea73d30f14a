/*
 * Builds one text view from the app name and, after a space, the version name the package manager
 * reports; that view is the whole screen.
 */
package yo.host.ui.options;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import yo.app.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		String text = getString(R.string.app_name);
		try {
			// On NameNotFoundException the text stays the bare name.
			text += " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always there.
		}
		view.setText(text);
		setContentView(view);
	}
}
