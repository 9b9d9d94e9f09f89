/*
 * Checks, through Robolectric, how the app reacts to power connect and disconnect broadcasts. With
 * the charger-mode preference on, connecting power silences the ringer, marks that silence as the
 * app's own and shows a toast. Disconnecting then brings back the normal ringer and shows a second
 * toast. With the preference never set, a connect changes nothing.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Charger mode: the manifest's BatteryChargingReceiver on power connect and disconnect. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChargerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Broadcasts are only queued on the main looper, and idling it runs the receiver at once, so
     * the asserts that follow see what the receiver did.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void powerConnectSilencesRingerAndDisconnectRestoresIt() {
        prefs.edit().putBoolean("pref_charger_mode_enabled", true).commit();
        // Starting from normal gives the disconnect an exact mode to restore, which the check
        // after it compares against.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
        // The app's own silence must not offer the raise-volume dialog.
        assertTrue(prefs.getBoolean("pref_raise_volume_in_dont_show", false));
        assertEquals(app.getString(R.string.charging_volume_silent_msg), ShadowToast.getTextOfLatestToast());

        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertEquals(app.getString(R.string.charging_volume_normal_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargerModeOffLeavesRinger() {
        // The charger preference is never written in this test, so the ringer must stay normal and
        // no toast at all may appear.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
