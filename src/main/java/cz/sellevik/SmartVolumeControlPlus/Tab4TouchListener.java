package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

// Swallows touches while the tab's toggle is already checked
class Tab4TouchListener implements View.OnTouchListener {
    final OverviewActivity activity;

    Tab4TouchListener(OverviewActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so an already checked btTitleToggle cannot be
        // unchecked by tapping.
        return activity.btTitleToggle.isChecked();
    }
}
