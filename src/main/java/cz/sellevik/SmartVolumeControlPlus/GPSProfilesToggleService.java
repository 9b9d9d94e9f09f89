/*
 * Supplies GPSProfilesService as the service that ToggleService switches on a widget tap.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;

/**
 * Widget tap target that turns location profiles on or off (GPSProfilesService).
 */
public class GPSProfilesToggleService extends ToggleService {

	@Override
	Class<? extends Service> target() {
		return GPSProfilesService.class;
	}
}
