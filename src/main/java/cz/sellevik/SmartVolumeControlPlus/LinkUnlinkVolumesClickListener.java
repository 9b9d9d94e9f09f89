/*
 * Answers a preference click with a dialog that explains volume linking. Confirming hands off to
 * OpenSoundSettingsListener, which opens the system sound settings.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.preference.Preference;

class LinkUnlinkVolumesClickListener implements Preference.OnPreferenceClickListener {
	final Preferences preferences;

	LinkUnlinkVolumesClickListener(final Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Cancel has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(preferences).setTitle(R.string.pref_link_unlink_volumes_label).setMessage(R.string.pref_link_unlink_volumes_msg)
				.setPositiveButton(R.string.ok_label, new OpenSoundSettingsListener(this)).setNegativeButton(R.string.cancel_label, null).show();
		return true;
	}
}
