/*
 * Rebuilds BTItem objects from a Parcel and allocates BTItem arrays, as Android parceling
 * requires.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.os.Parcel;
import android.os.Parcelable;

class BTItemCreator implements Parcelable.Creator<BTItem> {

    @Override
    public BTItem createFromParcel(Parcel source) {
        return new BTItem(source);
    }

    @Override
    public BTItem[] newArray(int size) {
        // Every slot starts null until the framework fills it.
        return new BTItem[size];
    }
}
