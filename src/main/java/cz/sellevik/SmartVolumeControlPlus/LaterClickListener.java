/*
 * Dismisses the shared static RateDialogHelper.rateDialog, then resets the rating prompt's
 * counters through the editor it was given.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Handles the later button. It closes the rating dialog and starts the counts and the one-week
 * wait again from now.
 */
class LaterClickListener implements View.OnClickListener {

    private final SharedPreferences.Editor editor;

    LaterClickListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.rateDialog.dismiss();

        editor.putLong("launch_count", 0L);
        editor.putInt("profile_changes_until_prompt", 0);
        editor.putLong("date_firstlaunch", System.currentTimeMillis());
        // One commit writes all three values, so the launch count, profile change count and
        // first-launch time are reset together.
        editor.commit();
    }
}
