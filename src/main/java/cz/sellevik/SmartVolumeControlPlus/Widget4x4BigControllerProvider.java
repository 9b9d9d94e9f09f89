/*
 * Renders the 4x4 controller widget from the device's current audio volumes and the default shared
 * preferences, and wires each control to an activity or service through PendingIntents. onUpdate
 * is the one full render path: updateWidgets, refreshWidgets and refreshAllWidgets look up every
 * placed instance and call it on a fresh provider. updateLockToggle, updateWifiToggle and
 * updateAllToggles take toggle states from the caller and rebuild only those toggles and the click
 * intents they touch. Where the platform allows, they push the result as a partial update.
 * applyTheme picks icons and button backgrounds from the theme id on each full render, and
 * onDeleted drops stored data for removed widgets.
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
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetCallForwardingContactsDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetCallForwardingNumberDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.wifischedule.WifiProfilesToggleService;

/**
 * Provider for the 4x4 controller widget: six stream volume rows, profile and preset buttons,
 * feature toggles and call-forwarding controls. A full render builds a new RemoteViews from the
 * layout and hands it whole to updateAppWidget; the toggle helpers send partial updates.
 */
public class Widget4x4BigControllerProvider extends AppWidgetProvider {

    /**
     * onUpdate of the widget the Big 4x4 widget is updated via this function.
     * It is used to update volume of all volume streams.
     *
     * @param context          Context of the calling activity
     * @param appWidgetManager Widget Manage used to interact with the Widget service
     * @param appWidgetIds     Widget Id array for all the widgets created
     */
    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {
        // Read once per call and shared by every widget in the loop; the profile and preset names
        // below read the same default preferences again.
        final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean isSkinTransparent = shared.getBoolean("pref_skin_transparent_widgets_enabled", false);
        // An empty id array renders nothing and also skips starting the observer service at the
        // end of the loop body.
        for (int appWidgetId : appWidgetIds) {
            // Get the layout for the App Widget and attach an on-click listener
            // to the button
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_4x4_big_controller);
            // Each widget gets a new RemoteViews that starts from the layout defaults. applyTheme
            // sets theme icons, button backgrounds and the root background before any state is
            // drawn, and everything set here reaches the widget in the single updateAppWidget call
            // at the end of the loop body.
            applyTheme(context,remoteViews);
            // The renderer writes into this same remoteViews; each stream below is passed with its
            // current AudioManager level and the AudioManager itself.
            VolumeWidgetRenderer mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // Six streams in fixed order: notification, ring, music, alarm, system and voice call.
            // Each level is read fresh on every render, so the arcs match the device at the moment
            // onUpdate runs.
            int notifyVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            mVolumeWidgetRenderer.drawVolumeArc(
                    AudioManager.STREAM_NOTIFICATION,
                    notifyVolume, am);

            int ringerVolume = am.getStreamVolume(AudioManager.STREAM_RING);
            mVolumeWidgetRenderer.drawVolumeArc(
                    AudioManager.STREAM_RING,
                    ringerVolume, am);

            int musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolumeWidgetRenderer.drawVolumeArc(
                    AudioManager.STREAM_MUSIC,
                    musicVolume, am);

            int alarmVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
            mVolumeWidgetRenderer.drawVolumeArc(
                    AudioManager.STREAM_ALARM,
                    alarmVolume, am);

            int systemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            mVolumeWidgetRenderer.drawVolumeArc(
                    AudioManager.STREAM_SYSTEM,
                    systemVolume, am);

            int incallVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            mVolumeWidgetRenderer.drawVolumeArc(
                    AudioManager.STREAM_VOICE_CALL,
                    incallVolume, am);

            // From API level 8 on; on older levels topLayout keeps the layout's own background.
            // 0x00000000 is fully transparent ARGB.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                // This sets topLayout's background, while applyTheme sets the root view; both
                // follow the same transparency preference.
                if (isSkinTransparent){
                    remoteViews.setInt(R.id.topLayout, "setBackgroundColor", 0x00000000);
                }
                else{
                    remoteViews.setInt(R.id.topLayout, "setBackgroundResource", R.drawable.widget_bg);
                }
            }

