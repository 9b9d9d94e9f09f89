/*
 * Toggle widget whose active state is the running status of GPSProfilesService, checked each time
 * isActive is called. A tap starts GPSProfilesToggleService, a different class from the one
 * checked. setToggleState lets a caller draw a known state instead.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 1x1 toggle: the circle shows whether GPSProfilesService runs (location profiles); a tap starts
 * GPSProfilesToggleService.
 */
public class Widget1x1ToggleGPSProfilesProvider extends ToggleWidgetProvider {

    @Override
    boolean isActive(Context context) {
        // Looks the service up by class name among the running services, so the circle follows the
        // service itself, not a stored flag.
        return VolumeUtils.isServiceRunning(context, GPSProfilesService.class.getName());
    }

    @Override
    int getIcon(int theme) {
        return ThemeUtils.getGpsToggleIcon(theme);
    }

    @Override
    int getLabel() {
        return R.string.widget_gps_label;
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, GPSProfilesToggleService.class);
        intent.putExtra("source", "1x1 GPS profiles toggle");
        // Request code 0 and no flags; the source string names this widget.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /**
     * Pushes a state the caller already knows, without asking whether the service runs.
     */
    public static void setToggleState(Context context, boolean active) {
        // The state travels as the argument to push, not in a field, so a plain new instance is
        // enough.
        push(context, new Widget1x1ToggleGPSProfilesProvider(), active);
    }

    public static void refreshAllWidgets(Context context) {
        // Passes no state, so this path leaves the shown state to the provider itself.
        refresh(context, new Widget1x1ToggleGPSProfilesProvider());
    }
}
