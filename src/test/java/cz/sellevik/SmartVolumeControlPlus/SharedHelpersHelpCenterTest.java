/*
 * Checks that a help-centre message already cached in preferences is shown as one alert when
 * MainTabsActivity starts. Its body and link appear together, and the link becomes a URL span. The
 * test seeds the four preference keys, starts the screen, and collects the alerts still showing.
 * It then checks the title, the message text and the link. It also checks that the positive button
 * closes the alert.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * VolumeUtils.showHelpCenterDialog: a help-centre message stored by the help-centre check is shown
 * when the main screen starts, once, with its link clickable.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersHelpCenterTest {

    @Test
    public void storedMessageShowsOnceOnTheMainScreen() {
        // Writes the cached flag, title, body and link as the help-centre check would store them.
        // commit writes them before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_help_center_cached", true)
                .putString("pref_help_center_title", "Service notice")
                .putString("pref_help_center_body", "New version out.")
                .putString("pref_help_center_home_link", "http://help.example/news").commit();

        Robolectric.buildActivity(MainTabsActivity.class).setup();
        List<AlertDialog> shown = new ArrayList<AlertDialog>();
        // getShownDialogs holds every dialog shown in this test. Only AlertDialogs still showing
        // are kept, so one that was already dismissed does not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                shown.add((AlertDialog) dialog);
            }
        }
        // Exactly one showing alert means the message appeared once, not twice.
        assertEquals(1, shown.size());
        AlertDialog help = shown.get(0);
        assertEquals("Service notice", shadowOf(help).getTitle().toString());
        TextView message = (TextView) help.findViewById(android.R.id.message);
        // The message is the body, a blank line, then the link.
        assertEquals("New version out.\n\nhttp://help.example/news", message.getText().toString());
        // A URLSpan over the text means the link is clickable. Reading links[0] assumes at least
        // one span was found.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals("http://help.example/news", links[0].getURL());

        // The positive button must close the alert once the main looper has run.
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(help.isShowing());
    }
}
