/*
 * Handles a row's remove button. It finds the row's index by matching the button's parent against
 * owner.itemViews, then picks a dialog based on the item's id. An item with id -1 gets a plain
 * confirmation alert that removes the row through NfcItemRemoveConfirmListener. Any other item
 * gets a custom dialog with two choices, removal from this profile or from the database. Each
 * choice has its own listener, which receives this dialog and the position.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

class NfcItemRemoveClickListener implements View.OnClickListener {

	final NfcItemListView owner;

	NfcItemRemoveClickListener(NfcItemListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		// The row is taken to be the button's direct parent. If it is not found in itemViews,
		// position stays -1 and the click does nothing.
		View view = (View) v.getParent();
		int position = -1;

		for (int i = 0; i < owner.itemViews.size(); i++) {

			if (view == owner.itemViews.get(i)) {

				position = i;
				break;

			}

		}

		if (position != -1) {

			NFCItem item = (NFCItem) owner.items.get(position);

			if (item.id == -1) {
				new AlertDialog.Builder(owner.context).setTitle(R.string.nfc_delete_from_profile_label)
						.setMessage(R.string.nfc_delete_from_profile_prompt)
						.setPositiveButton(R.string.ok_label, new NfcItemRemoveConfirmListener(this, position))
						.setNegativeButton(R.string.cancel_label, null).show();
			} else {

				// Custom dialog with no title bar, with fonts and background set to match the
				// current theme.
				final Dialog dialog = new Dialog(owner.context, R.style.Theme_Sherlock_Dialog);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.delete_nfc_dialog_layout);

				TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
				Button deleteFromProfileButton = (Button) dialog.findViewById(R.id.nfc_delete_from_profile_btn);
				Button deleteFromCompleteDbButton = (Button) dialog.findViewById(R.id.nfc_delete_from_db_btn);
				Typeface typeface = Typeface.createFromAsset(owner.context.getAssets(), "Roboto-Regular.ttf");
				title.setTypeface(typeface);
				deleteFromProfileButton.setTypeface(typeface);
				deleteFromCompleteDbButton.setTypeface(typeface);

				dialog.findViewById(R.id.root).setBackgroundResource(ThemeUtils.getBackgroundResource(owner.context));

				deleteFromProfileButton
						.setOnClickListener(new NfcItemDeleteFromProfileListener(this, dialog, position));
				deleteFromCompleteDbButton.setOnClickListener(new DeleteConfirmClickListener(this, dialog, item, position));

				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				// The width is 95% of the shorter screen side, so it stays the same in both
				// orientations. For example, a 1080x1920 display gives min 1080, times 0.95, which
				// is 1026 px.
				int height = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
				int width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();

				if (height > width) {
					height = width;
				}

				int dialogWidth = Math.round(height * 0.95f);
				dialog.getWindow().setLayout(dialogWidth, LayoutParams.WRAP_CONTENT);

			}

		}

	}

}
