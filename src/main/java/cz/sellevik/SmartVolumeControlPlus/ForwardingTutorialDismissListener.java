/*
 * Closes the forwarding tutorial dialog and saves false under its preference key, marking the
 * tutorial as turned off.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class ForwardingTutorialDismissListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    ForwardingTutorialDismissListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putBoolean("pref_forwarding_tut_enabled", false);
        // commit writes to storage synchronously before returning, so the flag is stored once the
        // click handler ends.
        editor.commit();
    }
}
