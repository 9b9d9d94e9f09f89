/*
 * Robolectric tests that open each widget dialog activity with the intent a widget tap would
 * carry, then drive its dialog as a user would. open launches the activity fully, and find always
 * reads the most recent dialog, so each open must come before the finds for it. drag imitates a
 * user's slider move, and assertClosed runs the queued dismissal. Results are checked in stream
 * volumes, Settings.System brightness, default preferences and the views of widgets placed through
 * the shadow widget manager.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static cz.sellevik.SmartVolumeControlPlus.WidgetsPlaceTest.settingsChanged;
import static cz.sellevik.SmartVolumeControlPlus.WidgetsPlaceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetBrightnessDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetCallForwardingNumberDialogActivity;
import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;

/** The dialogs a widget tap opens: volume, brightness and the call-forwarding number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Starts the dialog activity with the data its widget gives; returns the activity, its dialog is the latest. */
    private Activity open(Class<? extends Activity> activity, String data) {
        // The source extra goes on every launch. Data, when given, becomes the intent's Uri, such
        // as vol_stream_type:42/3, where 42 is the widget id and 3 the stream.
        Intent intent = new Intent(app, activity).putExtra("source", "test");
        if (data != null) intent.setData(Uri.parse(data));
        // setup() takes the activity through create, start and resume, so the dialog is already
        // showing when this returns.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static <T extends View> T find(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** What the user's drag does: the listener hears a change from the user, and the bar takes it. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress alone reports the change as not from the user; calling the stored listener
        // with fromUser true is what the dialog reacts to.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private int brightness() {
        // -2 comes back only when the setting was never written, so an untouched setting can't
        // match an expected level.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -2);
    }

    /** The dialog's dismiss listener runs from the main looper and ends its activity. */
    private static void assertClosed(Activity activity) {
        // Without idling, the finish posted by the dismissal has not run, and isFinishing would
        // still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeDialogSetsItsStreamFromSliderAndKeysUnderTheLock() throws Exception {
        // The stream starts at 2, the same value stored as the locked backup, and the slider must
        // open on it.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // With the volume lock on, the settings observer puts back every change the app does not mark as its own.
        prefs.edit().putBoolean("volume_lock", true).putInt("backup_volume_music", 2).commit();
        // The observer is created so that settingsChanged reaches a listener that would undo any
        // volume change the dialog fails to mark as its own.
        Robolectric.buildService(SystemSettingsChangeObserverService.class).create();

        Activity dialog = open(WidgetVolumeDialogActivity.class, "vol_stream_type:42/" + AudioManager.STREAM_MUSIC);
        SeekBar bar = find(R.id.widget_volume_dialog_seekbar);
        // The slider's range is the stream's own maximum, so one step is one volume unit.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(2, bar.getProgress());

        drag(bar, 5);
        // The volume stays 5 after the observer hears the change, so the slider's write passed the
        // lock.
        settingsChanged();
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A volume-up key sent to the dialog raises the stream one step, 5 to 6, and this also
        // survives the lock; the slider and the label follow.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        settingsChanged();
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, bar.getProgress());
        assertEquals("6", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.widget_volume_dialog_value_label));

        // Letting go of the slider closes the dialog.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertClosed(dialog);
    }

    @Test
    public void brightnessDialogMapsTheSliderFromTheMinimumUp() {
        // Minimum 55 and level 155 put the slider at (155 - 55) / (255 - 55) = 100 / 200 = 50 %.
        prefs.edit().putInt("pref_min_brightness", 55).commit();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 155);
        Activity dialog = open(WidgetBrightnessDialogActivity.class, "brightness:7");
        SeekBar bar = find(R.id.widget_brightness_dialog_seekbar);
        assertEquals(50, bar.getProgress());
        // While dragging, the window's brightness attribute follows at once: 100 % gives 1f, the
        // full level.
        drag(bar, 100);
        assertEquals(1f, dialog.getWindow().getAttributes().screenBrightness, 0.001f);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Release writes the level: 100 % of the 55..255 range is 255.
        assertEquals(255, brightness());
        assertClosed(dialog);

        // An unset minimum (-1) becomes the default, so 0 % is the lowest real brightness, not -1.
        prefs.edit().putInt("pref_min_brightness", -1).commit();
        open(WidgetBrightnessDialogActivity.class, "brightness:7");
        bar = find(R.id.widget_brightness_dialog_seekbar);
        drag(bar, 0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The -1 was replaced in preferences by the default, and 0 % wrote exactly that default to
        // the setting.
        assertEquals(BrightnessUtils.getDefaultBrightness(), prefs.getInt("pref_min_brightness", -1));
        assertEquals(BrightnessUtils.getDefaultBrightness(), brightness());
    }

    @Test
    public void brightnessDialogOffersAutoModeOnlyWithALightSensor() {
        open(WidgetBrightnessDialogActivity.class, "brightness:7");
        // Robolectric's sensor manager lists no light sensor at first, so the checkbox is hidden.
        assertEquals(View.GONE, find(R.id.widget_brightness_dialog_auto_chbox).getVisibility());

        // The light sensor is added before the second dialog opens, and the new dialog then shows
        // the checkbox.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        prefs.edit().putInt("pref_min_brightness", 55).commit();
        Activity dialog = open(WidgetBrightnessDialogActivity.class, "brightness:7");
        CheckBox auto = find(R.id.widget_brightness_dialog_auto_chbox);
        SeekBar bar = find(R.id.widget_brightness_dialog_seekbar);
        assertEquals(View.VISIBLE, auto.getVisibility());
        // Checking auto switches the system mode, disables the slider and sets the window to -1f,
        // which leaves brightness to the system.
        auto.performClick();
        assertTrue(BrightnessUtils.isAutoBrightness(app));
        assertFalse(bar.isEnabled());
        assertEquals(-1f, dialog.getWindow().getAttributes().screenBrightness, 0.001f);
        // Back to manual: the slider's level is stored at once.
        bar.setProgress(100);
        // Unchecking writes the slider's 100 % with minimum 55 as 255 and enables the slider
        // again.
        auto.performClick();
        assertFalse(BrightnessUtils.isAutoBrightness(app));
        assertTrue(bar.isEnabled());
        assertEquals(255, brightness());
    }

    @Test
    public void numberDialogStoresATrimmedNumberAndRemovesABlankOne() {
        // Both widgets that show the number are placed before the dialog opens, so its save has
        // their views to update.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View row = widgets.getViewFor(widgets.createWidget(Widget4x1CallForwardingToggleProvider.class, R.layout.widget_4x1_call_forwarding_toggle));
        View big = widgets.getViewFor(widgets.createWidget(Widget4x4BigControllerProvider.class, R.layout.widget_4x4_big_controller));

        Activity dialog = open(WidgetCallForwardingNumberDialogActivity.class, null);
        EditText number = find(R.id.widget_call_forwarding_dialog_number);
        // Surrounding spaces are trimmed before storing: '  123 ' is kept as '123' in the
        // preference and in both widgets.
        number.setText("  123 ");
        find(R.id.widget_call_forwarding_dialog_btn).performClick();
        assertEquals("123", prefs.getString("pref_call_forwarding_number", null));
        assertEquals("123", text(row, R.id.widget_call_forwarding_number));
        assertEquals("123", text(big, R.id.widget_call_forwarding_number));
        assertClosed(dialog);

        // It opens on the stored number; a blank one, sent with the keyboard's Done, removes it.
        open(WidgetCallForwardingNumberDialogActivity.class, null);
        number = find(R.id.widget_call_forwarding_dialog_number);
        assertEquals("123", number.getText().toString());
        number.setText("   ");
        // The Done action saves the same way the button does. A number that trims to empty removes
        // the key and blanks both widget labels.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(prefs.contains("pref_call_forwarding_number"));
        assertEquals("", text(row, R.id.widget_call_forwarding_number));
        assertEquals("", text(big, R.id.widget_call_forwarding_number));
    }
}
