/*
 * Keeps the same-skin checkbox, its stored preference, the visibility of the per-stream skin row
 * and the preview in step on each change.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Stores the "same skin" option; the per-stream skin buttons show only while it is off.
 */
class SameSkinCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SkinsActivity activity;

    SameSkinCheckListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously, so refreshPreview on the next lines runs after the
        // preference is stored.
        activity.preferences.edit().putBoolean("pref_skin_same_skin_enabled", isChecked).commit();
        activity.indicatorSkinLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        activity.refreshPreview();
    }
}
