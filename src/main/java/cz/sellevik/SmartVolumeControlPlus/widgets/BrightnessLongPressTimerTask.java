/*
 * Long-press timer callback for the brightness dialog. It runs on the Timer's own thread, so it
 * only posts the view changes to the activity's handler.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import java.util.TimerTask;

class BrightnessLongPressTimerTask extends TimerTask
{
	final WidgetBrightnessDialogActivity activity;

	BrightnessLongPressTimerTask(WidgetBrightnessDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.handler.post(new BrightnessLongPressRunnable(this));
	}
}
