/*
 * For each widget id, onUpdate inflates a fresh one-button layout and applies the skin background.
 * It picks the button background for the current theme id, then sets the text and tap intent the
 * subclass returns. Finally it reveals the content and pushes the views.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

/**
 * Base of the 1x1 widgets that are one skinned text button (layout widget_1x1_button): each
 * subclass gives the text and what a tap starts.
 */
abstract class ButtonWidgetProvider extends SkinnedWidgetProvider {

    /**
     * Called once per id on every update, so the text follows the state at update time.
     */
    abstract String getText(Context context);

    /**
     * Also called per id; each instance gets whatever this returns at that update.
     */
    abstract PendingIntent getPendingIntent(Context context);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_button);
            applyRootBackground(context, views);
            views.setInt(R.id.widget_button, "setBackgroundResource", ThemeUtils.getButtonBackground(ThemeUtils.getThemeId(context)));
            views.setCharSequence(R.id.widget_button, "setText", getText(context));
            views.setOnClickPendingIntent(R.id.widget_button, getPendingIntent(context));

            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
        }
    }
}
