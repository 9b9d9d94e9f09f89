/*
 * Finishes the profile shortcut config activity when its dialog is cancelled, so backing out of
 * the profile picker closes the activity without applying a profile.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
	final Widget1x1ProfileShortcutConfigActivity activity;

	FinishOnCancelListener(Widget1x1ProfileShortcutConfigActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
		this.activity.finish();
	}
}
