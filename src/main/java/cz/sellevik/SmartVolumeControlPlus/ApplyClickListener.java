/*
 * Handles a click on the headphones-mode apply button by having the parent fragment apply its
 * settings, then confirming with a short toast in the fragment's activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.Toast;

class ApplyClickListener implements View.OnClickListener {
	final HeadphonesModeFragment	fragment;

	ApplyClickListener(HeadphonesModeFragment parentFragment) {
		fragment = parentFragment;
	}

	@Override
	public void onClick(View v) {
		com.google.a.a.a.ao.a(fragment.getActivity()).a(VolumeUtils.trackingId).a("Button", "HeadphonesModeFragment - apply", "click", (long) 0);
		
		fragment.applySettings();

		Toast.makeText(fragment.getActivity(), R.string.pref_headphones_save_apply_msg, Toast.LENGTH_SHORT).show();
	}
}
