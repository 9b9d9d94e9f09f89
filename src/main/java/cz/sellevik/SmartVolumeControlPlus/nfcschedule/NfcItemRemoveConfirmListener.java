/*
 * OK handler for the plain removal alert: it removes the stored position from the list view
 * reached through owner.owner, dropping the item, its row view and its container child.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.DialogInterface;

class NfcItemRemoveConfirmListener implements DialogInterface.OnClickListener {

	final NfcItemRemoveClickListener owner;
	private final int position;

	NfcItemRemoveConfirmListener(NfcItemRemoveClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.removeItem(position);
	}

}
