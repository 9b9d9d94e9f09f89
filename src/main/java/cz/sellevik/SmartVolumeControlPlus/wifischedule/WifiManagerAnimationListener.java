/*
 * Hides the activity's button layout once an animation finishes; start and repeat events are
 * ignored.
 */
package cz.sellevik.SmartVolumeControlPlus.wifischedule;

import android.view.View;
import android.view.animation.Animation;

class WifiManagerAnimationListener implements Animation.AnimationListener
{
	final WifiManagerListActivity activity;

	WifiManagerAnimationListener(WifiManagerListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the layout stops taking up space after the animation
		// ends.
		activity.buttonLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
