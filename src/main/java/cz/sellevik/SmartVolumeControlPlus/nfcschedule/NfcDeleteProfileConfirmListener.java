/*
 * Carries out a confirmed delete-from-profile request, with an effect that depends on the owner's
 * type. An NfcItemListView owner only loses the row at position, and no database call is made
 * here. The overview fragment has the item unlinked from profileId and then reloads. The manager
 * activity has the whole NFC record deleted and then reloads.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.Context;
import android.content.DialogInterface;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

class NfcDeleteProfileConfirmListener implements DialogInterface.OnClickListener {
    final NfcDeleteProfileClickListener parent;
    private final Object owner;
    private final int position;
    private final Context context;
    private final NFCItem item;
    private final int profileId;

    NfcDeleteProfileConfirmListener(NfcDeleteProfileClickListener parent, Object owner, int position, Context context, NFCItem item, int profileId) {
        this.parent = parent;
        this.owner = owner;
        this.position = position;
        this.context = context;
        this.item = item;
        this.profileId = profileId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other owner type makes the confirmation do nothing.
        if (this.owner instanceof NfcItemListView) {
            ((NfcItemListView) this.owner).removeItem(this.position);
        } else if (this.owner instanceof NFCOverviewListFragment) {
            ProfileDatabase.removeNfcItemFromProfile(this.context, this.item, this.profileId);
            ((NFCOverviewListFragment) this.owner).refreshList();
        } else if (this.owner instanceof NFCManagerListActivity) {
            ProfileDatabase.deleteNfcItem(this.context, this.item);
            ((NFCManagerListActivity) this.owner).refreshList();
        }
    }
}
