/*
 * Opens the brightness dialog with its controls preset from the fragment's brightnessLevel, then
 * sizes it to 95% of the screen's shorter side. A level of -1 or -2 puts the current system
 * brightness on the seek bar. Any other level is set on the bar unchanged. The auto checkbox can
 * be ticked only while brightnessAutoAvailable is true.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

class BrightnessClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    BrightnessClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        com.google.a.a.a.ao.a(this.fragment.context).a(VolumeUtils.trackingId).a("Button", "ProfilesFragment - brightness", "click", Long.valueOf(0));
        RateDialogHelper.recordLaunch(this.fragment.context);
        // -1 follows the current system brightness, -2 stands for automatic brightness
        if (this.fragment.brightnessLevel == -1) {
            // Maps the system value onto 0..100 above minBrightness: with minBrightness 20 and
            // system 137, (137-20)/(255-20)*100 = 49.8, rounded to 50. A system value below
            // minBrightness gives a negative result, which is clamped to 0 below.
            int autoSystemLevel = Math.round((((float) BrightnessUtils.getBrightness(this.fragment.getActivity())) - this.fragment.minBrightness) / (255.0f - this.fragment.minBrightness) * 100.0f);
            SeekBar seekBar = this.fragment.brightnessSeekBar;
            if (autoSystemLevel <= 0) {
                autoSystemLevel = 0;
            }
            seekBar.setProgress(autoSystemLevel);
            // For -1 the checkbox mirrors whether the system is in automatic mode right now.
            if (this.fragment.brightnessAutoAvailable) {
                this.fragment.autoBrightnessCheckBox.setChecked(BrightnessUtils.isAutoBrightness(this.fragment.getActivity()));
            } else {
                this.fragment.autoBrightnessCheckBox.setChecked(false);
            }
        } else if (this.fragment.brightnessLevel == -2) {
            if (this.fragment.brightnessAutoAvailable) {
                this.fragment.autoBrightnessCheckBox.setChecked(true);
            } else {
                this.fragment.autoBrightnessCheckBox.setChecked(false);
            }
            SeekBar seekBar = this.fragment.brightnessSeekBar;
            int autoSystemLevel = Math.round((((float) BrightnessUtils.getBrightness(this.fragment.getActivity())) - this.fragment.minBrightness) / (255.0f - this.fragment.minBrightness) * 100.0f);
            if (autoSystemLevel <= 0) {
                autoSystemLevel = 0;
            }
            seekBar.setProgress(autoSystemLevel);
        } else {
            this.fragment.autoBrightnessCheckBox.setChecked(false);
            // A stored level is used straight as seek bar progress, with no rescaling.
            this.fragment.brightnessSeekBar.setProgress(this.fragment.brightnessLevel);
        }
        this.fragment.lockScreenDisableCheckBox.setChecked(this.fragment.wakeLockEnabled);
        this.fragment.brightnessDialog.show();
        int height = this.fragment.brightnessDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int width = this.fragment.brightnessDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Layout is set after show(). Width is 95% of the shorter display side, so 720x1280 gives
        // 684 pixels, and height wraps the content.
        this.fragment.brightnessDialog.getWindow().setLayout(Math.round((height > width ? width : height) * 0.95f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
