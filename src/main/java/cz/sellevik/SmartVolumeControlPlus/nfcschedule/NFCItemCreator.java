/*
 * Parcelable creator for NFCItem: createFromParcel builds an item through NFCItem's Parcel
 * constructor, and newArray returns an NFCItem array of the requested size. Both delegate to the
 * typed helpers.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.os.Parcel;
import android.os.Parcelable;

class NFCItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createItem(source);
    }
    public NFCItem createItem(Parcel source) {
        return new NFCItem(source);
    }
    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
    public NFCItem[] createArray(int size) {
        return new NFCItem[size];
    }
}
