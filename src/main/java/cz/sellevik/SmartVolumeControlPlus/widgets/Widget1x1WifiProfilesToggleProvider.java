/*
 * Draws every placed 1x1 Wi-Fi profiles toggle widget. Each instance gets a themed icon, a
 * background chosen by the transparency preference, an on/off circle from VolumeWidgetRenderer,
 * and a tap that starts WifiProfilesToggleService. onUpdate takes the state from the
 * "pref_wifi_service_enable" preference. updateState draws whatever state it is passed, and
 * refresh looks up all placed instances and reruns onUpdate on them. Each path builds a fresh
 * RemoteViews for each widget and swaps the progress layout for the content layout.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiProfilesToggleService;

public class Widget1x1WifiProfilesToggleProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Read once before the loop, so all instances show the same state. A missing preference
		// defaults to true and draws the toggle as on.
		boolean wifiProfilesEnabled = settings.getBoolean("pref_wifi_service_enable", true); 


		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_wifi_profiles_toggle);

			// Each widget gets a new RemoteViews, so the icon and background are applied for each
			// one inside the loop.
			applyStyle(context, views);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			renderer.drawToggleCircle(wifiProfilesEnabled, R.id.widget_wifi_profiles_toggle_bg);

			final Intent toggleIntent = new Intent(context,
					WifiProfilesToggleService.class);
			toggleIntent.putExtra("source",
					"1x1 Wi-Fi Profiles toggle");
			// All instances resolve to one shared PendingIntent: same service, request code 0, and
			// extras are not part of the match.
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_wifi_profiles_toggle, togglePendingIntent);

			// Hide the progress layout and show the content layout once the icon and circle are
			// set.
			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Redraws every placed instance with the state the caller passes instead of the stored
	 * preference. With no instances placed the id array is empty and nothing happens.
	 */
	public static void updateState(Context context,
			boolean state) {

		final AppWidgetManager manager = AppWidgetManager.getInstance(context);

		final ComponentName provider = new ComponentName(context,
				Widget1x1WifiProfilesToggleProvider.class);
		final int[] appWidgetIds = manager.getAppWidgetIds(provider);

		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_wifi_profiles_toggle);

			applyStyle(context, views);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			renderer.drawToggleCircle(state, R.id.widget_wifi_profiles_toggle_bg);

			final Intent toggleIntent = new Intent(context,
					WifiProfilesToggleService.class);
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_wifi_profiles_toggle, togglePendingIntent);

			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			manager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Uses a new provider instance only to run onUpdate over all placed ids, which re-reads
	 * "pref_wifi_service_enable".
	 */
	public static void refresh(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, Widget1x1WifiProfilesToggleProvider.class);
	    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    
	    Widget1x1WifiProfilesToggleProvider t = new Widget1x1WifiProfilesToggleProvider();
	    t.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Picks the Wi-Fi icon for the current theme. The root background is only set above API 7
	 * (ECLAIR_MR1); on older versions the layout default stays.
	 */
	private static void applyStyle(Context context, RemoteViews v) {
		int position = ThemeUtils.getThemeId(context);
		v.setImageViewResource(R.id.widget_wifi_profiles_toggle,
				ThemeUtils.getWifiToggleIcon(position));

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// transparent background
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			boolean transparent = settings.getBoolean("pref_skin_transparent_widgets_enabled", false);
			if (transparent) {
				// Zero alpha in ARGB makes the root fully transparent.
				v.setInt(R.id.root, "setBackgroundColor", 0x00000000);
			}
			else {
				v.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
			}
		}
	}
}
