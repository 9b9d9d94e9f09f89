/*
 * Handles the remove-all-Wi-Fi button. It calls requestClear on the fragment's wifiManager only
 * when its list holds items.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class RemoveAllWifiListener implements View.OnClickListener{
    final ProfilesFragment fragment;

    RemoveAllWifiListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - remove all wifi", "click", (long)0);

        RateDialogHelper.recordLaunch(fragment.context);
        // An empty list skips requestClear, so nothing happens for it.
        if (!fragment.wifiManager.getItems().isEmpty())
            fragment.wifiManager.requestClear();
    }
}
