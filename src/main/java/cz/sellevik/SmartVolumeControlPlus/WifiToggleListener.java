/*
 * Stores the Wi-Fi switch under pref_wifi_service_enable through the editor the fragment provides.
 * It mirrors the state on the 1x1 Wi-Fi widget and the 4x4 controller widget.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1WifiProfilesToggleProvider;

class WifiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;
    private final SharedPreferences.Editor edit;

    WifiToggleListener(ControlsFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        edit = editor;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // Ignored while the fragment restores selections, so the preference and both widgets stay
        // unchanged.
        if (fragment.restoringSelection) {
            return;
        }
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - WIFI toggle", "click", Long.valueOf(0L));
        if (flag) {
            edit.putBoolean("pref_wifi_service_enable", true);
            edit.commit();
        } else {
            edit.putBoolean("pref_wifi_service_enable", false);
            edit.commit();
        }
        // Both widget updates run for either state, after the commit.
        Widget1x1WifiProfilesToggleProvider.updateState(fragment.getActivity(), flag);
        Widget4x4BigControllerProvider.updateWifiToggle(fragment.getActivity(), flag);
    }
}
