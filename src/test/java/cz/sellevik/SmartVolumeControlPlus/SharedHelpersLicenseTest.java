/*
 * Covers how MainTabsActivity handles a licence refusal. Once the posted answer has run, the
 * refusal appears as a toast and the screen keeps running. If the user leaves and the screen is
 * destroyed before the answer is handled, no toast may appear. Both tests rely on idling the main
 * looper to deliver the answer.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * MainTabsActivity asks the licence server (LicenseManager.checkLicense(true)); the server's
 * refusal reaches the user as a toast and closes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersLicenseTest {

    @Test
    public void refusalIsToldAndTheAppGoesOn() {
        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // The answer is delivered on the main looper, so it runs only when the looper is idled.
        ShadowLooper.idleMainLooper();

        // The latest toast must be the not-licensed message.
        assertEquals(main.getString(R.string.license_not_licensed_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void answerAfterTheUserLeftIsNotShown() {
        ActivityController<MainTabsActivity> main = Robolectric.buildActivity(MainTabsActivity.class)
                .create().start().resume();
        // Home pressed before the server answered: the main screen finishes and is destroyed
        main.userLeaving().pause().stop().destroy();
        // Idling only after destroy makes any pending answer run against a destroyed screen.
        ShadowLooper.idleMainLooper();

        // Not a single toast may have been shown, so the refusal was dropped.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
