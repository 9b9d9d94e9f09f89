/*
 * Preference click handler that opens the activity's preference dialog and returns true to mark
 * the click as handled.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    final Preferences activity;

    PreferenceClickListener(Preferences a) {
        this.activity = a;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openPreferenceDialog();
        return true;
    }

}
