package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.KeyEvent;
import android.widget.TextView;

class CallForwardingEditorActionListener implements TextView.OnEditorActionListener
{
	final WidgetCallForwardingNumberDialogActivity activity;

	CallForwardingEditorActionListener(WidgetCallForwardingNumberDialogActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Action id 6 is IME_ACTION_DONE. Returning false leaves the editor's default handling in
		// place.
		if (actionId == 6)
			this.activity.saveNumber();
		return false;
	}
}
