/*
 * Dismisses the shared rating dialog held in RateDialogHelper and stores dontshowagain as true;
 * commit writes it synchronously.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Handles the no-thanks button. It closes the rating dialog and stops it from showing again.
 */
class NoThanksClickListener implements View.OnClickListener {

    private final SharedPreferences.Editor editor;

    NoThanksClickListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.rateDialog.dismiss();

        editor.putBoolean("dontshowagain", true);
        editor.commit();
    }
}
