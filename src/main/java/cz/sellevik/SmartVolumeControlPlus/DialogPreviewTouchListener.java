/*
 * Returning true from onTouch marks every touch event as handled, so the preview seek bar never
 * receives one and keeps the position the code gave it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the preview seek bar, so it cannot be dragged.
 */
class DialogPreviewTouchListener implements View.OnTouchListener {
    final SkinsActivity activity;

    DialogPreviewTouchListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
