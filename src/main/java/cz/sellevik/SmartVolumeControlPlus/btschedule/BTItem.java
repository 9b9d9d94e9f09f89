/*
 * Holds one device entry and the checks for another enabled item with the same mac: matchesItem
 * compares two items, isOverlapping scans a list and findOverlappingProfile scans profiles with
 * optional exclusions. isEnabledElsewhere and hasActiveDuplicate load all profiles from
 * ProfileDatabase and warn with a toast naming the profile that holds the match. Parcelling goes
 * through writeToParcel and the Parcel constructor, which must keep the same field order.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;

import java.util.ArrayList;

/**
 * A Bluetooth device kept in a profile's bluetoothDevices list. Two items match by mac address;
 * disabled items never match. The mac "-2" marks the "elsewhere" entry. Passed between screens
 * under the extra "extra_bt".
 */
public class BTItem implements Parcelable {

	/**
	 * -1 is also the value findOverlappingProfile treats as no item id.
	 */
	public int id = -1;
	public String name = "";
	public String mac = "";
	public boolean enabled = true;

	public BTItem() {
	}

	/**
	 * Reads in the order writeToParcel writes: id, name, mac, enabled.
	 */
	BTItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		mac = in.readString();
		// enabled travels as an int, 1 for true, matching the writeInt in writeToParcel.
		enabled = in.readInt() == 1;
	}

	public static final Parcelable.Creator<BTItem> CREATOR = new BTItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(mac);
		dest.writeInt(enabled ? 1 : 0);
	}

	@Override
	public String toString() {
		// The name alone, so any list that shows toString shows the device name.
		return name;
	}

	public boolean matchesItem(BTItem other) {
		// Both items must be enabled and the mac non-null; two enabled items with mac "-2" match
		// each other, so elsewhere entries count as duplicates too.
		return enabled && other.enabled && mac != null && mac.equals(other.mac);
	}

	/**
	 * True when another item of the list (not the same object) matches the item.
	 */
	public static boolean isOverlapping(Context context, BTItem item, ArrayList list) {
		for (Object o : list) {
			// Identity, not equality, excludes the item itself, so an equal copy in the list still
			// counts; every element must be a BTItem for the cast.
			if (o != item && item.matchesItem((BTItem) o)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the name of the first profile holding a matching item, or null. With profileId set
	 * and itemId -1 that whole profile is skipped; with both set only item itemId of that profile.
	 */
	public static String findOverlappingProfile(Context context, BTItem item, ArrayList profiles, int profileId, int itemId) {
		for (Object o : profiles) {
			Profile p = (Profile) o;
			if (itemId == -1 && profileId != -1 && profileId == p.profileId) continue;
			for (BTItem other : p.bluetoothDevices) {
				// The item id is compared only inside the excluded profile, so an item with the
				// same id in another profile is still checked.
				if (profileId != -1 && profileId == p.profileId && itemId != -1 && itemId == other.id) continue;
				if (item.matchesItem(other)) {
					return p.profileName;
				}
			}
		}
		return null;
	}

	/**
	 * Shows a toast and returns true when the item is enabled in another profile. With toggle set
	 * only this item of profile is excluded, otherwise every profile is checked. A database error
	 * gives false.
	 */
	public static boolean isEnabledElsewhere(Context context, Profile profile, BTItem item, boolean toggle) {
		try {
			ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
			// With toggle false no entry is skipped, so any stored enabled item with the same mac,
			// the item's own stored copy included, counts as a conflict.
			String name = toggle ? findOverlappingProfile(context, item, profiles, profile.profileId, item.id)
					: findOverlappingProfile(context, item, profiles, -1, -1);
			if (name != null) {
				Toast.makeText(context, context.getString(R.string.pref_profiles_bt_overlapped_toggle_global_msg) + " " + name,
						Toast.LENGTH_LONG).show();
				return true;
			}
		} catch (SQLiteException e) {
		}
		return false;
	}

	/**
	 * Like isEnabledElsewhere over every profile, skipping entries with the item's own id.
	 */
	public static boolean hasActiveDuplicate(Context context, BTItem item) {
		try {
			for (Profile p : ProfileDatabase.getProfiles(context)) {
				for (BTItem other : p.bluetoothDevices) {
					// Ids are compared across all profiles, so an item in another profile with the
					// same id is skipped as well.
					if (other.id != item.id && item.matchesItem(other)) {
						Toast.makeText(context, context.getString(R.string.pref_profiles_bt_overlapped_toggle_global_msg) + " " + p.profileName,
								Toast.LENGTH_LONG).show();
						return true;
					}
				}
			}
		} catch (SQLiteException e) {
		}
		return false;
	}
}
