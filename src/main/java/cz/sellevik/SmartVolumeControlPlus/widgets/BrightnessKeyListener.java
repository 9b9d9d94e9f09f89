/*
 * Lets the hardware volume keys step the brightness bar by one percent while the dialog is shown,
 * and writes the new level at once. While auto brightness is checked, the keys are consumed but
 * change nothing.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cz.sellevik.SmartVolumeControlPlus.BrightnessUtils;

class BrightnessKeyListener implements DialogInterface.OnKeyListener
{
	final WidgetBrightnessDialogActivity activity;

	BrightnessKeyListener(WidgetBrightnessDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Only key-down events (action 0) are handled; returning false for key-up lets the default
		// handling run.
		if (event.getAction() != 0)
			return false;
		// 24 is the volume-up key code. At getMax the step is skipped, but the key is still
		// consumed so the system volume does not change.
		if (keyCode == 24) {
			if (this.activity.autoCheckBox.isChecked())
				return true;

			int progress = this.activity.brightnessSeekBar.getProgress();
			if (progress < this.activity.brightnessSeekBar.getMax()) {
				progress++;

				this.activity.brightnessSeekBar.setProgress(progress);
				// Uses the same percent-to-level mapping as the other brightness listeners:
				// progress 100 gives 255 and progress 0 gives minBrightness.
				int brightness = Math.round((float) this.activity.brightnessSeekBar.getProgress() / 100f
						* (255 - this.activity.minBrightness) + this.activity.minBrightness);
				BrightnessUtils.setBrightness(this.activity, brightness);
			}
			return true;
		}
		// 25 is the volume-down key code; stepping stops at 0.
		if (keyCode == 25) {
			if (this.activity.autoCheckBox.isChecked())
				return true;

			int progress = this.activity.brightnessSeekBar.getProgress();
			if (progress > 0) {
				progress--;
				this.activity.brightnessSeekBar.setProgress(progress);
				int brightness = Math.round((float) this.activity.brightnessSeekBar.getProgress() / 100f
						* (255 - this.activity.minBrightness) + this.activity.minBrightness);
				BrightnessUtils.setBrightness(this.activity, brightness);
			}
			return true;
		}
		return false;
	}
}