            // Each stream row opens the volume dialog, and the data URI carries widget id and
            // stream type; for example, widget 42 and STREAM_RING (2) give vol_stream_type:42/2.
            Intent onClickIntent = new Intent(context,
                    WidgetVolumeDialogActivity.class);
            // The source extra labels launches from this widget; extras play no part in telling
            // PendingIntents apart.
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.setData(Uri.parse("vol_stream_type:" + appWidgetId
                    + "/" + AudioManager.STREAM_NOTIFICATION));
            // Request code and flags are the same for all six rows, so only the data URI keeps
            // them apart. PendingIntent matching compares action, data, type, component and
            // categories but not extras, so without the URI all six rows would share one
            // PendingIntent and open the same stream.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.volume_notif,
                    pendingIntent);

            // Ring row: same pattern, where only the view id and the stream in the URI differ; the
            // rows below repeat it for music, alarm, system and voice call.
            onClickIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.setData(Uri.parse("vol_stream_type:" + appWidgetId
                    + "/" + AudioManager.STREAM_RING));
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.volume_ringer,
                    pendingIntent);
            onClickIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.setData(Uri.parse("vol_stream_type:" + appWidgetId
                    + "/" + AudioManager.STREAM_MUSIC));
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.volume_media,
                    pendingIntent);
            onClickIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.setData(Uri.parse("vol_stream_type:" + appWidgetId
                    + "/" + AudioManager.STREAM_ALARM));
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.volume_alarm,
                    pendingIntent);
            onClickIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.setData(Uri.parse("vol_stream_type:" + appWidgetId
                    + "/" + AudioManager.STREAM_SYSTEM));
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.volume_system,
                    pendingIntent);

            onClickIntent = new Intent(context, WidgetVolumeDialogActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.setData(Uri.parse("vol_stream_type:" + appWidgetId
                    + "/" + AudioManager.STREAM_VOICE_CALL));
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.volume_incall,
                    pendingIntent);

            // The label shows the stored profile name upper-cased, falling back to the default
            // profile label string when the key is absent.
            String profileName = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "pref_profile_name",
                    context.getString(R.string.profile_default_label));
            remoteViews.setCharSequence(R.id.widget_profilesBig4x4, "setText", profileName.toUpperCase());
            // NEW_TASK lets the activity start from the widget host's context, and together with
            // MULTIPLE_TASK the launch opens a new task even when one for this activity already
            // exists.
            onClickIntent = new Intent(context, ChangeProfileActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_profilesBig4x4, pendingIntent);

            // The preset button works like the profile button, with its own preference key and
            // default label.
            String presetName = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_preset_name", context.getString(R.string.preset_default_label));
            remoteViews.setCharSequence(R.id.widget_presets, "setText", presetName.toUpperCase());
            onClickIntent = new Intent(context, ChangePresetActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_presets, pendingIntent);


            // The Wi-Fi toggle state comes from the stored enable flag (default true), the same
            // flag WifiConnectionBroadcastReceiver checks first. The GPS, headphones and speed
            // toggles below instead ask whether their service is currently running.
            boolean active = shared.getBoolean("pref_wifi_service_enable", true);
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_wifi_profiles_toggle_bg);

            // Toggles go to services through getService; they share request code 0 and flags 0 but
            // differ in component, so each keeps its own PendingIntent. With flags 0 an existing
            // matching PendingIntent is returned unchanged, so a changed source extra does not
            // reach it while that PendingIntent exists.
            onClickIntent = new Intent(context, WifiProfilesToggleService.class);
            onClickIntent.putExtra("source", "4x4 Big");
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_wifi_profiles_toggle, pendingIntent);

            // The GPS state is taken from whether GPSProfilesService is running, but clicks go to
            // GPSProfilesToggleService.
            active = VolumeUtils.isServiceRunning(context, GPSProfilesService.class.getName());
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_toggle_gps_bg);
            onClickIntent = new Intent(context, GPSProfilesToggleService.class);
            onClickIntent.putExtra("source", "4x4 Big");
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_gps_profiles_toggle, pendingIntent);

            // The headphones state is drawn on widget_toggle_bg_2 and the speed state below on
            // widget_toggle_bg_1; updateAllToggles uses the same mapping.
            active = VolumeUtils.isServiceRunning(context, HeadphonesService.class.getName());
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_toggle_bg_2);
            onClickIntent = new Intent(context, HeadphonesToggleService.class);
            onClickIntent.putExtra("source", "4x4 Big");
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_headphones_toggle, pendingIntent);

            active = VolumeUtils.isServiceRunning(context, SpeedVolumeService.class.getName());
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);

            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_toggle_bg_1);
            onClickIntent = new Intent(context, SpeedVolumeToggleService.class);
            onClickIntent.putExtra("source", "4x4 Big");
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_speed_toggle, pendingIntent);

            // The preferences button opens the settings activity without the task flags the dialog
            // launches use.
            onClickIntent = new Intent(context, Preferences.class);
            onClickIntent.putExtra("source", "4x4 Big");
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews
                    .setOnClickPendingIntent(R.id.widget_preferences_btn, pendingIntent);

            // The volume lock state comes from the volume_lock preference (default false);
            // updateLockToggle redraws only this toggle when the caller already knows the new
            // state.
            active = shared.getBoolean("volume_lock", false);
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_Lock_toggle_bg);
            onClickIntent = new Intent(context, VolumeLockToggleService.class);
            onClickIntent.putExtra("source", "4x4 Big");
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_lock_toggle, pendingIntent);

            // A missing forwarding number becomes an empty string, so the number view shows blank
            // text.
            String number = shared.getString("pref_call_forwarding_number", null);
            if (number == null) {
                number = "";
            }

            // The forwarding area has three targets. The toggle goes to
            // CallForwardingToggleService, the number background opens the number dialog, and the
            // contacts button opens the contacts dialog.
            active = shared.getBoolean("pref_call_forwarding_on", false);
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_call_forwarding_toggle_bg);
            onClickIntent = new Intent(context, CallForwardingToggleService.class);
            onClickIntent.putExtra("source", "4x4 Big");
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);

            remoteViews.setOnClickPendingIntent(R.id.widget_call_forwarding_toggle, pendingIntent);

            remoteViews.setCharSequence(R.id.widget_call_forwarding_number, "setText", number);
            onClickIntent = new Intent(context, WidgetCallForwardingNumberDialogActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_call_forwarding_number_bg, pendingIntent);

            onClickIntent = new Intent(context, WidgetCallForwardingContactsDialogActivity.class);
            onClickIntent.putExtra("source", "4x4 Big");
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_call_forwarding_contacts, pendingIntent);

            // Hides progress_layout and shows content_layout, so the rendered widget shows its
            // controls whatever visibility the layout declares.
            remoteViews.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.content_layout, "setVisibility",
                    View.VISIBLE);
            // Tell the AppWidgetManager to perform an update on the current
            // app widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            // The observer service is started once per rendered widget; starting an already
            // running service creates no second instance but delivers another start command.
            context.startService(new Intent(context, SystemSettingsChangeObserverService.class));
        }
    }

    /**
     * Re-renders all Big 4x4 widgets.
     *
     * @param context
     */

    public static void updateWidgets(Context context) {
        // Runs onUpdate on a new provider instance for every placed widget, which works because
        // onUpdate keeps no state in fields.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4BigControllerProvider.class));
        // getAppWidgetIds returns an empty array when no instance is placed, and the onUpdate loop
        // then does nothing.
        Widget4x4BigControllerProvider widget4x4BigControllerProvider = new Widget4x4BigControllerProvider();
        widget4x4BigControllerProvider.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Re-renders all Big 4x4 widgets.
     *
     * @param context
     */

    public static void refreshWidgets(Context context) {
        // Same steps as updateWidgets: a full render of every placed instance.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4BigControllerProvider.class));
        Widget4x4BigControllerProvider widget4x4BigControllerProvider = new Widget4x4BigControllerProvider();
        widget4x4BigControllerProvider.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Re-renders all Big 4x4 widgets, then once more through {@link #updateWidgets(Context)}.
     *
     * @param context
     */

    public static void refreshAllWidgets(Context context) {
        // Renders every instance once here and a second time through updateWidgets, so each widget
        // gets two full updateAppWidget calls and the observer service two start commands per
        // widget.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4BigControllerProvider.class));
        Widget4x4BigControllerProvider widget4x4BigControllerProvider = new Widget4x4BigControllerProvider();
        widget4x4BigControllerProvider.onUpdate(context, appWidgetManager, appWidgetIds);
        Widget4x4BigControllerProvider.updateWidgets(context);
    }

    /**
     * This is used to delete the ID of all the deleted widgets
     *
     * @param context
     * @param appWidgetIds
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Each id is removed on its own; an SQLiteException skips that id and the loop goes on
        // with the rest.
        for (int appWidgetId : appWidgetIds) {
            try {
                ProfileDatabase.deleteWidget(context, appWidgetId);
            } catch (SQLiteException e) {
                // database errors while removing widget data are ignored
            }
        }
    }

    /**
     * Takes one theme id and picks each toggle icon and the profile, preset and call-forwarding
     * button backgrounds from it. It then sets the root background from the transparency
     * preference; it is called from onUpdate before any state is drawn.
     */
    private static void applyTheme(Context context, RemoteViews remoteViews) {
        int theme = ThemeUtils.getThemeId(context);
        // The profile, preset and call-forwarding number backgrounds all take the same theme
        // button background.
        remoteViews.setInt(R.id.widget_profilesBig4x4, "setBackgroundResource", ThemeUtils.getButtonBackground(theme));
        remoteViews.setImageViewResource(R.id.widget_speed_toggle,
                ThemeUtils.getSpeedToggleIcon(theme));
        remoteViews.setImageViewResource(R.id.widget_headphones_toggle,
                ThemeUtils.getHeadphonesToggleIcon(theme));
        remoteViews.setInt(R.id.widget_call_forwarding_number_bg, "setBackgroundResource", ThemeUtils.getButtonBackground(theme));
        remoteViews.setImageViewResource(R.id.widget_call_forwarding_toggle,
                ThemeUtils.getCallForwardingToggleIcon(theme));
        remoteViews.setImageViewResource(R.id.widget_gps_profiles_toggle,
                ThemeUtils.getGpsToggleIcon(theme));
        remoteViews.setInt(R.id.widget_presets, "setBackgroundResource", ThemeUtils.getButtonBackground(theme));
        remoteViews.setImageViewResource(R.id.widget_volume_lock_toggle,
                ThemeUtils.getVolumeLockToggleIcon(theme));
        remoteViews.setImageViewResource(R.id.widget_wifi_profiles_toggle,
                ThemeUtils.getWifiToggleIcon(theme));

        final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean isSkinTransparent = shared.getBoolean("pref_skin_transparent_widgets_enabled", false);

        // A transparent skin clears the root's background colour; otherwise widget_bg is used, and
        // API 7 and below keep the layout's root background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            if (isSkinTransparent){
                remoteViews.setInt(R.id.root, "setBackgroundColor", 0x00000000);
            }
            else{
                remoteViews.setInt(R.id.root, "setBackgroundResource", R.drawable.widget_bg);
            }
        }
    }

    /**
     * Redraws only the lock toggle in every placed widget from the caller's lock value, without
     * reading preferences, and rebinds its click intent.
     */
    public static void updateLockToggle(Context context, boolean lock) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4BigControllerProvider.class));

        for (int appWidgetId : appWidgetIds) {
            // This RemoteViews carries only the toggle, its click and the progress/content
            // visibility. From API 11, partiallyUpdateAppWidget merges it into the shown widget;
            // older levels get it as a full update in which every other view shows its layout
            // defaults.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_4x4_big_controller);
            VolumeWidgetRenderer mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(lock, R.id.widget_Lock_toggle_bg);

            // This intent has no source extra, but it matches the one from onUpdate by component,
            // so flags 0 hands back any existing PendingIntent with the extras it was first made
            // with.
            Intent onClickIntent = new Intent(context, VolumeLockToggleService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_volume_lock_toggle, pendingIntent);

            remoteViews.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.content_layout, "setVisibility",
                    View.VISIBLE);
            // HONEYCOMB is API 11, the first level with partiallyUpdateAppWidget.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
            } else {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }

    /**
     * Same partial-update steps as updateLockToggle, applied to the Wi-Fi profiles toggle.
     */
    public static void updateWifiToggle(Context context, boolean active) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4BigControllerProvider.class));

        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_4x4_big_controller);
            VolumeWidgetRenderer mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            // active is drawn as given even if it differs from pref_wifi_service_enable, which the
            // next full render reads instead.
            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_wifi_profiles_toggle_bg);

            Intent onClickIntent = new Intent(context, WifiProfilesToggleService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_wifi_profiles_toggle, pendingIntent);

            remoteViews.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.content_layout, "setVisibility",
                    View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
            } else {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }

    /**
     * Refreshes the speed, headphones and GPS toggles from the caller's flags, and rebinds the
     * preferences button and call-forwarding controls. Volumes, profile and preset labels, and the
     * lock and Wi-Fi toggles are not set here.
     */
    public static void updateAllToggles(Context context,
                                        boolean headphones, boolean speed, boolean gps) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget4x4BigControllerProvider.class));

        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_4x4_big_controller);
            VolumeWidgetRenderer mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            // speed goes to widget_toggle_bg_1 and headphones to widget_toggle_bg_2, the reverse
            // of the parameter order.
            mVolumeWidgetRenderer.drawToggleCircle(speed, R.id.widget_toggle_bg_1);
            Intent onClickIntent = new Intent(context, SpeedVolumeToggleService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_speed_toggle, pendingIntent);


            // Each renderer wraps the same remoteViews, so all three toggle drawings end up in one
            // update.
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(headphones, R.id.widget_toggle_bg_2);
            onClickIntent = new Intent(context, HeadphonesToggleService.class);
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_headphones_toggle, pendingIntent);

            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            // The GPS state comes from the caller here, whereas onUpdate checks whether
            // GPSProfilesService is running.
            mVolumeWidgetRenderer.drawToggleCircle(gps, R.id.widget_toggle_gps_bg);
            onClickIntent = new Intent(context, GPSProfilesToggleService.class);
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_gps_profiles_toggle, pendingIntent);

            // The preferences button is rebound here too, without the source extra that onUpdate
            // adds.
            onClickIntent = new Intent(context, Preferences.class);
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews
                    .setOnClickPendingIntent(R.id.widget_preferences_btn, pendingIntent);

            // The forwarding number and state are read from preferences as in onUpdate, not passed
            // in, with the same empty-string fallback.
            String number = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_call_forwarding_number", null);
            if (number == null) {
                number = "";
            }

            boolean active = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_call_forwarding_on", false);
            mVolumeWidgetRenderer = new VolumeWidgetRenderer(context, remoteViews);
            mVolumeWidgetRenderer.drawToggleCircle(active, R.id.widget_call_forwarding_toggle_bg);
            onClickIntent = new Intent(context, CallForwardingToggleService.class);
            pendingIntent = PendingIntent.getService(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);

            remoteViews.setOnClickPendingIntent(R.id.widget_call_forwarding_toggle, pendingIntent);

            remoteViews.setCharSequence(R.id.widget_call_forwarding_number, "setText", number);
            // The number and contacts dialogs launch with NEW_TASK and MULTIPLE_TASK, as in
            // onUpdate.
            onClickIntent = new Intent(context, WidgetCallForwardingNumberDialogActivity.class);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_call_forwarding_number_bg, pendingIntent);

            onClickIntent = new Intent(context, WidgetCallForwardingContactsDialogActivity.class);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            onClickIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            pendingIntent = PendingIntent.getActivity(context,
                    0 /* no requestCode */, onClickIntent, 0 /* no flags */);
            remoteViews.setOnClickPendingIntent(R.id.widget_call_forwarding_contacts, pendingIntent);

            // Visibility is set again so that a full update on levels below API 11 still shows
            // content_layout.
            remoteViews.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.content_layout, "setVisibility",
                    View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
            } else {
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }
    }
}
