/*
 * Drives the app's start under Robolectric. The launcher intent is followed through the splash to
 * the main tab activity, the five tabs are switched by tap and by a faked pager drag, and the
 * start tab and the welcome, news and rate dialogs are checked against the preferences they read
 * and write. The context, prefs, start, tap, settle, page and tabViews members come from the
 * inherited MainTabsScreen. Dialogs are found in ShadowDialog's list of shown dialogs, so when a
 * later step finds the same dialog instance, no new dialog was shown.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (launcher, splash, main tabs), the tab paging, the start tab and the start's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsStartTest extends MainTabsScreen {

    /**
     * Expected fragment class at each pager position, indexed by tab number 0 to 4. assertShown
     * compares the page's class against this entry, so the order must match the pager's tab order.
     */
    private static final Class<?>[] FRAGMENTS = { ControlsFragment.class, VolumeFragment.class, ProfilesFragment.class,
            SpeedVolumeFragment.class, HeadphonesModeFragment.class };

    @Test
    public void launcherSplashOpensMainTabsWithFiveTabLabelsAndStartsTheServices() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash does not start the next activity at once; nothing is started until the main
        // looper is advanced.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advancing the main looper by one second runs the delayed hand-off. After it, the splash
        // must be finishing and must have started MainTabsActivity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());

        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class, next).setup().get();
        settle(main);
        List<String> labels = new ArrayList<String>();
        // Each tab view is cast to a ViewGroup whose first child is its label TextView. Labels are
        // collected in view order, which must equal the five tab strings in pager order.
        for (View tab : tabViews(main.getWindow().getDecorView(), new ArrayList<View>())) {
            labels.add(((TextView) ((ViewGroup) tab).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList(main.getString(R.string.tab_controls_label), main.getString(R.string.tab_volume_label),
                main.getString(R.string.tab_profiles_label), main.getString(R.string.tab_speed_volume_label),
                main.getString(R.string.tab_headphones_mode_label)), labels);
        assertShown(main, 0);
        // the first start writes the default brightness and starts the background services
        assertTrue(prefs.getInt("pref_min_brightness", -1) >= 0);
        List<String> services = new ArrayList<String>();
        // Started services are collected by class name. containsAll lets other services start too,
        // but the three listed must be among them.
        for (Intent service : shadowOf(main).getAllStartedServices()) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.containsAll(Arrays.asList(CalendarProfilesService.class.getName(),
                SystemSettingsChangeObserverService.class.getName(), HeadphonesUnplugService.class.getName())));
    }

    @Test
    public void eachTabShowsItsFragmentAfterTapAndSwipe() {
        MainTabsActivity main = start(0);
        // Taps walk forward through every tab and end back on 0, so each tab is selected at least
        // once, each time coming from a different tab.
        for (int tab : new int[] { 1, 2, 3, 4, 0 }) {
            tap(main, tab);
            assertShown(main, tab);
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        for (int tab : new int[] { 1, 2, 3, 4, 3, 2, 1, 0 }) {
            pager.beginFakeDrag();
            // The drag direction comes from the target. A higher index drags left by 70% of the
            // pager width, so from 0 to 1 the offset is -0.7 × width. Only neighbouring tabs are
            // visited, and after settle the pager must rest on the target.
            pager.fakeDragBy((tab > pager.getCurrentItem() ? -0.7f : 0.7f) * pager.getWidth());
            pager.endFakeDrag();
            settle(main);
            assertShown(main, tab);
        }
    }

    @Test
    public void startTabComesFromSavedStateElseIntentDataElseDefaultTabPref() {
        // The default tab is stored as a string. With no saved state and no intent data, the
        // activity must open on tab 4.
        prefs.edit().putString("pref_default_tab", "4").commit();
        assertShown(start(0), 4);

        // the widget's volume dialog opens the Volume tab this way
        Intent intent = new Intent(context, MainTabsActivity.class).setData(Uri.parse("tab:1"));
        // Intent data tab:1 must win over the default tab pref of 4, which is still set.
        ActivityController<MainTabsActivity> controller = Robolectric.buildActivity(MainTabsActivity.class, intent).setup();
        settle(controller.get());
        assertShown(controller.get(), 1);

        // After a move to tab 3, recreate hands saved state to the new activity. That state must
        // win over both the tab:1 data and the pref.
        tap(controller.get(), 3);
        controller.recreate();
        settle(controller.get());
        assertShown(controller.get(), 3);
    }

    @Test
    public void welcomeShowsOnFirstVisitOfVolumeAndProfilesTabsOnly() {
        // Opening on the Volume tab shows its welcome dialog. Closing it with back must clear
        // pref_volume_welcome_enabled.
        MainTabsActivity main = start(1);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.volume_first_start_title), title(welcome));
        welcome.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(welcome.isShowing());
        assertFalse(prefs.getBoolean("pref_volume_welcome_enabled", true));

        // Moving to the Profiles tab shows the second welcome. This time the OK button dismisses
        // it, and that must clear pref_profile_welcome_enabled.
        tap(main, 2);
        welcome = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.profile_first_start_title), title(welcome));
        welcome.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(welcome.isShowing());
        assertFalse(prefs.getBoolean("pref_profile_welcome_enabled", true));

        // Revisiting tabs 1, 0 and 2 must show no new dialog, so the latest dialog is still the
        // profile welcome instance.
        for (int tab : new int[] { 1, 0, 2 }) {
            tap(main, tab);
        }
        assertSame(welcome, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newsShowsOnceAndOpensTheNewsScreen() {
        MainTabsActivity main = start(0);
        // The news dialog is found by its show button. Pressing the button starts NewsActivity and
        // dismisses the dialog.
        Dialog news = dialogWith(R.id.news_show_btn);
        news.findViewById(R.id.news_show_btn).performClick();
        assertEquals(NewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(news.isShowing());

        // A second start must show no news dialog, so the last dialog holding the button is still
        // the first one.
        start(0);
        assertSame(news, dialogWith(R.id.news_show_btn));
    }

    @Test
    public void ratePromptAfterHundredLaunchesOrAWeekUntilNoThanks() {
        // Rate state lives in its own apprater preference file, apart from the default prefs.
        SharedPreferences rater = context.getSharedPreferences("apprater", 0);
        // 99 stored launches with the first launch set to now: on this start only the launch count
        // can bring up the prompt, since the time limit has not passed.
        rater.edit().putLong("launch_count", 99).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        start(0);
        Dialog prompt = dialogWith(R.id.rate_later_btn);
        prompt.findViewById(R.id.rate_later_btn).performClick();
        assertFalse(prompt.isShowing());
        // Later must reset the launch count to a small value, asserted loosely as below 5, so the
        // next start does not prompt again.
        assertTrue(rater.getLong("launch_count", -1) < 5);

        start(0);
        assertSame(prompt, dialogWith(R.id.rate_later_btn));

        // Moving the first launch 8 days back makes the time limit alone bring up the prompt,
        // since the count was reset.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        start(0);
        prompt = dialogWith(R.id.rate_no_btn);
        prompt.findViewById(R.id.rate_no_btn).performClick();
        // No thanks must store dontshowagain as true.
        assertTrue(rater.getBoolean("dontshowagain", false));

        // Even 500 launches with the old date must not prompt once dontshowagain is set, so the
        // last prompt found is still the earlier one.
        rater.edit().putLong("launch_count", 500).commit();
        start(0);
        assertSame(prompt, dialogWith(R.id.rate_no_btn));
    }

    @Test
    public void ratePromptShowsOnceWhenBothLimitsAreReached() {
        // Both limits are reached at once: 99 launches and a first launch 8 days ago.
        context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 99)
                .putLong("date_firstlaunch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        start(0);
        int prompts = 0;
        // Every shown dialog is counted, not just the latest one, so a second copy of the prompt
        // would make the count 2.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.rate_later_btn) != null) prompts++;
        }
        assertEquals(1, prompts);
    }

    /**
     * Checks one tab from three sides: the action bar's selected navigation index, the pager's
     * current item, and the page fragment. The fragment must be the FRAGMENTS class for that tab,
     * resumed, and laid out at the pager's scroll offset.
     */
    private static void assertShown(MainTabsActivity main, int tab) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        assertEquals(tab, main.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(tab, pager.getCurrentItem());
        Fragment fragment = page(main, tab);
        assertEquals(FRAGMENTS[tab], fragment.getClass());
        assertTrue(fragment.isResumed());
        // the page in view is the one the pager has scrolled to
        assertEquals(pager.getScrollX(), fragment.getView().getLeft());
    }

    /**
     * Fails first if the dialog is not showing, so a dismissed dialog cannot pass on its old
     * title.
     */
    private static String title(Dialog dialog) {
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
    }

    /** The last dialog shown that holds the view. */
    private static Dialog dialogWith(int id) {
        // Keeping the last match while scanning in shown order gives the newest dialog. The result
        // is null when no shown dialog holds the view, which makes a calling assertSame fail.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }
}
