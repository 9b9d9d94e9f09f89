/*
 * A Runnable that applies a stored brightness level through BrightnessUtils, then finishes the
 * helper activity that posted it.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

class AdjustBrightnessRunnable implements Runnable {
    final AdjustBrightnessHelperActivity activity;
    private final int brightness;

    AdjustBrightnessRunnable(AdjustBrightnessHelperActivity activity, int brightness) {
        this.activity = activity;
        this.brightness = brightness;
    }

    @Override
    public void run() {
        // The brightness is set before finish(), so the activity is still alive when it is used as
        // the Context.
        BrightnessUtils.setBrightness((Context) activity, brightness);

        activity.finish();
    }
}
