/*
 * Sets the forwarding spinner's tag to true on any touch, so ForwardingSpinnerListener can tell a
 * user's choice from one made in code.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

class SpinnerTouchListener implements View.OnTouchListener {
	final ProfilesFragment fragment;

	SpinnerTouchListener(ProfilesFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onTouch(View arg0, MotionEvent arg1) {
		RateDialogHelper.recordLaunch(this.fragment.context);
		this.fragment.forwardingSpinner.setTag(Boolean.valueOf(true));
		// Returning false lets the spinner handle the touch as usual.
		return false;
	}
}
