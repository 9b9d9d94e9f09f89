/*
 * Builds a new Timer from the fragment's edit widgets and replaces the stored timer with it. The
 * current wheel values are stored into the fragment first; then the start profile, week parity,
 * times and end profile are read from it. The day, the enabled flag and the profile id are copied
 * from the existing entry. The old row is deleted before the new one is added, and a timer that
 * overlaps another is saved disabled.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

class TimerSaveClickListener implements View.OnClickListener {
	final TimersWeekListFragment fragment;
	private final TimerEntry profile;
	private final Dialog dialog;

	TimerSaveClickListener(TimersWeekListFragment fragment, TimerEntry profile, Dialog dialog) {
		this.fragment = fragment;
		this.profile = profile;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		fragment.storeCurrentValues();
		int profileId, fromDow, fromHour, fromMin, toHour, toMin, recurring;
		boolean active, toDow;
		profileId = profile.timer.profileId;
		fromDow = profile.timer.day;
		active = profile.timer.enabled;
		Profile fromTimerProfile, toTimerProfile;
		fromTimerProfile = (Profile) fragment.profilesSpinner.getItemAtPosition(fragment.fromProfile);
		// Without a start profile, the method returns before anything is deleted and leaves the
		// dialog open.
		if (fromTimerProfile == null) {
			Toast.makeText(fragment.getActivity(), R.string.pref_profiles_no_selection_error, Toast.LENGTH_LONG).show();
			return;
		}

		// Both boxes ticked, or the boxes hidden, gives 0; only even gives 2; only odd gives 1.
		// With neither ticked, the method returns without saving and the dialog stays open.
		if (fragment.evenChbox.getVisibility() == View.VISIBLE) {
			// oba taky 0
			if (fragment.evenChbox.isChecked() && fragment.oddChbox.isChecked()) {
				recurring = 0;
			}
			// sude 2
			else if (fragment.evenChbox.isChecked()) {
				recurring = 2;
			}
			// liche 1
			else if (fragment.oddChbox.isChecked()) {
				recurring = 1;
			}
			// zadny nevalidni
			else {
				return;
			}
		} else {
			recurring = 0;
		}

		fromMin = fragment.fromMins;
		fromHour = fragment.fromHours;
		toMin = fragment.toMins;
		toHour = fragment.toHours;

		if (fragment.amPmWheel.getVisibility() == View.VISIBLE) {
			// prevod na 24h format
			fromHour++;
			fromHour = VolumeUtils.to24Hour(fromHour, fragment.fromAmPm);
			toHour++;
			toHour = VolumeUtils.to24Hour(toHour, fragment.toAmPm);
		}

		toDow = fragment.editingEnd;
		toTimerProfile = (Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile);
		int toProfileId = toTimerProfile.profileId;

		Timer timer = new Timer();
		timer.profileId = profileId;
		timer.day = fromDow;
		timer.startHour = fromHour;
		timer.startMinute = fromMin;
		timer.endHour = toHour;
		timer.endMinute = toMin;
		timer.weekParity = recurring;
		timer.enabled = active;
		timer.hasEndTime = toDow;
		timer.endProfileId = toProfileId;

		try {
			// the stored copy goes first, so the edited timer is not checked against itself
			ProfileDatabase.deleteTimer(fragment.getActivity(), profile.timer, profile.itemId);
			// prekryvajici se casovac se ulozi jako neaktivni
			if (fragment.checkOverlap(timer, false)) {
				timer.enabled = false;
			}
			// The new row is stored under the chosen start profile's id, while timer.profileId
			// still holds the old entry's id.
			ProfileDatabase.addTimer(fragment.getActivity(), timer, fromTimerProfile.profileId);
			// The entry is updated only after the add succeeds. After an SQLiteException it keeps
			// the old timer.
			profile.timer = timer;
		} catch (SQLiteException e) {
			Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
		}
		dialog.dismiss();
		fragment.refreshAdapters();
	}
}
