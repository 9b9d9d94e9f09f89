/*
 * Validates and saves the calendar-star time range chosen on the wheels. It first has the activity
 * save the wheel values, and in 12-hour mode converts both hours to 24-hour form. A range that
 * ends before it starts, or at the same minute, shows an error toast and keeps the dialog open. A
 * valid range is committed, the activity is notified, the dialog closes and
 * CalendarProfilesService is started.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

class CalendarStarSaveListener implements View.OnClickListener {
    final Preferences activity;
    private final SharedPreferences preferences;
    private final Dialog dialog;

    CalendarStarSaveListener(Preferences a, SharedPreferences prefs, Dialog dlg) {
        this.activity = a;
        this.preferences = prefs;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        activity.saveWheelValues();
        SharedPreferences.Editor prefsEditor = preferences.edit();
        // Hold the wheels' 12-hour values so they can be put back if validation fails.
        int hours = 0;
        int hours_to = 0;
        // Only the value 1 selects 12-hour mode; any other value, including the default 0, uses
        // the hours as they are.
        int timeFormat = preferences.getInt("pref_time_format", 0);
        if (timeFormat == 1) {
            hours = activity.fromHours;
            hours_to = activity.toHours;
            // The +1 shifts the wheel index before to24Hour combines it with the AM/PM value, so
            // index 0 is passed as 1.
            activity.fromHours = VolumeUtils.to24Hour(activity.fromHours + 1, activity.fromAmPm);
            activity.toHours = VolumeUtils.to24Hour(activity.toHours + 1, activity.toAmPm);
        }
        // Compare by hour first: from 22 to 6 is rejected here, so a range cannot wrap past
        // midnight.
        if (activity.toHours < activity.fromHours) {
            Toast.makeText(activity.context, activity.getString(R.string.calendar_star_input_error), Toast.LENGTH_LONG).show();
            if (timeFormat == 1) {
                // Restore the 12-hour values shown in the wheels
                activity.fromHours = hours;
                activity.toHours = hours_to;
            }
        } else {
            // Equal hours need strictly later end minutes: 9:30 to 9:30 and 9:30 to 9:15 are
            // rejected, while 9:30 to 9:45 passes.
            if (activity.fromHours == activity.toHours && activity.toMinutes <= activity.fromMinutes) {
                if (timeFormat == 1) {
                    // Restore the 12-hour values shown in the wheels
                    activity.fromHours = hours;
                    activity.toHours = hours_to;
                }
                Toast.makeText(activity.context, activity.getString(R.string.calendar_star_input_error), Toast.LENGTH_LONG).show();
                // Leaves the dialog open; the editor obtained above is dropped without a commit.
                return;
            }
            // Update calendar-star preferences
            prefsEditor.putInt("pref_calender_star_am_pm", activity.fromAmPm);
            prefsEditor.putInt("pref_calender_star_am_pm_to", activity.toAmPm);
            // In 12-hour mode the converted 24-hour hours are stored, and they also stay in the
            // activity's fields after saving.
            prefsEditor.putInt("pref_calender_star_hours", activity.fromHours);
            prefsEditor.putInt("pref_calender_star_hours_to", activity.toHours);
            prefsEditor.putInt("pref_calender_star_mins", activity.fromMinutes);
            prefsEditor.putInt("pref_calender_star_mins_to", activity.toMinutes);
            prefsEditor.commit();
            activity.fromTabSelected = true;
            activity.onSharedPreferenceChanged(preferences, "pref_calender_star");
            dialog.dismiss();
            // The service is started only after a valid range has been committed.
            Intent serviceIntent = new Intent(activity.context, CalendarProfilesService.class);
            activity.startService(serviceIntent);
        }
    }
}
