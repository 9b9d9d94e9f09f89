/*
 * Closes the calendar tag tutorial, saves false under its preference key so it is marked as turned
 * off, and then opens the tag dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class CalendarTagTutorialDismissListener implements View.OnClickListener {

    final ProfilesFragment fragment;
    private final Dialog dialog;

    CalendarTagTutorialDismissListener(ProfilesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putBoolean("pref_calendar_profiles_tag_tut_enabled", false);
        // commit writes synchronously, so the flag is stored before the tag dialog is shown.
        editor.commit();
        fragment.showTagDialog();
    }
}
