/*
 * Validates the typed name, writes it onto the item, and saves it through
 * ProfileDatabase.saveNfcItem before any refresh, so the reloaded list already contains the new
 * name.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;

/**
 * Saves the NFC item under the typed name, then refreshes whichever list owns the dialog.
 */
class NfcSaveClickListener implements View.OnClickListener {
    private final EditText nameInput;
    private final Context context;
    private final NFCItem item;
    private final Object owner;
    private final Dialog dialog;

    NfcSaveClickListener(EditText nameInput, Context context, NFCItem item, Object owner, Dialog dialog) {
        this.nameInput = nameInput;
        this.context = context;
        this.item = item;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An empty name shows a toast and leaves the dialog open, and nothing is saved.
        if (this.nameInput.getText().length() < 1) {
            Toast.makeText(this.context, R.string.nfc_input_error, Toast.LENGTH_SHORT).show();
        } else {
            this.item.name = this.nameInput.getText().toString();
            ProfileDatabase.saveNfcItem(this.context, this.item);
            // The manager branch casts context rather than owner, so that context must be the
            // activity itself. Any other owner type still gets the save but no refresh.
            if (this.owner instanceof NFCManagerListActivity) {
                ((NFCManagerListActivity) this.context).refreshList();
            } else if (this.owner instanceof NFCOverviewListFragment) {
                ((NFCOverviewListFragment) this.owner).refreshList();
            } else if (this.owner instanceof NfcItemListView) {
                ((NfcItemListView) this.owner).refresh();
            }
            this.dialog.dismiss();
        }
    }
}
