/*
 * Touch handler that scrolls the activity's scrollView to the top of sectionColorLayout when a
 * touch is released. Returning true consumes every touch event, so the view's default touch
 * handling never runs.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

class ScrollToTopListener implements View.OnTouchListener {

	final SkinsActivity activity;

	ScrollToTopListener(SkinsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if(motionEvent.getAction ( ) == MotionEvent.ACTION_UP)
		{
			this.activity.scrollView.scrollTo(0, Math.round(this.activity.sectionColorLayout.getTop()));
		}
		return true;
	}
}
