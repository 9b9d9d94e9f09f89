/*
 * Saves the ring lock state and copies it to the media, notification and system lock toggles whose
 * "pref_linked_ring_*" preference is on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class RingLockCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VolumeFragment fragment;


    RingLockCheckListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean("volume_lock_ring", isChecked);
        editor.commit();
        // The link preferences default to false. setChecked notifies a toggle's own change
        // listener only when its state changes, so toggles that already match cause no further
        // writes.
        if (p.getBoolean("pref_linked_ring_media", false)) {
            this.fragment.mediaLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_ring_notification", false)) {
            this.fragment.notifLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_ring_system", false)) {
            this.fragment.systemLockToggle.setChecked(isChecked);
        }
    }
}
