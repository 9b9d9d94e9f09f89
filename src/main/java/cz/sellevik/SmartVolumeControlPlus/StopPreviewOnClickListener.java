/*
 * Halts any playing preview on the activity when the dialog button this listener is attached to is
 * pressed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class StopPreviewOnClickListener implements DialogInterface.OnClickListener {
	final Preferences preferences;

	StopPreviewOnClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If the isPlaying check throws, stop is called again without it, and a failure there is
		// ignored so the click still completes.
		try {
			if (preferences.previewPlayer != null && preferences.previewPlayer.isPlaying()) {
				preferences.previewPlayer.stop();
			}
		} catch (Exception e) {
			try {
				preferences.previewPlayer.stop();
			} catch (Exception e1) {
			}
		}
	}
}
