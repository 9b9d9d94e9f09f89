/*
 * Handles the master volume lock switch. It stores the lock state, shows or hides the seven
 * per-stream lock toggles, passes the state to two widget providers, and may open the lock
 * tutorial.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1VolumeLockToggleProvider;

class VolumeLockCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VolumeFragment fragment;


    VolumeLockCheckListener(VolumeFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean("volume_lock", isChecked);
        editor.commit();
        // View.GONE takes the per-stream toggles out of the layout instead of only hiding them.
        // Their stored per-stream preferences are not changed either way.
        if (isChecked) {
            this.fragment.ringerLockToggle.setVisibility(View.VISIBLE);
            this.fragment.notifLockToggle.setVisibility(View.VISIBLE);
            this.fragment.mediaLockToggle.setVisibility(View.VISIBLE);
            this.fragment.alarmLockToggle.setVisibility(View.VISIBLE);
            this.fragment.systemLockToggle.setVisibility(View.VISIBLE);
            this.fragment.incallLockToggle.setVisibility(View.VISIBLE);
            this.fragment.btLockToggle.setVisibility(View.VISIBLE);
        } else {
            this.fragment.ringerLockToggle.setVisibility(View.GONE);
            this.fragment.notifLockToggle.setVisibility(View.GONE);
            this.fragment.mediaLockToggle.setVisibility(View.GONE);
            this.fragment.alarmLockToggle.setVisibility(View.GONE);
            this.fragment.systemLockToggle.setVisibility(View.GONE);
            this.fragment.incallLockToggle.setVisibility(View.GONE);
            this.fragment.btLockToggle.setVisibility(View.GONE);
        }
        // Both widget providers are updated when the lock turns on and when it turns off, so they
        // match the preference just committed.
        Widget1x1VolumeLockToggleProvider.updateState(this.fragment.getActivity(), isChecked);
        Widget4x4BigControllerProvider.updateLockToggle(this.fragment.getActivity(), isChecked);
        // The tutorial opens only when the lock turns on and pref_volume_lock_tutor_enabled is
        // true, which is its default when it was never set. TutorDisableListener sets it to false.
        if (p.getBoolean("pref_volume_lock_tutor_enabled", true) && isChecked) {
            this.fragment.showLockTutorialDialog();
        }
    }
}
