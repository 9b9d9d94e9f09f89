/*
 * Gives the button base class a localized label and a tap action that starts the calendar service;
 * neither depends on any stored state.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 1x1 button that starts CalendarProfilesService, which reads the calendar again and schedules
 * the tagged profiles.
 */
public class Widget1x1CalendarSyncProvider extends ButtonWidgetProvider {

    @Override
    String getText(Context context) {
        return context.getString(R.string.widget_calendar_sync_label);
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, CalendarProfilesService.class);
        // The source extra tags this start with a fixed string that names this widget, as every
        // provider here does.
        intent.putExtra("source", "1x1 Calendar sync");
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /**
     * The new instance carries nothing, so a refresh redraws only the label and the tap intent.
     */
    public static void refreshAllWidgets(Context context) {
        refresh(context, new Widget1x1CalendarSyncProvider());
    }
}
