/*
 * Reacts to a row's on/off toggle by finding the row's timer by index in the manager's parallel
 * lists and updating its enabled flag. Switching a timer on is undone, with a toast, when it
 * overlaps another timer of the same profile or of another stored profile.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.Iterator;

/**
 * Listener for turning timers on or off.
 */
class TimerToggleListener2 implements CompoundButton.OnCheckedChangeListener {

	// store reference to manager instance
	final TimerListManager owner;

	TimerToggleListener2(TimerListManager outer) {
		owner = outer;
	}

	@Override
	public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {

		// Only the toggle's direct parent is compared, so the toggle must sit directly inside the
		// inflated row view.
		View parentView = (View) toggle.getParent();
		for (int i = 0; i < owner.itemViews.size(); i++) {
			if (parentView == owner.itemViews.get(i)) {
				Timer timer = (Timer) owner.timers.get(i);
				timer.enabled = isChecked;
				// Switching a timer off needs no check and is kept as is.
				if (isChecked) {
					if (Timer.isOverlapping(owner.timers, timer, owner.context)) {
						Toast
								.makeText(
										owner.context,
										R.string.pref_profiles_timers_overlapped_toggle_local_msg,
										Toast.LENGTH_SHORT).show();
						// Unchecking here calls this listener again with false, which only sets
						// enabled to false.
						toggle.setChecked(false);
						timer.enabled = false;
					} else {
						try {
							// Stops at the first conflicting profile, so only one toast is shown;
							// a database read error leaves the timer switched on.
							for (Iterator iterator1 = ProfileDatabase
									.getProfiles(owner.context).iterator(); iterator1
									.hasNext();) {
								Profile profile = (Profile) iterator1.next();
								if (profile.profileId != owner.profileId
										&& Timer.isOverlapping(profile.timers, timer,
												owner.context)) {
									StringBuilder toastText = new StringBuilder();
									toastText
											.append(owner.context
													.getString(R.string.pref_profiles_timers_overlapped_toggle_global_msg));
									toastText.append(" ").append(
											profile.profileName);
									Toast
											.makeText(owner.context, toastText,
													Toast.LENGTH_LONG).show();
									toggle.setChecked(false);
									timer.enabled = false;
									break;
								}
							}
						} catch (SQLiteException sqle) {
							// conflicts with other profiles are not checked
							// when the database cannot be read
						}
					}
				}
				break;
			}
		}
	}

}
