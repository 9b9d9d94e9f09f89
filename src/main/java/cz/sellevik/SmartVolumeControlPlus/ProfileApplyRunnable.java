/*
 * Runs on the UI thread after ChangeProfileLoader has finished the activity. It reads the profile
 * by id and applies it with true as the second argument to apply.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.database.sqlite.SQLiteException;
import android.widget.Toast;

class ProfileApplyRunnable implements Runnable
{
	final ChangeProfileLoader outer;

	private final int profileId;

	ProfileApplyRunnable(ChangeProfileLoader outer, int profileId)
	{
		this.outer = outer;
		this.profileId = profileId;
	}

	public void run()
	{
		Profile profile = null;
		try
		{
			profile = ProfileDatabase.getProfile(outer.activity, profileId);
		}
		catch (SQLiteException e)
		{
		}
		// A deleted profile (null) or an unreadable database is reported instead of applied.
		if (profile == null)
		{
			Toast.makeText(outer.activity, R.string.widget_profile_not_found, Toast.LENGTH_LONG).show();
		}
		else
		{
			profile.apply(outer.activity, true);
		}
	}
}
