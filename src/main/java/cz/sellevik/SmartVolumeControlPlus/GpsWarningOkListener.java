/*
 * Dismisses the GPS warning and stores nothing, so pref_gps_tutor_enabled keeps its value and the
 * warning can show again.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.view.View;

/**
 * OK of the GPS warning: closes it; the warning shows again next time.
 */
class GpsWarningOkListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    GpsWarningOkListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
