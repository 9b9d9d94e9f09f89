/*
 * Saves the alarm lock checkbox state under the "volume_lock_alarm" preference each time the
 * checkbox is toggled.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class AlarmLockCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VolumeFragment fragment;


    AlarmLockCheckListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit() writes synchronously, so the value is stored before the callback returns. Its
        // boolean result is ignored.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
        editor.putBoolean("volume_lock_alarm", isChecked);
        editor.commit();
    }
}
