/*
 * Draws each widget instance from the settings given to the constructor: a layout, a source tag
 * for the dialogs, whether a brightness arc is shown, and parallel arrays of stream types and tap
 * view ids. onUpdate builds fresh RemoteViews per id and paints the arcs through
 * VolumeWidgetRenderer. It then attaches the tap intents, swaps the progress layout for the
 * content and pushes the result to AppWidgetManager. onDeleted clears each deleted id from
 * ProfileDatabase.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.widgets.VolumeWidgetRenderer;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetBrightnessDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;

/**
 * Base of the widgets that show a row of arcs, as the 3x1 brightness and volumes widget does: an
 * optional brightness arc (a tap opens the brightness dialog with data "brightness:<id>") and one
 * arc per stream (a tap opens the volume dialog with data "vol_stream_type:<id>/<stream>").
 */
abstract class ArcsWidgetProvider extends SkinnedWidgetProvider {

    private final int layout;
    /**
     * Put as the "source" extra on every dialog intent this class builds.
     */
    private final String source;
    private final boolean brightness;
    private final int[] streams;
    /**
     * Entry i is the view for streams[i]. The loop runs over streams.length, so this array must be
     * at least as long as streams.
     */
    private final int[] streamViews;

    ArcsWidgetProvider(int layout, String source, boolean brightness, int[] streams, int[] streamViews) {
        this.layout = layout;
        this.source = source;
        this.brightness = brightness;
        this.streams = streams;
        this.streamViews = streamViews;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        for (int id : appWidgetIds) {
            // A new RemoteViews per id, so nothing from one instance carries over to the next.
            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(context, views);
            applyRootBackground(context, views);

            if (brightness) {
                // Auto mode (light sensor and auto brightness on) shows a full arc and the auto icon.
                if (BrightnessUtils.hasLightSensor(context) && BrightnessUtils.isAutoBrightness(context)) {
                    views.setImageViewResource(R.id.brightness, R.drawable.ic_volume_auto_brightness_selector);
                    renderer.drawBrightnessArc(255, true);
                } else {
                    views.setImageViewResource(R.id.brightness, R.drawable.ic_volume_brightness_selector);
                    renderer.drawBrightnessArc(BrightnessUtils.getBrightness(context), false);
                }
                Intent intent = new Intent(context, WidgetBrightnessDialogActivity.class);
                intent.putExtra("source", source);
                // Intents that differ only in extras would share one PendingIntent. Because the
                // data differs, each widget and each stream gets its own PendingIntent, even with
                // request code 0.
                intent.setData(Uri.parse("brightness:" + id));
                views.setOnClickPendingIntent(R.id.brightness, PendingIntent.getActivity(context, 0, intent, 0));
            }
            for (int i = 0; i < streams.length; i++) {
                renderer.drawVolumeArc(streams[i], audioManager.getStreamVolume(streams[i]), audioManager);
                Intent intent = new Intent(context, WidgetVolumeDialogActivity.class);
                intent.putExtra("source", source);
                // For example, widget 7 and stream 3 give the data vol_stream_type:7/3.
                intent.setData(Uri.parse("vol_stream_type:" + id + "/" + streams[i]));
                views.setOnClickPendingIntent(streamViews[i], PendingIntent.getActivity(context, 0, intent, 0));
            }

            // The progress layout is hidden and the content shown in the same update that carries
            // the arcs.
            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            appWidgetManager.updateAppWidget(id, views);
            // The observer service redraws the widget when a volume or brightness setting changes.
            context.startService(new Intent(context, SystemSettingsChangeObserverService.class));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // drop the stored dialog positions of the deleted widgets
        for (int id : appWidgetIds) {
            try {
                // A database error is ignored, so the remaining ids are still cleared.
                ProfileDatabase.deleteWidget(context, id);
            } catch (SQLiteException e) {
            }
        }
    }
}
