/*
 * Renders a home-screen widget that shows seven audio stream volumes as sliders, and opens a
 * per-stream volume dialog when a stream's area is tapped. onUpdate builds a new RemoteViews per
 * widget id, reads the current levels from AudioManager and has VolumeWidgetRenderer draw each
 * slider. It then applies the background preference, wires the click intents and pushes the views
 * to AppWidgetManager. refresh redraws all placed instances by calling onUpdate directly with
 * every id of this provider. onDeleted asks ProfileDatabase to delete each removed widget id.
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

/**
 * The suppression sits on the class, so it covers every member, not just onUpdate.
 */
@SuppressWarnings("deprecation")
public class Widget3x1VolumesProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {  
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read once per call, so every widget id in this update gets the same background; a
		// missing key means the opaque background.
		boolean transparentBg = prefs.getBoolean("pref_skin_transparent_widgets_enabled", false);
		
		// An empty id array skips the loop, so no views are sent and the observer service is not
		// started.
		int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i = 0; i < N; i++) {
			// Get the layout for the App Widget and attach on-click listeners
			// to the stream layouts
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_3x1_volumes);

			// Levels are read at update time; the sliders show them until the next onUpdate or
			// refresh.
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			// drawVolumeSlider writes all seven streams into this one views object, so they reach
			// the widget in one update.
			VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(context, views);
			renderer.drawVolumeSlider(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), audioManager);
			renderer.drawVolumeSlider(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION), audioManager);
			renderer.drawVolumeSlider(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), audioManager);
			renderer.drawVolumeSlider(AudioManager.STREAM_ALARM, audioManager.getStreamVolume(AudioManager.STREAM_ALARM), audioManager);
			renderer.drawVolumeSlider(AudioManager.STREAM_SYSTEM, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM), audioManager);
			renderer.drawVolumeSlider(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), audioManager);
			renderer.drawVolumeSlider(AudioManager.STREAM_BLUETOOTH_SCO, audioManager.getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO), audioManager);
			
			// The background is changed only on API 8 and up (above ECLAIR_MR1); earlier platforms
			// keep the layout's default.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	            if(transparentBg) {
	                // Alpha zero, so the root view has a fully transparent background.
	                views.setInt(R.id.root, "setBackgroundColor", 0x00000000);
	            } else {
		            views.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
	            }
	        }
			
			Intent ringerIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			ringerIntent.putExtra("source", "3x1 Volumes");
			// PendingIntent matching compares data but not extras, so the URI
			// vol_stream_type:<widgetId>/<stream> is what separates the intents under the shared
			// request code 0. For widget 7 and STREAM_NOTIFICATION (5) it is vol_stream_type:7/5.
			ringerIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_RING));
			PendingIntent ringerIntentPending = PendingIntent.getActivity(context, 0, ringerIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_ringer_layout, ringerIntentPending);
			
			Intent notifIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			notifIntent.putExtra("source", "3x1 Volumes");
			notifIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_NOTIFICATION));
			PendingIntent notifIntentPending = PendingIntent.getActivity(context, 0, notifIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_notif_layout, notifIntentPending);
			
			Intent mediaIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			mediaIntent.putExtra("source", "3x1 Volumes");
			mediaIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_MUSIC));
			PendingIntent mediaIntentPending = PendingIntent.getActivity(context, 0, mediaIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_media_layout, mediaIntentPending);
			
			Intent alarmIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			alarmIntent.putExtra("source", "3x1 Volumes");
			alarmIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" + AudioManager.STREAM_ALARM));
			PendingIntent alarmIntentPending = PendingIntent.getActivity(context, 0, alarmIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_alarm_layout, alarmIntentPending);
			
			Intent systemIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			systemIntent.putExtra("source", "3x1 Volumes");
			systemIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" +AudioManager.STREAM_SYSTEM));
			PendingIntent systemIntentPending = PendingIntent.getActivity(context, 0, systemIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_system_layout, systemIntentPending);
			
			Intent incallIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			incallIntent.putExtra("source", "3x1 Volumes");
			incallIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" +AudioManager.STREAM_VOICE_CALL));
			PendingIntent incallIntentPending = PendingIntent.getActivity(context, 0, incallIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_incall_layout, incallIntentPending);
			
			Intent btIntent = new Intent(context, WidgetVolumeDialogActivity.class);
			btIntent.putExtra("source", "3x1 Volumes");
			btIntent.setData(Uri.parse("vol_stream_type:" + appWidgetIds[i] +"/" +AudioManager.STREAM_BLUETOOTH_SCO));
			PendingIntent btIntentPending = PendingIntent.getActivity(context, 0, btIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_volume_bt_layout, btIntentPending);
			
			// The progress view is hidden and the content view shown only once bars, background
			// and click targets are all set in these views.
			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
			
			// Updates only this id, so URIs carrying one widget's id never reach another widget.
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);

			// Start the settings observer service
			Intent obsIntent = new Intent(context, SystemSettingsChangeObserverService.class);
			// Called once per id inside the loop; a service that is already running receives
			// another start request rather than a second instance.
			context.startService(obsIntent);
			
		}

		
	}
	
	
	/**
	 * Fetches every id bound to this provider and runs onUpdate on a new instance; this works
	 * because onUpdate keeps no instance state.
	 */
	public static void refresh(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget3x1VolumesProvider.class));
		Widget3x1VolumesProvider instance = new Widget3x1VolumesProvider();

		instance.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	public static void requestRefresh(Context context) {
		// Runs refresh at once, on the caller's thread.
		refresh(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for(int i = 0; i < appWidgetIds.length; i++) {
			try {
     			// Ids are deleted one by one; an SQLiteException for one id is swallowed and the
     			// rest are still processed.
     			ProfileDatabase.deleteWidget(context, appWidgetIds[i]);
     		} catch (SQLiteException e) {
     		}
		}
	}
	
	
}
