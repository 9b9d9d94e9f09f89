package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;

/**
 * Cancel for the timer dialog. Records a launch, sets dismissed, then closes the dialog.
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
        fragment.dismissed = true;
        fragment.timerDialog.dismiss();
    }
}
