/*
 * Hides the activity's button layout once an animation ends; the start and repeat callbacks do
 * nothing.
 */
package cz.sellevik.SmartVolumeControlPlus.nfcschedule;

import android.view.View;
import android.view.animation.Animation;

class BatchModeAnimationListener implements Animation.AnimationListener {
    final NFCManagerListActivity activity;

    BatchModeAnimationListener(NFCManagerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the buttons also stop taking up layout space.
        this.activity.buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
