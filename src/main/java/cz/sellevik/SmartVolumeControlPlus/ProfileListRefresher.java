/*
 * Posted to the UI thread by ChangeProfileLoader once activity.profiles is filled, to show the
 * profile picker.
 */
package cz.sellevik.SmartVolumeControlPlus;

class ProfileListRefresher implements Runnable
{
	final ChangeProfileLoader outer;

	ProfileListRefresher(ChangeProfileLoader outer)
	{
		this.outer = outer;
	}

	public void run()
	{
		outer.activity.showProfilePicker();
	}
}
