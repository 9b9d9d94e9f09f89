/*
 * Checks that the skin chosen in SkinsActivity reaches other screens. color and res read back a
 * colour and the resource a drawable was built from. controlsTimersToggle starts the main screen
 * and finds the timers toggle on the Controls tab. mediaWidgetDialogColor opens the volume
 * widget's dialog for the media stream and returns its value colour. Each test sets the skin
 * through SkinsActivity clicks or straight in preferences, then reads these. The chosen skin must
 * apply to the toggle's background, text and the window background. A stream's own skin counts
 * only while "same skin" is off, and an unknown skin index shows as blue.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import cz.sellevik.SmartVolumeControlPlus.widgets.WidgetVolumeDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The skin chosen in SkinsActivity (ThemeUtils: pref_skin_type, pref_skin_bg, the per-stream
 * pref_skin_type_<stream>) is what the other screens draw.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersSkinTest {

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    private static int res(Drawable drawable) {
        // Robolectric records which resource a drawable was inflated from, so skins are compared
        // by resource id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The main screen's Controls tab: its timers switch is on after the first start. */
    private static ToggleButton controlsTimersToggle() {
        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // Position 0 in the pager tag is the Controls tab.
        return (ToggleButton) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":0").getView()
                .findViewById(R.id.pref_profiles_timers_toggle_btn);
    }

    /** Colour of the value in the volume dialog that a volume widget opens for the media stream. */
    private static int mediaWidgetDialogColor() {
        // The data names the stream after the slash, here AudioManager.STREAM_MUSIC. The dialog is
        // the latest one shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetVolumeDialogActivity.class)
                .setData(Uri.parse("vol_stream_type:1/" + AudioManager.STREAM_MUSIC));
        Robolectric.buildActivity(WidgetVolumeDialogActivity.class, intent).setup();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_volume_dialog_value_label))
                .getCurrentTextColor();
    }

    @Test
    public void chosenSkinAndBackgroundReachTheMainScreen() {
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        skins.findViewById(R.id.red_1_toggle).performClick();
        ((Spinner) skins.findViewById(R.id.background_spinner)).setSelection(1);
        // Idling lets the spinner's selection callback run before the preview is read.
        ShadowLooper.idleMainLooper();
        assertEquals(color(R.color.skin_red_1),
                ((TextView) skins.findViewById(R.id.dialog_preview_value_label)).getCurrentTextColor());
        // Choosing red 1 must uncheck blue, so only one skin toggle is checked.
        assertFalse(((CustomToggleButton) skins.findViewById(R.id.blue_toggle)).isChecked());

        ToggleButton timers = controlsTimersToggle();
        assertTrue(timers.isChecked());
        // The timers toggle is checked after the first start, so its selector's current state is
        // the red 1 drawable.
        assertEquals(R.drawable.skin_toggle_selector_red_1, res(timers.getBackground()));
        assertEquals(R.drawable.skin_red_1, res(timers.getBackground().getCurrent()));
        assertEquals(Color.BLACK, timers.getCurrentTextColor());
        // Background position 1 must give the main window the skin_bg_black drawable.
        assertEquals(R.drawable.skin_bg_black,
                res(((MainTabsActivity) timers.getContext()).getWindow().getDecorView().getBackground()));
    }

    @Test
    public void streamKeepsItsOwnSkinOnlyWhileSameSkinIsOff() {
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        skins.findViewById(R.id.red_1_toggle).performClick();
        // This click turns "same skin" off, so each stream can keep its own skin.
        skins.findViewById(R.id.same_skin_chbox).performClick();
        // blue -> white -> green 1
        skins.findViewById(R.id.media_btn).performClick();
        // Each click on media_btn moves the media stream to the next skin, so two clicks from blue
        // reach green 1.
        skins.findViewById(R.id.media_btn).performClick();

        assertEquals(color(R.color.skin_green_1), mediaWidgetDialogColor());
        skins.findViewById(R.id.same_skin_chbox).performClick();
        // Turning "same skin" back on makes the media dialog use the main skin, red 1, again.
        assertEquals(color(R.color.skin_red_1), mediaWidgetDialogColor());
    }

    @Test
    public void unknownSkinIndexIsShownAsBlue() {
        // 42 is not a known skin index, so the stored value is out of range.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_skin_type", 42).commit();

        // The main screen draws the unknown index with the blue selector.
        assertEquals(R.drawable.skin_toggle_selector_blue, res(controlsTimersToggle().getBackground()));
        SkinsActivity skins = Robolectric.buildActivity(SkinsActivity.class).setup().get();
        // SkinsActivity shows blue as the chosen skin and colours its preview blue.
        assertTrue(((CustomToggleButton) skins.findViewById(R.id.blue_toggle)).isChecked());
        assertEquals(color(R.color.skin_blue),
                ((TextView) skins.findViewById(R.id.dialog_preview_value_label)).getCurrentTextColor());
    }
}
