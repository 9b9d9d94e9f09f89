/*
 * Finishes the brightness dialog activity whenever its dialog is dismissed, for any reason, so no
 * empty activity is left once the dialog closes.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.content.DialogInterface;

class BrightnessDismissListener implements DialogInterface.OnDismissListener
{
	final WidgetBrightnessDialogActivity activity;

	BrightnessDismissListener(WidgetBrightnessDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface arg0)
	{
		this.activity.finish();
	}
}
