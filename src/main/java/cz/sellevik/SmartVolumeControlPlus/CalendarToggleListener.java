/*
 * Handles the calendar switch on the controls screen by storing its checked state under
 * pref_calender_service_enable with a synchronous commit on the editor the fragment provides.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class CalendarToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;
    private final SharedPreferences.Editor edit;

    CalendarToggleListener(ControlsFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        edit = editor;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // While the fragment is restoring selections, the change is dropped and no preference is
        // written.
        if (fragment.restoringSelection) {
            return;
        }
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - calenders", "click", Long.valueOf(0L));
        // The boolean that commit returns is not checked.
        if (flag) {
            edit.putBoolean("pref_calender_service_enable", true);
            edit.commit();
            return;
        } else {
            edit.putBoolean("pref_calender_service_enable", false);
            edit.commit();
            return;
        }
    }
}
