/*
 * Registers HeadsetStateReceiver for wired plug, Bluetooth connection and adapter state events for
 * the life of the service. It stops HeadphonesUnplugService on create and starts it again on
 * destroy, and redraws the widgets each time.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetUpdater;

/**
 * Headphones mode: while it runs, HeadsetStateReceiver switches the stream volumes on wired and
 * Bluetooth headset plug and unplug. HeadphonesUnplugService is its counterpart and runs only
 * while this service does not.
 */
public class HeadphonesService extends Service {

	private HeadsetStateReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stopped first, so only this service's receiver reacts to the plug events that follow.
		stopService(new Intent(this, HeadphonesUnplugService.class));

		// The wired plug broadcast reaches only receivers registered at runtime.
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		receiver = new HeadsetStateReceiver();
		registerReceiver(receiver, filter);

		// Redraws the widget toggles with headphones on; the other two states are read from the
		// running services so they are not reset.
		WidgetUpdater.applyToggleStates(this, true,
				VolumeUtils.isServiceRunning(this, SpeedVolumeService.class.getName()),
				VolumeUtils.isServiceRunning(this, GPSProfilesService.class.getName()));
	}

	@Override
	public void onDestroy() {
		// The receiver instance registered in onCreate is removed before the unplug service
		// starts, so no plug event reaches both receivers.
		unregisterReceiver(receiver);
		startService(new Intent(this, HeadphonesUnplugService.class));
		WidgetUpdater.applyToggleStates(this, false,
				VolumeUtils.isServiceRunning(this, SpeedVolumeService.class.getName()),
				VolumeUtils.isServiceRunning(this, GPSProfilesService.class.getName()));
		super.onDestroy();
	}
}
