/*
 * Shared setup for the main-screen tab tests, which subclasses reuse through their fields and
 * helpers. start builds MainTabsActivity and draws frames until the pager has settled. If asked,
 * it then taps one of the action bar's tabs, which it finds by walking the decor view. page looks
 * up the fragment the pager holds for a position. assertRunsService clicks a toggle twice and
 * checks that its service was started and then stopped. settle has to run after every action that
 * moves the pager, or the page a test reads may still be scrolling.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the MainTabs tests share: the main screen started as the splash starts it, a tap on a tab of
 * its action bar, and frames drawn until the pager's scroll has run out.
 */
abstract class MainTabsScreen {

    /**
     * These fields read the same application, preferences and audio service that the activity
     * under test uses, so a test can set levels before start and read back what the screen wrote.
     */
    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    MainTabsActivity start(int tab) {
        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class,
                new Intent(context, MainTabsActivity.class)).setup().get();
        // The first settle lets the pager finish its opening layout before any tab is tapped.
        settle(main);
        if (tab != 0) {
            tap(main, tab);
        }
        return main;
    }

    static void tap(MainTabsActivity main, int tab) {
        // The tap goes through the real tab view, so the action bar's own listener selects the tab
        // and moves the pager.
        tabViews(main.getWindow().getDecorView(), new ArrayList<View>()).get(tab).performClick();
        settle(main);
    }

    /** A switch clicked twice starts its service, then stops it. */
    static void assertRunsService(View toggle, Class<?> service) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing the list means the next started service can only come from this click.
        app.clearStartedServices();
        toggle.performClick();
        assertEquals(service.getName(), app.getNextStartedService().getComponent().getClassName());
        toggle.performClick();
        assertEquals(service.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    /** The fragment that the pager holds for a position, under FragmentPagerAdapter's tag. */
    static Fragment page(MainTabsActivity main, int tab) {
        // The tag has the form "android:switcher:" + pager id + ":" + position. For example,
        // page(main, 4) looks up the fragment for the headphones tab.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + tab);
    }

    /** Time passes, then frames are drawn, as on a device: ViewPager ends its scroll in computeScroll. */
    static void settle(MainTabsActivity main) {
        // The draws only go into a 320 × 480 bitmap and are never looked at. They exist so that
        // computeScroll runs.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 2; frame++) {
            // Each of the two rounds first moves the looper's clock on by one second, then draws a
            // frame, so a scroll started in one round can end in the next.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            main.getWindow().getDecorView().draw(canvas);
        }
        // A last idle runs anything the final draw posted.
        ShadowLooper.idleMainLooper();
    }

    /** The action bar's tab views, in tab order. */
    static List<View> tabViews(View view, List<View> tabs) {
        // The tab view class is matched by the end of its name, since this class cannot refer to
        // it directly. Walking the children depth-first in index order yields the tabs in the
        // order they are shown.
        if (view.getClass().getName().endsWith("ScrollingTabContainerView$TabView")) {
            tabs.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tabViews(((ViewGroup) view).getChildAt(i), tabs);
            }
        }
        return tabs;
    }
}
