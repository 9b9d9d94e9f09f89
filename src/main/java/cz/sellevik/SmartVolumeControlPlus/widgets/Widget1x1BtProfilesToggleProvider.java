/*
 * Draws every placed 1x1 Bluetooth-profiles toggle widget. Each instance gets a themed icon, a
 * background chosen by the transparency preference, an on/off circle from VolumeWidgetRenderer,
 * and a tap that starts BTProfilesToggleService. onUpdate takes the on/off state from the
 * "pref_bt_service_enable" preference. updateState takes it from its argument, so the circle shows
 * what the caller passes. refresh finds all instances of this provider and reruns onUpdate on
 * them. Each path builds a fresh RemoteViews for each widget and swaps the progress layout for the
 * content layout.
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
import cz.sellevik.SmartVolumeControlPlus.btschedule.BTProfilesToggleService;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

public class Widget1x1BtProfilesToggleProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Read once before the loop, so every instance shows the same state; a missing preference
		// defaults to true and draws the toggle as on.
		boolean btProfilesEnabled = settings.getBoolean("pref_bt_service_enable", true); 


		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_bt_profiles_toggle);

			// Each widget gets its own new RemoteViews, so the style has to be applied inside the
			// loop rather than once.
			applyStyle(context, views);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			renderer.drawToggleCircle(btProfilesEnabled, R.id.widget_bt_profiles_toggle_bg);

			final Intent toggleIntent = new Intent(context,
					BTProfilesToggleService.class);
			toggleIntent.putExtra("source",
					"1x1 BT widget toggle");
			// Request code 0 for the same service gives every instance the same PendingIntent,
			// because extras take no part in PendingIntent matching.
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_bt_profiles_toggle, togglePendingIntent);

			// Hide the progress layout and show the content layout once the views are filled in.
			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Redraws all placed instances with the given state instead of the stored preference; with no
	 * instances placed the id array is empty and nothing is sent.
	 */
	public static void updateState(Context context,
			boolean state) {

		final AppWidgetManager manager = AppWidgetManager.getInstance(context);

		final ComponentName provider = new ComponentName(context,
				Widget1x1BtProfilesToggleProvider.class);
		final int[] appWidgetIds = manager.getAppWidgetIds(provider);

		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_bt_profiles_toggle);

			applyStyle(context, views);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			renderer.drawToggleCircle(state, R.id.widget_bt_profiles_toggle_bg);

			final Intent toggleIntent = new Intent(context,
					BTProfilesToggleService.class);
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_bt_profiles_toggle, togglePendingIntent);

			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			manager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Creates a throwaway provider only to reuse onUpdate with the ids of every placed instance.
	 * The provider has no fields, so a new instance behaves the same as the one the system uses.
	 */
	public static void refresh(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, Widget1x1BtProfilesToggleProvider.class);
	    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    
	    Widget1x1BtProfilesToggleProvider t = new Widget1x1BtProfilesToggleProvider();
	    t.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	/**
	 * Sets the theme's toggle icon and, only above API 7 (ECLAIR_MR1), sets the root background.
	 * On API 7 and older the layout's own background is kept.
	 */
	private static void applyStyle(Context context, RemoteViews v) {
		int position = ThemeUtils.getThemeId(context);
		v.setImageViewResource(R.id.widget_bt_profiles_toggle,
				ThemeUtils.getBtToggleIcon(position));

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// transparent background
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			boolean transparent = settings.getBoolean("pref_skin_transparent_widgets_enabled", false);
			if (transparent) {
				// 0x00000000 is ARGB with zero alpha, which makes the background fully
				// transparent.
				v.setInt(R.id.root, "setBackgroundColor", 0x00000000);
			}
			else {
				v.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
			}
		}
	}
}
