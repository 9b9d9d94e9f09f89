/*
 * Handles the units button on the speed volume screen. It makes the chained com.google.a.a.a.ao
 * call with the tracking id and the units label, then calls the fragment's switchUnits.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class UnitsClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment fragment;

	UnitsClickListener2(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	// change units
	@Override
	public void onClick(View v) {
		com.google.a.a.a.ao.a(this.fragment.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - units", "click", Long.valueOf(0L));
		this.fragment.switchUnits();
	}
}
