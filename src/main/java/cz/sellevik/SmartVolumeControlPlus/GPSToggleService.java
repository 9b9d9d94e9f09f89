/*
 * Runs only long enough to open GPSDialog and then stops itself.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Tap target of the 1x1 GPS widget. An app cannot switch the GPS provider itself, so it opens
 * GPSDialog, which leads to the location settings; GPSEnableBroadcastReceiver then redraws the
 * widget.
 */
public class GPSToggleService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Intent dialog = new Intent(this, GPSDialog.class);
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dialog);
		// Stopping at once means the next widget tap creates the service again and reaches
		// onCreate, which holds all the work.
		stopSelf();
	}
}
