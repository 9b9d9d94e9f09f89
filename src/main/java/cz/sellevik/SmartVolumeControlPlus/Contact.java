package cz.sellevik.SmartVolumeControlPlus;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.ArrayList;

/**
 * Only contactId, displayName, phoneNumbers, sourceKey and the selected, unlisted, checked and
 * starred flags go through a Parcel. photo, photoId, favorite, lastUsed, label, lookupUri and
 * contactType come back with the constructor defaults.
 */
public class Contact implements Parcelable, Comparable {
	public long contactId;
	public long photoId;
	public String displayName;
	public ArrayList<String> phoneNumbers;
	
	public Bitmap photo;
	
	public boolean checked;
	public boolean starred;
	public boolean favorite;
	public boolean unlisted;
	
	public int contactType;
	public boolean selected;
	
	public String lookupUri;

	public long lastUsed;
	
	public String label;
	public String sourceKey;
	
	public Contact()
	{
		contactId = -1;
		photoId = -1;
		checked = false;
		starred = false;
		favorite = false;
		unlisted = false;
		contactType = 0;
		selected = false;
		label = "";
		lastUsed = 0;
		
		lookupUri = null;
		
		displayName = "";
		phoneNumbers = new ArrayList<String>();
		
		photo = null;
	}
	
	/**
	 * The read order must match writeToParcel exactly: long, string, string list, string, then
	 * four ints for selected, unlisted, checked and starred.
	 */
	Contact(Parcel p)
	{
		this();
		contactId = p.readLong();
		displayName = p.readString();
		// Fills the empty list created by this(), which must not be null here.
		p.readStringList(phoneNumbers);
		sourceKey = p.readString();
		
		
		// Only 1 means true; any other int reads as false.
		int hiddenS = p.readInt();
		if (hiddenS == 1)
			selected = true;
		else
			selected = false;
		int hiddenU = p.readInt();
		if (hiddenU == 1)
			unlisted = true;
		else
			unlisted = false;
		int hiddenC = p.readInt();
		if (hiddenC == 1)
			checked = true;
		else
			checked = false;
		int hiddenSt = p.readInt();
		if (hiddenSt == 1)
			starred = true;
		else
			starred = false;
	}
	
	@Override
	public String toString() {
		
		return displayName;
	}
	
	@Override
	public int compareTo(Object argumentContact) {
		return compareSortOrder((Contact) argumentContact);
	}
	
	// sort order used by compareTo
	public int compareSortOrder(Contact argumentContact) {
		//contacts are sorted favorites first, then names alphabetically
				//e.g. [favorite1], [favorite2], [contact1], [contact2]

				// 1st: if this is selected and other contact is not, this contact is lower in the list
				if ( selected && !argumentContact.selected && !argumentContact.favorite)
					return -1;
				// 1st: if this is not selected and other contact is, other contact is lower in the list
				else if ( !selected && argumentContact.selected && !favorite)
					return 1;
				// 1st: a favorite contact goes before a selected one
				else if ( selected && !argumentContact.selected && argumentContact.favorite)
					return 1;
				// 1st: a favorite contact goes before a selected one
				else if ( !selected && argumentContact.selected && favorite)
					return -1;
				// 1st: if both contacts are selected, last used first (this one was used sooner than the other contact = lower in the list)
				else if ( selected && argumentContact.selected && (lastUsed > argumentContact.lastUsed))
					return -1;
				// 1st: if both contacts are selected, last used first (this one was used sooner than the other contact = lower in the list)
				else if ( selected && argumentContact.selected && (lastUsed < argumentContact.lastUsed))
					return 1;
				// 2nd: if this is favorite and other contact is not, this contact is lower in the list
				else if ( favorite && !argumentContact.favorite)
					return -1;
				// 2nd: if this is not favorite and other contact is, other contact is lower in the list
				else if ( !favorite && argumentContact.favorite)
					return 1;
				// 3rd: if names are defined for both contacts, contacts are sorted alphabetically
				else if (displayName != null)
				{
					// A contact without a name sorts before named ones. The final else gives the
					// same result from the other side.
					if ( argumentContact.displayName == null )
						return 1;
					else // 3rd: if names are defined for both contacts, contacts are sorted alphabetically
					{
						// Uses the default-locale Collator, so names sort by language rules rather
						// than raw character codes.
						return Collator.getInstance().compare(displayName,argumentContact.displayName);
					}
				}
				else // this.displayName == null
				{
					return -1;
				}
			}
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	/**
	 * Must stay public static and be named CREATOR for Parcel to rebuild Contact objects.
	 */
	public static final Parcelable.Creator CREATOR = new ContactCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(contactId);
		dest.writeString(displayName);
		dest.writeStringList(phoneNumbers);
		dest.writeString(sourceKey);
		
		// Booleans are written as 1 or 0 ints to match the == 1 checks in the Parcel constructor.
		if (selected)
			dest.writeInt(1);
		else
			dest.writeInt(0);
		
		if (unlisted)
			dest.writeInt(1);
		else
			dest.writeInt(0);
		
		if (checked)
			dest.writeInt(1);
		else
			dest.writeInt(0);
		
		if (starred)
			dest.writeInt(1);
		else
			dest.writeInt(0);
	}

}
