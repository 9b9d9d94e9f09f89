/*
 * Finishes ChangeProfileActivity when its dialog is cancelled, so no profile is applied.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class ProfileCancelListener implements DialogInterface.OnCancelListener
{
	final ChangeProfileActivity activity;

	ProfileCancelListener(ChangeProfileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
}
