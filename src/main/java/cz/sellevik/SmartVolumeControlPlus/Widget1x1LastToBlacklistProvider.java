/*
 * Button widget with a localized label whose tap launches the last-callers dialog activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetLastToBlacklistDialogActivity;

/**
 * 1x1 button that opens the dialog listing the latest callers, to add them to the muted contacts
 * of the current profile.
 */
public class Widget1x1LastToBlacklistProvider extends ButtonWidgetProvider {

    @Override
    String getText(Context context) {
        return context.getString(R.string.widget_last_to_blacklist_label);
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, WidgetLastToBlacklistDialogActivity.class);
        intent.putExtra("source", "1x1 Last to blacklist");
        // The activity starts outside any existing activity, so Android requires NEW_TASK;
        // MULTIPLE_TASK with it asks for a separate task on each launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    public static void refreshAllWidgets(Context context) {
        refresh(context, new Widget1x1LastToBlacklistProvider());
    }
}
