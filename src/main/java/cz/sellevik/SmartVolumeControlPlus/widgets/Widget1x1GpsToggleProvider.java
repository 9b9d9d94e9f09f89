/*
 * Draws every placed 1x1 GPS toggle widget. Each instance gets a themed icon, a background chosen
 * by the transparency preference, an on/off circle from VolumeWidgetRenderer, and a tap that
 * starts GPSToggleService. onUpdate asks LocationManager whether the GPS provider is enabled.
 * updateState instead draws whatever state its caller passes, and refresh reruns onUpdate for all
 * placed instances. Each path builds a fresh RemoteViews for each widget and then swaps the
 * progress layout for the content layout.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import cz.sellevik.SmartVolumeControlPlus.GPSToggleService;
import cz.sellevik.SmartVolumeControlPlus.R;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

public class Widget1x1GpsToggleProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_gps_toggle);

			applyStyle(context, views);

			// The GPS state is queried inside the loop, so each instance reflects the provider's
			// state at the moment that instance is built.
			final LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			final boolean gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			// The circle shows the live GPS provider state, not a stored preference.
			renderer.drawToggleCircle(gpsEnabled, R.id.widget_toggle_gps_bg);

			final Intent toggleIntent = new Intent(context,
					GPSToggleService.class);
			toggleIntent.putExtra("source",
					"1x1 GPS toggle");
			// All instances share this PendingIntent: same service, request code 0, and extras are
			// ignored when matching.
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_gps_toggle, togglePendingIntent);

			// Show the content layout and hide the progress layout now that the icon and circle
			// are set.
			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Redraws every placed instance with the passed state, so the circle matches the caller's
	 * value even before LocationManager reports the change. An empty id array means nothing is
	 * updated.
	 */
	public static void updateState(Context context,
			boolean state) {

		final AppWidgetManager manager = AppWidgetManager.getInstance(context);

		final ComponentName provider = new ComponentName(context,
				Widget1x1GpsToggleProvider.class);
		final int[] appWidgetIds = manager.getAppWidgetIds(provider);

		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_gps_toggle);

			applyStyle(context, views);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			renderer.drawToggleCircle(state, R.id.widget_toggle_gps_bg);

			final Intent toggleIntent = new Intent(context,
					GPSToggleService.class);
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_gps_toggle, togglePendingIntent);

			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			manager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Looks up all placed instances and runs onUpdate on a new provider instance, which re-reads
	 * the GPS state for each of them.
	 */
	public static void refresh(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, Widget1x1GpsToggleProvider.class);
	    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    
	    Widget1x1GpsToggleProvider t = new Widget1x1GpsToggleProvider();
	    t.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Picks the GPS icon for the current theme. The background is only set above API 7
	 * (ECLAIR_MR1); older versions keep the layout default.
	 */
	private static void applyStyle(Context context, RemoteViews v) {
		int position = ThemeUtils.getThemeId(context);
		v.setImageViewResource(R.id.widget_gps_toggle,
				ThemeUtils.getGpsToggleIcon(position));

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// transparent background
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			boolean transparent = settings.getBoolean("pref_skin_transparent_widgets_enabled", false);
			if (transparent) {
				// Zero alpha in ARGB gives a fully transparent root.
				v.setInt(R.id.root, "setBackgroundColor", 0x00000000);
			}
			else {
				v.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
			}
		}
	}
}
