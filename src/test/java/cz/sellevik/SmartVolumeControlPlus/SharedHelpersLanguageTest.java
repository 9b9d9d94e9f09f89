/*
 * Checks how MainTabsActivity settles its language. A value saved as pref_lang wins. Otherwise the
 * device language is used when the app has it, else English. Whatever is chosen is written back to
 * pref_lang. language reads the first locale of an activity's configuration, and storedLanguage
 * reads the saved value. The first test sends the main screen to the background, changes pref_lang
 * in Preferences, and then brings the screen back. It expects the screen to finish and start a
 * fresh copy in the new language, and that copy must not restart again.
 */
package cz.sellevik.SmartVolumeControlPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app's language (LanguageHelper): pref_lang, chosen in the settings, else the device language
 * when the app has it, else English; the main screen starts in it and restarts when it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersLanguageTest {

    private static String language(Activity activity) {
        // getLocales().get(0) is the primary locale, and getLanguage gives its ISO code, such as
        // "en" or "cs".
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    private static String storedLanguage() {
        // Null means no language has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pref_lang", null);
    }

    @Test
    public void languageChosenInSettingsRestartsTheMainScreenInIt() {
        ActivityController<MainTabsActivity> main = Robolectric.buildActivity(MainTabsActivity.class).setup();
        // With no qualifiers, Robolectric's device language is English, so the screen starts in
        // "en".
        assertEquals("en", language(main.get()));

        // Pausing and stopping mimics leaving for the settings screen, so that restart and resume
        // below run the return path.
        main.pause().stop();
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        ((ListPreference) settings.findPreference("pref_lang")).setValue("cs");
        // On return, the screen sees that pref_lang no longer matches its language.
        main.restart().resume();

        assertTrue(main.get().isFinishing());
        // The restart is a new MainTabsActivity intent. It is read from the shadow's queue of
        // started activities.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());
        MainTabsActivity restarted = Robolectric.buildActivity(MainTabsActivity.class, next).setup().get();
        assertEquals("cs", language(restarted));
        // The new copy already runs in "cs", so it must not finish and restart again.
        assertFalse(restarted.isFinishing());
    }

    @Test
    @Config(qualifiers = "cs")
    public void deviceLanguageIsTakenWhenTheAppHasIt() {
        Robolectric.buildActivity(MainTabsActivity.class).setup();
        // Czech is a language the app has, so it is stored as pref_lang.
        assertEquals("cs", storedLanguage());
    }

    @Test
    @Config(qualifiers = "fr")
    public void otherDeviceLanguageStartsInEnglishWithoutRestart() {
        MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        assertEquals("en", storedLanguage());
        assertEquals("en", language(main));
        // English is already the running language, so no restart is triggered.
        assertFalse(main.isFinishing());
    }
}
