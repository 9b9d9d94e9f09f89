/*
 * Receives a broadcast, reads whether the GPS provider is currently enabled, and passes that to
 * Widget1x1GpsToggleProvider.updateState.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1GpsToggleProvider;

public class GPSEnableBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// The intent's contents are not read; the state always comes fresh from LocationManager.
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Widget1x1GpsToggleProvider.updateState(context, enabled);
	}
}
