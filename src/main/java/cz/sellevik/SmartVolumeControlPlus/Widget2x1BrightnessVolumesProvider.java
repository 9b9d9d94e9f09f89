/*
 * Sets up the shared arcs widget with a brightness arc plus ring and media volume arcs, and adds
 * static refresh entry points.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.media.AudioManager;

/**
 * 2x1 widget with a brightness arc and the ring and media volume arcs; each opens its dialog.
 */
public class Widget2x1BrightnessVolumesProvider extends ArcsWidgetProvider {

    public Widget2x1BrightnessVolumesProvider() {
        // Streams and view ids pair by index, so STREAM_RING drives volume_ringer and STREAM_MUSIC
        // drives volume_media; both arrays must keep the same order and length.
        super(R.layout.widget_2x1_brightness_volumes, "2x1 BrightnessVolumes", true,
                new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC},
                new int[] {R.id.volume_ringer, R.id.volume_media});
    }

    public static void refresh(Context context) {
        refresh(context, new Widget2x1BrightnessVolumesProvider());
    }

    public static void refreshAllWidgets(Context context) {
        // Same as refresh(Context), under the common refreshAllWidgets name.
        refresh(context);
    }
}
