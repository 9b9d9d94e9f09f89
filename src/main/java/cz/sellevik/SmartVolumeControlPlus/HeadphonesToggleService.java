/*
 * Supplies HeadphonesService as the service ToggleService switches when the headphones widget is
 * tapped.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Service;

/**
 * Widget tap target that turns headphones mode on or off (HeadphonesService).
 */
public class HeadphonesToggleService extends ToggleService {

	@Override
	Class<? extends Service> target() {
		return HeadphonesService.class;
	}
}
