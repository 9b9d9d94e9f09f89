/*
 * A circular area (centre latitude and longitude plus a radius) linked to a profile by profileId,
 * with an active flag; it can be copied and sent through a Parcel via ProfileLocationCreator.
 * overlaps tests two active areas by comparing the distance between centres with the sum of the
 * radii. The static helpers run that test over a list or over every profile loaded from
 * ProfileDatabase, and two of them show a Toast naming the first matching profile. A
 * SQLiteException is caught and the result is reported as no overlap.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import java.util.ArrayList;

public class ProfileLocation implements Parcelable {
	public int profileId = -1;
	public String label = "";
	public double latitude = -1;
	public double longitude = -1;
	/**
	 * Compared in metres against Location.distanceTo in overlaps; -2 is a special value there.
	 */
	public int radius = 0;

	public boolean active = true;

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Copies all six fields into a new object.
	 */
	public ProfileLocation(ProfileLocation location) {

		this.profileId = location.profileId;
		this.label = location.label;
		this.latitude = location.latitude;
		this.longitude = location.longitude;
		this.radius = location.radius;
		this.active = location.active;
	}

	public ProfileLocation() {
	}

	/**
	 * Returns false if either area is inactive. Otherwise, for centres 150 m apart, radii 100 and
	 * 60 overlap (150 <= 160) and radii 40 and 60 do not.
	 */
	public boolean overlaps(ProfileLocation location) {
		boolean result = false;

		if (active && location.active) {

			Location here = new Location("");
			here.setLatitude(latitude);
			here.setLongitude(longitude);

			Location other = new Location("");
			other.setLatitude(location.latitude);
			other.setLongitude(location.longitude);

			// Two locations both with radius -2 are always treated as overlapping
			if (radius != -2 || location.radius != -2) {
				if (here.distanceTo(other) <= (radius + location.radius)) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns the name of the first profile, in list order, that has a location overlapping the
	 * given one, or null. With only a profile id (location id -1), that whole profile is skipped.
	 * With both ids, only that profile's locations whose profileId equals locationIdBlacklist are
	 * skipped. With profile id -1, nothing is skipped.
	 */
	public static String findOverlappingProfileName(ProfileLocation location, ArrayList<Profile> profiles, int profileIdBlackList, int locationIdBlacklist) {
		// Iterate over all locations to find if overlap other location
		for (Profile p : profiles) {
			// Comparing with itself
			if (locationIdBlacklist == -1 && profileIdBlackList != -1) {
				if (profileIdBlackList == p.profileId) {
					continue;
				}
			}
			for (ProfileLocation compare : p.locations) {
				// Comparing with itself
				if (profileIdBlackList != -1) {
					if (profileIdBlackList == p.profileId && locationIdBlacklist != -1) {
						if (locationIdBlacklist == compare.profileId) {
							continue;
						}
					}
				}
				if (location.overlaps(compare)) {
					return p.profileName;
				}
			}
		}
		return null;
	}

	/**
	 * Skips only the identical object (==), not an equal copy; returns true at the first overlap
	 * and false for an empty list. It shows nothing itself.
	 */
	public static boolean warnIfOverlapping(ProfileLocation location, ArrayList<ProfileLocation> locations) {
		boolean result = false;
		// Iterate over all locations to find if overlap other location
		for (ProfileLocation l : locations) {
			if (location == l) {
				continue;
			}
			if (location.overlaps(l)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns true exactly when a Toast was shown. A checked toggle excludes the profile and
	 * location by the rules of findOverlappingProfileName; an unchecked one compares against every
	 * stored location.
	 */
	public static boolean showOverlapWarningIfAny(Context context, Profile profile, ProfileLocation location, boolean toggleState) {
		// Check whether some location in some profile is not overlapping
		try {
			ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);

			String name = null;
			// If the toggle is checked
			if (toggleState == true) {
				name = ProfileLocation.findOverlappingProfileName(location, profiles, profile.profileId, location.profileId);
			} else {
				name = ProfileLocation.findOverlappingProfileName(location, profiles, -1, -1);
			}

			if (name != null) {
				StringBuilder msg = new StringBuilder();
				msg.append(context.getString(R.string.pref_profiles_locations_overlapped_toggle_global_msg));
				// The message is the string resource, a space, and the overlapping profile's name.
				msg.append(" ").append(name);
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
				toast.show();
				return true;
			}

		} catch (SQLiteException e) {

		}
		// Also reached after a SQLiteException, which counts as no overlap.
		return false;
	}

	/**
	 * Skips every stored location whose profileId equals the given location's, then toasts the
	 * name of the first profile with an overlapping location and returns true.
	 */
	public static boolean showGlobalOverlapWarning(Context context, ProfileLocation location) {
		// Check whether some location in some profile is not overlapping
		try {
			ArrayList<Profile> profiles = ProfileDatabase.getProfiles(context);
			// Check overlaping locations in another profiles
			for (Profile p : profiles) {
				for (ProfileLocation pl : p.locations) {
					// Compare with itself
					if (location.profileId == pl.profileId) {
						continue;
					}
					// Compare
					if (location.overlaps(pl)) {
						StringBuilder msg = new StringBuilder();
						msg.append(context.getString(R.string.pref_profiles_locations_overlapped_toggle_global_msg));
						msg.append(" ").append(p.profileName);
						Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
						toast.show();

						return true;

					}

				}
			}
		} catch (SQLiteException e) {

		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ProfileLocation> CREATOR = new ProfileLocationCreator();

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other corrupts every field after the change.
	 */
	ProfileLocation(Parcel source) {
		profileId = source.readInt();
		label = source.readString();
		latitude = source.readDouble();
		longitude = source.readDouble();
		radius = source.readInt();
		// writeToParcel boxes active with writeValue, so it comes back as a Boolean and is unboxed
		// here.
		active = (Boolean) source.readValue(null);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(profileId);
		dest.writeString(label);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(radius);
		dest.writeValue(active);
	}

}

/**
 * Builds instances through the package-private Parcel constructor; exposed as
 * ProfileLocation.CREATOR.
 */
class ProfileLocationCreator implements Parcelable.Creator<ProfileLocation> {
	public ProfileLocation createFromParcel(Parcel source) {
		return new ProfileLocation(source);
	}

	public ProfileLocation[] newArray(int size) {
		return new ProfileLocation[size];
	}
}
