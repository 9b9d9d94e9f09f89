/*
 * Declares the six-stream arcs widget by giving ArcsWidgetProvider its layout, source label, a
 * false flag and six streams paired by index with arc view ids; refresh and refreshAllWidgets both
 * redraw all placed instances.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.media.AudioManager;

/**
 * 4x1 widget with the six volume arcs of the 4x4 controller; each opens the volume dialog.
 */
public class Widget4x1VolumesProvider extends ArcsWidgetProvider {

    public Widget4x1VolumesProvider() {
        // Unlike the brightness variant, this list holds STREAM_SYSTEM between alarm and in-call,
        // and the flag is false where that one passes true.
        super(R.layout.widget_4x1_volumes, "4x1 Volumes", false,
                new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL},
                new int[] {R.id.volume_ringer, R.id.volume_notif, R.id.volume_media, R.id.volume_alarm, R.id.volume_system, R.id.volume_incall});
    }

    public static void refresh(Context context) {
        refresh(context, new Widget4x1VolumesProvider());
    }

    public static void refreshAllWidgets(Context context) {
        refresh(context);
    }
}
