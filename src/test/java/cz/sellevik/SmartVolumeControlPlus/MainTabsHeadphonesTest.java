/*
 * Robolectric tests of the headphones tab at pager position 4, whose list rows each hold a
 * per-stream choice for when headphones are unplugged. Clicking a row steps its value through 0, 1
 * and 2, shown by the silent and loud boxes. A linked stream follows the row it is linked to, and
 * the tests read the stored results back from the preferences. Apply is checked both with no
 * headset and with a wired one, comparing the audio manager's levels and the stored levels each
 * time.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Headphones tab: its service switch, the per-stream choices for unplugging and Apply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // all five rows in view
public class MainTabsHeadphonesTest extends MainTabsScreen {

    @Test
    public void rowsCycleTheirChoiceWithLinkedStreamsAndTheToggleRunsTheService() {
        // The media–ring link is on before the tab is built, so the music row drives the ring row
        // too.
        prefs.edit().putBoolean("pref_linked_media_ring", true).commit();
        MainTabsActivity main = start(4);
        View tab = page(main, 4).getView();
        row(main, 2).performClick();
        // The list is drawn again so that the rows' check boxes show the new values before they
        // are read.
        settle(main);
        // One click takes music from 0 to 1, which shows as the silent box.
        assertEquals(1, prefs.getInt("pref_stream_music_head", -1));
        assertTrue(((CheckBox) row(main, 2).findViewById(R.id.silent_chbox)).isChecked());
        row(main, 2).performClick();
        settle(main);
        // A second click takes music to 2, and the linked ring row follows it to 2. For both rows,
        // 2 shows as the loud box and not the silent one.
        assertEquals(2, prefs.getInt("pref_stream_music_head", -1));
        assertEquals(2, prefs.getInt("pref_stream_ring_head", -1));
        assertTrue(((CheckBox) row(main, 0).findViewById(R.id.loud_chbox)).isChecked());
        assertFalse(((CheckBox) row(main, 2).findViewById(R.id.silent_chbox)).isChecked());
        row(main, 2).performClick();
        // A third click wraps music back to 0.
        assertEquals(0, prefs.getInt("pref_stream_music_head", -1));
        row(main, 3).performClick();
        // The alarm row has no link, so changing it leaves music as it was.
        assertEquals(1, prefs.getInt("pref_stream_alarm_head", -1));
        assertEquals(0, prefs.getInt("pref_stream_music_head", -1));

        assertRunsService(tab.findViewById(R.id.headphones_toggle_btn), HeadphonesService.class);
    }

    @Test
    public void applyKeepsThePresentLevelsForPluggingAndSetsTheChoicesWhenUnplugged() {
        // the default profile takes the levels found on first start
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        MainTabsActivity main = start(4);
        View tab = page(main, 4).getView();
        // Music is set to 1 (silent), and ring is clicked twice to reach 2 (loud).
        row(main, 2).performClick();
        row(main, 0).performClick();
        row(main, 0).performClick();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        // The flag is cleared first, so the later true can only have been set by Apply.
        prefs.edit().putBoolean("volume_lock_svc_change", false).commit();

        tab.findViewById(R.id.headphones_apply_btn).performClick();
        // With no headset, music is set to silent, and ring goes back to 5, the level it had when
        // the default profile was made on first start.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        // The levels present just before Apply (music 8, ring 2) are stored as the ones to restore
        // when headphones are plugged in.
        assertEquals(8, prefs.getInt("pref_stream_music", -1));
        assertEquals(2, prefs.getInt("pref_stream_ring", -1));
        assertTrue(prefs.getBoolean("volume_lock_svc_change", false));
        assertEquals(context.getString(R.string.pref_headphones_save_apply_msg), ShadowToast.getTextOfLatestToast());

        // With a wired headset on, Apply leaves music at its present 6 and only stores that level.
        audio.setWiredHeadsetOn(true);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        tab.findViewById(R.id.headphones_apply_btn).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, prefs.getInt("pref_stream_music", -1));
    }

    private static View row(MainTabsActivity main, int position) {
        ListView list = (ListView) page(main, 4).getView().findViewById(R.id.headphones_stream_list);
        // getChildAt counts only the visible children, so the first visible position is subtracted
        // to turn a list position into a child index.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
