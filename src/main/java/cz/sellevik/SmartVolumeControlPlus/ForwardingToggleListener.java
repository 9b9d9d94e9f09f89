/*
 * Locks or unlocks the brightness seek bar and preview check box as the watched compound button is
 * checked or cleared, so neither can be used while it is checked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

class ForwardingToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ProfilesFragment fragment;

    ForwardingToggleListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enabled, clickable and focusable are set together so the controls neither react to touch
        // nor take focus; clearing the button restores all three.
        if(isChecked) {
            fragment.brightnessSeekBar.setEnabled(false);
            fragment.brightnessSeekBar.setClickable(false);
            fragment.brightnessSeekBar.setFocusable(false);
            fragment.previewCheckBox.setEnabled(false);
            fragment.previewCheckBox.setClickable(false);
            fragment.previewCheckBox.setFocusable(false);
        } else {
            fragment.brightnessSeekBar.setEnabled(true);
            fragment.brightnessSeekBar.setClickable(true);
            fragment.brightnessSeekBar.setFocusable(true);
            fragment.previewCheckBox.setEnabled(true);
            fragment.previewCheckBox.setClickable(true);
            fragment.previewCheckBox.setFocusable(true);
        }
    }
}
