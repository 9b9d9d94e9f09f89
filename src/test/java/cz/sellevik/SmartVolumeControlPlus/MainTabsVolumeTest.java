/*
 * Exercises the Volume tab through its widgets and the shadowed AudioManager. Bars are moved with
 * drag, which sets the progress and calls the bar's listener as a user change. The stream volume,
 * ringer mode and lock preferences are then read back. The context, prefs, audio, start and page
 * members come from the inherited MainTabsScreen. Several tests clear volume_lock_svc_change
 * before acting and expect it set afterwards, which marks the change as made by the app itself.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Volume tab: the stream bars, the ringer mode they set, the volume lock with its per-stream
 * locks and their links, and the rollback.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsVolumeTest extends MainTabsScreen {

    /**
     * The seven per-stream lock toggles. All must be hidden while the volume lock is off and all
     * shown while it is on.
     */
    private static final int[] LOCKS = { R.id.tab_volume_ringer_lock_toggle, R.id.tab_volume_notif_lock_toggle,
            R.id.tab_volume_media_lock_toggle, R.id.tab_volume_alarm_lock_toggle, R.id.tab_volume_system_lock_toggle,
            R.id.tab_volume_incall_lock_toggle, R.id.tab_volume_bt_lock_toggle };

    @Test
    public void aBarDraggedSetsItsStreamAsTheAppsOwnChange() {
        View volume = volumeTab();
        // the volume lock's sync thread takes the flag
        prefs.edit().putBoolean("volume_lock_svc_change", false).commit();
        // Dragging the media bar to 5 must set STREAM_MUSIC to 5, show "5" in its value label and
        // set the flag again.
        drag(volume, R.id.tab_volume_media_seekbar, 5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("5", ((TextView) volume.findViewById(R.id.tab_volume_media_value_label)).getText().toString());
        assertTrue(prefs.getBoolean("volume_lock_svc_change", false));
        drag(volume, R.id.tab_volume_alarm_seekbar, 3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void ringerBarAtZeroSilencesOrVibratesByTheVibrateToggle() {
        View volume = volumeTab();
        // Ringer at 0 with the vibrate toggle off gives silent mode. Clicking the toggle turns the
        // same level into vibrate.
        drag(volume, R.id.tab_volume_ringer_seekbar, 0);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        volume.findViewById(R.id.tab_volume_ringer_vibration_toggle).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // A non-zero level returns to normal mode with the ring stream at 4. The vibrate toggle is
        // still on, so going back to 0 must give vibrate again, not silent.
        drag(volume, R.id.tab_volume_ringer_seekbar, 4);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        drag(volume, R.id.tab_volume_ringer_seekbar, 0);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void volumeLockShowsThePerStreamLocks() {
        View volume = volumeTab();
        for (int lock : LOCKS) {
            assertEquals(View.GONE, volume.findViewById(lock).getVisibility());
        }
        // Turning the lock on must store volume_lock as true and show every per-stream toggle.
        volume.findViewById(R.id.volume_lock_toggle).performClick();
        assertTrue(prefs.getBoolean("volume_lock", false));
        for (int lock : LOCKS) {
            assertEquals(View.VISIBLE, volume.findViewById(lock).getVisibility());
        }
        // the first time, the lock is explained
        assertEquals(volume.getContext().getString(R.string.profile_volume_lock_tutorial_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        // A second click turns the lock off and must hide the toggles again.
        volume.findViewById(R.id.volume_lock_toggle).performClick();
        assertFalse(prefs.getBoolean("volume_lock", true));
        for (int lock : LOCKS) {
            assertEquals(View.GONE, volume.findViewById(lock).getVisibility());
        }
    }

    @Test
    public void notificationLockMovesTheMediaLockByItsOwnLinkOnly() {
        // The volume lock is on and only the ring-media link is set. Turning the notification lock
        // off must leave the media lock checked, so this link does not carry notification changes.
        prefs.edit().putBoolean("volume_lock", true).putBoolean("pref_linked_ring_media", true).commit();
        View volume = volumeTab();
        ToggleButton media = (ToggleButton) volume.findViewById(R.id.tab_volume_media_lock_toggle);
        volume.findViewById(R.id.tab_volume_notif_lock_toggle).performClick();
        assertFalse(prefs.getBoolean("volume_lock_notif", true));
        assertTrue(media.isChecked());

        // Once the notification-media link is set, turning the notification lock on and then off
        // must also turn the media lock off, both in the view and in volume_lock_media.
        prefs.edit().putBoolean("pref_linked_notification_media", true).commit();
        volume.findViewById(R.id.tab_volume_notif_lock_toggle).performClick();
        assertTrue(prefs.getBoolean("volume_lock_notif", false));
        volume.findViewById(R.id.tab_volume_notif_lock_toggle).performClick();
        assertFalse(media.isChecked());
        assertFalse(prefs.getBoolean("volume_lock_media", true));
    }

    @Test
    public void rollbackRestoresTheLevelsOfTheTabsLastResumeAsTheAppsOwnChange() {
        // These levels are set before the tab starts: music 4 and ring 5. Rollback must return to
        // them.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        MainTabsActivity main = start(1);
        View volume = page(main, 1).getView();
        // These changes come after the resume: music to 12 and ring to 2. Rollback must undo them.
        drag(volume, R.id.tab_volume_media_seekbar, 12);
        drag(volume, R.id.tab_volume_ringer_seekbar, 2);
        // the volume lock's sync thread takes the flag
        prefs.edit().putBoolean("volume_lock_svc_change", false).commit();

        // The rollback menu item must be reported as handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_rollback));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // The media bar must show the restored level as well, not just the stream.
        assertEquals(4, ((SeekBar) volume.findViewById(R.id.tab_volume_media_seekbar)).getProgress());
        assertTrue(prefs.getBoolean("volume_lock_svc_change", false));
    }

    @Test
    public void volumeKeysRefreshTheVolumeTab() {
        MainTabsActivity main = start(1);
        // The stream is changed outside the tab. Only the volume-up key release, with the looper
        // run, should bring the media bar to 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper();
        assertEquals(7, ((SeekBar) page(main, 1).getView().findViewById(R.id.tab_volume_media_seekbar)).getProgress());
    }

    /**
     * Returns the root view of page 1, the Volume tab, of a freshly started main screen.
     */
    private View volumeTab() {
        return page(start(1), 1).getView();
    }

    /** A user's drag: the bar moves and tells its listener, fromUser true. */
    private static void drag(View tab, int bar, int level) {
        SeekBar seekBar = (SeekBar) tab.findViewById(bar);
        // The listener is called directly with fromUser true, because a plain setProgress reports
        // the change as not from the user.
        seekBar.setProgress(level);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, level, true);
        // Runs posted main-thread work so the listener's effects are finished before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }
}
