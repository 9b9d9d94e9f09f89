/*
 * Saves the speed volume autostart switch to pref_speed_volume_autostart in the default shared
 * preferences, but only when it differs from the fragment's speedVolumeAutostart field.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class SpeedVolumeAutostartListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;

    SpeedVolumeAutostartListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // There is no restoringSelection check here; this comparison alone prevents repeat writes
        // of the same value.
        if (fragment.speedVolumeAutostart == flag) {
            return;
        } else {
            fragment.speedVolumeAutostart = flag;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit();
        editor.putBoolean("pref_speed_volume_autostart", flag);
        editor.commit();
    }
}
