/*
 * Does no work of its own on the main thread. It returns START_NOT_STICKY, so the system does not
 * recreate it after a kill when no start is pending.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Schedules the calendar profile alarms. Each start runs AlarmRescheduler on a worker thread (it
 * queries the calendar provider); AlarmRescheduler arms the next start and stops the service.
 */
public class CalendarProfilesService extends Service {

	Context context;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		new Thread(new AlarmRescheduler(this)).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
