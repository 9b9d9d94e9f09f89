/*
 * Robolectric tests that place real widget providers on a shadow home screen, tap their toggle
 * buttons and check the prefs and the drawn colours that result. Each tap goes through tap(),
 * which clears the started-service queue, clicks the view, checks which service the click started,
 * and then creates that service the way the system would. The assertions read the widget views
 * again after the service has run. Widgets of several providers share one SharedPreferences and
 * one set of running services, so one tap must repaint every widget.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static cz.sellevik.SmartVolumeControlPlus.WidgetsPlaceTest.pixel;
import static cz.sellevik.SmartVolumeControlPlus.WidgetsPlaceTest.running;
import static cz.sellevik.SmartVolumeControlPlus.WidgetsPlaceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cz.sellevik.SmartVolumeControlPlus.btschedule.BTProfilesToggleService;
import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1BtProfilesToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1VolumeLockToggleProvider;
import cz.sellevik.SmartVolumeControlPlus.widgets.Widget1x1WifiProfilesToggleProvider;

/** A toggle widget's tap starts its toggle service, the state flips and the widgets show it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetHostShadow.class)
public class WidgetsToggleTest {

    /**
     * JUnit builds a new instance for each test, so these fields are read fresh from the
     * application Robolectric resets between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Expected colour of an "on" background, compared against single pixels of the widget views.
     */
    private final int active = ThemeUtils.getActiveColor(app);
    /**
     * Expected colour of an "off" background, read from the app's own colour resource so a theme
     * change doesn't break the comparison.
     */
    private final int inactive = app.getResources().getColor(R.color.volume_inactive_line);

    /**
     * Creates a widget of the provider with the given layout and returns the view the shadow
     * manager inflated for it. Keep that view for later assertions only while views are not
     * recreated on update.
     */
    private View place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    /** Taps the view; the service the tap starts must be the given one, which the system then runs. */
    private <T extends Service> ServiceController<T> tap(View root, int id, Class<T> service) {
        // Without this, getNextStartedService could return a service started by an earlier tap or
        // by widget creation instead of the one from this click.
        shadowOf(app).clearStartedServices();
        root.findViewById(id).performClick();
        // If the click starts nothing, this is null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // Only onCreate is driven here, so the state changes the callers assert right after tap()
        // must happen during creation. The controller is returned so a test can destroy the
        // service later.
        return Robolectric.buildService(service, started).create();
    }

    @Test
    public void btProfilesToggleFlipsFromAFreshInstall() {
        // Written explicitly so the Wi-Fi widget is known to be off, while the Bluetooth key stays
        // unset.
        prefs.edit().putBoolean("pref_wifi_service_enable", false).commit();
        View bt = place(Widget1x1BtProfilesToggleProvider.class, R.layout.widget_1x1_bt_profiles_toggle);
        View wifi = place(Widget1x1WifiProfilesToggleProvider.class, R.layout.widget_1x1_wifi_profiles_toggle);
        // Unset, Bluetooth profiles count as on; the Wi-Fi switch is not theirs.
        assertEquals(active, pixel(bt, R.id.widget_bt_profiles_toggle_bg, .5f));
        assertEquals(inactive, pixel(wifi, R.id.widget_wifi_profiles_toggle_bg, .5f));

        tap(bt, R.id.widget_bt_profiles_toggle, BTProfilesToggleService.class);
        // The default is true, so this passes only if the tap really wrote false.
        assertFalse(prefs.getBoolean("pref_bt_service_enable", true));
        assertEquals(inactive, pixel(bt, R.id.widget_bt_profiles_toggle_bg, .5f));
        tap(bt, R.id.widget_bt_profiles_toggle, BTProfilesToggleService.class);
        // The default is now false, so a second tap must have written true back.
        assertTrue(prefs.getBoolean("pref_bt_service_enable", false));
        assertEquals(active, pixel(bt, R.id.widget_bt_profiles_toggle_bg, .5f));
    }

    @Test
    public void headphonesToggleStartsAndStopsTheModeOnEveryToggleWidget() {
        View toggle = place(Widget1x1ToggleHeadphonesProvider.class, R.layout.widget_1x1_toggle);
        View multi = place(Widget1x1MultiToggleProvider.class, R.layout.widget_1x1_toggle);
        View pair = place(Widget2x1ToggleToggleProvider.class, R.layout.widget_2x1_toggle_toggle);
        View big = place(Widget4x4BigControllerProvider.class, R.layout.widget_4x4_big_controller);
        assertEquals(inactive, pixel(toggle, R.id.widget_toggle_bg, .5f));

        // The toggle service starts HeadphonesService in turn, so after the tap the next queued
        // start is the mode itself.
        tap(toggle, R.id.widget_toggle, HeadphonesToggleService.class);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(HeadphonesService.class.getName(), start.getComponent().getClassName());
        // The system lists a started service as running from its creation on.
        running(HeadphonesService.class);
        // Kept as a controller so the mode can be destroyed after the second tap, which is when
        // the widgets are checked for the off state.
        ServiceController<HeadphonesService> mode = Robolectric.buildService(HeadphonesService.class, start).create();
        for (View v : new View[] {toggle, multi}) {
            assertEquals(active, pixel(v, R.id.widget_toggle_bg, .5f));
            assertEquals("Headphones", text(v, R.id.widget_toggle_label));
        }
        // The 2x1 and 4x4 layouts draw the headphones state in their second toggle slot, hence the
        // _2 background id.
        assertEquals(active, pixel(pair, R.id.widget_toggle_bg_2, .5f));
        assertEquals(active, pixel(big, R.id.widget_toggle_bg_2, .5f));

        while (shadowOf(app).getNextStoppedService() != null) { } // the unplug service the mode stopped
        tap(toggle, R.id.widget_toggle, HeadphonesToggleService.class);
        // The second tap must stop the mode rather than start it again. The queue was drained just
        // before, so this entry comes from the tap.
        assertEquals(HeadphonesService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        running();
        mode.destroy();
        for (View v : new View[] {toggle, multi}) {
            assertEquals(inactive, pixel(v, R.id.widget_toggle_bg, .5f));
        }
        // Only the multi-toggle label is checked for the off text.
        assertEquals("Off", text(multi, R.id.widget_toggle_label));
        assertEquals(inactive, pixel(pair, R.id.widget_toggle_bg_2, .5f));
        assertEquals(inactive, pixel(big, R.id.widget_toggle_bg_2, .5f));
    }

    @Test
    public void settingsButtonsOpenPreferencesAfterAToggleTap() {
        View pair = place(Widget2x1TogglePrefsProvider.class, R.layout.widget_2x1_toggle_prefs);
        View three = place(Widget3x1Provider.class, R.layout.widget_3x1);
        View big = place(Widget4x4BigControllerProvider.class, R.layout.widget_4x4_big_controller);
        // A toggle tap and a running HeadphonesService come first, so the buttons are tested on
        // widgets that have been updated at least once after placing.
        tap(three, R.id.widget_headphones_toggle, HeadphonesToggleService.class);
        Robolectric.buildService(HeadphonesService.class, shadowOf(app).getNextStartedService()).create();

        for (View v : new View[] {pair, three, big}) {
            v.findViewById(R.id.widget_preferences_btn).performClick();
            // getNextStartedActivity consumes each entry, so every one of the three buttons must
            // start its own Preferences activity.
            assertEquals(Preferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aRebuiltHomeScreenKeepsSkinAndContentAfterToggleTaps() {
        // A rebuilt home screen starts each widget again from its layout and its last full update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Transparent skin and a profile name are set before the widgets exist, so both must
        // survive the recreation that every update triggers.
        prefs.edit().putBoolean("pref_skin_transparent_widgets_enabled", true).putString("pref_profile_name", "home").commit();
        // Widget ids, not views, are kept: with recreation on, every update replaces the view, so
        // each check fetches it again through getViewFor.
        int lock = widgets.createWidget(Widget1x1VolumeLockToggleProvider.class, R.layout.widget_1x1_volume_lock_toggle);
        int three = widgets.createWidget(Widget3x1Provider.class, R.layout.widget_3x1);
        int big = widgets.createWidget(Widget4x4BigControllerProvider.class, R.layout.widget_4x4_big_controller);

        tap(widgets.getViewFor(lock), R.id.widget_volume_lock_toggle, VolumeLockToggleService.class);
        // The profile name "home" is shown upper-cased as "HOME" on the 4x4 widget after the lock
        // toggle's update.
        assertEquals("HOME", text(widgets.getViewFor(big), R.id.widget_profilesBig4x4));
        tap(widgets.getViewFor(three), R.id.widget_headphones_toggle, HeadphonesToggleService.class);
        Robolectric.buildService(HeadphonesService.class, shadowOf(app).getNextStartedService()).create();

        for (int id : new int[] {lock, three}) {
            Drawable background = widgets.getViewFor(id).findViewById(R.id.root).getBackground();
            // A ColorDrawable of colour 0 is a fully transparent background. The skin must come
            // back on each rebuilt root after the taps.
            assertTrue(background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == 0);
        }
    }

    @Test
    public void callForwardingToggleDialsTheCodeAndFlips() {
        View toggle = place(Widget1x1CallForwardingToggleProvider.class, R.layout.widget_1x1_toggle);
        View row = place(Widget4x1CallForwardingToggleProvider.class, R.layout.widget_4x1_call_forwarding_toggle);
        // Without a number there is nothing to forward to.
        tap(toggle, R.id.widget_toggle, CallForwardingToggleService.class);
        // Nothing is dialed and the pref stays false, so the toggle refuses to flip without a
        // number.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("pref_call_forwarding_on", false));

        prefs.edit().putString("pref_call_forwarding_number", "123").commit();
        // Tapping the 4x1 row instead of the 1x1 toggle shows that both providers go through the
        // same service and state.
        tap(row, R.id.widget_call_forwarding_toggle, CallForwardingToggleService.class);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed string embeds the stored number: with "123" it is "**21*123#".
        assertEquals("**21*123#", call.getData().getSchemeSpecificPart());
        assertTrue(prefs.getBoolean("pref_call_forwarding_on", false));
        // The 1x1 widget was not tapped but must also show the new on state.
        assertEquals(active, pixel(toggle, R.id.widget_toggle_bg, .5f));
        assertEquals(active, pixel(row, R.id.widget_call_forwarding_toggle_bg, .5f));

        tap(toggle, R.id.widget_toggle, CallForwardingToggleService.class);
        // Turning off dials a fixed code without the number, and both widgets go back to the
        // inactive colour.
        assertEquals("##21#", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
        assertFalse(prefs.getBoolean("pref_call_forwarding_on", true));
        assertEquals(inactive, pixel(toggle, R.id.widget_toggle_bg, .5f));
        assertEquals(inactive, pixel(row, R.id.widget_call_forwarding_toggle_bg, .5f));
    }
}
