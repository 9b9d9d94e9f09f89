/*
 * Closes the brightness dialog without copying its seek bar or check boxes into the fragment's
 * saved values.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

class BrightnessCancelListener implements View.OnClickListener {

    final ProfilesFragment fragment;

    BrightnessCancelListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.brightnessDialog.dismiss();
    }
}
