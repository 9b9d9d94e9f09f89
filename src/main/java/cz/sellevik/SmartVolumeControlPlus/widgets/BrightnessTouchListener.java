/*
 * Forwards touches on the brightness dialog to the activity's static dispatchDragTouch, which
 * decides whether the event is consumed; this class keeps no drag state of its own.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.MotionEvent;
import android.view.View;

class BrightnessTouchListener implements View.OnTouchListener
{
	final WidgetBrightnessDialogActivity activity;

	BrightnessTouchListener(WidgetBrightnessDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return WidgetBrightnessDialogActivity.dispatchDragTouch(this.activity, v, event);
	}
}
