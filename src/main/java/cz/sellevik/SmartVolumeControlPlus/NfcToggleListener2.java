package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1WifiProfilesToggleProvider;

class NfcToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    final ProfilesFragment fragment;
    private final SharedPreferences.Editor editor;

    NfcToggleListener2(ProfilesFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    /**
     * Stores the NFC enable flag, then sends the new state to the widgets; all of it is skipped
     * while suppressToggles is set.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!this.fragment.suppressToggles) {
            com.google.a.a.a.ao.a(this.fragment.context).a(AppUtils.trackingId).a("Button", "ProfilesFragment - NFC toggle", "click", Long.valueOf(0L));
            if (isChecked) {
                this.editor.putBoolean("pref_nfc_service_enable", true);
                this.editor.commit();
            } else {
                this.editor.putBoolean("pref_nfc_service_enable", false);
                this.editor.commit();
            }
            // Widgets are updated after the commit, so they get the same state that was just
            // stored.
            Widget1x1WifiProfilesToggleProvider.updateState(this.fragment.getActivity(), isChecked);
            Widget4x4BigControllerProvider.updateWifiToggle(this.fragment.getActivity(), isChecked);
        }
    }
}
