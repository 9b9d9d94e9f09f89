/*
 * Fires on a background Timer thread after the delay set by handleTouch and hands the drag-start
 * work to the volume activity's handler.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import java.util.TimerTask;

class LongPressTimerTask extends TimerTask
{
	final WidgetVolumeDialogActivity activity;

	LongPressTimerTask(WidgetVolumeDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.handler.post(new LongPressStartRunnable(this));
	}
}
