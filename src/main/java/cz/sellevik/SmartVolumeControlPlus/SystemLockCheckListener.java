/*
 * Saves the system lock state and copies it to the ring, notification and media lock toggles whose
 * "pref_linked_system_*" preference is on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class SystemLockCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VolumeFragment fragment;


    SystemLockCheckListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean("volume_lock_system", isChecked);
        editor.commit();
        // Each link preference defaults to false. A linked toggle's own change listener fires only
        // when setChecked actually flips its state, so toggles that already match trigger nothing.
        if (p.getBoolean("pref_linked_system_ring", false)) {
            this.fragment.ringerLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_system_notification", false)) {
            this.fragment.notifLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_system_media", false)) {
            this.fragment.mediaLockToggle.setChecked(isChecked);
        }
    }
}
