/*
 * Declares a 4x1 arcs widget by handing ArcsWidgetProvider its layout, a source label, a true flag
 * and five streams paired with arc view ids; both static methods redraw every placed instance
 * through the shared refresh.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.media.AudioManager;

/**
 * 4x1 widget with a brightness arc and the ring, notification, media, alarm and in-call volume
 * arcs; each opens its dialog.
 */
public class Widget4x1BrightnessVolumesProvider extends ArcsWidgetProvider {

    public Widget4x1BrightnessVolumesProvider() {
        // The arrays pair by index, so STREAM_RING drives R.id.volume_ringer and STREAM_VOICE_CALL
        // drives R.id.volume_incall; both must keep the same length and order.
        super(R.layout.widget_4x1_brightness_volumes, "4x1 BrightnessVolumes", true,
                new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL},
                new int[] {R.id.volume_ringer, R.id.volume_notif, R.id.volume_media, R.id.volume_alarm, R.id.volume_incall});
    }

    public static void refresh(Context context) {
        refresh(context, new Widget4x1BrightnessVolumesProvider());
    }

    public static void refreshAllWidgets(Context context) {
        refresh(context);
    }
}
