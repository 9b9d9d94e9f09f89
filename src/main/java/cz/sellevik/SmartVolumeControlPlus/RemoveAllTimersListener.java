/*
 * Reports the click, records a launch with RateDialogHelper, then asks the timers manager for a
 * clear-all confirmation.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class RemoveAllTimersListener implements View.OnClickListener {

    final ProfilesFragment fragment;

    RemoveAllTimersListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - remove all timer", "click", Long.valueOf(0L));
        RateDialogHelper.recordLaunch(fragment.context);

        // With no timers nothing more happens, so no confirmation appears for an empty list.
        if(!fragment.timersManager.getTimers().isEmpty()) {
            fragment.timersManager.confirmClearAll();
        }
    }
}
