/*
 * Checks the week boxes, converts the dialog's hour wheels to 24 h time, and writes start, end,
 * parity and end profile into the timer before closing the dialog and refreshing the list.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

/**
 * Listener for tapping OK in the timer edit dialog: copies the dialog's values into the timer.
 */
class TimerEditOkListener implements View.OnClickListener {

	// store reference to manager instance
	final TimerListManager owner;
	private final Timer timer;
	private final Dialog dialog;

	TimerEditOkListener(TimerListManager outer, Timer timer, Dialog dialog) {
		owner = outer;
		this.timer = timer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Runs before the manager's hour, minute and AM/PM fields are read below.
		owner.saveWheelState();

		// 0 = both weeks, 2 = even weeks only, 1 = odd weeks only; counted only while the boxes
		// are shown
		int weekParity = 0;
		if (owner.evenWeekCheckBox.getVisibility() == View.VISIBLE) {
			if (owner.evenWeekCheckBox.isChecked() && owner.oddWeekCheckBox.isChecked()) {
				weekParity = 0;
			} else if (owner.evenWeekCheckBox.isChecked()) {
				weekParity = 2;
			} else if (owner.oddWeekCheckBox.isChecked()) {
				weekParity = 1;
			} else {
				// With neither box ticked, the dialog stays open and the timer is left unchanged.
				Toast.makeText(owner.context, R.string.pref_profiles_timers_add_no_week_msg, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		int startHour = owner.fromHour;
		int endHour = owner.toHour;
		// In 12-hour mode the stored values are wheel indexes (hour - 1) with AM/PM apart
		if (owner.amPmWheel.getVisibility() == View.VISIBLE) {
			// Example: wheel index 6 with pm (1) is hour 7, which to24Hour turns into 19.
			startHour = VolumeUtils.to24Hour(startHour + 1, owner.fromAmPm);
			endHour = VolumeUtils.to24Hour(endHour + 1, owner.toAmPm);
		}

		timer.startHour = startHour;
		timer.startMinute = owner.fromMinute;
		timer.endHour = endHour;
		timer.endMinute = owner.toMinute;
		timer.weekParity = weekParity;
		timer.hasEndTime = owner.toEnabled;
		// The end profile is stored even when the end time is off; a null item keeps the previous
		// endProfileId.
		Profile endProfile = (Profile) owner.profileSpinner.getItemAtPosition(owner.toProfileIndex);
		if (endProfile != null) {
			timer.endProfileId = endProfile.profileId;
		}

		dialog.dismiss();
		// rebuilds the sorted list, checking the changed timer for overlaps again
		owner.refresh();
	}

}
