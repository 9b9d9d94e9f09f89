/*
 * Confirms the name typed for an NFC item, stores it on the item, and records the item according
 * to the owner's type before closing the dialog. An empty name only shows a toast and keeps the
 * dialog open, so the user can retry.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.ProfilesFragment;
import cz.sellevik.SmartVolumeControlPlus.R;

class NfcRenameClickListener implements View.OnClickListener {
    private final EditText nameInput;
    private final Context context;
    private final NFCItem item;
    private final Object owner;
    private final int position;
    private final NfcItemListView callback;
    private final Dialog dialog;

    NfcRenameClickListener(EditText nameInput, Context context, NFCItem item, Object owner, int position, NfcItemListView callback, Dialog dialog) {
        this.nameInput = nameInput;
        this.context = context;
        this.item = item;
        this.owner = owner;
        this.position = position;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.nameInput.getText().length() < 1) {
            Toast.makeText(this.context, R.string.nfc_input_error, Toast.LENGTH_SHORT).show();
        } else {
            this.item.name = this.nameInput.getText().toString();
            // The manager activity saves the record (a new tag is inserted). Both fragment owners
            // instead call addNfcItemToProfile with position. ProfilesFragment then adds the item
            // to the callback list directly rather than reloading.
            if (this.owner instanceof NFCManagerListActivity) {
                // This branch casts context, not owner, so the context passed in must itself be
                // the manager activity.
                ProfileDatabase.saveNfcItem(this.context, this.item);
                ((NFCManagerListActivity) this.context).refreshList();
            } else if (this.owner instanceof NFCOverviewListFragment) {
                ProfileDatabase.addNfcItemToProfile(this.context, this.item, this.position);
                ((NFCOverviewListFragment) this.owner).refreshList();
            } else if (this.owner instanceof ProfilesFragment) {
                ProfileDatabase.addNfcItemToProfile(this.context, this.item, this.position);
                // callback is used only here, so it must be non-null when the owner is
                // ProfilesFragment.
                this.callback.addItem(this.item);
            }
            // With an owner of another type, the item keeps its new name in memory, nothing is
            // saved, and the dialog still closes.
            this.dialog.dismiss();
        }
    }
}
