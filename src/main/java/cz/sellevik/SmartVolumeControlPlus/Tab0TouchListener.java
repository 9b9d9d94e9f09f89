/*
 * Consumes every touch while the location title toggle is checked, so tapping the selected tab
 * cannot uncheck it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

class Tab0TouchListener implements View.OnTouchListener {
    final OverviewActivity activity;

    Tab0TouchListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.locationTitleToggle.isChecked();
    }
}
