/*
 * Closes the tutorial dialog without touching pref_volume_lock_tutor_enabled, so the tutorial
 * appears again the next time the volume lock is switched on.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

class TutorDismissListener implements View.OnClickListener {
    final VolumeFragment fragment;
    private final Dialog dialog;


    TutorDismissListener(VolumeFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
