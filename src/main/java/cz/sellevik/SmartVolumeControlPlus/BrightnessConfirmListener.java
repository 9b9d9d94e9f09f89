/*
 * Copies the brightness dialog's choices into the fragment when it is confirmed, then closes it;
 * either the automatic marker or the seek bar percentage becomes the level, and the button label
 * follows.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class BrightnessConfirmListener implements View.OnClickListener {

    final ProfilesFragment fragment;

    BrightnessConfirmListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.wakeLockEnabled = fragment.lockScreenDisableCheckBox.isChecked();
        if(fragment.autoBrightnessCheckBox.isChecked()) {
            // -2 marks automatic brightness
            fragment.brightnessLevel = -2;
            fragment.brightnessButton.setText(R.string.pref_profile_brightness_auto_label);
        } else {
            // Progress is taken as a percentage, so 40 gives level 40 and the label "40 %".
            fragment.brightnessLevel = fragment.brightnessSeekBar.getProgress();
            fragment.brightnessButton.setText(fragment.brightnessLevel + " %");
        }
        fragment.brightnessDialog.dismiss();
    }
}
