/*
 * Checks when the main screen offers the rate prompt. startAndFindPrompt starts a fresh
 * MainTabsActivity and returns a showing dialog that has the rate_no_btn view. weekPasses moves
 * the stored first-launch time back eight days in the "apprater" preferences. "No thanks" must end
 * the prompt for good, while "Later" must reset the counts, so the very next start shows nothing.
 * The second test reaches the prompt through 30 clicks on the Profiles tab's apply button.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * RateDialogHelper: the main screen offers the rate prompt a week after the first start or after
 * 30 profile changes; "No thanks" ends it, "Later" starts the counts again.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersRateDialogTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Kept so a test can keep using the screen from the last start.
     */
    private MainTabsActivity main;

    /** Starts the main screen and returns the rate prompt it shows, or null. */
    private Dialog startAndFindPrompt() {
        // getShownDialogs keeps every dialog from earlier starts too, so the search begins past
        // the count taken before this start.
        int before = ShadowDialog.getShownDialogs().size();
        main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = before; i < shown.size(); i++) {
            // The prompt is recognised by its rate_no_btn view and must still be showing.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.rate_no_btn) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void weekPasses() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // Moves date_firstlaunch back by 8 × DAY = 691,200,000 ms, so more than a week seems to
        // have passed.
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - 8 * DAY).commit();
    }

    @Test
    public void promptComesAWeekAfterTheFirstStartUntilNoThanks() {
        // The first start records the first launch, and a week has not passed yet.
        assertNull(startAndFindPrompt());
        weekPasses();
        Dialog prompt = startAndFindPrompt();
        assertNotNull(prompt);

        prompt.findViewById(R.id.rate_no_btn).performClick();
        assertFalse(prompt.isShowing());
        weekPasses();
        // After "No thanks", even another week brings no prompt.
        assertNull(startAndFindPrompt());
    }

    @Test
    public void thirtyProfileChangesBringThePromptAndLaterPostponesIt() {
        assertNull(startAndFindPrompt());
        // Item 2 is the Profiles tab. Idling attaches it so apply_btn can be found.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        View apply = main.findViewById(R.id.apply_btn);
        // Each click counts as one profile change, 30 in all.
        for (int i = 0; i < 30; i++) {
            apply.performClick();
        }
        Dialog prompt = startAndFindPrompt();
        assertNotNull(prompt);

        prompt.findViewById(R.id.rate_later_btn).performClick();
        assertFalse(prompt.isShowing());
        // "Later" reset the counts, so the next start shows nothing.
        assertNull(startAndFindPrompt());
    }
}
