/*
 * Reads every phone row from the contacts provider on a background thread and marks the rows whose
 * number matches a contact already held by ProfileDatabase. It hands the list to a
 * ContactPickerAdapter once the task finishes. doInBackground builds the list, and onPostExecute
 * delivers it through deliverContacts and then signals the LoadCallback. Completion or
 * cancellation drops the context and callback references. A static helper decodes a contact photo,
 * scaled down by a power of two.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactsLoadTask extends AsyncTask<Void, Void, Void> {


    /**
     * Filled only in doInBackground and read in deliverContacts after the task completes.
     */
    private ArrayList contacts;

    private Context context;

    private LoadCallback callback;

    private ContactPickerAdapter listener;


    public ContactsLoadTask(Context context, LoadCallback callback, ContactPickerAdapter listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... params) {


        contacts = new ArrayList();


        // Stored contacts to match against; the displayName field of each one is compared with the
        // row's phone number below.
        ArrayList profileContacts = ProfileDatabase.getContacts(context);

        ArrayList<Contact> buffer = new ArrayList<Contact>();

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
        };
        String order = ContactsContract.Contacts.DISPLAY_NAME + " ASC";

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, order);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is delivered.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

            Contact contact = new Contact();
            contact.contactId = contactId;
            contact.displayName = name;
            contact.lookupUri = number;

            // Every stored contact is checked, so a row that matches several of them calls
            // updateContact once per match.
            for (int i = 0; i < profileContacts.size(); i++) {
                Contact tmpContact = (Contact) profileContacts.get(i);
                if (PhoneNumberUtils.compare(tmpContact.displayName, contact.lookupUri)) {
                    ProfileDatabase.updateContact(context, contact.lookupUri);
                    contact.checked = true;
                    contact.selected = true;
                }
            }

            if (contact != null) {
                buffer.add(contact);
            }
            // hand over contacts in batches of 20
            if (buffer.size() == 20 || cursor.isLast()) {
                // With 45 rows the buffer moves into contacts after rows 20, 40 and 45; the isLast
                // check flushes the final partial batch.
                contacts.addAll(buffer);
                buffer = new ArrayList<Contact>();
            }

            cursor.moveToNext();
        }
        cursor.close();

        return null;
    }


    private static int maxPhotoSize = 250;

    /**
     * Returns null instead of throwing when opening or decoding fails, because every exception is
     * caught.
     */
    public static Bitmap loadContactPhoto(ContentResolver cr, Uri uri) {
       Bitmap bitmap = null;
       try {
           InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);

           BitmapFactory.Options options = new BitmapFactory.Options();

           options.inJustDecodeBounds = true;
           // The first pass with inJustDecodeBounds reads only the dimensions, so the stream is
           // reopened below for the real decode.
           BitmapFactory.decodeStream(input, null, options);
           input.close();

           int scalingFactor = 1;
           if (options.outHeight > maxPhotoSize || options.outWidth > maxPhotoSize) {
               // For a 1000-pixel largest side, log(250/1000)/log(0.5) = 2, which gives
               // inSampleSize 4 and a 250-pixel result. For 600 pixels the ratio is 1.26, rounded
               // to 1, which gives a factor of 2.
               double logScale = Math.log((double) maxPhotoSize / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5);
               scalingFactor = (int)Math.pow(2, (int) Math.round(logScale));
           }
           BitmapFactory.Options o2 = new BitmapFactory.Options();
           o2.inSampleSize = scalingFactor;
           input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
           bitmap = BitmapFactory.decodeStream(input, null, o2);
           input.close();
       } catch (Exception e) {
       }
       return bitmap;
    }

    protected void deliverContacts(Void empty) {
        listener.addContacts(contacts);
        callback.onLoadFinished();
        context = null;
        callback = null;
    }

    @Override
    protected void onPostExecute(Void empty) {
        deliverContacts(empty);
    }

    @Override
    protected void onCancelled() {
        context = null;
        callback = null;
    }
}
