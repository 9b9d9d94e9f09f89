/*
 * Renders each 3x1 widget with a brightness control and three volume arcs: ringer, media and
 * in-call. onUpdate reads the current brightness mode and level and the three stream volumes,
 * draws them through VolumeWidgetRenderer, and wires each control to a dialog activity whose
 * intent data carries the widget id and, for volumes, the stream type. After each push it starts
 * SystemSettingsChangeObserverService. onDeleted removes stored data for removed widgets through
 * ProfileDatabase. The refresh methods rerun onUpdate on a new instance for all placed ids.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.widgets.VolumeWidgetRenderer;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetBrightnessDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;

public class Widget3x1BrightnessVolumesProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The transparency preference is read once per onUpdate call rather than once per widget.
        boolean hasTransparentWidgets = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_skin_transparent_widgets_enabled", false);
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_3x1_brightness_volumes);
            final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(context, views);
            // The root background is changed only above ECLAIR_MR1. Older levels keep the layout's
            // background.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                if (hasTransparentWidgets) views.setInt(R.id.root, "setBackgroundColor", 0x00000000);
                else views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
            }

            // The auto icon needs both a light sensor and auto brightness. With auto on but no
            // sensor, the manual icon and the current level are shown.
            if (BrightnessUtils.hasLightSensor(context) && BrightnessUtils.isAutoBrightness(context)) {
                views.setImageViewResource(R.id.brightness, R.drawable.ic_volume_auto_brightness_selector);
                // In auto mode the arc is always drawn at 255 with the auto flag, instead of the
                // stored level.
                renderer.drawBrightnessArc(255, true);
            } else {
                views.setImageViewResource(R.id.brightness, R.drawable.ic_volume_brightness_selector);
                renderer.drawBrightnessArc(BrightnessUtils.getBrightness(context), false);
            }
            Intent systemBrightnessIntent = new Intent(context, WidgetBrightnessDialogActivity.class);
            systemBrightnessIntent.putExtra("source", "3x1 BrightnessVolumes");
            // The widget id in the data makes this PendingIntent distinct per widget, because
            // extras play no part in intent matching. Widget 42 gives "brightness:42".
            systemBrightnessIntent.setData(Uri.parse("brightness:" + id));
            PendingIntent systemBrightnessService = PendingIntent.getActivity(context, 0, systemBrightnessIntent, 0);
            views.setOnClickPendingIntent(R.id.brightness, systemBrightnessService);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Each arc gets the stream type, its current index and the AudioManager, so the
            // renderer can fetch what else it needs, such as the maximum.
            renderer.drawVolumeArc(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), audioManager);
            renderer.drawVolumeArc(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager);
            renderer.drawVolumeArc(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), audioManager);

            Intent ringerIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            ringerIntent.putExtra("source", "3x1 BrightnessVolumes");
            // The data encodes the widget id and stream type. For widget 42 the ringer gives
            // "vol_stream_type:42/2", so each widget and stream has its own PendingIntent.
            ringerIntent.setData(Uri.parse("vol_stream_type:" + id + "/" + AudioManager.STREAM_RING));
            PendingIntent ringerService = PendingIntent.getActivity(context, 0, ringerIntent, 0);
            views.setOnClickPendingIntent(R.id.volume_ringer, ringerService);

            Intent mediaIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            mediaIntent.putExtra("source", "3x1 BrightnessVolumes");
            mediaIntent.setData(Uri.parse("vol_stream_type:" + id + "/" + AudioManager.STREAM_MUSIC));
            PendingIntent mediaService = PendingIntent.getActivity(context, 0, mediaIntent, 0);
            views.setOnClickPendingIntent(R.id.volume_media, mediaService);

            Intent incallIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            incallIntent.putExtra("source", "3x1 BrightnessVolumes");
            incallIntent.setData(Uri.parse("vol_stream_type:" + id + "/" + AudioManager.STREAM_VOICE_CALL));
            PendingIntent incallService = PendingIntent.getActivity(context, 0, incallIntent, 0);
            views.setOnClickPendingIntent(R.id.volume_incall, incallService);

            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
            // Starts the service once for each widget pushed. With an empty id array it is not
            // started at all.
            context.startService(new Intent(context, SystemSettingsChangeObserverService.class));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // drop the stored data of the deleted widgets
        for (int id : appWidgetIds) {
            // A SQLiteException on one id is swallowed, so the remaining ids are still processed
            // and the delete callback does not throw.
            try {
                ProfileDatabase.deleteWidget(context, id);
            } catch (SQLiteException e) {}
        }
    }

    public static void refreshWidgets(final Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget3x1BrightnessVolumesProvider.class));
        Widget3x1BrightnessVolumesProvider instance = new Widget3x1BrightnessVolumesProvider();
        instance.onUpdate(context, appWidgetManager, ids);
    }

    /**
     * Delegates to refreshWidgets.
     */
    public static void refreshAllWidgets(Context context) {
        refreshWidgets(context);
    }
}
