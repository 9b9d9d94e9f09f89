/*
 * Click handler that asks the call-forwarding number dialog to save the entered number; every view
 * it is attached to triggers the same save.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.View;

class CallForwardingClickListener implements View.OnClickListener
{
	final WidgetCallForwardingNumberDialogActivity activity;

	CallForwardingClickListener(WidgetCallForwardingNumberDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.saveNumber();
	}
}
