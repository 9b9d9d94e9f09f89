/*
 * Schedules the delayed volume raise from the dialog's two wheels, then closes the dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * OK of the raise-volume dialog: schedules the raise in hours:minutes from now, stores the time
 * and starts the countdown notification.
 */
class DialogOkClickListener implements View.OnClickListener {

	final RaiseVolumeInActivity activity;

	DialogOkClickListener(RaiseVolumeInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Wheel indices are taken as hours and minutes: hours 1, minutes 30 gives (60 + 30) *
		// 60000 = 5,400,000 ms from now; the long literals keep the product in long.
		long raiseTime = System.currentTimeMillis()
				+ (activity.hoursWheel.getCurrentItem() * 60L + activity.minsWheel.getCurrentItem()) * 60000L;
		// commit writes synchronously, so the new time is stored before the notification service
		// below is started.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putLong("pref_raise_volume_in_time", raiseTime).commit();

		// The same action, receiver class and request code 0 as cancelRaiseVolumeIn, so it can
		// cancel this alarm.
		PendingIntent pi = PendingIntent.getBroadcast(activity, 0,
				new Intent("cz_sellevik_speedvolume_raise_volume_in_alarm_action", null,
				activity, RaiseVolumeInReciever.class), 0);
		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time, matching currentTimeMillis above, and wakes the device
		// for the broadcast; setting again with an equal PendingIntent replaces this alarm.
		mgr.set(AlarmManager.RTC_WAKEUP, raiseTime, pi);

		activity.startService(new Intent(activity, RaiseVolumeInNotificationService.class));
		activity.disableIfNotShown();
		activity.dialog.dismiss();
	}
}
