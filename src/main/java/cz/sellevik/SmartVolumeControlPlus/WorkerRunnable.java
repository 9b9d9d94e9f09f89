/*
 * Is given the service and reads its raiseTime on every pass, so a changed time shows at the next
 * refresh. It posts one ongoing low-importance notification under a fixed id, rebuilds it, then
 * sleeps at most a minute until raiseTime has passed. The finally block removes the notification
 * whether the loop ends normally or the thread is interrupted.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows the time left until the scheduled volume raise as a notification, updated each minute,
 * until the time is reached or the service interrupts the thread. A tap asks whether to cancel
 * (RaiseVolumeInCancelActivity).
 */
class WorkerRunnable implements Runnable {

	private static final int NOTIFICATION_ID = 1;

	private static final String CHANNEL_ID = "raise_volume_in";

	final RaiseVolumeInNotificationService service;

	WorkerRunnable(RaiseVolumeInNotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android 8 (API 26); creating one again with the same id does
		// not duplicate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					service.getString(R.string.raise_volume_in_notification_title), NotificationManager.IMPORTANCE_LOW));
		}
		Intent cancelIntent = new Intent(service, RaiseVolumeInCancelActivity.class);
		cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(service, 0, cancelIntent, 0);
		try {
			long left;
			// left is recomputed from the clock on every pass, so late wake-ups do not add up; a
			// raiseTime already past skips the loop and only cancels.
			while ((left = service.raiseTime - System.currentTimeMillis()) > 0) {
				// Whole minutes, rounded up: 61 s left shows 0:02.
				long mins = (left + 59999) / 60000;
				// Hours, then minutes padded to two digits: 125 minutes shows 2:05.
				String time = (mins / 60) + ":" + String.format("%02d", mins % 60);
				Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
						? new Notification.Builder(service, CHANNEL_ID) : new Notification.Builder(service);
				builder.setSmallIcon(R.drawable.ic_stat_raise_volume)
						.setContentTitle(service.getString(R.string.raise_volume_in_notification_title))
						.setContentText(service.getString(R.string.raise_volume_in_notification_msg, time))
						.setContentIntent(pi)
						.setOngoing(true);
				nm.notify(NOTIFICATION_ID, builder.build());
				// Never sleeps past raiseTime: with 30 s left it sleeps 30 s, the next check finds
				// left <= 0 and the loop ends.
				Thread.sleep(Math.min(left, 60000));
			}
		} catch (InterruptedException e) {
			// The service was destroyed (raise done or cancelled).
		} finally {
			// Runs on interrupt as well as on normal end, so the ongoing notification never
			// outlives the loop.
			nm.cancel(NOTIFICATION_ID);
		}
	}
}
