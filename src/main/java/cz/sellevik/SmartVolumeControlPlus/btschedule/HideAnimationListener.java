/*
 * Hides the manager activity's button layout when the animation it is attached to ends. Setting
 * GONE at the end rather than at the start keeps the layout visible while the animation runs.
 */
package cz.sellevik.SmartVolumeControlPlus.btschedule;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final BTManagerListActivity activity;

    HideAnimationListener(BTManagerListActivity btManagerListActivity) {
        this.activity = btManagerListActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
