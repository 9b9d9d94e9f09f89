/*
 * Checks batch delete in the place list. Three places are stored alongside the Elsewhere entry. A
 * long press enters batch mode and shows the button bar, item clicks check rows, and clicking
 * Elsewhere shows a toast that it can't be deleted. The confirmed delete must remove only the
 * checked rows, from the database and from the list. A second test shows that deleting with
 * nothing checked only shows a toast and opens no dialog.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Batch delete in the location manager (LocationManagerListActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlacesManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the labels of all stored places in getAllLocations order. The tests take that order
     * as the list's row positions.
     */
    static ArrayList<String> labels(Context c) {
        ArrayList<String> out = new ArrayList<String>();
        for (ProfileLocation l : ProfileDatabase.getAllLocations(c)) out.add(l.label);
        return out;
    }

    @Test
    public void batchDeleteRemovesCheckedPlacesOnly() {
        for (String name : new String[] {"A home", "B work", "C gym"}) {
            ProfileDatabase.insertLocation(app, PlacesGpsTest.place(name, 50, 14, 100));
        }
        String elsewhere = app.getString(R.string.location_wifi_elsewhere);
        LocationManagerListActivity manager = Robolectric.buildActivity(LocationManagerListActivity.class).setup().get();
        ListView list = manager.getListView();
        View buttons = manager.findViewById(R.id.button_layout);
        ArrayList<String> rows = labels(app);

        // Rows are found by label, so the test does not depend on where Elsewhere sorts. The long
        // press enters batch mode with A home checked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, rows.indexOf("A home"), 0);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        shadowOf(list).performItemClick(rows.indexOf("B work"));
        shadowOf(list).performItemClick(rows.indexOf(elsewhere));
        assertEquals(app.getString(R.string.elsewhere_cant_be_deleted_toast), ShadowToast.getTextOfLatestToast());
        manager.findViewById(R.id.delete_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming runs the delete. The looper is then idled so any main-thread work it posts
        // finishes.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<String> left = labels(app);
        // Two places must remain, the unchecked C gym and Elsewhere. The adapter must show the
        // same two, and batch mode must have ended.
        assertEquals(2, left.size());
        assertTrue(left.contains("C gym") && left.contains(elsewhere));
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(manager.batchMode);
    }

    @Test
    public void deleteWithNothingCheckedOnlyWarns() {
        ProfileDatabase.insertLocation(app, PlacesGpsTest.place("A home", 50, 14, 100));
        LocationManagerListActivity manager = Robolectric.buildActivity(LocationManagerListActivity.class).setup().get();
        // Batch mode can also be entered from the menu.
        shadowOf(manager).clickMenuItem(R.id.menu_batch_mode);
        manager.findViewById(R.id.delete_btn).performClick();
        assertEquals(app.getString(R.string.location_manager_delete_no_selection_msg), ShadowToast.getTextOfLatestToast());
        // No confirm dialog may appear, and both stored places, A home and Elsewhere, must remain.
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        assertEquals(2, labels(app).size());
    }
}
