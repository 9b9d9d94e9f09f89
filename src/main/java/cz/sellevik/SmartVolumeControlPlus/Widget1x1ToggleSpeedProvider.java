/*
 * Toggle widget whose active state is whether SpeedVolumeService is running. A tap starts the
 * separate SpeedVolumeToggleService. setToggleState draws a state the caller already knows.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 1x1 toggle: the circle shows whether SpeedVolumeService runs (speed volume); a tap starts
 * SpeedVolumeToggleService.
 */
public class Widget1x1ToggleSpeedProvider extends ToggleWidgetProvider {

    @Override
    boolean isActive(Context context) {
        // Checks the running services by class name; the multi toggle widget runs the same check
        // to pick its speed mode.
        return VolumeUtils.isServiceRunning(context, SpeedVolumeService.class.getName());
    }

    @Override
    int getIcon(int theme) {
        return ThemeUtils.getSpeedToggleIcon(theme);
    }

    @Override
    int getLabel() {
        return R.string.widget_speed_label;
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, SpeedVolumeToggleService.class);
        intent.putExtra("source", "1x1 Speed toggle");
        // Request code 0 and no flags; the source string names this widget.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /**
     * Pushes a state the caller already knows, without asking whether the service runs.
     */
    public static void setToggleState(Context context, boolean active) {
        // The state travels as the push argument, so a plain new instance is enough.
        push(context, new Widget1x1ToggleSpeedProvider(), active);
    }

    public static void refreshAllWidgets(Context context) {
        // Passes no state, so the provider works out what to show itself.
        refresh(context, new Widget1x1ToggleSpeedProvider());
    }
}
