package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Iterator;

public class ProfileStorage {

    public static ArrayList loadProfiles(Context context) {
        ArrayList list;
        try {
            // A lone entry with itemId -1 means nothing real has been stored yet.
            list = ProfileDatabase.getItemKeys(context);
            if (list.size() == 1 && ((CalendarInfo) list.get(0)).itemId == -1) {
                // Only the placeholder entry is stored: replace it with freshly loaded items
                ProfileDatabase.deleteItemKey(context, -1);
                list = CalendarProfiles.getCalendars(context);
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    ProfileDatabase.insertItemKey(context, (CalendarInfo) iter.next());
                }
            }
        } catch (SQLiteException e) {
            // Any SQLite failure while reading or seeding hands the caller an empty list.
            list = new ArrayList();
        }
        return list;
    }

    /**
     * With save true (a calendar newly checked) the key is stored; with save false it is deleted
     * by itemId. SQLite errors are swallowed in both cases.
     */
    public static void saveOrDeleteProfile(Context context, CalendarInfo key, boolean save) {
        if (save) {
            try {
                ProfileDatabase.insertItemKey(context, key);
            } catch (SQLiteException e) {}
        } else {
            try {
                ProfileDatabase.deleteItemKey(context, key.itemId);
            } catch (SQLiteException e) {}
        }
    }
}
