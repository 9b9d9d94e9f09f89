/*
 * Persists the enabled toggle of one NFC item within a profile, and is attached to each item row
 * by NfcOverviewListAdapter. Turning an item off always attempts the write. Turning it on is
 * written only when NFCItem.showOverlapToggleWarning returns false.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.database.sqlite.SQLiteException;
import android.widget.CompoundButton;
import android.widget.Toast;

import cz.sellevik.SmartVolumeControlPlus.Profile;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;
import cz.sellevik.SmartVolumeControlPlus.R;

class NfcEnabledChangeListener implements CompoundButton.OnCheckedChangeListener {
    final NfcOverviewListAdapter adapter;
    private final NFCItem item;
    private final Profile profile;

    NfcEnabledChangeListener(NfcOverviewListAdapter adapter, NFCItem item, Profile profile) {
        this.adapter = adapter;
        this.item = item;
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.item.enabled = isChecked;
        // When that check returns true for an enabling change, the else branch rolls both the
        // button and the in-memory flag back to off and writes nothing.
        if (!isChecked || !NFCItem.showOverlapToggleWarning(this.adapter.context, this.profile, this.item, true)) {
            try {
                ProfileDatabase.updateNfcItemInProfile(this.adapter.context, this.item, this.profile.profileId);
            } catch (SQLiteException ex) {
                // A failed write shows a toast but leaves item.enabled and the button at the new
                // value.
                Toast.makeText(this.adapter.context, R.string.nfc_overview_save_error_msg, Toast.LENGTH_LONG).show();
            }
        } else {
            buttonView.setChecked(false);
            this.item.enabled = false;
        }
    }
}
