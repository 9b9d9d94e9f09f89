/*
 * Renders the 2x1 widget that holds a speed toggle and a preferences button. onUpdate checks
 * whether SpeedVolumeService is running to draw the toggle state, wires the toggle to
 * SpeedVolumeToggleService and the button to the Preferences activity, then pushes the result for
 * each widget id. setToggleState builds the same views from a state the caller passes in.
 * refreshWidgets reruns onUpdate over all placed ids on a new instance.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.widgets.VolumeWidgetRenderer;

public class Widget2x1TogglePrefsProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_toggle_prefs);
            applyTheme(context, views);

            // The drawn state comes from SpeedVolumeService, while a tap goes to
            // SpeedVolumeToggleService, which is a separate service.
            boolean isSpeedActive = VolumeUtils.isServiceRunning(context, SpeedVolumeService.class.getName());
            final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(context, views);
            // The renderer only records actions into views. Nothing reaches the screen until
            // updateAppWidget runs.
            renderer.drawToggleBackground(isSpeedActive);
            Intent speedToggleIntent = new Intent(context, SpeedVolumeToggleService.class);
            speedToggleIntent.putExtra("source", "2x1 Speed");
            // The request code is 0 and the intent carries no data, and PendingIntent matching
            // ignores extras. So all widget ids share one PendingIntent for this service.
            PendingIntent speedToggleService = PendingIntent.getService(context, 0, speedToggleIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_speed_toggle, speedToggleService);

            Intent viewPreferencesIntent = new Intent(context, Preferences.class);
            viewPreferencesIntent.putExtra("source", "2x1 Speed");
            PendingIntent viewPreferencesService = PendingIntent.getActivity(context, 0, viewPreferencesIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_preferences_btn, viewPreferencesService);

            // The full view state is replaced on each push, so the content layout is made visible
            // again every time.
            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    /**
     * Pushes a toggle state the caller already knows, without asking whether the service runs.
     * Unlike onUpdate, this adds no "source" extra.
     */
    public static void setToggleState(Context context, boolean isSpeedActive) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2x1TogglePrefsProvider.class));
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_toggle_prefs);
            applyTheme(context, views);

            final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(context, views);
            renderer.drawToggleBackground(isSpeedActive);
            Intent speedToggleIntent = new Intent(context, SpeedVolumeToggleService.class);
            // Extras take no part in PendingIntent matching, so this resolves to the same
            // PendingIntent that onUpdate creates, for as long as that one exists.
            PendingIntent speedToggleService = PendingIntent.getService(context, 0, speedToggleIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_speed_toggle, speedToggleService);

            Intent configIntent = new Intent(context, Preferences.class);
            PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
            // Each placed widget goes through the same full rebuild as in onUpdate, because
            // updateAppWidget would otherwise drop the theme and click handlers.
            views.setOnClickPendingIntent(R.id.widget_preferences_btn, configPendingIntent);

            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    public static void refreshWidgets(final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2x1TogglePrefsProvider.class));
        Widget2x1TogglePrefsProvider instance = new Widget2x1TogglePrefsProvider();
        instance.onUpdate(context, appWidgetManager, ids);
    }

    /**
     * Sets the themed speed icon first. The root background is changed only above ECLAIR_MR1: a
     * zero-alpha color when transparency is on, widget_bg otherwise.
     */
    private static void applyTheme(Context context, RemoteViews views) {
        int theme = ThemeUtils.getThemeId(context);
        views.setImageViewResource(R.id.widget_speed_toggle, ThemeUtils.getSpeedToggleIcon(theme));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            boolean hasTransparentWidgets = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_skin_transparent_widgets_enabled", false);
            if (hasTransparentWidgets) {
                views.setInt(R.id.root, "setBackgroundColor", 0x00000000);
            } else {
                views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
            }
        }
    }
}
