/*
 * Reacts to the ringer-vibrate switch. It does nothing when the fragment's cached
 * shouldVibrateRinger already matches the new state. Otherwise it updates the cache and the ringer
 * vibrate setting. On Jelly Bean and later it also sets notification vibration from the current
 * profile. Finally it switches the ringer between SILENT and VIBRATE to match the switch. Each
 * system change is preceded by a committed "volume_lock_svc_change" flag.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CompoundButton;

class RingerSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final VolumeFragment fragment;
	
	RingerSwitchListener(VolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(fragment.getActivity());
		SharedPreferences.Editor prefEdit = prefs.edit();
		Log.i("SVC-volume", "Vibrace stisk ringer...checked: " + isChecked);
		// radio - neni lepsi to vyresit nejak jinak? Je to cele blbe..
		if (fragment.shouldVibrateRinger != isChecked) {
			fragment.shouldVibrateRinger = isChecked;

			VolumeUtils.setVibrateRinger(fragment.getActivity(),
					fragment.audioManager, isChecked);

			// lock changing of volume
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Stays false if no profile id is stored (-1), if the profile cannot be loaded, or
				// if anything else throws.
				boolean lockVolume = false;
				try {
					int currentProfileId = prefs.getInt(
							"pref_profile_id", -1);

					Profile currentProfile = ProfileDatabase.getProfile(
							fragment.getActivity(), currentProfileId);
					// The notification vibrate setting follows the stored profile's vibrateOnRing,
					// not the switch state.
					lockVolume = currentProfile.vibrateOnRing;
				} catch (Exception e1) {
				}
				// not sure if this should be here
				prefEdit.putBoolean("volume_lock_svc_change", true);
				prefEdit.commit();
				fragment.audioManager.setVibrateSetting(
						AudioManager.VIBRATE_TYPE_NOTIFICATION, (lockVolume) ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
			}

			// Only SILENT and VIBRATE are swapped; a ringer in NORMAL mode is left as it is,
			// whatever the switch state.
			if (isChecked) {
				if (fragment.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					prefEdit.putBoolean("volume_lock_svc_change",
							true);
					prefEdit.commit();
					fragment.audioManager
							.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}
			} else {
				if (fragment.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					prefEdit.putBoolean("volume_lock_svc_change",
							true);
					prefEdit.commit();
					fragment.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			}
		}
	}
}
