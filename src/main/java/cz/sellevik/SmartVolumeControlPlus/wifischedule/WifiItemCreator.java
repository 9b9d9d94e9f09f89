/*
 * Builds WiFiItem objects for Android parceling. createFromParcel and newArray delegate to
 * createItem and createItemArray, which use WiFiItem's Parcel constructor and a sized array.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.os.Parcel;
import android.os.Parcelable;

class WifiItemCreator implements Parcelable.Creator<WiFiItem>
{		
	public WiFiItem createItem(Parcel in) {
         return new WiFiItem(in); 
     }

     public WiFiItem[] createItemArray(int size) {
         return new WiFiItem[size];
     }

	@Override
	public WiFiItem createFromParcel(Parcel source) 
	{
		return createItem(source);
	}

	@Override
	public WiFiItem[] newArray(int size) 
	{
		return createItemArray(size);
	}
}
