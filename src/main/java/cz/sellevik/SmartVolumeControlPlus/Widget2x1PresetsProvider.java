/*
 * Renders each placed 2x1 presets widget as a single button that shows the stored preset name in
 * upper case and opens ChangePresetActivity when tapped. For every widget id, onUpdate builds a
 * fresh RemoteViews, applies the theme and background, sets the text and click handler, reveals
 * the content and pushes the result. The static refresh methods fetch all placed ids and run
 * onUpdate on a new instance. That works because onUpdate reads no instance state.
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

public class Widget2x1PresetsProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_presets);
            applyTheme(context, views);

            // When pref_preset_name is unset, the preset_default_label string is shown instead. A
            // stored name "Night" appears as "NIGHT".
            views.setCharSequence(R.id.widget_presets, "setText", PreferenceManager.getDefaultSharedPreferences(context).getString("pref_preset_name", context.getString(R.string.preset_default_label)).toUpperCase());
            Intent intent = new Intent(context, ChangePresetActivity.class);
            intent.putExtra("source", "2x1 Presets");
            // NEW_TASK is needed to start an activity from a non-activity context. Combined with
            // MULTIPLE_TASK, a tap may open a new task rather than bring an existing one forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.widget_presets, pendingIntent);

            // updateAppWidget replaces the widget's whole view state, so visibility, text, theme
            // and click handler are set again on every push.
            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    public static void refreshWidgets(final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2x1PresetsProvider.class));
        Widget2x1PresetsProvider instance = new Widget2x1PresetsProvider();
        instance.onUpdate(context, appWidgetManager, ids);
    }

    /**
     * Takes the same steps as refreshWidgets.
     */
    public static void refreshAllWidgets(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int [] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2x1PresetsProvider.class));
        Widget2x1PresetsProvider instance = new Widget2x1PresetsProvider();
        instance.onUpdate(context, appWidgetManager, ids);
    }

    /**
     * The button background follows the theme id. The root background is changed only on API
     * levels above ECLAIR_MR1; on older levels the layout's own background stays.
     */
    private static void applyTheme(Context context, RemoteViews views) {
        int theme = ThemeUtils.getThemeId(context);
        views.setInt(R.id.widget_presets, "setBackgroundResource", ThemeUtils.getButtonBackground(theme));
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
