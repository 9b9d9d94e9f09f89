/*
 * Saves the notification lock state and copies it to the ring, media and system lock toggles whose
 * "pref_linked_notification_*" preference is on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class NotificationLockCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VolumeFragment fragment;


    NotificationLockCheckListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean("volume_lock_notif", isChecked);
        editor.commit();
        // The link preferences default to false. A linked toggle's own change listener runs only
        // if setChecked changes its state, so toggles that already match trigger nothing.
        if (p.getBoolean("pref_linked_notification_ring", false)) {
            this.fragment.ringerLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_notification_media", false)) {
            this.fragment.mediaLockToggle.setChecked(isChecked);
        }
        if (p.getBoolean("pref_linked_notification_system", false)) {
            this.fragment.systemLockToggle.setChecked(isChecked);
        }
    }
}
