/*
 * Handles the positive button of the "no day selected" alert that AddTimerClickListener opens. It
 * adds one enabled timer for each day from Sunday to Saturday, using the start and end times
 * captured when the alert was built. Week parity is read again from the fragment's even/odd week
 * checkboxes. If those boxes are visible but neither is checked, a toast is shown, the timer
 * dialog is reopened through a posted ShowDialogRunnable, and no timer is added.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

class AddAllDaysTimersListener implements DialogInterface.OnClickListener {
    final AddTimerClickListener owner;
    /**
     * Set by AddTimerClickListener after its AM/PM conversion, so these hours are already in the
     * form passed to Timer.startHour and Timer.endHour.
     */
    private final int hour;
    private final int minute;
    private final int endHour;
    private final int endMinute;

    AddAllDaysTimersListener(AddTimerClickListener owner, int hour, int minute, int endHour, int endMinute) {
        this.owner = owner;
        this.hour = hour;
        this.minute = minute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stays 0 (both weeks) when the week checkboxes are hidden, and then their checked state
        // is ignored.
        int weekParity = 0;
        if (owner.fragment.evenWeekCheckBox.getVisibility() == View.VISIBLE) {
            if (owner.fragment.evenWeekCheckBox.isChecked() && owner.fragment.oddWeekCheckBox.isChecked()) {
                weekParity = 0;
            } else if (owner.fragment.evenWeekCheckBox.isChecked()) {
                weekParity = 2;
            } else if (owner.fragment.oddWeekCheckBox.isChecked()) {
                weekParity = 1;
            } else {
                // Posting defers the show until this click callback has returned.
                Handler handler = new Handler();
                handler.post(new ShowDialogRunnable(this));
                Toast.makeText(owner.fragment.getActivity(), R.string.pref_profiles_timers_add_no_week_msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        owner.fragment.minutesWheel.getCurrentItem();
        int hourItem = owner.fragment.hoursWheel.getCurrentItem();
        if (owner.fragment.amPmWheel.getVisibility() == View.VISIBLE) {
            int amPmItem = owner.fragment.amPmWheel.getCurrentItem();
            hourItem++;
            VolumeUtils.to24Hour(hourItem, amPmItem);
        }
        // The Calendar day constants run from SUNDAY to SATURDAY in sequence, so this loop adds
        // seven timers that differ only in day.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            Timer timer = new Timer();
            timer.day = day;
            timer.startHour = hour;
            timer.startMinute = minute;
            timer.weekParity = weekParity;
            timer.enabled = true;
            timer.endHour = endHour;
            timer.endMinute = endMinute;
            // The end profile and hasEndTime come from the fragment's current state when the
            // button is pressed, not from the time the alert was built.
            timer.endProfileId = ((Profile) owner.fragment.timerProfileSpinner.getItemAtPosition(owner.fragment.toProfileState)).profileId;
            timer.hasEndTime = owner.fragment.toEnabled;
            owner.fragment.timersManager.addTimer(timer);
            // Sorted again after each add, as in AddTimerClickListener.
            owner.fragment.timersManager.refresh();
        }
    }
}
