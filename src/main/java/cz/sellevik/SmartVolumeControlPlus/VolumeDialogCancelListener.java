/*
 * Cancel handler of the volume dialog: it halts the activity's preview player if one is playing
 * and leaves the stored volume untouched.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

// Stops the preview sound
class VolumeDialogCancelListener implements DialogInterface.OnClickListener {
    final Preferences activity;

    VolumeDialogCancelListener(Preferences a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        try {
            if ((activity.previewPlayer != null) && activity.previewPlayer.isPlaying()) {
                activity.previewPlayer.stop();
            }
        } catch (Exception e) {
            // If the check or the stop throws, stop is tried once more and a second failure is
            // ignored, so the exception does not escape the click.
            try {
                activity.previewPlayer.stop();
            } catch (Exception ignore) {}
        }
    }
}
