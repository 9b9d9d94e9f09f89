/*
 * Tests the volume lock. Each creation of VolumeLockToggleService flips the lock preference and
 * redraws the lock circle of both the 1x1 toggle widget and the 4x4 controller widget.
 * SystemSettingsChangeObserverService, once told of a settings change, puts locked volumes back to
 * their backup values. A change the app has flagged as its own is kept instead and becomes the new
 * backup. Native graphics mode lets the tests read widget bitmaps pixel by pixel, and the two
 * static helpers are shared with other tests.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1VolumeLockToggleProvider;

/** The volume lock: its toggle service and the settings observer that keeps locked volumes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetHostShadow.class)
public class BackgroundVolumeLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Runs the action, idles the main looper and joins the worker threads the app started. */
    static void runAndJoin(Runnable action) throws InterruptedException {
        // Live threads are recorded before the action, so any thread present afterwards was
        // started by it.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default "Thread-" name are joined, each for at most 5000
            // ms, so their work is done before the asserts run.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        }
    }

    /** What the system does after a volume change: Settings.System observers are told. */
    static void notifySettingsChange(Context context) throws InterruptedException {
        // Notifying the Settings.System URI for volume_ring reaches the app's content observer,
        // and runAndJoin waits for any worker thread that the observer's handling starts.
        runAndJoin(() -> context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_ring"), null));
    }

    private static int circleColour(ShadowAppWidgetManager widgets, int id) {
        ImageView circle = widgets.getViewFor(id).findViewById(R.id.widget_Lock_toggle_bg);
        Bitmap bitmap = ((BitmapDrawable) circle.getDrawable()).getBitmap();
        // The centre pixel of the circle's bitmap gives its fill colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void toggleFlipsLockAndRedrawsBothWidgets() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int small = widgets.createWidget(Widget1x1VolumeLockToggleProvider.class, R.layout.widget_1x1_volume_lock_toggle);
        int big = widgets.createWidget(Widget4x4BigControllerProvider.class, R.layout.widget_4x4_big_controller);
        // The expected colours are the theme's active colour for a locked state and
        // R.color.volume_inactive_line for an unlocked one.
        int active = ThemeUtils.getActiveColor(app);
        int inactive = app.getResources().getColor(R.color.volume_inactive_line);

        // Each creation of the service counts as one toggle. The lock starts off, so this first
        // creation turns it on and the second turns it off.
        Robolectric.buildService(VolumeLockToggleService.class).create();
        assertTrue(prefs.getBoolean("volume_lock", false));
        assertEquals(active, circleColour(widgets, small));
        assertEquals(active, circleColour(widgets, big));

        Robolectric.buildService(VolumeLockToggleService.class).create();
        assertFalse(prefs.getBoolean("volume_lock", true));
        assertEquals(inactive, circleColour(widgets, small));
        assertEquals(inactive, circleColour(widgets, big));
    }

    @Test
    public void settingsChangeUnderLockIsPutBackAndTheAppsOwnChangeKept() throws Exception {
        // The backup values are what the observer restores while the lock is on: ring at 5 and the
        // normal ringer mode.
        prefs.edit().putBoolean("volume_lock", true).putInt("backup_volume_ring", 5)
                .putInt("backup_volume_ringer_mode", AudioManager.RINGER_MODE_NORMAL).commit();
        Robolectric.buildService(SystemSettingsChangeObserverService.class).create();

        // This change carries no app flag, so ring 1 is put back to 5.
        am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        notifySettingsChange(app);
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());

        // A change the app marks as its own stays and becomes the new locked level.
        prefs.edit().putBoolean("volume_lock_svc_change", true).commit();
        am.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        notifySettingsChange(app);
        // The flagged change is kept and copied into the backup, and the flag is cleared, so it
        // covers only one change.
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(2, prefs.getInt("backup_volume_ring", -1));
        assertFalse(prefs.getBoolean("volume_lock_svc_change", true));
        // The flag is now used up, so this unflagged change to 6 is put back to the new backup
        // level of 2.
        am.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        notifySettingsChange(app);
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
    }
}
