/*
 * Keeps the pref_nfc_service_enable preference in step with a switch, writing through the editor
 * handed in by the fragment.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class NfcToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    final ProfilesFragment fragment;
    private final SharedPreferences.Editor editor;

    NfcToggleListener2(ProfilesFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    /**
     * Stores the NFC enable flag (no widget shows it); skipped while updatingToggles is set.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While the fragment's updatingToggles is true, changes are ignored, so setting the switch
        // from stored values does not write them back.
        if (!this.fragment.updatingToggles) {
            com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - NFC toggle", "click", Long.valueOf(0L));
            if (isChecked) {
                this.editor.putBoolean("pref_nfc_service_enable", true);
                // commit writes synchronously, so the flag is stored before the handler returns.
                this.editor.commit();
            } else {
                this.editor.putBoolean("pref_nfc_service_enable", false);
                this.editor.commit();
            }
        }
    }
}
