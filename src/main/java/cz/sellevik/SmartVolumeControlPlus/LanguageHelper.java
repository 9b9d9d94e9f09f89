/*
 * Resolves the app language from pref_lang. Activities call applyLanguage before setContentView
 * and keep the key it returns; changeLanguage later compares that key with the current preference
 * and restarts the activity on a mismatch.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's language: pref_lang holds one of R.array.pref_lang_values. Until it is stored, the
 * device language counts when the list has it, English otherwise.
 */
public class LanguageHelper {

	/**
	 * Puts the chosen language into the context's resources (before setContentView) and returns
	 * its key, which a later changeLanguage call compares against.
	 */
	public static String applyLanguage(Context context) {
		String language = getLanguagePref(context);
		Resources resources = context.getResources();
		// A copy is changed so the resources' own Configuration object is not edited in place;
		// updateConfiguration then makes later resource lookups use the new locale.
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = new Locale(language);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return language;
	}

	/** Stores the default language as pref_lang on the first start. */
	public static void saveDefaultLanguage(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// contains only checks that the key exists, so a language the user already chose is never
		// overwritten.
		if (!prefs.contains("pref_lang")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_lang", getDefaultLanguage(context));
			editor.commit();
		}
	}

	public static String getLanguagePref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_lang",
				getDefaultLanguage(context));
	}

	/**
	 * When the language differs from the key the activity started with, the activity is started
	 * anew in the new language and true is returned.
	 */
	public static boolean changeLanguage(Activity activity, String previousKey) {
		if (getLanguagePref(activity).equals(previousKey)) {
			return false;
		}
		activity.finish();
		// finish followed by startActivity with the same intent recreates the activity, whose
		// onCreate applies the new language.
		activity.startActivity(activity.getIntent());
		return true;
	}

	private static String getDefaultLanguage(Context context) {
		// Only the language code is compared, e.g. a cs_CZ device gives cs, which is used if
		// listed; otherwise the result is en.
		String device = Locale.getDefault().getLanguage();
		for (String value : context.getResources().getStringArray(R.array.pref_lang_values)) {
			if (value.equals(device)) {
				return device;
			}
		}
		return "en";
	}
}
