/*
 * Drives the brightness bar. While the user drags, only the window brightness is previewed. When
 * the finger lifts, the level is saved through setBrightness and the dialog is dismissed.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.widget.SeekBar;

import cz.sellevik.SmartVolumeControlPlus.BrightnessUtils;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final WidgetBrightnessDialogActivity activity;

	BrightnessSeekBarListener(WidgetBrightnessDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// The label updates for every change, including programmatic ones such as the key
		// listener's setProgress. Those calls then return early without touching brightness.
		this.activity.valueLabel.setText(String.valueOf(progress) + " %");
		if (!fromUser)
			return;
		int brightness = Math.round((float) progress / 100f
				* (255 - this.activity.minBrightness) + this.activity.minBrightness);
		BrightnessUtils.applyWindowBrightness(this.activity, brightness);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Releasing the bar commits its level through the same percent mapping and then closes the
		// dialog.
		int level = Math.round((float) this.activity.brightnessSeekBar.getProgress() / 100f
				* (255 - this.activity.minBrightness) + this.activity.minBrightness);
		BrightnessUtils.setBrightness(this.activity, level);
		this.activity.dialog.dismiss();
	}
}
