/*
 * Handles the Bluetooth switch on the controls screen. It stores the switch state under
 * pref_bt_service_enable through the editor the fragment passes in, then pushes the same state to
 * the 1x1 Bluetooth widget.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1BtProfilesToggleProvider;

class BluetoothToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;
    private final SharedPreferences.Editor edit;

    BluetoothToggleListener(ControlsFragment fragment, SharedPreferences.Editor editor) {
        this.fragment = fragment;
        edit = editor;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // While the fragment's restoringSelection flag is set, the change is dropped, so nothing
        // is stored and the widget is left alone.
        if (fragment.restoringSelection) {
            return;
        }
        com.google.a.a.a.ao.a(fragment.getActivity()).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Button", "ControlsFragment - BT toggle", "click", Long.valueOf(0L));
        if (flag) {
            edit.putBoolean("pref_bt_service_enable", true);
            edit.commit();
        } else {
            edit.putBoolean("pref_bt_service_enable", false);
            edit.commit();
        }
        // Runs for both states, so the widget matches the value just committed.
        Widget1x1BtProfilesToggleProvider.updateState(fragment.getActivity(), flag);
    }
}
