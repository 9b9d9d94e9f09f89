/*
 * Handles the notification-vibrate switch only on Android versions below Jelly Bean; on newer
 * versions the callback does nothing. The fragment's shouldVibrateMode keeps repeated callbacks
 * with the same state from writing anything again. On a real change, the "volume_lock_svc_change"
 * flag is committed before the vibrate setting is changed.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CompoundButton;

class NotifVibrateSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	final VolumeFragment fragment;
		
	NotifVibrateSwitchListener(VolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Log.i("SVC+", "Vibrace stisk notif...checked: " + isChecked);
			// Compared with the cached state, so setting the switch from code to its current value
			// changes no settings.
			if (fragment.shouldVibrateMode != isChecked) {
				fragment.shouldVibrateMode = isChecked;
				SharedPreferences.Editor prefEdit = PreferenceManager
						.getDefaultSharedPreferences(fragment.getActivity())
						.edit();
				prefEdit.putBoolean("volume_lock_svc_change", true);
				prefEdit.commit();
				// Maps checked to VIBRATE_SETTING_ON and unchecked to VIBRATE_SETTING_OFF for
				// notifications.
				fragment.audioManager
						.setVibrateSetting(
								AudioManager.VIBRATE_TYPE_NOTIFICATION,
								(isChecked) ? AudioManager.VIBRATE_SETTING_ON
										: AudioManager.VIBRATE_SETTING_OFF);
			}
		}
	}

}
