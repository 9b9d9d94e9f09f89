/*
 * Hands the clicked view, cast to Button, to SkinsActivity.cycleButtonSkin, so it must be set only
 * on Button views or the cast throws.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.Button;

/**
 * A per-stream skin button moves its stream to the next skin in the cycle.
 */
class SkinButtonClickListener implements View.OnClickListener {
    final SkinsActivity activity;

    SkinButtonClickListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cycleButtonSkin((Button) v);
    }
}
