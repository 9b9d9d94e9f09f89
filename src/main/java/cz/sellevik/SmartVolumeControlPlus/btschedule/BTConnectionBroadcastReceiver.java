package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.RaiseVolumeInActivity;
import cz.sellevik.SmartVolumeControlPlus.VolumeUtils;

import java.util.ArrayList;

/**
 * Switches the profile when a saved Bluetooth device connects (ACL_CONNECTED): the first enabled
 * item, in stored order, whose address is the device's applies its profile, and the device and
 * profile are kept as bt_last_bt / bt_last_profile for BTOverviewListFragment. Nothing happens
 * while "pref_bt_service_enable" is off (default on, as in ControlsFragment).
 */
public class BTConnectionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);

        if (!shared.getBoolean("pref_bt_service_enable", true)
                || !BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }

        int currentId = shared.getInt("pref_profile_id", 1);
        ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);

        for (Profile profile : profiles) {
            for (BTItem item : profile.bluetoothDevices) {
                if (item.enabled && device.getAddress().equalsIgnoreCase(item.mac)) {
                    // As with Wi-Fi, the first match ends the search, even when its profile is
                    // already active.
                    if (profile.profileId != currentId) {
                        profile.apply(context, false);
                        RaiseVolumeInActivity.cancelRaiseVolumeIn(context);
                        VolumeUtils.playChangeProfileSound(context);

                        SharedPreferences.Editor editor = shared.edit();
                        editor.putString("bt_last_bt", item.name);
                        editor.putString("bt_last_profile", profile.profileName);
                        editor.commit();

                        context.sendBroadcast(new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION"));
                    }
                    return;
                }
            }
        }
    }
}
