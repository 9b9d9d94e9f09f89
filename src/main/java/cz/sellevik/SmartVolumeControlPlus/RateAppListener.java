/*
 * Handles the rate button: closes the shared rate dialog, stores the "dontshowagain" flag and
 * opens the app's store page through a market URI.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

class RateAppListener implements View.OnClickListener {

    private final SharedPreferences.Editor editor;
    private final Context context;

    RateAppListener(SharedPreferences.Editor editor, Context context) {
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        RateDialogHelper.rateDialog.dismiss();

        editor.putBoolean("dontshowagain", true);
        // The flag is committed before the activity starts, so it stays set even if starting the
        // store page fails.
        editor.commit();

        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=cz.sellevik.SmartVolumeControlPlus")));
    }
}
