/*
 * Handles the add button of the timer dialog. It checks week parity, reads the saved picker state,
 * converts hours to 24-hour form when the AM/PM wheel is shown, and adds one Timer to the
 * fragment's timersManager for each checked weekday. The timer dialog is then closed. If no day
 * was checked, an alert opens: its positive button adds timers for all seven days through
 * AddAllDaysTimersListener, using the converted times, and its negative button reopens the timer
 * dialog through ReshowDialogListener.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

class AddTimerClickListener implements View.OnClickListener {
    /**
     * The alert listeners reach the fragment through this field as owner.fragment.
     */
    final ProfilesFragment fragment;

    AddTimerClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.recordLaunch(fragment.context);
        // Must run before the fromHourState/toHourState/minute/AM-PM state fields are read below,
        // since those reads take whatever it leaves in them.
        fragment.saveTimerPickerState();

        // 0 = both weeks, 2 = first week only, 1 = second week only
        int weekParity = 0;
        // When the week checkboxes are hidden, parity stays 0 and their checked state is not
        // consulted.
        if (fragment.evenWeekCheckBox.getVisibility() == View.VISIBLE) {
            if (fragment.evenWeekCheckBox.isChecked() && fragment.oddWeekCheckBox.isChecked()) {
                weekParity = 0;
            } else if (fragment.evenWeekCheckBox.isChecked()) {
                weekParity = 2;
            } else if (fragment.oddWeekCheckBox.isChecked()) {
                weekParity = 1;
            } else {
                // Returns with the timer dialog still open and nothing added; the day checkboxes
                // are not examined.
                Toast.makeText(fragment.getActivity(), R.string.pref_profiles_timers_add_no_week_msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        int startMinute = fragment.fromMinuteState;
        int startHour = fragment.fromHourState;
        int endMinute = fragment.toMinuteState;
        int endHour = fragment.toHourState;
        // Each hour is incremented before to24Hour, which gets the AM/PM state of its own end
        // (from or to); both minutes pass through unchanged.
        if (fragment.amPmWheel.getVisibility() == View.VISIBLE) {
            startHour++;
            startHour = VolumeUtils.to24Hour(startHour, fragment.fromAmPmState);
            endHour++;
            endHour = VolumeUtils.to24Hour(endHour, fragment.toAmPmState);
        }

        // Decides below whether the no-day alert is opened; any single checked day prevents it.
        boolean anyDaySelected = false;
        // Days are checked from Monday to Sunday, and every checked day gets its own timer, so
        // checking three boxes adds three timers.
        if (fragment.monCheckBox.isChecked()) {
            anyDaySelected = true;
            // Every day's Timer is the same apart from day, which takes java.util.Calendar
            // day constants.
            Timer timer = new Timer();
            timer.day = Calendar.MONDAY;
            timer.startHour = startHour;
            timer.startMinute = startMinute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            // endProfileId comes from the profile at toProfileState in the timer profile spinner.
            timer.endProfileId = ((Profile) fragment.timerProfileSpinner.getItemAtPosition(fragment.toProfileState)).profileId;
            timer.hasEndTime = fragment.toEnabled;
            fragment.timersManager.addTimer(timer);
            // The list is sorted again after each add.
            fragment.timersManager.refresh();
        }
        if (fragment.tueCheckBox.isChecked()) {
            anyDaySelected = true;
            Timer timer = new Timer();
            timer.day = Calendar.TUESDAY;
            timer.startHour = startHour;
            timer.startMinute = startMinute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            timer.endProfileId = ((Profile) fragment.timerProfileSpinner.getItemAtPosition(fragment.toProfileState)).profileId;
            timer.hasEndTime = fragment.toEnabled;
            fragment.timersManager.addTimer(timer);
            fragment.timersManager.refresh();
        }
        if (fragment.wedCheckBox.isChecked()) {
            anyDaySelected = true;
            Timer timer = new Timer();
            timer.day = Calendar.WEDNESDAY;
            timer.startHour = startHour;
            timer.startMinute = startMinute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            timer.endProfileId = ((Profile) fragment.timerProfileSpinner.getItemAtPosition(fragment.toProfileState)).profileId;
            timer.hasEndTime = fragment.toEnabled;
            fragment.timersManager.addTimer(timer);
            fragment.timersManager.refresh();
        }
        if (fragment.thuCheckBox.isChecked()) {
            anyDaySelected = true;
            Timer timer = new Timer();
            timer.day = Calendar.THURSDAY;
            timer.startHour = startHour;
            timer.startMinute = startMinute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            timer.endProfileId = ((Profile) fragment.timerProfileSpinner.getItemAtPosition(fragment.toProfileState)).profileId;
            timer.hasEndTime = fragment.toEnabled;
            fragment.timersManager.addTimer(timer);
            fragment.timersManager.refresh();
        }
        if (fragment.friCheckBox.isChecked()) {
            anyDaySelected = true;
            Timer timer = new Timer();
            timer.day = Calendar.FRIDAY;
            timer.startHour = startHour;
            timer.startMinute = startMinute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            timer.endProfileId = ((Profile) fragment.timerProfileSpinner.getItemAtPosition(fragment.toProfileState)).profileId;
            timer.hasEndTime = fragment.toEnabled;
            fragment.timersManager.addTimer(timer);
            fragment.timersManager.refresh();
        }
        if (fragment.satCheckBox.isChecked()) {
            anyDaySelected = true;
            Timer timer = new Timer();
            timer.day = Calendar.SATURDAY;
            timer.startHour = startHour;
            timer.startMinute = startMinute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            timer.endProfileId = ((Profile) fragment.timerProfileSpinner.getItemAtPosition(fragment.toProfileState)).profileId;
            timer.hasEndTime = fragment.toEnabled;
            fragment.timersManager.addTimer(timer);
            fragment.timersManager.refresh();
        }
        if (fragment.sunCheckBox.isChecked()) {
            anyDaySelected = true;
            Timer timer = new Timer();
            timer.day = Calendar.SUNDAY;
            timer.startHour = startHour;
            timer.startMinute = startMinute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            timer.endProfileId = ((Profile) fragment.timerProfileSpinner.getItemAtPosition(fragment.toProfileState)).profileId;
            timer.hasEndTime = fragment.toEnabled;
            fragment.timersManager.addTimer(timer);
            fragment.timersManager.refresh();
        }

        // The timer dialog closes whether or not a timer was added; in the no-day case the alert's
        // Back button reopens it.
        fragment.timerDialog.dismiss();

        // Only the times are passed to AddAllDaysTimersListener, already converted; it reads week
        // parity, end profile and hasEndTime from the fragment itself when its button is pressed.
        if (!anyDaySelected) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(R.string.pref_profiles_timers_add_no_day_title)
                    .setMessage(R.string.pref_profiles_timers_add_no_day_msg)
                    .setPositiveButton(R.string.pref_profiles_timers_add_no_day_all_days_label, new AddAllDaysTimersListener(this, startHour, startMinute, endHour, endMinute))
                    .setNegativeButton(R.string.back_label, new ReshowDialogListener(this))
                    .show();
        }
    }
}
