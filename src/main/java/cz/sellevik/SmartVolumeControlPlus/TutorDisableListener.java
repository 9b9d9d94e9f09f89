/*
 * Dismisses the tutorial dialog and commits pref_volume_lock_tutor_enabled as false.
 * VolumeLockCheckListener reads that preference, with a default of true, before opening the lock
 * tutorial.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class TutorDisableListener implements View.OnClickListener {
    final VolumeFragment fragment;
    private final Dialog dialog;


    TutorDisableListener(VolumeFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).edit();
        // After this commit, switching the volume lock on no longer opens the tutorial.
        editor.putBoolean("pref_volume_lock_tutor_enabled", false);
        editor.commit();
    }
}
