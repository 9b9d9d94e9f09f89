/*
 * Handles the add button of the last-to-blacklist dialog. Each checked contact from the dialog's
 * check boxes is added to the given blacklist profile unless its first number already matches a
 * number there; the profile is then saved and the dialog dismissed. Each CheckBox must carry a
 * Contact as its tag.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.CheckBox;

import cz.sellevik.SmartVolumeControlPlus.Contact;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.Profile;

class BlacklistAddListener implements View.OnClickListener {
	final WidgetLastToBlacklistDialogActivity activity;
	private final Profile blacklist;

	BlacklistAddListener(WidgetLastToBlacklistDialogActivity activity, Profile blacklist) {
		this.activity = activity;
		this.blacklist = blacklist;
	}

    public void onClick(View v) {
		for (CheckBox checkBox : activity.checkBoxes) {
			if (checkBox.isChecked()) {
				Contact clickedContact = (Contact) checkBox.getTag();
				// A contact with a negative id gets its display name written into the first number
				// slot, and the duplicate check and stored entry then use that. phoneNumbers must
				// hold at least one element.
				if (clickedContact.contactId < 0) {
					clickedContact.phoneNumbers.set(0, clickedContact.displayName);
				}
				// Only the clicked contact's first number is checked, against every number of
				// every muted contact, using PhoneNumberUtils.compare's loose matching.
				boolean isInBlacklist = false;
				for (Contact contact : this.blacklist.mutedContacts) {
					for (String phoneNumber : contact.phoneNumbers) {
						if (PhoneNumberUtils.compare(phoneNumber, clickedContact.phoneNumbers.get(0))) {
							isInBlacklist = true;
							break;
						}
					}
					if (isInBlacklist) {
						break;
					}
				}
				if (!isInBlacklist) {
					this.blacklist.mutedContacts.add(clickedContact);
				}
			}
		}
		// Saved once after the loop, even when nothing was checked or added.
		ProfileDatabase.updateProfile(this.activity.context, this.blacklist);
		this.activity.dialog.dismiss();
	}
}
