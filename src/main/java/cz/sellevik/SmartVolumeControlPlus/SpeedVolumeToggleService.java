/*
 * Supplies SpeedVolumeService as the target() service that the inherited ToggleService code acts
 * on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;

/**
 * Widget tap target that turns speed volume on or off (SpeedVolumeService).
 */
public class SpeedVolumeToggleService extends ToggleService {

	@Override
	Class<? extends Service> target() {
		return SpeedVolumeService.class;
	}
}
