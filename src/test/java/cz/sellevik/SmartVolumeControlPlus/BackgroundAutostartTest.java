/*
 * Ticks only the speed-volume autostart box, sends BOOT_COMPLETED, idles the main looper so the
 * receiver runs, then drains every service start Robolectric recorded into a set of class names.
 * One service present and another absent shows each box is read on its own.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After boot, AutostartReceiver starts the services whose autostart box is ticked. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAutostartTest {

    @Test
    public void bootStartsOnlyTickedServices() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_speed_volume_autostart", true).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast delivery is queued on the main looper; without idling no receiver would have
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> started = new HashSet<>();
        // getNextStartedService removes each intent it returns, so the loop empties the queue.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(SpeedVolumeService.class.getName()));
        assertFalse(started.contains(HeadphonesService.class.getName()));
    }
}
