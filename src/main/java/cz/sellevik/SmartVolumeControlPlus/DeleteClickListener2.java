/*
 * Handles the delete button on the speed volume screen. It makes the chained com.google.a.a.a.ao
 * call with the activity, the tracking id, "Button", its label, "click" and 0, then calls the
 * fragment's delete.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class DeleteClickListener2 implements View.OnClickListener {

	final SpeedVolumeFragment fragment;

	DeleteClickListener2(SpeedVolumeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		com.google.a.a.a.ao.a(this.fragment.getActivity()).a(VolumeUtils.trackingId).a("Button", "SpeedVolumeFragment - delete", "click", Long.valueOf(0L));
		this.fragment.delete();
	}
}
