package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class CalendarToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    final ProfilesFragment fragment;
    private final SharedPreferences.Editor editor;

    CalendarToggleListener2(ProfilesFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    /**
     * Stores the calendar enable flag on each change unless updatingToggles is set, so setting the
     * switch from code neither writes the preference nor sends a tracking event.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!this.fragment.updatingToggles) {
            com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - Calender toggle", "click", Long.valueOf(0L));
            if (isChecked) {
                this.editor.putBoolean("pref_calender_service_enable", true);
                this.editor.commit();
            } else {
                this.editor.putBoolean("pref_calender_service_enable", false);
                this.editor.commit();
            }
        }
    }
}
