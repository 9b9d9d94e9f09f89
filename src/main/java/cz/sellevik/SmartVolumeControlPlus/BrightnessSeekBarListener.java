/*
 * Keeps the percentage label in step with the brightness seek bar and, while preview is ticked,
 * applies the matching screen brightness as the user drags.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ProfilesFragment fragment;

    BrightnessSeekBarListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.brightnessValueLabel.setText(progress + " %");
        // fromUser is false for progress set from code, so such changes update only the label.
        if(fromUser && fragment.previewCheckBox.isChecked()) {
            // map the percentage onto the range from the minimum brightness to 255
            int brValue = Math.round((255 - fragment.minBrightness) * ((float) progress / 100) + fragment.minBrightness);
            // With minBrightness 20 and progress 50: 235 * 0.5 + 20 = 137.5, rounded to 138; 0
            // gives 20 and 100 gives 255.
            BrightnessUtils.setBrightness(fragment.getActivity(), brValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.previewCheckBox.isChecked();
    }
}
