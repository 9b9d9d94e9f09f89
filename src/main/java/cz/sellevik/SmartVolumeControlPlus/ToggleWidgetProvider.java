/*
 * Draws every placed 1x1 toggle widget from the subclass's state, icon, label and tap intent.
 * onUpdate takes the pushed state when push has set one and otherwise asks isActive. It builds one
 * RemoteViews per widget id and hands it to the manager. push stores the state on the given
 * provider before asking for a refresh, so the redraw skips isActive.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.widgets.VolumeWidgetRenderer;

/**
 * Base of the 1x1 toggle widgets on layout widget_1x1_toggle: a skinned icon over a circle that
 * shows the state, and a label. Each subclass gives the state, icon, label and what a tap starts.
 */
abstract class ToggleWidgetProvider extends SkinnedWidgetProvider {

    /** A state the caller already knows; null reads the live state through isActive. */
    Boolean pushedState;

    abstract boolean isActive(Context context);

    abstract int getIcon(int theme);

    abstract int getLabel();

    abstract PendingIntent getPendingIntent(Context context);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Once set, pushedState stays on this instance and overrides isActive on its later
        // updates.
        boolean active = pushedState != null ? pushedState : isActive(context);
        int theme = ThemeUtils.getThemeId(context);
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_toggle);
            applyRootBackground(context, views);
            // The icon follows the theme id, which is read once for all widgets.
            views.setImageViewResource(R.id.widget_toggle, getIcon(theme));
            views.setCharSequence(R.id.widget_toggle_label, "setText", context.getString(getLabel()));
            new VolumeWidgetRenderer(context, views).drawToggleBackground(active);
            views.setOnClickPendingIntent(R.id.widget_toggle, getPendingIntent(context));

            // The progress layout is hidden and the content shown on every update.
            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    /**
     * Redraws every placed widget of the provider's class with the given state.
     */
    static void push(Context context, ToggleWidgetProvider provider, boolean active) {
        provider.pushedState = active;
        refresh(context, provider);
    }
}
