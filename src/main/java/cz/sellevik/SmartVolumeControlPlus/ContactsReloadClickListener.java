/*
 * Handles the OK button of the volume dialog. It copies every slider's progress and both vibration
 * toggles into fragment fields, closes the dialog and refreshes the volume labels. It then reloads
 * the contact list for the loaded profile and writes the contact count into the picker button's
 * label. The ring volume just copied decides which set of contacts is fetched.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class ContactsReloadClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    ContactsReloadClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.ringVolume = fragment.ringerSeekBar.getProgress();
        fragment.notificationVolume = fragment.notifSeekBar.getProgress();
        fragment.musicVolume = fragment.mediaSeekBar.getProgress();
        fragment.alarmVolume = fragment.alarmSeekBar.getProgress();
        fragment.systemVolume = fragment.systemSeekBar.getProgress();
        fragment.voiceCallVolume = fragment.incallSeekBar.getProgress();
        fragment.btVolume = fragment.btSeekBar.getProgress();
        fragment.vibrateOnSilent = fragment.ringerVibrationToggle.isChecked();
        fragment.vibrateOnRing = fragment.notifVibrationToggle.isChecked();
        fragment.volumeDialog.dismiss();
        fragment.updateVolumeLabels();

        // Reads the ringVolume field saved above, so the copy must come first: a ring volume of 0
        // passes true to getContacts, and any other value passes false.
        if (fragment.ringVolume == 0) {
            fragment.contacts = ProfileDatabase.getContacts(fragment.context, fragment.loadedProfileId, true, null);
        } else {
            fragment.contacts = ProfileDatabase.getContacts(fragment.context, fragment.loadedProfileId, false, null);
        }
        // The cast requires contacts to be an ArrayList; a null sourceKey is logged as the text
        // "null".
        for (Contact contact : (ArrayList<Contact>) fragment.contacts) {
            String sourceKey = contact.sourceKey;
            if (sourceKey == null) {
                sourceKey = "null";
            }
            Log.w("SVC znovunacteni", String.valueOf(contact.displayName) + sourceKey);
        }
        // The label is a format string that receives the count as text; for example, 3 contacts
        // fill its placeholder with "3".
        String pickerLabel = fragment.getString(R.string.contact_picker_btn_label);
        fragment.volumeForButton.setText(String.format(pickerLabel, String.valueOf(fragment.contacts.size())));
    }
}
