/*
 * Checks SpeedVolumeService using Robolectric's location simulation. A GPS fix's speed, set inside
 * the preset's speed range, gives a ring and music volume inside the preset's volume range. With
 * GPS off, the service stops itself at creation and opens GPSCheckActivity.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Speed volume: GPS speed sets ring and media volume between the preset's limits. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSpeedVolumeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void gpsSpeedSetsVolumeBetweenPresetLimits() {
        // The limits make the midpoint easy to check: speeds run from 0 to 100 and volumes from 20
        // to 80 percent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_volume_min", 20).putInt("pref_volume_max", 80)
                .putInt("pref_speed_min", 0).putInt("pref_speed_max", 100).commit();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(SpeedVolumeService.class).create();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Location speed is in metres per second, so 50 / 3.6 is 50 km/h, halfway through the
        // 0–100 range.
        fix.setSpeed(50 / 3.6f);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Halfway between 20 and 80 percent is 50 percent, so each stream should sit at half its
        // maximum, rounded.
        assertEquals(Math.round(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Math.round(am.getStreamMaxVolume(AudioManager.STREAM_RING) * 0.5f), am.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void gpsOffAsksToEnableItAndStops() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The provider is disabled before create, so the GPS check made during creation fails at
        // once.
        SpeedVolumeService service = Robolectric.buildService(SpeedVolumeService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(GPSCheckActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
