/*
 * Drives a toggle widget from a stored preference. isActive reads the flag, getIcon and getLabel
 * pick the themed icon and text, and getPendingIntent points a tap at the forwarding toggle
 * service.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * 1x1 toggle: the circle shows pref_call_forwarding_on; a tap starts CallForwardingToggleService,
 * which dials the carrier code.
 */
public class Widget1x1CallForwardingToggleProvider extends ToggleWidgetProvider {

    @Override
    boolean isActive(Context context) {
        // Returns false when the preference was never written, so a fresh install shows the
        // inactive state.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_call_forwarding_on", false);
    }

    @Override
    int getIcon(int theme) {
        return ThemeUtils.getCallForwardingToggleIcon(theme);
    }

    @Override
    int getLabel() {
        return R.string.widget_call_forwarding_label;
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, CallForwardingToggleService.class);
        intent.putExtra("source", "1x1 Call forwarding toggle");
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /**
     * The state lives in preferences, so this call takes no state argument; a refresh after the
     * flag changes is enough to redraw.
     */
    public static void updateWidgets(Context context) {
        refresh(context, new Widget1x1CallForwardingToggleProvider());
    }

    /**
     * Alias of updateWidgets under the common name.
     */
    public static void refreshAllWidgets(Context context) {
        updateWidgets(context);
    }
}
