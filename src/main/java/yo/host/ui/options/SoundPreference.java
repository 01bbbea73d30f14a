/*
 * A slider preference whose persistVolume() stores the slider's current value under the
 * preference's key.
 */
package yo.host.ui.options;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SeekBarPreference;

/**
 * The sound volume slider, 0..100.
 */
public class SoundPreference extends SeekBarPreference {
	public SoundPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void persistVolume() {
		persistInt(getValue());
	}
}
