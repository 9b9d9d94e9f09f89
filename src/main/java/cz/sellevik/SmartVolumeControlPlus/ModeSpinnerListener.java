/*
 * Shows the GPS warning when the mode spinner lands on position 2, unless the static
 * suppressGpsListener is set. The flag is cleared on every selection, so it mutes only the next
 * one.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ProfilesFragment fragment;

    ModeSpinnerListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (position == 2) {
            if (!ProfilesFragment.suppressGpsListener) {
                this.fragment.showGpsWarningDialog();
            }
        }
        ProfilesFragment.suppressGpsListener = false;
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
