package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment f;

	DeleteClickListener2(SpeedVolumeFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		// The click is logged as an analytics event before the preset is deleted.
		com.google.a.a.a.ao.a(this.f.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - delete", "click", Long.valueOf(0L));
		this.f.delete();
	}
}
