/*
 * Robolectric tests of the speed volume tab at pager position 3, where a preset is edited through
 * two range bars, a media check box and a units button. A slide helper sends touch events to the
 * range bars, and the edits are then checked after Apply, after picking another preset, and after
 * saving as new or deleting. Writes to presets run on ApplyPresetThread, so every check of stored
 * presets waits for those threads through joinSaves first. Preset 1, present from the start, is
 * the one shown when the tab opens.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Speed volume tab: its service switch and the presets it edits, applies, saves as new and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsSpeedVolumeTest extends MainTabsScreen {

    @Test
    public void applySavesTheShownPresetAndMakesItActive() throws Exception {
        View speed = page(start(3), 3).getView();
        assertRunsService(speed.findViewById(R.id.speed_volume_toggle_btn), SpeedVolumeService.class);

        // The speed bar's low end is moved from 0 to half its width, giving 100 out of 200. The
        // volume bar's high end is moved from full to half, giving 50 out of 100.
        slide(speed, R.id.speed_range_layout, 0f, 0.5f);
        slide(speed, R.id.volume_range_layout, 1f, 0.5f);
        // The media box starts checked, so this click turns pref_media_opt off, while ringer stays
        // on.
        speed.findViewById(R.id.speed_media_chbox).performClick();
        speed.findViewById(R.id.speed_apply_btn).performClick();
        // Apply writes the preset on an ApplyPresetThread, so the stored row is read only once
        // that thread has finished.
        joinSaves();

        assertEquals(1, prefs.getInt("pref_preset_id", -1));
        assertEquals(100, prefs.getInt("pref_speed_min", -1));
        assertEquals(200, prefs.getInt("pref_speed_max", -1));
        assertEquals(0, prefs.getInt("pref_volume_min", -1));
        assertEquals(50, prefs.getInt("pref_volume_max", -1));
        assertFalse(prefs.getBoolean("pref_media_opt", true));
        assertTrue(prefs.getBoolean("pref_ringer_opt", false));
        assertEquals(context.getString(R.string.pref_preset_save_apply_success), ShadowToast.getTextOfLatestToast());
        Preset stored = ProfileDatabase.getPreset(context, 1);
        assertEquals(100, stored.speedMin);
        assertEquals(50, stored.volumeMax);
        assertFalse(stored.mediaOpt);
    }

    @Test
    public void pickingAnotherPresetKeepsTheEditsInThePresetLeftAndShowsItInTheUnitsChosen() throws Exception {
        Preset city = new Preset();
        city.presetName = "City";
        city.speedMin = 20;
        city.speedMax = 60;
        ProfileDatabase.insertPreset(context, city);
        View speed = page(start(3), 3).getView();
        // This unsaved edit to preset 1 sets its speed minimum to 100.
        slide(speed, R.id.speed_range_layout, 0f, 0.5f);

        ((Spinner) speed.findViewById(R.id.speed_presets_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        joinSaves();
        // Leaving preset 1 for City saves the pending edit into preset 1, while City keeps its own
        // minimum of 20.
        assertEquals(100, ProfileDatabase.getPreset(context, 1).speedMin);
        assertEquals(20, ProfileDatabase.getPreset(context, city.presetId).speedMin);
        TextView range = (TextView) speed.findViewById(R.id.speed_range_label);
        assertEquals("20 - 60 " + context.getString(R.string.speed_units_kmh), range.getText().toString());
        speed.findViewById(R.id.speed_units_btn).performClick();
        // In mph, 20 and 60 km/h are shown as the whole numbers 12 and 37, since 20 × 0.621 ≈ 12.4
        // and 60 × 0.621 ≈ 37.3.
        assertEquals("12 - 37 " + context.getString(R.string.speed_units_mph), range.getText().toString());
        assertEquals(1, prefs.getInt("pref_speed_units", 0));
        // the default preset alone can't be deleted
        assertEquals(View.VISIBLE, speed.findViewById(R.id.speed_delete_btn).getVisibility());
    }

    @Test
    public void saveAsNewAsksANameAndDeleteRemovesThePreset() throws Exception {
        View speed = page(start(3), 3).getView();
        Spinner spinner = (Spinner) speed.findViewById(R.id.speed_presets_spinner);
        // The delete button is hidden while preset 1 is shown.
        assertEquals(View.INVISIBLE, speed.findViewById(R.id.speed_delete_btn).getVisibility());
        slide(speed, R.id.speed_range_layout, 0f, 0.5f);

        speed.findViewById(R.id.speed_save_btn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.ok_btn).performClick();
        // An empty name is refused with a toast, and the dialog stays open.
        assertEquals(context.getString(R.string.pref_preset_name_empty_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.dialog_edit)).setText(" Car ");
        name.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        joinSaves();
        assertFalse(name.isShowing());
        assertEquals("Car", spinner.getSelectedItem().toString());
        Preset car = (Preset) spinner.getSelectedItem();
        assertEquals(100, ProfileDatabase.getPreset(context, car.presetId).speedMin);
        // the edits went into the new preset, not into the one shown before
        assertEquals(0, ProfileDatabase.getPreset(context, 1).speedMin);
        assertEquals(View.VISIBLE, speed.findViewById(R.id.speed_delete_btn).getVisibility());

        speed.findViewById(R.id.speed_delete_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        joinSaves();
        // After confirming, only preset 1 is left. The spinner falls back to it, and delete is
        // hidden again.
        assertEquals(1, ProfileDatabase.getPresets(context).size());
        assertEquals(1, ((Preset) spinner.getSelectedItem()).presetId);
        assertEquals(View.INVISIBLE, speed.findViewById(R.id.speed_delete_btn).getVisibility());
    }

    /** A finger on the range bar, put down and lifted at fractions of its width. */
    private static void slide(View tab, int layout, float from, float to) {
        ViewGroup holder = (ViewGroup) tab.findViewById(layout);
        // The bar is taken to be the last child of its layout.
        View bar = holder.getChildAt(holder.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // Only a down and an up are sent, with no move between them, at x positions given as
        // fractions of the bar's width and at a fixed y of 10.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from * bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to * bar.getWidth(), 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the ApplyPresetThreads that write presets. */
    private static void joinSaves() throws InterruptedException {
        // Every live thread is scanned, and each ApplyPresetThread among them is joined. A thread
        // that has already finished is no longer listed and needs no wait.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ApplyPresetThread) {
                thread.join();
            }
        }
    }
}
