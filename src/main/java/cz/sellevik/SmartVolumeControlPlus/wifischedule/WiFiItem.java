/*
 * Holds one saved Wi-Fi network and checks it for clashes with the networks stored in profiles.
 * Items travel between activities as Parcelables. Every overlap check goes through matchesItem,
 * which compares either SSIDs or MACs depending on the "pref_wifi_change_by" preference. The
 * static helpers load profiles from ProfileDatabase, walk each profile's wifiNetworks and stop at
 * the first match.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;

import java.util.ArrayList;

public class WiFiItem implements Parcelable {
	public int networkId = -1;
	public String ssid = "";
	public String bssid = "";
	public int sortOrder = -1;
	public boolean enabled = true;

	public WiFiItem() {
		
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them; sortOrder is not in the parcel and
	 * keeps its default of -1.
	 */
	WiFiItem(Parcel in) {
		networkId = in.readInt();
		ssid = in.readString();
		bssid = in.readString();
		enabled = (Boolean) in.readValue(null);
	}
	
	@Override
	public String toString() {
		return ssid; 
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(networkId);
		dest.writeString(ssid);
		dest.writeString(bssid);
		dest.writeValue(enabled);
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild items from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new WifiItemCreator();
	
	/**
	 * Returns the name of the first profile holding an item that matchesItem accepts, or null.
	 * Passing the item's own profileId and networkId excludes just that entry: checking network 7
	 * of profile 3 still compares it with the rest of profile 3. Passing -1 for both compares
	 * against everything. Every element of profiles must be a Profile.
	 */
	public static String findOverlappingProfileName(Context context, WiFiItem wiFiItem, ArrayList profiles, int profileId, int networkId) {
		for (Profile p2 : (ArrayList<Profile>) profiles) {

			// without a network id the given profile is skipped as a whole
			if ((networkId == -1) && (profileId != -1) && (profileId == p2.profileId)) continue;

			for (WiFiItem w2 : p2.wifiNetworks) {

				if ((profileId != -1) && (profileId == p2.profileId) && (networkId != -1) && (networkId == w2.networkId))
					continue;

				if (wiFiItem.matchesItem(context, w2)) {
					return p2.profileName;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * With useProfile set, p must be non-null. A database error is swallowed and reported as no
	 * overlap.
	 */
	public static boolean showOverlapWarning(Context context, Profile p, WiFiItem w, boolean useProfile) {
		try {
			ArrayList profiles = ProfileDatabase.getProfiles(context);
			
			String firstOverlappedProfileName = null;
			
			if (useProfile) {
				firstOverlappedProfileName = WiFiItem.findOverlappingProfileName(context, w,  profiles, p.profileId, w.networkId);
			} else {
				firstOverlappedProfileName = WiFiItem.findOverlappingProfileName(context, w,  profiles, -1, -1);
			}
			
			if (firstOverlappedProfileName != null) {
				Toast.makeText(context, context.getString(R.string.pref_profiles_wifi_overlapped_toggle_global_msg)+" "+firstOverlappedProfileName, Toast.LENGTH_LONG).show();
				return true;
			}

			return false;
		} catch (SQLiteException sqe) {

		}
		
		return false;
	}

	/**
	 * Unlike findOverlappingProfileName, this skips every item with the same networkId in any
	 * profile, not only in one.
	 */
	public static boolean showOverlapToast(Context context, WiFiItem w) {
		try {
			ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
			for (Profile p2 : profiles) {
				for (WiFiItem w2 : p2.wifiNetworks) {
					if (w.networkId != w2.networkId) {
						if (w.matchesItem(context, w2)) {
							Toast.makeText(context, context.getString(R.string.pref_profiles_wifi_overlapped_toggle_global_msg)+" "+p2.profileName, Toast.LENGTH_LONG).show();
							return true;
						}
					}
				}
			}
			return false;
		} catch (SQLiteException sqe) {

		}
		return false;
	}
	
	/**
	 * Both items must be enabled. The comparison is an exact String.equals, so w2's compared field
	 * must be non-null, while a null field here only gives false.
	 */
	public boolean matchesItem(Context context, WiFiItem w2) {

		if (!this.enabled) return false;
		if (!w2.enabled) return false;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean checkAgainstMacAddress = sp.getBoolean("pref_wifi_change_by", false);
		
		if (checkAgainstMacAddress) {
			return w2.bssid.equals(bssid);
		} else {
			return w2.ssid.equals(ssid);
		}
	}
	
	/**
	 * Skips w only by reference; a distinct item with equal fields in the list still counts as an
	 * overlap.
	 */
	public static boolean hasOverlap(Context context, WiFiItem w, ArrayList wifiList) {
		for (Object o : wifiList) {
			WiFiItem w2 = (WiFiItem) o;
			if (w != w2) {
				if (w.matchesItem(context, w2)) {
					return true;
				}
			}
		}
		return false;
	}
}
