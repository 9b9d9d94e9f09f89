package cz.sellevik.SmartVolumeControlPlus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Contacts from a Parcel.
 */
class ContactCreator implements Parcelable.Creator<Contact>
{
	@Override
	public Contact createFromParcel(Parcel parcel)
	{
		return createContact(parcel);
	}

	public Contact createContact(Parcel parcel)
	{
		// Contact(Parcel) has to read the parcel in the same order it was written.
		return new Contact(parcel);
	}

	@Override
	public Contact[] newArray(int size)
	{
		return newContactArray(size);
	}

	public Contact[] newContactArray(int size)
	{
		// Slots start out null.
		return new Contact[size];
	}
}
