/*
 * Saves the media lock state and copies it to the ring, notification and system lock toggles whose
 * "pref_linked_media_*" preference is on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class MediaLockCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VolumeFragment fragment;


    MediaLockCheckListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean("volume_lock_media", isChecked);
        editor.commit();
        // Each link preference defaults to false, so no toggle changes unless linking was turned
        // on. setChecked fires a toggle's own change listener only when its state actually
        // changes, so toggles that already match are left alone.
        if (p.getBoolean("pref_linked_media_ring", false)) {
            this.fragment.ringerLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_media_notification", false)) {
            this.fragment.notifLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_media_system", false)) {
            this.fragment.systemLockToggle.setChecked(isChecked);
        }
    }
}
