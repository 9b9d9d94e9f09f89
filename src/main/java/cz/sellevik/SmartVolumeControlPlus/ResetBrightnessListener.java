/*
 * When a dialog is dismissed, clears the activity window's brightness override so the screen
 * follows the system brightness again.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

class ResetBrightnessListener implements DialogInterface.OnDismissListener {

    final ProfilesFragment fragment;

    ResetBrightnessListener(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        final Window window = fragment.getActivity().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // setAttributes must be called for the changed brightness to reach the window.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }
}
