/*
 * Shows one of three modes in a single toggle widget and keeps the chosen mode in the activeToggle
 * field of the instance being drawn. isActive, getIcon and getLabel all read that field, so
 * onUpdate resolves -1 by probing the running services before it hands over to the base update.
 * setActiveToggle skips the probe by presetting the field on a fresh instance.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 1x1 widget showing which mode runs: 0 headphones, 1 speed volume, 2 neither (speed wins when
 * both run, as in WidgetUpdater). A tap opens the controls tab, where the modes are switched.
 */
public class Widget1x1MultiToggleProvider extends ToggleWidgetProvider {

    /** The mode to show; -1 reads it from the running services. */
    private int activeToggle = -1;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only an unset value is probed, so a mode preset by setActiveToggle is kept for the
        // drawing.
        if (activeToggle == -1) {
            // Speed is checked first, so with both services running the result is 1, not 0.
            if (VolumeUtils.isServiceRunning(context, SpeedVolumeService.class.getName())) {
                activeToggle = 1;
            } else if (VolumeUtils.isServiceRunning(context, HeadphonesService.class.getName())) {
                activeToggle = 0;
            } else {
                activeToggle = 2;
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    boolean isActive(Context context) {
        // Values 0 and 1 count as active and 2 counts as off.
        return activeToggle != 2;
    }

    @Override
    int getIcon(int theme) {
        // Any value other than 0 picks the speed icon, including 2, where the label says off
        // instead.
        return activeToggle == 0 ? ThemeUtils.getHeadphonesToggleIcon(theme) : ThemeUtils.getSpeedToggleIcon(theme);
    }

    @Override
    int getLabel() {
        return activeToggle == 0 ? R.string.widget_headphones_label
                : activeToggle == 1 ? R.string.widget_speed_label : R.string.widget_multi_off_label;
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, MainTabsActivity.class);
        intent.putExtra("source", "1x1 Multi toggle");
        // The tab:0 data selects the controls tab in MainTabsActivity.
        intent.setData(Uri.parse("tab:0"));
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * Takes 0, 1 or 2 as in the class comment. The value is drawn without checking the services,
     * so setActiveToggle(context, 2) shows off even while a mode runs.
     */
    public static void setActiveToggle(Context context, int active) {
        Widget1x1MultiToggleProvider provider = new Widget1x1MultiToggleProvider();
        provider.activeToggle = active;
        refresh(context, provider);
    }

    public static void refreshAllWidgets(Context context) {
        // The field starts at -1 here, so onUpdate probes the services.
        refresh(context, new Widget1x1MultiToggleProvider());
    }
}
