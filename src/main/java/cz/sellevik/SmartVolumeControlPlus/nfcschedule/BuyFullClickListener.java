/*
 * Holds the NFCBuyActivity it acts on: a click sends an ACTION_VIEW intent for the plug-in's
 * market URI, then finishes that activity so going back does not return to it.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the full NFC plug-in (cz.sellevik.nfcplus) and closes the purchase
 * screen. Whether it was bought is only learnt from the plug-in itself (MainTabsActivity.checkPlugins).
 */
class BuyFullClickListener implements View.OnClickListener {
    final NFCBuyActivity activity;

    BuyFullClickListener(NFCBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=cz.sellevik.nfcplus")));
        this.activity.finish();
    }
}
