/*
 * Handles the delete-from-profile button of the NFC item options dialog. It closes that dialog and
 * asks for confirmation. Only the positive button acts, by passing owner, position, item and
 * profile id to NfcDeleteProfileConfirmListener. The negative button has no listener and just
 * closes the prompt.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cz.sellevik.SmartVolumeControlPlus.R;

class NfcDeleteProfileClickListener implements View.OnClickListener {
    final NfcItemOptionsClickListener parent;
    private final Dialog dialog;
    private final Context context;
    private final Object owner;
    private final int position;
    private final NFCItem item;
    /**
     * This profile loses its link to the item only when the owner is the overview fragment.
     */
    private final int profileId;

    NfcDeleteProfileClickListener(NfcItemOptionsClickListener parent, Dialog dialog, Context context, Object owner, int position, NFCItem item, int profileId) {
        this.parent = parent;
        this.dialog = dialog;
        this.context = context;
        this.owner = owner;
        this.position = position;
        this.item = item;
        this.profileId = profileId;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        new AlertDialog.Builder(this.context).setTitle(R.string.nfc_delete_from_profile_label).setMessage(R.string.nfc_delete_from_profile_prompt).setPositiveButton(R.string.ok_label, new NfcDeleteProfileConfirmListener(this, this.owner, this.position, this.context, this.item, this.profileId)).setNegativeButton(R.string.cancel_label, null).show();
    }
}
