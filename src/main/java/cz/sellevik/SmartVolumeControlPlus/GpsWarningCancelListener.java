/*
 * Handles the don't-show-again button: the dialog is dismissed first, then the preference that
 * turns the warning off is committed, with the fragment's activity as the preferences context.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * "Don't show again" of the GPS warning: closes it and turns the warning off
 * (ProfilesFragment.applyProfile reads pref_gps_tutor_enabled).
 */
class GpsWarningCancelListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    GpsWarningCancelListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity()).edit();
        // GpsWarningOkListener leaves this preference untouched, which is why the warning returns
        // after OK but not after this button.
        editor.putBoolean("pref_gps_tutor_enabled", false);
        editor.commit();
    }
}
