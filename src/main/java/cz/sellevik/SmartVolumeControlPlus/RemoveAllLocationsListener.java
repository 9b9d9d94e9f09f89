/*
 * Handles the remove-all-locations button. It clears the fragment's locationsManager when that
 * manager holds items.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class RemoveAllLocationsListener implements View.OnClickListener{
    final ProfilesFragment fragment;

    RemoveAllLocationsListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - remove all location", "click", (long)0);

        RateDialogHelper.recordLaunch(fragment.context);
        // Here clear() is called directly, with no confirmation step in this handler; an empty
        // list skips the call.
        if (!fragment.locationsManager.getItems().isEmpty())
            fragment.locationsManager.clear();
    }
}
