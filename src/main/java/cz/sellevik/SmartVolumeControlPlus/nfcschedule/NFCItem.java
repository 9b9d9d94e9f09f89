package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;

import java.util.ArrayList;

/**
 * NFC rule kept in a profile's nfcItems list. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
public class NFCItem implements Parcelable {

	public int id = -1;
	public String name = "";
	public String tagId = "";
	
	public String extraData = "";
	public boolean enabled = true;
	
	public NFCItem() {
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: int, three strings, then enabled as a boxed
	 * value that is unboxed here.
	 */
	NFCItem(Parcel in) {
		id = in.readInt();
		name = in.readString();
		tagId = in.readString();
		extraData = in.readString();
		enabled = (Boolean) in.readValue(null);
	}
	
	public static final Parcelable.Creator CREATOR = new NFCItemCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(tagId);
		dest.writeString(extraData);
		dest.writeValue(enabled);
	}

	/**
	 * Returns the name of the first profile holding a rule with the same tagId, or null. With
	 * skipProfileId set and skipItemId -1, that whole profile is skipped. With both set, only rule
	 * skipItemId inside profile skipProfileId is skipped. With both -1, every rule is checked.
	 */
	public static String findOverlappingName(Context c, NFCItem item, ArrayList<Profile> profiles, int skipProfileId, int skipItemId) {
		for(Profile p : profiles) {
			if(skipItemId == -1 && skipProfileId != -1 && skipProfileId == p.profileId){
				continue;
			}
			
			for(NFCItem i : p.nfcItems) {
				if((skipProfileId != -1 && skipProfileId == p.profileId) && (skipItemId != -1 && skipItemId == i.id)) {
					continue;
				}
				
				if(item.sameTag(c, i)) {
					return p.profileName;
				}
			}
		}
		return null;
	}

	/**
	 * Only tagId is compared, and n.tagId must not be null. The context is not used.
	 */
	public boolean sameTag(Context c, NFCItem n) {
		return n.tagId.equals(tagId);
	}

	/**
	 * Skips rules with the item's own id, so an edited item does not match itself. An
	 * SQLiteException while reading profiles ends up returning false.
	 */
	public static boolean showOverlapWarning(Context c, NFCItem item) {
		try {
			for(Profile p : ProfileDatabase.getProfiles(c)) {
				for(NFCItem n : p.nfcItems) {
					if(item.id == n.id) {
						continue;
					}
					
					if(item.sameTag(c, n)) {
						StringBuilder sb = new StringBuilder();
						sb.append(c.getString(R.string.pref_profiles_nfc_overlapped_toggle_global_msg));
						sb.append(" ").append(p.profileName);
						
						Toast.makeText(c, sb, Toast.LENGTH_LONG).show();
						
						return true;
					}
				}
			}
		} catch (SQLiteException e) {
			
		}
		
		return false;
	}

	/**
	 * With toggle set, only this item inside the profile is excluded; otherwise every profile is
	 * checked.
	 */
	public static boolean showOverlapToggleWarning(Context c, Profile profile, NFCItem item, boolean toggle) {
		try {
			ArrayList<Profile> profiles = ProfileDatabase.getProfiles(c);
			String overlappingProfileName = null;
			
			if(toggle){
				overlappingProfileName = findOverlappingName(c, item, profiles, profile.profileId, item.id);
			} else {
				overlappingProfileName = findOverlappingName(c, item, profiles, -1, -1);
			}
			
			if(overlappingProfileName != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(c.getString(R.string.pref_profiles_nfc_overlapped_toggle_global_msg));
				sb.append(" ").append(overlappingProfileName);
				Toast.makeText(c, sb, Toast.LENGTH_LONG).show();
				
				return true;
			}
		} catch (SQLiteException e) {
			
		}
		
		return false;
	}
	
	/**
	 * Uses identity (!=), so only the very same object is skipped; a separate copy with the same
	 * tag counts as a duplicate.
	 */
	public static boolean hasDuplicateTag(Context c, NFCItem item, ArrayList<NFCItem> list) {
		for(NFCItem i : list) {
			if(item != i && item.sameTag(c, i)) return true;
		}
		
		return false;
	}

}
