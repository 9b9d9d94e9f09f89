/*
 * Delete button handler for the location map screen; it picks a confirmation from the state of the
 * edited location. Nothing happens when no location is being edited. A location whose profileId is
 * -1 gets a simple confirmation that removes it from the profile. Otherwise, when editProfileId is
 * set, a custom dialog offers both removal from the profile and deletion from the database. In the
 * remaining case only deletion from the database is offered. Each confirmation passes this
 * listener to a child listener, which reaches the activity through it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class LocationDeleteListener implements View.OnClickListener {
	
	final ProfileLocationAddMapActivity activity;

	LocationDeleteListener(ProfileLocationAddMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.editLocation != null) {
			if(activity.editLocation.profileId == -1) {
				new AlertDialog.Builder(activity)
					.setTitle(R.string.location_delete_from_profile_label)
					.setMessage(R.string.location_delete_from_profile_prompt)
					.setPositiveButton(R.string.ok_label, new LocationDeleteFromProfileListener(this))
					.setNegativeButton(R.string.cancel_label, null)
					.show();
			} else if(activity.editProfileId != -1) {
				// Custom two-button dialog that uses the Roboto typeface from assets and the
				// background chosen by ThemeUtils. Both button listeners receive this dialog as
				// well as this listener.
				final Dialog dialog = new Dialog(activity, R.style.Theme_Sherlock_Dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.delete_location_dialog_layout);
				
				TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
				Button deleteFromProfileBtn = (Button) dialog.findViewById(R.id.location_delete_from_profile_btn);
				Button deleteFromDatabaseBtn = (Button) dialog.findViewById(R.id.location_delete_from_db_btn);
				
				Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");
				
				title.setTypeface(typeface);
				deleteFromProfileBtn.setTypeface(typeface);
				deleteFromDatabaseBtn.setTypeface(typeface);
				
				View root = dialog.findViewById(R.id.root);
				root.setBackgroundResource(ThemeUtils.getBackgroundResource(activity));
				
				deleteFromProfileBtn.setOnClickListener(new LocationDeleteFromProfileButtonListener(this, dialog));
				deleteFromDatabaseBtn.setOnClickListener(new LocationDeleteFromDatabaseButtonListener(this, dialog));
				
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
				int screenHeight = display.getHeight();
				int screenWidth = display.getWidth();
				// The width is 95% of the shorter screen side, so it is the same in either
				// orientation; for example, 720x1280 gives round(720 * 0.95) = 684 px.
				int dialogWidth = Math.round((screenHeight > screenWidth ? screenWidth : screenHeight) * 0.95f);
				dialog.getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.location_delete_from_db_label)
						.setMessage(R.string.location_delete_from_db_prompt)
						.setPositiveButton(R.string.ok_label, new LocationDeleteFromDatabaseListener(this))
						.setNegativeButton(R.string.cancel_label, null)
						.show();
			}
		}
	}
}
