/*
 * Finishes ChangePresetActivity when its dialog is cancelled, so no preset is applied.
 */
package cz.sellevik.SmartVolumeControlPlus;

import android.content.DialogInterface;

class PresetCancelListener implements DialogInterface.OnCancelListener
{
	final ChangePresetActivity activity;

	PresetCancelListener(ChangePresetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
}
