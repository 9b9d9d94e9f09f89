/*
 * Consumes the D-pad centre key while the location title toggle is checked, so the selected tab is
 * not toggled back. Other keys pass through.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.KeyEvent;
import android.view.View;

class Tab0KeyListener implements View.OnKeyListener {
    final OverviewActivity activity;

    Tab0KeyListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return activity.locationTitleToggle.isChecked();
        }
        return false;
    }
}
