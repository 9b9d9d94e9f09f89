/*
 * Handles the save button on the speed volume screen. It makes the chained com.google.a.a.a.ao
 * call with the tracking id and the save label, then calls the fragment's save.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class SaveClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment fragment;

	SaveClickListener2(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		com.google.a.a.a.ao.a(this.fragment.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - save", "click", Long.valueOf(0L));
		this.fragment.save();
	}
}
