/*
 * Static helpers the widget providers share: refresh re-runs a provider's own onUpdate for all its
 * placed widget ids, and applyRootBackground sets each widget's root background from the
 * transparency preference.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * Shared parts of the button, toggle and arc widget providers.
 */
abstract class SkinnedWidgetProvider extends AppWidgetProvider {

    /**
     * Redraws every placed widget of the provider's class; with none placed nothing happens.
     */
    static void refresh(Context context, AppWidgetProvider provider) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider.getClass()));
        // onUpdate is called on the given instance in this process, not through a broadcast.
        provider.onUpdate(context, appWidgetManager, ids);
    }

    /**
     * Transparent or skinned root, per pref_skin_transparent_widgets_enabled, as every widget does.
     */
    static void applyRootBackground(Context context, RemoteViews views) {
        // ECLAIR_MR1 is API 7, so only API 8 and later change the background; older versions keep
        // the layout's own.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            boolean hasTransparentWidgets = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_skin_transparent_widgets_enabled", false);
            if (hasTransparentWidgets) {
                // 0x00000000 is fully transparent black in ARGB.
                views.setInt(R.id.root, "setBackgroundColor", 0x00000000);
            } else {
                views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
            }
        }
    }
}
