/*
 * Returning true consumes the touch before the toggle sees it; on an unchecked toggle false lets
 * the touch through so it can be checked.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows touches on the checked skin toggle, so the selected skin cannot be unchecked by tapping.
 */
class SkinToggleTouchListener implements View.OnTouchListener {
    final SkinsActivity activity;

    SkinToggleTouchListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return ((CustomToggleButton) v).isChecked();
    }
}
