/*
 * Passes touches on the volume dialog's root layout to handleTouch in the activity, which tracks
 * long-press and drag state and returns whether the event was consumed.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.MotionEvent;
import android.view.View;

class VolumeDialogTouchListener implements View.OnTouchListener
{
	final WidgetVolumeDialogActivity activity;

	VolumeDialogTouchListener(WidgetVolumeDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		return this.activity.handleTouch(v, event);
	}
}
