/*
 * Dialog button handler that removes the row at the stored position from the list reached through
 * NfcItemDeleteFromProfileListener and its owners; nothing is deleted from the database here.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.DialogInterface;

class PositionClickListener implements DialogInterface.OnClickListener {
    private final int position;
    final NfcItemDeleteFromProfileListener owner;

    PositionClickListener(NfcItemDeleteFromProfileListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.owner.removeItem(position);
    }
}
