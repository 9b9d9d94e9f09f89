/*
 * Checks that a chosen skin is stored and that the main screen restarts once to apply it. The
 * skins screen writes the shared skin and, once the same-skin box is cleared, a skin per stream.
 * The main screen, stopped meanwhile, is then resumed and is expected to finish, start itself
 * again and call System.exit(0). resumeExits installs a SecurityManager that allows everything
 * except exit, which it turns into an exception the test can catch. It puts the previous manager
 * back in every case.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensSkinsTest {

    /**
     * Resumes the main screen, whose skin restart ends with System.exit(0) (the process dies on a
     * device and Android starts the new instance): the exit is stopped here and reported.
     */
    private static boolean resumeExits(ActivityController<MainTabsActivity> controller) {
        SecurityManager old = System.getSecurityManager();
        // The empty checkPermission overrides let every other check pass, so only exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so an exit with 0 can be told apart from any
                // other.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            controller.resume();
            return false;
        } catch (RuntimeException e) {
            // Lifecycle calls may wrap the exception, so the whole cause chain is searched for the
            // message; any other failure is rethrown unchanged.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if ("exit 0".equals(t.getMessage())) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(old);
        }
    }

    @Test
    public void chosenSkinIsStoredAndTheMainScreenRestartsWithIt() {
        ActivityController<MainTabsActivity> main = Robolectric.buildActivity(MainTabsActivity.class).setup();
        // The main screen is paused and stopped so it meets the new skin when it is restarted
        // later.
        main.pause().stop();

        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(skins);
        CustomToggleButton blue = (CustomToggleButton) skins.findViewById(R.id.blue_toggle);
        CustomToggleButton red = (CustomToggleButton) skins.findViewById(R.id.red_1_toggle);
        // With nothing stored, blue is the checked skin.
        assertTrue(blue.isChecked());
        red.performClick();
        // Red stores skin type 7 and unchecks blue, so the toggles act as a single choice.
        assertEquals(7, prefs.getInt("pref_skin_type", 0));
        assertTrue(red.isChecked());
        assertFalse(blue.isChecked());
        // a tap on the chosen skin does not uncheck it
        long t = SystemClock.uptimeMillis();
        red.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        red.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(red.isChecked());

        // per-stream skins: shown once the shared skin is off, each button cycles its stream's skin
        ((CheckBox) skins.findViewById(R.id.same_skin_chbox)).performClick();
        assertFalse(prefs.getBoolean("pref_skin_same_skin_enabled", true));
        assertEquals(View.VISIBLE, skins.findViewById(R.id.indicator_skin_layout).getVisibility());
        skins.findViewById(R.id.ringer_btn).performClick();
        // With per-stream skins on, the ringer button set the ringer's skin to 9.
        assertEquals(9, prefs.getInt("pref_skin_type_ringer", 0));

        main.restart();
        // The first resume after the change exits with 0, finishes the screen and starts
        // MainTabsActivity again.
        assertTrue(resumeExits(main));
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainTabsActivity> again = Robolectric.buildActivity(MainTabsActivity.class, next).setup();
        again.pause().stop().restart();
        // The new instance, stopped and resumed once more, must not exit, so the restart happens
        // only once per change.
        if (resumeExits(again)) {
            fail("the restarted main screen restarts again");
        }
        assertFalse(again.get().isFinishing());
    }
}
