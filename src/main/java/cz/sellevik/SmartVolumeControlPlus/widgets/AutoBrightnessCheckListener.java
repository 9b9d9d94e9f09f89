/*
 * Reacts to the auto-brightness checkbox in the brightness dialog. Checking it turns automatic
 * brightness on and locks the seek bar. Unchecking it turns automatic brightness off, unlocks the
 * bar and applies the bar's current level.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.widget.CompoundButton;

import cz.sellevik.SmartVolumeControlPlus.BrightnessUtils;
import cz.sellevik.SmartVolumeControlPlus.R;

class AutoBrightnessCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final WidgetBrightnessDialogActivity activity;

	AutoBrightnessCheckListener(WidgetBrightnessDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// When checked, the bar is disabled, the label shows the auto icon, and the window is
		// passed -1 instead of a level.
		if (isChecked) {
			BrightnessUtils.setAutoBrightness(this.activity, true);
			this.activity.brightnessSeekBar.setEnabled(false);
			this.activity.brightnessSeekBar.setClickable(false);
			this.activity.brightnessSeekBar.setFocusable(false);
			this.activity.labelView
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_auto_brightness, 0, 0, 0);
			BrightnessUtils.applyWindowBrightness(this.activity, -1);
		} else {
			BrightnessUtils.setAutoBrightness(this.activity, false);
			this.activity.brightnessSeekBar.setEnabled(true);
			this.activity.brightnessSeekBar.setClickable(true);
			this.activity.brightnessSeekBar.setFocusable(true);
			this.activity.labelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_brightness,
					0, 0, 0);

			// Maps the 0–100 percent bar onto minBrightness..255. With minBrightness 20 and
			// progress 50, 0.5 × 235 + 20 = 137.5, which rounds to 138.
			int level = Math
					.round((float) this.activity.brightnessSeekBar.getProgress() / 100f
							* (255 - this.activity.minBrightness) + this.activity.minBrightness);
			BrightnessUtils.setBrightness(this.activity, level);
		}
	}
}
