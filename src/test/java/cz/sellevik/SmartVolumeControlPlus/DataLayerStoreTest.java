/*
 * Robolectric tests that check what ProfileDatabase and BackupManager keep by driving the real
 * activities and widget providers that use them, then reading the stored rows and default
 * preferences back. Presets are written, changed and deleted, and then one is applied through the
 * preset picker. A widget's volume dialog is dragged, and its stored position is followed until
 * the widget is deleted. Profile shortcuts are configured twice for one widget. A dated backup is
 * restored over changed data, and the test checks which parts return and which stay.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1ProfileShortcutConfigActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Presets, the widgets' stored dialog positions and profile links, and the settings copy that a
 * backup carries.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerStoreTest {

	/**
	 * The application's default preferences are where applying a preset and restoring a backup
	 * write, so the assertions read this same store.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/** Clicks the row of the picker dialog's list that the activity shows. */
	private static void pick(int position) {
		// This relies on the activity's picker being the latest dialog shown, so it must be called
		// right after that activity is set up.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// The adapter's own item id is passed so that a listener keyed by id gets the row's real
		// database id and not just its position.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	@Test
	public void storedPresetsAreOfferedAndApplied() {
		// The test relies on insertPreset filling in presetId, because updatePreset and the later
		// assertion both use city.presetId.
		Preset city = new Preset();
		city.presetName = "City";
		city.volumeMin = 10;
		ProfileDatabase.insertPreset(context, city);
		Preset highway = new Preset();
		highway.presetName = "Highway";
		ProfileDatabase.insertPreset(context, highway);
		// The changes are made only after the insert, so the applied values can only come from the
		// stored row once updatePreset has run.
		city.volumeMax = 80;
		city.ringerOpt = false;
		ProfileDatabase.updatePreset(context, city);
		ProfileDatabase.deletePreset(context, highway);

		Robolectric.buildActivity(ChangePresetActivity.class).setup();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Two rows are left: the preset with id 1 that exists before any insert, at row 0, and
		// City at row 1. Highway's deletion is what keeps the count at 2.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(1, list.getAdapter().getItemId(0));
		pick(1);
		// Row 1 is City. Its minimum of 10 comes from the insert, while its maximum of 80 and its
		// ringer flag come from the update, so picking it has to copy every field from the current
		// row into the preferences.
		assertEquals(city.presetId, prefs.getInt("pref_preset_id", -1));
		assertEquals("City", prefs.getString("pref_preset_name", null));
		assertEquals(10, prefs.getInt("pref_volume_min", -1));
		assertEquals(80, prefs.getInt("pref_volume_max", -1));
		assertFalse(prefs.getBoolean("pref_ringer_opt", true));
	}

	/** Opens a widget's volume dialog, and drags it by (dx, dy) when dx or dy is not 0. */
	private WindowManager.LayoutParams openVolumeDialog(int widgetId, int dx, int dy) throws InterruptedException {
		// The widget id travels in the intent's data URI, and that id is what the stored position
		// is keyed by.
		Intent intent = new Intent(context, WidgetVolumeDialogActivity.class)
				.setData(Uri.parse("vol_stream_type:" + widgetId + "/2"));
		ActivityController<WidgetVolumeDialogActivity> c = Robolectric.buildActivity(WidgetVolumeDialogActivity.class, intent).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The params are read before any drag, but the callers compare them after the drag, so
		// they rely on this object showing the dialog's final position.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		if (dx != 0 || dy != 0) {
			View root = dialog.findViewById(R.id.root);
			View handle = dialog.findViewById(R.id.widget_move_btn);
			// The touch lands at (4, 4), a few pixels inside the dialog's corner, which is where
			// the long press has to begin.
			root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4, 4, 0));
			// a long press on the dialog's edge (500 ms, on a timer thread) shows the move handle and starts the drag
			for (int i = 0; i < 1000 && handle.getVisibility() != View.VISIBLE; i++) {
				// The timer fires on a real thread, so the real sleep gives it time to run. Idling
				// the main looper then runs the UI work it posted. The loop gives up after about
				// 1000 × 10 ms = 10 s.
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// The move and the lift are both offset from the same start point (4, 4), so the
			// dialog should shift by exactly (dx, dy).
			root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 4 + dx, 4 + dy, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 4 + dx, 4 + dy, 0));
		}
		// The activity is torn down before returning, so the next call builds a fresh dialog that
		// has to read its place from storage.
		c.pause().stop().destroy();
		return lp;
	}

	@Test
	public void draggedVolumeDialogReopensWhereItWasLeftUntilTheWidgetGoes() throws Exception {
		WindowManager.LayoutParams first = openVolumeDialog(42, 0, 0);
		// An opening with no drag stores no position, so the default place needs no row.
		assertNull(ProfileDatabase.getWidgetPosition(context, 42));
		WindowManager.LayoutParams moved = openVolumeDialog(42, 30, 200);
		assertEquals(first.x + 30, moved.x);
		assertEquals(first.y + 200, moved.y);
		StreamCellKey stored = ProfileDatabase.getWidgetPosition(context, 42);
		// A stored position keeps the window's x in row and its y in column.
		assertEquals(moved.x, stored.row);
		assertEquals(moved.y, stored.column);

		// The second drag starts from the stored place, so the dialog reopens at moved and ends at
		// (moved.x − 10, moved.y − 50).
		WindowManager.LayoutParams again = openVolumeDialog(42, -10, -50);
		assertEquals(moved.x - 10, again.x);
		assertEquals(moved.y - 50, again.y);
		assertEquals(again.y, ProfileDatabase.getWidgetPosition(context, 42).column);
		// A new drag overwrites the widget's row rather than adding one.
		assertEquals(1, ProfileDatabase.getWidgetPositions(context).size());
		// another widget's dialog opens at the default place
		assertEquals(first.y, openVolumeDialog(43, 0, 0).y);

		// The widget-deleted broadcast is what removes widget 42's stored position.
		new Widget3x1BrightnessVolumesProvider().onReceive(context,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
		assertNull(ProfileDatabase.getWidgetPosition(context, 42));
	}

	private void configureShortcut(int widgetId, int position) {
		Intent intent = new Intent(context, Widget1x1ProfileShortcutConfigActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Activity activity = Robolectric.buildActivity(Widget1x1ProfileShortcutConfigActivity.class, intent).setup().get();
		pick(position);
		// RESULT_OK shows that the pick was accepted and the widget was set up.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void shortcutKeepsOneLinkPerWidget() {
		Profile home = new Profile();
		home.profileName = "Home";
		ProfileDatabase.insertProfile(context, home);
		Profile work = new Profile();
		work.profileName = "Work";
		ProfileDatabase.insertProfile(context, work);
		// The shadow AppWidgetManager makes a real widget id, so the config activity has a widget
		// to bind.
		int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(Widget1x1ProfileShortcutProvider.class,
				R.layout.widget_1x1_profile_shortcut);

		// Row 0 is the profile present before the inserts, so row 1 is Home and row 2 is Work.
		// Picking Work second must replace Home's link, not add a second one.
		configureShortcut(id, 1);
		configureShortcut(id, 2);
		ArrayList<WidgetProfileLink> links = ProfileDatabase.getWidgetProfileLinks(context);
		assertEquals(1, links.size());
		assertEquals(id, links.get(0).appWidgetId);
		assertEquals(work.profileId, links.get(0).profileId);
		// The link also stores the profile's name, copied when the link is saved.
		assertEquals("Work", links.get(0).profileName);

		new Widget1x1ProfileShortcutProvider().onReceive(context,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertTrue(ProfileDatabase.getWidgetProfileLinks(context).isEmpty());
	}

	@Test
	public void backupCarriesProfilesAndSettingsWhileWidgetDataStays() throws Exception {
		// One preference of each kind (int, boolean, string and long) is set, so the restore is
		// checked for every type it has to carry.
		prefs.edit().putInt("pref_min_brightness", 12).putBoolean("pref_auto_backup_enabled", false)
				.putString("pref_forwarding_prefix", "67").putLong("pref_help_center_check_time", 5L).commit();
		Profile trip = new Profile();
		trip.profileName = "Trip";
		trip.musicVolume = 4;
		ProfileDatabase.insertProfile(context, trip);
		File backup = BackupManager.createDatedBackup(context);

		// Every value backed up is changed after the backup, so each assertion below can only pass
		// if the restore wrote it.
		prefs.edit().putInt("pref_min_brightness", 40).putBoolean("pref_auto_backup_enabled", true)
				.putString("pref_forwarding_prefix", "21").putLong("pref_help_center_check_time", 9L).commit();
		ProfileDatabase.deleteProfile(context, trip);
		WidgetProfileLink link = new WidgetProfileLink();
		link.appWidgetId = 7;
		link.profileId = 1;
		// Profile 1 exists before any insert, which is why a link to it can be built here.
		link.profileName = ProfileDatabase.getProfile(context, 1).profileName;
		ProfileDatabase.saveWidgetProfileLink(context, link);
		StreamCellKey position = new StreamCellKey();
		position.slot = 9;
		position.row = 15;
		position.column = 250;
		ProfileDatabase.addWidgetPosition(context, position);

		BackupManager.restoreBackup(context, backup);

		// Trip was deleted after the backup, so finding it under its old id shows that the restore
		// brings profiles back with their ids.
		assertEquals(4, ProfileDatabase.getProfile(context, trip.profileId).musicVolume);
		assertEquals(12, prefs.getInt("pref_min_brightness", -1));
		assertFalse(prefs.getBoolean("pref_auto_backup_enabled", true));
		assertEquals("67", prefs.getString("pref_forwarding_prefix", null));
		assertEquals(5L, prefs.getLong("pref_help_center_check_time", -1));
		// The link and the position were added only after the backup, yet they are still there, so
		// restoring leaves the widget data untouched.
		assertEquals(7, ProfileDatabase.getWidgetProfileLinks(context).get(0).appWidgetId);
		assertEquals(250, ProfileDatabase.getWidgetPosition(context, 9).column);
	}
}
