package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class SaveClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment f;

	SaveClickListener2(SpeedVolumeFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		// The click is logged as an analytics event before the settings are saved.
		com.google.a.a.a.ao.a(this.f.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - save", "click", Long.valueOf(0L));
		this.f.save();
	}
}
