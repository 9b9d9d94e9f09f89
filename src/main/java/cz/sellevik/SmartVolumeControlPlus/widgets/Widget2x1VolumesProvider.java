/*
 * Renders a home-screen widget that shows seven audio stream volumes as bars, and opens a
 * per-stream volume dialog when a stream's area is tapped. onUpdate builds a new RemoteViews for
 * each widget id and reads the current levels from AudioManager. VolumeWidgetRenderer draws each
 * bar into those views, then the background choice from shared preferences and the click intents
 * are applied, and the result is pushed to AppWidgetManager. refresh lets other code redraw every
 * placed instance without a system broadcast by calling onUpdate directly with all ids of this
 * provider. onDeleted asks ProfileDatabase to delete each removed widget id.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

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

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.SystemSettingsChangeObserverService;
import cz.sellevik.SmartVolumeControlPlus.ProfileDatabase;

public class Widget2x1VolumesProvider extends AppWidgetProvider {

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {  
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once per call, before the loop, so every widget id in this update gets the same
		// background; a missing key means the opaque background.
		boolean transparentBg = prefs.getBoolean("pref_skin_transparent_widgets_enabled", false);
		
		// With an empty id array the loop body never runs, so nothing is drawn and the observer
		// service is not started.
		int N = appWidgetIds.length;
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i = 0; i < N; i++) {
			// Get the layout for the App Widget and attach on-click listeners
			// to the stream layouts
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1_volumes);

			// Levels are read at update time, so the bars are a snapshot; a later volume change
			// shows only after another onUpdate or refresh.
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			// Each drawVolumeBar call gets the stream constant, its current level and the
			// AudioManager, and writes into the same views object, so all seven bars go out in one
			// update.
			VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(context, views);
			renderer.drawVolumeBar(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), audioManager);
			renderer.drawVolumeBar(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION), audioManager);
			renderer.drawVolumeBar(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager);
			renderer.drawVolumeBar(AudioManager.STREAM_ALARM, audioManager.getStreamVolume(AudioManager.STREAM_ALARM), audioManager);
			renderer.drawVolumeBar(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), audioManager);
			renderer.drawVolumeBar(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), audioManager);
			renderer.drawVolumeBar(AudioManager.STREAM_BLUETOOTH_SCO, audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO), audioManager);
			
			// Background changes apply only above ECLAIR_MR1 (API 7), that is on API 8 and up;
			// older platforms keep the layout's own background.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	            if(transparentBg) {
	                // ARGB 0x00000000 has alpha zero, so the background is fully transparent.
	                views.setInt(R.id.root, "setBackgroundColor", 0x00000000);
	            } else {
		            views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
	            }
	        }
			
			Intent ringerIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			ringerIntent.putExtra("source", "2x1 Volumes");
			// The data URI vol_stream_type:<widgetId>/<stream> keeps the PendingIntents apart:
			// PendingIntent matching compares intent data but not extras, so with request code 0
			// each stream of each widget still gets its own intent. For widget 42 and STREAM_RING
			// (2) the URI is vol_stream_type:42/2.
			ringerIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_RING));
			PendingIntent ringerIntentPending = PendingIntent.getActivity(context, 0, ringerIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_ringer_layout, ringerIntentPending);
			
			Intent notifIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			notifIntent.putExtra("source", "2x1 Volumes");
			notifIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_NOTIFICATION));
			PendingIntent notifIntentPending = PendingIntent.getActivity(context, 0, notifIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_notif_layout, notifIntentPending);
			
			Intent mediaIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			mediaIntent.putExtra("source", "2x1 Volumes");
			mediaIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_MUSIC));
			PendingIntent mediaIntentPending = PendingIntent.getActivity(context, 0, mediaIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_media_layout, mediaIntentPending);
			
			Intent alarmIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			alarmIntent.putExtra("source", "2x1 Volumes");
			alarmIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_ALARM));
			PendingIntent alarmIntentPending = PendingIntent.getActivity(context, 0, alarmIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_alarm_layout, alarmIntentPending);
			
			Intent systemIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			systemIntent.putExtra("source", "2x1 Volumes");
			systemIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" +AudioManager.STREAM_SYSTEM));
			PendingIntent systemIntentPending = PendingIntent.getActivity(context, 0, systemIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_system_layout, systemIntentPending);
			
			Intent incallIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			incallIntent.putExtra("source", "2x1 Volumes");
			incallIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" +AudioManager.STREAM_VOICE_CALL));
			PendingIntent incallIntentPending = PendingIntent.getActivity(context, 0, incallIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_incall_layout, incallIntentPending);
			
			Intent btIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			btIntent.putExtra("source", "2x1 Volumes");
			btIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" +AudioManager.STREAM_BLUETOOTH_SCO));
			PendingIntent btIntentPending = PendingIntent.getActivity(context, 0, btIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_bt_layout, btIntentPending);
			
			// The progress view is hidden and the content view shown in this same update, after
			// all bars and click targets are set.
			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
			
			// Sends the views for this one id; each widget gets its own RemoteViews whose URIs
			// carry its own id.
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);

			// Start the settings observer service
			Intent obsIntent = new Intent(context, SystemSettingsChangeObserverService.class);
			// Started once per widget id inside the loop; startService on a service that is
			// already running delivers another start request rather than creating a second
			// instance.
			context.startService(obsIntent);
		}
	}
	
	/**
	 * Queries this provider's ids and runs onUpdate on a new provider instance, which works
	 * because onUpdate uses only its arguments and no instance state.
	 */
	public static void refresh(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget2x1VolumesProvider.class));
		new Widget2x1VolumesProvider().onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	public static void requestRefresh(Context context) {
		// Runs refresh synchronously on the caller's thread.
		refresh(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for(int i = 0; i < appWidgetIds.length; i++) {
			try {
     			// Each id is deleted separately; an SQLiteException for one id is swallowed and
     			// the loop goes on to the rest.
     			ProfileDatabase.deleteWidget(context, appWidgetIds[i]);
     		} catch (SQLiteException e) {
     		}
		}
	}
	
}
