/*
 * Keeps an NFC item's enabled flag in step with its row's toggle. Switching a toggle on is refused
 * when NFCItem.hasDuplicateTag finds a clash in the same list or findOverlappingName names another
 * profile. In that case a toast is shown and the toggle is set back off. Switching off is always
 * accepted.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

import java.util.ArrayList;

class NfcItemToggleListener implements CompoundButton.OnCheckedChangeListener {

	private final NfcItemListView owner;

	NfcItemToggleListener(NfcItemListView owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The row is found as in the remove listener. An unmatched view, position -1, means the
		// change is ignored.
		View view = (View) buttonView.getParent();
		int position = -1;

		for (int i = 0; i < owner.itemViews.size(); i++) {
			if (view == owner.itemViews.get(i)) {
				position = i;
				break;
			}
		}

		if (position == -1) {
			return;
		}

		NFCItem item = (NFCItem) owner.items.get(position);

		item.enabled = isChecked;

		if (isChecked) {

			if (NFCItem.hasDuplicateTag(owner.context, item, owner.items)) {

				Toast.makeText(owner.context, R.string.pref_profiles_nfc_overlapped_toggle_local_msg, Toast.LENGTH_SHORT).show();
				// setChecked(false) fires this listener again with false, which only stores false.
				buttonView.setChecked(false);
				item.enabled = false;

			} else {

				// A SQLiteException is ignored, so the item stays enabled.
				try {

					ArrayList otherItems = ProfileDatabase.getProfiles(owner.context);
					String usedInNfcItem;

					if ((usedInNfcItem = NFCItem.findOverlappingName(owner.context, item, otherItems, owner.profileId, -1)) != null) {

						Toast.makeText(owner.context,
								owner.context.getString(R.string.pref_profiles_nfc_overlapped_toggle_global_msg) + " "
										+ usedInNfcItem, Toast.LENGTH_LONG).show();
						buttonView.setChecked(false);
						item.enabled = false;

					}

				} catch (SQLiteException ignored) {
				}

			}

		}

	}

}
