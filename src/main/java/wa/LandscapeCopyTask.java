/*
 * Runs in Task's worker thread and leaves the copy's file: URI in landscapeId for the main-thread
 * finish handler.
 */
package wa;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import h9.YoApp;

import rs.lib.mp.task.Task;

/**
 * Copies a content: landscape into the app's files; its id is then the copy's file URI.
 */
public class LandscapeCopyTask extends Task {
	private final String uri;
	private volatile String landscapeId;

	public LandscapeCopyTask(String uri) {
		this.uri = uri;
	}

	public String getLandscapeId() {
		return landscapeId;
	}

	@Override
	protected void doRun() throws Exception {
		File dir = new File(YoApp.getInstance().getFilesDir(), "landscapes");
		dir.mkdirs();
		Uri source = Uri.parse(uri);
		// Slashes become underscores so the name stays a single file in the folder; a second copy
		// with the same name overwrites the first.
		File file = new File(dir, source.getLastPathSegment().replace('/', '_'));
		try (InputStream in = YoApp.getInstance().getContentResolver().openInputStream(source);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
		// Set only after the whole copy has been written; on failure it stays null.
		landscapeId = Uri.fromFile(file).toString();
	}
}
