/*
 * Observes content changes for SystemSettingsChangeObserverService. Each onChange starts a
 * VolumeSettingsSyncThread to restore or back up volumes. It then makes eight widget refresh calls
 * with the service as context straight away, so widgets may redraw before the thread has finished.
 * Both overridden callbacks write an error-level log line.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget2x1VolumesProvider;
import cz.sellevik.SmartVolumeControlPlus.widgets.Widget3x1VolumesProvider;

class SettingsChangeObserver extends ContentObserver {

	final SystemSettingsChangeObserverService service;

	SettingsChangeObserver(SystemSettingsChangeObserverService svc, Handler handler) {
		super(handler);
		this.service = svc;
	}

	@Override
	public boolean deliverSelfNotifications() {
		Log.e("SVC", "zmena nastaveni2!");
		// Only logs; the inherited result is returned unchanged.
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Log.e("SVC", "zmena nastaveni!");

		new VolumeSettingsSyncThread(this).start();

		Widget2x1VolumesProvider.refresh(this.service);
		Widget3x1VolumesProvider.refresh(this.service);
		Widget4x1VolumesProvider.refresh(this.service);
		Widget1x1BrightnessProvider.refresh(this.service);
		Widget2x1BrightnessVolumesProvider.refresh(this.service);
		Widget3x1BrightnessVolumesProvider.refreshWidgets(this.service);
		Widget4x1BrightnessVolumesProvider.refresh(this.service);
		Widget4x4BigControllerProvider.updateWidgets(this.service);
	}
}
