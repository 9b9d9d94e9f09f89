package cz.sellevik.SmartVolumeControlPlus;

/**
 * Applies one profile by id on the UI thread.
 */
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
		// The profile is looked up when this runs, not when it is posted.
		ProfileDatabase.getProfile(outer.activity, profileId).apply(outer.activity, true);
	}
}
