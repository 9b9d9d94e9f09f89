/*
 * Click handler that clears the calendar-star time range. It writes -1 into all six from/to hour,
 * minute and AM/PM keys, commits them, reports a change of "pref_calender_star" to the activity
 * and closes the dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class CalendarStarClearListener implements android.view.View.OnClickListener {
    final Preferences activity;
    private final SharedPreferences preferences;
    private final Dialog dialog;

    CalendarStarClearListener(Preferences a, SharedPreferences prefs, Dialog dlg) {
        this.activity = a;
        this.preferences = prefs;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        activity.fromTabSelected = true;
        // Reset calendar-star preferences
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putInt("pref_calender_star_am_pm", -1);
        prefsEditor.putInt("pref_calender_star_am_pm_to", -1);
        prefsEditor.putInt("pref_calender_star_hours", -1);
        prefsEditor.putInt("pref_calender_star_hours_to", -1);
        prefsEditor.putInt("pref_calender_star_mins", -1);
        prefsEditor.putInt("pref_calender_star_mins_to", -1);
        // commit() writes synchronously, so the -1 values are already stored when the activity is
        // notified next.
        prefsEditor.commit();
        // The key passed here is not one of the six written above, so this direct call is what
        // reports the change under it.
        activity.onSharedPreferenceChanged(preferences, "pref_calender_star");
        dialog.dismiss();
    }
}
