/*
 * Exercises the headset handling that exists while HeadphonesService is created. A wired plug sets
 * ring and music volumes, forces the ringer to normal, records the plugged state and shows a
 * toast. An unplug sets ring to the active profile's level and mutes music. A connected Bluetooth
 * headset holds the plugged levels across a wired unplug until the headset disconnects, and
 * destroying the service ends all reactions. setUp gives every test the same profile and stream
 * preferences.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Headphones mode: HeadphonesService's receiver switches the streams on plug broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundHeadsetTest {

    private Application app;
    private AudioManager am;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Profile 1 is read, changed and written back, so an unplug has a known ring level, 4,
        // that differs from the plugged ring level, 2.
        Profile profile = ProfileDatabase.getProfile(app, 1);
        profile.ringVolume = 4;
        ProfileDatabase.updateProfile(app, profile);
        // Plugged levels; on unplug ring goes to the profile's level and music is muted.
        prefs.edit().putInt("pref_profile_id", 1).putInt("pref_stream_ring", 2).putInt("pref_stream_music", 12)
                .putInt("pref_stream_ring_head", 2).putInt("pref_stream_music_head", 1).commit();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The receiver reads the "state" extra, which these tests set to 1 for plugged and 0 for
     * unplugged.
     */
    private static Intent plug(int state) {
        return new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state);
    }

    @Test
    public void wiredPlugAndUnplugSetStreamsAsThePrefsSay() {
        // Creating the service registers its receiver, and the controller is kept so the test can
        // destroy the service later.
        ServiceController<HeadphonesService> service = Robolectric.buildService(HeadphonesService.class).create();
        // Starting silent shows that a plug raises the ringer back to normal.
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        send(plug(1));
        assertEquals(2, am.getStreamVolume(AudioManager.STREAM_RING));
        // Music ends at 12, the pref_stream_music value, not at the 1 stored under
        // pref_stream_music_head.
        assertEquals(12, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertTrue(prefs.getBoolean("pref_headphones_plugged", false));
        assertEquals(app.getString(R.string.headphones_plugged_msg), ShadowToast.getTextOfLatestToast());

        send(plug(0));
        // The 4 comes from profile 1 as written in setUp, not from any earlier ring volume.
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(prefs.getBoolean("pref_headphones_plugged", true));
        assertEquals(app.getString(R.string.headphones_unplugged_msg), ShadowToast.getTextOfLatestToast());

        // Headphones mode off: a plug changes nothing any more.
        service.destroy();
        send(plug(1));
        // After destroy no receiver reacts, so music stays at the 0 left by the unplug instead of
        // going back to 12.
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void wiredUnplugKeepsHeadsetLevelsWhileBluetoothHeadsetIsConnected() {
        Robolectric.buildService(HeadphonesService.class).create();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The BluetoothClass is built by reflection with the wearable-headset device value, so the
        // app sees the device as an audio headset.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)));

        send(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // An ACL connect of the headset already applies the plugged music level of 12.
        assertEquals(12, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        send(plug(1));
        send(plug(0));
        // The Bluetooth headset is still connected, so the wired unplug leaves music at 12.
        assertEquals(12, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Only the Bluetooth disconnect applies the unplugged levels: music at 0 and the profile's
        // ring level of 4.
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_RING));
    }
}
