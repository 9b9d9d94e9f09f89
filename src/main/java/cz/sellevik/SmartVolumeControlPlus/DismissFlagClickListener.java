package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * Cancel for the timer dialog. Records a launch, returns the dialog to the from time, then
 * closes it.
 */
class DismissFlagClickListener implements View.OnClickListener {
    final ProfilesFragment fragment;

    DismissFlagClickListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.recordLaunch(fragment.context);
        // Set before dismiss, so the flag is already true once the dialog closes.
        fragment.fromSelected = true;
        fragment.timerDialog.dismiss();
    }
}
