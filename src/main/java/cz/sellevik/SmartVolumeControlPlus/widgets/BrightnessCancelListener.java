/*
 * Finishes the brightness dialog activity when its dialog is cancelled, so the activity does not
 * stay open without its dialog.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class BrightnessCancelListener implements DialogInterface.OnCancelListener
{
	final WidgetBrightnessDialogActivity activity;

	BrightnessCancelListener(WidgetBrightnessDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.activity.finish();
	}
}
