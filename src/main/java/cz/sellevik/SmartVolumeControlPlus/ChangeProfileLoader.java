/*
 * Does the background loading for ChangeProfileActivity. When the launching intent carries data,
 * the profile id in it is handed to ProfileApplyRunnable on the UI thread and the activity
 * finishes. Otherwise the profiles are loaded into activity.profiles, and ProfileListRefresher is
 * posted to show the picker.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;

import java.util.ArrayList;

class ChangeProfileLoader implements Runnable
{
	final ChangeProfileActivity activity;

	ChangeProfileLoader(ChangeProfileActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		String source = activity.getIntent().getStringExtra("source");
		// This call only runs when the launching intent has a source extra.
		if (source != null)
		{
			com.google.a.a.a.ao.a(activity).a(cz.sellevik.SmartVolumeControlPlus.VolumeUtils.trackingId).a("Widget", source, "click", (long) 0);
		}
		Preferences.setDefaults(activity);
		LanguageHelper.applyLanguage(activity);

		Intent intent = activity.getIntent();
		if (intent.getData() != null)
		{
			SharedPreferences shared_pref = PreferenceManager.getDefaultSharedPreferences(activity);
			// The value -1 marks the minimum brightness as unset. It is replaced by the device
			// default before any profile is applied.
			if (shared_pref.getInt("pref_min_brightness", 0) == -1)
			{
				int brightness = BrightnessUtils.getDefaultBrightness();

				SharedPreferences.Editor editor = shared_pref.edit();
				editor.putInt("pref_min_brightness", brightness);
				editor.commit();
			}

			// The id is the scheme-specific part of the data URI: a part of "7" gives 7. A
			// non-numeric part throws NumberFormatException.
			int profileId = Integer.parseInt(intent.getData().getEncodedSchemeSpecificPart());
			if (profileId != -1)
			{
				// A missing profile is reported by ProfileApplyRunnable on the UI thread.
				activity.runOnUiThread(new ProfileApplyRunnable(this, profileId));

				// The activity finishes right after posting. The posted runnable still holds the
				// activity and uses it for the database read and the toast.
				activity.finish();
				return;
			}
		}

		try
		{
			activity.profiles = ProfileDatabase.getProfiles(activity);
		}
		catch (SQLiteException e)
		{
			// A database error leaves an empty list, so the picker still opens, with no entries.
			activity.profiles = new ArrayList<Profile>();
		}

		activity.runOnUiThread(new ProfileListRefresher(this));
	}
}
