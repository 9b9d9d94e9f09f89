/*
 * Turns the newest call-log rows into Contact entries, one per distinct number. loadRecentCalls
 * walks the call log newest first, skips empty numbers and numbers already listed, and fills each
 * new entry's type, date label and checked mark. findContact then looks the number up in the
 * contacts to fill its id and name. Both cursors are closed in finally blocks, and a null cursor
 * gives an empty list or an unnamed entry rather than an error.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;

/**
 * Reads the latest callers from the call log for the "last callers to blacklist" dialog.
 */
public class RecentCallsLoader {

	private final Context context;

	public RecentCallsLoader(Context context) {
		this.context = context;
	}

	/**
	 * Up to maxCallers distinct numbers, newest first, taken from at most maxCalls call-log rows.
	 * contactType is 1 outgoing, 2 incoming, 3 missed (the arrows the dialog draws) and label the
	 * call's date and time. Each caller comes checked, the mark a muted contact needs. A number
	 * without a contact keeps contactId -1, is its own name and counts as unlisted.
	 */
	public ArrayList<Contact> loadRecentCalls(int maxCallers, int maxCalls) {
		ArrayList<Contact> callers = new ArrayList<Contact>();
		// Only number, type and date are read, at column indexes 0, 1 and 2, which the getString,
		// getInt and getLong calls below rely on.
		Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE },
				null, null, CallLog.Calls.DATE + " DESC");
		if (c == null)
			return callers;
		try {
			int rows = 0;
			// Rows skipped as empty or duplicate still count toward maxCalls, since rows is raised
			// before moveToNext; e.g. maxCallers 5 and maxCalls 20 stop after five distinct
			// numbers or twenty rows read, whichever comes first.
			while (callers.size() < maxCallers && rows++ < maxCalls && c.moveToNext()) {
				String number = c.getString(0);
				// PhoneNumberUtils.compare matches numbers that differ only in formatting or
				// prefix, so one caller written two ways is listed once, under its newest call.
				if (number == null || number.length() == 0 || isListed(callers, number))
					continue;
				Contact contact = new Contact();
				contact.phoneNumbers.add(number);
				contact.checked = true;
				// Any other call type leaves contactType as Contact sets it by default.
				switch (c.getInt(1)) {
				case CallLog.Calls.OUTGOING_TYPE:
					contact.contactType = 1;
					break;
				case CallLog.Calls.INCOMING_TYPE:
					contact.contactType = 2;
					break;
				case CallLog.Calls.MISSED_TYPE:
					contact.contactType = 3;
					break;
				}
				contact.label = DateUtils.formatDateTime(context, c.getLong(2),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
				findContact(contact, number);
				callers.add(contact);
			}
		} finally {
			c.close();
		}
		return callers;
	}

	private static boolean isListed(ArrayList<Contact> callers, String number) {
		for (Contact caller : callers)
			if (PhoneNumberUtils.compare(caller.phoneNumbers.get(0), number))
				return true;
		return false;
	}

	/**
	 * The number-as-name and unlisted defaults are set before the query, so a null cursor or no
	 * match leaves them in place; with several matches only the first row is used.
	 */
	private void findContact(Contact contact, String number) {
		contact.displayName = number;
		contact.unlisted = true;
		Cursor c = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);
		if (c == null)
			return;
		try {
			if (c.moveToFirst()) {
				contact.contactId = c.getLong(0);
				contact.displayName = c.getString(1);
				contact.unlisted = false;
			}
		} finally {
			c.close();
		}
	}
}
