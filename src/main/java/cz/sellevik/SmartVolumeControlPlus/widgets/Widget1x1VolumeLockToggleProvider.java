/*
 * Draws every placed 1x1 volume-lock toggle widget. Each instance gets a themed icon, a background
 * chosen by the transparency preference, an on/off circle from VolumeWidgetRenderer, and a tap
 * that starts VolumeLockToggleService. onUpdate takes the state from the "volume_lock" preference.
 * updateState draws the state its caller passes, and refresh reruns onUpdate for all placed
 * instances. Each path builds a fresh RemoteViews for each widget before it pushes the update.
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
import cz.sellevik.SmartVolumeControlPlus.VolumeLockToggleService;
import cz.sellevik.SmartVolumeControlPlus.ThemeUtils;

public class Widget1x1VolumeLockToggleProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Read once for all instances. A missing preference defaults to false, so the lock is
		// drawn as off until it has been set.
		boolean lockEnabled = settings.getBoolean("volume_lock", false); 


		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_volume_lock_toggle);

			// Applied to each new RemoteViews; each widget's views are built from scratch.
			applyStyle(context, views);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			renderer.drawToggleCircle(lockEnabled, R.id.widget_Lock_toggle_bg);

			final Intent toggleIntent = new Intent(context,
					VolumeLockToggleService.class);
			// Same service and request code 0 for every instance, so they all share one
			// PendingIntent; extras would not tell them apart.
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_volume_lock_toggle, togglePendingIntent);

			// Swap the progress layout for the content layout now that the views are filled in.
			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Redraws all placed instances with the passed state rather than the stored preference. An
	 * empty id array means nothing is updated.
	 */
	public static void updateState(Context context,
			boolean state) {

		final AppWidgetManager manager = AppWidgetManager.getInstance(context);

		final ComponentName provider = new ComponentName(context,
				Widget1x1VolumeLockToggleProvider.class);
		final int[] appWidgetIds = manager.getAppWidgetIds(provider);

		for (int i = 0; i < appWidgetIds.length; i++) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_1x1_volume_lock_toggle);

			applyStyle(context, views);

			final VolumeWidgetRenderer renderer = new VolumeWidgetRenderer(
					context, views);

			renderer.drawToggleCircle(state, R.id.widget_Lock_toggle_bg);

			final Intent toggleIntent = new Intent(context,
					VolumeLockToggleService.class);
			// Adds the "source" extra to the tap intent before it is wrapped in the PendingIntent.
			toggleIntent.putExtra("source",
					"1x1 Lock Volume toggle");
			final PendingIntent togglePendingIntent = PendingIntent
					.getService(context, 0, toggleIntent, 0);

			views.setOnClickPendingIntent(R.id.widget_volume_lock_toggle, togglePendingIntent);

			views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
			views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);

			manager.updateAppWidget(appWidgetIds[i], views);
		}
	}

	/**
	 * Reruns onUpdate on a fresh provider for all placed instances, which re-reads "volume_lock".
	 */
	public static void refresh(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, Widget1x1VolumeLockToggleProvider.class);
	    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    
	    Widget1x1VolumeLockToggleProvider t = new Widget1x1VolumeLockToggleProvider();
	    t.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Sets the theme's lock icon. The root background is only set above API 7 (ECLAIR_MR1); older
	 * versions keep the layout default.
	 */
	private static void applyStyle(Context context, RemoteViews v) {
		int position = ThemeUtils.getThemeId(context);
		v.setImageViewResource(R.id.widget_volume_lock_toggle,
				ThemeUtils.getVolumeLockToggleIcon(position));

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// transparent background
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			boolean transparent = settings.getBoolean("pref_skin_transparent_widgets_enabled", false);
			if (transparent) {
				// ARGB 0x00000000 has zero alpha and makes the root fully transparent.
				v.setInt(R.id.root, "setBackgroundColor", 0x00000000);
			}
			else {
				v.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
			}
		}
	}
}
