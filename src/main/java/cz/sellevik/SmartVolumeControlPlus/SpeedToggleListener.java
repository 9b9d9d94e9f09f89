package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.widget.CompoundButton;

class SpeedToggleListener implements CompoundButton.OnCheckedChangeListener {

	final SpeedVolumeFragment f;

	SpeedToggleListener(SpeedVolumeFragment f) {
		this.f = f;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		com.google.a.a.a.ao.a(this.f.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - speed toggle", "click", Long.valueOf(0L));
		// The service is started or stopped only when the state really changes. Repeated callbacks
		// with the same state only log the click.
		if(this.f.speedServiceRunning != isChecked)
		{
			this.f.speedServiceRunning = isChecked;
			if(isChecked) this.f.getActivity().startService(new Intent(this.f.getActivity(), SpeedVolumeService.class));
			else this.f.getActivity().stopService(new Intent(this.f.getActivity(), SpeedVolumeService.class));
		}	
	}
}
