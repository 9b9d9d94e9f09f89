/*
 * OK handler of the volume dialog. It stops any preview the same way the cancel handler does. It
 * then stores the seek bar's progress as the sound-volume preference and shows it in that
 * preference's summary as "progress / max".
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Stops the preview sound and stores the chosen volume
class VolumeDialogOkListener implements DialogInterface.OnClickListener {
    final Preferences activity;

    VolumeDialogOkListener(Preferences a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        try {
            if ((activity.previewPlayer != null) && activity.previewPlayer.isPlaying()) {
                activity.previewPlayer.stop();
            }
        } catch (Exception e) {
            // Second attempt after the check or the first stop threw; a further failure is
            // ignored.
            try {
                activity.previewPlayer.stop();
            } catch (Exception ignore) {}
        }

        int progress = activity.soundVolumeSeekBar.getProgress();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_change_profile_sound_volume", progress);
        // commit() writes synchronously, so the value is stored before the summary changes.
        editor.commit();
        // For example, progress 7 on a bar whose max is 15 shows "7 / 15".
        activity.findPreference("pref_change_profile_sound_volume").setSummary(progress + " / " + activity.soundVolumeSeekBar.getMax());
    }
}
