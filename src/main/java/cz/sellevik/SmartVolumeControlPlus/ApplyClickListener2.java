package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class ApplyClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment f;

	ApplyClickListener2(SpeedVolumeFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		// The click is logged as an analytics event before the settings are applied.
		com.google.a.a.a.ao.a(this.f.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - apply", "click", Long.valueOf(0L));
		this.f.apply();
	}
}
