/*
 * Stores the timers switch under pref_timer_service_enable through the editor the fragment
 * provides. Both states then call NextTimerFinder.scheduleNextTimer with the activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class TimersToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;
    private final SharedPreferences.Editor edit;

    TimersToggleListener(ControlsFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        edit = editor;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // Skipped while the fragment restores selections, so restoring neither writes the
        // preference nor calls scheduleNextTimer.
        if (fragment.restoringSelection) {
            return;
        }
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - timers", "click", Long.valueOf(0L));
        // Both branches store the new switch state with a synchronous commit, then arm the next
        // timer alarm or cancel it.
        if (flag) {
            edit.putBoolean("pref_timer_service_enable", true);
            edit.commit();
            // commit writes synchronously, so the preference is already stored when
            // scheduleNextTimer runs.
            NextTimerFinder.scheduleNextTimer(fragment.getActivity());
            return;
        } else {
            edit.putBoolean("pref_timer_service_enable", false);
            edit.commit();
            NextTimerFinder.scheduleNextTimer(fragment.getActivity());
            return;
        }
    }
}
