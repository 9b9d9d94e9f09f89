/*
 * Renders the 2x1 widget with two toggles, one for speed volume and one for headphones. Each
 * toggle's circle reflects whether its service is running, and a tap goes to a separate toggle
 * service. onUpdate looks up both states itself. setToggleStates takes them from the caller, in
 * headphones-then-speed parameter order. Both rebuild every placed widget fully, because each push
 * replaces the whole view state. refreshWidgets reruns onUpdate over all placed ids.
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

public class Widget2x1ToggleToggleProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_toggle_toggle);
            applyTheme(context, views);

            // Speed state is read from SpeedVolumeService, but the tap target below is
            // SpeedVolumeToggleService.
            boolean isSpeedActive = VolumeUtils.isServiceRunning(context, SpeedVolumeService.class.getName());
            final VolumeWidgetRenderer renderer1 = new VolumeWidgetRenderer(context, views);
            // widget_toggle_bg_1 is the speed circle and widget_toggle_bg_2 the headphones circle.
            // Swapping these ids would show each state on the wrong toggle.
            renderer1.drawToggleCircle(isSpeedActive, R.id.widget_toggle_bg_1);
            Intent speedToggleIntent = new Intent(context, SpeedVolumeToggleService.class);
            speedToggleIntent.putExtra("source", "2x1 Speed, Headphones");
            // Request code 0 with no data on the intent means every widget id shares this one
            // PendingIntent. Extras do not make intents distinct.
            PendingIntent speedToggleService = PendingIntent.getService(context, 0, speedToggleIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_speed_toggle, speedToggleService);

            // Headphones state is checked separately, so the two toggles can differ: for example,
            // speed on and headphones off draws only circle 1 as active.
            boolean isHeadphonesActive = VolumeUtils.isServiceRunning(context, HeadphonesService.class.getName());
            final VolumeWidgetRenderer renderer2 = new VolumeWidgetRenderer(context, views);
            renderer2.drawToggleCircle(isHeadphonesActive, R.id.widget_toggle_bg_2);
            Intent headphonesToggleIntent = new Intent(context, HeadphonesToggleService.class);
            headphonesToggleIntent.putExtra("source", "2x1 Speed, Headphones");
            // Like the speed intent, this carries no data, so all widgets share a single
            // headphones PendingIntent.
            PendingIntent headphonesToggleService = PendingIntent.getService(context, 0, headphonesToggleIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_headphones_toggle, headphonesToggleService);

            // Hides the progress layout and shows the content. This is repeated on each push
            // because updateAppWidget replaces everything.
            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    /**
     * The parameters come headphones first, then speed, which is the reverse of the drawing order
     * below. States are pushed as given, with no service check. "source" extras are not applied
     * here.
     */
    public static void setToggleStates(Context context, boolean isHeadphonesActive, boolean isSpeedActive) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2x1ToggleToggleProvider.class));
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_toggle_toggle);
            applyTheme(context, views);

            final VolumeWidgetRenderer renderer1 = new VolumeWidgetRenderer(context, views);
            // The second parameter, isSpeedActive, goes to circle 1, matching onUpdate. Calling
            // with the arguments swapped would show speed and headphones states crossed.
            renderer1.drawToggleCircle(isSpeedActive, R.id.widget_toggle_bg_1);
            Intent speedToggleIntent = new Intent(context, SpeedVolumeToggleService.class);
            // These intents equal the ones from onUpdate apart from extras. Since extras do not
            // count in matching, they resolve to the same PendingIntents while those exist.
            PendingIntent speedToggleService = PendingIntent.getService(context, 0, speedToggleIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_speed_toggle, speedToggleService);

            final VolumeWidgetRenderer renderer2 = new VolumeWidgetRenderer(context, views);
            renderer2.drawToggleCircle(isHeadphonesActive, R.id.widget_toggle_bg_2);
            Intent headphonesToggleIntent = new Intent(context, HeadphonesToggleService.class);
            PendingIntent headphonesToggleService = PendingIntent.getService(context, 0, headphonesToggleIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_headphones_toggle, headphonesToggleService);

            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            // One full push per placed widget. If no ids are returned, nothing is sent.
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    public static void refreshWidgets(final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2x1ToggleToggleProvider.class));
        Widget2x1ToggleToggleProvider instance = new Widget2x1ToggleToggleProvider();
        instance.onUpdate(context, appWidgetManager, ids);
    }

    /**
     * Sets the themed icons on both toggles. Only above ECLAIR_MR1 does it replace the root
     * background, with a zero-alpha color or widget_bg.
     */
    private static void applyTheme(Context context, RemoteViews views) {
        int theme = ThemeUtils.getThemeId(context);
        views.setImageViewResource(R.id.widget_speed_toggle, ThemeUtils.getSpeedToggleIcon(theme));
        views.setImageViewResource(R.id.widget_headphones_toggle, ThemeUtils.getHeadphonesToggleIcon(theme));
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
