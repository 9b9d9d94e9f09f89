/*
 * Button widget with a fixed label from resources that opens the overview screen on tap.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 1x1 button that opens OverviewActivity, flagged as started from a widget.
 */
public class Widget1x1OverviewProvider extends ButtonWidgetProvider {

    @Override
    String getText(Context context) {
        return context.getString(R.string.overview_title);
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, OverviewActivity.class);
        intent.putExtra("source", "1x1 Overview");
        // The started_from_widget extra is true on every launch from this button, the same flag
        // the profile overview widget sets.
        intent.putExtra("started_from_widget", true);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    public static void refreshAllWidgets(Context context) {
        refresh(context, new Widget1x1OverviewProvider());
    }
}
