/*
 * Redraws every placed call-forwarding widget from the default preferences. Each update reads the
 * stored number and the on flag once, then for each widget id builds new RemoteViews with themed
 * icon and backgrounds, the toggle circle and three click targets, and pushes them to
 * AppWidgetManager. The static methods all go through the inherited refresh with a new instance,
 * so a widget shows only what was stored at its last update.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.widgets.VolumeWidgetRenderer;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetCallForwardingContactsDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetCallForwardingNumberDialogActivity;

/**
 * 4x1 call-forwarding widget: the toggle (pref_call_forwarding_on, a tap starts
 * CallForwardingToggleService), the stored number (a tap opens the number dialog) and a contacts
 * button that picks the number from the contacts. These are the call-forwarding controls of the
 * 4x4 controller.
 */
public class Widget4x1CallForwardingToggleProvider extends SkinnedWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        int theme = ThemeUtils.getThemeId(context);
        // A missing number is shown as empty text, so setText never receives null.
        String number = shared.getString("pref_call_forwarding_number", null);
        if (number == null) {
            number = "";
        }
        // Defaults to off, so the circle is drawn inactive until the preference has been written.
        boolean active = shared.getBoolean("pref_call_forwarding_on", false);
        for (int id : appWidgetIds) {
            // A fresh RemoteViews per id, so no widget carries over views or actions set up for
            // another.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_call_forwarding_toggle);
            applyRootBackground(context, views);
            views.setImageViewResource(R.id.widget_call_forwarding_toggle, ThemeUtils.getCallForwardingToggleIcon(theme));
            views.setInt(R.id.widget_call_forwarding_number_bg, "setBackgroundResource", ThemeUtils.getButtonBackground(theme));

            // The active state is shown only by the circle behind the icon; the icon itself is the
            // theme's icon whatever the state.
            new VolumeWidgetRenderer(context, views).drawToggleCircle(active, R.id.widget_call_forwarding_toggle_bg);
            // The tap starts CallForwardingToggleService rather than flipping the preference here;
            // the "source" extra names this widget to the service.
            Intent intent = new Intent(context, CallForwardingToggleService.class);
            intent.putExtra("source", "4x1 Call forwarding");
            views.setOnClickPendingIntent(R.id.widget_call_forwarding_toggle, PendingIntent.getService(context, 0, intent, 0));

            views.setCharSequence(R.id.widget_call_forwarding_number, "setText", number);
            intent = new Intent(context, WidgetCallForwardingNumberDialogActivity.class);
            intent.putExtra("source", "4x1 Call forwarding");
            // NEW_TASK is required because a widget click starts the activity from outside any
            // activity; MULTIPLE_TASK lets each click open it in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            views.setOnClickPendingIntent(R.id.widget_call_forwarding_number_bg, PendingIntent.getActivity(context, 0, intent, 0));

            intent = new Intent(context, WidgetCallForwardingContactsDialogActivity.class);
            intent.putExtra("source", "4x1 Call forwarding");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            views.setOnClickPendingIntent(R.id.widget_call_forwarding_contacts, PendingIntent.getActivity(context, 0, intent, 0));

            // Swaps the progress view for the content once every view above has been filled.
            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    public static void refresh(Context context) {
        refresh(context, new Widget4x1CallForwardingToggleProvider());
    }

    /**
     * Both aliases do nothing but call refresh.
     */
    public static void updateWidgets(Context context) {
        refresh(context);
    }

    public static void refreshAllWidgets(Context context) {
        refresh(context);
    }
}
