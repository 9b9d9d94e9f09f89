/*
 * Checks the choice between vibrate and silent for a ringer at volume 0 on the main screen's
 * Volume tab. The vibration toggle stores the choice and changes the ringer mode at once. The ring
 * bar then follows it: 0 gives vibrate or silent, and any other value gives normal. drag stands in
 * for a user's drag by calling the bar's listener directly with fromUser set to true. The ringer
 * mode is read back from the AudioManager, and the choice must still hold on the next start.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Whether a ringer at volume 0 vibrates or goes silent: the Volume tab's vibration toggle sets the
 * choice (VolumeUtils.setVibrateRinger) and the ring bar follows it (shouldVibrateRinger).
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersRingerVibrateTest {

    /**
     * Robolectric's AudioManager keeps the stream volumes and ringer mode that the screen sets, so
     * they can be read back here.
     */
    private final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.AUDIO_SERVICE);

    /** The main screen; its pager holds the Volume tab beside the first tab. */
    private MainTabsActivity openVolumeTab() {
        return Robolectric.buildActivity(MainTabsActivity.class).setup().get();
    }

    /** The user drags the ring bar to the value. */
    private static void drag(SeekBar bar, int value) {
        bar.setProgress(value);
        // The listener is called directly with fromUser true, since the screen may react only to
        // user changes.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, value, true);
    }

    @Test
    public void ringBarAtZeroVibratesOnlyWhileTheToggleIsOn() {
        // Starting at ring volume 5 keeps the ringer out of silent and vibrate until the bar is
        // dragged.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        MainTabsActivity main = openVolumeTab();
        ToggleButton vibrate = (ToggleButton) main.findViewById(R.id.tab_volume_ringer_vibration_toggle);
        SeekBar ring = (SeekBar) main.findViewById(R.id.tab_volume_ringer_seekbar);

        // no choice made yet: the system setting (off) decides
        assertFalse(vibrate.isChecked());
        drag(ring, 0);
        // With the toggle off, volume 0 means silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        vibrate.performClick();
        // Turning the toggle on while the bar is at 0 switches to vibrate at once.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        drag(ring, 3);
        // Any volume above 0 is normal, whatever the toggle says.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        drag(ring, 0);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        vibrate.performClick();
        // The bar is still at 0, so turning the toggle off makes the ringer silent.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void vibrateChoiceIsKeptForTheNextStart() {
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The first start only turns the toggle on. The second start must read that choice back.
        openVolumeTab().findViewById(R.id.tab_volume_ringer_vibration_toggle).performClick();

        MainTabsActivity main = openVolumeTab();
        assertTrue(((ToggleButton) main.findViewById(R.id.tab_volume_ringer_vibration_toggle)).isChecked());
        drag((SeekBar) main.findViewById(R.id.tab_volume_ringer_seekbar), 0);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }
}
