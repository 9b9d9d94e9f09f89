/*
 * Touch listener that, when a touch on the preview ends, scrolls the activity's scroll view to the
 * top edge of its background section; it reads both views through the SkinsActivity it holds.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolls the skins scroll view so the background section, which the dialog preview shows, sits at
 * the top.
 */
class PreviewTouchListener implements View.OnTouchListener {
    /**
     * Read on every release, so the views are looked up when the touch ends, not when the listener
     * is built.
     */
    final SkinsActivity activity;

    PreviewTouchListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts only on release and consumes every touch, like ScrollToTopListener.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            activity.scrollView.scrollTo(0, activity.sectionBackgroundLayout.getTop());
        }
        return true;
    }
}
