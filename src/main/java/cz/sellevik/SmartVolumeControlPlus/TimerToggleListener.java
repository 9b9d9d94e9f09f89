package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class TimerToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ProfilesFragment fragment;
    private final SharedPreferences.Editor editor;

    TimerToggleListener(ProfilesFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    /**
     * Writes the timer enable flag on each change unless updatingToggles is set, so calling
     * setChecked from code neither stores the flag nor sends a tracking event.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!this.fragment.updatingToggles) {
            com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - timer toggle", "click", Long.valueOf(0L));
            if (isChecked) {
                this.editor.putBoolean("pref_timer_service_enable", true);
                this.editor.commit();
            } else {
                this.editor.putBoolean("pref_timer_service_enable", false);
                this.editor.commit();
            }
            // arms the next timer alarm, or cancels it when switched off
            NextTimerFinder.scheduleNextTimer(this.fragment.context);
        }
    }
}
