package cz.sellevik.SmartVolumeControlPlus;

import android.view.KeyEvent;
import android.view.View;

// Swallows the centre key while the tab's toggle is already checked
class Tab2KeyListener implements View.OnKeyListener {
    final OverviewActivity activity;

    Tab2KeyListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consuming the centre key while checked keeps tagsTitleToggle from being unchecked. Other
        // keys go to default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            return activity.tagsTitleToggle.isChecked();
        }
        return false;
    }
}
