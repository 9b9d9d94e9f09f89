/*
 * Click handler that closes its dialog and then commits pref_elsewhere_warning_enable as false.
 * The context given at construction supplies the default shared preferences, and the value stays
 * off until other code sets it again.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class DismissDisableWarningListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;


    DismissDisableWarningListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pref_elsewhere_warning_enable", false);
        editor.commit();
    }
}
