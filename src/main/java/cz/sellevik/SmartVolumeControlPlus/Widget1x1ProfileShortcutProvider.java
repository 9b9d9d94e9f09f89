/*
 * Draws profile-shortcut widgets from the stored WidgetProfileLink rows, not from fields on the
 * instance. onUpdate walks every link and skips links whose widget id is not in the update
 * request. For each match it builds views showing the profile name, with a tap that opens
 * ChangeProfileActivity for that profile id. onDeleted removes the rows of removed widgets, so
 * later updates no longer find them.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

/**
 * 1x1 shortcut that applies one profile. widgets/Widget1x1ProfileShortcutConfigActivity draws it
 * when it is placed and stores its WidgetProfileLink; later updates redraw it from that link.
 */
public class Widget1x1ProfileShortcutProvider extends SkinnedWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The theme is read once and used for every shortcut's button background.
        int theme = ThemeUtils.getThemeId(context);
        for (WidgetProfileLink link : ProfileDatabase.getWidgetProfileLinks(context)) {
            // Ids without a link are not configured yet; the configuration activity draws them.
            boolean placed = false;
            // A linear scan of the requested ids. A link whose widget is not in this request is
            // left with its current views.
            for (int id : appWidgetIds) {
                placed |= id == link.appWidgetId;
            }
            if (!placed) {
                continue;
            }
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_profile_shortcut);
            views.setInt(R.id.widget_profile_shortcut, "setBackgroundResource", ThemeUtils.getButtonBackground(theme));
            applyRootBackground(context, views);
            views.setCharSequence(R.id.widget_profile_shortcut, "setText", link.profileName);

            Intent profileIntent = new Intent(context, ChangeProfileActivity.class);
            // The profile id travels in the data URI, such as widgetProfileId:5. Because the data
            // differs per profile, the PendingIntents for different profiles stay distinct even
            // though the request code is always 0.
            profileIntent.setData(Uri.parse("widgetProfileId:" + link.profileId));
            profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            profileIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            views.setOnClickPendingIntent(R.id.widget_profile_shortcut, PendingIntent.getActivity(context, 0, profileIntent, 0));

            // Switches the layout from its progress view to its content view.
            views.setInt(R.id.progress_layout, "setVisibility", View.GONE);
            views.setInt(R.id.content_layout, "setVisibility", View.VISIBLE);
            // Each link updates its own widget id, so two shortcuts to the same profile get
            // separate views.
            appWidgetManager.updateAppWidget(link.appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // drops the link (and any stored dialog position) of each removed shortcut
        for (int id : appWidgetIds) {
            // A database error for one id is swallowed, so the remaining ids are still deleted.
            try {
                ProfileDatabase.deleteWidget(context, id);
            } catch (SQLiteException e) {
            }
        }
    }

    /**
     * The new instance only triggers onUpdate; everything it draws comes from the stored links.
     */
    public static void refreshAllWidgets(Context context) {
        refresh(context, new Widget1x1ProfileShortcutProvider());
    }
}
