/*
 * Opens the delete-options dialog for one NFC item, replacing the dialog that owned the clicked
 * view. The new dialog offers two buttons, one leading to removal from a profile and one to
 * removal from the database. Both handlers get this dialog, the owner, the item and its position,
 * and the profile handler also gets profileId. The dialog is themed, can be cancelled by back or
 * an outside touch, and is sized after it is shown.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

class NfcItemOptionsClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;
    private final Object owner;
    private final int position;
    private final NFCItem item;
    private final int profileId;

    NfcItemOptionsClickListener(Dialog dialog, Context context, Object owner, int position, NFCItem item, int profileId) {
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
        final Dialog dialog2 = new Dialog(this.context, R.style.Theme_Sherlock_Dialog);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView
        // or Android throws.
        dialog2.requestWindowFeature(1);
        dialog2.setContentView(R.layout.delete_nfc_dialog_layout);
        TextView dialogTitle = (TextView) dialog2.findViewById(R.id.dialog_title);
        Button deleteFromProfileBtn = (Button) dialog2.findViewById(R.id.nfc_delete_from_profile_btn);
        Button deleteFromDbBtn = (Button) dialog2.findViewById(R.id.nfc_delete_from_db_btn);
        // The regular Roboto face is loaded from assets on every click and applied to the title
        // and both buttons.
        Typeface lightTypeface = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Regular.ttf");
        dialogTitle.setTypeface(lightTypeface);
        deleteFromProfileBtn.setTypeface(lightTypeface);
        deleteFromDbBtn.setTypeface(lightTypeface);
        dialog2.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(this.context));
        deleteFromProfileBtn.setOnClickListener(new NfcDeleteProfileClickListener(this, dialog2, this.context, this.owner, this.position, this.item, this.profileId));
        deleteFromDbBtn.setOnClickListener(new NfcDeleteDbClickListener(this, dialog2, this.context, this.owner, this.item, this.position));
        dialog2.setCancelable(true);
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.show();
        // Width is 95% of the shorter screen side and height wraps content. On a 720x1280 screen,
        // 720 is kept and round(720 * 0.95) gives 684 pixels.
        int devHeight = dialog2.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int devWidth = dialog2.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        if (devHeight > devWidth) {
            devHeight = devWidth;
        }
        dialog2.getWindow().setLayout(Math.round(((float) devHeight) * 0.95f), LayoutParams.WRAP_CONTENT);
    }
}
