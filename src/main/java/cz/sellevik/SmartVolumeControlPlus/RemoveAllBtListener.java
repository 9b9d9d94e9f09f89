/*
 * Handles the remove-all-Bluetooth button. It asks btManager to confirm deleting every entry, but
 * only when its list holds items.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class RemoveAllBtListener implements View.OnClickListener{
    final ProfilesFragment fragment;

    RemoveAllBtListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - remove all bt", "click", (long)0);

        RateDialogHelper.recordLaunch(fragment.context);
        // With an empty list nothing is asked, so no confirmation appears for an empty list.
        if (!fragment.btManager.getItems().isEmpty())
            fragment.btManager.confirmDeleteAll();
    }
}
