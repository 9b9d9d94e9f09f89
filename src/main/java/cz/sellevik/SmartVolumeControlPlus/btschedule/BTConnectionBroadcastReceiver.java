/*
 * onReceive checks the enable preference and action, then walks every profile's enabled items
 * once. A connecting device whose address matches returns at once, while an "elsewhere" item of a
 * non-current profile is only remembered as a fallback used after the walk finds no match.
 * switchTo makes the change in a fixed order: apply the profile, cancel a pending raise, play the
 * sound, store the last device and profile, then broadcast the profile change.
 */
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
 * item, in stored order, whose address is the device's applies its profile. When a device
 * disconnects (ACL_DISCONNECTED), or a connecting device matches no enabled item, a profile with
 * an enabled "elsewhere" item (mac "-2") applies instead, as WifiConnectionBroadcastReceiver does
 * for networks. The device and profile are kept as bt_last_bt / bt_last_profile for
 * BTOverviewListFragment. Nothing happens while "pref_bt_service_enable" is off (default on, as
 * in ControlsFragment).
 */
public class BTConnectionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        boolean connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction());

        if (!shared.getBoolean("pref_bt_service_enable", true)
                || !connected && !BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Without a device there is no address to compare, so nothing changes.
        if (device == null) {
            return;
        }

        // Profile 1 counts as current when no id is stored; the current profile is never applied
        // again.
        int currentId = shared.getInt("pref_profile_id", 1);
        ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
        Profile elsewhereProfile = null;
        BTItem elsewhereItem = null;

        // On a disconnect the address test is never true because it requires connected, so only an
        // elsewhere item can apply.
        for (Profile profile : profiles) {
            for (BTItem item : profile.bluetoothDevices) {
                if (!item.enabled) {
                    continue;
                }
                // Of several "elsewhere" items, the last one scanned wins, as with Wi-Fi.
                if ("-2".equals(item.mac)) {
                    // An elsewhere item of the current profile is skipped, so a disconnect while
                    // that profile is active changes nothing.
                    if (profile.profileId != currentId) {
                        elsewhereProfile = profile;
                        elsewhereItem = item;
                    }
                } else if (connected && device.getAddress().equalsIgnoreCase(item.mac)) {
                    // As with Wi-Fi, the first match ends the search, even when its profile is
                    // already active.
                    if (profile.profileId != currentId) {
                        switchTo(context, shared, profile, item);
                    }
                    return;
                }
            }
        }
        // Reached only when no address matched, since any match returns above, so the fallback
        // never overrides a matching device.
        if (elsewhereProfile != null) {
            switchTo(context, shared, elsewhereProfile, elsewhereItem);
        }
    }

    private static void switchTo(Context context, SharedPreferences shared, Profile profile, BTItem item) {
        profile.apply(context, false);
        // Any pending raise started from RaiseVolumeInActivity is cancelled once the new profile
        // is in place.
        RaiseVolumeInActivity.cancelRaiseVolumeIn(context);
        VolumeUtils.playChangeProfileSound(context);

        SharedPreferences.Editor editor = shared.edit();
        editor.putString("bt_last_bt", item.name);
        editor.putString("bt_last_profile", profile.profileName);
        // commit writes synchronously, so bt_last_bt and bt_last_profile are stored before the
        // broadcast below is sent.
        editor.commit();

        context.sendBroadcast(new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION"));
    }
}
