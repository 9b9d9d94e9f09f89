/*
 * Persists each spinner selection in the skins activity's preferences and then redraws its
 * preview.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen background (an index into background_types_entries) and refreshes the preview.
 */
class BackgroundSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SkinsActivity activity;

    BackgroundSpinnerListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // commit runs first, so the value is written before the preview is redrawn.
        activity.preferences.edit().putInt("pref_skin_bg", position).commit();
        activity.refreshPreview();
    }

    /**
     * With no selection, the stored background stays unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
