/*
 * Handles the apply button on the speed volume screen. It first makes the chained
 * com.google.a.a.a.ao call with the activity, VolumeUtils.trackingId, "Button", its label, "click"
 * and 0, then calls the fragment's apply.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class ApplyClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment fragment;

	ApplyClickListener2(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		com.google.a.a.a.ao.a(this.fragment.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - apply", "click", Long.valueOf(0L));
		this.fragment.apply();
	}
}
