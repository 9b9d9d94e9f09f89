/*
 * Checks the overview screen's pager against its header toggles, one toggle per page in TOGGLES
 * order. Each page is a ListFragment found by the tag FragmentPagerAdapter gives it, and the tags
 * page is checked row by row. A page restored from saved state is clamped to the pages present:
 * five without NFC, and six once an NFC plug-in package and the NFC feature exist and the main
 * screen has started.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensOverviewTest {

    /**
     * Index is the page number; index 5, the NFC page, only counts when the plug-in is present.
     */
    private static final int[] TOGGLES = { R.id.overview_location_profiles_title, R.id.overview_timers_title,
            R.id.overview_tags_title, R.id.overview_wifi_title, R.id.overview_bt_title, R.id.overview_nfc_title };

    private static void assertOnPage(OverviewActivity activity, int page) {
        // Page changes and toggle updates run through the main looper; once idle, exactly the
        // toggle at the page's index must be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, activity.pager.getCurrentItem());
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals("toggle " + i, i == page, ((ToggleButton) activity.findViewById(TOGGLES[i])).isChecked());
        }
    }

    private static Fragment page(OverviewActivity activity, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // is how a page's fragment is found without the adapter.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.overview_pager + ":" + page);
    }

    /** Tags page: the last tag applied, then each profile with its tag. */
    private static void assertTagsPage(OverviewActivity activity) {
        View tags = page(activity, 2).getView();
        // The top line shows the tag_last_name setting.
        assertEquals("office", ((TextView) tags.findViewById(R.id.tag_top_item_tag_value)).getText().toString());
        ListAdapter rows = ((ListFragment) page(activity, 2)).getListAdapter();
        // Two rows: row 0 is the profile without a tag and shows the none label; row 1 is Work,
        // showing "office" as its tag.
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, null);
        assertEquals("Work", ((TextView) row.findViewById(R.id.tags_overview_item_name)).getText().toString());
        assertEquals("office", ((TextView) row.findViewById(R.id.tags_overview_item_tag)).getText().toString());
        assertEquals(activity.getString(R.string.pref_profile_tag_none_label),
                ((TextView) rows.getView(0, null, null).findViewById(R.id.tags_overview_item_tag)).getText().toString());
    }

    @Test
    public void headerTogglesSwitchPagesAndEachPageShowsItsList() {
        Profile work = new Profile();
        work.profileName = "Work";
        // The description is what the tags page shows as this profile's tag.
        work.description = "office";
        ProfileDatabase.insertProfile(RuntimeEnvironment.getApplication(), work);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tag_last_name", "office").commit();

        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        // With no saved state the screen opens on page 1, and the NFC toggle stays hidden because
        // no plug-in is installed.
        assertOnPage(activity, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.overview_nfc_title).getVisibility());
        assertNotNull(page(activity, 1).getView());

        // Page 1 is skipped because it is already shown; each of the others is reached by clicking
        // its toggle.
        for (int p : new int[] { 0, 2, 3, 4 }) {
            activity.findViewById(TOGGLES[p]).performClick();
            assertOnPage(activity, p);
            assertNotNull("page " + p, ((ListFragment) page(activity, p)).getListAdapter());
            if (p == 2) {
                assertTagsPage(activity);
            }
        }

        // a swipe moves the header with it
        activity.pager.setCurrentItem(1);
        assertOnPage(activity, 1);
    }

    @Test
    public void restoredPageStaysWithinThePagesThereAre() {
        Bundle saved = new Bundle();
        saved.putInt("current_page", 5);
        // A saved page of 5 is past the last page, 4, when NFC is absent, so the screen opens on
        // 4.
        assertOnPage(Robolectric.buildActivity(OverviewActivity.class).setup(saved).get(), 4);

        // the NFC page comes with a plug-in, which the app finds on start
        PackageInfo lite = new PackageInfo();
        lite.packageName = "cz.sellevik.nfclite";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lite);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The main screen is set up once so the plug-in is found before the overview opens; the
        // same saved page 5 is then kept.
        Robolectric.buildActivity(MainTabsActivity.class).setup();
        OverviewActivity withNfc = Robolectric.buildActivity(OverviewActivity.class).setup(saved).get();
        assertOnPage(withNfc, 5);
        assertNotNull(((ListFragment) page(withNfc, 5)).getListAdapter());
        assertEquals(View.VISIBLE, withNfc.findViewById(R.id.overview_nfc_title).getVisibility());
    }
}
