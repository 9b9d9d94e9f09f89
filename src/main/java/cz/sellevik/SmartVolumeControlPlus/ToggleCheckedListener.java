/*
 * Starts or stops HeadphonesService when the on/off toggle changes, using the fragment's
 * serviceEnabled flag to act only on a real change of state, so a callback repeating the current
 * state sends no start or stop.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.widget.CompoundButton;

class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final HeadphonesModeFragment	fragment;

	ToggleCheckedListener(HeadphonesModeFragment parentFragment) {
		fragment = parentFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // true enabled
		com.google.a.a.a.ao.a(fragment.getActivity()).a(VolumeUtils.trackingId).a("Button", "HeadphonesModeFragment - on/of toggle", "click", (long) 0);
		
		if (fragment.serviceEnabled != isChecked) {
			fragment.serviceEnabled = isChecked;
			if (isChecked) {
				fragment.getActivity().startService(new Intent(fragment.getActivity(), HeadphonesService.class));
			} else {
				fragment.getActivity().stopService(new Intent(fragment.getActivity(), HeadphonesService.class));
			}
		}
	}
}
