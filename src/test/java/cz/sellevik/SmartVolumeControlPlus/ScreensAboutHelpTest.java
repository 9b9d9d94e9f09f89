/*
 * Checks the about dialog, the news screen and the help screen, each built on its own. The about
 * buttons open a link or a report form, the back key on the news web view steps back through its
 * history, and help loads its text from an app resource.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About and help; no test here sends a report (that would reach an outside address). */
@RunWith(RobolectricTestRunner.class)
public class ScreensAboutHelpTest {

    @Test
    public void aboutOpensTheLinkAndTheReportFormRefusesAnEmptyText() {
        AboutDialogActivity activity = Robolectric.buildActivity(AboutDialogActivity.class).setup().get();
        activity.findViewById(R.id.about_link_btn).performClick();
        // The link leaves the app as an ACTION_VIEW intent whose data is the about_ds_link string
        // resource.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.about_ds_link), link.getDataString());

        activity.findViewById(R.id.about_report_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // OK with the text left empty only shows a toast and keeps the form open; cancel is what
        // closes it, so no report is sent.
        form.findViewById(R.id.ok_btn).performClick();
        assertEquals(activity.getString(R.string.about_report_empty_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        form.findViewById(R.id.cancel_btn).performClick();
        assertFalse(form.isShowing());
    }

    @Test
    public void backOnTheNewsGoesOnePageBack() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        WebView web = (WebView) news.findViewById(R.id.web_view);
        // Two pages followed from the news page
        shadowOf(web).pushEntryToHistory("http://news-site.example/en/svc-news");
        shadowOf(web).pushEntryToHistory("http://news-site.example/en/2");
        shadowOf(web).pushEntryToHistory("http://news-site.example/en/3");
        // Down then up makes one full back press; with pages behind the current one the web view
        // goes back once and the screen stays open instead of finishing.
        news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(news.isFinishing());
    }

    @Test
    public void helpShowsTheTextShippedWithTheApp() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        // Help passes the help_html string through loadDataWithBaseURL, so the loaded data equals
        // that resource.
        assertEquals(activity.getString(R.string.help_html), shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
