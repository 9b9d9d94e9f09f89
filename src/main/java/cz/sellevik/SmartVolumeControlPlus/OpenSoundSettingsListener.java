/*
 * Handles the positive button of the link/unlink dialog. It reaches the settings activity through
 * its owning LinkUnlinkVolumesClickListener and launches the system sound settings.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenSoundSettingsListener implements DialogInterface.OnClickListener {
	final LinkUnlinkVolumesClickListener owner;

	OpenSoundSettingsListener(final LinkUnlinkVolumesClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The intent carries only an action, so the system picks whichever screen handles sound
		// settings.
		owner.preferences.startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
	}
}
