/*
 * Saves the add-timer dialog. It reads the start and end times, both profiles and the week parity
 * from the fragment, and writes one Timer row for each checked weekday. A new timer is stored
 * disabled when checkOverlap reports a clash. A database error on one day shows a toast but does
 * not stop the other days. The dialog closes and the lists refresh only when a start profile is
 * selected and, if the parity boxes are visible, at least one of them is ticked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

class OkAddListener implements View.OnClickListener {
	final TimersWeekListFragment fragment;
    private final Dialog dialog;

    OkAddListener(TimersWeekListFragment frag, final int weekday, final Dialog dlg) {
        this.fragment = frag;

        this.dialog = dlg;
        this.day = weekday;
    }
    private final int day;

    @Override
    public void onClick(View argument0) {
        // Called before any of the fragment's time, profile or flag fields are read below.
        fragment.storeCurrentValues();
        int fromH, toH, fromM, toM;

        Timer t = new Timer();
        t.day = day;
        t.enabled = true;
        // fromProfile is a spinner position. A null item means no start profile is chosen, so the
        // save is abandoned with a toast and the dialog stays open.
        Profile from = (Profile) fragment.profilesSpinner.getItemAtPosition(fragment.fromProfile);
        if (from == null) {
            Toast.makeText(fragment.getActivity(), R.string.pref_profiles_no_selection_error, Toast.LENGTH_LONG).show();
        } else {
            int fromID = from.profileId;
            // weekParity encoding: 0 for every week, 1 for odd weeks, 2 for even weeks. When the
            // parity checkboxes are hidden, the value stays 0.
            int evenMode = 0;
            if (fragment.evenChbox.getVisibility() == View.VISIBLE) {
                if (fragment.evenChbox.isChecked() && fragment.oddChbox.isChecked()) {
                    evenMode = 0;
                } else if (fragment.evenChbox.isChecked()) {
                    evenMode = 2;
                } else if (fragment.oddChbox.isChecked()) {
                    evenMode = 1;
                } else {
                    // nothing is selected, quit, no change
                    return;
                }
            }

            // In 24-hour mode the wheel values are used as they are.
            fromH = fragment.fromHours;
            toH = fragment.toHours;
            fromM = fragment.fromMins;
            toM = fragment.toMins;

            // In 12-hour mode the hour wheels are zero-based, so 1 is added before conversion.
            // Wheel index 0 becomes hour 1 and is passed to to24Hour together with its AM/PM
            // value.
            if (fragment.amPmWheel.getVisibility() == View.VISIBLE) {
                fromH = VolumeUtils.to24Hour(fromH + 1, fragment.fromAmPm);
                toH = VolumeUtils.to24Hour(toH + 1, fragment.toAmPm);
            }

            Timer newTimer;

            // Each checked weekday gets its own Timer with the same times, parity and profiles;
            // only the Calendar day constant differs.
            if (fragment.mondayCheck.isChecked()) {
                newTimer = new Timer();
                // Calendar.MONDAY is 2, since java.util.Calendar numbers SUNDAY as 1.
                newTimer.day = Calendar.MONDAY;
                newTimer.startHour = fromH;
                newTimer.startMinute = fromM;
                newTimer.weekParity = evenMode;
                newTimer.enabled = true;
                newTimer.endHour = toH;
                newTimer.endMinute = toM;
                // The end profile id is taken from the toProfile spinner position, even when
                // hasEndTime is false.
                newTimer.endProfileId = ((Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile)).profileId;
                // The end fields are filled in whether or not editingEnd is set; only this flag
                // records the choice.
                newTimer.hasEndTime = fragment.editingEnd;

                // mondays
                if (fragment.checkOverlap(newTimer, true)) {
                    newTimer.enabled = false;
                }

                try {
                    // The start profile id is passed as a separate argument rather than set on the
                    // Timer.
                    ProfileDatabase.addTimer(fragment.getActivity(), newTimer, fromID);
                } catch (SQLiteException e) {
                    // A failed insert is reported, and the remaining checked days are still tried.
                    Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
                }
            }

            // Same steps as the Monday block, here for Tuesday.
            if (fragment.tuesdayCheck.isChecked()) {
                newTimer = new Timer();
                newTimer.day = Calendar.TUESDAY;
                newTimer.startHour = fromH;
                newTimer.startMinute = fromM;
                newTimer.weekParity = evenMode;
                newTimer.enabled = true;
                newTimer.endHour = toH;
                newTimer.endMinute = toM;
                newTimer.endProfileId = ((Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile)).profileId;
                newTimer.hasEndTime = fragment.editingEnd;

                // tuesdays
                if (fragment.checkOverlap(newTimer, true)) {
                    newTimer.enabled = false;
                }

                try {
                    ProfileDatabase.addTimer(fragment.getActivity(), newTimer, fromID);
                } catch (SQLiteException e) {
                    Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
                }
            }

            // Same steps again, here for Wednesday.
            if (fragment.wednesdayCheck.isChecked()) {
                newTimer = new Timer();
                newTimer.day = Calendar.WEDNESDAY;
                newTimer.startHour = fromH;
                newTimer.startMinute = fromM;
                newTimer.weekParity = evenMode;
                newTimer.enabled = true;
                newTimer.endHour = toH;
                newTimer.endMinute = toM;
                newTimer.endProfileId = ((Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile)).profileId;
                newTimer.hasEndTime = fragment.editingEnd;

                // wednesdays
                if (fragment.checkOverlap(newTimer, true)) {
                    newTimer.enabled = false;
                }

                try {
                    ProfileDatabase.addTimer(fragment.getActivity(), newTimer, fromID);
                } catch (SQLiteException e) {
                    Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
                }
            }

            // Same steps again, here for Thursday.
            if (fragment.thursdayCheck.isChecked()) {
                newTimer = new Timer();
                newTimer.day = Calendar.THURSDAY;
                newTimer.startHour = fromH;
                newTimer.startMinute = fromM;
                newTimer.weekParity = evenMode;
                newTimer.enabled = true;
                newTimer.endHour = toH;
                newTimer.endMinute = toM;
                newTimer.endProfileId = ((Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile)).profileId;
                newTimer.hasEndTime = fragment.editingEnd;

                // thursdays
                if (fragment.checkOverlap(newTimer, true)) {
                    newTimer.enabled = false;
                }

                try {
                    ProfileDatabase.addTimer(fragment.getActivity(), newTimer, fromID);
                } catch (SQLiteException e) {
                    Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
                }
            }

            // Same steps again, here for Friday.
            if (fragment.fridayCheck.isChecked()) {
                newTimer = new Timer();
                newTimer.day = Calendar.FRIDAY;
                newTimer.startHour = fromH;
                newTimer.startMinute = fromM;
                newTimer.weekParity = evenMode;
                newTimer.enabled = true;
                newTimer.endHour = toH;
                newTimer.endMinute = toM;
                newTimer.endProfileId = ((Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile)).profileId;
                newTimer.hasEndTime = fragment.editingEnd;

                // fridays
                if (fragment.checkOverlap(newTimer, true)) {
                    newTimer.enabled = false;
                }

                try {
                    ProfileDatabase.addTimer(fragment.getActivity(), newTimer, fromID);
                } catch (SQLiteException e) {
                    Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
                }
            }

            // Same steps again, here for Saturday (Calendar value 7, the highest).
            if (fragment.saturdayCheck.isChecked()) {
                newTimer = new Timer();
                newTimer.day = Calendar.SATURDAY;
                newTimer.startHour = fromH;
                newTimer.startMinute = fromM;
                newTimer.weekParity = evenMode;
                newTimer.enabled = true;
                newTimer.endHour = toH;
                newTimer.endMinute = toM;
                newTimer.endProfileId = ((Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile)).profileId;
                newTimer.hasEndTime = fragment.editingEnd;

                // saturdays
                if (fragment.checkOverlap(newTimer, true)) {
                    newTimer.enabled = false;
                }

                try {
                    ProfileDatabase.addTimer(fragment.getActivity(), newTimer, fromID);
                } catch (SQLiteException e) {
                    Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
                }
            }

            if (fragment.sundayCheck.isChecked()) {
                newTimer = new Timer();
                // Calendar.SUNDAY is 1, the lowest day value, even though Sunday is handled last
                // here.
                newTimer.day = Calendar.SUNDAY;
                newTimer.startHour = fromH;
                newTimer.startMinute = fromM;
                newTimer.weekParity = evenMode;
                newTimer.enabled = true;
                newTimer.endHour = toH;
                newTimer.endMinute = toM;
                newTimer.endProfileId = ((Profile) fragment.profilesSpinner.getItemAtPosition(fragment.toProfile)).profileId;
                newTimer.hasEndTime = fragment.editingEnd;

                // sundays
                if (fragment.checkOverlap(newTimer, true)) {
                    newTimer.enabled = false;
                }

                try {
                    ProfileDatabase.addTimer(fragment.getActivity(), newTimer, fromID);
                } catch (SQLiteException e) {
                    Toast.makeText(fragment.getActivity(), R.string.timers_week_save_error_msg, Toast.LENGTH_LONG).show();
                }
            }

            // Dismissed only after every checked day has been attempted, including days whose
            // insert failed.
            dialog.dismiss();

            // Refreshed after all the writes, so the lists show every new timer, including
            // disabled ones.
            fragment.refreshAdapters();
        }
    }
}
