package cz.sellevik.SmartVolumeControlPlus;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Confirm button of the volume dialog: keeps the chosen levels, closes the dialog and reloads
 * contacts to match the new ringer level.
 */
class ContactsReloadClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    ContactsReloadClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Every control is read while the dialog is still showing; the values stay in the fragment
        // after dismiss.
        fragment.selectedRingerLevel = fragment.ringerSeekBar.getProgress();
        fragment.selectedNotifLevel = fragment.notifSeekBar.getProgress();
        fragment.selectedMediaLevel = fragment.mediaSeekBar.getProgress();
        fragment.selectedAlarmLevel = fragment.alarmSeekBar.getProgress();
        fragment.selectedSystemLevel = fragment.systemSeekBar.getProgress();
        fragment.selectedVoiceLevel = fragment.voiceSeekBar.getProgress();
        fragment.selectedDtmfLevel = fragment.dtmfSeekBar.getProgress();
        fragment.selectedRingerVibration = fragment.ringerVibrationToggle.isChecked();
        fragment.selectedNotifVibration = fragment.notifVibrationToggle.isChecked();
        fragment.volumeDialog.dismiss();
        fragment.updateVolumeViews();

        // A ringer level of exactly 0 reloads contacts with the third argument true; any other
        // level passes false.
        if (fragment.selectedRingerLevel == 0) {
            fragment.contacts = ProfileDatabase.loadContacts(fragment.context, fragment.contactsFilter, true, null);
        } else {
            fragment.contacts = ProfileDatabase.loadContacts(fragment.context, fragment.contactsFilter, false, null);
        }
        // Assumes contacts holds an ArrayList of Contact. A null source key is logged as the text
        // "null".
        for (Contact contact : (ArrayList<Contact>) fragment.contacts) {
            String sourceKey = contact.sourceKey;
            if (sourceKey == null) {
                sourceKey = "null";
            }
            Log.w("SVC znovunacteni", String.valueOf(contact.displayName) + sourceKey);
        }
        String pickerLabel = fragment.getString(R.string.contact_picker_btn_label);
        // The button label is a format string filled with the contact count.
        fragment.contactsButton.setText(String.format(pickerLabel, String.valueOf(fragment.contacts.size())));
    }
}
