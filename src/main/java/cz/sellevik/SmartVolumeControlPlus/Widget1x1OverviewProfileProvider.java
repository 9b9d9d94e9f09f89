/*
 * Button widget that shows a profile name in upper case and opens the overview on tap. The name
 * comes from the profileName field, which refreshWidgets sets on a fresh instance. When that field
 * is empty, it comes from the stored preference instead, so a profile switch can show the new name
 * at once.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * 1x1 widget with the name of the current profile; a tap opens OverviewActivity, flagged as
 * started from a widget.
 */
public class Widget1x1OverviewProfileProvider extends ButtonWidgetProvider {

    /** The name a profile switch passes; empty or null reads pref_profile_name. */
    private String profileName;

    @Override
    String getText(Context context) {
        String name = profileName;
        // An empty string also counts as missing. The fallback order is the field, then
        // pref_profile_name, then the default label resource.
        if (name == null || name.length() == 0) {
            name = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_profile_name", context.getString(R.string.profile_default_label));
        }
        // Upper case is applied after the fallback, so a stored name and a passed name look the
        // same; "home" shows as HOME.
        return name.toUpperCase();
    }

    @Override
    PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, OverviewActivity.class);
        intent.putExtra("source", "1x1 Overview profile");
        intent.putExtra("started_from_widget", true);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

    /**
     * Called when a profile is applied, with its name and the item that switched it (a place, an
     * alarm, or null); the widget shows the name.
     */
    public static void refreshWidgets(Context context, String profileName, Object fromObject) {
        // A new instance is built for each call, so a passed name never sticks to a provider used
        // by a later refresh.
        Widget1x1OverviewProfileProvider provider = new Widget1x1OverviewProfileProvider();
        provider.profileName = profileName;
        refresh(context, provider);
    }

    public static void refreshAllWidgets(Context context) {
        // A null name makes getText fall back to the stored profile name.
        refreshWidgets(context, null, null);
    }
}
