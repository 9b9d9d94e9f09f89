/*
 * Refreshes the top view's texts on the UI thread: the next timer found by TopViewUpdater, the
 * last active timer stored in the default shared preferences, and the current week number when the
 * odd/even week option is on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class TopViewUiUpdater implements Runnable {
	final TopViewUpdater updater;

	TopViewUiUpdater(TopViewUpdater upd) {
		this.updater = upd;
	}

	@Override
	public void run() {
        // nextTimer is set by TopViewUpdater just before this runs; null means there is no
        // upcoming timer.
        if (updater.view.nextTimer != null) {

            StringBuilder sb = new StringBuilder();
            // The text reads label, separator, weekday and formatted time, each followed by a
            // single space except the last.
            sb.append(updater.view.nextTimer.label).append(" ");
            sb.append(updater.view.context.getString(R.string.timers_week_next_sep_label)).append(" ");
            sb.append(VolumeUtils.getWeekdayTimerLabel(updater.view.context, updater.view.nextTimer.timer.day)).append(" ");
            sb.append(VolumeUtils.formatTimerTime(updater.view.context, updater.view.nextTimer.timer));

            updater.view.nextTimerText.setText(sb);
        } else {
            updater.view.nextTimerText.setText(R.string.timers_week_no_next_label);
        }

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(updater.view.context);
        // The stored profile name decides whether a last timer is shown. The day and time fall
        // back to 0 when absent, but they are only displayed when a name is stored.
        String fenced = p.getString(
                "pref_last_active_timer_profile_name", null);
        // A temporary Timer carries the stored day and start time so the shared weekday and time
        // formatters can be reused.
        Timer t = new Timer();
        t.day = p.getInt("pref_last_active_timer_day", 0);
        t.startHour = p.getInt("pref_last_active_timer_hours", 0);
        t.startMinute = p.getInt("pref_last_active_timer_mins", 0);
        if (fenced != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(fenced).append(" ");
            sb.append(updater.view.context.getString(R.string.timers_week_last_sep_label)).append(" ");
            sb.append(VolumeUtils.getWeekdayTimerLabel(updater.view.context, t.day)).append(" ");
            sb.append(VolumeUtils.formatTimerTime(updater.view.context, t));

            updater.view.lastTimerText.setText(sb);
        } else {
            updater.view.lastTimerText.setText(R.string.timers_week_no_last_label);
        }

        boolean bf = p.getBoolean(
                "pref_odd_eve_week_timer_enabled", false);
        if (bf) {
            updater.view.weekNumberText.setText(String.valueOf(VolumeUtils
                    .getCurrentWeekNumber()));
            updater.view.weekLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the week row from the layout entirely when the option is off.
            updater.view.weekLayout.setVisibility(View.GONE);
        }
	}
}
