/*
 * Sets up the shared arcs widget with one brightness arc and no volume streams, and adds static
 * refresh entry points.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;

/**
 * 1x1 brightness arc; a tap opens the brightness dialog.
 */
public class Widget1x1BrightnessProvider extends ArcsWidgetProvider {

    public Widget1x1BrightnessProvider() {
        // Both arrays are empty, so no volume arcs are set up; as in the 2x1 widget, they pair
        // stream types with view ids by index.
        super(R.layout.widget_1x1_brightness, "1x1 Brightness", true,
                new int[0], new int[0]);
    }

    public static void refresh(Context context) {
        refresh(context, new Widget1x1BrightnessProvider());
    }

    /**
     * Same as refresh(Context), under the refreshAllWidgets name that the other providers also
     * use.
     */
    public static void refreshAllWidgets(Context context) {
        refresh(context);
    }
}
