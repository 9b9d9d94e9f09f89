/*
 * Holds one launchable app's uid, package, label and two flags. It sorts by label with the
 * default-locale Collator and travels between activities as a Parcelable. The parcel carries uid,
 * packageName, label and selected, but not inSavedList, so an unparcelled entry always starts with
 * inSavedList false.
 */
package cz.sellevik.SmartVolumeControlPlus.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;

public class AppInfo implements Parcelable, Comparable{

    public int uid;
    public String packageName;
    public String label;
    public boolean inSavedList;
    public boolean selected;
    
    @Override
    public int compareTo (Object another) {
        return compareByLabel(((AppInfo)another));
    }
    
    public int compareByLabel(AppInfo another) {
        // Collator orders by locale rules rather than raw character codes, so case and accents
        // compare the way a user expects.
        return Collator.getInstance().compare(label, another.label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeString(label);
        // The flag travels as an int, 1 for true and 0 for false.
        if (selected) dest.writeInt(1);
        else dest.writeInt(0);
    }

    
    // Konstruktori pro parcelable
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                
                @Override
                public AppInfo createFromParcel(android.os.Parcel source) {
                    return new AppInfo(source);
                }
                
                @Override
                public AppInfo[] newArray(int size) {
                    return new AppInfo[size];
                }
            };
            
    /**
     * The fields must be read in exactly the order writeToParcel wrote them; any value other than
     * 1 reads back as false.
     */
    AppInfo(Parcel source) {
        uid = source.readInt();
        packageName = source.readString();
        label = source.readString();
        if (source.readInt() == 1) selected = true;
        else selected = false;
    }

    /**
     * Used by LoadAppsTask, which fills in the fields after construction.
     */
    public AppInfo() {
        
    }

    
	
};
