/*
 * Handles the Wi-Fi-profiles switch. It stores the new state under pref_wifi_service_enable and
 * pushes the same state to the 1x1 Wi-Fi toggle widget.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1WifiProfilesToggleProvider;

class WifiToggleListener2 implements CompoundButton.OnCheckedChangeListener{
    final ProfilesFragment fragment;
    /**
     * The editor is supplied by the caller, and each change is written through it with a
     * synchronous commit().
     */
    private final SharedPreferences.Editor editor;

    WifiToggleListener2(ProfilesFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        this.editor = editor;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While fragment.updatingToggles is true the change is ignored: nothing is tracked, stored
        // or sent to the widget.
        if (fragment.updatingToggles)
            return;
        // Send a click event.
        com.google.a.a.a.ao.a(fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - WIFI toggle", "click", (long)0);
        // Both branches store isChecked itself: checking the switch writes true and unchecking it
        // writes false.
        if (isChecked)
        {
            editor.putBoolean("pref_wifi_service_enable", true);
            editor.commit();
        }
        else
        {
            editor.putBoolean("pref_wifi_service_enable", false);
            editor.commit();
        }
        // The widget is updated after the commit, so the stored preference already holds the new
        // state.
        Widget1x1WifiProfilesToggleProvider.updateState(fragment.getActivity(), isChecked);
    }
}
