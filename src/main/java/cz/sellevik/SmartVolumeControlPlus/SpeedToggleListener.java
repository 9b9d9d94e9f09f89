/*
 * Starts or stops SpeedVolumeService from the speed toggle. Every check change first makes the
 * chained tracking call. The service gets an intent only when isChecked differs from the
 * fragment's speedServiceRunning, which is updated first. So setting the toggle to the state
 * already recorded sends nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.widget.CompoundButton;

class SpeedToggleListener implements CompoundButton.OnCheckedChangeListener {

	final SpeedVolumeFragment fragment;

	SpeedToggleListener(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		com.google.a.a.a.ao.a(this.fragment.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - speed toggle", "click", Long.valueOf(0L));
		if(this.fragment.speedServiceRunning != isChecked)
		{
			this.fragment.speedServiceRunning = isChecked;
			if(isChecked) this.fragment.getActivity().startService(new Intent(this.fragment.getActivity(), SpeedVolumeService.class));
			else this.fragment.getActivity().stopService(new Intent(this.fragment.getActivity(), SpeedVolumeService.class));
		}	
	}
}
