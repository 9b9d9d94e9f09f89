/*
 * Saves the headphones autostart switch to pref_headphones_autostart in the default shared
 * preferences. It writes only when the value differs from the fragment's headphonesAutostart
 * field.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

class HeadphonesAutostartListener implements CompoundButton.OnCheckedChangeListener {
    final ControlsFragment fragment;

    HeadphonesAutostartListener(ControlsFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
        // There is no restoringSelection check here; this field comparison alone skips the write
        // when the value is unchanged.
        if (fragment.headphonesAutostart == flag) {
            return;
        } else {
            fragment.headphonesAutostart = flag;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit();
        editor.putBoolean("pref_headphones_autostart", flag);
        editor.commit();
    }
}
