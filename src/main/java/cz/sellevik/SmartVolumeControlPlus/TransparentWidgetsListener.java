/*
 * Saves the transparent-widgets checkbox and redraws the skin preview.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.widget.CompoundButton;

/**
 * Stores the transparent-widgets option and refreshes the preview.
 */
class TransparentWidgetsListener implements CompoundButton.OnCheckedChangeListener {
    final SkinsActivity activity;

    TransparentWidgetsListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously, so the value is stored before refreshPreview runs;
        // unticking stores false rather than removing the key.
        activity.preferences.edit().putBoolean("pref_skin_transparent_widgets_enabled", isChecked).commit();
        activity.refreshPreview();
    }
}
