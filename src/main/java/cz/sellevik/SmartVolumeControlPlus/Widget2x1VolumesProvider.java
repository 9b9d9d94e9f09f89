/*
 * Draws a 2x1 widget showing volume bars for six audio streams: ring, notification, music, alarm,
 * system and voice call. Each bar's area opens WidgetVolumeDialogActivity with a URI naming the
 * widget id and the stream. onUpdate rebuilds every given widget from the current AudioManager
 * volumes and the transparency preference. It then starts SystemSettingsChangeObserverService.
 * updateAllWidgets lets other code redraw all placed instances on demand. onDeleted removes each
 * deleted widget's database record.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.widgets.VolumeWidgetRenderer;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;

public class Widget2x1VolumesProvider extends AppWidgetProvider {

	/**
	 * Looks up every placed instance of this provider and runs onUpdate on a fresh provider
	 * object. This works because onUpdate keeps no state in fields. An empty id array simply skips
	 * the loop.
	 */
	public static void updateAllWidgets(Context context) {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
				Widget2x1VolumesProvider.class));

		Widget2x1VolumesProvider instance = new Widget2x1VolumesProvider();
		instance.onUpdate(context, appWidgetManager, ids);

	}

	/**
	 * Same as updateAllWidgets.
	 */
	public static void refreshWidgets(Context context) {
		updateAllWidgets(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Each id is deleted on its own, and a SQLiteException is swallowed, so one failing record
		// does not stop the rest.
		for (int i = 0; i < appWidgetIds.length; i++) {
			try {
				// remove widget record from database
				ProfileDatabase.deleteWidget(context, appWidgetIds[i]);
			} catch (SQLiteException e) {
				// do nothing
			}
		}

	}

	@Override
	public void onUpdate(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The preference is read once per update and applied to every widget in the batch.
		boolean transparent = sharedPrefs.getBoolean("pref_skin_transparent_widgets_enabled", false);

		for (int i = 0; i < appWidgetIds.length; i++) {

			// A new RemoteViews per widget, so no settings carry over from the previous widget in
			// the loop.
			RemoteViews updateViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_2x1_volumes);

			// get stream volumes
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Each drawVolumeBar call gets the stream's volume read just now, so the widget shows
            // the levels as of this update.
            VolumeWidgetRenderer row = new VolumeWidgetRenderer(context, updateViews);
            row.drawVolumeBar(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), audioManager);
            row.drawVolumeBar(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION), audioManager);
            row.drawVolumeBar(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager);
            row.drawVolumeBar(AudioManager.STREAM_ALARM, audioManager.getStreamVolume(AudioManager.STREAM_ALARM), audioManager);
            row.drawVolumeBar(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), audioManager);
            row.drawVolumeBar(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), audioManager);
			
			// background transparent or opaque
			if (Build.VERSION.SDK_INT > 7) {
				if (transparent) {
					updateViews.setInt(R.id.root, "setBackgroundColor", 0);
				} else {
					updateViews.setInt(R.id.root, "setBackgroundResource",
							R.drawable.widget_bg);
				}

			}
			Intent ringer = new Intent(context,
					WidgetVolumeDialogActivity.class);
			// Every PendingIntent here uses request code 0 and no flags, so the data URI alone
			// keeps the six streams and the widgets apart. For example, widget 12 ringer gives
			// "vol_stream_type:12/2". Without the URI, all taps would resolve to one shared
			// PendingIntent.
			ringer.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] + "/"
					+ AudioManager.STREAM_RING));
			PendingIntent pendingIntentRinger = PendingIntent.getActivity(
					context, 0, ringer, 0);
			updateViews.setOnClickPendingIntent(
					R.id.widget_volume_ringer_layout, pendingIntentRinger);

			Intent notification = new Intent(context,
					WidgetVolumeDialogActivity.class);
			notification.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i]
					+ "/" + AudioManager.STREAM_NOTIFICATION));
			PendingIntent pendingIntentNotification = PendingIntent
					.getActivity(context, 0, notification, 0);
			updateViews.setOnClickPendingIntent(
					R.id.widget_volume_notif_layout, pendingIntentNotification);

			Intent media = new Intent(context, WidgetVolumeDialogActivity.class);
			media.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] + "/"
					+ AudioManager.STREAM_MUSIC));
			PendingIntent pendingIntentMedia = PendingIntent.getActivity(
					context, 0, media, 0);
			updateViews.setOnClickPendingIntent(R.id.widget_volume_media_layout,
					pendingIntentMedia);

			Intent alarm = new Intent(context, WidgetVolumeDialogActivity.class);
			alarm.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] + "/"
					+ AudioManager.STREAM_ALARM));
			PendingIntent pendingIntentAlarm = PendingIntent.getActivity(
					context, 0, alarm, 0);
			updateViews.setOnClickPendingIntent(R.id.widget_volume_alarm_layout,
					pendingIntentAlarm);

			Intent system = new Intent(context, WidgetVolumeDialogActivity.class);
			system.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] + "/"
					+ AudioManager.STREAM_SYSTEM));
			PendingIntent pendingIntentSystem = PendingIntent.getActivity(
					context, 0, system, 0);
			updateViews.setOnClickPendingIntent(
					R.id.widget_volume_system_layout, pendingIntentSystem);

			Intent incall = new Intent(context, WidgetVolumeDialogActivity.class);
			incall.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] + "/"
					+ AudioManager.STREAM_VOICE_CALL));
			PendingIntent pendingIntentIncall = PendingIntent.getActivity(
					context, 0, incall, 0);
			updateViews.setOnClickPendingIntent(
					R.id.widget_volume_incall_layout, pendingIntentIncall);

			// progress
			updateViews.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			updateViews
					.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			// Pushes the finished views to this one widget id.
			appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
			
			// start observer service if is not running
			Intent intent = new Intent(context,
					SystemSettingsChangeObserverService.class);
			// This runs once per widget on each update; starting a service that is already running
			// only delivers another start command to it.
			context.startService(intent);

		}
	}
}
