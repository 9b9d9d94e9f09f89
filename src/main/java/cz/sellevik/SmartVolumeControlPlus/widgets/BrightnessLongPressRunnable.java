/*
 * Runs on the handler's thread once the long-press timer fires. It marks the brightness dialog as
 * dragging, shows the move handle and vibrates for 40 ms.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.View;

class BrightnessLongPressRunnable implements Runnable
{
	final BrightnessLongPressTimerTask timerTask;

	BrightnessLongPressRunnable(BrightnessLongPressTimerTask timerTask)
	{
		this.timerTask = timerTask;
	}

	@Override
	public void run()
	{
		this.timerTask.activity.dragging = true;
		this.timerTask.activity.moveButton.setVisibility(View.VISIBLE);
		this.timerTask.activity.vibrator.vibrate(40);
	}
}
