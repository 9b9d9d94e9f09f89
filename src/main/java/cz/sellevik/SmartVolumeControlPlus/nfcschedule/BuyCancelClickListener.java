/*
 * Click handler that closes the purchase activity it holds, whichever view was clicked.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.view.View;

class BuyCancelClickListener implements View.OnClickListener {
    final NFCBuyActivity activity;

    BuyCancelClickListener(NFCBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
