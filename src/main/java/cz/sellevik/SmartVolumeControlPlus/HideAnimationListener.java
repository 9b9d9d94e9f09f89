/*
 * Sets the batch delete bar to GONE only when the slide-out ends; hiding it earlier would cut the
 * animation short, and GONE frees its space in the layout.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the batch delete bar once its slide-out animation ends.
 */
class HideAnimationListener implements Animation.AnimationListener {

	final LocationManagerListActivity activity;

	HideAnimationListener(LocationManagerListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.buttonLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
