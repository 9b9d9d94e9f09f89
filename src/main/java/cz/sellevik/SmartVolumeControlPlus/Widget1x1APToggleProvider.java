/*
 * Gives the hotspot toggle a static refresh entry point that passes a new instance of this
 * provider to the shared skinned-widget refresh.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

/**
 * Hotspot (Wi-Fi access point) toggle widget. The app has neither a hotspot state to show nor a
 * service to toggle it, so this widget is not offered (no manifest receiver) and a refresh finds
 * no placed instance.
 */
public class Widget1x1APToggleProvider extends SkinnedWidgetProvider {

    /**
     * The new instance has no fields of its own, so refresh receives it only as the provider to
     * redraw with.
     */
    public static void refreshAllWidgets(Context context) {
        refresh(context, new Widget1x1APToggleProvider());
    }
}
