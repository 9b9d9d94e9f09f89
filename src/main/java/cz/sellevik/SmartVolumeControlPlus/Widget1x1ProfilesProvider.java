/*
 * Reads the current profile name from preferences for the button label and sends a tap to the
 * profile chooser activity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * 1x1 widget with the current profile name (upper case) as a button that opens
 * ChangeProfileActivity, like the 2x1 profiles widget.
 */
public class Widget1x1ProfilesProvider extends ButtonWidgetProvider {

    @Override
    String getText(Context context) {
        // Falls back to the default profile label when no name is stored, then upper-cases it;
        // unlike the overview profile widget, it never shows a passed name.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_profile_name", context.getString(R.string.profile_default_label)).toUpperCase();
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, ChangeProfileActivity.class);
        intent.putExtra("source", "1x1 Profiles");
        // The launch comes from a widget, so NEW_TASK is required; MULTIPLE_TASK asks for a
        // separate task on each tap.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * Takes no state, because the label is read from preferences again on each refresh.
     */
    public static void refreshWidgets(Context context) {
        refresh(context, new Widget1x1ProfilesProvider());
    }

    public static void refreshAllWidgets(Context context) {
        refreshWidgets(context);
    }
}
