/*
 * Handles the "delete from profile" button of the NFC delete dialog. It closes that dialog, then
 * opens a confirmation alert whose OK button hands the stored row position to
 * PositionClickListener.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class NfcItemDeleteFromProfileListener implements View.OnClickListener {

	final NfcItemRemoveClickListener owner;
	private final Dialog dialog;
	private final int position;

	NfcItemDeleteFromProfileListener(NfcItemRemoveClickListener owner, Dialog dialog, int position) {
		this.owner = owner;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();

		// owner.owner is the NfcItemListView, and the alert is built on that list view's context.
		new AlertDialog.Builder(owner.owner.context).setTitle(R.string.nfc_delete_from_profile_label)
				.setMessage(R.string.nfc_delete_from_profile_prompt)
				.setPositiveButton(R.string.ok_label, new PositionClickListener(this, position))
				.setNegativeButton(R.string.cancel_label, null).show();
	}

}
