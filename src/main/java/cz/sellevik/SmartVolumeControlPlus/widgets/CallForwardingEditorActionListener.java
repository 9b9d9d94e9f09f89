/*
 * Saves the call-forwarding number when the keyboard sends the Done action from the number field.
 * Every other action id, such as Next or Go, passes through without saving.
 */
package cz.sellevik.SmartVolumeControlPlus.widgets;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
		// Returning false leaves the editor's default handling in place.
		if (actionId == EditorInfo.IME_ACTION_DONE)
			this.activity.saveNumber();
		return false;
	}
}
