/*
 * Opens OverviewActivity from the controls screen after clearing the static
 * MainTabsActivity.finishOnLeave flag. Nothing here sets the flag back.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.view.View;

class OverviewClickListener implements View.OnClickListener {

    final ControlsFragment fragment;

    OverviewClickListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        MainTabsActivity.finishOnLeave = false;
        fragment.startActivity(new Intent(fragment.getActivity(), cz.sellevik.SmartVolumeControlPlus.OverviewActivity.class));
    }
}
