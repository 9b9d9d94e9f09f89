/*
 * Returns true, marking the event consumed, only for the centre key on a toggle already checked,
 * so the centre key can still check an unchecked toggle.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.KeyEvent;
import android.view.View;

/**
 * Swallows the centre key on the checked skin toggle. Every other key is passed on unhandled.
 */
class SkinToggleKeyListener implements View.OnKeyListener {
    final SkinsActivity activity;

    SkinToggleKeyListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return ((CustomToggleButton) v).isChecked();
        }
        return false;
    }
}
