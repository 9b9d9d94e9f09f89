/*
 * Halts any playing preview on the activity when its dialog is cancelled rather than confirmed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class StopPreviewOnCancelListener implements DialogInterface.OnCancelListener {
	final Preferences preferences;

	StopPreviewOnCancelListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A failing isPlaying call leads to a direct stop attempt, and any exception from that
		// attempt is ignored.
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
