/*
 * Switches the active profile when Wi-Fi connects to a network listed in a profile, falling back
 * to a profile's elsewhere entry (bssid "-2") when no listed network matches. Disconnects and
 * Wi-Fi turning off are handed to WifiProfileSaveTask and WifiConnectedTask threads for
 * non-current elsewhere profiles. Profiles come from ProfileDatabase and the current id from
 * pref_profile_id, and the receiver does nothing while pref_wifi_service_enable is false. The two
 * static flags are shared by every instance of this receiver.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import cz.sellevik.SmartVolumeControlPlus.wifischedule.WiFiItem;

import java.util.ArrayList;

public class WifiConnectionBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set true when a listed network triggers a switch and false when the elsewhere profile is
     * applied.
     */
    static boolean wifiAutoSwitched = false;
    /**
     * While true, disconnect broadcasts start no new WifiProfileSaveTask.
     */
    static boolean switchPending = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // A single editor serves every branch, including the background tasks it is passed to.
        final SharedPreferences.Editor editor = shared.edit();

        if (!shared.getBoolean("pref_wifi_service_enable", true)) {
            return;
        }

        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            WifiManager wi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wi.getConnectionInfo();

            // Android may wrap the SSID in double quotes, which are stripped below so it compares
            // equal to stored names.
            String ssid = wifiInfo.getSSID();
            String bssid = wifiInfo.getBSSID();

            if (ssid != null) {
                ssid = ssid.replaceAll("\"", "");

                if (info.isConnected()) {
                    checkHelpCenterCache(context);

                    int currentId = shared.getInt("pref_profile_id", 1);
                    boolean analyzeBSSID = shared.getBoolean("pref_wifi_change_by", false);

                    ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
                    Profile elsewhereProfile = null;

                    // Profiles are scanned in database order and the first enabled match wins. A
                    // listed network of another profile applies that profile and returns; a match
                    // on the current profile returns with no change. Elsewhere entries of other
                    // profiles are only remembered, and the last one seen is kept.
                    for (Profile currentProfile : profiles) {
                        for (WiFiItem wifiItem : currentProfile.wifiNetworks) {
                            if (wifiItem.enabled) {
                                // "-2" marks the "elsewhere" entry used when no listed network matches
                                if (wifiItem.bssid != null && wifiItem.bssid.equals("-2") && currentProfile.profileId != currentId) {
                                    elsewhereProfile = currentProfile;
                                } else {
                                    // With pref_wifi_change_by false, networks match by SSID,
                                    // otherwise by BSSID; an elsewhere entry on the current
                                    // profile lands here and is compared like any other entry.
                                    if (!analyzeBSSID) {
                                        if (wifiItem.ssid.equals(ssid)) {
                                            if (currentProfile.profileId != currentId) {
                                                wifiAutoSwitched = true;
                                                applyProfile(context, currentProfile, true);
                                                editor.putString("wifi_last_wifi", wifiItem.ssid);
                                                editor.putString("wifi_last_profile", currentProfile.profileName);
                                                editor.commit();
                                            }

                                            return;
                                        }
                                    } else if (wifiItem.bssid != null && wifiItem.bssid.equals(bssid)) {
                                        if (currentProfile.profileId != currentId) {
                                            wifiAutoSwitched = true;
                                            applyProfile(context, currentProfile, true);
                                            editor.putString("wifi_last_wifi", wifiItem.ssid);
                                            editor.putString("wifi_last_profile", currentProfile.profileName);
                                            editor.commit();
                                        }

                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Reached only when no entry matched; wifi_last_wifi then gets the localized
                    // elsewhere label instead of an SSID.
                    if (elsewhereProfile != null) {
                        wifiAutoSwitched = false;
                        applyProfile(context, elsewhereProfile, true);
                        editor.putString("wifi_last_wifi", context.getString(R.string.location_wifi_elsewhere));
                        editor.putString("wifi_last_profile", elsewhereProfile.profileName);
                        editor.commit();
                    }
                } else {
                    ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
                    int currentId = shared.getInt("pref_profile_id", 1);

                    // Each enabled elsewhere entry of another profile starts a save task unless
                    // switchPending is set; reaching one on the current profile returns, but tasks
                    // already started keep running.
                    for (Profile currentProfile : profiles) {
                        for (WiFiItem wifiItem : currentProfile.wifiNetworks) {
                            if (wifiItem.enabled && wifiItem.bssid != null && wifiItem.bssid.equals("-2")) {
                                if (currentProfile.profileId != currentId) {
                                    if (!switchPending) {
                                        new Thread(new WifiProfileSaveTask(this, context, currentProfile, editor, wifiItem)).start();
                                    }
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // -1 is the default when the extra is missing; it never equals WIFI_STATE_DISABLED, so
            // such broadcasts do nothing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);

            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
                int currentId = shared.getInt("pref_profile_id", 1);

                for (Profile currentProfile : profiles) {
                    for (WiFiItem wifiItem : currentProfile.wifiNetworks) {
                        if (wifiItem.enabled && wifiItem.bssid != null && wifiItem.bssid.equals("-2")) {
                            if (currentProfile.profileId != currentId) {
                                String ssid = wifiItem.ssid;
                                new Thread(new WifiConnectedTask(this, context, currentProfile, editor, ssid)).start();
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public static void checkHelpCenterCache(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);

        // Once pref_help_center_cache_checked is true this does nothing. Otherwise a -1 time is
        // replaced by now, and the cache is refreshed when now is at least 7 days past or before
        // the stored time T: now at T+8 days or T-8 days refreshes, T+3 days does not.
        if (!shared.getBoolean("pref_help_center_cache_checked", false)) {
            long expiry = Timer.getCacheCheckTime(context);

            if (expiry == -1) {
                Timer.setCacheCheckTime(context, System.currentTimeMillis());
            } else if (expiry + 604800000L <= System.currentTimeMillis() ||
                    expiry - 604800000L >= System.currentTimeMillis()) {
                // more than 7 days away from the stored time
                HelpActivity.refreshHelpCenterCache(context);
            }
        }
    }

    /**
     * Calls cancelRaiseVolumeIn only when the profile id differs from pref_profile_id as read
     * before currentProfile.applyProfile runs, then plays the change sound and broadcasts
     * PROFILE_CHANGED_ALARM_ACTION.
     */
    final void applyProfile(Context context, Profile currentProfile, boolean updateWidgets) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        int oldProfileId = shared.getInt("pref_profile_id", 1);
        currentProfile.applyProfile(context, updateWidgets, null, false);

        if (currentProfile.profileId != oldProfileId) {
            RaiseVolumeInActivity.cancelRaiseVolumeIn(context);
        }

        VolumeUtils.playChangeProfileSound(context);
        Intent bintent = new Intent("cz.sellevik.Profile.PROFILE_CHANGED_ALARM_ACTION");
        context.sendBroadcast(bintent);

    }
}
