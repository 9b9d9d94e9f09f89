/*
 * Robolectric tests that set up device state, place widget providers through the shadow widget
 * manager and read what the first update drew. State comes from stream volumes, Settings.System
 * values, default preferences, the running-service list set by running, and the GPS provider. The
 * drawing is judged by pixels sampled from bitmaps against the theme's active and inactive colors,
 * and by drawable resource ids, label text and the intent a tap starts. place records each new
 * widget id in lastId, which tests use to predict the ids inside tap data. settingsChanged, text
 * and the tap helpers are static so WidgetsDialogTest can share them.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;

import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1GpsToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.widgets.Widget2x1VolumesProvider;
import cz.sellevik.SmartVolumeControlPlus.widgets.Widget3x1VolumesProvider;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetBrightnessDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetCallForwardingContactsDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetCallForwardingNumberDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;

/** Placing each kind of home-screen widget draws it from the current volumes, services and settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsPlaceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Colors the sampled pixels are compared with: the theme's active color and the inactive line
     * color resource.
     */
    private final int active = ThemeUtils.getActiveColor(app);
    private final int inactive = app.getResources().getColor(R.color.volume_inactive_line);
    /**
     * Id of the latest placed widget. Earlier ids are derived from it, on the assumption that ids
     * are given out one after another.
     */
    private int lastId;

    /** Places a widget as a launcher does; its first update swaps the progress view for the content. */
    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        lastId = widgets.createWidget(provider, layout);
        View view = widgets.getViewFor(lastId);
        // createWidget runs the provider's first update. The progress view being gone and the
        // content being visible prove that this update ran, rather than just the bare initial
        // layout.
        assertEquals(View.GONE, view.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.content_layout).getVisibility());
        return view;
    }

    /** The pixel at the given share of the drawn bitmap: the centre of a circle or bar, the top of an arc. */
    static int pixel(View root, int id, float fy) {
        // The view must hold a BitmapDrawable. x is the centre column and y is fy of the height,
        // rounded: a 100-pixel-high bitmap at .15 reads row 15.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, Math.round(bitmap.getHeight() * fy));
    }

    static int icon(View root, int id) {
        // Robolectric records which resource a drawable was created from, so icons are compared as
        // R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void setting(String name, int value) {
        Settings.System.putInt(app.getContentResolver(), name, value);
    }

    private void full(int stream) {
        // Sets the stream to its own maximum with no flags, so no volume panel is shown.
        am.setStreamVolume(stream, am.getStreamMaxVolume(stream), 0);
    }

    /** A tap on the widget view; returns the activity it starts. */
    static Intent tap(View root, int id) {
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each tap reads only its own launch.
        root.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String opens(View root, int id) {
        return tap(root, id).getComponent().getClassName();
    }

    static void running(Class<?>... services) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            list.add(info);
        }
        // The given list replaces whatever the shadow reported before, and running() with no
        // classes leaves no service running. Each entry carries only its component name.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /** What the system does after a settings change: Settings.System observers are told (their threads joined). */
    static void settingsChanged() throws InterruptedException {
        // Threads alive before the notification are recorded, so only threads started during it
        // are joined below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Observers registered on this Settings.System URI, or on a parent that watches
        // descendants, are told of the change; the main looper is then idled so their callbacks
        // run.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Settings.System.getUriFor("volume_ring"), null);
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default Thread- name are joined, each for at most 5 s, so
            // background redraws finish before the asserts.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        }
    }

    @Test
    public void volumeBarWidgetsShowEachStreamAndFollowChanges() throws Exception {
        full(AudioManager.STREAM_MUSIC);
        // Media full and ringer at 0 give one full bar and one empty bar. A pixel of 0 is fully
        // transparent, meaning nothing is drawn at the centre.
        am.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        View bars = place(Widget2x1VolumesProvider.class, R.layout.widget_2x1_volumes);
        View sliders = place(Widget3x1VolumesProvider.class, R.layout.widget_3x1_volumes);
        for (View v : new View[] {bars, sliders}) {
            assertEquals(active, pixel(v, R.id.widget_volume_media_val, .5f));
            assertEquals(0, pixel(v, R.id.widget_volume_ringer_val, .5f));
        }
        assertEquals(R.drawable.ic_mini_ringer_mute, icon(bars, R.id.widget_volume_ringer_icon));
        assertEquals(R.drawable.widget_small_ringer_mute, icon(sliders, R.id.widget_volume_ringer_icon));
        Intent dialog = tap(sliders, R.id.widget_volume_media_layout);
        assertEquals(WidgetVolumeDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Tap data is the widget id, then the stream after the slash: 3 is STREAM_MUSIC.
        assertEquals("vol_stream_type:" + lastId + "/3", dialog.getData().toString());

        // Placing started the settings observer, which redraws the widgets on a volume change.
        Intent observer = shadowOf(app).getNextStartedService();
        assertEquals(SystemSettingsChangeObserverService.class.getName(), observer.getComponent().getClassName());
        // The started intent is passed on, so the service is created with what the provider sent.
        Robolectric.buildService(SystemSettingsChangeObserverService.class, observer).create();
        full(AudioManager.STREAM_RING);
        settingsChanged();
        // With the ringer raised to its maximum, the notification makes the bar fill with the
        // active color, and both icons drop their mute variant.
        assertEquals(active, pixel(bars, R.id.widget_volume_ringer_val, .5f));
        assertEquals(R.drawable.ic_mini_ringer, icon(bars, R.id.widget_volume_ringer_icon));
        assertEquals(R.drawable.widget_small_ringer, icon(sliders, R.id.widget_volume_ringer_icon));
    }

    @Test
    public void arcWidgetsShowVolumesAndBrightness() throws Exception {
        full(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        // Brightness 255 is the top of the range, so the brightness arc is full like the media
        // one; .15 of the height samples the arc's top.
        setting(Settings.System.SCREEN_BRIGHTNESS, 255);
        View[] views = {place(Widget3x1BrightnessVolumesProvider.class, R.layout.widget_3x1_brightness_volumes),
                place(Widget2x1BrightnessVolumesProvider.class, R.layout.widget_2x1_brightness_volumes)};
        for (int i = 0; i < 2; i++) {
            View v = views[i];
            // The two widgets were placed in order, so the first got lastId - 1 and the second
            // lastId: i = 0 gives lastId - 1.
            int id = lastId - 1 + i;
            assertEquals(active, pixel(v, R.id.volume_media_bg, .15f));
            assertEquals(inactive, pixel(v, R.id.volume_ringer_bg, .15f));
            assertEquals(active, pixel(v, R.id.brightness_bg, .15f));
            assertEquals(R.drawable.ic_volume_brightness_selector, icon(v, R.id.brightness));
            Intent brightness = tap(v, R.id.brightness);
            assertEquals(WidgetBrightnessDialogActivity.class.getName(), brightness.getComponent().getClassName());
            assertEquals("brightness:" + id, brightness.getData().toString());
            // Here the stream after the slash is 2, STREAM_RING.
            assertEquals("vol_stream_type:" + id + "/2", tap(v, R.id.volume_ringer).getData().toString());
        }

        // With a light sensor and auto brightness on, a settings change redraws a full arc and the auto icon.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Brightness drops to 5 but the mode is automatic, so the arc is still expected to be full
        // rather than at level 5.
        setting(Settings.System.SCREEN_BRIGHTNESS, 5);
        setting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // This test creates the observer itself so the notification below reaches it.
        Robolectric.buildService(SystemSettingsChangeObserverService.class).create();
        settingsChanged();
        for (View v : views) {
            assertEquals(active, pixel(v, R.id.brightness_bg, .15f));
            assertEquals(R.drawable.ic_volume_auto_brightness_selector, icon(v, R.id.brightness));
        }
    }

    @Test
    public void buttonWidgetsShowTheCurrentNamesAndOpenTheirScreens() {
        View profiles = place(Widget2x1ProfilesProvider.class, R.layout.widget_2x1_profiles);
        // With no stored profile name, the default label is shown, upper-cased.
        assertEquals(app.getString(R.string.profile_default_label).toUpperCase(), text(profiles, R.id.widget_profiles));
        assertEquals(ChangeProfileActivity.class.getName(), opens(profiles, R.id.widget_profiles));

        // Names stored before placing appear upper-cased: quiet becomes QUIET, and home becomes
        // HOME.
        prefs.edit().putString("pref_profile_name", "home").putString("pref_preset_name", "quiet").commit();
        View presets = place(Widget1x1PresetsProvider.class, R.layout.widget_1x1_button);
        View overview = place(Widget1x1OverviewProfileProvider.class, R.layout.widget_1x1_button);
        assertEquals("QUIET", text(presets, R.id.widget_button));
        assertEquals("HOME", text(overview, R.id.widget_button));
        assertEquals(ChangePresetActivity.class.getName(), opens(presets, R.id.widget_button));
        Intent open = tap(overview, R.id.widget_button);
        assertEquals(OverviewActivity.class.getName(), open.getComponent().getClassName());
        // The overview launch is marked with started_from_widget set to true.
        assertTrue(open.getBooleanExtra("started_from_widget", false));
    }

    @Test
    public void toggleWidgetsShowWhichModesRun() {
        // Only HeadphonesService is reported as running, and the GPS provider is switched on.
        running(HeadphonesService.class);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (View v : new View[] {place(Widget2x1ToggleToggleProvider.class, R.layout.widget_2x1_toggle_toggle),
                place(Widget3x1Provider.class, R.layout.widget_3x1)}) {
            // In both widgets the first toggle is drawn inactive and the second active under this
            // state.
            assertEquals(inactive, pixel(v, R.id.widget_toggle_bg_1, .5f));
            assertEquals(active, pixel(v, R.id.widget_toggle_bg_2, .5f));
        }
        assertEquals(inactive, pixel(place(Widget2x1TogglePrefsProvider.class, R.layout.widget_2x1_toggle_prefs), R.id.widget_toggle_bg, .5f));
        assertEquals(active, pixel(place(Widget1x1GpsToggleProvider.class, R.layout.widget_1x1_gps_toggle), R.id.widget_toggle_gps_bg, .5f));
        View headphones = place(Widget1x1ToggleHeadphonesProvider.class, R.layout.widget_1x1_toggle);
        assertEquals(active, pixel(headphones, R.id.widget_toggle_bg, .5f));
        assertEquals("Headphones", text(headphones, R.id.widget_toggle_label));
        View speed = place(Widget1x1ToggleSpeedProvider.class, R.layout.widget_1x1_toggle);
        assertEquals(inactive, pixel(speed, R.id.widget_toggle_bg, .5f));
        assertEquals("Speed", text(speed, R.id.widget_toggle_label));

        // The multi toggle shows the one mode that runs, speed first.
        View multi = place(Widget1x1MultiToggleProvider.class, R.layout.widget_1x1_toggle);
        assertEquals("Headphones", text(multi, R.id.widget_toggle_label));
        assertEquals(active, pixel(multi, R.id.widget_toggle_bg, .5f));
        // With both services running the label is Speed, as speed is checked first.
        running(HeadphonesService.class, SpeedVolumeService.class);
        assertEquals("Speed", text(place(Widget1x1MultiToggleProvider.class, R.layout.widget_1x1_toggle), R.id.widget_toggle_label));
        // An empty list means no mode runs: the label reads Off, the color is inactive, and a tap
        // opens the main tabs at tab:0.
        running();
        multi = place(Widget1x1MultiToggleProvider.class, R.layout.widget_1x1_toggle);
        assertEquals("Off", text(multi, R.id.widget_toggle_label));
        assertEquals(inactive, pixel(multi, R.id.widget_toggle_bg, .5f));
        Intent controls = tap(multi, R.id.widget_toggle);
        assertEquals(MainTabsActivity.class.getName(), controls.getComponent().getClassName());
        assertEquals("tab:0", controls.getData().toString());
    }

    @Test
    public void controllerAndCallForwardingRowShowSettingsAndSwitches() {
        // Stored state: profile and preset names, a forwarding number with forwarding on, the
        // Wi-Fi service off and the transparent skin on.
        prefs.edit().putString("pref_profile_name", "home").putString("pref_preset_name", "quiet")
                .putString("pref_call_forwarding_number", "123").putBoolean("pref_call_forwarding_on", true)
                .putBoolean("pref_wifi_service_enable", false).putBoolean("pref_skin_transparent_widgets_enabled", true).commit();
        running(GPSProfilesService.class);
        full(AudioManager.STREAM_ALARM);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        View big = place(Widget4x4BigControllerProvider.class, R.layout.widget_4x4_big_controller);
        assertEquals("HOME", text(big, R.id.widget_profilesBig4x4));
        assertEquals("QUIET", text(big, R.id.widget_presets));
        assertEquals(active, pixel(big, R.id.volume_alarm_bg, .15f));
        assertEquals(inactive, pixel(big, R.id.volume_media_bg, .15f));
        assertEquals(inactive, pixel(big, R.id.widget_wifi_profiles_toggle_bg, .5f));
        assertEquals(active, pixel(big, R.id.widget_toggle_gps_bg, .5f));
        assertEquals(inactive, pixel(big, R.id.widget_toggle_bg_2, .5f));
        // Under the transparent skin, the top layout's background color is 0, fully transparent.
        assertEquals(0, ((ColorDrawable) big.findViewById(R.id.topLayout).getBackground()).getColor());

        View row = place(Widget4x1CallForwardingToggleProvider.class, R.layout.widget_4x1_call_forwarding_toggle);
        for (View v : new View[] {big, row}) {
            assertEquals("123", text(v, R.id.widget_call_forwarding_number));
            // Forwarding is stored as on, so the toggle is active in both widgets.
            assertEquals(active, pixel(v, R.id.widget_call_forwarding_toggle_bg, .5f));
            assertEquals(WidgetCallForwardingNumberDialogActivity.class.getName(),
                    opens(v, R.id.widget_call_forwarding_number_bg));
            assertEquals(WidgetCallForwardingContactsDialogActivity.class.getName(),
                    opens(v, R.id.widget_call_forwarding_contacts));
        }
    }

    @Test
    public void everyKindPlacesOnTheTransparentSkin() throws Exception {
        prefs.edit().putBoolean("pref_skin_transparent_widgets_enabled", true).commit();
        // Every widget receiver the manifest registers, placed with the layout its provider info names.
        List<View> placed = new ArrayList<>();
        // Every receiver in this package that answers APPWIDGET_UPDATE, with its metadata loaded
        // so the provider XML can be read.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA)) {
            XmlResourceParser info = receiver.activityInfo.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            // Skips the document start and any other events up to the first start tag, which is
            // the root element of the provider info.
            while (info.next() != XmlPullParser.START_TAG) { }
            // initialLayout is read as a resource id in the Android namespace; 0 comes back when
            // the attribute is missing.
            int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) Class.forName(receiver.activityInfo.name);
            // The profile shortcut is left out here because it draws from a stored link; it is
            // placed separately below.
            if (provider != Widget1x1ProfileShortcutProvider.class) placed.add(place(provider, layout));
        }
        // 29 is the number of widget kinds besides the shortcut, so adding or removing a widget
        // receiver changes it.
        assertEquals(29, placed.size());
        // A profile shortcut is drawn from the link its configuration stored, here on the system's next update.
        int shortcut = widgets.createWidget(Widget1x1ProfileShortcutProvider.class, R.layout.widget_1x1_profile_shortcut);
        WidgetProfileLink link = new WidgetProfileLink();
        // The link needs the id that createWidget returned, so the widget is created before the
        // link is saved.
        link.appWidgetId = shortcut;
        link.profileId = 7;
        link.profileName = "Work";
        ProfileDatabase.saveWidgetProfileLink(app, link);
        // An explicit update broadcast for that id makes the provider redraw from the saved link.
        new Widget1x1ProfileShortcutProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {shortcut}));
        View v = widgets.getViewFor(shortcut);
        placed.add(v);
        for (View each : placed) {
            // Under the transparent skin, every placed widget's root background is color 0, fully
            // transparent.
            assertEquals(0, ((ColorDrawable) each.findViewById(R.id.root).getBackground()).getColor());
        }
        assertEquals(View.VISIBLE, v.findViewById(R.id.content_layout).getVisibility());
        assertEquals("Work", text(v, R.id.widget_profile_shortcut));
        // The shortcut's tap data carries the stored profile id 7.
        assertEquals("widgetProfileId:7", tap(v, R.id.widget_profile_shortcut).getData().toString());
    }
}
